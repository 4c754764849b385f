/*
 * Formatting and conversion helpers used across the app. They cover unit conversion, rounding,
 * blank-text checks that treat the literal "null" as empty, number extraction and parsing,
 * score-to-level grading, duration, percentage, badge and file-size text, image loading through
 * Universal Image Loader, animation frame recycling, storage and phone-number checks, and
 * push-token lookup from the Umeng PushAgent. The only shared mutable state is lastCallTime, which
 * isIntervalElapsed updates on every call. The parse helpers and formatPercent return fallback
 * values instead of throwing on unparsable input.
 */
package com.js.teacher.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 格式化 常用Util
 */
public class FormatUtil {

    /**
     * 上次调用时间
     */
    private static long lastCallTime = 0;

    /**
     * 将dp转为像素
     *
     * @param context 上下文
     * @param dpValue 数值
     */
    public static float dpToPx(Context context, float dpValue) {
        // Multiplies by ViewUtils.getScale(); the context argument is not used. If getScale
        // returns 2.0, 16 becomes 32.
        return dpValue * ViewUtils.getScale();
    }

    /**
     * 将像素转为dp
     *
     * @param pxValue 数值
     */
    public static float pxToDp(float pxValue) {
        return (float) (pxValue * ViewUtils.getScale() + 0.5);
    }

    /**
     * RoundHalfUP. 四舍五入
     *
     * @param num 数值(float)
     * @return 四舍五入后的数值(int)
     */
    public static int roundToInt(float num) {
        // Math.round(float) rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives
        // -2.
        float lResult = Math.round(num);
        return (int) lResult;
    }

    /**
     * 检测String是否为空不存在<br>
     * : 判断String是否为Null/Null/空字符串<br>
     * : 字符串为：Null/null/空字符串时，返回true
     *
     * @param str 字符串(String)
     * @return 是否为Null(Boolean)
     */
    public static boolean isBlankText(String str) {
        if (str == null) {
            return true;// 是否为Null
        }
        // Upper-casing makes "null", "Null" and "NULL" all count as blank. Whitespace-only strings
        // such as " " do not.
        if (!isEqual(str.toUpperCase(), "NULL")) {
            return str.isEmpty();// 是否为空字符串
        } else {
            return true;// 是否为Null
        }
    }

    /**
     * 比较两个String是否相同
     *
     * @param str1 字符串(String)
     * @param str2 字符串(String)
     * @return 是否相同(Boolean)
     */
    public static boolean isEqual(String str1, String str2) {
        if (str1 == null) {
            return false;
        }
        // Case-sensitive. A null first argument is never equal, not even to a null second
        // argument.
        return str1.equals(str2);
    }

    /**
     * 提取字符串中的第一串数字<br>
     * : 默认如果没有找到数字则返回"0"
     *
     * @return String 是字符串中的第一串数字 <br>
     * @param str :字符串（String）
     */
    public static String extractFirstNumber(String str) {
        // The pattern is compiled on every call. Example: "abc12de345" gives "12". A null str
        // throws NullPointerException from matcher.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return m.group(0);
        } else {
            return "0";
        }
    }

    /**
     * 将数值字符串乘以倍数后四舍五入
     *
     * @return String 四舍五入后的结果<br>
     */
    public static String multiplyRounded(String d, int multi) {
        // Example: "1.25" with multi 10 gives 12.5, which Math.round turns into 13, so the result
        // is "13". Null or non-numeric input throws from parseDouble.
        return "" + Math.round(Double.parseDouble(d) * multi);
    }


    /**
     * 求多个数的平均分级（平均等级指数）
     *
     * @param arrayList 等级数值内容带小数点
     * @return int 返回平均级别（RoundHalfUp）
     */
    public static int averageLevel(ArrayList<Float> arrayList) {
        float total = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            total += arrayList.get(i);
        }
        // The mean is rounded before grading. {85.4, 86.8} sums to 172.2 and averages 86.1, which
        // rounds to 86 and scoreToLevel maps to 5. An empty list gives NaN, Math.round(NaN) is 0,
        // so the level is 1.
        float averageValue = Math.round(total / arrayList.size());
        return scoreToLevel(averageValue);
    }


    /**
     * 是否超过指定时间
     *
     * @param seconds 超过X毫秒(ms)
     * @return 返回值
     */
    public static Boolean isIntervalElapsed(long seconds) {
        // Uses wall-clock milliseconds, so the threshold argument is in milliseconds and changing
        // the device clock shifts the result.
        long elapsedRealtime = System.currentTimeMillis();
        // The first call in the process always returns true, since lastCallTime starts at 0.
        if (elapsedRealtime - lastCallTime > seconds) {
            lastCallTime = elapsedRealtime;
            return true;
        }
        // The timestamp is updated on false too. With a 500 ms threshold, calls at t, t+300 and
        // t+700 return true, false, false, because each gap is measured from the previous call.
        lastCallTime = elapsedRealtime;
        return false;
    }


    /**
     * 获取PushToken<br>
     * : 至少尝试三次<br>
     *
     * @param index 尝试次数
     * @return 获取到的token
     */
    public static String getPushToken(Context context, int index) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // 最少尝试次数
        int times = 3;
        // 是否尝试次数设置合理
        if (index >= times) {
            // At least three attempts are made; a larger index raises the count. The loop retries
            // immediately, with no wait between attempts.
            times = index;
        }
        // 多次尝试获取
        String device_token = null;
        for (int i = 0; i < times; i++) {

            device_token = mPushAgent.getRegistrationId();
            if (!isBlankText(device_token)) {
                break;
            }
        }
        // 获取失败时返回"null"
        String deviceToken = isBlankText(device_token) ? "null" : device_token;
        return deviceToken;
    }

    /**
     * 格式化 时长字符串
     *
     * @param timeLong 时长
     */
    public static String formatDuration(Object timeLong) {
        String res = null;

        try {
            long time = 0l;
            if (timeLong instanceof String) {
                // String input may contain a decimal, and the cast truncates toward zero, so
                // "90500.9" becomes 90500.
                time = (long) Double.parseDouble((String) timeLong);
            } else if (timeLong instanceof Long) {
                // Only Long is accepted here; Integer and other Number types fall through to the
                // placeholder branch.
                time = (Long) timeLong;
            } else if (timeLong instanceof Double) {
                time = ((Double) timeLong).longValue();
            } else if (timeLong instanceof Float) {
                time = ((Float) timeLong).longValue();
            } else {
                LogUtil.logTagged("NumberFormatException", "****NumberFormatException");
                return "**小时**分";
            }

            // time is in milliseconds. 3,725,000 ms gives hour 1, minute 2, second 5, shown as
            // hours and minutes. 125,000 ms gives 2 minutes and 5 seconds.
            long hour = time / (1000 * 60 * 60);
            long minute = (time - (1000 * 60 * 60) * hour) / (1000 * 60);
            long second = (time - (1000 * 60 * 60) * hour - (1000 * 60) * minute) / 1000;
            if (hour > 0) {
                res = hour + "小时" + minute + "分钟";
            } else if (minute > 0) {
                res = minute + "分钟" + second + "秒";
            } else if (second > 0) {
                res = second + "秒";
            } else if (second == 0) {
                res = second + "秒";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            res = "**小时**分";
        }

        // Stays null only for negative durations, since every non-negative time matches one
        // branch.
        return res;

    }


    /**
     * 计算分数所处的级别
     *
     * @param score 分数
     * @return 级别
     */
    public static int scoreToLevel(float score) {
        int result;
        // 86 to 100 maps to 5, 76 to under 86 to 4, 60 to under 76 to 3, and 31 to under 60 to 2.
        // Anything else, including scores above 100, below 31 or NaN, maps to 1; for example 30.5
        // gives 1.
        if (score >= 86 && score <= 100) {
            result = 5;
        } else if (score >= 76 && score < 86) {
            result = 4;
        } else if (score >= 60 && score < 76) {
            result = 3;
        } else if (score >= 31 && score < 60) {
            result = 2;
        } else {
            result = 1;
        }
        return result;
    }


    /**
     * 格式角标数
     *
     * @param badgeCount 角标数
     * @return 结果
     */
    public static String formatBadgeCount(int badgeCount) {
        // Counts of 100 and above collapse to "99+". Negative counts are printed as they are.
        if (badgeCount < 100) {
            return String.valueOf(badgeCount);
        } else {
            return "99+";
        }
    }

    /**
     * 格式化时间并且，返回一个“yyyy-MM-dd HH:mm:ss”格式的时间
     *
     * @param cal 时间
     * @return 结果
     */
    public static String formatDateTime(Calendar cal) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    /**
     * 回收图片
     *
     * @param animation
     */
    public static void recycleAnimation(AnimationDrawable animation) {
        if (animation != null) {
            Drawable drawable;
            BitmapDrawable bmpd;
            animation.stop();
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                drawable = animation.getFrame(i);
                if (drawable instanceof BitmapDrawable) {
                    bmpd = (BitmapDrawable) drawable;
                    // A recycled bitmap can no longer be drawn, so this animation and any drawable
                    // sharing these bitmaps are unusable afterwards. Frames that are not
                    // BitmapDrawable only lose their callback.
                    bmpd.getBitmap().recycle();
                }
                // Clearing the callbacks drops the references from the frames and the animation
                // back to the view they were attached to.
                drawable.setCallback(null);
            }
            animation.setCallback(null);
        }
    }

    /**
     * 赋值图片
     *
     * @param imageUrl
     * @param imageView
     * @param imageLoader
     */
    public static void displayImage(String imageUrl, ImageView imageView, ImageLoader imageLoader, int redId) {
        // The same resource redId is shown while loading, for an empty URL and on failure. RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha channel. Images are
        // kept in both the memory and disk caches.
        imageLoader.displayImage(imageUrl, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(redId)
                .showImageForEmptyUri(redId)
                .showImageOnFail(redId)
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build());
    }

    /**
     * 赋值图片
     *
     * @param imageUrl
     * @param imageView
     * @param imageLoader
     */
    public static void displayImageWithMode(String imageUrl, ImageView imageView, ImageLoader imageLoader, int redId, int mode) {
        // Uses the same options as displayImage, except ImageScaleType.NONE, which decodes the
        // image without downscaling.
        imageLoader.displayImage(imageUrl, imageView, new DisplayImageOptions.Builder()
                .showImageOnLoading(redId)
                .showImageForEmptyUri(redId)
                .showImageOnFail(redId)
                .delayBeforeLoading(0)
                .imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build());
    }

    /**
     * 判断是否安装了sd卡
     *
     * @return 状态
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断号码是否为合法的手机号
     *
     * @param phoneNum :手机号码
     * @return 验证结果
     */
    public static boolean isValidPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        // matches must cover the whole string: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
        // digits, 11 in all. A 10- or 12-digit string never matches.
        return phoneNum.matches("[1][345789]\\d{9}");
    }

    /**
     * 将String转int
     *
     * @param str String
     * @return int型
     */
    public static int parseIntSafe(String str) {
        // -1 is returned both for unparsable input, including null, and for a real "-1";
        // parseFloatSafe below has the same overlap.
        int pos = -1;
        try {
            pos = Integer.parseInt(str);
        } catch (Exception e) {
            LogUtil.log(":Exception:e:" + e.toString());
        }
        return pos;
    }

    /**
     * 将String转Float
     *
     * @param str String
     * @return float型
     */
    public static float parseFloatSafe(String str) {
        float pos = -1f;
        try {
            pos = Float.parseFloat(str);
        } catch (Exception e) {
            LogUtil.log(":Exception:e:" + e.toString());
        }
        return pos;
    }

    /**
     * 格式化百分率
     *
     * @param percent :比例
     * @return String 保留小数点后0位并且加上%
     */
    public static String formatPercent(String percent) {
        // Blank input, including the text "null", becomes 0. Example: "0.456" times 100 is 45.6,
        // which rounds to 46 and gives "46%". Unparsable text also gives "0%".
        String p = isBlankText(percent) ? "0" : percent;

        long num = 0;
        try {
            num = Math.round(Double.parseDouble(p) * 100);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder strValue = new StringBuilder();
        strValue.append(num).append("%");
        return strValue.toString();
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize 文件大小 单位制：byte
     * @return 结果
     */

    public static String formatFileSize(long fileSize) {
        // Uses binary units and the default locale. 5,242,880 bytes gives "5.0 MB". 157,286,400
        // bytes gives 150, which is above 100, so it prints "150 MB" with no decimal.
        long ONE_MB = 1024L * 1024;
        long ONE_GB = 1024L * ONE_MB;
        if (fileSize >= ONE_GB) {
            // 1Gb 以上
            return String.format("%.1f GB", fileSize / (float) ONE_GB);
        } else if (fileSize >= ONE_MB) {
            // 1Mb - 1Gb
            float f = fileSize / (float) ONE_MB;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (fileSize >= 1024) {
            // 1Kb - 1Mb
            float f = fileSize / 1024f;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            // 1b - 1Kb
            return String.format("%d B", fileSize);
        }
    }


}
