/*
 * Draws its image through a BitmapShader, clipped to a circle by default or to a rounded rectangle
 * when type is round. The image is scaled like centerCrop, so it fills the view with no empty
 * margins. Corner radius defaults to 10dp.
 */
package com.ao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ao.aixilian.R;

/**
 * 圆形(circle)或圆角(round)图片, 属性 borderRadius / type
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	private int mBorderRadius;
	private Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mMatrix = new Matrix();
	private RectF mRoundRect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
				(int) (10 * getResources().getDisplayMetrics().density));
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ImageView's own drawing is skipped completely. The shape is drawn here, and nothing
		// is drawn while there is no drawable or the view has no size yet.
		Bitmap bmp = drawableToBitmap(getDrawable());
		if (bmp == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// centerCrop 缩放
		float scale = Math.max(w * 1.0f / bmp.getWidth(), h * 1.0f / bmp.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - bmp.getWidth() * scale) / 2, (h - bmp.getHeight() * scale) / 2);
		// CLAMP repeats edge pixels, although with cover scaling the shape stays inside the image.
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		if (type == TYPE_ROUND) {
			mRoundRect.set(0, 0, w, h);
			canvas.drawRoundRect(mRoundRect, mBorderRadius, mBorderRadius, mBitmapPaint);
		} else {
			// The radius is half the shorter side, so a non-square view gets a centred circle.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mBitmapPaint);
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// Reuses the drawable's own bitmap without copying it.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, which report -1, such as a plain color, fall back to
		// the view's size.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		// A new ARGB_8888 bitmap is made on each draw for drawables that aren't BitmapDrawable.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
