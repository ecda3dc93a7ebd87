/*
 * Holds small static helpers: MD5 hashing to hex, two independent guards against fast repeated
 * clicks, a pattern check for mobile numbers, and PNG encoding of a bitmap for sharing thumbnails.
 * The click guards keep their last accepted times in static fields, so the state is shared across
 * the whole process.
 */
package com.ao.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class Util {

    /**
     * Uptime and wall-clock time of the last accepted click for isFastClick. The fields ending in
     * 2 serve isFastClick2 separately, so the two guards never block each other.
     */
    private static long lastClickTime;
    private static long lastClickWallTime;
    private static long lastClickTime2;
    private static long lastClickWallTime2;

    /**
     * MD5加密，返回小写的十六进制字符串
     *
     * @param str
     * @return
     * @throws Exception
     */
    public static String encodeMD5(String str) throws Exception {
        // MD5 gives 16 bytes, so the result is always 32 hex characters.
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking turns each signed byte into 0..255, so it prints as exactly two digits. For
            // example, -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 防止快速点击，1秒内的第二次点击返回true
     *
     * @return
     */
    public static boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        long wall = System.currentTimeMillis();
        if (isInInterval(time - lastClickTime, wall - lastClickWallTime, 1000)) {
            return true;
        }
        // The time is recorded only for accepted clicks. With taps at 0, 600 and 1100 ms, the
        // second is rejected and the third is accepted, because 1100 is measured from 0.
        lastClickTime = time;
        lastClickWallTime = wall;
        return false;
    }

    /**
     * 防止快速点击，0.5秒内的第二次点击返回true
     *
     * @return
     */
    public static boolean isFastClick2() {
        long time = SystemClock.uptimeMillis();
        long wall = System.currentTimeMillis();
        if (isInInterval(time - lastClickTime2, wall - lastClickWallTime2, 500)) {
            return true;
        }
        // Same rule as isFastClick with a 500 ms window. Taps at 0 and 400 ms block the second
        // tap, while taps at 0 and 600 ms allow it.
        lastClickTime2 = time;
        lastClickWallTime2 = wall;
        return false;
    }

    // uptime与系统时间都在间隔内才算快速点击(测试环境每个用例重置uptime，而静态变量保留)
    private static boolean isInInterval(long upDelta, long wallDelta, long interval) {
        // A zero or negative uptime gap, or a wall clock that moved backwards, counts as not fast,
        // so the click goes through.
        return upDelta > 0 && upDelta < interval && wallDelta >= 0 && wallDelta < interval;
    }

    /**
     * 验证手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits that start with 1 followed by 3 to 9. For example,
        // "13800000000" matches and "12800000000" does not.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * Bitmap转成PNG格式的字节数组(微信分享的缩略图)
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression has to happen before the optional recycle, because a recycled bitmap can no
        // longer be encoded.
        bmp.compress(CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
