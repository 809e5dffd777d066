/*
 * Runs a baby's sleep timer screen: it resumes or starts a session, redraws the elapsed time once
 * a second through a self-rescheduling Handler, and lets the parent toggle a looping lullaby.
 * Every way out first writes the session into the shared Model through setIngSleepData. Saving
 * also adds the session to a per-day total in SharedPreferences. Leaving for Home keeps the
 * session open so the next open resumes it. The header can take a new profile photo: it is picked
 * or shot, cropped, rounded, cached as main_baby.png and shown again by setBabyData.
 */
package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class TimerSleep extends Activity{
	private AdView adView;
	private Model model;
	private ImageButton playBtn;
	private ImageView profileImgView, profileImg,  profileBg;
	private FrameLayout babyInfoFL;
	private Uri mImageUri;
	private LinearLayout bannerArea;
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_GALLERY = 1;
	private static final int CROP_FROM_CAMERA = 2;
	
	
	private ViewGroup rankViewGroup,recordViewGroup;
	private TextView profileNameTF, stateStartTimeTF,stateActionTF, lastActionTag, profileBirthTF, profileDayTF, stateDayStrTF, stateDayNumTF, timerTF;
	
	private String[] dayNameArr;

	private Boolean isSleepTimerStart = true;
	/**
	 * Epoch milliseconds when the current session began; checkSleepData sets it before anything
	 * displays it.
	 */
	private Long sleepStartTime = 0L;
	
	private static MediaPlayer mp;
	
    /**
     * True means the lullaby is not playing, so the next tap on the play button starts it.
     */
    private Boolean playFlag = true;
    
    private int alarmTime = 0;
    private int alarmMin = 0;
	private int transChk = 0;    
	
	private int lang = 0;
	
	static final int RQS_1 = 1;

	private boolean isSave = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_sleep);
		
		// Selects the display language: 0, 1 or 2 pick the text and time patterns below, and any
		// other value leaves those views unchanged.
		lang = getIntent().getIntExtra("lang", lang);
		
		model = Model.getInstance();
		
		// setUI has to run before setProfileDay and stateStartTimeDisplay, because both write into
		// the views it looks up.
		setUI();
		setAdMob();
		setProfileDay();
		checkSleepData();
		stateStartTimeDisplay();
		
		// The lullaby player is static and loops, so it keeps playing across Home presses until
		// closeSleepActivity stops it; onDestroy releases it before the next screen makes its own.
		Uri path = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.lullaby1);
		mp = MediaPlayer.create(this, path);
		mp.setLooping(true); // 다시반복하도록 ( true : 반복재생, false : 한번만 재생 )
		
		// The first tick runs right away and each tick schedules the next, so the timer text
		// appears without a one-second blank.
		startHandler();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tick chain and the lullaby end with the activity, also on the ways out that skip
		// closeSleepActivity.
		handler.removeMessages(0);
		mp.release();
		
		if(adView != null){
			adView.destroy();
			adView=null;
		}
	}
	

	@Override
	public void finish() {
		// isSave is set only by save and Home closes, so a cancel slides out to the left and those
		// two slide out to the right.
		super.finish();
		
		if(isSave)
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		else
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled like the Home button, so the running session is kept in use; super
			// is not called, so the default back handling never runs.
			closeSleepActivity(1);
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	
	private void playLullaby(){
		mp.start();
	}
	
	private void pauseLullaby(){
		mp.pause();
	}
	
	private void stopLullaby(){
		mp.stop();
	}
	
	private void startHandler(){
		handler.sendEmptyMessage(0); // 핸들러 호출
	}
	
	
	// 1초마다 타이머 표시 갱신
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	displaySleepTimer();
        	
            handler.sendEmptyMessageDelayed(0, 1000);
        };
    };
	

	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui_main_btn:
				closeSleepActivity(1);
				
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
				closeSleepActivity(0);	
				
				break;
			case R.id.ui_cancel_btn:
				closeSleepActivity(2);
				break;
			}
		}		
	};
	
	/**
	 * A session already in use is resumed from the Model's start time and seconds. Otherwise the
	 * session starts now and sleepSec keeps its default of 0.
	 */
	private void checkSleepData(){
		if (model.getIsSleepUse() == true) {
			sleepStartTime = model.getSleepStartTime();
			sleepSec = model.getSleepSec();
		} else
			sleepStartTime = System.currentTimeMillis();
	}
    
    private int sleepSec;
    private int todaySleepSec;
	
	private void displaySleepTimer() {
		if (isSleepTimerStart) {
			// When the session is in use and not saved, the seconds come from the wall clock, so
			// time spent away still counts: a start 90,500 ms ago gives 90. Otherwise one is added
			// per tick, so a fresh session shows 1 on the immediate first tick.
			if (!model.getIsSleepSave() && model.getIsSleepUse() == true) {// DB저장데이터가 없음
				sleepSec = (int) ((System.currentTimeMillis() - model.getSleepStartTime()) / 1000);
			} else {// DB데이터가 있음
				sleepSec++;
			}

			stateActionDisplay();
		}
	}

	private void stateStartTimeDisplay() {
		// Only the time-of-day pattern differs between languages; each one formats the same
		// sleepStartTime.
		if (lang == 0) {
			stateStartTimeTF.setText(DateUtil.getCurrentTime(sleepStartTime,"a hh시 mm분"));
		} else if (lang == 1) {
			stateStartTimeTF.setText(DateUtil.getCurrentTime(sleepStartTime,"a hh:mm"));
		} else if (lang == 2) {
			stateStartTimeTF.setText(DateUtil.getCurrentTime(sleepStartTime,"a hh点 mm分"));
		}
	}

	private void stateActionDisplay() {
		lastActionTag.setVisibility(View.GONE);

		stateActionTF.setText(R.string.sleepIng);
		
		
		if(lang==0){
			timerTF.setText("["+ DateUtil.getSecToTimeMS(sleepSec,lang) + "] 지남");
		}else if(lang==1){
			timerTF.setText("\n passing for [" + DateUtil.getSecToTimeMS(sleepSec,lang) + "]");
		}else if(lang==2){
			timerTF.setText("\n 过 [" + DateUtil.getSecToTimeMS(sleepSec,lang) + "]");
		}
	}

	
	/**
	 * Modes map to Model flags as follows: 0 (save) stores save=true and use=false while the timer
	 * runs; 1 (Home or back) stores use=true so the session resumes; 2 (cancel) clears both. All
	 * three then stop the lullaby and the tick chain before finishing.
	 */
	private void closeSleepActivity(int closeMode) {

		/* 종료모드 0:저장 1:홈 2:취소*/
		if (closeMode == 0) {
			if (isSleepTimerStart) {
				setIngSleepData(true, false);
			}
			if (!isSleepTimerStart) {
				setIngSleepData(false, false);
			}	
			isSave = true;
		}
		if (closeMode == 1) {
			if (isSleepTimerStart) {
				setIngSleepData(false, true);
			}
			if (!isSleepTimerStart) {
				setIngSleepData(false, false);
			}	
			isSave = true;
		}
		if (closeMode == 2) {
			setIngSleepData(false, false);
		}		
		
		// The Handler is stopped before finish so no tick touches the views of a closing screen.
		stopLullaby();
		handler.removeMessages(0);

		finish();
	}

	/**
	 * Copies the flags, start time and seconds into the Model, which is how checkSleepData and
	 * displaySleepTimer on the next open know whether to resume. Only a save also writes
	 * preferences.
	 */
	private void setIngSleepData(boolean isSave, boolean isUse) {
		model.setUseActivity("sleep");
		model.setIsSleepSave(isSave);
		model.setIsSleepUse(isUse);
		model.setSleepStartTime(sleepStartTime);
		model.setSleepSec(sleepSec);

		if (isSave) {
			Trace.log("Sleep Data Saving ... ");
			SharedPreferences pref = getSharedPreferences("sleepPref", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			// The editor is not committed until after the comparison, so the getLong below still
			// returns the start time of the previously saved session.
			editor.putLong("sleepStartTime", sleepStartTime);
			
			DateFormat df = new SimpleDateFormat(" MM.dd ");
			// Sessions are grouped by month and day of their start. A saved day total of 3600 plus
			// a new 1800 on the same day gives 5400, while a session on a different day restarts
			// the total at its own seconds.
			if (df.format(model.getSleepStartTime()).equals(
					df.format(pref.getLong("sleepStartTime", 0)))) {
				
				todaySleepSec = pref.getInt("todaySleepSec", 0)
						+ sleepSec;
			} else {
				Trace.log(" todaySleepSec initialize ");
				todaySleepSec = sleepSec;
			}
			editor.putInt("todaySleepSec", todaySleepSec);
			editor.commit();
			
			// Remembers the sleep entry as the latest activity and its start time, in a separate
			// preferences file.
			SharedPreferences preActPref = getSharedPreferences("preActivityPref", Activity.MODE_PRIVATE);
			SharedPreferences.Editor preActEditor = preActPref.edit();
			preActEditor.putString("preActivity", getString(R.string.txt_sleep));
			preActEditor.putLong("preStartTime", sleepStartTime);
			preActEditor.commit();
			
			Toast.makeText(this, R.string.savedData, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	private void setAdMob(){
		//#####광고 배너
		bannerArea= (LinearLayout)findViewById(R.id.bannerArea);
		
		// A banner left from an earlier call is detached and dropped first, so the area never
		// holds two ad views.
		if(adView!=null){
			adView.setOnAdFailedListener(null);

			bannerArea.removeView(adView);
			adView=null;
		}
		
		adView=new AdView(this);
		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			
			@Override
			public void OnAdFailed(AdError error, String message) {				
				Trace.log("Ad FAILED"+message);
			}
		});//광고실패
		adView.setRequestInterval(12); //광고 업데이트주기12초
        adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL); //광고변경Anim
        adView.setVisibility(View.VISIBLE); //광고를 보이도록
		bannerArea.addView(adView);	
		//#####광고 배너 SET END
	}
	
	/**
	 * Of the header views, only the day, action, start-time and timer fields are looked up here.
	 */
	private void setUI() {
		stateDayStrTF = (TextView) findViewById(R.id.ui_state_day_str_tf);
		stateDayNumTF = (TextView) findViewById(R.id.ui_state_day_num_tf);
		stateActionTF = (TextView) findViewById(R.id.ui_state_action_tf);
		stateStartTimeTF = (TextView) findViewById(R.id.ui_state_start_time_tf);
		lastActionTag = (TextView) findViewById(R.id.last_action_tag);
		
		
		recordViewGroup = (ViewGroup) findViewById(R.id.record_layout);
		recordViewGroup.setOnClickListener(mClickListener);

		timerTF = (TextView) findViewById(R.id.timer_tv);

		findViewById(R.id.ui_main_btn).setOnClickListener(mClickListener);
		findViewById(R.id.ui_save_btn).setOnClickListener(mClickListener);
		findViewById(R.id.ui_cancel_btn).setOnClickListener(mClickListener);
		
		playBtn = (ImageButton)findViewById(R.id.ui_play_img_btn);
		playBtn.setOnClickListener(imageBtnClickListener);
		
		
			
		
		rankViewGroup = (ViewGroup) findViewById(R.id.rank_layout);
		rankViewGroup.setOnClickListener(mClickListener);
		
		
	}

	
	View.OnClickListener imageBtnClickListener = new View.OnClickListener() {
	     @Override
	     public void onClick(View v) {
	         switch (v.getId()) {
	         case R.id.ui_play_img_btn:
	             // The icon shows the action the next tap will take: play while paused, pause
	             // while playing.
	             if(playFlag == false)
		        	{
	            	playBtn.setImageResource(R.drawable.play);
		            
	            	pauseLullaby();
	            	playFlag = true;
		        	} else {
		        		playBtn.setImageResource(R.drawable.pause);
			            	
		        		playLullaby();
		        		playFlag = false;
		        	}
	             break;
	         case R.id.ui_profile_img:
	        	 openSelectionDialog();
	        	 break;
	         }
	     }
	 };
	
	
	private void gotoRanking() {
		// The session is kept in use, as on leave, so the next open resumes it.
		if (isSleepTimerStart) {
			setIngSleepData(false, true);
		}
		Intent ranking = new Intent(this, Ranking.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing Ranking screen instead of stacking a new
		// one.
		ranking.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(ranking);		
		//애니메이션 없음
		overridePendingTransition(0, 0);
		// super.finish() skips this class's finish override, so its slide animation does not
		// replace the 0,0 transition set just above.
		super.finish();
	}
	
	private void openSelectionDialog() 
	{
		final String[] items = new String[] { getString(R.string.gallery), getString(R.string.camera) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
		builder.setTitle(R.string.executedApp).setItems(items, new DialogInterface.OnClickListener() {						
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index in items: 0 is the gallery entry and 1 is the camera
				// entry.
				if (which == 0)
				{
					// 앨범 사진 선택
					openGallery();					
				} 
				else if (which == 1) 
				{
					// 사진 촬영
					openCamera();
				}
			}
		});

		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();
	}
	
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_GALLERY);	}
	
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The timestamp gives each shot its own file in external storage. The camera result is
		// then read back through mImageUri rather than from the returned intent.
		String url = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		// 사진의 고유한 uri를 저장하고(Uri) 인텐트에 전달.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the gallery and camera paths end in a square 83 by 83 crop that returns the bitmap
		// inline. Both use the CROP_FROM_CAMERA code, so one branch handles either crop result.
		if (requestCode == PICK_FROM_GALLERY) {
			if (resultCode == RESULT_OK)
			{
				mImageUri = data.getData();
				// 갤러리에서 설정한 사진의 uri를 가져옵니다.
				
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");
				intent.putExtra("outputX", 83);
				intent.putExtra("outputY", 83);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		}
		else if (requestCode == PICK_FROM_CAMERA) {
			// 사진촬영결과 넘어옴.
			if (resultCode == RESULT_OK)
			{
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");

				intent.putExtra("outputX", 83); // crop한 이미지의 x축 크기
				intent.putExtra("outputY", 83); // crop한 이미지의 y축 크기
				intent.putExtra("aspectX", 1); // crop 박스의 x축 비율
				intent.putExtra("aspectY", 1); // crop 박스의 y축 비율
				intent.putExtra("noFaceDetection", true); // 얼굴인식 사용 안 함
				intent.putExtra("scale", true); 
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
			}
		}
		
		else if (requestCode == CROP_FROM_CAMERA) {
			
			// A cancelled crop can return no intent or no extras, and then the current photo is
			// left as it is.
			if(data != null)
			{				
				final Bundle extras = data.getExtras();
				if(extras != null)
				{
					// The cropped bitmap is rounded with radius 78, written to the cache, and
					// recycled only after storeImage has already redrawn the header from the file.
					int radius = 78;
					Bitmap photo = extras.getParcelable("data");					
					photo = RoundedImageView.getCroppedBitmap(radius, photo);
					
					storeImage(photo, getApplicationContext().getCacheDir());// main_baby.png Cache파일에 저장(db안됨)
					
					mImageUri = null;
					photo.recycle();			
			}
		}
		}
	}
	private void storeImage(Bitmap bitmap, File filePath) {
		// There is a single cached photo, so each new one overwrites main_baby.png.
		File file = new File(filePath + "/main_baby.png");
		
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			Trace.log(" START TO STORE THE IMAGE ");
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			
			Trace.log(" FINISH TO STORE THE IMAGE");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The header is refreshed only when a file exists, so a failed create leaves the old
		// display.
		if (file.exists()) 
		{
			Trace.log(" START TO SET DATA OF THE BABY");
			setBabyData();
			Trace.log(" FINISH TO SET DATA ");
		}
	}
	

	
	private void gotoRecord() {
		Intent record = new Intent(this, Record.class);
		// This screen is not finished here, so the timer keeps ticking while the record screen is
		// on top.
		startActivity(record);
		overridePendingTransition(0, 0);
		
	}
	
	private void setProfileDay() {
		dayNameArr = getResources().getStringArray(R.array.dayOfWeek);
		Calendar c = Calendar.getInstance();
        String dayNumber = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so after subtracting 1 the array must hold seven
        // names starting with Sunday.
        String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK) - 1];
        
        stateDayStrTF.setText(dayOfWeek);
        stateDayNumTF.setText(dayNumber);
		
	}
	
	
	private void gotoBabyProFileModify() {
		if (isSleepTimerStart) {
			setIngSleepData(false, true);
		}
		Intent babyProfile = new Intent(this, BabyInput.class);
		babyProfile.putExtra("prevActivity", "Main");
		startActivity(babyProfile);
		overridePendingTransition(0, 0);	// 애니메이션 없음
		super.finish();//TimerSleep 종료
	}
	
	//상단정보 Name, day, birth 설정
	private void setBabyData() 
	{
		SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		String name = pref.getString("babyName", "");
		String birth = pref.getString("babyBirth", "");
		
		File bgFile = new File(getApplicationContext().getCacheDir() + "/title_bg.png");
		
		if (bgFile.exists()) 
		{
        	Bitmap blurredBg = BitmapFactory.decodeFile(bgFile.getPath());
        	// The cached title background is shown blurred with radius 2 behind the profile.
        	blurredBg = Blur.fastblur(blurredBg, 2, getApplicationContext());
        	profileBg.setImageBitmap(blurredBg);
        }
		File file = new File(getApplicationContext().getCacheDir() + "/main_baby.png");
		if (file.exists())
		{			
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			
			profileImg.setImageBitmap(bmp);
			profileImgView.setImageResource(R.drawable.baby_circle);
		}
		
		if(name.isEmpty()){
			
		}
		if(!birth.isEmpty())
		{
			// babyBirth is stored as year:month:day, and parsing expects all three numeric parts.
			String[] array = birth.split(":");
			
			Calendar bDate = Calendar.getInstance();// 생년월일
			Calendar tDate = Calendar.getInstance();// 현재날짜

			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);

			// The month part goes into Calendar as given, where months count from 0, and the
			// display below adds 1 back, so a stored 0 shows as 1.
			bDate.set(year, month, day);
			
			// Both calendars come from getInstance, so they share nearly the same time of day, and
			// the difference is close to whole days. Integer division plus one counts the birth
			// day as day 1, so a gap of 10.5 days shows "+11".
			long dayValue = (tDate.getTimeInMillis() - bDate.getTimeInMillis()) / 1000 / (24 * 60 * 60) + 1; 
			
			String liveDays = "+" + Long.toString(dayValue);
			
			String birthDay = "";
			
			if (lang == 0) {
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "년 "
						+ Integer.toString(bDate.get(Calendar.MONTH) + 1) + " 월"
						+ Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))
						+ "일";
			} else if (lang == 1) {
				birthDay = Integer.toString(bDate.get(Calendar.MONTH) + 1)
						+ ". " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))
						+ ". "+ Integer.toString(bDate.get(Calendar.YEAR));
			} else if (lang == 2) {
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "年 "
						+ Integer.toString(bDate.get(Calendar.MONTH) + 1) + "月 "
						+ Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))
						+ "日";
			}

			profileNameTF.setText(name);
			profileDayTF.setText(liveDays);
			profileBirthTF.setText(birthDay);
		}
	}

}
