/*
 * Handles bitmap work for photos: saving as PNG, encoding JPEG bytes as Base64 for upload, reading
 * EXIF rotation and undoing it, and shrinking JPEG quality toward a size limit. The degree that
 * getBitmapDegree finds is meant to be passed to rotateBitmapByDegree.
 */
package com.ao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 保存图片(PNG)到指定的完整路径，目录不存在时创建
     *
     * @param bitmap
     * @param path
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // mkdirs does nothing when the directories already exist.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when compress or flush fails. Errors are only
        // printed, so the caller gets no signal.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片转成Base64字符串(JPEG)，用于上传
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the Base64 text on a single line with no inserted newlines.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path
     * @return
     */
    public static int getBitmapDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Normal, flipped and unknown orientations,
            // and any read error, all yield 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm
     * @param degree
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // Returns the same instance for 0, so callers must not assume they received a new bitmap.
        if (degree == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For a rotation of 90 or 270, width and height swap. For example, 400x300 becomes
        // 300x400.
        Bitmap returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        // createBitmap can hand back the source itself, so the source is recycled only when a new
        // bitmap was made. After this, the caller must not use bm again.
        if (returnBm != bm) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * 质量压缩，压到100KB以内
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division lets files up to 103423 bytes pass as 100 KB. Quality drops by 10 per
        // pass, with 10 as the floor. For example, 250 KB at 100, then 180 KB at 90, then 95 KB at
        // 80 stops the loop at 80.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // Decoding the JPEG bytes yields a new bitmap. The input bitmap is left as it was and is
        // not recycled.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
