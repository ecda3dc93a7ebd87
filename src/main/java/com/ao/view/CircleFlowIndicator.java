/*
 * Draws the page dots for a ViewFlow: one dot per view, in the inactive paint, and one dot in the
 * active paint at the current page. setViewFlow has to be called before anything is shown, because
 * without a ViewFlow the count is zero and nothing is drawn. The ViewFlow then reports scroll
 * offsets through onScrolled and page changes through onSwitched, and both paths end in
 * setPosition, which redraws and, when fadeOut is set, restarts the fade timer. Sizes and colours
 * come from XML attributes, with defaults in density-scaled pixels.
 */
package com.ao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ao.aixilian.R;

/**
 * ViewFlow 的圆点指示器: 每张图一个圆点, 当前页的圆点高亮
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOutTime;
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition;

	// 一段时间不滚动后淡出
	private Runnable mFader = new Runnable() {
		public void run() {
			Animation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			startAnimation(animation);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		mPaintActive.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		mPaintInactive.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF));
		setType(mPaintActive, a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL), density);
		setType(mPaintInactive, a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE), density);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default spacing is measured centre to centre. With radius 8px, 2*8+8 = 24px, which
		// leaves one radius of gap between neighbouring dots.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * Math.max(radius, activeRadius) + radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		// 0 turns the fade-out off.
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
	}

	private void setType(Paint paint, int type, float density) {
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
		// The stroke is 1dp wide. It affects only the STROKE style, which is the inactive default.
		paint.setStrokeWidth(density);
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = Math.max(radius, activeRadius);
		// Uses the larger radius so the active dot fits. The +1 makes up for truncation. For
		// example, 3 dots, r=8 and sep=24 with no padding give 16+48+1 = 65px.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * r
				+ Math.max(0, getCount() - 1) * circleSeparation) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r) + 1;
		// resolveSize caps the desired size to what the parent's spec allows.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float r = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + r;
		if (centered) {
			// Moves the row right by half of the free width, so the dots sit centred between the
			// paddings.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r - (count - 1) * circleSeparation) / 2;
		}
		float cy = getPaddingTop() + r;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		}
		// The modulo keeps the active dot inside the row even if a position larger than the count
		// arrives. For example, position 5 with 3 dots lands on index 2.
		canvas.drawCircle(left + currentPosition % count * circleSeparation, cy, activeRadius, mPaintActive);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		int width = viewFlow.getWidth();
		if (width > 0) {
			// Rounds the scroll offset to the nearest page. For example, h=500 with width 320
			// gives (500+160)/320 = 2.
			setPosition((h + width / 2) / width);
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		setPosition(position);
	}

	private void setPosition(int position) {
		currentPosition = position;
		if (fadeOutTime > 0) {
			// Clearing the animation makes a faded indicator visible again. Removing the callback
			// stops an older fade, so only the latest change starts the countdown.
			clearAnimation();
			removeCallbacks(mFader);
			postDelayed(mFader, fadeOutTime);
		}
		invalidate();
	}
}
