// Stand-in for MPAndroidChart 2.x (not on Maven Central): BarChart as the app calls it, a plain View that keeps
// its data, axes, legend and limit lines and draws them simply (no zoom, no highlight).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
	private BarData mData;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis();
	private final YAxis mAxisRight = new YAxis();
	private final Legend mLegend = new Legend();
	private String mDescription = "Description";
	private float mDescX = Float.NaN, mDescY;
	private boolean mDrawGridBackground = true;
	private int mGridBackgroundColor = Color.rgb(240, 240, 240);
	private float mVisibleXRangeMaximum = Float.MAX_VALUE;
	private long mAnimStart;
	private int mAnimDuration;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity, mLeft, mTop, mRight, mBottom, mMin, mMax;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setData(BarData data) { mData = data; invalidate(); }
	public BarData getData() { return mData; }
	public XAxis getXAxis() { return mXAxis; }
	public YAxis getAxisLeft() { return mAxisLeft; }
	public YAxis getAxisRight() { return mAxisRight; }
	public Legend getLegend() { return mLegend; }
	public void setDescription(String desc) { mDescription = desc; invalidate(); }
	public void setDescriptionPosition(float x, float y) { mDescX = x; mDescY = y; }
	public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
	public void setGridBackgroundColor(int color) { mGridBackgroundColor = color; }
	public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMaximum = maxXRange; invalidate(); }
	// 本替身不做缩放和点击高亮，这些开关没有可控的东西
	public void setScaleEnabled(boolean enabled) { }
	public void setTouchEnabled(boolean enabled) { }
	public void setPinchZoom(boolean enabled) { }
	public void setDoubleTapToZoomEnabled(boolean enabled) { }

	/** 柱子从0长到各自的值，用时 durationMillis */
	public void animateY(int durationMillis) {
		mAnimStart = SystemClock.uptimeMillis();
		mAnimDuration = durationMillis;
		invalidate();
	}

	private void text(ComponentBase c, Paint.Align align) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(c.getTextColor());
		mPaint.setTextSize(c.getTextSize() * mDensity);
		mPaint.setTextAlign(align);
	}

	private void line(int color, float widthPx) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(color);
		mPaint.setStrokeWidth(widthPx);
	}

	private float y(float v) {
		v = Math.max(mMin, Math.min(mMax, v));
		return mBottom - (v - mMin) / (mMax - mMin) * (mBottom - mTop);
	}

	private void drawYAxis(Canvas c, YAxis a, boolean left, float dataMin, float dataMax) {
		mMin = a.isStartAtZeroEnabled() ? Math.min(0f, dataMin) : dataMin;
		mMax = Float.isNaN(a.getAxisMaxValue()) ? dataMax + (dataMax - mMin) * 0.1f : a.getAxisMaxValue();
		if (mMax <= mMin) mMax = mMin + 1f;
		if (!a.isEnabled()) return;
		float x = left ? mLeft : mRight;
		for (int i = 0; i < 6; i++) { // 6个刻度，等分
			float v = mMin + (mMax - mMin) * i / 5f, py = y(v);
			if (a.isDrawGridLinesEnabled()) { line(a.getGridColor(), mDensity); c.drawLine(mLeft, py, mRight, py, mPaint); }
			if (a.isDrawLabelsEnabled()) {
				text(a, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
				c.drawText(a.getFormattedLabel(v), left ? x - 5 * mDensity : x + 5 * mDensity, py + mPaint.getTextSize() / 3, mPaint);
			}
		}
		if (a.isDrawAxisLineEnabled()) { line(a.getAxisLineColor(), mDensity); c.drawLine(x, mTop, x, mBottom, mPaint); }
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (mData == null || mData.getDataSetByIndex(0).getYVals().isEmpty()) { // 没有数据(如当天未测)同 MPAndroidChart 显示提示
			text(mLegend, Paint.Align.CENTER);
			c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		// Only the first data set is drawn here, unlike MPAndroidChart, which draws every data set
		// in the BarData.
		BarDataSet set = mData.getDataSetByIndex(0);
		List<BarEntry> entries = set.getYVals();
		List<String> xs = mData.getXVals();
		// Only the first n x-indices get slots, and entries beyond them are skipped below with no
		// way to scroll to them. MPAndroidChart instead lets the user drag through the rest of the
		// range.
		int n = Math.max(1, (int) Math.min(xs.size(), mVisibleXRangeMaximum));
		float dataMin = 0f, dataMax = 0f;
		for (BarEntry e : entries) { dataMin = Math.min(dataMin, e.getVal()); dataMax = Math.max(dataMax, e.getVal()); }
		boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		mLeft = 40 * mDensity;
		mRight = getWidth() - 30 * mDensity;
		mTop = (xBottom ? 15 : 25) * mDensity;
		mBottom = getHeight() - ((xBottom ? 25 : 15) + (mLegend.isEnabled() ? 15 : 0)) * mDensity;
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mGridBackgroundColor);
			c.drawRect(mLeft, mTop, mRight, mBottom, mPaint);
		}
		drawYAxis(c, mAxisRight, false, dataMin, dataMax);
		drawYAxis(c, mAxisLeft, true, dataMin, dataMax); // 柱子和限制线按左轴的范围画
		float w = (mRight - mLeft) / n;
		if (mXAxis.isEnabled()) {
			text(mXAxis, Paint.Align.CENTER);
			float maxW = 0f;
			for (String s : xs) maxW = Math.max(maxW, mPaint.measureText(s));
			int skip = mXAxis.getLabelsToSkip();
			int mod = skip >= 0 ? skip + 1
					: Math.max(1, (int) Math.ceil((maxW + mXAxis.getSpaceBetweenLabels() * mPaint.measureText("h")) / w));
			for (int i = 0; i < n; i++) {
				float cx = mLeft + w * (i + 0.5f);
				if (mXAxis.isDrawGridLinesEnabled()) { line(mXAxis.getGridColor(), mDensity); c.drawLine(cx, mTop, cx, mBottom, mPaint); }
				if (mXAxis.isDrawLabelsEnabled() && i % mod == 0) {
					text(mXAxis, Paint.Align.CENTER);
					c.drawText(xs.get(i), cx, xBottom ? mBottom + mPaint.getTextSize() + 4 * mDensity : mTop - 4 * mDensity, mPaint);
				}
			}
			if (mXAxis.isDrawAxisLineEnabled()) {
				line(mXAxis.getAxisLineColor(), mDensity);
				c.drawLine(mLeft, xBottom ? mBottom : mTop, mRight, xBottom ? mBottom : mTop, mPaint);
			}
		}
		float phase = mAnimDuration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - mAnimStart) / (float) mAnimDuration);
		for (int i = 0; i < entries.size(); i++) {
			BarEntry e = entries.get(i);
			if (e.getXIndex() < 0 || e.getXIndex() >= n) continue;
			float x0 = mLeft + w * e.getXIndex() + w * 0.075f, top = y(e.getVal() * phase);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getColor(i));
			c.drawRect(x0, Math.min(top, y(0f)), x0 + w * 0.85f, Math.max(top, y(0f)), mPaint);
			if (set.isDrawValuesEnabled()) {
				text(mXAxis, Paint.Align.CENTER);
				c.drawText(String.format("%.1f", e.getVal()), x0 + w * 0.425f, top - 3 * mDensity, mPaint);
			}
		}
		// Only the left axis's limit lines are drawn here, unlike MPAndroidChart, which also draws
		// limit lines added to the right axis.
		for (LimitLine l : mAxisLeft.getLimitLines()) {
			line(l.getLineColor(), l.getLineWidth() * mDensity);
			c.drawLine(mLeft, y(l.getLimit()), mRight, y(l.getLimit()), mPaint);
		}
		if (mDescription != null && mDescription.length() > 0) {
			text(mLegend, Paint.Align.RIGHT);
			c.drawText(mDescription, Float.isNaN(mDescX) ? getWidth() - 10 * mDensity : mDescX,
					Float.isNaN(mDescX) ? getHeight() - 10 * mDensity : mDescY, mPaint);
		}
		// The legend shows only the first colour and label of the first set, unlike
		// MPAndroidChart, whose legend has an entry for each data set.
		if (mLegend.isEnabled()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getColor(0));
			float ly = getHeight() - 5 * mDensity;
			c.drawRect(mLeft, ly - 8 * mDensity, mLeft + 8 * mDensity, ly, mPaint);
			text(mLegend, Paint.Align.LEFT);
			c.drawText(set.getLabel(), mLeft + 12 * mDensity, ly, mPaint);
		}
		if (phase < 1f) postInvalidateOnAnimation();
	}
}
