/*
 * Saves a bitmap as a named PNG inside a directory, and resizes a bitmap to an exact width and
 * height.
 */
package com.ao.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

    /**
     * 保存图片到SD卡：path/photoName.png
     *
     * @param photoBitmap
     * @param path
     * @param photoName
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        File dir = new File(path);
        // Creates any missing parent directories first, so the output stream can open the file.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The ".png" suffix is added here, so callers pass the bare name. An existing file with
        // that name is overwritten.
        File photoFile = new File(path, photoName + ".png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缩放图片到指定宽高
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Scales each axis on its own, so the aspect ratio isn't kept. For example, 200x100 to
        // 100x100 uses 0.5 across and 1.0 down.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The last argument turns on filtering for a smoother result when scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
