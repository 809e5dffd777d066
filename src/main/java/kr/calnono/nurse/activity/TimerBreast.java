/*
 * Runs a feeding timer that counts seconds on a left or a right side, lets the user switch sides
 * and pause, and on leave writes the session into the shared Model singleton, and also into
 * preferences when a started session is saved. A one-second Handler chain calls
 * displayBreastTimer, which first restores counters from the Model once (guarded by backFlag) and
 * then adds one second to the active side on each tick. A second chain refreshes, every 30
 * seconds, the remaining time of an alarm kept in the "breastAlarm" preferences. onCreate binds
 * views with setUI before any display step, and checkBreastData must run before
 * firstBreastDisplaySet so the restored start flag decides whether ticks begin. The same activity
 * also picks and crops a profile photo, sets up an ad banner and moves to the record, ranking and
 * profile screens.
 */
package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Blur;
import kr.calnono.nurse.util.DateUtil;
import kr.calnono.nurse.util.RoundedImageView;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

/*
 * 수유타이머 (Current Activity)
 */
public class TimerBreast extends Activity {
	private ImageButton breastLeftImgBtn, breastRightImgBtn;
	private TextView breastLeftSecTF, breastRightSecTF, brDirectionTF, explainTF;
	private ProgressBar breastLeftProgress, breastRightProgress;
	private ViewGroup rankViewGroup, recordViewGroup;
	private TextView stateDayStrTF, stateActionTF, stateStartTimeTF, stateDayNumTF;
	private Button breakTimerBtn, alarmBtn;
	private ImageView rightCircleImg, leftCircleImg;

	private AdView adView;
	private LinearLayout bannerArea;

	/**
	 * Copied from the Model in checkBreastData and written back unchanged in setIngBreastData;
	 * nothing else here changes it.
	 */
	private boolean isActive = false;
	/**
	 * Becomes true on the first side tap, or when restored from the Model; it decides whether
	 * ticks run and whether leaving keeps the session in use.
	 */
	private boolean isBreastTimerStart = false;
	/**
	 * False while paused; the break button toggles it and the first side tap sets it to true.
	 */
	private boolean isBreastTimerActive = false;

	/**
	 * Epoch milliseconds at which the session started; 0 means no session, which setIngBreastData
	 * uses to skip writing.
	 */
	private Long breastStartTime = 0L;
	/**
	 * Always recomputed as breastLeftSec + breastRightSec after the counters change.
	 */
	private int breastSec = 0;
	private int breastLeftSec = 0;
	private int breastRightSec = 0;
	/**
	 * 0 is left, 1 is right, -1 means no side chosen yet, in which case a tick adds to neither
	 * counter.
	 */
	private int breastUseDirection = -1;
	/**
	 * Trail of sides used, begun by breastChangeEvent and extended by breastChangeAction, e.g. "좌"
	 * then "좌 → 우".
	 */
	private String breastDirectionDesc = "";
	/**
	 * Start day formatted as "MM.dd".
	 */
	private String breastDate = "";
	/**
	 * True until the first tick has pulled counters from the Model; after that ticks count locally
	 * and never reload.
	 */
	private boolean backFlag = true;

	private FrameLayout babyInfoFL;
	private Uri mImageUri;
	private ImageView profileBg, profileImg, profileImgView;
	private TextView profileNameTF, profileDayTF, profileBirthTF;
	private String[] dayNameArr;

	/**
	 * Request codes told apart in onActivityResult; CROP_FROM_CAMERA is used for crops of both
	 * gallery and camera images.
	 */
	private final static int PICK_FROM_CAMERA = 0;
	private final static int PICK_FROM_GALLERY = 1;
	private final static int CROP_FROM_CAMERA = 2;

	private TextView alarmInfo1, alarmInfo2, lastActionTag;
	/**
	 * Set by setAlarmTime; setAlarm only tests whether both alarmTime and alarmMin are zero.
	 */
	private int alarmTime = 0;
	private int alarmMin = 0;
	/**
	 * Shared by setAlarm and makeAlarmCancel so the cancel builds a PendingIntent matching the
	 * scheduled one.
	 */
	static final int RQS_1 = 1;
	/**
	 * Chooses the transition in finish(); set by the save and leave paths of closeBreastActivity,
	 * left false by cancel.
	 */
	private boolean isSave = false;

	/**
	 * 0, 1 or 2 selects the format strings for times and dates; any other value leaves those texts
	 * as they were.
	 */
	private int lang = 0;

	private Model model;
	private NursingListDAO mNursingListDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_breast);

		model = Model.getInstance();
		// Without the "lang" extra the field keeps its default of 0.
		lang = getIntent().getIntExtra("lang", lang);

		mNursingListDAO = new NursingListDAO(getApplicationContext());

		// Views must be bound first, since every following step writes into them.
		setUI();
		setAdMob();
		setProfileDay();
		// Fills the state texts from the database; a running session later overwrites them through
		// stateStartTimeDisplay and stateActionDisplay.
		displayLastActivity();
		// Restoring the Model state before the first display lets a resumed session start its tick
		// chain at once.
		checkBreastData();
		firstBreastDisplaySet();

		// 알람 정보 가져오기
		setAlarmInfo(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tick chains stop with the activity on every way out, also those that skip
		// closeBreastActivity.
		handler.removeMessages(0);
		alarmHandler.removeMessages(0);
		// Releases the ad view so it is not kept past the activity.
		if(adView != null){
			adView.destroy();
			adView = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Save and leave slide to the right, cancel slides to the left.
		if(isSave){
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back behaves like the main button: a started session stays in use for the next open,
			// and closeBreastActivity has already called finish.
			closeBreastActivity(1);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void startAlarmHandler(){
		alarmHandler.sendEmptyMessage(0);
	}

	private void startHandler() {
		handler.sendEmptyMessage(0);
	}

	private void displayBreastTimer(){
		// 왼쪽 오른쪽 수유중 타이머
		if(isBreastTimerActive){
			// True only on the first tick of a resumed, unsaved session; backFlag then turns false
			// so later ticks take the else branch.
			if(!model.getIsBreastSave() && model.getIsBreastUse() && backFlag){
				breastLeftSecTF.setVisibility(View.VISIBLE);
				breastRightSecTF.setVisibility(View.VISIBLE);

				// 미종료 수유일 때, 저장된 초부터 계속하기
				// The time spent paused up to the leave is not counted.
				long pastTime = System.currentTimeMillis() - model.getBreastStartTime() - model.getBreastPauseTime();
				// The side active at leave gets all elapsed time not owned by the other side.
				// Example: started 600 s ago, paused 60 s, right holds 100, direction 0: pastTime
				// is 540 s, so left becomes 440.
				if(breastUseDirection == 0){
					breastRightSec = model.getBreastRightSec();
					breastLeftSec = ((int)(pastTime / 1000L)) - breastRightSec;
				} else {
					breastLeftSec = model.getBreastLeftSec();
					breastRightSec = ((int)(pastTime / 1000L)) - breastLeftSec;
				}

				breastSec = breastLeftSec+breastRightSec;
				backFlag = false;
			} else {
				breastLeftSecTF.setVisibility(View.VISIBLE);
				breastRightSecTF.setVisibility(View.VISIBLE);

				// Only the active side grows by one per tick; each tick stands for one second of
				// feeding.
				if(breastUseDirection == 0){
					breastLeftSec++;
				}
				if(breastUseDirection == 1){
					breastRightSec++;
				}
				breastSec = breastLeftSec+breastRightSec;

			}
			breastLeftSecTF.setText("["+DateUtil.getSecToTimeMS(breastLeftSec, lang)+"]");
			breastRightSecTF.setText("["+DateUtil.getSecToTimeMS(breastRightSec, lang)+"]");
			stateActionDisplay();
		} else {
			// 미수유 일때, '시간:분:초' 정지일 때, 일시정지 화면에 뜨도록 하기
			if(!model.getIsBreastSave() && model.getIsBreastUse() && backFlag){
				breastRightSec = model.getBreastRightSec();
				breastLeftSec = model.getBreastLeftSec();
				breastSec = breastLeftSec+breastRightSec;

				backFlag = false;
				breastLeftSecTF.setText("["+DateUtil.getSecToTimeMS(breastLeftSec, lang)+"]");
				breastRightSecTF.setText("["+DateUtil.getSecToTimeMS(breastRightSec, lang)+"]");

				stateActionDisplay();
				breakTimerBtn.setText(getString(R.string.continue_txt));
			}
			breastLeftProgress.setVisibility(View.GONE);
			breastRightProgress.setVisibility(View.GONE);
			// Flipping visibility on each tick makes both counters blink once a second while
			// paused.
			breastLeftSecTF.setVisibility(breastLeftSecTF.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			breastRightSecTF.setVisibility(breastRightSecTF.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private void checkBreastData(){
		// Without a session in use the fields keep their defaults, so the screen opens idle.
		if(model.getIsBreastUse()){
			isBreastTimerStart = model.isBreastTimerStart();
			isBreastTimerActive = model.isBreastTimerActive();
			breastStartTime = model.getBreastStartTime();
			breastSec = model.getBreastSec();
			breastLeftSec = model.getBreastLeftSec();
			breastRightSec = model.getBreastRightSec();
			breastUseDirection = model.getBreastUseDirection();
			breastDirectionDesc = model.getBreastDirectionDesc();
			breastDate = model.getBreastDate();
			isActive = model.getIsActive();
		}
	}

	private void firstBreastDisplaySet(){
		breastDirectionDisplay();

		// The tick chain is started only for a session already begun; a new one starts it in
		// breastChangeEvent.
		if(isBreastTimerStart){
			stateStartTimeDisplay();
			startHandler();
		}
	}

	private void breastDirectionDisplay(){
		// Highlights the active side with its image, progress bar and circle and shows its label;
		// with no session both sides show the default look.
		if(isBreastTimerStart){
			if(breastUseDirection == 0){
				breastLeftImgBtn.setImageResource(R.drawable.breast_left_active);
				breastRightImgBtn.setImageResource(R.drawable.breast_right_default);

				breastLeftProgress.setVisibility(View.VISIBLE);
				breastRightProgress.setVisibility(View.GONE);
				brDirectionTF.setText(R.string.leftFeed);
				leftCircleImg.setVisibility(View.VISIBLE);
				rightCircleImg.setVisibility(View.INVISIBLE);
			} else {
				breastLeftImgBtn.setImageResource(R.drawable.breast_left_default);
				breastRightImgBtn.setImageResource(R.drawable.breast_right_active);

				breastLeftProgress.setVisibility(View.GONE);
				breastRightProgress.setVisibility(View.VISIBLE);
				brDirectionTF.setText(R.string.rightFeed);
				rightCircleImg.setVisibility(View.VISIBLE);
				leftCircleImg.setVisibility(View.INVISIBLE);
			}
		} else {
			breastLeftImgBtn.setImageResource(R.drawable.breast_left_default);
			breastRightImgBtn.setImageResource(R.drawable.breast_right_default);

			breastLeftProgress.setVisibility(View.GONE);
			breastRightProgress.setVisibility(View.GONE);
		}
	}

	private void breastChangeEvent(int dir){
		explainTF.setText(R.string.recordDesc);
		// The first tap starts the session on the tapped side; later taps only switch sides.
		if(!isBreastTimerStart){
			isBreastTimerStart = true;
			isBreastTimerActive = true;
			breastUseDirection = dir;

			breastStartTime = System.currentTimeMillis();
			breastDirectionDesc = dir == 0 ? "좌" : "우";
			// Date and start time are fixed here and never change for the rest of the session.
			breastDate = DateUtil.getCurrentTime(Calendar.getInstance().getTimeInMillis(), "MM.dd");

			startHandler();
			breastDirectionDisplay();
			stateStartTimeDisplay();
		} else {
			breastChangeAction(dir);
		}
	}

	private void breastChangeAction(int dir){
		if(breastUseDirection != dir){	// 다른 경우만 체크함
			// With two sides, the new side is always the opposite of the old one, so the arrow
			// names dir; a tap on the same side, even while paused, changes nothing.
			if(breastUseDirection == 0){
				breastDirectionDesc = breastDirectionDesc + " → 우";
			} else {
				breastDirectionDesc = breastDirectionDesc + " → 좌";
			}

			breastUseDirection = dir;

			breastDirectionDisplay();
		}
	}

	private void breakTimeClickEvent(){
		// The flag flips even before a session starts, but labels and progress change only once
		// started, and the first side tap forces it back to true.
		isBreastTimerActive = !isBreastTimerActive;

		if(isBreastTimerStart){
			if(isBreastTimerActive){
				breakTimerBtn.setText(getString(R.string.break_time));
				// Resuming shows the progress bar of the active side again.
				breastDirectionDisplay();
			} else {
				breakTimerBtn.setText(getString(R.string.continue_txt));
				breastLeftProgress.setVisibility(View.GONE);
				breastRightProgress.setVisibility(View.GONE);
			}
		}
	}

	private void stateStartTimeDisplay(){
		// Shows the session start in the format chosen by lang.
		if(lang == 0){
			stateStartTimeTF.setText(DateUtil.getCurrentTime(breastStartTime, "a hh시 mm분"));
		} else if(lang == 1) {
			stateStartTimeTF.setText(DateUtil.getCurrentTime(breastStartTime, "a hh:mm"));
		} else if(lang == 2) {
			stateStartTimeTF.setText(DateUtil.getCurrentTime(breastStartTime, "a hh点 mm分"));
		}
	}

	private void stateActionDisplay(){
		// The tag is hidden because the action text now describes the running feed rather than the
		// last record.
		lastActionTag.setVisibility(View.GONE);
		if(lang == 0){
			stateActionTF.setText(getString(R.string.milkIng) +" \n[" + DateUtil.getSecToTimeMS(breastSec, lang) + " 지남]");
		} else if(lang == 1) {
			stateActionTF.setText(getString(R.string.milkIng) +" \npassing for ["+DateUtil.getSecToTimeMS(breastSec, lang)+"]");
		} else if(lang == 2) {
			stateActionTF.setText(getString(R.string.milkIng) +" \n过 [" + DateUtil.getSecToTimeMS(breastSec, lang)+ "]");
		}
	}

	/**
	 * frag 0 saves, 1 leaves keeping a started session in use, and 2 cancels.
	 */
	private void closeBreastActivity(int frag){
		if(frag == 0){	// 저장
			// Saving a started session writes it to preferences and marks it no longer in use; an
			// unstarted one only clears both flags.
			if(isBreastTimerStart) {
				setIngBreastData(true, false);
			}
			if(!isBreastTimerStart) {
				setIngBreastData(false, false);
			}

			isSave = true;
		}

		if(frag == 1){	// 종료
			// Leaving marks a started session in use, so checkBreastData and displayBreastTimer
			// resume it on the next open.
			if(isBreastTimerStart) {
				setIngBreastData(false, true);
			}
			if(!isBreastTimerStart) {
				setIngBreastData(false, false);
			}

			isSave = true;
		}

		if(frag == 2){	// 취소
			// Cancel clears both flags without writing preferences, so the session is not resumed.
			setIngBreastData(false, false);
		}

		// Both tick chains are stopped before finishing so no tick runs against a closing screen.
		handler.removeMessages(0);
		alarmHandler.removeMessages(0);
		finish();
	}

	private void setIngBreastData(boolean isSave, boolean isUse){
		// With nothing recorded the Model is not written and keeps whatever it held.
		if(breastStartTime != 0L || breastLeftSec != 0 || breastRightSec != 0){
			model.setUseActivity("breast");
			model.setIsActive(isActive);
			model.setBreastTimerStart(isBreastTimerStart);
			model.setBreastTimerActive(isBreastTimerActive);

			model.setBreastStartTime(breastStartTime);
			model.setIsBreastSave(isSave);
			model.setIsBreastUse(isUse);
			model.setBreastSec(breastSec);
			model.setBreastLeftSec(breastLeftSec);
			model.setBreastRightSec(breastRightSec);
			model.setBreastUseDirection(breastUseDirection);
			model.setBreastDirectionDesc(breastDirectionDesc);
			model.setBreastDate(breastDate);
			// Pause time is wall time since start minus counted seconds. Example: started 720 s
			// ago with 660 counted seconds gives 60000 ms, which displayBreastTimer subtracts on
			// resume.
			model.setBreastPauseTime(System.currentTimeMillis() - breastStartTime - (breastLeftSec + breastRightSec) * 1000L);

			// The parameter isSave shadows the field of the same name; the field that picks the
			// finish transition is set by closeBreastActivity.
			if(isSave){
				// breast PREF에 저장
				SharedPreferences pref = getSharedPreferences("breastPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putLong("breastStartTime", breastStartTime);
				editor.putInt("breastLeftSec", breastLeftSec);
				editor.putInt("breastRightSec", breastRightSec);

				editor.commit();

				// 사용자가 가장 최근에 상태가져오기위해서 저장
				SharedPreferences pf = getSharedPreferences("preActivityPref", MODE_PRIVATE);
				SharedPreferences.Editor preEditor = pf.edit();
				preEditor.putString("preActivity", getString(R.string.txt_breast));
				preEditor.putLong("preStartTime", breastStartTime);
				preEditor.commit();

				Toast.makeText(this, R.string.savedData, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * source 0 (from onCreate) starts the refresh chain; source 1 comes from the chain itself, so
	 * it does not post a second one.
	 */
	private void setAlarmInfo(int source){
		SharedPreferences pf = getSharedPreferences("breastAlarm", MODE_PRIVATE); 
		long alarmTime = pf.getLong("alarmTime", 0L);
		boolean isSet = pf.getBoolean("isSet", false);

		if(alarmTime != 9L && isSet){
			// Milliseconds left until the stored alarm time. Example: 5400000 ms gives hour 1 and
			// min 30.
			long leftTime = alarmTime - System.currentTimeMillis();

			alarmInfo1.setVisibility(View.VISIBLE);
			alarmInfo2.setVisibility(View.VISIBLE);

			long hour = leftTime/(1000*60*60);
			long min = (leftTime-(1000*60*60*hour)) / (1000*60);
			alarmInfo1.setText(hour + getApplicationContext().getString(R.string.hour) + " " +
					min + getApplicationContext().getString(R.string.min) + " " +
					getApplicationContext().getString(R.string.later));
			if(source == 0){
				startAlarmHandler();
			}
		}
	}

	private void setAlarmTimeSet(){
		String[] alarms = getResources().getStringArray(R.array.alarmTimeArr);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.setTime);

		// Item idx maps to hours[idx], which equals idx; item 0 cancels instead of setting.
		final int[] hours = {0, 1, 2, 3, 4, 5, 6, 7, 8};

		builder.setItems(alarms, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int idx){
				if(idx == 0){
					makeAlarmCancel();
				} else {
					int hour = hours[idx];
					setAlarmTime(hour);
				}
			}
		}).show();
	}

	private void setAlarmTime(int hours){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);

		c.setTimeInMillis(System.currentTimeMillis());
		// Calendar is lenient by default, so passing midnight rolls into the next day, e.g. 22
		// plus 3 gives 01 of the following day.
		c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY)+hours);

		Trace.log("HOUR OF DAY =  "+c.get(Calendar.HOUR_OF_DAY) + " / HOUR = "+c.get(Calendar.HOUR));

		// Only setAlarm reads these, to test whether both are zero.
		alarmTime = c.get(Calendar.HOUR_OF_DAY) + hours;
		alarmMin= c.get(Calendar.MINUTE);

		Toast.makeText(this, getString(R.string.regAlarmAlert), Toast.LENGTH_LONG).show();
		// The alarm is scheduled first, then its time is stored so setAlarmInfo can show the time
		// left.
		setAlarm(c, 0);

		SharedPreferences pf = getSharedPreferences("breastAlarm", MODE_PRIVATE);
		SharedPreferences.Editor editor = pf.edit();
		editor.putBoolean("isSet",true);
		editor.putLong("alarmTime", c.getTimeInMillis());
		editor.commit();

		startAlarmHandler();
	}

	private void makeAlarmCancel(){
		SharedPreferences pf = getSharedPreferences("breastAlarm", MODE_PRIVATE);
		boolean isSet = pf.getBoolean("isSet", false);
		// With no alarm stored only a toast is shown.
		if(!isSet){
			Toast.makeText(this, R.string.cancelAlarm, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, AlarmReceive.class);
			// Intent extras do not take part in PendingIntent matching, so this intent without the
			// "which" extra still matches the one setAlarm scheduled.
			PendingIntent sender = PendingIntent.getBroadcast(this, RQS_1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

			am.cancel(sender);
			// Also cancels the PendingIntent itself, beyond removing it from the AlarmManager.
			sender.cancel();

			SharedPreferences.Editor editor = pf.edit();
			editor.putBoolean("isSet", false);
			editor.commit();

			alarmInfo1.setVisibility(View.INVISIBLE);
			alarmInfo2.setVisibility(View.INVISIBLE);
			// The refresh chain stops along with the hidden texts.
			alarmHandler.removeMessages(0);

			Toast.makeText(this, R.string.unsetPumpAlarm, Toast.LENGTH_LONG).show();
		}
	}

	private void setAlarm(Calendar c, int check){
		if(alarmTime == 0 && alarmMin == 0){
			Toast toast = Toast.makeText(this, R.string.ifUnselected, Toast.LENGTH_LONG);
			toast.show();
		} else {
			Intent intent = new Intent(getBaseContext(), AlarmReceive.class);
			intent.putExtra("which", "1");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP fires at the wall-clock time and wakes the device; the fixed request code
			// with FLAG_UPDATE_CURRENT keeps a single pending alarm, replacing any earlier one.
			alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
		}
	}

	private void setAdMob(){
		bannerArea = (LinearLayout)findViewById(R.id.bannerArea);		
		
		// Removes any earlier view before adding a new one; on the first call adView is still
		// null.
		if(adView != null){
			adView.setOnAdFailedListener(null);
			bannerArea.removeView(adView);				
			adView = null;
		}
		
		adView = new AdView(this);
		adView.setClientId("DAN-YOUR-CLIENT-ID");
		adView.setOnAdFailedListener(new AdViewListener());
		adView.setRequestInterval(12);
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		adView.setVisibility(View.VISIBLE);
		
		
		bannerArea.addView(adView);
	}
	
	private class AdViewListener implements AdView.OnAdFailedListener{
		/**
		 * A failed ad request is only logged; the banner area stays in place.
		 */
		public void OnAdFailed(AdError error, String errorMessage){
			Trace.log("Ad FAILED" + errorMessage);
		}
	}

	// UI 설정 함수
	private void setUI() {
		// 첫번째 뷰그룹
		stateDayStrTF = (TextView) findViewById(R.id.ui_state_day_str_tf);
		stateDayNumTF = (TextView) findViewById(R.id.ui_state_day_num_tf);
		stateActionTF = (TextView) findViewById(R.id.ui_state_action_tf);
		stateStartTimeTF = (TextView) findViewById(R.id.ui_state_start_time_tf);
		lastActionTag = (TextView) findViewById(R.id.last_action_tag);

		// 기록보기 화면 이동
		recordViewGroup = (ViewGroup) findViewById(R.id.record_layout);
		recordViewGroup.setOnClickListener(mClickListener);

		breakTimerBtn = (Button) findViewById(R.id.ui_break_btn);
		breakTimerBtn.setOnClickListener(mClickListener);

		// 수유 - 좌우 이미지, 타이머, 프로그래스
		breastLeftImgBtn = (ImageButton) findViewById(R.id.ui_breast_left_ib);
		breastRightImgBtn = (ImageButton) findViewById(R.id.ui_breast_right_ib);

		// Both side buttons share one listener, which maps each button id to direction 0 or 1.
		breastLeftImgBtn.setOnClickListener(imageBtnClickListener);
		breastRightImgBtn.setOnClickListener(imageBtnClickListener);

		breastLeftSecTF = (TextView) findViewById(R.id.ui_breast_left_time_tf);
		breastRightSecTF = (TextView) findViewById(R.id.ui_breast_right_time_tf);

		brDirectionTF = (TextView) findViewById(R.id.tv_br_direction);
		explainTF = (TextView) findViewById(R.id.tv_explain);

		breastLeftProgress = (ProgressBar) findViewById(R.id.ui_breast_left_busy);
		breastRightProgress = (ProgressBar) findViewById(R.id.ui_breast_right_busy);

		// 하단 뷰그룹
		findViewById(R.id.ui_main_btn).setOnClickListener(mClickListener);
		findViewById(R.id.ui_save_btn).setOnClickListener(mClickListener);
		findViewById(R.id.ui_cancel_btn).setOnClickListener(mClickListener);
		alarmBtn = (Button) findViewById(R.id.alarm_btn);
		alarmBtn.setOnClickListener(mClickListener);

		leftCircleImg = (ImageView) findViewById(R.id.left_circle_border);
		rightCircleImg = (ImageView) findViewById(R.id.right_circle_border);

		alarmInfo1 = (TextView) findViewById(R.id.tv_alarmInfo_1);
		alarmInfo2 = (TextView) findViewById(R.id.tv_alarmInfo_2);

		 // 랭킹보기 화면 이동
        rankViewGroup = (ViewGroup) findViewById(R.id.rank_layout);
		rankViewGroup.setOnClickListener(mClickListener);

	}

	// 랭킹 화면 이동
	private void gotoRanking() {
		// A started session is kept in use, as on leave, so the next open resumes it.
		if(isBreastTimerStart) {
			setIngBreastData(false, true);
		}
        // Unlike gotoRecord, this path finishes the timer screen.
        Intent ranking = new Intent(this, Ranking.class);
        ranking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(ranking);
        overridePendingTransition(0, 0);
        // super.finish() skips this class's finish() transition, since
        // overridePendingTransition(0, 0) already chose none.
        super.finish();	}

	// 사진 앨범, 카메라 가져오기
	private void openSelectionDialog(){
		final String items[] = {getString(R.string.gallery), getString(R.string.camera)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.executedApp).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the gallery and 1 the camera, in the order of items.
				if(which == 0) {
					openGallery();
				} else if(which == 1) {
					openCamera();
				}
			}
		});

		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();
	}

	// 앨범 오픈
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);	// all image type
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_GALLERY);
	}

	// 사진 촬영하기 오픈
	private void openCamera() {
		Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		// A time-stamped name gives each capture its own file in external storage.
		String url = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		// The camera writes to mImageUri, and the PICK_FROM_CAMERA branch reads that field rather
		// than the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	// 앨범, 사진 가져오고 crop
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 앨범에서 가져오기
		if(requestCode == PICK_FROM_GALLERY) {
			// A cancelled pick does nothing.
			if(resultCode == RESULT_OK) {
				mImageUri = data.getData();
				// Both sources go through the same square crop, and its result arrives under
				// CROP_FROM_CAMERA.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");
				intent.putExtra("outputX", 83);		// crop한 이미지의 x축 크기, 결과물의 크기
				intent.putExtra("outputY", 83);		// crop한 이미지의 y축 크기
				intent.putExtra("aspectX", 1);		// 가로 비율
				intent.putExtra("aspectY", 1);		// 세로 비율
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
			}
			// 카메라로 사진 촬영하기
		} else if(requestCode == PICK_FROM_CAMERA) {
			if(resultCode == RESULT_OK) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");
				intent.putExtra("outputX", 83);		// crop한 이미지의 x축 크기, 결과물의 크기
				intent.putExtra("outputY", 83);		// crop한 이미지의 y축 크기
				intent.putExtra("aspectX", 1);		// 가로 비율
				intent.putExtra("aspectY", 1);		// 세로 비율
				intent.putExtra("noFaceDetection", true);	// 얼굴 인식 기능 끄기
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		} else if(requestCode == CROP_FROM_CAMERA){
			//어플리케이션 앨범에서 가져오거나 카메라서 가져와 crop된 이미지를 받는 부분
			if(data != null) {
				Bundle extras = data.getExtras();
				if(extras != null) {
					// With "return-data" set, the crop returns the bitmap in the "data" extra.
					Bitmap fileBitmap = RoundedImageView.getCroppedBitmap(78, extras.getParcelable("data"));

					//임시 이미지 파일 생성결과물을 임시적으로 저장할 파일
					File filePath = this.getApplicationContext().getCacheDir();
					storeImage(fileBitmap, filePath);

					// The image has been written to the cache file, which setBabyData decodes, so
					// this bitmap is no longer needed.
					mImageUri = null;
					fileBitmap.recycle();
				}
			}
		}
	}

	 // 크롭한 이미지 저장하기
	private void storeImage(Bitmap bitmap, File filePath) {
		// A fixed name means each new crop overwrites the previous profile image.
		File file = new File(filePath+"/main_baby.png");
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The quality value is ignored for the lossless PNG format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The profile is refreshed only when the file exists after writing.
		if(file.exists()) {
			setBabyData();
		}
	}

	// 월 일자 가져오기
	private void setProfileDay(){
		dayNameArr = getResources().getStringArray(R.array.dayOfWeek);
		Calendar c = Calendar.getInstance();
		String dayNumber = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 indexes a seven-entry array starting
		// at Sunday.
		String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK)-1];

		stateDayStrTF.setText(dayOfWeek);
		stateDayNumTF.setText(dayNumber);
	}

	// 기록보기 페이지 이동
	private void gotoRecord(){
		// The timer screen is not finished here, so its tick chain keeps running under Record.
		Intent record = new Intent(this, Record.class);
		startActivity(record);
		overridePendingTransition(0, 0);
	}

	   // 화면 시작시 최근 사용 자 데이터 가져오기
    private void displayLastActivity() {
        DateFormat df = new SimpleDateFormat("MM.dd");
        // Looks up the latest record of today, keyed by the "MM.dd" date.
        Model lastModel = mNursingListDAO.selectLastActivity(df.format(System.currentTimeMillis()));

        String lastActivity="";
        // Codes 0 to 4 map to activity names; any other code leaves lastActivity empty and shows
        // the no-activity text.
        switch(lastModel.getLastActivity()) {
            case 0:
                lastActivity = getString(R.string.txt_breast);
                break;
            case 1:
                lastActivity = getString(R.string.txt_bottle);
                break;
            case 2:
                lastActivity = getString(R.string.txt_milk);
                break;
            case 3:
                lastActivity = getString(R.string.txt_sleep);
                break;
            case 4:
                lastActivity = getString(R.string.txt_bowel);
                break;
        }

        // lastActivity holds either the "" literal or a getString result, so the reference test
        // separates the two cases.
        if(lastActivity != "") {
            stateActionTF.setText(lastActivity);
        } else {
            stateActionTF.setText(R.string.noActivity);
        }

        // A start time of 0 leaves the start-time text as it was.
        long lastStartTime = lastModel.getLastStartTime();
        if(lang == 0) {
            if(lastStartTime != 0L) {
                stateStartTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,"a hh시 mm분"));
            }
        } else if(lang == 1) {
            if(lastStartTime != 0L) {
                stateStartTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,"a hh:mm"));
            }
        } else if(lang == 2) {
            if(lastStartTime != 0L) {
                stateStartTimeTF.setText(DateUtil.getCurrentTime(lastStartTime,"a hh点 mm分"));
            }
        }
    }

	// 아이 프로필 수정하기
	private void gotoBabyProFileModify() {
		// As in gotoRanking, a started session is kept in use before leaving.
		if(isBreastTimerStart) {
			setIngBreastData(false, true);
		}
		Intent babyProfile = new Intent(this, BabyInput.class);
		babyProfile.putExtra("prevActivity", "Main");
		startActivity(babyProfile);
		overridePendingTransition(0, 0);
		// As in gotoRanking, super.finish() keeps the no-animation transition.
		super.finish();
	}

    private void setBabyData(){
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		String name = pref.getString("babyName", "");
		String birth = pref.getString("babyBirth", "");

		File bgFile = new File(getApplicationContext().getCacheDir()+"/title_bg.png");
		// A saved title background is shown blurred.
		if(bgFile.exists()){
			String bgPath = bgFile.getPath();
			Bitmap blurredBg = Blur.fastblur(BitmapFactory.decodeFile(bgPath), 2, getApplicationContext());
			profileBg.setImageBitmap(blurredBg);
		}

		File file = new File(getApplicationContext().getCacheDir()+"/main_baby.png");
		if(file.exists()){
			String path = file.getPath();
			Bitmap bmp = BitmapFactory.decodeFile(path);

			profileImg.setImageBitmap(bmp);
			profileImgView.setImageResource(R.drawable.baby_circle);
		}

		if(name.isEmpty()){
		}

		if(!birth.isEmpty()){
			// 괄호 칠일지남
			// a childs birth day
			String[] array = birth.split(":");

			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();

			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);
			// Calendar.set takes a 0-based month, and the display adds 1, so a stored month field
			// of 4 shows as 5.
			bDate.set(year,month,day);

			// Both calendars keep the current time of day, so the difference is whole days, and
			// adding 1 counts the birth day as day 1. Example: birth 9 days ago gives "+10".
			long dayValue = (tDate.getTimeInMillis() - bDate.getTimeInMillis()) / (1000*60*60*24)+1;
			String liveDays = "+"+Long.toString(dayValue);
			String birthDay="";
			if(lang == 0){
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "년 " + Integer.toString(bDate.get(Calendar.MONTH)+1) + " 월" + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "일";
			} else if (lang == 1){
				birthDay = Integer.toString(bDate.get(Calendar.MONTH)+1) + ". " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + ". " + Integer.toString(bDate.get(Calendar.YEAR));
			} else if (lang == 2){
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "年 " + Integer.toString(bDate.get(Calendar.MONTH)+1) + "月 " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "日";
			}
			profileNameTF.setText(name);
			profileDayTF.setText(liveDays);
			profileBirthTF.setText(birthDay);
		}
	}

	// 버튼 클릭 리스너
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are told apart by id; the main button behaves like back.
			switch (v.getId()) {
			case R.id.ui_main_btn:
				closeBreastActivity(1);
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
			case R.id.ui_save_btn:
				closeBreastActivity(0);
				break;
			case R.id.ui_break_btn:
				breakTimeClickEvent();
				break;
			case R.id.ui_cancel_btn:
				closeBreastActivity(2);
				break;
			case R.id.alarm_btn :
				setAlarmTimeSet();
				break;
			}
		}
	};

	// 이미지 버튼 클릭 리스너
	View.OnClickListener imageBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Left and right map to directions 0 and 1 for breastChangeEvent.
			case R.id.ui_breast_left_ib:
				breastChangeEvent(0);
				break;
			case R.id.ui_breast_right_ib:
				breastChangeEvent(1);
				break;
			case R.id.ui_profile_img:
				openSelectionDialog();
				break;
			}
		}
	};

	// 알람 남은 시간 갱신 핸들러 (30초 간격)
	private Handler alarmHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Source 1 keeps setAlarmInfo from posting a second chain; this handler reschedules
			// itself every 30 seconds until a message-0 removal stops it.
			setAlarmInfo(1);
			alarmHandler.sendEmptyMessageDelayed(0, 1000 * 30);
		}
	};

	// 타이머 가기 위한 핸들러
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick advances the active counter by one second and redraws both sides.
			displayBreastTimer();
			// Each tick reschedules itself one second later; the chain stops only when
			// closeBreastActivity or onDestroy removes message 0.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	};
}
