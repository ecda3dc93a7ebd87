/*
 * Tests FragmentTab and the manifest's activities. They check that the home tab loads the server's
 * articles and banner and that each tab shows its fragment. They also check that the "test" extra
 * switches to MeiCe on a running activity and that a recreate leaves one fragment per container.
 * One intent carries every extra the screens read and is used to open each manifest activity in
 * turn.
 */
package com.ao.aixilian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.Harness;
import com.ao.entity.Province;
import com.ao.entity.Taskdata;
import com.ao.entity.UserInfoRes;
import com.ao.view.ViewFlow;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test runs against the server that Harness starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentTabTest extends Harness {

	private static Fragment shown(FragmentTab tab) {
		// The fragment currently in the tab content container.
		return tab.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	@Test
	public void opensOnHomeWithTheServersArticlesAndEachTabShowsItsFragment() {
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class).setup().get();
		assertTrue(shown(tab) instanceof HomeFragment);
		ListView news = tab.findViewById(R.id.lv);
		// Articles load asynchronously, so the test waits until the adapter has rows.
		waitUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0);
		// The first row shows the store's article "4".
		assertEquals(server.store.article("4").getString("title"),
				((TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.tv_title)).getText());
		ViewFlow banner = tab.findViewById(R.id.viewflow);
		assertNotNull(banner.getAdapter());

		tab.findViewById(R.id.tab_rb_2).performClick();
		// The idle lets the fragment transaction commit before the container is read.
		idle(10);
		assertTrue(shown(tab) instanceof MeiCeFragment);
		tab.findViewById(R.id.tab_rb_3).performClick();
		idle(10);
		assertTrue(shown(tab) instanceof PersonalFragment);
		tab.findViewById(R.id.tab_rb_1).performClick();
		idle(10);
		assertTrue(shown(tab) instanceof HomeFragment);
	}

	@Test
	public void theTestExtraOpensMeiCeAlsoWhenAlreadyRunning() {
		ActivityController<FragmentTab> c = Robolectric.buildActivity(FragmentTab.class).setup();
		// The extra arrives through onNewIntent, not at creation.
		c.newIntent(new Intent(c.get(), FragmentTab.class).putExtra("test", "2"));
		idle(10);
		assertTrue(shown(c.get()) instanceof MeiCeFragment);
	}

	@Test
	public void afterRecreateEachTabStillShowsOneFragment() {
		ActivityController<FragmentTab> c = Robolectric.buildActivity(FragmentTab.class).setup();
		c.get().findViewById(R.id.tab_rb_3).performClick();
		idle(10);
		c.recreate(); // 如旋转屏幕
		for (int id : new int[] { R.id.tab_rb_1, R.id.tab_rb_3 }) {
			c.get().findViewById(id).performClick();
			idle(10);
			// Exactly one child means fragments restored by the recreate are not stacked under new
			// ones.
			assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.realtabcontent)).getChildCount());
		}
		assertTrue(shown(c.get()) instanceof PersonalFragment);
	}

	/** One intent with every extra that the app's screens read, as their callers put them. */
	private static Intent extras() {
		Intent i = new Intent();
		// Every string extra is "1", so screens that parse a number from one get a value they can
		// parse.
		for (String k : new String[] { "flag", "challenge_id", "cityname", "provincename", "path", "message", "istest",
				"isSuccess", "fromwhere", "day", "condition", "challenge_type", "challenge_time", "cent_type", "yingdu",
				"cityid", "username", "url", "title", "type", "tel", "target_name", "share_id", "sex", "provinceid",
				"infoid", "index_day", "headpath", "create_time", "cent" })
			i.putExtra(k, "1");
		// These keys are put as ints, and the lists and entity objects under their own types.
		i.putExtra("w", 1).putExtra("image_index", 0).putExtra("request_counts", 9);
		i.putStringArrayListExtra("image_urls", new ArrayList<String>());
		i.putStringArrayListExtra("selected", new ArrayList<String>());
		i.putExtra("datas", new ArrayList<Taskdata>());
		i.putExtra("province", new Province());
		i.putExtra("UserInfoRes", new UserInfoRes());
		return i;
	}

	@Test
	public void everyActivityInTheManifestOpensWithItsLayout() throws Exception {
		PackageInfo pkg = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
		for (ActivityInfo info : pkg.activities) {
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			// Each activity gets a new copy of the same intent.
			Activity a = Robolectric.buildActivity(cls, extras()).setup().get();
			ViewGroup content = a.findViewById(android.R.id.content);
			// WXEntryActivity has no layout: it only takes WeChat's answer
			assertTrue(info.name, content.getChildCount() > 0 || info.name.endsWith("WXEntryActivity"));
			// Lets work posted by each activity run before the next one opens.
			idle(100);
		}
	}
}
