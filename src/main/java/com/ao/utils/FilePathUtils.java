/*
 * Builds absolute path strings under the external storage root for fixed subfolders of
 * aixilian/personinfo (myhead, share, icon, bg, num and num/custom). Each method joins the storage
 * directory with a literal subpath and an optional caller-given name, logs the result at error
 * level, and returns it. No method creates directories or checks that a file exists, so callers
 * must do that themselves. CONST holds matching folder-name strings.
 */
package com.ao.utils;

import android.os.Environment;
import android.util.Log;

public class FilePathUtils {

    /**
     * Folder and file-name segments; ROOT spans two directory levels because it contains a slash.
     */
    public static class CONST {
        public static final String ROOT = "aixilian/personinfo";//根
        public static final String MYHEAD = "myhead";//我的头像
        public static final String MYSHARE = "share";//我的分享图片
        public static final String ICON = "icon";//icon
        public static final String NUM = "num";//号码
        public static final String FONT = "font";//字体
        public static final String TEMPLATE = "template";//模板
        public static final String CHARACTER = "character";//形象
        public static final String CUSTOMNUM = "custom";//自定义号码
        public static final String TITEL = "head";//头像
        public static final String BG = "bg";//本地背景
        public static final String icon = "icon";//本地icon

    }


    /**
     * 在sd卡根目录下获取myhead目录的路径
     *
     * @return
     */
    public static String getHeadFileTest() {
        // Concatenating the File returned by getExternalStorageDirectory uses its path string. The
        // trailing slash lets callers append a bare file name directly.
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/myhead/";
        Log.e("file", "got file:" + path);
        return path;
    }

    /**
     * 在sd卡根目录下获取myhead目录下的文件
     *
     * @param file
     * @return
     */
    public static String getHeadFile(String file) {
        // The name is appended unchanged, so a null argument yields a path ending in
        // "myhead/null", and subfolders such as "a/b.png" pass straight through.
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/myhead/" + file;
        Log.e("file", "got file:" + path);
        return path;
    }

    /**
     * 在主目录下获取分享图片的照片文件
     *
     * @return
     */
    public static String getSharePath() {
        // Unlike getSharePic, this always points at the single fixed file share.png.
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/share/share.png";
        Log.e("path", "got file:" + path);
        return path;
    }

    /**
     * 在主目录下获取头像的照片文件
     *
     * @return
     */
    public static String getHeadPath() {
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/myhead/head.png";
        Log.e("path", "got file:" + path);
        return path;
    }

    /**
     * 在主目录下获取icon图标的照片文件
     *
     * @return
     */
    public static String getIconPath() {
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/icon/icon.png";
        Log.e("path", "got file:" + path);
        return path;
    }

    /**
     * 在sd卡根目录下获取share目录下的图片
     *
     * @param file
     * @return
     */
    public static String getSharePic(String file) {
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/share/" + file;
        Log.e("file", "got file:" + path);
        return path;
    }

    /**
     * 到达icon文件夹下
     *
     * @param file
     * @return
     */
    public static String getIconFile(String file) {
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/icon/" + file;
        Log.e("file", "got file:" + path);
        return path;
    }

    /**
     * 到达bg文件夹下
     *
     * @param file
     * @return
     */
    public static String getBgFile(String file) {
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/bg/" + file;
        Log.e("file", "got file:" + path);
        return path;
    }


    /**
     * 在sd卡根目录下获取num目录下的文件（路径参数不需要加“/”）
     *
     * @param file
     * @return
     */
    public static String getNumFile(String file) {
        // The argument must not start with "/", or the result contains "num//".
        String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/num/" + file;
        Log.e("file", "got file:" + path);
        return path;
    }

    /**
     * 获取自定义图片的存储路径
     *
     * @param file
     * @return
     */
    public static String getCustomFile(String file) {
        // Custom images are stored inside num. For example, "a.png" becomes
        // getNumFile("custom/a.png"), which resolves to the storage root plus
        // "/aixilian/personinfo/num/custom/a.png".
        return getNumFile("custom/" + file);
    }

    public static String getCustomFile2back() {
        // Returns only the relative prefix that getCustomFile inserts, not an absolute path.
        return "custom/";
    }
}
