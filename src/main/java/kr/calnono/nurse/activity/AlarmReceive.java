/*
 * Turns a scheduled alarm broadcast into a status-bar notification that opens Main when tapped.
 * onReceive parses the "which" extra into a field, and execute then reads that field, so the two
 * must run in that order. The field picks the message and the preferences file whose "isSet" flag
 * is cleared.
 */
package kr.calnono.nurse.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import kr.calnono.nurse.R;
import kr.calnono.nurse.util.Trace;

/**
 * 알람 화면
 */
public class AlarmReceive extends BroadcastReceiver
{
	private int
		isAlarmCall = 0,	//콜알람
		which = 0;			//어떤 종류의 알람인지
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The extra arrives as a string, not an int, so a missing or non-numeric value makes
		// parseInt throw NumberFormatException before any notification is built.
		which = Integer.parseInt(intent.getStringExtra("which"));
		
		//알림 표시
		execute(context, intent);
	}

	/**
	 * 상태바에 알림띄우기
	 * @param context
	 * @param intent
	 */
	private void execute(Context context, Intent intent)
	{
		Trace.log("ALARM for WHAT ? =========== "+which);
		
		//클릭시 이동할 화면
		Intent mIntent = new Intent(context, Main.class);
		// CLEAR_TOP with SINGLE_TOP reuses a Main already on top instead of stacking another.
		// NEW_TASK is needed because a receiver's context is not an activity.
		mIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |
		                  Intent.FLAG_ACTIVITY_SINGLE_TOP |
		                  Intent.FLAG_ACTIVITY_NEW_TASK );
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);	//Extra 값을 갱신함
		
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher)
			   .setContentTitle(context.getString(R.string.app_name))
			   .setAutoCancel(true)
			   .setContentIntent(mPendingIntent);
		
		Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);	//알람 사운드를 가져옴
		builder.setSound(ringtoneUri);	//알람 사운드 설정
		
		SharedPreferences mPref;
		SharedPreferences.Editor mEditor;
		
		//which에 따라 다른 메시지 출력
		switch (which) {
			case 1:		//모유
				builder.setTicker(context.getString(R.string.brAlarm));
				builder.setContentText(context.getString(R.string.brAlarm));
				// Marks this alarm as no longer set once it has fired; commit writes the change
				// synchronously.
				mPref = context.getSharedPreferences("breastAlarm", Context.MODE_PRIVATE);
				mEditor = mPref.edit();
				mEditor.putBoolean("isSet", false);
				mEditor.commit();
				break;
			case 2:		//분유
				builder.setTicker(context.getString(R.string.boAlarm));
				builder.setContentText(context.getString(R.string.boAlarm));
				mPref = context.getSharedPreferences("bottleAlarm", Context.MODE_PRIVATE);
				mEditor = mPref.edit();
				mEditor.putBoolean("isSet", false);
				mEditor.commit();
				break;
			case 3:
				builder.setTicker(context.getString(R.string.miAlarm));
				builder.setContentText(context.getString(R.string.miAlarm));
				mPref = context.getSharedPreferences("milkAlarm", Context.MODE_PRIVATE);
				mEditor = mPref.edit();
				mEditor.putBoolean("isSet", false);
				mEditor.commit();
				break;
		}

		// With a fixed id, a new alarm replaces any earlier notification still shown instead of
		// adding a second one.
		mNM.notify(7777, builder.build());
	}
}
