/*
 * Runs a bottle-feeding timer screen: a handler ticks once per second to advance or recompute the
 * elapsed seconds, the plus and minus buttons change the volume in 5 ml steps, and the save, leave
 * and cancel paths copy the bottle state into the shared Model singleton, where a later open of
 * this screen reads it back in checkBottleData. Saving also adds the volume to a daily total in
 * the "bottlePref" preferences and records the bottle as the previous activity. An alarm dialog
 * schedules an AlarmManager broadcast to AlarmReceive some hours ahead, stores its time in
 * "bottleAlarm", and a second handler refreshes the remaining-time text every 30 seconds. A photo
 * flow goes from gallery or camera to a crop request, then stores the rounded result as
 * main_baby.png in the cache directory and reloads the profile views from files.
 */
package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Blur;
import kr.calnono.nurse.util.DateUtil;
import kr.calnono.nurse.util.RoundedImageView;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class TimerBottle extends Activity{
	/**
	 * Language index from the "lang" intent extra; 0, 1 and 2 pick the Korean, English and Chinese
	 * text formats, and any other value leaves those texts unchanged.
	 */
	private int lang = 0;
	private Model model;
	
	// codes for using camera
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_GALLERY = 1;
	/**
	 * Crop results from both the gallery path and the camera path come back under this request
	 * code.
	 */
	private static final int CROP_FROM_CAMERA = 2;
	/**
	 * Set by openCamera to the capture file, replaced by the picked image on the gallery path,
	 * handed to the crop request and cleared once the cropped bitmap is stored.
	 */
	private Uri mImageUri;
	
	private String[] dayNameArr;
	private LinearLayout bannerArea;
	 
	// Check Active / Unactive Activity
	private Boolean isActive = true;
	
	/**
	 * False during a break; toggled by breakTimeClickEvent and restored from the model for a
	 * resumed bottle.
	 */
	private boolean isBottleTimerActive = true;
	/**
	 * Wall-clock milliseconds when the feeding started: now for a new bottle, the model's value
	 * for a resumed one.
	 */
	private Long bottleStartTime;
	private int bottleType = 0;
	/**
	 * Millilitres, changed in steps of 5 by eatingVolumeChange and not lowered below 0 from 0.
	 */
	private int bottleVolume = 100;
	private int bottleVolumeType = 0;
	/**
	 * Elapsed seconds shown by stateActionDisplay and written back to the model on every exit
	 * path.
	 */
	private int bottleSec = 0;
	
	/**
	 * Filled by setAlarmTime; setAlarm only checks whether both are zero.
	 */
	private int alarmTime = 0;
	private int alarmMin = 0;
	
	/**
	 * True after the save or leave paths, false after cancel; finish uses it to choose the exit
	 * animation.
	 */
	private boolean isSave = false;
	
	/**************************************
	* UI 관련 부분
	**************************************/
	// Common
	private TextView stateDayStrTF;		// State Box UI
	private TextView stateDayNumTF;		// State Box UI
	private TextView stateActionTF;		// State Box UI
	private ImageView profileBg;		// Profile Bg Img
	private ImageView profileImgView;	// Profile Img
	private ImageView profileImg;  
	private TextView profileNameTF;
	private TextView profileBirthTF;
	private TextView profileDayTF;
	
	// Common
	private TextView stateStartTimeTF;			// State Box UI
	private FrameLayout babyInfoFL;
	private TextView lastActionTag;
	
	// UI
	private TextView volumeTF;
	private ImageButton volumePlusImgBtn;
	private ImageButton volumeMinusImgBtn;
	private TextView timerTF;
	private Button alarmBtn;
	
	//Bottom
	private ViewGroup recordViewGroup;
	private ViewGroup rankViewGroup;
	private Button breakTimerBtn;
	
	private TextView alarmInfo1;
	private TextView alarmInfo2;
	
	private AdView adView;
	

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_bottle);
        // Without the extra, lang keeps its default of 0.
        lang = getIntent().getIntExtra("lang", lang);
        model = Model.getInstance();
        
        // Must run first, since every later step writes into the views it looks up.
        setUI();
        setAdMob();
        setProfileDay();
        // Fills the state box with the previous activity; the start-time line is then overwritten
        // by stateStartTimeDisplay and the action line by the first tick.
        setPreActivityInfo();
        // Runs before checkBottleData, so a new bottle starts at the volume last saved in
        // "bottlePref" (100 if none) and a resumed one keeps the volume restored from the model.
        displayLastVolume();
        checkBottleData();
        firstDisplaySet();
        stateStartTimeDisplay();
        // The first message is sent without delay, so the timer text updates right after creation
        // and then every second.
        startHandler();
        // Source 0 lets setAlarmInfo start the 30-second refresh chain, but only when an alarm is
        // stored.
        setAlarmInfo(0);
    }

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both chains stop with the activity, also on the ways out that skip closeBottleActivity.
		handler.removeMessages(0);
		alarmHandler.removeMessages(0);
		if(adView != null) {
			adView.destroy();
			adView = null;
		}
	}
    
    /***********************************
	 * 키 이벤트
	 **********************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			// Back behaves like the main button: the bottle stays in use so the next open resumes
			// it, and the key is reported as not handled.
			closeBottleActivity(1);
			break;
		}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}

    
    @Override
	public void finish() {
		super.finish();
		// Save and leave slide right, cancel slides left; gotoRanking and gotoBabyProFileModify
		// call super.finish directly and so skip this choice.
		if(isSave) {
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
    
    /***********************************
	 * Time UI
	 **********************************/
	
	private Handler alarmHandler = new Handler() {
        // Re-posts itself every 30 seconds until makeAlarmCancel or onDestroy removes message 0.
        public void handleMessage(Message msg) {
        	setAlarmInfo(1);
        	alarmHandler.sendEmptyMessageDelayed(0, 30000);
        }
    };
    
    private void startAlarmHandler() {
    	alarmHandler.sendEmptyMessage(0);
	}
    
	private Handler handler = new Handler() {
        // Runs once per second and re-posts itself until closeBottleActivity or onDestroy removes
        // message 0.
        public void handleMessage(Message msg) {
        	displayBottleTimer();
        	handler.sendEmptyMessageDelayed(0, 1000);
        } 
    };
    
    private void startHandler() {
    	handler.sendEmptyMessage(0);
	}
    
    private void displayBottleTimer() {
		
		if(isBottleTimerActive) {
			// Ends the blinking of the paused state, so the text is always visible once the timer
			// runs again.
			if(timerTF.getVisibility() == View.INVISIBLE) {
				timerTF.setVisibility(View.VISIBLE);
			}
			
			// Flg => Means to restart True is saving, False is no saving.
			if(model.getIsBottleSave() == true) {
				// After a save, or when no bottle is in use, each tick simply adds one second.
				bottleSec++;
			} 
			else {
				if(model.getIsBottleUse() == true) {
					
					// A resumed bottle recomputes from the start time, so time spent away from the
					// screen counts: started at 10:00:00 and reopened at 10:05:30 gives 330
					// seconds.
					bottleSec = (int) ((System.currentTimeMillis() - model.getBottleStartTime())/1000);
				}
				else {
					bottleSec++;
				}
			}
			
			stateActionDisplay();
		} else {
			
			// During a break the count is not advanced; for a resumed bottle it is reset each tick
			// to the count the model holds from the break.
			if(model.getIsBottleSave() == true) {
				
			}
			else {
				if(model.getIsBottleUse() == true) {
					
					bottleSec = model.getBottleSec();
					stateActionDisplay();
				}
			}
			
			// Flipping visibility on each tick makes the paused timer blink with a one-second
			// period.
			if(timerTF.getVisibility() == View.VISIBLE) {
				timerTF.setVisibility(View.INVISIBLE);
			} else {
				timerTF.setVisibility(View.VISIBLE);
			}
		}
	}
    
    private void stateStartTimeDisplay() {
		
		// Convert the time
        if(lang == 0) {
        	// lang picks the pattern handed to DateUtil.getCurrentTime for the bottle's start
        	// time.
        	stateStartTimeTF.setText(DateUtil.getCurrentTime(bottleStartTime,"a hh시 mm분"));
        } else if(lang == 1) {
        	stateStartTimeTF.setText(DateUtil.getCurrentTime(bottleStartTime,"a hh:mm"));
        } else if(lang == 2) {
        	stateStartTimeTF.setText(DateUtil.getCurrentTime(bottleStartTime,"a hh点 mm分"));
        }
	}

    private void stateActionDisplay() {
		// Hides the last-action tag and replaces the previous-activity text, so after the first
		// tick the state box describes the running bottle.
		lastActionTag.setVisibility(View.GONE);
		stateActionTF.setText(R.string.powderIng);
		
		if(lang == 0) {
			timerTF.setText("["+DateUtil.getSecToTimeMS(bottleSec,lang)+"] 지남");
		} else if(lang == 1) {
			timerTF.setText("passing for "+"["+DateUtil.getSecToTimeMS(bottleSec,lang)+"]");
		} else if(lang == 2) {
			timerTF.setText("过 "+"["+DateUtil.getSecToTimeMS(bottleSec,lang)+"]");
		}
		
	}
        
	private void checkBottleData() {
		// A bottle is in use when the screen was last left through back, main, ranking or profile;
		// every field, the paused state included, is then restored from the model.
		if(model.getIsBottleUse() == true) {
			isBottleTimerActive = model.isBottleTimerActive();
			bottleStartTime = model.getBottleStartTime();
			bottleType = model.getBottleType();
			bottleVolume = model.getBottleVolume();
			bottleVolumeType = model.getBottleVolumeType();
			bottleSec = model.getBottleSec();
			if(!isBottleTimerActive) {
				// Keeps the button label in line with a bottle that was left during a break.
				breakTimerBtn.setText(getString(R.string.continue_txt));
			}
		} else {
			bottleStartTime = System.currentTimeMillis();
		}
	}
    
    private void firstDisplaySet() {
		eatingVolumeDisplay();	
	}
    
    /***********************************
	 * Volumes Setting
	 **********************************/
    private void eatingVolumeChange(int frag) {
		// frag 0 adds 5 ml and any other value subtracts 5, so 100 becomes 105 or 95; at 0 a minus
		// press leaves 0, and there is no upper limit.
		if(frag == 0) {
			bottleVolume = bottleVolume + 5;
		} else {
			if(bottleVolume == 0) {
				bottleVolume = bottleVolume;
			} else {
				bottleVolume = bottleVolume - 5;
			}
		}
		
		eatingVolumeDisplay();
	}
    
    private void eatingVolumeDisplay() {
		volumeTF.setText(Integer.toString(bottleVolume) + "ml");
	}
    
    /***********************************
	 * BreakTime
	 **********************************/
    private void breakTimeClickEvent() {
		// Pausing and resuming only flip this flag; the tick handler keeps running and reads it
		// each second.
		isBottleTimerActive = !isBottleTimerActive;
		
		if(isBottleTimerActive) {
			breakTimerBtn.setText(getString(R.string.break_time));
		} else {
			breakTimerBtn.setText(getString(R.string.continue_txt));
			// The count at the break goes to the model, from which a resumed bottle's paused
			// ticks read it.
			model.setBottleSec(bottleSec);
		}
	}
    
    /***********************************
	 * DisplayLastVolume
	 **********************************/
    private void displayLastVolume() {
		SharedPreferences pref = getSharedPreferences("bottlePref", Activity.MODE_PRIVATE);
		// Falls back to 100 ml when no bottle has been saved yet.
		bottleVolume = pref.getInt("lastBottleVolume", 100);
	}
    
    /***********************************
	 * Close
	 **********************************/
    private void closeBottleActivity(int frag) {
		
		// frag 0 saves: the bottle is marked saved and not in use, and preferences are written.
		if(frag == 0) {
			setIngBottleData(true, false);
			isSave = true;
		}
		// frag 1 leaves with the bottle still in use, so the next open resumes its timer.
		if(frag == 1) {
			setIngBottleData(false, true);
			isSave = true;
		}
		// frag 2 cancels: the model ends up neither saved nor in use, so the next open starts a
		// new bottle. Any other frag writes nothing but still stops the timer and finishes.
		if(frag == 2) {
			setIngBottleData(false, false);
		}
		
		// Stops the tick chain before finishing so no tick runs against a closing screen.
		handler.removeMessages(0);
		
		finish();
	}
    
    private void setIngBottleData(boolean isSave, boolean isUse) {
		// Every field goes to the model whatever the flags; only the save case also touches
		// preferences.
		model.setUseActivity("bottle");
		model.setIsBottleSave(isSave);
		model.setIsBottleUse(isUse);
		model.setBottleTimerActive(isBottleTimerActive);
		model.setBottleStartTime(bottleStartTime);
		model.setBottleType(bottleType);
		model.setBottleVolume(bottleVolume);
		model.setBottleVolumeType(bottleVolumeType);
		model.setBottleSec(bottleSec);
		
		if(isSave == true) {
			Trace.log("TimerBottle >> Bottle Data Saving..");
			
			SharedPreferences pref = getSharedPreferences("bottlePref", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			
			// Not committed until the commit below, so the read of "bottleStartTime" in the
			// comparison still returns the previous saved bottle's start time.
			editor.putLong("bottleStartTime", bottleStartTime);
			editor.putInt("lastBottleVolume", bottleVolume);
			
			// Compares month and day of this bottle's start with the previous saved start to
			// decide whether to add to the day's total.
			DateFormat df = new SimpleDateFormat(" MM.dd ");
			
			int todayVolume;
			if(df.format(model.getBottleStartTime()).equals(df.format(pref.getLong("bottleStartTime",0)))) {
				// Same day: a previous total of 120 ml plus this 90 ml stores 210; on a different
				// day 90 is stored.
				todayVolume = pref.getInt("bottleVolume", 0) + bottleVolume;
			} else {
				todayVolume = bottleVolume;
			}
			
			editor.putInt("bottleVolume", todayVolume);
			editor.commit();

			// Makes the bottle the previous activity that setPreActivityInfo shows on the next
			// screen.
			SharedPreferences pf = getSharedPreferences("preActivityPref", Activity.MODE_PRIVATE);
			SharedPreferences.Editor ed = pf.edit();
			ed.putString("preActivity", getString(R.string.txt_bottle));
			ed.commit();
			
			//  저장되었을시 토스트
			Toast.makeText(this, R.string.savedData, Toast.LENGTH_SHORT).show();
		}
	}
    
    private void setAlarmInfo(int source)
    {
    	// The local alarmTime here is the stored epoch milliseconds, not the hour field.
    	SharedPreferences pf = getSharedPreferences("bottleAlarm", Activity.MODE_PRIVATE);
    	long alarmTime = pf.getLong("alarmTime", 0);
    	boolean isSet = pf.getBoolean("isSet", false);
    	
    	if(alarmTime == 9 || !isSet )
    	{
    		return;
    	}
    	
    	// Remaining milliseconds split into whole hours and leftover minutes: 9,000,000 ms gives
    	// hour 2, then 1,800,000 ms left, so min 30.
    	long leftTime = alarmTime - System.currentTimeMillis();
    	
    	alarmInfo1.setVisibility(View.VISIBLE);
    	alarmInfo2.setVisibility(View.VISIBLE);
    	
    	long hour = leftTime / (60*60*1000);
    	leftTime = leftTime - hour * (60*60*1000);
    	long min = leftTime / (60*1000);
    	
    	alarmInfo1.setText(hour + getApplicationContext().getString(R.string.hour) + " " + min + getApplicationContext().getString(R.string.min) + " " + getApplicationContext().getString(R.string.later));
    	
    	// Only the call from onCreate starts the chain; calls from the chain itself pass 1 so that
    	// posts are not doubled.
    	if(source == 0)
    	{
    		startAlarmHandler();
    	}
    }
    
    private void setAlarmTimeSet() {
		String[] alarms = getResources().getStringArray(R.array.alarmTimeArr);

		AlertDialog.Builder oDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.setTime);
		
			// Dialog item 0 cancels and item n schedules n hours ahead, so the alarmTimeArr array
			// may have at most 9 entries, or hours[which] throws.
			final int[] hours ={0,1,2,3,4,5,6,7,8};
			
			oDialog.setItems(alarms, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0) {
						makeAlarmCancel();
					} else {
						setAlarmTime(hours[which]);
					}
				}
			});
			oDialog.show();
	}
    
    private void setAlarmTime(int hours) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar is lenient by default, so hours past 23 roll into the next day: 22:15 plus 3
		// hours becomes 01:15 tomorrow.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hours);
		
		// These fields serve only the zero check in setAlarm.
		alarmTime = calendar.get(Calendar.HOUR_OF_DAY) + hours;
		alarmMin = calendar.get(Calendar.MINUTE);
		
		Toast.makeText(this, getString(R.string.regAlarmAlert) ,Toast.LENGTH_LONG).show();
		setAlarm(calendar,0);
		
		SharedPreferences pf = getSharedPreferences("bottleAlarm", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pf.edit();
		editor.putBoolean("isSet", true);
		// The stored epoch time is what setAlarmInfo later counts down from.
		editor.putLong("alarmTime", calendar.getTimeInMillis());
		editor.commit();
		
		// Shows the remaining time at once and keeps refreshing it every 30 seconds.
		startAlarmHandler();
	}

	private void makeAlarmCancel() {
		SharedPreferences pf = getSharedPreferences("bottleAlarm", Activity.MODE_PRIVATE);
	    boolean isSet = pf.getBoolean("isSet", false);
		
	    // With no stored alarm there is nothing to cancel; only a toast is shown.
	    if(!isSet) {
	        Toast.makeText(this, R.string.cancelAlarm, Toast.LENGTH_SHORT).show();
	    } else {
	        Intent intent = new Intent(this,AlarmReceive.class);
	        // Rebuilding the intent with the same receiver and RQS_1 matches the PendingIntent
	        // made in setAlarm, since extras take no part in PendingIntent matching.
	        PendingIntent sender = PendingIntent.getBroadcast(this, RQS_1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        am.cancel(sender);
	        sender.cancel();
	        
	        SharedPreferences.Editor editor = pf.edit();
	        editor.putBoolean("isSet", false);
	        editor.commit();
	        alarmInfo1.setVisibility(View.INVISIBLE);
	        alarmInfo2.setVisibility(View.INVISIBLE);
	        // Stops the refresh chain now that the remaining-time text is hidden.
	        alarmHandler.removeMessages(0);
	        
	        Toast.makeText(this, R.string.unsetPumpAlarm, Toast.LENGTH_LONG).show();
	    }
		
	}

	private void setAlarm(Calendar calendar, int checkFlag) {
		
		// When both fields are zero only a toast is shown and no alarm is scheduled.
		if(alarmTime == 0 && alarmMin == 0) {
			Toast toast = Toast.makeText(this, R.string.ifUnselected, Toast.LENGTH_LONG);
			toast.show();
		} else {
			Intent intent = new Intent(getBaseContext(), AlarmReceive.class);
			intent.putExtra("which", "2");
			
			// FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent, so setting
			// a new alarm replaces the earlier one instead of adding a second.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),  RQS_1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at the wall-clock time in the calendar and wakes the device if
			// needed.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}

	/***********************************
	 * Setting UI
	 **********************************/
	private void setAdMob() {
		
		bannerArea = (LinearLayout)findViewById(R.id.bannerArea);
		// Removes any previous banner before making a new one; on the first call adView is still
		// null.
		if(adView != null) {
			adView.setOnAdFailedListener(null);
			bannerArea.removeView(adView);
			adView = null;
		}
		
		adView = new AdView(this);
		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setOnAdFailedListener(new AdView.OnAdFailedListener()
		{
			@Override
			public void OnAdFailed(AdError error, String message) {
				// Ad failures are only logged; the screen works without a banner.
				Trace.log("Ad FAILED"+message);
			}
		});
		adView.setRequestInterval(12);
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		adView.setVisibility(View.VISIBLE);
		bannerArea.addView(adView);
	}
	
	private void setUI() {
		
		stateDayStrTF = (TextView)findViewById(R.id.ui_state_day_str_tf);
		stateDayNumTF = (TextView)findViewById(R.id.ui_state_day_num_tf);
		stateActionTF = (TextView)findViewById(R.id.ui_state_action_tf);
		stateStartTimeTF = (TextView)findViewById(R.id.ui_state_start_time_tf);
		lastActionTag = (TextView)findViewById(R.id.last_action_tag);
		
		recordViewGroup = (ViewGroup)findViewById(R.id.record_layout);
		// Navigation and action buttons share mClickListener, while the volume buttons use
		// imageBtnClickListener.
		recordViewGroup.setOnClickListener(mClickListener);
		
		volumeTF = (TextView)findViewById(R.id.ui_volume_tf);
		volumePlusImgBtn = (ImageButton)findViewById(R.id.ui_plus_img_btn);
		volumeMinusImgBtn = (ImageButton)findViewById(R.id.ui_minus_img_btn);
		volumePlusImgBtn.setOnClickListener(imageBtnClickListener);
		volumeMinusImgBtn.setOnClickListener(imageBtnClickListener);
		timerTF = (TextView)findViewById(R.id.timer_tv);
		findViewById(R.id.ui_main_btn).setOnClickListener(mClickListener);
		findViewById(R.id.ui_save_btn).setOnClickListener(mClickListener);
		findViewById(R.id.ui_cancel_btn).setOnClickListener(mClickListener);
		breakTimerBtn = (Button)findViewById(R.id.ui_break_btn);
		breakTimerBtn.setOnClickListener(mClickListener);
		alarmBtn = (Button)findViewById(R.id.alarm_btn);
		alarmBtn.setOnClickListener(mClickListener);
		
		alarmInfo1 = (TextView)findViewById(R.id.tv_alarmInfo_1);
		alarmInfo2 = (TextView)findViewById(R.id.tv_alarmInfo_2);
		
		rankViewGroup = (ViewGroup)findViewById(R.id.rank_layout);
		rankViewGroup.setOnClickListener(mClickListener);
	}
	
	private void gotoRanking() {
		// The bottle is kept in use, as on leave, so the next open resumes it.
		setIngBottleData(false, true);
		Intent ranking= new Intent(this,Ranking.class);
		// Reuses an existing Ranking instance in the task instead of stacking a new one.
		ranking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
		|Intent.FLAG_ACTIVITY_CLEAR_TOP
		|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(ranking);
		
		overridePendingTransition(0, 0);
		// super.finish skips this class's animation choice; the tick handler is then stopped in
		// onDestroy.
		super.finish();
	}
	
	
    /*********************************************
	 * 사진 관련 부분
	 *******************************************/
	private void openSelectionDialog() {
		final String[] items = new String[] {getString(R.string.gallery),getString(R.string.camera)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.executedApp).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	
	private void openGallery() {
		Intent gallery = new Intent(Intent.ACTION_PICK);
		gallery.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		gallery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(gallery, PICK_FROM_GALLERY);
	}
	
	private void openCamera() {
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The current time in the name gives each capture its own file in the external storage
		// root, and the URI is kept for the crop step.
		String url = "temp_"+String.valueOf(System.currentTimeMillis())+".jpg";
		mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),url));
        
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent,PICK_FROM_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results both go to a square crop request that returns the bitmap in
		// the "data" extra; only the camera path adds noFaceDetection.
		if(requestCode == PICK_FROM_GALLERY ) {
			if(resultCode == RESULT_OK) {

				mImageUri = data.getData();
				
				Intent intent = new Intent("com.android.camera.action.CROP");
				
				intent.setDataAndType(mImageUri, "image/*");
				
				intent.putExtra("outputX",83);
				intent.putExtra("outputY",83);
				
				intent.putExtra("aspectX",1);
				intent.putExtra("aspectY",1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);

	        	startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		} else if(requestCode == PICK_FROM_CAMERA) {
			if(resultCode == RESULT_OK) {
				
				Intent intent = new Intent("com.android.camera.action.CROP");
	        	intent.setDataAndType(mImageUri, "image/*");
	        	
	        	intent.putExtra("outputX",83);
	        	intent.putExtra("outputY",83);

	        	intent.putExtra("aspectX",1);
	        	intent.putExtra("aspectY",1);
	        	intent.putExtra("noFaceDetection",true);
	        	intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				
	        	startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		} else if(requestCode == CROP_FROM_CAMERA) {
			
	        // A cancelled crop returns no data, which leaves the profile unchanged.
	        if (data != null) {
				Bundle extras = data.getExtras();

	        	if (extras != null) {
	                Bitmap bitmap = (Bitmap) extras.getParcelable("data");

				    Bitmap profileImgBitmap  = RoundedImageView.getCroppedBitmap(78,bitmap);
				    
	                storeImage(profileImgBitmap, getApplicationContext().getCacheDir());
	                
	                mImageUri = null;	 
	                
	                // Recycled after storing, since setBabyData shows a bitmap decoded from the
	                // saved file rather than this one.
	                profileImgBitmap.recycle();
	        	}
	        }
		}
	}
	
	private void storeImage(Bitmap bitmap, File filePath) {
	    // The fixed file name means each new photo overwrites the last; setBabyData reads the same
	    // path.
	    File f = new File(filePath+"/main_baby.png");
	    if (!f.exists()) {
	        try {
	        	f.createNewFile();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    try {
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    // The profile is refreshed only when the file was actually written.
	    if(f.exists()) {
	    	setBabyData();
	    }
	}
	
	private void gotoRecord() {
		Intent record = new Intent(this,Record.class);
		// This screen is not finished, so its timer keeps ticking while Record is shown.
		startActivity(record);
		overridePendingTransition(0, 0);
	}
	
	private void setProfileDay() {
		dayNameArr = getResources().getStringArray(R.array.dayOfWeek);
		Calendar c = Calendar.getInstance();
		String dayNumber = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the dayOfWeek array needs 7 entries starting
		// with Sunday.
		String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK) - 1]; 
		
		stateDayStrTF.setText(dayOfWeek);
		stateDayNumTF.setText(dayNumber);
		
	}
	
	private void setPreActivityInfo() {
		SharedPreferences pf = getSharedPreferences("preActivityPref",Activity.MODE_PRIVATE);
		long preActionTime = pf.getLong("preStartTime", 0);
		lastActionTag.setVisibility(View.VISIBLE);
		// Falls back to the noActivity text, and to start time 0, when nothing was recorded
		// before.
		stateActionTF.setText(pf.getString("preActivity",getString(R.string.noActivity)));
		if(lang == 0) {
        	stateStartTimeTF.setText(DateUtil.getCurrentTime(pf.getLong("preStartTime", 0),"a hh시 mm분"));
        } else if(lang == 1) {
        	stateStartTimeTF.setText(DateUtil.getCurrentTime(pf.getLong("preStartTime", 0),"a hh:mm"));
        } else if(lang == 2) {
        	stateStartTimeTF.setText(DateUtil.getCurrentTime(pf.getLong("preStartTime", 0),"a hh点 mm分"));
        }
	}
	
	/*******************************
	 * 아기프로필 수정
	 *******************************/
	private void gotoBabyProFileModify() {
		// The bottle is kept in use, as on leave, so returning later resumes the timer.
		setIngBottleData(false, true);
		Intent babyProfile = new Intent(this,BabyInput.class);
		babyProfile.putExtra("prevActivity", "Main");
		startActivity(babyProfile);
		
		overridePendingTransition(0, 0);
		super.finish();
	}
	
	private void setBabyData() {
		// Birth is read as "year:month:day" and split on the colons below.
		SharedPreferences pref = getSharedPreferences("pref",Activity.MODE_PRIVATE);
		String name = pref.getString("babyName", "");
		String birth = pref.getString("babyBirth", ""); 

		// The title background is shown blurred when its cache file exists.
		File bgFile = new File(getApplicationContext().getCacheDir()+"/title_bg.png");

		if(bgFile.exists() ) {
			Bitmap bitmap = BitmapFactory.decodeFile(bgFile.getPath());
			Bitmap blurredBg = Blur.fastblur(bitmap, 2, getApplicationContext());
			profileBg.setImageBitmap(blurredBg);
		}
		
		File file = new File(getApplicationContext().getCacheDir()+"/main_baby.png");
		
		if(file.exists() ) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			profileImg.setImageBitmap(bmp);
			profileImgView.setImageResource(R.drawable.baby_circle);
		}
		
		if(!name.isEmpty()) {
		}
		
		if(!birth.isEmpty()) {
			
			String[] array = birth.split(":");
			
			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();
			
			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);
			
			// The stored month goes straight into Calendar's zero-based month, and the display
			// below adds 1, so the shown month equals the stored number.
			bDate.set(year, month, day);
			
			// Both calendars keep the current time of day, so the difference is whole days; plus 1
			// counts the birth day as day 1: born yesterday gives "+2".
			long dayValue = (tDate.getTimeInMillis()-bDate.getTimeInMillis()) /1000 /(86400) + 1;
			
			String liveDays = "+" + Long.toString(dayValue);
			
			String birthDay = "";
			if(lang == 0) {
				birthDay = Integer.toString(bDate.get(Calendar.YEAR))+"년 "+Integer.toString(bDate.get(Calendar.MONTH)+1)+" 월"+Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))+"일";
			} else if(lang == 1) {
				birthDay = Integer.toString(bDate.get(Calendar.MONTH)+1)+". "+Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))+". "+Integer.toString(bDate.get(Calendar.YEAR));
			} else if(lang == 2) {
				birthDay = Integer.toString(bDate.get(Calendar.YEAR))+"年 "+Integer.toString(bDate.get(Calendar.MONTH)+1)+"月 "+Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))+"日";
			}
			
			profileNameTF.setText(name);
			profileDayTF.setText(liveDays);
			profileBirthTF.setText(birthDay);
		}
	}
	
	
	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View clickedView) { 
			
			switch(clickedView.getId()) {
			case R.id.ui_main_btn:
				// The main button takes the same path as the back key.
				closeBottleActivity(1);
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
				closeBottleActivity(0);
				break;
			case R.id.ui_break_btn:
				breakTimeClickEvent();
				break;
			case R.id.ui_cancel_btn:
				closeBottleActivity(2);
				break;
			case R.id.alarm_btn:
				setAlarmTimeSet();
				break;
			}
		}
	};
	
	View.OnClickListener imageBtnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch(v.getId()) {
				// Each press changes the volume by one 5 ml step and redraws the text.
				case R.id.ui_plus_img_btn:
					eatingVolumeChange(0);
					break;
				case R.id.ui_minus_img_btn:
					eatingVolumeChange(1);
					break;
				case R.id.ui_profile_img:
					openSelectionDialog();
					break;
			}
		}
	};
	
	 /**
	  * Shared request code of setAlarm and makeAlarmCancel; both must keep the same value for a
	  * cancel to match the scheduled alarm.
	  */
	 static final int RQS_1 = 2;
}
