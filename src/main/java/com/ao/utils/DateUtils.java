package com.ao.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 显示相对时间：刚刚、N分钟前、N小时前(今天)、昨天，更早的显示日期
     *
     * @param messageDate
     * @return
     */
    public static String getTimestampString(Date messageDate) {
        long delta = System.currentTimeMillis() - messageDate.getTime();
        if (delta < 60 * 1000L) {
            return "刚刚";
        }
        if (delta < 60 * 60 * 1000L) {
            return delta / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (messageDate.getTime() >= today.getTimeInMillis()) {
            return delta / (60 * 60 * 1000L) + "小时前";
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (messageDate.getTime() >= today.getTimeInMillis()) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(messageDate);
    }
}
