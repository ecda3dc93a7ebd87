/*
 * Hosts three main tabs in one container and switches fragments when a radio button in the tab
 * group is checked. Each fragment is created on its first selection and added with a tag from tab0
 * to tab2. It is detached when another tab is chosen and attached again on return, so it keeps its
 * instance. The launching intent, and any later one, decides which tab is selected.
 */
package com.ao.aixilian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 主界面：首页 / 美测 / 我的 三个标签，extra test="2" 时打开美测
 */
public class FragmentTab extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup mRadioGroup;
	/**
	 * Index 0 holds HomeFragment, 1 MeiCeFragment and 2 PersonalFragment, matching the tags tab0,
	 * tab1 and tab2.
	 */
	private final Fragment[] mFragments = new Fragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
		mRadioGroup.setOnCheckedChangeListener(this);
		if (savedInstanceState == null) {
			// On a fresh start a button is checked here, which fires onCheckedChanged and creates
			// the first fragment.
			selectTab(getIntent());
		} else {
			// 重建时 FragmentManager 已恢复了各标签页, 按 tag 找回
			for (int i = 0; i < mFragments.length; i++) {
				mFragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		// RadioGroup.check() 会回调两次，直接选中按钮只回调一次
		if ("2".equals(intent.getStringExtra("test"))) {
			((RadioButton) findViewById(R.id.tab_rb_2)).setChecked(true);
		} else if (mRadioGroup.getCheckedRadioButtonId() == -1) {
			((RadioButton) findViewById(R.id.tab_rb_1)).setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the second and third buttons falls back to index 0, the first tab.
		int index = checkedId == R.id.tab_rb_2 ? 1 : checkedId == R.id.tab_rb_3 ? 2 : 0;
		// 像FragmentTabHost一样: 切走的标签 detach(仍属于本界面, 未完成的请求回来时 getActivity() 不为空), 切回时 attach
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mFragments) {
			if (f != null && !f.isDetached()) {
				ft.detach(f);
			}
		}
		if (mFragments[index] == null) {
			mFragments[index] = index == 1 ? new MeiCeFragment() : index == 2 ? new PersonalFragment() : new HomeFragment();
			ft.add(R.id.realtabcontent, mFragments[index], "tab" + index);
		} else {
			ft.attach(mFragments[index]);
		}
		// onNewIntent 可能在 onSaveInstanceState 之后到来
		ft.commitAllowingStateLoss();
	}
}
