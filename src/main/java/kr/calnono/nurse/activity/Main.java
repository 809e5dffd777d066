package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Blur;
import kr.calnono.nurse.util.DateUtil;
import kr.calnono.nurse.util.RoundedImageView;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;

/**
 * 메인 메뉴 화면. <br/>
 * SharedPreference 에서 지정된 Database의 아기 정보를 가져오고,
 * 아기의 그동안 기록을 표시한다. <br/>
 */
public class Main extends Activity {

	/* Native Variable Series */
	private int lang = 0;
	/**
	 * 3 is the stored value meaning the update popup has been answered for good.
	 */
	private int isCheckUpdate = 0;

	/* Etc Variable Series */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_GALLERY = 1;
	private static final int CROP_FROM_CAMERA = 2;
	/**
	 * openCamera sets this before launching the camera, and it is cleared once a cropped image is
	 * stored.
	 */
	private Uri mImageUri; // 갤러리 사진 또는 카메라 사진의 URI

	/* Instance Variable Series */

	private LinearLayout bannerArea;
	private AdView adView;
	AdInterstitial interstitialAd = null;

	/* View Variable Series */
	private ImageView profileBg; //상단 배경이미지
	private ImageView profileImg; //상단 아이콘(이미지)
	private ImageView profileImgView; // 원그림
	private FrameLayout babyInfoFL; // 아기 정보
	private TextView profileNameTF; //이름표시
	private TextView profileDayTF; //생후 며칠
	private TextView profileBirthTF; //생년월일

	private TextView stateDayStrTF; //요일 표시
	private TextView stateDayNumTF;  //날짜 표시
	private TextView stateActionTF; //현재 진행 메뉴 제목
	private TextView stateStartTimeTF; //현재 진행 메뉴 시작시간
	private TextView lastActionTag;

	private ViewGroup breastViewGroup; //모유 수유
	/* MainActivity Menu ViewGroup Series */
	private TextView brDateTF;
	private TextView brTimeTF;
	private TextView brLeftSecTF;
	private TextView brRightSecTF;

	private ViewGroup bottleViewGroup; //분유 수유
	private TextView bottleDateTF;
	private TextView bottleTimeTF;
	private TextView bottleVolumeTF;

	private ViewGroup milkViewGroup; //유축 수유
	private TextView milkDateTF;
	private TextView milkTimeTF;
	private TextView mkLeftSecTF;
	private TextView mkRightSecTF;

	private ViewGroup sleepViewGroup; // 수면
	private TextView sleepDateTF;
	private TextView sleepTimeTF;
	private TextView sleepTotalTF;

	private ViewGroup bowelViewGroup; // 배변
	private TextView bowelDateTF;
	private TextView bowelTimeTF;
	private TextView bowelDropCntTF;
	private TextView bowelDungCntTF;

	private ViewGroup recordViewGroup; // 기록 보기
	private ViewGroup rankViewGroup; // 랭킹

	private TextView titleBreast;
	private TextView titleBottle;
	private TextView titleMilk;
	private TextView titleBowel;
	private TextView titleSleep;

	private ProgressBar breastBar;
	private ProgressBar bottleBar;
	private ProgressBar milkBar;
	private ProgressBar sleepBar;

	public NursingListDAO mNursingListDAO; // DAO Class

	private String[] dayNameArr;

	private Model model; // Instance Model Class

	/**
	 * The dt* fields are scratch state shared by the check* methods. Each check overwrites some of
	 * them before use, and saveDisplayData stores whatever the last writer left, so a check that
	 * skips a field carries over the previous check's value.
	 */
	private long dtStartTime; // breast, Display Time Data, Start Time
	private String dtDescription; // breast , Display Time Data, Direction
	private int dtSec; // breast Display Time Data, Using TimeBreast
	private String dtType;
	private String dtVolume;

	/** 클릭이벤트를 위한 Listener Series 버튼 클릭시 Activity 이동 Show Activity Wrapper */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.ui_breast_view_group:
				gotoTimerBreast();
				break;

			case R.id.ui_bottle_view_group:
				gotoTimerBottle();
				break;

			case R.id.ui_milk_view_group:
				gotoTimerMilk();
				break;

			case R.id.ui_bowel_view_group:
				gotoBowel();
				break;

			case R.id.ui_sleep_view_group:
				gotoTimerSleep();
				break;

			case R.id.rank_layout:
				gotoRanking();
				break;

			case R.id.record_layout:
				gotoRecord();
				break;

			case R.id.ui_babyLayout:
				gotoBabyProFileModify();
				break;

			}
		}
	};

	/* 아기 사진을 관련된 버튼의 이벤트를 위한 Listener Series */
	View.OnClickListener mImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui_profile_img:
				openSelectionDialog();
				break;
			}

		}
	};

	/** ****************************************************************. */
	/** Override area. */
	/** ****************************************************************. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setAdMob();
		setInterstitialAd();

		// 최초 실행시 Model만들기
		// The Model is shared with the timer screens, and whatever state they leave is read by
		// startCheck.
		this.model = Model.getInstance();

		lang = setLanguage();

		/* SQLite Database Open */

		mNursingListDAO = new NursingListDAO(this.getApplicationContext());

		/* Set Matching Series View */

		setUI();

		/* set Save View Data */
		setBabyData();

		/* set Profile Day */
		setProfileDay();

		/* Start Initialize */
		startCheck();

		/* 알람 미작동시 재설정 */
		reRegAlarm();

		popUpdate();
	}

	private int setLanguage() {
		Locale locale = getResources().getConfiguration().locale;

		// Locale.equals compares language and country exactly. Other English regions and Chinese
		// regions other than CHINA keep the default 0, which is Korean.
		if (locale.equals(Locale.US) || locale.equals(Locale.UK)) {
			lang = 1; // 영국, 미국 == 1
		} else if (locale.equals(Locale.CHINA)) {
			lang = 2; // 중국 == 2 , 기본(한국) ==0
		}

		Trace.log("언어 lang==" + lang);

		return lang;
	}

	/** . */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// This releases the banner. The interstitial reference is simply dropped.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		
		if(interstitialAd != null){
			interstitialAd = null;
		}
	}

	/** 리스너 등록(뒤로 가기 처리)*/
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and asks for confirmation. Other keys get the default
		// handling.
		boolean rlt = true;

	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
			.setTitle(R.string.confirmExit)
			.setPositiveButton(
			R.string.exitYes, new DialogInterface.OnClickListener() {
			public void onClick(
			DialogInterface dialog, int which) {

			finish();
			displayInterstitial();
			}
			})
			.setNegativeButton(
			R.string.exitNo, new DialogInterface.OnClickListener() {
			public void onClick(
			DialogInterface dialog, int which) {
			}
			}).show();

	    } else {
	    	rlt = super.onKeyDown(keyCode, event);
	    }
	  return rlt;
	 }

	/** 업데이트 창 팝업 */
	private void popUpdate() {
		// 업데이트 팝업 체크
		SharedPreferences checkUp = getSharedPreferences("isCheckUpdate", Context.MODE_PRIVATE);
		// The popup shows on every creation until the stored value is 3. Only the two buttons
		// store 3, with a synchronous commit. Dismissing the dialog any other way leaves it to
		// show again next time.
		isCheckUpdate = checkUp.getInt("isCheck", 0);

		if (isCheckUpdate != 3) {
			AlertDialog.Builder popDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View viewLayout = inflater.inflate(R.layout.update_dialog,
					(ViewGroup) findViewById(R.id.layout_update_dialog));

			popDialog.setTitle(this.getString(R.string.app_name));
			popDialog.setView(viewLayout);
			popDialog.setPositiveButton(R.string.goReview,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// 원스토어 상세 앱 페이지 호출

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							// An explicit component is targeted, and setAction below replaces the
							// VIEW action given to the constructor.
							intent.setClassName("com.skt.skaf.A000Z00040",
									"com.skt.skaf.A000Z00040.A000Z00040");

							intent.setAction("COLLAB_ACTION");

							intent.putExtra("com.skt.skaf.COL.URI",
									"PRODUCT_VIEW/00000123456/0".getBytes());
							intent.putExtra("com.skt.skaf.COL.REQUESTER",
									"YOUR_ONESTORE_APP_ID");

							startActivity(intent);

							// The flag is stored only after startActivity returns.
							isCheckUpdate = 3;

							SharedPreferences checkUp = getSharedPreferences(
									"isCheckUpdate", Context.MODE_PRIVATE);

							SharedPreferences.Editor editor = checkUp.edit();
							editor.putInt("isCheck", isCheckUpdate);
							editor.commit();

						}
					})
					.setNegativeButton(R.string.noMore,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									isCheckUpdate = 3;

									SharedPreferences checkUp = getSharedPreferences(
											"isCheckUpdate", Context.MODE_PRIVATE);

									SharedPreferences.Editor editor = checkUp
											.edit();
									editor.putInt("isCheck", isCheckUpdate);
									editor.commit();

									dialog.cancel();

								}
							});
			popDialog.create();

			popDialog.show();
		}
	}

	/** 모유 수유 타이머 Activity */
	private void gotoTimerBreast() {

		Intent breastIntent = new Intent(this, TimerBreast.class);

		breastIntent.putExtra("lang", lang);
		breastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Main is not finished here, so coming back goes through onRestart and refreshes the data.
		startActivity(breastIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // Animation
																				// 추가,

	}

	/** 분유 수유 타이머 Activity */
	private void gotoTimerBottle() {

		Intent bottleIntent = new Intent(this, TimerBottle.class);

		bottleIntent.putExtra("lang", lang);
		bottleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(bottleIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // Animation
																				// 추가,
	}

	/** 유축 수유 타이머 Activity */
	private void gotoTimerMilk() {

		Intent milkIntent = new Intent(this, TimerMilk.class);

		milkIntent.putExtra("lang", lang);
		milkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(milkIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // Animation
																				// 추가,

	}

	/** 수면 타이머 Activity */
	private void gotoTimerSleep() {
		Intent sleepIntent = new Intent(this, TimerSleep.class);

		sleepIntent.putExtra("lang", lang);

		sleepIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(sleepIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // Animation
																				// 추가,
	}

	/** 배변 기록 Activity */
	private void gotoBowel() {
		Intent bowelIntent = new Intent(this, Bowel.class);

		bowelIntent.putExtra("lang", lang);
		bowelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(bowelIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // Animation
																				// 추가,
	}

	/** 화면이 멈추었다가 다시 실행될때 활성화 되는 Method */
	@Override
	protected void onRestart() {

		// Returning from a timer or record screen comes through here. startCheck then saves any
		// session the timer marked for saving, and the image is reloaded in case the crop changed
		// it.
		super.onRestart();
		startCheck();
		loadBabyImg();
	}

	/** 알람 재설정 */
	private void reRegAlarm() {
		// SharedPreference 값 가져오기(알람시간)

		SharedPreferences bAlarm = getSharedPreferences("breastAlarm",
				Context.MODE_PRIVATE);
		SharedPreferences mkAlarm = getSharedPreferences("milkAlarm",
				Context.MODE_PRIVATE);
		SharedPreferences btAlarm = getSharedPreferences("bottleAlarm",
				Context.MODE_PRIVATE);

		Calendar currentCal = Calendar.getInstance();

		long currentTime = currentCal.getTimeInMillis();

		// An alarm is re-registered only if it is flagged as set and its stored time is still in
		// the future. An unset time defaults to 0, which always fails the future test.
		if (bAlarm != null) {
			// 알람이 설정 되었는지 확인
			boolean isSet = ((currentTime < bAlarm.getLong("alarmTime", 0)) & bAlarm
					.getBoolean("isSet", false));

			if (isSet) {

				Intent intent = new Intent(getBaseContext(),
						AlarmReceive.class);

				intent.putExtra("which", "1");
				// Request codes 1, 2 and 3, with the matching "which" extras, stand for breast,
				// bottle and milk. With the same code and FLAG_UPDATE_CURRENT the PendingIntent is
				// reused, so set() replaces an existing alarm instead of adding a second one.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						getBaseContext(), 1, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

				alarmManager.set(AlarmManager.RTC_WAKEUP,
						bAlarm.getLong("alarmTime", 0), pendingIntent);

			}
		}

		if (btAlarm != null) {
			// 알람이 설정 되었는지 확인
			boolean isSet = ((currentTime < btAlarm.getLong("alarmTime", 0)) & btAlarm
					.getBoolean("isSet", false));

			if (isSet) {

				Intent intent = new Intent(getBaseContext(),
						AlarmReceive.class);

				intent.putExtra("which", "2");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						getBaseContext(), 2, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

				alarmManager.set(AlarmManager.RTC_WAKEUP,
						btAlarm.getLong("alarmTime", 0), pendingIntent);

			}
		}

		if (mkAlarm != null) {
			// 알람이 설정 되었는지 확인
			boolean isSet = ((currentTime < mkAlarm.getLong("alarmTime", 0)) & mkAlarm
					.getBoolean("isSet", false));

			if (isSet) {

				Intent intent = new Intent(getBaseContext(),
						AlarmReceive.class);

				intent.putExtra("which", "3");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						getBaseContext(), 3, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

				alarmManager.set(AlarmManager.RTC_WAKEUP,
						mkAlarm.getLong("alarmTime", 0), pendingIntent);

			}
		}

	}

	/** 각 메뉴의 데이터를 확인하여 저장하고 화면에 표시 */
	private void startCheck() {

		displayLastActivity();

		checkBreastData();
		checkBottleData();
		checkMilkData();
		checkSleepData();
		checkBowelData();

	}

	/** 가장 최근에 활동한 메뉴 표시 */
	private void displayLastActivity() {

		// The day key is month and day only, with no year. For example, the seventh of March gives
		// "03.07", the same key in every year.
		DateFormat df = new SimpleDateFormat("MM.dd");
		String date = df.format(System.currentTimeMillis());

		Model lastActivityModel;

		lastActivityModel = mNursingListDAO.selectLastActivity(date);

		String lastActivity = "";
		// Codes 0 to 4 follow the same nursing type order. Any other value leaves lastActivity
		// empty and shows noActivity.
		switch (lastActivityModel.getLastActivity()) {
		case 0: // Breast
			lastActivity = getString(R.string.txt_breast);

			break;
		case 1: // Bottle
			lastActivity = getString(R.string.txt_bottle);

			break;
		case 2: // Milk
			lastActivity = getString(R.string.txt_milk);

			break;
		case 3: // Sleep
			lastActivity = getString(R.string.txt_sleep);

			break;
		case 4: // Bowel
			lastActivity = getString(R.string.txt_bowel);

			break;
		}

		if (lastActivity != "") {
			stateActionTF.setText(lastActivity);
		} else { // 데이터가 없는 경우
			stateActionTF.setText(R.string.noActivity);
		}

		// A start time of 0 means no record. In that case the start-time text keeps whatever it
		// showed before.
		long startTime = lastActivityModel.getLastStartTime();

		if (lang == 0) { // 한국어

			if (startTime != 0L) {
				// In these patterns "a" is the AM/PM marker and hh is the 12-hour hour. For
				// example, 14:05 gives "PM 02:05" in the English form.
				stateStartTimeTF.setText(DateUtil.getCurrentTime(startTime,
						"a hh시 mm분"));
			}
		} else if (lang == 1) { // 영어

			if (startTime != 0L) {
				stateStartTimeTF.setText(DateUtil.getCurrentTime(startTime,
						"a hh:mm"));
			}

		} else if (lang == 2) { // 중국어
			if (startTime != 0L) {
				stateStartTimeTF.setText(DateUtil.getCurrentTime(startTime,
						"a hh点 mm分"));
			}
		}

	}

	/**
	 * 모유 수유 데이터 존재여부 확인 또는 저장 <br/>
	 * dtStartTime(시작시간), dtDescription(시작 방향), dtSec(사용시간)
	 * dtType(메뉴종류), dtVolume(양)
	 */
	private void checkBreastData() {
		dtStartTime = model.getBreastStartTime();
		dtDescription = model.getBreastDirectionDesc();
		dtSec = model.getBreastLeftSec() + model.getBreastRightSec();
		dtType = "breast";
		dtVolume = "100ml";

		// The insert must come before displayTimeData so today's totals include the new record.
		// initBreastData runs last because readyInsertBreastData reads the model's values.
		if (model.getIsBreastSave()) { // 중지 버튼 누르고 데이터 셋팅을 한 상태

			lastActionTag.setVisibility(View.VISIBLE);
			breastBar.setVisibility(View.INVISIBLE);

			// save Data Display data && Insert Nursing Data !
			saveDisplayData(); // Save Display Data

			readyInsertBreastData(); // Insert Nursing List Database ...

			displayTimeData(); // Save(Update) DisPlay data with Updated data

			displayLastActivity(); // Refresh Last Activity with Updated data

			model.initBreastData(); // Clear model variable

			Trace.log("Breast Data Saved");

			// Repainting after the insert lets the widget see the new record.
			updateWidget(); // Repaint Widget
		} else if (model.getIsBreastUse()) { // 현재 TimerBreast 가 사용하고 있는 경우

			// While the breast timer runs, each refresh of this screen adds one second to the side
			// in use through breastTimeCheck.
			displayTimeData(); // 모유 기록 뷰 띄우기

			breastTimeCheck(); // model의 시간 데이터 갱신

			lastActionTag.setVisibility(View.GONE);
			stateActionTF.setText(R.string.milkIng);
			breastBar.setVisibility(View.VISIBLE);

			if (lang == 0) { // 한국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) { // 영어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh:mm"));

			} else if (lang == 2) { // 중국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh点 mm分"));

			}

			Trace.log("Show the Breast info");

		} else { // 타이머를 모두 0 으로 셋팅 했을 때 또는 타이머를 한번도 사용하지 않았을 때

			lastActionTag.setVisibility(View.VISIBLE);
			breastBar.setVisibility(View.INVISIBLE);

			model.initBreastData(); // 사용하지& 저장 안했으니까 초기화(혹시 몰라 초기화)

			// Idle state: the last stored display data is read back into the dt* fields, with
			// defaults for anything missing.
			getDisplayTimeData(); // shPref read 가져오기

			displayTimeData(); // 모유 기록 뷰 띄우기
			Trace.log("Breast Data Initialize");
		}
	}

	/**
	 * 유축 수유 데이터 존재여부 확인 또는 저장 <br/>
	 * dtStartTime(시작시간), dtDescription(시작 방향), dtSec(사용시간)
	 * dtType(메뉴종류), dtVolume(양)
	 */
	private void checkMilkData() {
		dtStartTime = model.getMilkStartTime();
		dtDescription = model.getMilkDirectionDesc();
		dtSec = model.getMilkLeftSec() + model.getMilkRightSec();
		dtType = "milk";
		// For example, a volume of 120 is stored as "120ml".
		dtVolume = model.getMilkVolume() + "ml";

		if (model.getIsMilkSave()) { // 중지후 데이터 셋팅을 한 상태

			lastActionTag.setVisibility(View.VISIBLE);
			milkBar.setVisibility(View.INVISIBLE);

			// save Data Display data && Insert Nursing Data !
			saveDisplayData(); // Save Display Data

			readyInsertMilkData(); // Ready to insert Model Data to Database

			displayMilkData(); // Save(Update) DisPlay data with Updated data

			displayLastActivity(); // Refresh Last Activity with Updated data
			// initialize
			model.milkDataInit();

			Trace.log("Milk Data Saved");

			updateWidget(); // Repaint Widget
		} else if (model.getIsMilkUse()) { // 현재 TimerMilk 가 사용하고 있는 경우

			lastActionTag.setVisibility(View.GONE);
			stateActionTF.setText(R.string.pumpIng);
			milkBar.setVisibility(View.VISIBLE);

			if (lang == 0) { // 한국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) { // 영어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh:mm"));

			} else if (lang == 2) { // 중국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh点 mm分"));

			}

			Trace.log(" Milk is Using ...");

		} else { // 타이머를 모두 00으로 했을 때 또는 타이머를 한번도 사용하지 않았을 때

			lastActionTag.setVisibility(View.VISIBLE);
			milkBar.setVisibility(View.INVISIBLE);

			model.milkDataInit(); // initialize ModelData

			displayMilkData(); // Database Data Reset View TextField

			Trace.log(" milk data not saved not using, initializing complete.");
		}
	}

	/**
	 * 수면 데이터 존재여부 확인 또는 저장 <br/>
	 * dtStartTime(시작시간), dtSec(사용시간), dtType(메뉴종류)
	 */
	private void checkSleepData() {
		dtStartTime = model.getSleepStartTime();
		dtSec = model.getSleepSec();
		dtType = "sleep";

		// Sleep never calls saveDisplayData, so its dt* values are not stored.
		if (model.getIsSleepSave()) { // 중지버튼을 눌렀을 경우

			lastActionTag.setVisibility(View.VISIBLE);
			sleepBar.setVisibility(View.INVISIBLE);

			readyInsertSleepData(); // insert data into Database

			displaySleepData(); // save(update) Display data

			displayLastActivity(); // Refresh Last Activity with Updated data

			// initialize
			model.sleepDataInit();

			Trace.log(" Sleep Data Saved ");

			updateWidget(); // Repaint Widget

		} else if (model.getIsSleepUse()) { // 타이머가 작동 중인 경우

			lastActionTag.setVisibility(View.GONE);
			stateActionTF.setText(R.string.sleepIng);
			sleepBar.setVisibility(View.VISIBLE);

			if (lang == 0) { // 한국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) { // 영어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh:mm"));

			} else if (lang == 2) { // 중국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh点 mm分"));

			}

			Trace.log(" Sleep is being active ");

		} else { // 타이머를 모두 00으로 했을 때 또는 타이머를 한번도 사용하지 않았을 때

			lastActionTag.setVisibility(View.VISIBLE);
			sleepBar.setVisibility(View.INVISIBLE);

			model.sleepDataInit(); // Model initialize

			displaySleepData(); // Display Default Data

			Trace.log(" Sleep Data Initialize / Not Save, Not Using ");
		}
	}

	/** 수면 기록 데이터 표시 */
	private void displaySleepData() {

		long lastStartTime;
		int totalTime;

		// 현재 날짜 얻기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String currentDate = df.format(System.currentTimeMillis());

		// 수면 데이터 설정
		sleepDateTF.setText(currentDate); // 날짜 설정

		lastStartTime = mNursingListDAO.selectLastEachActivity(3, currentDate);

		if (lastStartTime != 0L) { // 데이터가 존재할 경우

			totalTime = mNursingListDAO.selectTotalTime(3, currentDate);

			if (lang == 0) {

				// 수면 최종 시간대
				sleepTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) {

				// 수면 최종 시간대
				sleepTimeTF
						.setText(DateUtil.getCurrentTime(lastStartTime, "a hh:mm"));

			} else if (lang == 2) {

				// 수면 최종 시간대
				sleepTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh点 mm分"));
			}

			// 오늘 수면 총 시간
			sleepTotalTF.setText(DateUtil.getSecToTimeFormatHMS(
					getApplicationContext(), totalTime)); 
			// 데어터가 존재하지 않는 경우
		} else { 
			displayNoLastData(5);
		}
	}

	/**
	 * 분유 수유 데이터 존재여부 확인 또는 저장 <br/>
	 * dtStartTime(시작시간), dtSec(사용시간)
	 * dtType(메뉴종류), dtVolume(양)
	 */
	private void checkBottleData() {
		dtStartTime = model.getBottleStartTime();
		dtSec = model.getBottleSec();
		dtType = "bottle";
		dtVolume = "" + (model.getBottleVolume() + model.getBottleVolumeType());

		if (model.getIsBottleSave()) { // Save Mode

			lastActionTag.setVisibility(View.VISIBLE);
			bottleBar.setVisibility(View.INVISIBLE);

			readyInsertBottleData(); // Ready to Insert Database

			displayBottleData(); // Save(Update) Display Bottle data

			displayLastActivity(); // Refresh Last Activity with Updated data
			// initialize
			model.bottleDataInit();

			Trace.log("Bottle Data Saved");

			updateWidget(); // Repaint Display Widget

		} else if (model.getIsBottleUse()) { // 현재 타이머를 사용하는 상태

			lastActionTag.setVisibility(View.GONE);
			stateActionTF.setText(R.string.powderIng);
			bottleBar.setVisibility(View.VISIBLE);

			if (lang == 0) { // 한국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) { // 영어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh:mm"));

			} else if (lang == 2) { // 중국어

				stateStartTimeTF.setText(DateUtil.getCurrentTime(dtStartTime,
						"a hh点 mm分"));

			}

			// Only an active bottle timer gains a second here. Otherwise the stored second count
			// is left as it is.
			if (model.isBottleTimerActive()) {
				bottleTimeCheck();
			} else if (!model.isBottleTimerActive()) {
				// 그냥 가져오면 된다.
			}

			Trace.log("Bottle is being active");

		} else { // 타이머를 모두 00으로 했을 때 또는 타이머를 한번도 사용하지 않았을 때

			lastActionTag.setVisibility(View.VISIBLE);
			bottleBar.setVisibility(View.INVISIBLE);

			// task for Display Data Initialize
			model.bottleDataInit();
			displayBottleData(); // restart display

			Trace.log("Bottle Data Initialize");
		}
	}

	/** 분유 기록 데이터 표시 */
	private void displayBottleData() {

		long lastStartTime;
		int totalVolume;

		// 현재 날짜 얻기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String currentDate = df.format(System.currentTimeMillis());
		bottleDateTF.setText(currentDate); // 날짜 설정

		lastStartTime = mNursingListDAO.selectLastEachActivity(1, currentDate);

		if (lastStartTime != 0L) { // 데이터가 존재할 경우

			if (lang == 0) {

				// 분유 최종 시간대
				bottleTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) {

				// 분유 최종 시간대
				bottleTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh:mm"));

			} else if (lang == 2) {

				// 분유 최종 시간대
				bottleTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh点 mm分"));
			}

			// 분유 최종 시간 총 양
			totalVolume = mNursingListDAO.selectTotalVolume(1, currentDate);

			bottleVolumeTF.setText(totalVolume + "ml");

			// 데이터가 존재하지 않을 경우
		} else {
			displayNoLastData(2);
		}
	}

	/**
	 * 배변 데이터 존재여부 확인 또는 저장 <br/>
	 * dtStartTime(시작시간), dtType(메뉴종류)
	 */
	private void checkBowelData() {
		dtStartTime = model.getBowelTime();
		dtType = "bowel";

		// Bowel has no progress bar and never changes the state text.
		if (model.isBowelSave()) { // 배변 완료 상태

			lastActionTag.setVisibility(View.VISIBLE);

			readyInsertBowelData(); // 데이터 Insert

			displayBowelData(); // 배변 rewrite.

			displayLastActivity(); // Refresh Last Activity with Updated data
			// initialize
			model.bowelDataInit();

			updateWidget(); // repaint display wiget

		} else if (model.isBowelUse()) {
			displayBowelData();
		} else {

			lastActionTag.setVisibility(View.VISIBLE);

			displayBowelData();

			// task for Display Data Initialize
			model.bowelDataInit();

		}
	}

	/** 배변 기록 데이터 표시 */
	private void displayBowelData() {

		long lastStartTime;
		int dropCnt;
		int dungCnt;

		// 현재 날짜 얻기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String currentDate = df.format(System.currentTimeMillis());
		bowelDateTF.setText(currentDate); // 날짜 설정

		lastStartTime = mNursingListDAO.selectLastEachActivity(4, currentDate);

		if (lastStartTime != 0L) { // 데이터가 존재할 경우

			// 소변 횟수
			dropCnt = mNursingListDAO.selectTotalBowel0(4, currentDate);

			// 대변 횟수
			dungCnt = mNursingListDAO.selectTotalBowel1(4, currentDate);

			if (lang == 0) {

				// 배변 최종 시간대
				bowelTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh시 mm분"));

				// 배변 최종 소변 횟수
				bowelDropCntTF.setText(dropCnt + "번");

				// 배변 최종 대변 횟수
				bowelDungCntTF.setText(dungCnt + "번");

			} else if (lang == 1) {

				// 배변 최종 시간대
				bowelTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh:mm"));

				// 배변 최종 소변 횟수
				bowelDropCntTF.setText("" + dropCnt);

				// 배변 최종 대변 횟수
				bowelDungCntTF.setText("" + dungCnt);

			} else if (lang == 2) {

				// 배변 최종 시간대
				bowelTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh点 mm分"));

				// 배변 최종 소변 횟수
				bowelDropCntTF.setText(dropCnt + "遍");

				// 배변 최종 대변 횟수
				bowelDungCntTF.setText(dungCnt + "遍");

			}

		} else { // 데이터가 존재하지 않는 경우

			displayNoLastData(4);

		}

	}

	/** DB에 배변 데이터 저장 */
	private void readyInsertBowelData() {

		// 배변 시간 가져오기
		DateFormat df = new SimpleDateFormat("MM.dd");
		// Bowel records use the same start and end time, so they have zero length. The drop and
		// dung counts go into the last two insertNursing arguments, which hold left and right
		// seconds for breast and milk. displayBowelData reads them back with selectTotalBowel0 and
		// selectTotalBowel1.
		String inDate = df.format(model.getBowelTime());

		long startTime = model.getBowelTime();
		long endTime = model.getBowelTime();

		int nursingType = 4;
		String nursingDesc = "";
		int volume = 0;
		int volumeType = 0;
		int bottleType = 0;
		int ingTime = 0;
		int dropCnt = model.getDropCnt();
		int dungCnt = model.getDungCnt();
		int directionType = 0; // Default

		mNursingListDAO.insertNursing(inDate, startTime, endTime, nursingType,
				nursingDesc, volume, volumeType, bottleType, directionType,
				ingTime, dropCnt, dungCnt);

	}

	/** DB로 부터 데이터가 null인 경우 */
	private void displayNoLastData(int menu) {

		// 현재 날짜 얻기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String currentDate = df.format(System.currentTimeMillis());

		// These menu numbers are not the nursing type codes. Here 1 is breast, 2 bottle, 3 milk, 4
		// bowel and 5 sleep. Any other value changes nothing.
		switch (menu) {

		case 1: // Breast
			brDateTF.setText(currentDate);
			brTimeTF.setText(R.string.noRecord);
			brLeftSecTF.setText(R.string.noSec);
			brRightSecTF.setText(R.string.noSec);

			break;

		case 2: // Bottle
			bottleDateTF.setText(currentDate);
			bottleTimeTF.setText(R.string.noRecord);
			bottleVolumeTF.setText(R.string.noVolume);
			break;

		case 3: // Milk
			milkDateTF.setText(currentDate);
			milkTimeTF.setText(R.string.noRecord);
			mkLeftSecTF.setText(R.string.noSec);
			mkRightSecTF.setText(R.string.noSec);
			break;

		case 4: // Bowel
			bowelDateTF.setText(currentDate);
			bowelTimeTF.setText(R.string.noRecord);
			bowelDropCntTF.setText(R.string.noCnt);
			bowelDungCntTF.setText(R.string.noCnt);
			break;

		case 5: // Sleep
			sleepDateTF.setText(currentDate);
			sleepTimeTF.setText(R.string.noRecord);
			sleepTotalTF.setText(R.string.noSec);
			break;
		}

	}

	/** DB에 유축 수유 데이터 저장 */
	private void readyInsertMilkData() {

		// 시작 시간 가져오기
		DateFormat df = new SimpleDateFormat("MM.dd");
		// The day key comes from the start time, so a session that crosses midnight is filed under
		// the day it started. Bottle and sleep use the current time instead, so theirs go under
		// the day they end.
		String inDate = df.format(model.getMilkStartTime());

		long startTime = model.getMilkStartTime();
		long endTime = System.currentTimeMillis();
		int nursingType = 2;
		String nursingDesc = model.getMilkDirectionDesc();
		int volume = model.getMilkVolume();
		int volumeType = model.getMilkVolumeType();
		int bottleType = model.getBottleType();
		int ingTime = model.getMilkSec();
		int leftSec = model.getMilkLeftSec();
		int rightSec = model.getMilkRightSec();
		int directionType = model.getMilkUseDirection();

		mNursingListDAO.insertNursing(inDate, startTime, endTime, nursingType,
				nursingDesc, volume, volumeType, bottleType, directionType,
				ingTime, leftSec, rightSec);

	}

	/** DB에 모유수유 데이터 저장 */
	private void readyInsertBreastData() {
		// 시작 시간 가져오기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String inDate = df.format(model.getBreastStartTime());

		long startTime = model.getBreastStartTime();
		long endTime = System.currentTimeMillis();

		int nursingType = 0;
		String nursingDesc = model.getBreastDirectionDesc();
		int volume = 0;
		int volumeType = 0;
		int bottleType = 0;
		int ingTime = model.getBreastSec();
		int leftSec = model.getBreastLeftSec();
		int rightSec = model.getBreastRightSec();
		int directionType = model.getBreastUseDirection();

		mNursingListDAO.insertNursing(inDate, startTime, endTime, nursingType,
				nursingDesc, volume, volumeType, bottleType, directionType,
				ingTime, leftSec, rightSec);

	}

	/** SharedPreference에 Display Time Data 저장 */
	private void saveDisplayData() {

		// Activity 가 아닌, view Display 나타내는 Part로 설정
		SharedPreferences displayTime = getSharedPreferences("displayTime", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = displayTime.edit();

		// Values are stored as strings, and getDisplayTimeData parses actionTime and playTime back
		// with Long.parseLong and Integer.parseInt. They must stay numeric strings.
		editor.putString("actionTime", Long.toString(dtStartTime));
		editor.putString("description", dtDescription);
		editor.putString("playTime", Integer.toString(dtSec));
		// 메뉴 종류 dType(분유, 모유)
		editor.putString("dType", dtType);
		// 양 volume
		editor.putString("volume", dtVolume);
		editor.commit();

	}

	/** 모유 시간 저장 */
	private void breastTimeCheck() {
		int leftSec;
		int rightSec;
		int totalSec;

		if (model.getIsBreastUse() && model.getIsActive()) {
			leftSec = model.getBreastLeftSec();
			rightSec = model.getBreastRightSec();
			totalSec = model.getBreastSec();

			// Direction 0 adds a second to the left side and 1 to the right. Any other value adds
			// to neither. The total is written back unchanged.
			if (model.getBreastUseDirection() == 0) {
				leftSec += 1;
			}
			if (model.getBreastUseDirection() == 1) {
				rightSec += 1;
			}

			model.setBreastLeftSec(leftSec);
			model.setBreastRightSec(rightSec);
			model.setBreastSec(totalSec);

		}
	}

	/** SharedPreference에서 Display Time Data 읽기 */
	private void getDisplayTimeData() {

		SharedPreferences displayTime = getSharedPreferences(
				"displayTime", Context.MODE_PRIVATE);

		// 1. 최초 실행이 아닌 경우 해당 소스로 가져와서 계산을 해야됨
		String strActionTime = displayTime.getString(
				"actionTime", "");
		String strDescription = displayTime.getString(
				"description", "");
		String strPlayTime = displayTime.getString("playTime",
				"");

		String strVolume = displayTime.getString("volume", "");
		String strDtype = displayTime.getString("dType", "");

		// 측정 시간 설정 (현재시간으로 ) DEFAULT
		if (strActionTime.isEmpty()) {
			strActionTime = Long.toString(System.currentTimeMillis());
		}
		// 액션 시작 방향 설정 DEFAULT
		if (strDescription.isEmpty()) {
			strDescription = "좌"; // Default 값을 왼쪽 부터 시작
		}
		// 액션 진행 시간 설정
		if (strPlayTime.isEmpty()) {
			strPlayTime = "0";
		}
		// 액션 종류 설정
		if (strDtype.isEmpty()) {
			strDtype = "breast";
		}

		// 양 설정
		if (strVolume.isEmpty()) {
			strVolume = "100ml";
		}

		// 전역변수들에게 form SharedPreference
		dtStartTime = Long.parseLong(strActionTime);
		dtDescription = strDescription;
		dtSec = Integer.parseInt(strPlayTime);
		dtType = strDtype;
		dtVolume = strVolume;

	}

	/** 모유기록 수유 데이터 표시 */
	private void displayTimeData() {

		long lastStartTime;
		int lSec;
		int rSec;

		// 현재 날짜 얻기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String currentDate = df.format(System.currentTimeMillis());

		// 모유 데이터 설정
		brDateTF.setText(currentDate); // 날짜 설정

		// Type codes here match the nursingType values written by readyInsert*: 0 breast, 1
		// bottle, 2 milk, 3 sleep, 4 bowel. A result of 0 is treated as no record today.
		lastStartTime = mNursingListDAO.selectLastEachActivity(0, currentDate);

		if (lastStartTime != 0L) { // 데이터가 존재할 경우

			if (lang == 0) {

				// 모유 최종 시간대
				brTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) {

				// 모유 최종 시간대
				brTimeTF.setText(DateUtil
						.getCurrentTime(lastStartTime, "a hh:mm"));

			} else if (lang == 2) {

				// 모유 최종 시간대
				brTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh点 mm分"));

			}

			// 모유(좌) 최종 누적 시간대
			lSec = mNursingListDAO.selectTotalBowel0(0, currentDate);

			// 모유(우) 최종 누적 시간대
			rSec = mNursingListDAO.selectTotalBowel1(0, currentDate);

			brLeftSecTF.setText(DateUtil.getSecToTimeMS(lSec, lang));

			brRightSecTF.setText(DateUtil.getSecToTimeMS(rSec, lang));

		} else {
			displayNoLastData(1);

		}

	}

	/** 유축 기록 타이머 저장 */
	private void milkTimeCheck() {
		int leftSec; // 좌
		int rightSec; // 우
		int totalSec; // 합산 시간

		if (model.getIsMilkUse() && model.getIsActive()) {
			leftSec = model.getMilkLeftSec();
			rightSec = model.getMilkRightSec();
			totalSec = model.getMilkSec();

			if (model.getMilkUseDirection() == 0) {
				leftSec += 1;
			}
			if (model.getMilkUseDirection() == 1) {
				rightSec += 1;
			}

			model.setMilkLeftSec(leftSec);
			model.setMilkRightSec(rightSec);
			model.setMilkSec(totalSec);

		}
	}

	/** 유축 수유 데이터 표시 */
	private void displayMilkData() {

		long lastStartTime;
		int lSec;
		int rSec;

		// 현재 날짜 얻기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String currentDate = df.format(System.currentTimeMillis());

		// 유축 데이터 설정
		milkDateTF.setText(currentDate); // 날짜 설정

		lastStartTime = mNursingListDAO.selectLastEachActivity(2, currentDate);

		if (lastStartTime != 0L) { // 데이터가 존재할 경우

			if (lang == 0) {

				// 유축 최종 시간대
				milkTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh시 mm분"));

			} else if (lang == 1) { // 영어

				// 유축 최종 시간대
				milkTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh:mm"));

			} else if (lang == 2) { // 중국어

				// 유축 최종 시간대
				milkTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,
						"a hh点 mm分"));

			}

			// 유축(좌) 최종 누적 시간대
			lSec = mNursingListDAO.selectTotalBowel0(2, currentDate);

			// 유축(우) 최종 누적 시간대
			rSec = mNursingListDAO.selectTotalBowel1(2, currentDate);

			mkLeftSecTF.setText(DateUtil.getSecToTimeMS(lSec, lang));

			mkRightSecTF.setText(DateUtil.getSecToTimeMS(rSec, lang));

		} else {
			displayNoLastData(3);
		}

	}

	/** 분유 기록 타이머 저장 */
	private void bottleTimeCheck() {
		int totalSec;
		if (model.getIsBottleUse()) {
			totalSec = model.getBottleSec();

			totalSec += 1;
			model.setBottleSec(totalSec);

			Trace.log("MAIN >> BottleTimeCheck >> bottle ing...");
		}
	}

	/** DB에 분유수유 데이터 저장 */
	private void readyInsertBottleData() {

		// 현재 시간 가져오기
		DateFormat df = new SimpleDateFormat("MM.dd");
		// The day key is taken when the record is saved, not when feeding began.
		String inDate = df.format(System.currentTimeMillis());

		long startTime = model.getBottleStartTime();
		long endTime = System.currentTimeMillis();
		int nursingType = 1;
		String nursingDesc = "";
		int bottleType = model.getBottleType();
		int volume = model.getBottleVolume();
		int volumeType = model.getBottleVolumeType();
		int ingTime = model.getBottleSec();
		int leftSec = 0;
		int rightSec = 0;
		int directionType = 0;

		mNursingListDAO.insertNursing(inDate, startTime, endTime, nursingType,
				nursingDesc, volume, volumeType, bottleType, directionType,
				ingTime, leftSec, rightSec);

	}

	/** DB에 수면 데이터 저장 */
	private void readyInsertSleepData() {
		// 현재 시간 가져오기
		DateFormat df = new SimpleDateFormat("MM.dd");
		String inDate = df.format(System.currentTimeMillis());

		long startTime = model.getSleepStartTime();
		long endTime = System.currentTimeMillis();
		int nursingType = 3;
		String nursingDesc = "";
		int bottleType = 0;
		int volume = 0;
		int volumeType = 0;
		int ingTime = model.getSleepSec();
		int leftSec = 0;
		int rightSec = 0;
		int directionType = 0;

		mNursingListDAO.insertNursing(inDate, startTime, endTime, nursingType,
				nursingDesc, volume, volumeType, bottleType, directionType,
				ingTime, leftSec, rightSec);
	}

	/** Widget Refresh Method */
	public void updateWidget() {
		// The update broadcast is sent explicitly to AppWidget with all of its ids. With no widget
		// placed, the id array is empty.
		AppWidgetManager mgr = AppWidgetManager.getInstance(this);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(this, AppWidget.class);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				mgr.getAppWidgetIds(new ComponentName(this, AppWidget.class)));
		sendBroadcast(update);
	}

	/** 전면 광고 로드 */
	public void displayInterstitial() {
		// Nothing is loaded if the interstitial was never created or onDestroy has cleared it.
		if (interstitialAd != null) {
			interstitialAd.loadAd();
		}
	}

	/** 광고 배너 설정 */
	private void setAdMob() {
		bannerArea = (LinearLayout) findViewById(R.id.bannerArea);

		// Any previous banner is detached first, so repeated calls do not stack banners in
		// bannerArea.
		if (adView != null) {
			adView.setOnAdFailedListener(null);
			bannerArea.removeView(adView);
			adView = null;
		}
		// 광고 배너를 생성하고 광고가 나올 공간에 넣습니다.
		// AdView인스턴스를 생성할때는 Context를 이용합니다.
		adView = new AdView(this);

		adView.setClientId("YOUR_ADAM_BANNER_CLIENT_ID");
		adView.setRequestInterval(20);
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		// 준비된 광고 배너를 특정 위치에 추가합니다.
		bannerArea.addView(adView);

	}

	private void setInterstitialAd() {
        // 전면광고를 생성합니다.
        // AdInterstitial 인스턴스를 생성할때는 Context를 이용합니다.
        interstitialAd = new AdInterstitial(this);
 
        // 개발자의 클라이언트 아이디 Setting
        interstitialAd.setClientId("YOUR_ADAM_INTERSTITIAL_CLIENT_ID");

        Trace.log("Does interstitla Ad get READY? = = = = =" + interstitialAd.isReady());
	}

	/** UI Initialize Method */
	private void setUI() {

		profileBg = (ImageView) findViewById(R.id.profile_bg);

		/******************************** Profile area*/
		babyInfoFL = (FrameLayout) findViewById(R.id.ui_babyLayout);
		babyInfoFL.setOnClickListener(mClickListener);

		profileNameTF = (TextView) findViewById(R.id.ui_profile_name_tf);
		profileDayTF = (TextView) findViewById(R.id.ui_profile_day_tf);
		profileBirthTF = (TextView) findViewById(R.id.ui_profile_birth_tf);

		profileImg = (ImageView) findViewById(R.id.ui_profile_img);
		profileImgView = (ImageView) findViewById(R.id.ui_profile_img_view);

		profileImg.setOnClickListener(mImageClickListener);
		/******************************* State area */
		stateDayStrTF = (TextView) findViewById(R.id.ui_state_day_str_tf);
		stateDayNumTF = (TextView) findViewById(R.id.ui_state_day_num_tf);
		stateActionTF = (TextView) findViewById(R.id.ui_state_action_tf);
		stateStartTimeTF = (TextView) findViewById(R.id.ui_state_start_time_tf);
		lastActionTag = (TextView) findViewById(R.id.last_action_tag);

		/******************************** Button area*/
		// 메인 메뉴 설정
		breastViewGroup = (LinearLayout) findViewById(R.id.ui_breast_view_group);
		breastViewGroup.setOnClickListener(mClickListener);

		// MainActivity Menu ViewGroup Series
		brDateTF = (TextView) findViewById(R.id.main_br_date); // 모유
		brTimeTF = (TextView) findViewById(R.id.main_br_time);
		brLeftSecTF = (TextView) findViewById(R.id.main_br_lSec);
		brRightSecTF = (TextView) findViewById(R.id.main_br_rSec);

		bottleViewGroup = (LinearLayout) findViewById(R.id.ui_bottle_view_group);
		bottleViewGroup.setOnClickListener(mClickListener);

		bottleDateTF = (TextView) findViewById(R.id.main_bottle_date); // 분유
		bottleTimeTF = (TextView) findViewById(R.id.main_bottle_time);
		bottleVolumeTF = (TextView) findViewById(R.id.main_bottle_volume);

		milkViewGroup = (LinearLayout) findViewById(R.id.ui_milk_view_group);
		milkViewGroup.setOnClickListener(mClickListener);

		milkDateTF = (TextView) findViewById(R.id.main_mk_date); // 유축
		milkTimeTF = (TextView) findViewById(R.id.main_mk_time);
		mkLeftSecTF = (TextView) findViewById(R.id.main_mk_lSec);
		mkRightSecTF = (TextView) findViewById(R.id.main_mk_rSec);

		sleepViewGroup = (LinearLayout) findViewById(R.id.ui_sleep_view_group);
		sleepViewGroup.setOnClickListener(mClickListener);

		sleepDateTF = (TextView) findViewById(R.id.main_sleep_date); // 수면
		sleepTimeTF = (TextView) findViewById(R.id.main_sleep_time);
		sleepTotalTF = (TextView) findViewById(R.id.main_sleep_total);

		bowelViewGroup = (LinearLayout) findViewById(R.id.ui_bowel_view_group);
		bowelViewGroup.setOnClickListener(mClickListener);

		bowelDateTF = (TextView) findViewById(R.id.main_bw_date); // 배변
		bowelTimeTF = (TextView) findViewById(R.id.main_bw_time);
		bowelDropCntTF = (TextView) findViewById(R.id.main_bw_drop);
		bowelDungCntTF = (TextView) findViewById(R.id.main_bw_dung);

		titleBreast = (TextView) findViewById(R.id.title_breast);
		titleBottle = (TextView) findViewById(R.id.title_bottle);
		titleMilk = (TextView) findViewById(R.id.title_milk);
		titleBowel = (TextView) findViewById(R.id.title_bowel);
		titleSleep = (TextView) findViewById(R.id.title_sleep);

		recordViewGroup = (ViewGroup) findViewById(R.id.record_layout);
		recordViewGroup.setOnClickListener(mClickListener);

		breastBar = (ProgressBar) findViewById(R.id.breast_progress);
		bottleBar = (ProgressBar) findViewById(R.id.bottle_progress);
		milkBar = (ProgressBar) findViewById(R.id.milk_progress);
		sleepBar = (ProgressBar) findViewById(R.id.sleep_progress);

		rankViewGroup = (ViewGroup) findViewById(R.id.rank_layout);
		rankViewGroup.setOnClickListener(mClickListener);
	}

	/** 랭킹 Activity 호출 */
	private void gotoRanking() {
		Intent ranking = new Intent(this, Ranking.class);
		ranking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Main is finished, so coming back recreates it through onCreate. That re-checks the popup
		// and re-registers alarms.
		startActivity(ranking);
		this.overridePendingTransition(0, 0);
		super.finish();
	}

	/** 아기 사진 이미지 버튼 다이얼로그 오픈 */
	private void openSelectionDialog() {

		String selectionMenu[] = { getString(R.string.gallery),
				getString(R.string.camera) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.executedApp).setItems(
				selectionMenu,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openGallery();
						} else if (which == 1) {
							openCamera();
						}
					}
				});
		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();

	}

	/** 갤러리 열기 */
	private void openGallery() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_GALLERY);

	}

	/** 카메라 열기 */
	private void openCamera() {

		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String url = "temp_" + String.valueOf(System.currentTimeMillis())
				+ ".jpg";
		// The name carries the current milliseconds, giving "temp_<millis>.jpg", so each capture
		// gets a new file. The URI is kept in a field for the crop step.
		mImageUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), url));
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);

	}

	/**************************************************************************
	 * 
	 * 다른 액티비티 호출 후 결과를 얻어왔을 때 실행되는 메소드 재정의 (사진 선택/촬영 후 mImageUri를 이용하여 CROP 작업,
	 * CROP 결과 이미지를 프로필 이미지로 저장)
	 * 
	 **************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Gallery and camera results both go to the crop step under CROP_FROM_CAMERA. The crop is
		// asked for an 83 by 83 square, and return-data puts the bitmap in the "data" extra.
		if (requestCode == PICK_FROM_GALLERY) { // 갤러리에서 고른 사진이 들어왔을 때

			if (resultCode == RESULT_OK) {

				// Uri - Object 자원 식별자
				mImageUri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");

				intent.putExtra("outputX", 83); // crop한 이미지의 x축 크기
				intent.putExtra("outputY", 83); // crop한 이미지의 y축 크기
				intent.putExtra("aspectX", 1); // crop박스의 x축 비율
				intent.putExtra("aspectY", 1); // crop박스의 y축 비율
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true); // 사진 데이터를 리턴받음.
				startActivityForResult(intent, CROP_FROM_CAMERA); // crop후 받아오기
																	// 위해 사용한다.
			}
		} else if (requestCode == PICK_FROM_CAMERA) { // 사진기에서 받아온 사진일 경우

			// The camera result is located through mImageUri, which openCamera set before
			// launching. The result intent itself is not read here.
			if (resultCode == RESULT_OK) {

				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");

				intent.putExtra("outputX", 83); // crop한 이미지의 x축 크기
				intent.putExtra("outputY", 83); // crop한 이미지의 y축 크기
				intent.putExtra("aspectX", 1); // crop박스의 x축 비율
				intent.putExtra("aspectY", 1); // crop박스의 y축 비율
				intent.putExtra("noFaceDetection", true); // 얼굴인식 감지(false == 인식
															// O)
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true); // 사진 데이터를 리턴받음. 안받아올
														// 수도 있다.
				startActivityForResult(intent, CROP_FROM_CAMERA); // crop후 받아오기
																	// 위해 사용한다.
			}
		} else if (requestCode == CROP_FROM_CAMERA) {

			// A cancelled crop can return no data, no extras or no bitmap, and then nothing is stored
			// and the current profile image stays.
			if (data != null) {
				final Bundle extras = data.getExtras();

				if (extras != null && extras.getParcelable("data") != null) { // 프로필 이미지 설정 OK

					// 사진 저장-> loadBabyImg의 roundingImage

					Bitmap photo = extras.getParcelable("data");
					photo = RoundedImageView.getCroppedBitmap(82 - 4, photo);

					storeImage(photo, getApplicationContext().getCacheDir());

					mImageUri = null; // Uri - Object 자원 식별자 null 화

					// The bitmap is no longer needed here. The profile image is decoded again from
					// the saved file in loadBabyImg.
					photo.recycle();

				}
			}
		}
	}

	/** Bitmap Images into Internal Storage */
	private void storeImage(Bitmap image, File pictureFile) {

		// The file name is fixed, so each new photo overwrites the previous one. loadBabyImg reads
		// the same cache path.
		pictureFile = new File(pictureFile + "/main_baby.png");

		if (!pictureFile.exists()) {

			try {
				pictureFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		try {

			FileOutputStream fos;

			Trace.log(" START TO STORE THE IMAGE ");
			fos = new FileOutputStream(pictureFile);

			// PNG is lossless, so the quality value 100 has no effect on the output.
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

			Trace.log(" FINISH TO STORE THE IMAGE");

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The profile and widget are refreshed only if the file exists, even when writing failed
		// partway.
		if (pictureFile.exists()) {
			Trace.log(" START TO SET DATA OF THE BABY");
			setBabyData();
			Trace.log(" FINISH TO SET DATA ");
			updateWidget();
		}
	}

	/** 오늘의 날짜 셋팅 */
	private void setProfileDay(){
		// 날짜 셋팅
		dayNameArr = getResources().getStringArray(R.array.dayOfWeek); // Day

		Calendar c = Calendar.getInstance();

		String setDate = Integer.toString(c.get(Calendar.DATE));

		// 오늘 요일을 해당 배열의 Index값으로 쓰기 위해 추출
		int dNumber = c.get(Calendar.DAY_OF_WEEK);

		String setDay = dayNameArr[dNumber - 1];

		stateDayStrTF.setText(setDay);
		stateDayNumTF.setText(setDate);
	}

	/** 기록 보기 화면 */
	private void gotoRecord() {

		Intent record = new Intent(this, Record.class);
		record.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Main stays alive here, so coming back refreshes through onRestart.
		startActivity(record);
		this.overridePendingTransition(0, 0);

	}

	/** 아기 이름, 나이, 생일 변경 화면 */
	private void gotoBabyProFileModify(){
		Intent babyProfile = new Intent(this, BabyInput.class);
		babyProfile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		babyProfile.putExtra("prevActivity", "Main"); // 이전 Activity 를 Set한다.
		startActivity(babyProfile);
		this.overridePendingTransition(0, 0);
		// Main is finished here as well. The "Main" extra tells BabyInput which screen it came
		// from.
		super.finish();
	}

	/** 아기이미지 로드하기 */
	private void loadBabyImg(){
		// If the file is missing, the current image is left unchanged.
		File imgFile = new File(getApplicationContext().getCacheDir()
				+ "/main_baby.png");

		if (imgFile.exists()) {
			Bitmap savedImg = BitmapFactory.decodeFile(imgFile.getPath());
			profileImg.setImageBitmap(savedImg);
			profileImgView.setImageResource(R.drawable.baby_circle);
		}
	}

	/** 아기 프로필 데이터 설정 */
	private void setBabyData(){

		SharedPreferences getBabyData = getSharedPreferences("pref", Context.MODE_PRIVATE); // 지정된 특정 이름을 가진 환경 설정
																			// Table을
																			// Open and Reading
		String savedName = getBabyData.getString("babyName", "");
		String savedBirth = getBabyData.getString("babyBirth", "");

		File bgFile = new File(getApplicationContext().getCacheDir()
				+ "/title_bg.png");
		
		
		// The background image is optional. Without the file, the layout's own background stays.
		if(bgFile.exists()){
			Bitmap saveBgImg = BitmapFactory.decodeFile(bgFile.getPath());
			saveBgImg = Blur.fastblur(saveBgImg, 2, getApplicationContext());
			
			profileBg.setImageBitmap(saveBgImg);
		}

		loadBabyImg();

		if (!savedName.isEmpty()) {
			profileNameTF.setText(savedName);
		}

		if (!savedBirth.isEmpty()) {
			// The birth string is read as "year:month:day", so it needs at least three numeric
			// parts. The month goes straight into Calendar.set, which counts months from 0, and
			// the display adds 1 back. For example, a stored 0 shows as 1.
			String[] array = savedBirth.split(":");
			
			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();
			
			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);
			
			bDate.set(year, month, day);
			
			// bDate keeps the current time of day, so the difference is a whole number of days and
			// the division truncates. The +1 makes the birth day count as day 1. For example,
			// exactly 3 days gives 259200 s / 86400 = 3, shown as "+4".
			long dayValue = (((tDate.getTimeInMillis() - bDate
					.getTimeInMillis()) / 1000) / (24 * 60 * 60)) + 1;
			
			String liveDays = "+" + Long.toString(dayValue);
			String birthDay = "";
			
			if (lang == 0) { // 한국어
				birthDay = Integer.toString(bDate.get(Calendar.YEAR))	+ "년 " 
						+ Integer.toString(bDate.get(Calendar.MONTH) + 1) + " 월"
						+ Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "일";
			} else if (lang == 1) { // 영어
				birthDay = Integer.toString(bDate.get(Calendar.MONTH) + 1) + ". " 
						+ Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + ". " 
						+ Integer.toString(bDate.get(Calendar.YEAR));
			} else if (lang == 2) { // 중국어
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "年 "
						+ Integer.toString(bDate.get(Calendar.MONTH) + 1) + "月 "
						+ Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "日";
			}
			
			profileDayTF.setText(liveDays);
			profileBirthTF.setText(birthDay);
		}

		// 언어 별로 글자 크기 조정

		if (lang == 0) { // 한국어
		} else if (lang == 1) { // 영어
			// menu Title text Size regulation
			titleBreast.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.getResources().getDimension(R.dimen.menuTitleSize));
			titleBottle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.getResources().getDimension(R.dimen.menuTitleSize));
			titleMilk.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.getResources().getDimension(R.dimen.menuTitleSize));
			titleBowel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.getResources().getDimension(R.dimen.menuTitleSize));
			titleSleep.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					this.getResources().getDimension(R.dimen.menuTitleSize));
		} else if (lang == 2) { // 중국어
			// no action
		}
	}
}
