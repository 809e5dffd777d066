/*
 * Wrappers that show a short toast and write debug log lines under one fixed tag, so this app's
 * messages can be filtered in Logcat.
 */
package kr.calnono.nurse.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Trace {

    public static final String TAG = "myzizzy";  //TRACE TAG for Logcat

    /*
	 * 토스트
	 */
    public static void toast(Context act, String msg) {
        Toast toast = Toast.makeText(act, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    /*
    * Logging
    */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }


}
