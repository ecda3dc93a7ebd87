package com.ao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ao.aixilian.FragmentTab;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 软件更新: 服务器版本比应用(versionCode 1)新时提示更新, 下载安装包, 签名不是本应用的包被删除 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends Harness {

	private JSONObject app() {
		return server.store.seed.getJSONObject("app");
	}

	/** 打开首页, 等服务器的版本应答: 给出"软件更新"对话框(没有则null) */
	private AlertDialog openHome() {
		// Clears dialogs from earlier openings so that only this opening's update prompt is found.
		ShadowDialog.reset();
		Robolectric.buildActivity(FragmentTab.class).setup();
		// Capped at 1.5 s of real time, because no dialog is a valid outcome and waitUntil alone
		// would fail after 20 s.
		long until = System.currentTimeMillis() + 1500;
		waitUntil(() -> dialog("软件更新") != null || System.currentTimeMillis() > until);
		return (AlertDialog) dialog("软件更新");
	}

	private static Dialog dialog(String title) {
		// String.valueOf turns a missing title into "null", which matches no title.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (title.equals(String.valueOf(shadowOf(d).getTitle())))
				return d;
		return null;
	}

	@Test
	public void newerVersionIsDownloadedAndAForeignApkRefused() throws Exception {
		// A zip holding only a blank classes.dex carries no signature, so it cannot be signed as
		// this app.
		File apk = File.createTempFile("foreign", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(new byte[2048]);
		}
		app().put("App_Version", "2");
		app().put("file", apk.getPath());
		AlertDialog dialog = openHome();
		assertEquals("有新版本发布，是否更新？", shadowOf(dialog).getMessage());
		assertEquals("暂不更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> dialog("正在下载") != null);
		ProgressDialog progress = (ProgressDialog) dialog("正在下载");
		File saved = new File(Environment.getExternalStorageDirectory() + "/adownload", "AiXiLian");
		waitUntil(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
		// A max equal to the file size shows the whole package was downloaded before it was
		// refused.
		assertEquals(apk.length(), progress.getMax());
		// The refused file is removed and no installer is started.
		assertFalse(saved.exists());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noDialogWhenCurrentOnlyUpdateWhenForced() {
		assertNull(openHome()); // 种子版本1 = versionCode 1
		app().put("App_Version", "3");
		app().put("IsForceUpdate", "1");
		AlertDialog dialog = openHome();
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // 等待框只在第一次打开首页时出现
	}
}
