package com.ao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 只靠图片示意的按钮(返回、分类、报告……): 把它的 contentDescription 写在图片上, 字落在图片之内
 */
public class WordImageView extends ImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xff333333);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		Drawable drawable = getDrawable();
		if (word == null || word.length() == 0 || drawable == null) {
			return;
		}
		// 图片画在哪里, 字就写在哪里
		mRect.set(drawable.getBounds());
		getImageMatrix().mapRect(mRect);
		mRect.offset(getPaddingLeft(), getPaddingTop());
		mPaint.setTextSize(Math.min(mRect.height() * 0.6f, mRect.width() * 0.8f / word.length()));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		canvas.drawText(word.toString(), mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
