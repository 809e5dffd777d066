/*
 * Static helpers that format an epoch-millisecond value with a date pattern, and break a second
 * count into hour, minute and second text for display. The methods share no state, so they can be
 * called in any order.
 */
package kr.calnono.nurse.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.calnono.nurse.R;

public class DateUtil {

    /**
     * A new formatter is built on each call, using the device's default locale.
     */
    public static String getCurrentTime(long inDate, String pattern) {
        Date today = new Date(inDate);
        Locale currentLocale = Locale.getDefault();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, currentLocale);

        return formatter.format(today);
    }

    /**
     * The lang value picks the suffix style: 0 and 2 add unit words and 1 uses a colon. Any other
     * value returns an empty string. Example: 125 seconds with lang 1 gives 2 and 5, so "02:05".
     */
    public static String getSecToTimeMS(int inSec, int lang) {

        int inM = inSec / 60;
        int inS = inSec % 60;

        String rtnValue = "";

        if (lang == 0) {
            rtnValue += String.format("%02d", inM) + "분 ";
            rtnValue += String.format("%02d", inS) + "초";
        } else if (lang == 1) {
            rtnValue += String.format("%02d", inM) + ":";
            rtnValue += String.format("%02d", inS);
        } else if (lang == 2) {
            rtnValue += String.format("%02d", inM) + "点 ";
            rtnValue += String.format("%02d", inS) + "分";
        }

        return rtnValue;
    }

    /**
     * Only the whole-hour count is returned, unpadded. Example: 3725 seconds gives "1".
     */
    public static String getSecToH(int inSec) {

        int tmpM = inSec / 60;
        int inS = inSec % 60;

        int h = tmpM / 60;
        int m = tmpM % 60;

        return "" + h;
    }

    /**
     * Gives the minutes left within the hour. Example: 3725 seconds gives 62 % 60 = 2, so "02",
     * while getSecToM gives "62".
     */
    public static String getSecToM2(int inSec) {

        int inM = inSec / 60 % 60;

        String rtnVal = String.format("%02d",inM);
        return rtnVal;
    }

    public static String getSecToM(int inSec) {

        int inM = inSec / 60;

        String rtnVal = String.format("%02d",inM);
        return rtnVal;
    }

    public static String getSecToS(int inSec) {

        int inS = inSec % 60;

        String rtnVal = String.format("%02d",inS);
        return rtnVal;
    }

    /**
     * Below one hour it shows minutes and seconds. From one hour up it shows hours and minutes,
     * and the seconds are dropped. Example: 3725 seconds gives 1 hour and 2 minutes.
     */
    public static String getSecToTimeFormatHMS(Context context, int inSec) {

        String rtnValue = "";
        int tmpM = inSec / 60;
        int inS = inSec % 60;

        int h = tmpM / 60;
        int m = tmpM % 60;

        if (h == 0) {
            rtnValue = tmpM + context.getString(R.string.min) + " "
                    + inS + context.getString(R.string.sec);
        } else if (h != 0){
            rtnValue = h + context.getString(R.string.hour) + " "
                    + m + context.getString(R.string.min);
        }

        return rtnValue;
    }

    /**
     * Replaces the literal "mm" and "ss" tokens with unpadded values. Example: 65 seconds with
     * "mm:ss" gives "1:5".
     */
    public static String getSecToTimeMS(int inSec, String pattern) {

        int inM = inSec / 60;
        int inS = inSec % 60;

        String rtnValue = pattern.replace("mm", inM + "");
        rtnValue = rtnValue.replace("ss", inS + "");

        return rtnValue;
    }


    /**
     * lang is not read. Hours are zero-padded but do not wrap, so 3725 seconds gives "01:02".
     */
    public static String getSecToHM(int sec, int lang) {

        int tmp = sec / 60;
        int h = tmp / 60;
        int m = tmp % 60;

        String rtnValue = "";

        rtnValue += String.format("%02d", h) + ":";
        rtnValue += String.format("%02d", m);

        return rtnValue;
    }
}
