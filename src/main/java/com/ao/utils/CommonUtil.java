package com.ao.utils;

import android.os.Environment;

/**
 * 用来判断设备是否处于某种状态（比如sd卡是否存在）
 */
public class CommonUtil {


    /**
     * 检测Sdcard是否存在
     *
     * @return
     */
    public static boolean hasSDCard() {
        // A card mounted read-only reports a different state, so this returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * get the application can use maxMemory
     *
     * @return the max memory
     */
    public static long getMaxMemory() {
        // maxMemory() is in bytes, so this is KB: 268435456 bytes gives 262144.
        return Runtime.getRuntime().maxMemory() / 1024;
    }
}
