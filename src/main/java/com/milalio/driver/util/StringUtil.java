package com.milalio.driver.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.milalio.driver.constant.ConstantValues;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // Trims first, so null, "" and "   " all count as empty.
        return str == null ? true : TextUtils.isEmpty(str.trim());
    }

    public static int toInt(String str, int defValue) {
        try {
            // Any failure, including null or "12.5", returns defValue, so callers cannot tell an
            // input of defValue from a bad one.
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Object转int
     * @param obj
     */
    public static int toInt(Object obj) {
        if (obj != null) {
            // Goes through toString, so an Integer 7 or the String "7" both give 7; null or
            // non-numeric text gives -1.
            return toInt(obj.toString(), -1);
        }
        return -1;
    }

    /**
     * @param str
     * @param defValue
     * @return double
     */
    public static double toDouble(String str, int defValue) {
        // The int default widens to double, so a default of 0 becomes 0.0.
        double result = defValue;
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            result = defValue;
        }
        return result;
    }

    /**
     * @param str
     */
    public static long toLong(String str) {
        // -1 marks null or non-numeric input, and a real "-1" gives the same value.
        long result = -1;
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * 格式化距离（公里）
     *
     * @param distance
     */
    public static String calculateDistanceStr(String distance) {
        DecimalFormat decilFormat = new DecimalFormat("0.0");
        // Example: "3.46" formats as "3.5km"; text that does not parse formats as "0.0km".
        return decilFormat.format(toDouble(distance, 0)) + "km";
    }

    /**
     * 计算当前位置到指定点的距离
     *
     * @param bookLat
     * @param bookLon
     */
    public static String calculateDistanceStr(String bookLat, String bookLon) {
        DecimalFormat decilFormat = new DecimalFormat("0.0");
        // DistanceUtil returns metres, so dividing by 1000 gives kilometres: 1234.5 m becomes
        // 1.2345 and formats as "1.2" before the suffix.
        return decilFormat.format(DistanceUtil.getDistance(new LatLng(toDouble(ConstantValues.userLatitude, 0), toDouble(ConstantValues.userLongitude, 0)),
                new LatLng(toDouble(bookLat, 0), toDouble(bookLon, 0))) / 1000) + "公里";
    }

    /**
     * 计算两点距离
     */
    public static String calculateDistanceStr(String startLatitude, String startLongitude, String endLatition, String endLongitude) {
        DecimalFormat decilFormat = new DecimalFormat("0.0");
        // Unlike the other overloads this one appends no unit; the result is plain kilometres with
        // one decimal.
        return decilFormat.format(DistanceUtil.getDistance(new LatLng(toDouble(endLatition, 0), toDouble(endLongitude, 0))
                , new LatLng(toDouble(startLatitude, 0), toDouble(startLongitude, 0)))
                / 1000);
    }

    public static String calculateDistanceStr(LatLng endLatLng) {
        DecimalFormat decilFormat = new DecimalFormat("0.0");
        // No division here, so the result is metres with one decimal, such as "850.3m".
        return decilFormat.format(DistanceUtil.getDistance(new LatLng(toDouble(ConstantValues.userLatitude, 0), toDouble(ConstantValues.userLongitude, 0)), endLatLng)) + "m";
    }

    /**
     * 将Date类型转为String类型（到秒）
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToStrLong(java.util.Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * 将Date类型转为String类型（到天）
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToDateStr(java.util.Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    public static String getDateStr() {
        // The pattern ends in a space, so the returned text carries one trailing space after the
        // day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd ");
        String dateString = formatter.format(new Date());
        return dateString;
    }

    /**
     * 将time加上addMinute分钟，返回“时:分”
     *
     * @param time
     * @param addMinute
     */
    public static String addTimeResultStr(String time, String addMinute) {
        LogUtil.i("TAG", time + "," + addMinute);
        Calendar calendar = Calendar.getInstance();
        String strResult = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            calendar.setTime(formatter.parse(time));
            calendar.add(Calendar.MINUTE, Integer.parseInt(addMinute));
            // The hour is not zero-padded but the minute is: 09:55:00 plus "10" gives "10:05", and
            // 23:55:00 plus "10" rolls into the next day and gives "0:05".
            strResult = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY) + ":" + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : String.valueOf(calendar.get(Calendar.MINUTE))));
        } catch (ParseException e) {
        }
        // An unparsable time returns "" rather than throwing.
        return strResult;
    }

    /**
     * 获取两个时间间隔（分钟）
     *
     * @param fDate
     * @param oDate
     */
    public static long getTimeDiff(String fDate, String oDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff;
        long diffMinute = -1;
        try {
            // The "服务时间：" prefix is stripped from the first value only; the result is first minus
            // second, so a start 30 minutes later than the second gives 30.
            long begin = formatter.parse(fDate.replace("服务时间：", "")).getTime();
            long end = formatter.parse(oDate).getTime();
            diff = begin - end;
            // Integer division truncates toward zero, so a 90-second gap gives 1 and a gap of
            // minus 90 seconds gives -1.
            diffMinute = diff / 1000 / 60;
        } catch (ParseException e) {
        }
        return diffMinute;
    }

    /**
     * 将double转为价格字符串
     *
     * @param priceNumber
     */
    public static String toPriceStr(double priceNumber) {
        // Checks the first decimal digit: 12.0 gives "12", 12.5 gives "12.5", and 12.05 (120.5 %
        // 10 = 0.5) keeps "12.05".
        if ((priceNumber * 10) % 10 != 0) {
            return String.valueOf(priceNumber);
        } else {
            return String.valueOf((int) priceNumber);
        }
    }

    /**
     * 将秒转为分钟字符串
     *
     * @param second
     */
    public static String secondToStr(int second) {
        // Example: 3725 seconds gives temp 125, so h = 1 and d = 2, and the result is "1小时2分钟";
        // 3600 exactly takes the else branch and gives "60分钟".
        int temp = second % 3600;
        int h = 0;
        int d = 0;
        int s = 0;
        if (second > 3600) {// 大于一个小时
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }

        if (h == 0) {
            return d + "分钟";
        } else {
            if (h > 0 && d == 0) {
                return h + "小时";
            } else {
                return h + "小时" + d + "分钟";
            }
        }
    }

    public static String md5(String str) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
        byte[] source = str.getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String md5Str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte tmp[] = md.digest();
            char str1[] = new char[16 * 2];
            int k = 0;
            // MD5 digests are 16 bytes; each byte becomes two lowercase hex digits, high nibble
            // first, giving 32 characters.
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte is sign-extended before the shift, and the mask keeps only the high
                // nibble: byte 0xAB yields 'a' here and 'b' on the next line.
                str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str1[k++] = hexDigits[byte0 & 0xf];
            }
            md5Str = new String(str1);
            return md5Str;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 验证手机号码
     */
    public static boolean isValidePhone(String phone) {
        if (phone == null) {
            return false;
        }
        // Accepts 11 digits with "1" first and 3 to 8 second, such as 13812345678; spaces or a
        // leading "+86" fail.
        return phone.matches("^[1][3-8]\\d{9}$");
    }

    /**
     * 验证纯数字
     */
    public static boolean isValideNum(String num) {
        if (num == null) {
            return false;
        }
        // Requires at least one digit, so "" does not match.
        return num.matches("^\\d+$");
    }

    /**
     * 验证身份证
     */
    public static boolean isIDNum(String num) {
        if (num == null) {
            return false;
        }
        // 17 digits and a check character, a digit or X.
        return num.matches("^\\d{17}[\\dXx]$");
    }

    /**
     * 全角转换为半角
     *
     * @param input
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space, mapped to an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Characters 65281 to 65374 are the full-width forms of ASCII 33 to 126; subtracting
            // 65248 maps, for example, full-width 'Ａ' (65313) to 'A' (65).
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
