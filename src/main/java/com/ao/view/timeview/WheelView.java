package com.ao.view.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ao.aixilian.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动或甩动选择, 停止后对齐到中间一项
 */
public class WheelView extends View {

	/** 文字大小(像素) */
	public int TEXT_SIZE = 24;
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	private String label;
	private int scrollingOffset; // 拖动中相对当前项的偏移
	private int lastScrollY;
	private boolean justifying;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable centerDrawable;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter adapter pulls the selection back to its last item. An empty one leaves it
		// unchanged, because setCurrentItem ignores it.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int n = adapter == null ? 0 : adapter.getItemsCount();
		if (n == 0) {
			return;
		}
		// Cyclic wheels wrap, e.g. -1 with 12 items becomes 11; other wheels clamp to 0..n-1.
		// Listeners run only on a real change.
		index = isCyclic ? (index % n + n) % n : Math.max(0, Math.min(index, n - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// E.g. TEXT_SIZE 24 gives 36 px rows, so five rows ask for 180 px.
		return TEXT_SIZE * 3 / 2;
	}

	private String getItemText(int index) {
		int n = adapter == null ? 0 : adapter.getItemsCount();
		// Gives null outside 0..n-1 on a non-cyclic wheel, so those rows are not drawn.
		if (n == 0 || (!isCyclic && (index < 0 || index >= n))) {
			return null;
		}
		return adapter.getItem((index % n + n) % n);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		// 文字居中, 单位在右, 两边各留单位的宽度
		width += label == null ? 0 : paint.measureText(label) * 2;
		setMeasuredDimension(resolveSize((int) width + TEXT_SIZE, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), center = getHeight() / 2, itemHeight = getItemHeight();
		centerDrawable.setBounds(0, center - itemHeight / 2, w, center + itemHeight / 2);
		centerDrawable.draw(canvas);
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = center - (fm.ascent + fm.descent) / 2;
		// Three rows are drawn on each side, one more than the visible five, so a row sliding in
		// during a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? 0xF0000000 : 0xFF888888);
				canvas.drawText(text, w / 2f, baseline + i * itemHeight + scrollingOffset, paint);
			}
		}
		String text = getItemText(currentItem);
		if (label != null && text != null) {
			// 单位写在中间项的右边
			paint.setColor(0xF0000000);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, w / 2f + paint.measureText(text) / 2 + TEXT_SIZE / 6, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A fling consumes the release and justifies when its animation ends; any other release
		// justifies at once.
		if (adapter != null && !gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			removeCallbacks(scrollStep);
			justifying = false;
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = currentItem * getItemHeight() + scrollingOffset;
			int max = isCyclic ? Integer.MAX_VALUE : adapter.getItemsCount() * getItemHeight();
			// Starting at currentItem * itemHeight + offset lets scroller positions map to
			// doScroll deltas. Non-cyclic wheels stop at 0 or at n * itemHeight.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, isCyclic ? -max : 0, max);
			post(scrollStep);
			return true;
		}
	};

	// 甩动 / 对齐的动画
	private Runnable scrollStep = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postDelayed(this, 16);
			} else if (justifying) {
				justifying = false;
				scrollingOffset = 0;
				invalidate();
			} else {
				justify();
			}
		}
	};

	private void doScroll(int delta) {
		int n = adapter.getItemsCount(), itemHeight = getItemHeight();
		if (n == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Division truncates toward zero, so an offset of 80 with 36 px rows moves two items and
		// keeps 8. Non-cyclic moves are cut so the item stays in range.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		if (!isCyclic && pos < 0) {
			count = currentItem;
		} else if (!isCyclic && pos >= n) {
			count = currentItem - n + 1;
		}
		int offset = scrollingOffset;
		setCurrentItem(currentItem - count);
		scrollingOffset = offset - count * itemHeight;
		invalidate();
	}

	/** 滚动停止后对齐到最近的一项 */
	private void justify() {
		int offset = scrollingOffset, itemHeight = getItemHeight();
		boolean hasNext = isCyclic || (offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1);
		// Snaps to the neighbour only past half a row, and only when one exists in that direction.
		// E.g. offset 20 with 36 px rows: 20 > 18, so the target becomes -16. The animation then
		// adds 16, giving 36, which is one item back with offset 0.
		if (hasNext && Math.abs(offset) > itemHeight / 2) {
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, offset, 300);
		removeCallbacks(scrollStep);
		post(scrollStep);
	}
}
