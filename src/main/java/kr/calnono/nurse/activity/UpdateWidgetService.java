/*
 * Fills every home-screen instance of AppWidget with today's care summary and then keeps its clock
 * current once a second. onStart builds a full RemoteViews for each widget: clock, weekday and
 * date, a cached baby photo, the last start times and totals for activity codes 0, 1, 2 and 4 (all
 * queried by today's "MM.dd" key), the baby's name, the days since birth, a rank line, and click
 * targets chosen by locale. It then posts itself on the main-thread Handler. run() rewrites only
 * the clock and date through partiallyUpdateAppWidget and reposts itself until onDestroy removes
 * it. run() relies on appWidgetManager and allWidgetIds, which only onStart sets.
 */
package kr.calnono.nurse.activity;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.util.DateUtil;
import kr.calnono.nurse.util.Trace;

public class UpdateWidgetService extends Service implements Runnable{

	private static final String TAG = "JjuuWidgetUpdateService";
	// 서비스 update 딜레이는 1초만.
	private static final int TIMER_PERIOD = 1000;
	/**
	 * Created anew on every onStart; getAverageFeedingTerm also reads it, so it needs onStart to
	 * have run first.
	 */
	private NursingListDAO mNursingListDAO;
	// 시간 계산을 위한 변수들
	private long curTime;
	/**
	 * Timestamp of the last refresh; run() subtracts it from curTime to decide whether the clock
	 * text is rewritten.
	 */
	private long preTime;
	/**
	 * 0 by default, 1 for exactly en_US or en_GB, 2 for exactly zh_CN, as set by getCountry.
	 */
	private int country;

	private Handler mHandler;
	private AppWidgetManager appWidgetManager;
	/**
	 * A snapshot of the ids taken in onStart; a widget added later is not refreshed until onStart
	 * runs again.
	 */
	private int[] allWidgetIds;

	@Override
	public void onCreate() {
		mHandler = new Handler();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.i(TAG, "======================= Widget Service Start() =======================");
		appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

		ComponentName thisWidget = new ComponentName(getApplicationContext(), AppWidget.class);
		allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		mNursingListDAO = new NursingListDAO(getApplicationContext());

		DateFormat df = new SimpleDateFormat("MM.dd");
		// The "MM.dd" key carries no year and is passed to every DAO query below.
		String today = df.format(System.currentTimeMillis());

		for (int widgetId : allWidgetIds) {
			RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);

			Intent coverIntent = new Intent(getApplicationContext(), Main.class);
			// Every PendingIntent here uses request code 0. They stay apart because each Intent
			// differs in its target class or its data Uri, and those are what the system compares.
			PendingIntent coverPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, coverIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_box, coverPendingIntent);

			String time = DateUtil.getCurrentTime(System.currentTimeMillis(), "a hh:mm");
			// The pattern puts the AM/PM marker first, so splitting on whitespace yields the
			// marker and the time, e.g. "PM 03:07" gives "PM" and "03:07".
			String[] timeArr = time.split("\\p{Space}");
			views.setTextViewText(R.id.tv_time_apm, timeArr[0]);
			views.setTextViewText(R.id.tv_time, timeArr[1]);

			//요일/날짜 셋팅
			String[] dayNameArr = getResources().getStringArray(R.array.dayOfWeekEng);
			Calendar c = Calendar.getInstance();
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes a seven-entry array
			// that starts at Sunday.
			String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK)-1];
			String date = Integer.toString(c.get(Calendar.DATE));
			views.setTextViewText(R.id.tv_date, dayOfWeek+" "+date);

			// When no cached photo exists, both image views keep their layout defaults.
			File file = new File(getApplicationContext().getCacheDir()+"/main_baby.png");

			if(file.exists()){
				Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
				views.setImageViewBitmap(R.id.iv_baby, bmp);
				views.setImageViewResource(R.id.iv_baby_circle, R.drawable.widget_circle);
			}

			// 모유수유
			long breastStartTime = mNursingListDAO.selectLastEachActivity(0, today);
			views.setTextViewText(R.id.tv_br_time, getStartTimeFormat(breastStartTime));
			String brLeft = DateUtil.getSecToTimeMS(mNursingListDAO.selectTotalBowel0(0, today), "mm'ss\"");
			String brRight = DateUtil.getSecToTimeMS(mNursingListDAO.selectTotalBowel1(0, today), "mm'ss\"");
			views.setTextViewText(R.id.tv_br_left, brLeft);
			views.setTextViewText(R.id.tv_br_right, brRight);

			// 분유
			long bottleStartTime = mNursingListDAO.selectLastEachActivity(1, today);
			int bottleVolume = mNursingListDAO.selectTotalVolume(1, today);
			views.setTextViewText(R.id.tv_bot_time, getStartTimeFormat(bottleStartTime));
			views.setTextViewText(R.id.tv_bot_volume, bottleVolume+"");

			// 배변,배뇨
			long bowelTime = mNursingListDAO.selectLastEachActivity(4, today);
			views.setTextViewText(R.id.tv_bow_time, getStartTimeFormat(bowelTime));
			// For code 4, the Bowel0 total goes to the drop field and the Bowel1 total goes to the
			// dung field.
			int totalDrop = mNursingListDAO.selectTotalBowel0(4, today);
			int totalDung = mNursingListDAO.selectTotalBowel1(4, today);
			views.setTextViewText(R.id.tv_bow_dung, totalDung+"");
			views.setTextViewText(R.id.tv_bow_drop, totalDrop+"");

			long milkStartTime = mNursingListDAO.selectLastEachActivity(2, today);
			views.setTextViewText(R.id.tv_milk_time, getStartTimeFormat(milkStartTime));
			String mLeft = DateUtil.getSecToTimeMS(mNursingListDAO.selectTotalBowel0(2, today), "mm'ss\"");
			String mRight = DateUtil.getSecToTimeMS(mNursingListDAO.selectTotalBowel1(2, today), "mm'ss\"");
			views.setTextViewText(R.id.tv_milk_left, mLeft);
			views.setTextViewText(R.id.tv_milk_right, mRight);

			// A missing babyName falls back to the noBabyName string.
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			String name = pref.getString("babyName",getString(R.string.noBabyName));
			views.setTextViewText(R.id.tv_baby_name, name);
			// An empty birth string makes getLiveDays return "0".
			String birth = pref.getString("babyBirth", "");

			views.setTextViewText(R.id.tv_baby_days, getLiveDays(birth));

			SharedPreferences babyRankPref = getSharedPreferences("babyRankPref", MODE_PRIVATE);
			String heightDesc = babyRankPref.getString("height", "");
			if(!"".equals(heightDesc)) views.setTextViewText(R.id.tv_baby_state, getString(R.string.heightDesc2)+heightDesc);
			else views.setTextViewText(R.id.tv_baby_state, getString(R.string.ranking_not_confirmed));

			// With country 0, the hospital button opens WidgetDialog and the drugstore button
			// opens NMapFinder. With any other value, both open MapFinder and differ only by their
			// data Uri.
			country = getCountry();

			Intent hospitalIntent;
			if(country==0){
				hospitalIntent = new Intent(getApplicationContext(), WidgetDialog.class);
			}else{
				hospitalIntent = new Intent(getApplicationContext(), MapFinder.class);
			}
			hospitalIntent.setData(Uri.parse("hospital"));
			PendingIntent hPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, hospitalIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.iv_hospital, hPendingIntent);

			Intent drugIntent;
			if(country==0){
				drugIntent = new Intent(getApplicationContext(), NMapFinder.class);
			}else{
				drugIntent = new Intent(getApplicationContext(), MapFinder.class);
			}
			drugIntent.setData(Uri.parse("drugstore"));
			PendingIntent dPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, drugIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.iv_drugstore, dPendingIntent);

			Intent babyIntent = new Intent(getApplicationContext(), BabyInput.class);
			PendingIntent bPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, babyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.iv_baby, bPendingIntent);
			// run() measures the elapsed time from this stamp.
			preTime = System.currentTimeMillis();

			appWidgetManager.updateAppWidget(widgetId,views);
		}
		// 서비스 반복 호출 시작
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, TIMER_PERIOD);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, run() would keep reposting itself after the service is destroyed.
		mHandler.removeCallbacks(this);
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Locale.equals compares language and country exactly, so en_AU or en_CA falls through to 0,
	 * the same as ko_KR.
	 */
	private int getCountry(){
		Locale myLocale = this.getResources().getConfiguration().locale;
		int country = 0;
		if(myLocale.equals(Locale.US) || myLocale.equals(Locale.UK)){
			country = 1;	// 영미권
		}else if(myLocale.equals(Locale.CHINA)){
			country = 2;	// 중국 본토
		}
		Trace.log("country=="+country);
		return country;
	}

	/**
	 * birth must read "year:month:day". The month goes straight into Calendar.set, where January
	 * is 0. Fewer than three parts, or non-numeric parts, throw an exception.
	 */
	public String getLiveDays(String birth){
		String liveDays ="";
		if(!birth.isEmpty()) {
			String[] array = birth.split(":");
			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();

			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);
			bDate.set(year, month, day);

			// set() keeps the current time of day on bDate, so the difference is whole days.
			// Adding 1 counts the birth day itself: a birth date of yesterday gives 86400000 ms,
			// which is 1 day, plus 1, which is 2.
			long dayValue = (tDate.getTimeInMillis() - bDate.getTimeInMillis()) / 1000 / 86400 + 1;
			liveDays = ""+Long.toString(dayValue);
		}else liveDays = "0";
		return liveDays;
	}

	/**
	 * 시작 시간을 보여줌.
	 * @param startTime
	 * @return 12-시간표기(시작시간 없는 경우 기록이 아직 없다고 알림)
	 */
	public String getStartTimeFormat(long startTime) {
		String rst;
		/* record가 있는 경우 */
		if (startTime != 0) {
			rst = DateUtil.getCurrentTime(startTime, "a hh:mm");
		}
		/* record가 없는 경우 */
		else {
			rst = getString(R.string.noRecord);
		}
		return rst;
	}

	private boolean getGpsState() {
		LocationManager locationManager = (LocationManager) getSystemService(
				getApplicationContext().LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Walks termDays days back from today (i=0 is today). It sums the gaps between consecutive
	 * feeding start times within each day and divides by termDays-1, so termDays must be at least
	 * 2.
	 */
	public long getAverageFeedingTerm(int termDays){
		DateFormat df = new SimpleDateFormat("MM.dd");
		long total = 0;
		for(int i=0 ; i<termDays; i++){
			String date = df.format(System.currentTimeMillis()-(86400000*i));
			Cursor cur = mNursingListDAO.selectFeedingActivity(date);
			long[] time = new long[cur.getCount()];
			// Reset for every day, so no gap is counted across midnight between two days' records.
			long prevStartTime = 0;
			while (cur.moveToNext()) {
				time[cur.getPosition()] = cur.getLong(cur.getColumnIndex("startTime"));
				Trace.log("i = = = = = = "+i);
				Trace.log("timeeee = = "+time[cur.getPosition()]);
				if(prevStartTime == 0){
					prevStartTime = time[cur.getPosition()];
				}else {
					total += time[cur.getPosition()] - prevStartTime;
					prevStartTime = time[cur.getPosition()];
					Trace.log("total = = "+total);
				}
			}
			cur.close();
		}
		// Example: termDays 2, today's starts at 1000, 4000 and 10000 ms, and none yesterday. The
		// gaps are 3000+6000=9000, and 9000/1 gives 9000.
		long avg = total/(termDays-1);
		Trace.log("total= ==  === == = "+total+", avg== === == = == =="+avg);
		return avg;
	}


	@Override
	public void run() {
		curTime = System.currentTimeMillis();
		// 서비스 시간 계산
		final long CUR_PERIOD = curTime - preTime;

		// RemoteViews을 이용해 위젯 내부 UI 접근
		RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_layout);

		for (int widgetId : allWidgetIds) {
			// 1초 단위로 시간 갱신.
			if (CUR_PERIOD > 1000) {

				String time = DateUtil.getCurrentTime(System.currentTimeMillis(), "a hh:mm");
				String[] timeArr = time.split("\\p{Space}");
				views.setTextViewText(R.id.tv_time_apm, timeArr[0]);
				views.setTextViewText(R.id.tv_time, timeArr[1]);

				//요일/날짜 셋팅
				String[] dayNameArr = getResources().getStringArray(R.array.dayOfWeekEng);
				Calendar c = Calendar.getInstance();
				String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK)-1];
				String date = Integer.toString(c.get(Calendar.DATE));
				views.setTextViewText(R.id.tv_date, dayOfWeek+" "+date);
			}
			preTime = curTime;
			appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
		}
		// Reposting each tick keeps the loop alive until onDestroy removes it.
		mHandler.postDelayed(this, TIMER_PERIOD);
	}
}
