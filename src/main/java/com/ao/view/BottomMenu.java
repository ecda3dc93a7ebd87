/*
 * Wraps a full-screen PopupWindow that holds the menu layout. Every tap closes it, and only the
 * three action buttons are passed on to the caller's listener. A caller builds it once with its
 * activity and listener, then calls show.
 */
package com.ao.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ao.aixilian.R;

/**
 * 底部弹出菜单: 拍照 / 从相册选择 / 晒已完成挑战 / 取消, 点击转给调用者的监听
 */
public class BottomMenu implements View.OnClickListener {

	private Activity mContext;
	private View.OnClickListener clickListener;
	private PopupWindow popupWindow;

	public BottomMenu(Activity context, View.OnClickListener clickListener) {
		this.mContext = context;
		this.clickListener = clickListener;
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null);
		mMenuView.findViewById(R.id.btn1).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn2).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_dissmiss).setOnClickListener(this);
		mMenuView.setOnClickListener(this); // 点击菜单外的半透明区域关闭
		// MATCH_PARENT in both directions covers the whole screen, so taps outside the menu land
		// on mMenuView. The focusable flag lets the back key dismiss the popup.
		popupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// A background drawable is set so the popup can be dismissed from outside or with back.
		// The color is the dim, translucent overlay behind the menu.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void show() {
		// Anchors to the activity's decor view, so the popup can be shown regardless of which view
		// is focused.
		popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the menu is gone before the caller reacts, for example before a
		// camera or gallery screen opens.
		popupWindow.dismiss();
		int id = v.getId();
		// The dismiss button and the backdrop only close the menu and never reach the caller.
		if (id == R.id.btn1 || id == R.id.btn2 || id == R.id.btn_cancel) {
			clickListener.onClick(v);
		}
	}
}
