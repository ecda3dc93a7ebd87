// Stand-in for GifView (com.ant.liao, a GIF player jar, not on any registry): plays a GIF resource with
// android.graphics.Movie, scaled to the size set by setShowDimension. Where Movie cannot decode it, the first
// frame is shown as a still bitmap.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
	private Movie mMovie;
	private Bitmap mFrame;
	private long mStart;
	private int mShowWidth = -1, mShowHeight = -1;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		InputStream is = getResources().openRawResource(resId);
		mMovie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
		}
		mFrame = mMovie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
		mStart = 0;
		requestLayout();
		invalidate();
	}

	/** 显示的宽高(px) */
	public void setShowDimension(int width, int height) {
		mShowWidth = width;
		mShowHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mShowWidth, h = mShowHeight;
		if (w <= 0) {
			w = mMovie != null ? mMovie.width() : mFrame != null ? mFrame.getWidth() : 0;
			h = mMovie != null ? mMovie.height() : mFrame != null ? mFrame.getHeight() : 0;
		}
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			long now = SystemClock.uptimeMillis();
			if (mStart == 0) mStart = now;
			int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
			mMovie.setTime((int) ((now - mStart) % duration));
			canvas.save();
			canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
			postInvalidateOnAnimation();
		} else if (mFrame != null) {
			canvas.drawBitmap(mFrame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
