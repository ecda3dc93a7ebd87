/*
 * Decodes image files or content URIs into smaller Bitmaps, and either returns them or re-encodes
 * them as JPEG files. Most decoders take two passes: a bounds-only decode reads the stored width
 * and height, and a second decode applies an inSampleSize factor. The JPEG writers rotate pixels
 * by the EXIF orientation that readPictureDegree reads. The crop decoders instead cut a centered
 * region matching the requested aspect ratio, and one of them masks that region into a rounded
 * shape. All methods are static and share no state; failures are caught and printed, so callers
 * see null, an empty SoftReference or no output file.
 */
package com.ao.utils;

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
 * Holds only static helpers; nothing is kept between calls.
 */
public class ImageProcess {

	/* 选择系统相册后对图片进行压缩操作 */
	public static void compressPicture_Pick_uri_string(final Context context,
			final String tar_path, final String img_uri) {
		// Shrinks a picked file so it fits a 480x800 box, applies its EXIF rotation, and writes an
		// 80-quality JPEG to tar_path.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, the decoder only fills opts.outWidth/outHeight and
			// allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(img_uri, opts);
			// Example: a 3000x4000 source gives round(4000/800)=5 and round(3000/480)=6, so every
			// sixth pixel is kept. The stored dimensions are used here even when the EXIF
			// orientation is 90 or 270.
			opts.inSampleSize = calculateInSampleSize(opts.outWidth,
					opts.outHeight, 480, 800);
			// The orientation must be read from the source file, because the JPEG written below
			// carries no EXIF tag; the rotation is baked into its pixels instead.
			int rotateDegree = readPictureDegree(img_uri);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			// Must be cleared before the second decode, or it would again return no bitmap.
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(img_uri, opts);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			FileOutputStream fos = new FileOutputStream(tar_path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			// An unreadable file or an undecodable image ends here, leaving tar_path unwritten or
			// partly written.
			e.printStackTrace();
		}
	}

	/* 计算Pick图片旋转方向 */
	public static int calculateRotateDegree(String imgPath) {
		// Maps EXIF orientation to degrees like readPictureDegree, but swallows any read error and
		// returns 0. Flip and transpose orientations also give 0.
		int rotateDegree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imgPath);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotateDegree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotateDegree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotateDegree = 270;
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
		return rotateDegree;
	}

	/* 图片压缩 */
	public static Bitmap compressSimple(String path, int reqWidth, int reqHeight) {
		// Decodes path sampled toward reqWidth x reqHeight and returns it upright; returns null if
		// anything fails.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;

			//计算旋转角度，如果旋转了90度的话，宽高相反
			int rotateDegree = calculateRotateDegree(path);
			// For 90 or 270 degrees, (degree/90) is odd, so width and height swap. The sample size
			// then compares the displayed shape, not the stored one, with the request. Example: a
			// stored 4000x3000 image tagged 90 is judged as 3000x4000.
			if ((rotateDegree / 90) % 2 == 1) {
				int srcTemp = srcHeight;
				srcHeight = srcWidth;
				srcWidth = srcTemp;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(srcWidth, srcHeight,
					reqWidth, reqHeight);
			// The decoded bitmap is still in stored orientation; the swap above affected only the
			// sample size.
			bitmap = BitmapFactory.decodeFile(path, options);

			//旋转图片
			if (rotateDegree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotateDegree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Center-crops an existing bitmap to the aspect ratio req_width:req_height without scaling it.
	 * The cropped size therefore depends on the source size, and integer division can leave it a
	 * pixel short of the exact ratio. Zero request sizes end in an exception that is caught,
	 * giving null.
	 */
	public static Bitmap decode_pic_1(Bitmap b, int req_width, int req_height) {
		try {
			Bitmap bitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			int outWidth = options.outWidth;
			int ori_height = options.outHeight;
			options.inJustDecodeBounds = false;
			if (req_width > req_height) {
				if (outWidth > req_width) {
					options.inSampleSize = outWidth / req_width;
				}
				int x = 0;
				int y = 0;
				int tar_width = 0;
				int tar_height = 0;
				Bitmap bmp = b;
				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				// The source is wider than the requested ratio, so the full height is kept and the
				// width is trimmed equally on both sides. Example: 1000x500 with a 400x300 request
				// gives tar_width=400*500/300=666 and x=(1000-666)/2=167.
				if (source_width * req_height / req_width > source_height) {
					tar_height = source_height;
					tar_width = req_width * source_height / req_height;
					x = (source_width - tar_width) / 2;
				} else {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				}
				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			} else {
				if (ori_height > req_height) {
					options.inSampleSize = ori_height / req_height;
				}
				int x = 0, y = 0, tar_height = 0, tar_width = 0;
				Bitmap bmp = b;
				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				// The source is taller than the requested ratio, so the full width is kept and the
				// height is trimmed. Example: 600x1200 with a 300x400 request gives
				// tar_height=400*600/300=800 and y=200.
				if (source_height * req_width / req_height > source_width) {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				} else {
					tar_width = req_width * source_height / req_height;
					tar_height = source_height;
					x = (source_width - tar_width) / 2;
				}
				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Center-crops like decode_pic_1, but uses the height-based comparison for every request
	 * shape. Since both comparisons test the same aspect ratios, the crop differs only by integer
	 * rounding.
	 */
	public static Bitmap decode_pic(Bitmap b, int req_width, int req_height) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			int outWidth = options.outWidth;
			int ori_height = options.outHeight;
			options.inJustDecodeBounds = false;
			if (ori_height > req_height) {
				options.inSampleSize = ori_height / req_height;
			}
			int x = 0, y = 0, tar_height = 0, tar_width = 0;
			Bitmap bmp = b;
			int source_width = bmp.getWidth();
			int source_height = bmp.getHeight();
			if (source_height * req_width / req_height > source_width) {
				tar_width = source_width;
				tar_height = req_height * source_width / req_width;
				y = (source_height - tar_height) / 2;
			} else {
				tar_width = req_width * source_height / req_height;
				tar_height = source_height;
				x = (source_width - tar_width) / 2;
			}
			System.out.println("2decode_pic" + x);
			System.out.println("2decode_pic" + y);
			System.out.println("2decode_pic" + tar_width);
			System.out.println("2decode_pic" + tar_height);
			try {
				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError it asks for garbage collection and finalization, then
				// retries until allocation succeeds. A second OutOfMemoryError inside this loop is
				// an Error, not an Exception, so it escapes the outer catch and reaches the
				// caller.
				while (bitmap == null) {
					// 垃圾回收
					System.gc();
					System.runFinalization();
					// 放入循环中进行再次尝试，如果仍然出错则抛出
					bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
				}
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes a file, center-crops it to the requested ratio, then masks it with a rounded
	 * rectangle whose corner radius is half the width. The result is a circle when the crop is
	 * square. The SoftReference lets the collector clear the bitmap, so callers must check get()
	 * for null.
	 */
	public static SoftReference<Bitmap> decode_avatar_to_circle(String pic_url, int req_width, int req_height) {
		SoftReference<Bitmap> pic_cache = null;
		Bitmap bitmap = null;

		try {
			// Any failure after this point, including a null decode reaching bitmap.getWidth(),
			// returns this reference, whose referent is null.
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic_url, options);
			int ori_width = options.outWidth;
			int ori_height = options.outHeight;

			options.inJustDecodeBounds = false;

			if (req_width > req_height) {
				if (ori_width > req_width) {
					// Plain integer ratio of the larger requested side. Example: a 2000-wide
					// source with a 300x200 request gives 6. The decoder then works on a
					// power-of-two factor it derives from that value.
					options.inSampleSize = ori_width / req_width;
				}
				Bitmap bmp = BitmapFactory.decodeFile(pic_url, options);

				int x = 0;
				int y = 0;
				int tar_width = 0;
				int tar_height = 0;
				if (bmp != null) {
					int source_width = bmp.getWidth();
					int source_height = bmp.getHeight();
					if (source_width * req_height / req_width > source_height) {
						tar_height = source_height;
						tar_width = req_width * source_height / req_height;
						x = (source_width - tar_width) / 2;
					} else {
						tar_width = source_width;
						tar_height = req_height * source_width / req_width;
						y = (source_height - tar_height) / 2;
					}
					bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
				}
			} else {
				System.out.println("+++req_width <= req_height+++");
				if (ori_height > req_height) {
					options.inSampleSize = ori_height / req_height;
				}
				Bitmap bmp = BitmapFactory.decodeFile(pic_url, options);

				if (bmp != null) {
					int source_width = bmp.getWidth();
					int source_height = bmp.getHeight();
					int x = 0, y = 0, tar_height = 0, tar_width = 0;

					if (source_height * req_width / req_height > source_width) {
						tar_width = source_width;
						tar_height = req_height * source_width / req_width;
						y = (source_height - tar_height) / 2;
					} else {
						tar_width = req_width * source_height / req_height;
						tar_height = source_height;
						x = (source_width - tar_width) / 2;
					}

					bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
				}
			}
			// ARGB_8888 keeps an alpha channel, so the corners outside the mask can stay
			// transparent.
			final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);

			// Only this color's full alpha matters; SRC_IN takes color from the bitmap and
			// coverage from this shape.
			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			// The width is halved as an integer before conversion, so an odd width loses half a
			// pixel of radius.
			final float roundPx = bitmap.getWidth() / 2;

			paint.setAntiAlias(true);
			// Clears the canvas to fully transparent; the mask and the SRC_IN step then leave the
			// corners empty.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			bitmap = output;
			pic_cache = new SoftReference<Bitmap>(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pic_cache;
	}

	/**
	 * Decodes and center-crops a file like decode_avatar, but samples one step harder. Example: a
	 * 1000-tall source with a 200x400 request gives 1000/400+1=3. A failed decode leads to a
	 * caught exception and an empty reference.
	 */
	public static SoftReference<Bitmap> decode_pic(String pic_url, int req_width, int req_height) {
		SoftReference<Bitmap> pic_cache = null;
		Bitmap bitmap;
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic_url, options);
			int ori_width = options.outWidth;
			int ori_height = options.outHeight;
			options.inJustDecodeBounds = false;
			if (req_width > req_height) {
				if (ori_width > req_width) {
					options.inSampleSize = ori_width / req_width + 1;
				}
				Bitmap bmp = BitmapFactory.decodeFile(pic_url, options);
				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				int x = 0, y = 0, tar_height = 0, tar_width = 0;
				if (source_width * req_height / req_width > source_height) {
					tar_height = source_height;
					tar_width = req_width * source_height / req_height;
					x = (source_width - tar_width) / 2;
				} else {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				}

				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			} else {
				if (ori_height > req_height) {
					options.inSampleSize = ori_height / req_height;
					options.inSampleSize++;
				}
				Bitmap bmp = BitmapFactory.decodeFile(pic_url, options);
				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				int x = 0, y = 0, tar_height = 0, tar_width = 0;

				if (source_height * req_width / req_height > source_width) {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				} else {
					tar_width = req_width * source_height / req_height;
					tar_height = source_height;
					x = (source_width - tar_width) / 2;
				}

				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			}

			pic_cache = new SoftReference<Bitmap>(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pic_cache;
	}

	/* 拍照后对图片文件进行压缩操作 */
	public static void compressPicture_Take(final String tar_path, final String ori_path) {

		// Same pipeline as compressPicture_Pick_uri_string, but writes with quality 60 instead of
		// 80.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(ori_path, opts);
			opts.inSampleSize = calculateInSampleSize(opts.outWidth,
					opts.outHeight, 480, 800);
			int rotateDegree = readPictureDegree(ori_path);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(ori_path, opts);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			FileOutputStream fos = new FileOutputStream(tar_path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 when the source fits inside the request on both sides. Otherwise it returns the
	 * larger of the two rounded side ratios. Because of rounding, a side can stay up to about 1.5
	 * times the request. Example: 1000x900 against 480x800 gives round(1.125)=1 and round(2.08)=2,
	 * so the result is 2.
	 */
	private static int calculateInSampleSize(int oriWidth, int oriHeight,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (oriHeight > reqHeight || oriWidth > reqWidth) {
			final int heightRatio = Math.round((float) oriHeight
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) oriWidth
					/ (float) reqWidth);
			if (heightRatio > widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}
		return inSampleSize;
	}

	public static void compressPicture_Pick_uri(final Context context,
			final String tar_path, final Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A content-resolver stream is read once and then consumed, so each pass below opens
			// the URI again.
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = calculateInSampleSize(opts.outWidth,
					opts.outHeight, 480, 800);
			in = context.getContentResolver().openInputStream(uri);
			// Reads EXIF from its own stream, before the pixel decode, for the same reason as the
			// file variant: the output JPEG keeps no tag.
			int rotateDegree = readPictureDegree(new ExifInterface(in));
			in.close();
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			opts.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// The matrix is applied even at 0 degrees, so the bitmap is still passed through
			// createBitmap.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			FileOutputStream fos = new FileOutputStream(tar_path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies bytes in 1 KB chunks from oldPath to newPath, creating or truncating newPath; errors
	 * are only printed.
	 */
	public static void saveFile(String oldPath, String newPath) {
		File newfile = new File(newPath);
		int c;
		try {
			FileInputStream inStream = new FileInputStream(oldPath); // 读入原文件
			FileOutputStream fs = new FileOutputStream(newfile);
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream and otherwise the byte count to write, which may be
			// less than 1024.
			while ((c = inStream.read(buffer)) != -1) {
				fs.write(buffer, 0, c); // 将内容写到新文件当中
			}
			inStream.close();
			fs.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes and center-crops a file like decode_pic(String), but uses the plain ratio without
	 * the +1.
	 */
	public static SoftReference<Bitmap> decode_avatar(String pic_url, int req_width, int req_height) {
		SoftReference<Bitmap> pic_cache = null;
		Bitmap bitmap = null;
		System.out.println("+++pic_url==" + pic_url);
		System.out.println("+++req_width==" + req_width);
		System.out.println("+++req_height==" + req_height);
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pic_url, options);
			int ori_width = options.outWidth;
			int ori_height = options.outHeight;
			System.out.println("+++ori_width==" + ori_width);
			System.out.println("+++ori_height==" + ori_height);
			options.inJustDecodeBounds = false;

			if (req_width > req_height) {
				if (ori_width > req_width) {
					options.inSampleSize = ori_width / req_width;
				}
				Bitmap bmp = null;
				// The file is decoded twice: once to test for null and once to keep. If the first
				// decode is null, bmp stays null, and the next line throws into the catch, which
				// returns an empty reference.
				if (BitmapFactory.decodeFile(pic_url, options) != null) bmp = BitmapFactory.decodeFile(pic_url, options);

				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				int x = 0, y = 0, tar_height = 0, tar_width = 0;
				if (source_width * req_height / req_width > source_height) {
					tar_height = source_height;
					tar_width = req_width * source_height / req_height;
					x = (source_width - tar_width) / 2;
				} else {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				}

				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			} else {
				System.out.println("+++req_width <= req_height+++");
				if (ori_height > req_height) {
					options.inSampleSize = ori_height / req_height;
				}
				Bitmap bmp = null;
				if (BitmapFactory.decodeFile(pic_url, options) != null) bmp = BitmapFactory.decodeFile(pic_url, options);

				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				int x = 0, y = 0, tar_height = 0, tar_width = 0;
				System.out.println("+++source_width==" + source_width);
				System.out.println("+++source_height==" + source_height);
				if (source_height * req_width / req_height > source_width) {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				} else {
					tar_width = req_width * source_height / req_height;
					tar_height = source_height;
					x = (source_width - tar_width) / 2;
				}
				System.out.println("+++tar_width==" + tar_width);
				System.out.println("+++tar_height==" + tar_height);
				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			}

			pic_cache = new SoftReference<Bitmap>(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pic_cache;
	}

	/**
	 * 按文件大小对图片进行采样缩小，并按拍摄方向旋转
	 *
	 * @param imgFile    原图
	 * @param targeWidth 未使用
	 * @param targeHeigh 未使用
	 */
	public static Bitmap fitSizePic(File imgFile, int targeWidth, int targeHeigh) {
		// The sample factor comes from the file's byte length, not from its pixel dimensions.
		// Examples: 300,000 bytes gives 2, 3,000,000 gives 3, and more than 10,240,000 gives 6.
		Bitmap resizeBmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (imgFile.length() < 254800) {
			opts.inSampleSize = 1;
		} else if (imgFile.length() >= 254800 && imgFile.length() < 409600) {
			opts.inSampleSize = 2;
		} else if (imgFile.length() >= 409600 && imgFile.length() < 614400) {
			opts.inSampleSize = 2;
		} else if (imgFile.length() >= 614400 && imgFile.length() < 819200) {
			opts.inSampleSize = 2;
		} else if (imgFile.length() >= 819200 && imgFile.length() < 1024000) {
			opts.inSampleSize = 2;
		} else if (imgFile.length() >= 1024000 && imgFile.length() < 2048000) {
			opts.inSampleSize = 3;
		} else if (imgFile.length() > 2048000 && imgFile.length() < 4096000) {
			opts.inSampleSize = 3;
		} else if (imgFile.length() >= 4096000 && imgFile.length() < 6144000) {
			opts.inSampleSize = 4;
		} else if (imgFile.length() >= 6144000 && imgFile.length() < 8192000) {
			opts.inSampleSize = 4;
		} else if (imgFile.length() >= 8192000 && imgFile.length() < 10240000) {
			opts.inSampleSize = 5;
		} else {
			opts.inSampleSize = 6;
		}
		int rotateDegree = 0;
		try {
			// If EXIF cannot be read, the degree stays 0 and the image is returned as stored.
			rotateDegree = readPictureDegree(imgFile.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rotateDegree == 0) {
			resizeBmp = BitmapFactory.decodeFile(imgFile.getPath(), opts);
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath(), opts);
			// filter is false here, so the rotation uses no smoothing, unlike the other rotations
			// in this class.
			resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		}
		return resizeBmp;
	}

	public static void progressAfterSeletPhoto(String imagePath,
			String tempFilePath) {
		Bitmap resizeBitmap = null;
		try {
			File imgFile = new File(imagePath);
			// The request sizes are passed as 0 because fitSizePic chooses its factor from file
			// size alone.
			resizeBitmap = fitSizePic(imgFile, 0, 0);

			// Makes sure the avatar cache directory exists before tempFilePath is written; the
			// method does not check that tempFilePath lies inside it.
			File destDir = new File(DataCacheOnLocal.DIRECTORY_MY_AVATAR);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			File file = new File(tempFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// A null result from fitSizePic throws here and is caught, leaving the file empty or
			// unchanged.
			resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Recycles in finally because the bitmap never leaves this method, whether or not
			// writing succeeded.
			if (resizeBitmap != null && !resizeBitmap.isRecycled()) {
				resizeBitmap.recycle();
			}
		}
	}

	/**
	 * Overwrites the photo at tempFilePath in place: fixed 1/4 sampling, EXIF rotation baked in,
	 * quality 80. A second call shrinks it again but finds no orientation tag, so it does not
	 * rotate again.
	 */
	public static void progressAfterTakenPicture(String tempFilePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 4;
		Bitmap bitmap;
		try {
			// The orientation must be read before the file is overwritten, because the rewrite
			// removes the tag.
			int rotateDegree = readPictureDegree(tempFilePath);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			bitmap = BitmapFactory.decodeFile(tempFilePath, opts);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			// Opening the output truncates the source, which is safe only because the pixels are
			// already in memory.
			FileOutputStream fos = new FileOutputStream(tempFilePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取照片旋转方向
	 */
	private static int readPictureDegree(String tempFilePath) throws IOException {
		// Throws IOException when the file cannot be opened, so callers either declare it or catch
		// it.
		return readPictureDegree(new ExifInterface(tempFilePath));
	}

	/**
	 * Only the three pure rotation tags give non-zero degrees; missing tags, flips and transposes
	 * give 0.
	 */
	private static int readPictureDegree(ExifInterface exifInterface) {
		int rotateDegree = 0;
		int orientation = exifInterface.getAttributeInt(
				ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotateDegree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotateDegree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotateDegree = 270;
				break;
			default:
				break;
		}
		return rotateDegree;
	}

	/**
	 * Scales each axis on its own to exactly w x h, so the aspect ratio changes when the two
	 * factors differ. Example: 200x100 to 100x100 uses factors 0.5 and 1.0.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = (float) w / width;
		float scaleHeight = (float) h / height;
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	/**
	 * Does what decode_avatar does for a content URI. It opens the stream twice, once for bounds
	 * and once for pixels. The landscape branch uses the plain ratio; the portrait branch adds
	 * one, like decode_pic(String). A null decode throws into the catch, giving an empty
	 * reference.
	 */
	public static SoftReference<Bitmap> decode_pic_uri(Context context, Uri uri, int req_width, int req_height) {
		SoftReference<Bitmap> pic_cache = null;
		Bitmap bitmap = null;
		System.out.println("+++pic_url==" + uri.toString());
		System.out.println("+++req_width==" + req_width);
		System.out.println("+++req_height==" + req_height);
		try {
			pic_cache = new SoftReference<Bitmap>(null);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int ori_width = options.outWidth;
			int ori_height = options.outHeight;
			System.out.println("+++ori_width==" + ori_width);
			System.out.println("+++ori_height==" + ori_height);
			options.inJustDecodeBounds = false;

			if (req_width > req_height) {
				if (ori_width > req_width) {
					options.inSampleSize = ori_width / req_width;
				}
				in = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();

				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				int x = 0, y = 0, tar_height = 0, tar_width = 0;
				if (source_width * req_height / req_width > source_height) {
					tar_height = source_height;
					tar_width = req_width * source_height / req_height;
					x = (source_width - tar_width) / 2;
				} else {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				}

				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			} else {
				System.out.println("+++req_width <= req_height+++");
				if (ori_height > req_height) {
					options.inSampleSize = ori_height / req_height;
					// Example: a 1600-tall source with a 300x400 request gives 1600/400+1=5.
					options.inSampleSize++;
				}
				in = context.getContentResolver().openInputStream(uri);
				Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
				in.close();

				int source_width = bmp.getWidth();
				int source_height = bmp.getHeight();
				int x = 0, y = 0, tar_height = 0, tar_width = 0;
				System.out.println("+++source_width==" + source_width);
				System.out.println("+++source_height==" + source_height);
				if (source_height * req_width / req_height > source_width) {
					tar_width = source_width;
					tar_height = req_height * source_width / req_width;
					y = (source_height - tar_height) / 2;
				} else {
					tar_width = req_width * source_height / req_height;
					tar_height = source_height;
					x = (source_width - tar_width) / 2;
				}
				System.out.println("+++tar_width==" + tar_width);
				System.out.println("+++tar_height==" + tar_height);
				bitmap = Bitmap.createBitmap(bmp, x, y, tar_width, tar_height);
			}
			pic_cache = new SoftReference<Bitmap>(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pic_cache;
	}
}
