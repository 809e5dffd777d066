/*
 * Starts UpdateWidgetService whenever the home-screen widget is updated and on every broadcast the
 * provider receives, logging each call along the way.
 */
package kr.calnono.nurse.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppWidget extends AppWidgetProvider {
	private static final String TAG = "JjuuCustomWidget";

	private Context context;

	public AppWidget() {

	}
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i(TAG, "======================= onUpdate() =======================");
		this.context = context;
		// start service
		Intent svcIntent = new Intent(context, UpdateWidgetService.class);
		context.startService(svcIntent);
	}

	public void onReceive(Context context, Intent intent) {
		// super.onReceive hands standard widget actions such as updates to onUpdate, so an update
		// broadcast also reaches the service start there as well as the one below.
		super.onReceive(context, intent);
		Log.i(TAG, "======================= onReceive() =======================");

		String action = intent.getAction();
		Log.i(TAG, "======================= " + action + " =======================");

		// start service
		Intent svcIntent = new Intent(context, UpdateWidgetService.class);
		context.startService(svcIntent);
	}
}
