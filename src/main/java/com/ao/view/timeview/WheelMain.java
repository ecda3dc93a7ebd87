/*
 * Fills a layout's year, month and day wheels from a starting date and reads the chosen date back
 * as text. initDateTimePicker must run before getTime, because it is what looks up the wheels. The
 * day wheel's adapter is rebuilt from the year and month whenever either one changes. Wheel
 * indices are offsets: year index is year − 1900, month index is the 0-11 calendar month, and day
 * index is day − 1.
 */
package com.ao.view.timeview;

import android.view.View;

import com.ao.aixilian.R;

import java.util.Calendar;

/**
 * 年 / 月 / 日 三个滚轮组成的日期选择, 布局 timepicker
 */
public class WheelMain {

	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param month 0-11
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		setDays();
		wv_day.setCurrentItem(day - 1);

		// 年或月变化时, 天数随之变化
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// 根据屏幕高度设置字号
		int textSize = (screenheight / 100) * 4;
		wv_year.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_day.TEXT_SIZE = textSize;
	}

	private void setDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The 0-11 month index matches Calendar's months directly, and clear() drops the current
		// time fields; for example, 2024 with index 1 gives 29 days.
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public String getTime() {
		int month = wv_month.getCurrentItem() + 1;
		int day = wv_day.getCurrentItem() + 1;
		return (wv_year.getCurrentItem() + START_YEAR) + "-" + (month < 10 ? "0" : "") + month
				+ "-" + (day < 10 ? "0" : "") + day;
	}
}
