/*
 * Decodes images from file paths, content URIs or existing bitmaps into smaller bitmaps, undoes
 * EXIF rotation, center-crops to a requested aspect ratio, optionally masks the result into a
 * circle, and re-encodes results as JPEG at quality 80. Most path- and URI-based methods decode
 * twice: a bounds-only pass fills outWidth and outHeight, then a real decode uses an inSampleSize
 * derived from those sizes. Rotation comes from the EXIF orientation tag and is applied with a
 * Matrix through Bitmap.createBitmap. All methods are static and share no state; most catch their
 * own exceptions, print them, and return null, an empty SoftReference, or leave the target file
 * unwritten.
 */
package com.ao.showing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.ao.volleyhttputils.DataCacheOnLocal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 处理图片相关的包装类
 */
public class ImageProcess {

	/**
	 * 压缩并处理图片输出处理图片
	 * 
	 * @param tar_path
	 *            目标地址
	 * @param img_uri
	 *            原图地址
	 */
	public static void compressPicture_Pick_uri_string(Context context, String tar_path, String img_uri) {
		// Reads bounds, picks a sample size toward a 480x800 box, decodes, rotates by the EXIF
		// angle and writes a JPEG to tar_path; the Context argument plays no part in the work.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 只解析图片的尺寸信息
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth
			// and outHeight, so no pixel memory is used for this pass.
			BitmapFactory.decodeFile(img_uri, opts);

			// 取得一个适合的缩放等级
			opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, 480, 800);
			// 获取图片旋转角度
			int rotateDegree = readPictureDegree(img_uri);

			// 创建矩阵
			Matrix matrix = new Matrix();
			// 设置旋转角度
			matrix.postRotate(rotateDegree);

			// Must be cleared before the second decode, otherwise decodeFile would again return no
			// bitmap and the rotation step would throw a NullPointerException into the catch
			// below.
			opts.inJustDecodeBounds = false;
			// Example: a 1920x2560 file gives ratios round(1920/480)=4 and round(2560/800)=3, so
			// sample 4 and a 480x640 bitmap; the decoder rounds non-power-of-two samples down to a
			// power of two.
			Bitmap bitmap = BitmapFactory.decodeFile(img_uri, opts);
			// 处理图片旋转
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			// Opening the stream creates or truncates tar_path before any bytes are written.
			FileOutputStream fos = new FileOutputStream(tar_path);// 目标地址
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// Failures, including an IOException from reading EXIF, only print, so the caller
			// cannot tell whether tar_path was written.
			e.printStackTrace();
		}
	}

	/**
	 * 计算图片需要旋转的角度
	 * 
	 * @return
	 */
	public static int calculateRotateDegree(String imgPath) {
		// Stays 0 for a normal orientation, for flip or transpose orientations, and when the EXIF
		// data cannot be read.
		int rotateDegree = 0;
		try {
			// Any exception here, such as an unreadable path, lands in the empty catch and the
			// method returns 0 instead of failing.
			ExifInterface exifInterface = new ExifInterface(imgPath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotateDegree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotateDegree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotateDegree = 270;
			}
		} catch (Exception e) {
		}
		// Only the three pure rotations map to 90, 180 or 270, the same mapping as the private
		// readPictureDegree.
		return rotateDegree;
	}

	/**
	 * 压缩并处理图片,返回处理图片对应的bitmap
	 * 
	 * @param path
	 *            原图地址
	 * @param reqWidth
	 *            目标宽
	 * @param reqHeight
	 *            目标高
	 */
	public static Bitmap compressSimple(String path, int reqWidth, int reqHeight) {

		// Remains null when decoding fails or any step throws.
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Bounds-only pass; the size is needed before choosing a sample size.
			BitmapFactory.decodeFile(path, options);

			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			// 旋转90或270度时交换宽高
			int rotateDegree = calculateRotateDegree(path);
			// True only for 90 and 270, so the sample size is measured against the upright image:
			// a 4000x3000 file tagged ROTATE_90 is treated as 3000x4000 when compared with
			// reqWidth x reqHeight.
			if (rotateDegree / 90 % 2 == 1) {
				int srcTemp = srcWidth;
				srcWidth = srcHeight;
				srcHeight = srcTemp;
			}
			options.inJustDecodeBounds = false;
			// Uses the possibly swapped dimensions computed above; the decode below still reads
			// the stored orientation.
			options.inSampleSize = calculateInSampleSize(srcWidth, srcHeight, reqWidth, reqHeight);
			bitmap = BitmapFactory.decodeFile(path, options);

			// Skips the Matrix copy entirely when no rotation is needed.
			if (rotateDegree != 0) {
				// 创建矩阵
				Matrix matrix = new Matrix();
				// 设置旋转角度
				matrix.postRotate(rotateDegree);
				// Rotation by 90 or 270 swaps the bitmap's width and height; filter true smooths
				// the resampled pixels.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			// Exceptions return whatever bitmap was assigned so far, which may be the unrotated
			// decode or null.
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Center-crops the given bitmap b to the aspect ratio req_width:req_height, choosing the
	 * branch by whether the requested shape is landscape or not; the Options object is never
	 * passed to a decode, and any exception, including division by a zero requested size, returns
	 * null.
	 */
	@SuppressWarnings("unused")
	public static Bitmap decode_pic_1(Bitmap b, int req_width, int req_height) {
		Bitmap bitmap_target = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			int ori_width = options.outWidth;
			int ori_height = options.outHeight;

			options.inJustDecodeBounds = false;

			if (req_width > req_height) { // 高度小于宽度，裁剪高度
				if (ori_width > req_width) {
					int scalex = ori_width / req_width;
					options.inSampleSize = scalex;
				}

				// The crop works on b as given, at its current pixel size.
				Bitmap source = b;

				int source_width = source.getWidth();
				int source_height = source.getHeight();

				// 裁剪高度
				if (source_width * req_height / req_width > source_height) {
					int tar_height = source_height;
					int tar_width = tar_height * req_width / req_height;
					int x = 0;
					int y = (source_width - tar_width) / 2;

					// createBitmap takes (x, y); here the local named y is passed as the
					// horizontal offset and x as the vertical one.
					bitmap_target = Bitmap.createBitmap(source, y, x, tar_width, tar_height);
				} else { // 裁剪宽度
					int tar_width = source_width;
					// Full width kept. Example: source 600x600, request 400x300: 450 is not above
					// 600, so the crop is 600x450, offset (600-450)/2=75, passed in the vertical
					// position.
					int tar_height = tar_width * req_height / req_width;

					int x = (source_height - tar_height) / 2;
					int y = 0;

					bitmap_target = Bitmap.createBitmap(source, y, x, tar_width, tar_height);
				}

			} else { // 高度大于宽度，裁剪宽度
				if (ori_height > req_height) {
					int scaley = ori_height / req_height;
					options.inSampleSize = scaley;
				}
				Bitmap source = b;

				int source_width = source.getWidth();
				int source_height = source.getHeight();

				// 裁剪高度
				if (source_height * req_width / req_height > source_width) {
					int tar_width = source_width;
					int tar_height = source_width * req_height / req_width;

					int x = (source_height - tar_height) / 2;
					int y = 0;

					bitmap_target = Bitmap.createBitmap(source, y, x, tar_width, tar_height);
				} else {// 裁剪宽度
					int tar_height = source_height;
					// Full height kept, width scaled by req_width/req_height; integer division can
					// leave the crop a pixel short of the exact ratio.
					int tar_width = source_height * req_width / req_height;

					int x = 0;
					int y = (source_width - tar_width) / 2;

					bitmap_target = Bitmap.createBitmap(source, y, x, tar_width, tar_height);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap_target;

	}

	/**
	 * 解析图像
	 * 
	 * @param b
	 *            源图像
	 * @param req_width
	 *            目标图像宽
	 * @param req_height
	 *            目标图像高
	 * @return
	 */
	public static Bitmap decode_pic(Bitmap b, int req_width, int req_height) {
		// Center-crops b to req_width:req_height with one rule for every requested shape, passing
		// x as the horizontal and y as the vertical offset.
		Bitmap bitmap_target = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;

			int ori_width = options.outWidth;
			int ori_height = options.outHeight;

			options.inJustDecodeBounds = false;

			if (ori_height > req_height) {
				int scaley = ori_height / req_height;
				options.inSampleSize = scaley;
			}
			Bitmap source = b;

			int source_width = source.getWidth();
			int source_height = source.getHeight();
			// 裁剪高度
			int x = 0;
			int y = 0;

			int tar_width = 0;
			int tar_height = 0;
			// Compares the source against the requested ratio without floating point. Example:
			// source 800x600, request 300x400: 600*300/400=450 is not above 800, so height 600 is
			// kept, width 600*300/400=450, x=(800-450)/2=175.
			if (source_height * req_width / req_height > source_width) {
				tar_width = source_width;
				tar_height = source_width * req_height / req_width;

				x = 0;
				y = (source_height - tar_height) / 2;

			} else {
				tar_height = source_height;
				tar_width = source_height * req_width / req_height;

				x = (source_width - tar_width) / 2;
				y = 0;
			}
			// Prints the crop rectangle to standard output.
			System.out.println("2decode_pic" + x);
			System.out.println("2decode_pic" + y);
			System.out.println("2decode_pic" + tar_width);
			System.out.println("2decode_pic" + tar_height);

			// OutOfMemoryError is an Error, not an Exception, so only this inner handler can catch
			// it; the outer catch never sees it.
			try {
				bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
			} catch (OutOfMemoryError e) {
				// 内存异常捕获，回收内存后重试
				while (bitmap_target == null) {
					// Requests garbage collection and finalization before each retry; a second
					// OutOfMemoryError thrown inside this loop is caught by neither handler and
					// propagates to the caller.
					System.gc();
					System.runFinalization();
					bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
				}
			}

		} catch (Exception e) {
			// Any Exception, such as a zero requested size, returns null.
			e.printStackTrace();
		}
		return bitmap_target;

	}

	/**
	 * 分割图片
	 * 
	 * @param pic_url
	 *            图片路径
	 * @param req_width
	 *            目标宽
	 * @param req_height
	 *            目标高
	 * @return SoftReference
	 */
	// 圆角
	public static SoftReference<Bitmap> decode_avatar_to_circle(String pic_url, int req_width, int req_height) {
		// Returns null only if constructing the first SoftReference fails; other errors leave an
		// empty SoftReference, so callers must check get() for null.
		SoftReference<Bitmap> pic_cache = null;
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Bounds-only pass that supplies the original size for the sample calculation.
			BitmapFactory.decodeFile(pic_url, options);

			int ori_width = options.outWidth;
			int ori_height = options.outHeight;

			options.inJustDecodeBounds = false;

			Bitmap target = null;

			if (req_width > req_height) { // 高度小于宽度，裁剪高度
				if (ori_width > req_width) {
					// Integer ratio of original to requested width. Example: 3000 wide with
					// req_width 400 gives 7, which the decoder rounds down to 4.
					int scalex = ori_width / req_width;
					options.inSampleSize = scalex;
				}

				// Null when the file cannot be decoded; target then stays null and the mask step
				// throws, leaving the empty SoftReference.
				Bitmap source = BitmapFactory.decodeFile(pic_url, options);
				if (source != null) {

					int source_width = source.getWidth();
					int source_height = source.getHeight();

					// 裁剪高度
					if (source_width * req_height / req_width > source_height) {
						int tar_height = source_height;
						int tar_width = source_height * req_width / req_height;

						int x = (source_width - tar_width) / 2;
						int y = 0;

						target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
					} else { // 裁剪宽度
						int tar_width = source_width;
						int tar_height = source_width * req_height / req_width;

						int x = 0;
						int y = (source_height - tar_height) / 2;

						target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
					}
				}

			} // 高度大于宽度，裁剪宽度
			else {
				// Prints to standard output before the portrait branch.
				System.out.println("+++req_width <= req_height+++");
				if (ori_height > req_height) {
					int scaley = ori_height / req_height;
					options.inSampleSize = scaley;
				}
				Bitmap source = BitmapFactory.decodeFile(pic_url, options);
				if (source != null) {

					int source_width = source.getWidth();
					int source_height = source.getHeight();

					// 裁剪高度
					if (source_height * req_width / req_height > source_width) {
						int tar_width = source_width;
						int tar_height = source_width * req_height / req_width;

						int x = 0;
						int y = (source_height - tar_height) / 2;

						target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
					} else {// 裁剪宽度
						int tar_height = source_height;
						int tar_width = source_height * req_width / req_height;

						int x = (source_width - tar_width) / 2;
						int y = 0;

						target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
					}
				}

			}
			// 将分割的图片变为圆角
			Bitmap output = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
			final RectF rectF = new RectF(rect);

			// Half the crop width after integer division; with a square crop (req_width equal to
			// req_height) the rounded rectangle becomes a full circle.
			final float roundPx = target.getWidth() / 2;

			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent before drawing the mask.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// Draws an opaque rounded shape as the mask; under SRC_IN only its alpha matters, so
			// the gray color never reaches the output.
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the bitmap's pixels only where the mask has alpha, so corners outside
			// the rounded shape stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(target, rect, rect, paint);

			// Only the masked bitmap is wrapped; the reference may be cleared under memory
			// pressure, so callers must check get().
			pic_cache = new SoftReference<Bitmap>(output);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pic_cache;

	}

	/**
	 * 解析图像，支持图片的边缩放边解析，避免内存炸掉
	 * 
	 * @param pic_url
	 *            图像路径
	 * @param req_width
	 *            目标宽
	 * @param req_height
	 *            目标高
	 * @return SoftReference
	 */
	public static SoftReference<Bitmap> decode_pic(String pic_url, int req_width, int req_height) {
		// Like the circle variant but returns the plain crop, and the sample size is one larger
		// than the integer ratio once the original exceeds the requested size.
		SoftReference<Bitmap> pic_cache = null;
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Bounds-only pass; no pixels are allocated here.
			BitmapFactory.decodeFile(pic_url, options);

			int ori_width = options.outWidth;
			int ori_height = options.outHeight;

			options.inJustDecodeBounds = false;

			Bitmap bitmap_target = null;

			if (req_width > req_height) { // 高度小于宽度，裁剪高度
				if (ori_width > req_width) {
					int scalex = ori_width / req_width;
					// Adding 1 samples harder. Example: 1200 wide, req_width 400: 3+1=4; 1600 wide
					// gives 5, which the decoder rounds down to 4.
					options.inSampleSize = scalex + 1;
				}

				// A failed decode leaves source null; the next line then throws and the empty
				// SoftReference is returned.
				Bitmap source = BitmapFactory.decodeFile(pic_url, options);

				int source_width = source.getWidth();
				int source_height = source.getHeight();

				// 裁剪高度
				if (source_width * req_height / req_width > source_height) {
					int tar_height = source_height;
					int tar_width = req_width * source_height / req_height;

					int x = (source_width - tar_width) / 2;
					int y = 0;

					bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
				} else { // 裁剪宽度
					int tar_width = source_width;
					int tar_height = req_height * source_width / req_width;

					int x = 0;
					int y = (source_height - tar_height) / 2;

					bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
				}

			} else { // 高度大于宽度，裁剪宽度
				if (ori_height > req_height) {
					int scaley = ori_height / req_height;
					options.inSampleSize = scaley;
					// Same +1 rule as the landscape branch, applied to height.
					options.inSampleSize += 1;
				}

				Bitmap source = BitmapFactory.decodeFile(pic_url, options);

				int source_width = source.getWidth();
				int source_height = source.getHeight();

				// 裁剪高度
				if (source_height * req_width / req_height > source_width) {
					int tar_width = source_width;
					int tar_height = req_height * source_width / req_width;

					int x = 0;
					int y = (source_height - tar_height) / 2;

					bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
				} else {// 裁剪宽度
					int tar_height = source_height;
					int tar_width = source_height * req_width / req_height;

					int x = (source_width - tar_width) / 2;
					int y = 0;

					bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
				}
			}

			// Replaces the empty reference only after the crop succeeds.
			pic_cache = new SoftReference<Bitmap>(bitmap_target);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pic_cache;
	}

	/**
	 * 压缩照相机拍摄的照片
	 * 
	 * @param tar_path
	 * @param ori_path
	 */
	public static void compressPicture_Take(String tar_path, String ori_path) {
		// Same bounds, sample, rotate and JPEG pipeline as compressPicture_Pick_uri_string,
		// reading from ori_path and writing to tar_path.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// 只解析图片的尺寸信息
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ori_path, opts);

			// 取得一个适合的缩放等级
			opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, 480, 800);
			// 获取图片旋转角度
			int rotateDegree = readPictureDegree(ori_path);

			// 创建矩阵
			Matrix matrix = new Matrix();
			// 设置旋转角度
			matrix.postRotate(rotateDegree);

			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(ori_path, opts);
			// 处理图片旋转
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			FileOutputStream fos = new FileOutputStream(tar_path);// 目标地址
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算图片的缩放比例
	 * 
	 * @param oriWidth
	 * @param oriHeight
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private static int calculateInSampleSize(int oriWidth, int oriHeight, int reqWidth, int reqHeight) {
		// 保存图片原始的宽高
		int width = oriWidth;
		// Both sides are compared separately against the requested box.
		int height = oriHeight;

		// 初始化默认缩放等级
		int inSampleSize = 1;

		// 当图片的宽或者高任何一个值大于 目标大小， 则开始计算合适的缩放等级
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			// Math.round can round down, so an image only slightly larger than the box can still
			// get 1. Example: 3000x4000 into 480x800 gives widthRatio round(6.25)=6 and
			// heightRatio round(5.0)=5, so 6, which the decoder rounds down to 4, giving 750x1000.
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽和高中较大的比率作为 inSampleSize 的值
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		// 1 whenever both sides fit; larger values shrink each dimension by that factor, subject
		// to power-of-two rounding in the decoder.
		return inSampleSize;
	}

	/**
	 * 压缩选择的照片并处理图片输出处理图片，将压缩后的图片保存到新的地址
	 * 
	 * @param tar_path
	 *            目标地址
	 * @param uri
	 *            封面选择的地址
	 */
	public static void compressPicture_Pick_uri(Context context, String tar_path, Uri uri) {
		// A content URI stream cannot be rewound, so it is opened three times: for bounds, for
		// EXIF, and for the pixels.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			// Closed before reopening; each pass needs a fresh stream from the start of the
			// content.
			in.close();

			// 取得一个适合的缩放等级
			opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, 480, 800);
			// 获取图片旋转角度
			in = context.getContentResolver().openInputStream(uri);
			// Reads the orientation from the stream itself because a content URI has no file path
			// for the path-based reader.
			int rotateDegree = readPictureDegree(new ExifInterface(in));
			in.close();

			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);

			// Cleared so the third stream decodes real pixels at the chosen sample size.
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// 处理图片旋转
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			// Writes the rotated, sampled image as JPEG 80; errors are printed and leave tar_path
			// unwritten or partial.
			FileOutputStream fos = new FileOutputStream(tar_path);// 目标地址
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies oldPath byte for byte to newPath in 1 KB chunks; the destination is created or
	 * truncated, and its parent directory must already exist.
	 */
	public static void saveFile(String oldPath, String newPath) {
		File destFile = new File(newPath);
		try {
			FileInputStream fis = new FileInputStream(oldPath);
			FileOutputStream fos = new FileOutputStream(destFile);
			byte[] buf = new byte[1024];
			int c;
			// read returns -1 at end of file; only the c bytes actually read are written.
			while ((c = fis.read(buf)) != -1) {
				fos.write(buf, 0, c);
			}
			fis.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Path-based crop without the +1 in either sample size; debug values are printed to standard
	 * output throughout.
	 */
	public static SoftReference<Bitmap> decode_avatar(String pic_url, int req_width, int req_height) {

		System.out.println("+++pic_url==" + pic_url);
		System.out.println("+++req_width==" + req_width);
		System.out.println("+++req_height==" + req_height);

		SoftReference<Bitmap> pic_cache = null;
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Bounds-only pass supplying the original size.
			BitmapFactory.decodeFile(pic_url, options);

			int ori_width = options.outWidth;// 截取得原始长宽
			int ori_height = options.outHeight;

			System.out.println("+++ori_width==" + ori_width);
			System.out.println("+++ori_height==" + ori_height);
			options.inJustDecodeBounds = false;

			Bitmap bitmap_target = null;
			if (req_width > req_height) { // 高度小于宽度，裁剪高度
				if (ori_width > req_width) {
					int scalex = ori_width / req_width;
					options.inSampleSize = scalex;
				}

				Bitmap source = null;

				// The file is decoded once to test for null and again to obtain the bitmap kept in
				// source, so a successful call decodes the pixels twice; on failure source stays
				// null and the next access throws into the catch, returning the empty reference.
				if (BitmapFactory.decodeFile(pic_url, options) != null) {
					source = BitmapFactory.decodeFile(pic_url, options);
				}

				int source_width = source.getWidth();
				int source_height = source.getHeight();

				// 裁剪高度
				int tar_height = 0;
				int tar_width = 0;
				int x = 0;
				int y = 0;
				// Chooses whether to trim width or height so the crop matches
				// req_width:req_height, centered in the trimmed direction.
				if (source_width * req_height / req_width > source_height) {
					tar_height = source_height;
					tar_width = req_width * source_height / req_height;

					x = (source_width - tar_width) / 2;
					y = 0;
				} else { // 裁剪宽度
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;

					x = 0;
					y = (source_height - tar_height) / 2;
				}

				// The crop is a region of source at the sampled size, not rescaled to req_width x
				// req_height.
				bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
			} else { // 高度大于宽度，裁剪宽度
				System.out.println("+++req_width <= req_height+++");
				if (ori_height > req_height) {
					int scaley = ori_height / req_height;
					options.inSampleSize = scaley;
				}
				Bitmap source = null;
				if (BitmapFactory.decodeFile(pic_url, options) != null) {
					source = BitmapFactory.decodeFile(pic_url, options);
				}

				int source_width = source.getWidth();
				int source_height = source.getHeight();
				System.out.println("+++source_width==" + source_width);
				System.out.println("+++source_height==" + source_height);

				int y = 0;
				int x = 0;
				int tar_width = 0;
				int tar_height = 0;
				// True for sources taller than the requested ratio; rows are trimmed equally top
				// and bottom.
				if (source_height * req_width / req_height > source_width) {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;

					x = 0;
					y = (source_height - tar_height) / 2;

				} else {// 裁剪宽度
					tar_height = source_height;
					tar_width = source_height * req_width / req_height;

					x = (source_width - tar_width) / 2;
					y = 0;
				}
				System.out.println("+++tar_width==" + tar_width);
				System.out.println("+++tar_height==" + tar_height);
				bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
			}
			// Wrapped only after the crop; callers must check get() for null.
			pic_cache = new SoftReference<Bitmap>(bitmap_target);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pic_cache;

	}

	/***
	 * 从sd卡的指定路径中获取图片，并且根据文件大小适当的设置sample尺寸
	 * 
	 * @param file
	 *            图片文件
	 * @return bitmap
	 */
	public static Bitmap fitSizePic(File file, int width, int height) {
		// The sample size is chosen from the file's byte length rather than its pixel dimensions.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 根据图片的大小设置sampleSize，然后返回
		if (file.length() < 200 * 1274) {
			// Larger files get larger samples, from 1 up to 6 at 10000*1024 bytes and above; the
			// decoder rounds 3 down to 2, and 5 and 6 down to 4.
			opts.inSampleSize = 1;
		} else if (file.length() >= 200 * 1274 && file.length() < 400 * 1024) {
			opts.inSampleSize = 2;
		} else if (file.length() >= 400 * 1024 && file.length() < 600 * 1024) {// 400-600
			opts.inSampleSize = 2;
		} else if (file.length() >= 600 * 1024 && file.length() < 800 * 1024) {// 600-800
			opts.inSampleSize = 2;
		} else if (file.length() >= 800 * 1024 && file.length() < 1000 * 1024) {// 800-1000
			opts.inSampleSize = 2;
		} else if (file.length() >= 1000 * 1024 && file.length() < 2000 * 1024) {// 1000-2000
			opts.inSampleSize = 3;
		} else if (file.length() > 2000 * 1024 && file.length() < 4000 * 1024) {// 2000-4000
			opts.inSampleSize = 3;
		} else if (file.length() >= 4000 * 1024 && file.length() < 6000 * 1024) {// 4000-6000
			opts.inSampleSize = 4;
		} else if (file.length() >= 6000 * 1024 && file.length() < 8000 * 1024) {// 6000-8000
			opts.inSampleSize = 4;
		} else if (file.length() >= 8000 * 1024 && file.length() < 10000 * 1024) {// 8000-10000
			opts.inSampleSize = 5;
		} else {
			opts.inSampleSize = 6;
		}
		// 图片偏转角度
		int rotateDegree = 0;
		try {
			// Failure to read EXIF is printed and treated as no rotation.
			rotateDegree = readPictureDegree(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap resizeBmp = null;
		// Without rotation the decode result is returned directly, so an undecodable file gives
		// null.
		if (rotateDegree == 0) {
			// 不偏转的情况
			resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
		} else {
			// 发生偏转的时候需要根据旋转角度 偏转回来
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			// A null decode here makes the next line throw a NullPointerException, which this
			// method does not catch.
			Bitmap source = BitmapFactory.decodeFile(file.getPath(), opts);
			// filter false rotates without smoothing.
			resizeBmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);

		}
		return resizeBmp;
	}

	/**
	 * 从本地选择照片后用来处理压缩图片的
	 */
	public static void progressAfterSeletPhoto(String imagePath, String tempFilePath) {

		// Shrinks the picked image by file size and rotation and writes it as JPEG 80 to
		// tempFilePath.
		Bitmap resizeBitmap = null;

		try {
			// 根据路径取得原图
			resizeBitmap = fitSizePic(new File(imagePath), 0, 0);

			// Ensures the DataCacheOnLocal.DIRECTORY_MY_AVATAR directory tree exists before
			// writing.
			File direct = new File(DataCacheOnLocal.DIRECTORY_MY_AVATAR);
			if (!direct.exists()) {
				direct.mkdirs();
			}

			File file = new File(tempFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}

			FileOutputStream out = new FileOutputStream(file);
			// A null bitmap from fitSizePic throws here and is caught below.
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Recycled in finally so its pixel memory is released on both the success and failure
			// paths.
			if (resizeBitmap != null && !resizeBitmap.isRecycled()) {
				resizeBitmap.recycle();
			}
		}
	}

	/**
	 * 从本拍照之后用来处理压缩图片的
	 */
	public static void progressAfterTakenPicture(String tempFilePath) {
		// Fixed sample size 4, whatever the image size.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		try {
			// An unreadable EXIF block throws here and leaves the file untouched.
			int rotateDegree = readPictureDegree(tempFilePath);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);

			// The whole image is decoded into memory before the same path is opened for writing;
			// opening the output stream truncates the file, so reversing this order would decode
			// an empty file.
			Bitmap bitmap = BitmapFactory.decodeFile(tempFilePath, opts);
			// 处理图片旋转
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			// Overwrites the original photo in place with the rotated, downsampled JPEG.
			FileOutputStream fos = new FileOutputStream(tempFilePath);// 目标地址
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			// Frees the rotated bitmap's pixels once the file is written.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param tempFilePath
	 *            图片绝对路径
	 * @return degree旋转的角度
	 * @throws IOException
	 */
	private static int readPictureDegree(String tempFilePath) throws IOException {
		// IOException from opening the EXIF data propagates to the caller instead of yielding 0.
		return readPictureDegree(new ExifInterface(tempFilePath));
	}

	/**
	 * Maps only the three rotation orientations to degrees; every other value, including flips,
	 * gives 0.
	 */
	private static int readPictureDegree(ExifInterface exifInterface) {
		int rotateDegree = 0;
		int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			rotateDegree = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			rotateDegree = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			rotateDegree = 270;
		}
		return rotateDegree;
	}

	/**
	 * Scales to exactly w x h on each axis independently, so aspect ratio is not kept. Example:
	 * 200x100 to 100x100 uses scales 0.5 and 1.0; exceptions are not caught here.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * URI-based form of decode_avatar; the stream is reopened for each pass because a content
	 * stream cannot be rewound.
	 */
	public static SoftReference<Bitmap> decode_pic_uri(Context context, Uri uri, int req_width, int req_height) {

		System.out.println("+++pic_url==" + uri.toString());
		System.out.println("+++req_width==" + req_width);
		System.out.println("+++req_height==" + req_height);

		SoftReference<Bitmap> pic_cache = null;
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			// Bounds-only pass on the first stream.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int ori_width = options.outWidth;// 截取得原始长宽
			int ori_height = options.outHeight;

			System.out.println("+++ori_width==" + ori_width);
			System.out.println("+++ori_height==" + ori_height);
			options.inJustDecodeBounds = false;

			Bitmap bitmap_target = null;
			if (req_width > req_height) { // 高度小于宽度，裁剪高度
				if (ori_width > req_width) {
					int scalex = ori_width / req_width;
					options.inSampleSize = scalex;
				}

				in = context.getContentResolver().openInputStream(uri);
				// A null decode makes the next line throw; the catch returns the empty
				// SoftReference.
				Bitmap source = BitmapFactory.decodeStream(in, null, options);
				in.close();

				int source_width = source.getWidth();
				int source_height = source.getHeight();

				// 裁剪高度
				int tar_height = 0;
				int tar_width = 0;
				int x = 0;
				int y = 0;
				// Wider-than-target sources keep full height and are trimmed equally left and
				// right.
				if (source_width * req_height / req_width > source_height) {
					tar_height = source_height;
					tar_width = req_width * source_height / req_height;

					x = (source_width - tar_width) / 2;
					y = 0;
				} else { // 裁剪宽度
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;

					x = 0;
					y = (source_height - tar_height) / 2;
				}

				bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
			} else { // 高度大于宽度，裁剪宽度
				System.out.println("+++req_width <= req_height+++");
				if (ori_height > req_height) {
					int scaley = ori_height / req_height;
					options.inSampleSize = scaley;
					// Only this portrait branch adds 1 to the ratio. Example: 2400 tall,
					// req_height 800: 3+1=4.
					options.inSampleSize += 1;
				}
				in = context.getContentResolver().openInputStream(uri);
				Bitmap source = BitmapFactory.decodeStream(in, null, options);
				in.close();

				int source_width = source.getWidth();
				int source_height = source.getHeight();
				System.out.println("+++source_width==" + source_width);
				System.out.println("+++source_height==" + source_height);

				int y = 0;
				int x = 0;
				int tar_width = 0;
				int tar_height = 0;
				// Taller-than-target sources keep full width and are trimmed equally top and
				// bottom.
				if (source_height * req_width / req_height > source_width) {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;

					x = 0;
					y = (source_height - tar_height) / 2;

				} else {// 裁剪宽度
					tar_height = source_height;
					tar_width = source_height * req_width / req_height;

					x = (source_width - tar_width) / 2;
					y = 0;
				}
				System.out.println("+++tar_width==" + tar_width);
				System.out.println("+++tar_height==" + tar_height);
				bitmap_target = Bitmap.createBitmap(source, x, y, tar_width, tar_height);
			}
			// Replaces the empty reference only when the crop succeeds.
			pic_cache = new SoftReference<Bitmap>(bitmap_target);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pic_cache;

	}
}
