/*
 * Runs a single feeding timer screen that counts seconds separately for the left and right side,
 * lets the user set a volume in 5 ml steps, and can schedule a wake-up alarm some hours ahead. A
 * Handler reposts itself every second to advance the active side's counter, and a second Handler
 * refreshes the remaining alarm time every 30 seconds. onCreate binds views first, then restores
 * timer state from the shared Model singleton when a timer was left in use, and restarts the tick
 * chain. On leaving, setIngMilkData copies the timer fields back into Model, and on save also into
 * SharedPreferences. A separate pick-or-capture, then crop flow writes a round profile image to
 * the cache directory.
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

/**
 * Timer state lives in the instance fields below; setIngMilkData mirrors it into Model on leave,
 * and checkMilkData reads it back in the next instance so an unsaved timer resumes.
 */
public class TimerMilk extends Activity {
    private boolean isActive = false;

    private boolean isMilkTimerStart = false;
    private boolean isMilkTimerActive = false;
    /**
     * Set on the first side tap, or to the open time by checkMilkData when no timer is in use;
     * setIngMilkData derives the pause time from it.
     */
    private long milkStartTime = 0; // 모유 타이머 시작 시간
    /**
     * Kept equal to milkLeftSec + milkRightSec after every tick, so the total shown in the state
     * box always matches the two side labels.
     */
    private int milkSec = 0;
    private int milkLeftSec = 0;
    private int milkRightSec = 0;
    /**
     * Picks which side counter displayMilkTimer advances and which icon, progress bar and circle
     * milkDirectionDisplay highlights.
     */
    private int milkUseDirection = 0; // 0 - 좌, 1 - 우
    /**
     * Only read from Model in checkMilkData; setIngMilkData does not write it back.
     */
    private int milkTimeDisplayMode = 0;
    private int milkVolume = 120; // 모유량
    /**
     * Restored from Model in checkMilkData and not written back by setIngMilkData.
     */
    private int milkVolumeType = 0;
    /**
     * Starts with the first side's label and gets " → <side>" appended on each switch, so left
     * then right then left reads "좌 → 우 → 좌".
     */
    private String milkDirectionDesc = "";
    /**
     * Start date in MM.dd form, set when the first side is tapped.
     */
    private String milkDate = "";
    /**
     * True until the first tick after this screen is built, which rebuilds the counters from
     * Model; after that, ticks only increment.
     */
    private Boolean backFlag = true;

    private Model model;
    private Button breakTimerBtn;
    private Button alarmBtn;
    private ImageButton breastLeftImgBtn;           // 모유타이머 좌측아이콘
    private ImageButton breastRightImgBtn;          // 모유타이머 우측아이콘
    private ProgressBar milkLeftProgress;			// 모유타이머 좌 프로그레스바
    private ProgressBar milkRightProgress;			// 모유타이머 우 프로그레스바
    private ImageView leftCircleImg; //왼쪽 수유원
    private ImageView rightCircleImg; //오른쪽 수유원

    private ImageView profileImg,profileImgView,profileBg;		// 프로파일 이미지,링,배경
    private TextView profileNameTF,profileDayTF,profileBirthTF; // 프로파일 이름 , 날짜 TextField
    private FrameLayout babyInfoFL ;
    private ViewGroup recordViewGroup; //record 화면 갤 위한 ViewGroup
    private String[] dayNameArr; //요일 저장할 배열

    //stateInfo
    private TextView stateDayStrTF,stateDayNumTF,stateActionTF,stateStartTimeTF,lastActionTag;
    private TextView milkLeftSecTF,milkRightSecTF,volumeTF;
    private TextView brDirectionTF,explainTF,alarmInfo1,alarmInfo2;
    private ImageButton volumePlusImgBtn,volumeMinusImgBtn;

    private ViewGroup rankViewGroup; // 랭킹 화면 이동용 ViewGroup
    private NursingListDAO mNursingListDAO;

    /**
     * setAlarm and makeAlarmCancel both use this code with the same receiver class, so the cancel
     * matches the scheduled PendingIntent.
     */
    static final int RQS_1 = 3; //알람 구별을 위한 요청 코드
    /**
     * Holds the camera output file URI, or the gallery pick's URI, until the crop step has read
     * it; cleared after the crop result is stored.
     */
    private Uri mImageUri;
    private static final int PICK_FROM_CAMERA = 0; //사진찍기 요청구별
    private static final int PICK_FROM_GALLERY = 1; // 앨범에서 가져오기 요청구별
    private static final int CROP_FROM_CAMERA = 2; //크롭 이미지
    
    private LinearLayout bannerArea;
	private AdView adView;

    /**
     * Set in setAlarmTime; setAlarm skips scheduling when both this and alarmMin are 0.
     * setAlarmInfo uses a local of the same name instead.
     */
    private int alarmTime = 0; //설정한 알람시간
    private int alarmMin = 0; //설정한 알람분

    private int lang = 0;
    /**
     * Set by closeMilkActivity for the save and leave paths; finish uses it to choose the slide
     * direction.
     */
    private boolean isSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_milk);

        Intent intent = getIntent();
        // 0 keeps the Korean time patterns, 1 picks English and 2 Chinese; other values leave the
        // time texts unchanged in every lang switch below.
        lang = intent.getIntExtra("lang", lang);

        mNursingListDAO = new NursingListDAO(getApplicationContext());

        // Model 객체 얻어오기
        model = Model.getInstance();

        // UI 셋팅, 광고 셋팅, 날짜 표시
        setUI();
        setAdMob();
        setProfileDay();

        // Shows the last stored activity; firstMilkDisplaySet later overwrites the start time if a
        // timer is restored as started.
        displayLastActivity();

        // Must come before firstMilkDisplaySet, which decides from the restored isMilkTimerStart
        // whether to restart the tick chain.
        checkMilkData(); // 모유 타이머 실행 및 설정 값 확인
        firstMilkDisplaySet();

        // 알람 남은 시간 표시 및 갱신 핸들러 시작
        setAlarmInfo(0);
    }

    //ondestroy 시 adview destory를 해줘야함
	@Override
    protected void onDestroy(){
		super.onDestroy();
		// Both chains stop with the activity, also on the ways out that skip closeMilkActivity.
		handler.removeMessages(0);
		alarmHandler.removeMessages(0);
		// The null reset lets setAdMob and any later check treat the banner as gone.
		if ((adView != null) ){
	        // 배너 관련 리소스 제거
	        adView.destroy();
	        adView = null;
        }
		
	}

    private void displayLastActivity(){

        // Today's MM.dd string is the key passed to selectLastActivity.
        DateFormat df = new SimpleDateFormat("MM.dd");
        Model lastModel = mNursingListDAO.selectLastActivity(df.format(System.currentTimeMillis()));

        String lastActivity = "";
        // Activity codes 0 to 4 map to their labels; any other code keeps the empty string and
        // falls to the no-activity text below.
        switch(lastModel.getLastActivity()){
            case 0 :
                lastActivity = getString(R.string.txt_breast);
                break;
            case 1 :
                lastActivity = getString(R.string.txt_bottle);
                break;
            case 2 :
                lastActivity = getString(R.string.txt_milk);
                break;
            case 3 :
                lastActivity = getString(R.string.txt_sleep);
                break;
            case 4 :
                lastActivity = getString(R.string.txt_bowel);
                break;
        }

        if(lastActivity != ""){
            stateActionTF.setText(lastActivity);
        }else{
            stateActionTF.setText(R.string.noActivity);
        }

        long lastStartTime = lastModel.getLastStartTime();

        if(lang == 0) {
            // A start time of 0 means none is stored, so the previous text stays.
            if (lastStartTime != 0) {
                stateStartTimeTF.setText(DateUtil.getCurrentTime(lastStartTime, "a hh시 mm분"));
            }
        }else if(lang == 1) {
            if (lastStartTime != 0) {
                stateStartTimeTF.setText(DateUtil.getCurrentTime(lastStartTime, "a hh:mm"));
            }
        }else if(lang == 2) {
            if (lastStartTime != 0) {
                stateStartTimeTF.setText(DateUtil.getCurrentTime(lastStartTime, "a hh点 mm分"));
            }
        }

    }

    /**
     * Every finish passes through here except gotoRanking and gotoBabyProFileModify, which call
     * super.finish to keep their 0,0 transition; saved or left screens slide right, cancelled ones
     * slide left.
     */
    @Override
    public void finish() {
        super.finish();
        if(isSave)
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        else
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        // Back goes through closeMilkActivity(1), so a running timer is kept in Model as in use;
        // super.onKeyDown is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeMilkActivity(1);
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    //알람시간 호출
    private Handler alarmHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Argument 1 refreshes the text without starting another chain, as the next line
            // already reposts.
            setAlarmInfo(1);
            // Refreshes the remaining alarm time every 30 seconds; the chain stops only on
            // removeMessages(0) in closeMilkActivity, makeAlarmCancel or onDestroy.
            alarmHandler.sendEmptyMessageDelayed(0, 30000);
        }
    };

    // 1초마다 모유 타이머 갱신
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            displayMilkTimer();
            // Each message reposts itself, so one call to startHandler starts a chain that runs
            // until removeMessages(0) in closeMilkActivity or onDestroy. A second call while a
            // chain runs would add another chain and double the tick rate.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    // handler 호출
    private void startAlarmHandler() {
        // Each call starts its own self-reposting chain; setAlarmInfo(0) and setAlarmTime both
        // call this.
        alarmHandler.sendEmptyMessage(0);
    }

    /**
     * Restores the visible state after checkMilkData: volume and side always, and for a started
     * timer the start time plus the tick chain whose first tick rebuilds the counters.
     */
    private void firstMilkDisplaySet() {
        eatingVolumeDisplay();
        milkDirectionDisplay();
        if (isMilkTimerStart) {
            stateStartTimeDisplay();
            startHandler();
        }
    }

    // milkActivity 종료시
    private void closeMilkActivity(int frag) {
        if (frag == 0) {
            if (isMilkTimerStart)
                setIngMilkData(true, false);
            if (!isMilkTimerStart)
                setIngMilkData(false, false);
            isSave = true;
        }
        if (frag == 1) {
            if (isMilkTimerStart)
                setIngMilkData(false, true);
            if (!isMilkTimerStart)
                setIngMilkData(false, false);
            isSave = true;
        }
        if (frag == 2) { //x -> 현재 타이머 삭제
            setIngMilkData(false, false); //기록 여부 : no
        }

        // Both chains are stopped before finish so no tick writes to views of a closing screen.
        handler.removeMessages(0);

        alarmHandler.removeMessages(0); // alarmHandler컨트롤

        finish();

    }

    /**
     * The isSave parameter shadows the field of the same name. isUse true tells the next
     * checkMilkData to restore these values, and isSave true also persists the start time and side
     * seconds to preferences.
     */
    private void setIngMilkData(boolean isSave, boolean isUse) {
        // When no timer was in use, checkMilkData already set milkStartTime to the open time, so
        // after onCreate this test passes.
        if ((milkStartTime != 0) || (milkRightSec != 0) || (milkLeftSec != 0)) { // milkAcitivity를 사용한적이 없을시에는 변수저장하지 않는다.
            model.setUseActivity("milk");

            model.setIsActive(isActive);

            model.setMilkTimerStart(isMilkTimerStart);
            model.setIsMilkTimerActive(isMilkTimerActive);
            model.setMilkStartTime(milkStartTime);
            model.setIsMilkSave(isSave);
            model.setIsMilkUse(isUse);

            model.setMilkSec(milkSec);
            model.setMilkLeftSec(milkLeftSec);
            model.setMilkRightSec(milkRightSec);
            model.setMilkUseDirection(milkUseDirection);
            model.setMilkDirectionDesc(milkDirectionDesc);
            model.setMilkDate(milkDate);
            // Pause time is the wall time since start minus the counted seconds: started 1,000 s
            // ago with 500 s left and 300 s right gives 200,000 ms. The 1000L makes the product
            // long before subtraction.
            model.setMilkPauseTime(System.currentTimeMillis() - milkStartTime - (milkLeftSec + milkRightSec) * 1000L);
            model.setMilkVolume(milkVolume);

            if (isSave == true) {
                SharedPreferences pref = this.getSharedPreferences("milkPref", MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();

                editor.putLong("milkStartTime", milkStartTime);
                editor.putInt("milkLeftSec", milkLeftSec);
                editor.putInt("milkRightSec", milkRightSec);
                // commit writes synchronously, so the values are on disk before the toast and
                // finish.
                editor.commit();

                // Records this timer as the previous activity with its start time.
                SharedPreferences pf = getSharedPreferences("preActivityPref", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = pf.edit();
                editor2.putString("preActivity", getString(R.string.txt_milk));
                editor2.putLong("preStartTime", milkStartTime);

                editor2.commit();

                Toast.makeText(this, R.string.savedData, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 중단버튼 , 계속진행 액션
    private void breakTimeClickEvent() {
        isMilkTimerActive = !isMilkTimerActive;
        if (isMilkTimerStart) {
            if (isMilkTimerActive) {
                breakTimerBtn.setText(getString(R.string.break_time));
                // Resuming re-shows the active side's progress bar, which pausing hid.
                milkDirectionDisplay();
            } else {
                breakTimerBtn.setText(getString(R.string.continue_txt));

                milkLeftProgress.setVisibility(View.GONE);
                milkRightProgress.setVisibility(View.GONE);
            }
        }
    }

    private void startHandler() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Called once per tick. While active it adds one second to the current side, so counts follow
     * ticks rather than the clock except on the rebuild tick. While paused it counts nothing and
     * blinks the side labels.
     */
    private void displayMilkTimer() {
        if (isMilkTimerActive) { // 타이머가 돌아갈때
            // On the first tick after this screen is recreated with an unsaved timer still in use,
            // the seconds are rebuilt from the wall clock so time spent away is counted. The side
            // being fed gets the elapsed time, less the time paused before the leave, minus the
            // other side's stored seconds: started 600 s ago, paused 100 s, with 200 s stored on
            // the right gives 300 s on the left.
            if (!model.getIsMilkSave() && model.getIsMilkUse() && backFlag) {
                milkLeftSecTF.setVisibility(View.VISIBLE);
                milkRightSecTF.setVisibility(View.VISIBLE);

                long pastTime = System.currentTimeMillis() - model.getMilkStartTime() - model.getMilkPauseTime();
                if(milkUseDirection == 0) {
                    milkRightSec = model.getMilkRightSec();
                    // Restore case for the left side: (600,000 − 100,000) / 1000 = 500 s elapsed,
                    // minus 200 s stored on the right, gives 300 s on the left.
                    milkLeftSec = (int) (pastTime / 1000) - milkRightSec;
                }else{
                    milkLeftSec = model.getMilkLeftSec();
                    milkRightSec = (int) (pastTime / 1000) - milkLeftSec;
                }

                milkSec = milkLeftSec + milkRightSec;
                backFlag = false;
            } else {
                milkLeftSecTF.setVisibility(View.VISIBLE);
                milkRightSecTF.setVisibility(View.VISIBLE);

                if (milkUseDirection == 0) { // 좌
                    // Exactly one of the two counters advances per tick, chosen by
                    // milkUseDirection.
                    milkLeftSec = milkLeftSec + 1;
                }
                if (milkUseDirection == 1) { // 우
                    milkRightSec = milkRightSec + 1;
                }

                milkSec = milkLeftSec + milkRightSec;
            }

            // 왼쪽, 오른쪽 브레스트 시간 알려줌.
            milkLeftSecTF.setText("[" + DateUtil.getSecToTimeMS(milkLeftSec,lang) + "]");
            milkRightSecTF.setText("[" + DateUtil.getSecToTimeMS(milkRightSec, lang) + "]");

            stateActionDisplay(); // state Box에 경과 시간 표시
        } else { // 타이머가 멈춰있을때,
            // A paused timer is restored from the stored counts only, without the clock, since no
            // time was counted while paused.
            if (!model.getIsMilkSave() && model.getIsMilkUse() && backFlag) { // 메인 화면이 다시 생성되면서 타이머를 실행 시켰을때 시간을 받아오기위해 사용
                milkRightSec = model.getMilkRightSec();
                milkLeftSec = model.getMilkLeftSec();
                milkSec = milkLeftSec + milkRightSec;
                backFlag = false;

                milkLeftSecTF.setText("[" + DateUtil.getSecToTimeMS(milkLeftSec,lang) + "]");
                milkRightSecTF.setText("[" + DateUtil.getSecToTimeMS(milkRightSec, lang) + "]");

                stateActionDisplay(); // state Box에 경과 시간 표시
                // The restored pause state needs the resume label, which breakTimeClickEvent would
                // otherwise set.
                breakTimerBtn.setText(getString(R.string.continue_txt));
            }

            milkLeftProgress.setVisibility(View.GONE);
            milkRightProgress.setVisibility(View.GONE);
            // Flipping visibility on every one-second tick makes both side labels blink while
            // paused.
            milkLeftSecTF.setVisibility(milkLeftSecTF.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            milkRightSecTF.setVisibility(milkRightSecTF.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Model's in-use flag is true only after a leave through closeMilkActivity(1), gotoRanking or
     * gotoBabyProFileModify with a started timer; save and cancel clear it, so the next open
     * starts fresh.
     */
    private void checkMilkData() {
        if (model.getIsMilkUse()) {
            isMilkTimerStart = model.isMilkTimerStart();
            isMilkTimerActive = model.getIsMilkTimerActive();
            milkStartTime = model.getMilkStartTime();
            milkSec = model.getMilkSec();
            milkLeftSec = model.getMilkLeftSec();
            milkRightSec = model.getMilkRightSec();
            milkUseDirection = model.getMilkUseDirection();
            milkDirectionDesc = model.getMilkDirectionDesc();
            milkDate = model.getMilkDate();
            milkTimeDisplayMode = model.getMilkTimeDisplayMode();
            milkVolume = model.getMilkVolume();
            milkVolumeType = model.getMilkVolumeType();
            isActive = model.getIsActive();
        } else {
            // A fresh screen takes its open time as the start time until the first side tap
            // replaces it.
            milkStartTime = System.currentTimeMillis();
        }
    }

    // 좌우 방향에 따른 아이콘, 프로그레스, 안내 문구 표시
    private void milkDirectionDisplay() {
        // Before the first side tap both icons stay default and both progress bars hidden.
        if (isMilkTimerStart) {
            if (milkUseDirection == 0) {
                // 왼쪽타이머 돌리기, 왼쪽 progress ,브레스트 이미지 왼쪽 액티브
                breastLeftImgBtn.setImageResource(R.drawable.breast_left_active);
                breastRightImgBtn.setImageResource(R.drawable.breast_right_default);

                milkLeftProgress.setVisibility(View.VISIBLE);
                milkRightProgress.setVisibility(View.GONE);

                brDirectionTF.setText(R.string.leftFeed);

                leftCircleImg.setVisibility(View.VISIBLE);
                rightCircleImg.setVisibility(View.INVISIBLE);
            } else {
                breastLeftImgBtn.setImageResource(R.drawable.breast_left_default);
                breastRightImgBtn.setImageResource(R.drawable.breast_right_active);

                milkLeftProgress.setVisibility(View.GONE);
                milkRightProgress.setVisibility(View.VISIBLE);

                brDirectionTF.setText(R.string.rightFeed);

                leftCircleImg.setVisibility(View.INVISIBLE);
                rightCircleImg.setVisibility(View.VISIBLE);
            }
        } else {
            breastLeftImgBtn.setImageResource(R.drawable.breast_left_default);
            breastRightImgBtn.setImageResource(R.drawable.breast_right_default);

            milkLeftProgress.setVisibility(View.GONE);
            milkRightProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The first tap starts the timer on that side, fixes start time and date, and starts the tick
     * chain; later taps only switch sides through breastChangeAction.
     */
    private void breastChangeEvent(int dir) {
        explainTF.setText(R.string.recordDesc);
        if (!isMilkTimerStart) { // 타이머 시작전
            isMilkTimerStart = true;
            isMilkTimerActive = true;
            milkUseDirection = dir;
            milkStartTime = System.currentTimeMillis();

            // The side label here is the first entry of the direction description that
            // breastChangeAction extends.
            milkDirectionDesc = (dir == 0) ? "좌" : "우" ;
            milkDate = DateUtil.getCurrentTime(Calendar.getInstance().getTimeInMillis(), "MM.dd");

            startHandler(); // handler 실행

            milkDirectionDisplay();
            stateStartTimeDisplay();
        } else {
            breastChangeAction(dir);
        }
    }

    /**
     * Tapping the side already in use changes nothing; switching appends the new side, so left
     * then right turns "좌" into "좌 → 우".
     */
    private void breastChangeAction(int dir) {
        if (milkUseDirection != dir) {
            if (milkUseDirection == 0) { //좌
                milkDirectionDesc += " \u2192 우";
            } else {
                milkDirectionDesc += " \u2192 좌";
            }
            milkUseDirection = dir;

            milkDirectionDisplay();
        }
    }

    /**
     * Pattern letter a is the am/pm marker, followed by 12-hour hour and minute in the chosen
     * language's form.
     */
    private void stateStartTimeDisplay() {
        if(lang == 0){ //한국어 일 경우
            stateStartTimeTF.setText(DateUtil.getCurrentTime(milkStartTime,"a hh시 mm분"));
        }else if(lang == 1){ //영문일 경우
            stateStartTimeTF.setText(DateUtil.getCurrentTime(milkStartTime,"a hh:mm"));
        }else if(lang == 2){ //중국어일 경우
            stateStartTimeTF.setText(DateUtil.getCurrentTime(milkStartTime,"a hh点 mm分"));
        }
    }

    private void stateActionDisplay() {
        // The last-action tag is hidden once the box shows the running total instead.
        lastActionTag.setVisibility(View.GONE);

        if(lang == 0){
            // milkSec is the sum of both sides, so the box shows the whole session, not the
            // current side.
            stateActionTF.setText(getString(R.string.pumpIng) + " \n[" +
                    DateUtil.getSecToTimeMS(milkSec,lang)+ " 지남]");
        }else if(lang == 1){
            stateActionTF.setText(getString(R.string.pumpIng) + " \npassing for [" +
                    DateUtil.getSecToTimeMS(milkSec,lang) + "]");
        }else if(lang == 2){
            stateActionTF.setText(getString(R.string.pumpIng) + " \n过 [" +
                    DateUtil.getSecToTimeMS(milkSec, lang) + "]");
        }

    }

    /**
     * Routes the bottom and navigation buttons: save closes with 0, main with 1, cancel with 2.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ui_main_btn:
                    closeMilkActivity(1);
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
                    closeMilkActivity(0);
                    break;
                case R.id.ui_break_btn:
                    breakTimeClickEvent();
                    break;
                case R.id.ui_cancel_btn:
                    closeMilkActivity(2);
                    break;
                case R.id.alarm_btn:
                    setAlarmTimeSet();
                    break;
            }
        }
    };


    /**
     * frag 0 adds 5 ml; any other value subtracts 5 unless already 0. From the starting 120, three
     * minus taps give 105, and minus at 0 keeps 0.
     */
    private void eatingVolumeChange(int frag) {
        if (frag == 0) {
        	milkVolume += 5;

        } else if (milkVolume == 0) {
        	milkVolume = milkVolume;

        } else {
        	milkVolume -= 5;
        }

        eatingVolumeDisplay();
    }

    private void eatingVolumeDisplay() {
        // Shown as the plain number followed by "ml", e.g. "120ml".
        volumeTF.setText(Integer.toString(milkVolume) + "ml");
    }

    /**
     * Reads the stored alarm and shows the remaining time as whole hours and minutes; n 0 also
     * starts the refresh chain, n 1 is the chain's own call.
     */
    private void setAlarmInfo(int n) {
        SharedPreferences pf = getSharedPreferences("milkAlarm", MODE_PRIVATE);
        // This local long shadows the int field and holds the epoch milliseconds written by
        // setAlarmTime.
        long alarmTime = pf.getLong("alarmTime", 0);
        boolean isSet = pf.getBoolean("isSet", false);

        // 알람이 설정되어 있는경우
        if (alarmTime != 9 && isSet) {
            long leftTime = alarmTime - System.currentTimeMillis();

            alarmInfo1.setVisibility(View.VISIBLE);
            alarmInfo2.setVisibility(View.VISIBLE);
            // make H:MM

            long hour = leftTime / (1000 * 60 * 60);
            // Integer division splits the remainder: 9,000,000 ms gives 2 hours and 30 minutes.
            // After the alarm time has passed the value is negative and truncates toward zero, so
            // −90,000 ms shows 0 hours −1 minute.
            long min = (leftTime - (hour * 60 * 60 * 1000)) / (1000 * 60);

            alarmInfo1.setText(hour + getApplicationContext().getString(R.string.hour) + " " + min
                    + getApplicationContext().getString(R.string.min) + " " + getApplicationContext().getString(R.string.later));
            if (n == 0) {
                // 알람 정보 갱신 핸들러 실행
                startAlarmHandler();

            }
        }
    }

    /**
     * Index 0 of the dialog list cancels the alarm; index i above 0 schedules hours[i], which
     * equals i, hours from now. The list must have at most 9 entries to stay inside hours.
     */
    private void setAlarmTimeSet() {
        final String[] alarms = getResources().getStringArray(R.array.alarmTimeArr);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.setTime);
        final int[] hours = {0, 1, 2, 3, 4, 5, 6, 7, 8};

        builder.setItems(alarms, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int selectedIndex) {
                if (selectedIndex == 0) {
                    makeAlarmCancel();
                } else {

                    setAlarmTime(hours[selectedIndex]);
                }
            }

        }).show();
    }

    private void setAlarmTime(int hours) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar is lenient by default, so the hour can pass 23 and roll into the next day:
        // 22:10 plus 3 hours becomes 01:10 the following day.
        c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + hours); // "+" 를지어주면 현재시간기준 + hours지정
        alarmTime = c.get(Calendar.HOUR_OF_DAY) + hours; // 선택된 알람 시간 hour
        alarmMin = c.get(Calendar.MINUTE);
        Toast.makeText(this, getString(R.string.regAlarmAlert), Toast.LENGTH_LONG).show();
        // Schedules at c's time; the request code RQS_1 makes a new alarm replace any earlier one.
        setAlarm(c, 0);

        SharedPreferences pf = getSharedPreferences("milkAlarm", MODE_PRIVATE);
        SharedPreferences.Editor editor = pf.edit();
        editor.putBoolean("isSet", true);
        // The epoch time stored here is what setAlarmInfo counts down to.
        editor.putLong("alarmTime", c.getTimeInMillis());
        editor.commit();

        // alarmInfo setting을 위해서 핸들러 실행
        startAlarmHandler();
    }

    /**
     * Cancels only when preferences say an alarm is set; otherwise it only shows a toast.
     */
    private void makeAlarmCancel() {
        SharedPreferences pf = getSharedPreferences("milkAlarm", MODE_PRIVATE);

        boolean isSet = pf.getBoolean("isSet", false); // 기본값

        if (!isSet) {
            Toast.makeText(this, R.string.cancelAlarm, Toast.LENGTH_SHORT).show();
        } else {
            // 예약취소
            Intent intent = new Intent(this, AlarmReceive.class);
            // Matching ignores extras, so this intent without the "which" extra still matches the
            // one scheduled in setAlarm.
            PendingIntent sender = PendingIntent.getBroadcast(this, RQS_1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(sender);
            sender.cancel();
            // 값 지우기 위해 false대입
            SharedPreferences.Editor editor = pf.edit();
            editor.putBoolean("isSet", false);
            editor.commit();
            // alarmInfo를 없애기 위해
            alarmInfo1.setVisibility(View.INVISIBLE);
            alarmInfo2.setVisibility(View.INVISIBLE);
            // 핸들러 종료
            alarmHandler.removeMessages(0);
            Toast.makeText(this, R.string.unsetPumpAlarm, Toast.LENGTH_LONG).show();

        }

    }
    private void setAlarm(Calendar c, int check) {

        if (alarmTime == 0 && alarmMin == 0) { // 설정값이 0:00을 선택했을 시
            Toast toast = Toast.makeText(this, R.string.ifUnselected, Toast.LENGTH_LONG);
            toast.show();
        } else {
            Intent intent = new Intent(getBaseContext(), AlarmReceive.class); // AlarmReceive의 명시적 intent생성
            // The receiver uses this value to tell which kind of alarm fired.
            intent.putExtra("which", "3"); // 알람 종류 구분용 값 전송
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP fires at the wall-clock time and wakes the device if asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }

    }


    /**
     * Replaces any earlier banner before adding a new one, so bannerArea holds one AdView; load
     * failures are only logged.
     */
    private void setAdMob() {

        bannerArea = (LinearLayout) findViewById(R.id.bannerArea);

		if ( (adView != null) ){
			// The listener is cleared before removal so the old view no longer reports into this
			// activity.
			adView.setOnAdFailedListener( null );
			bannerArea.removeView(adView);
			adView = null;
		}
		

		adView = new AdView( this );
		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setOnAdFailedListener( new AdView.OnAdFailedListener() {
			
            @Override
            public void OnAdFailed( AdError error, String errorMessage )
            {
                // 광고를 가져오지 못했을 때
               Trace.log("Ad FAILED" + errorMessage);
            }
        });
		adView.setRequestInterval(12);
		adView.setAnimationType( AdView.AnimationType.FLIP_HORIZONTAL);
		
		adView.setVisibility(View.VISIBLE);
		bannerArea.addView(adView);


    }

    /**
     * Looks up every view field this activity writes to and binds listeners: side and volume
     * buttons go to imageBtnClickListener, the rest to mClickListener.
     */
    private void setUI() {

        // stateInfo UI 설정
        stateDayStrTF = (TextView) findViewById(R.id.ui_state_day_str_tf);
        stateDayNumTF = (TextView) findViewById(R.id.ui_state_day_num_tf);
        stateActionTF = (TextView) findViewById(R.id.ui_state_action_tf);
        stateStartTimeTF = (TextView) findViewById(R.id.ui_state_start_time_tf);
        lastActionTag = (TextView)findViewById(R.id.last_action_tag);
        recordViewGroup = (ViewGroup) findViewById(R.id.record_layout);
        recordViewGroup.setOnClickListener(mClickListener);

        // 모유 브레스트 타이머 UI 설정
        breastLeftImgBtn = (ImageButton) findViewById(R.id.ui_milk_left_ib);
        breastRightImgBtn = (ImageButton) findViewById(R.id.ui_milk_right_ib);

        breastLeftImgBtn.setOnClickListener(imageBtnClickListener);
        breastRightImgBtn.setOnClickListener(imageBtnClickListener);

        milkLeftSecTF = (TextView) findViewById(R.id.ui_milk_left_time_tf);
        milkRightSecTF = (TextView) findViewById(R.id.ui_milk_right_time_tf);

        milkLeftProgress = (ProgressBar) findViewById(R.id.ui_milk_left_busy);
        milkRightProgress = (ProgressBar) findViewById(R.id.ui_milk_right_busy);

        // Bottom UI 설정
        findViewById(R.id.ui_main_btn).setOnClickListener(mClickListener);
        findViewById(R.id.ui_save_btn).setOnClickListener(mClickListener);
        findViewById(R.id.ui_cancel_btn).setOnClickListener(mClickListener);

        // 용량조절 UI 설정
        volumeTF = (TextView) findViewById(R.id.ui_volume_tf);

        volumePlusImgBtn = (ImageButton) findViewById(R.id.ui_plus_img_btn);
        volumeMinusImgBtn = (ImageButton) findViewById(R.id.ui_minus_img_btn);

        volumePlusImgBtn.setOnClickListener(imageBtnClickListener);
        volumeMinusImgBtn.setOnClickListener(imageBtnClickListener);

        alarmBtn = (Button) findViewById(R.id.alarm_btn);
        alarmBtn.setText(R.string.alarmForPump); // 설명 넣기용
        alarmBtn.setOnClickListener(mClickListener);

        brDirectionTF = (TextView) findViewById(R.id.tv_br_direction);
        explainTF = (TextView) findViewById(R.id.tv_explain);

        leftCircleImg = (ImageView)findViewById(R.id.left_circle_border);
        rightCircleImg = (ImageView)findViewById(R.id.right_circle_border);

        alarmInfo1 = (TextView) findViewById(R.id.tv_alarmInfo_1);
        alarmInfo2 = (TextView) findViewById(R.id.tv_alarmInfo_2);

        rankViewGroup = (ViewGroup) findViewById(R.id.rank_layout);
        rankViewGroup.setOnClickListener(mClickListener);

        breakTimerBtn = (Button) findViewById(R.id.ui_break_btn);
        breakTimerBtn.setOnClickListener(mClickListener);

    }

    /**
     * Leaves for the ranking screen; the flags bring an existing ranking instance to the top
     * instead of stacking a new one.
     */
    private void gotoRanking() {
        // A started timer is kept in use, as on leave, so the next open resumes it.
        if (isMilkTimerStart)
            setIngMilkData(false, true);
        Intent ranking = new Intent(this, Ranking.class);
        ranking.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(ranking);
        overridePendingTransition(0,0);
        // super.finish bypasses the overridden finish, so the 0,0 transition above stays in
        // effect.
        super.finish();
    }

    /**
     * image select 함수
     */

    private void openSelectionDialog() {

        String[] items = new String[] { getString(R.string.gallery), getString(R.string.camera) };
        Trace.log("BABY INPUT >> openSelectionDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.executedApp).setItems(items, new DialogInterface.OnClickListener() {
            @Override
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

    // 갤러리 열기
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pick result arrives with PICK_FROM_GALLERY and carries the image URI in its data.
        startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    // 카메라 열기
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String url = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The capture is written to a timestamped file on external storage, and the crop step
        // reads its URI from mImageUri rather than from the result.
        mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    // 카메라 및 갤러리 선택 result 값에 따른 분기
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                // The gallery answer replaces the field, so the crop below works on the picked
                // image.
                mImageUri = data.getData();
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

        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageUri, "image/*");
                intent.putExtra("outputX", 83);
                intent.putExtra("outputY", 83);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, CROP_FROM_CAMERA);
            }
        } else if (requestCode == CROP_FROM_CAMERA) {

            if (data != null) {
                final Bundle extras = data.getExtras();
                if (extras != null) {

                	// The cropped bitmap comes back in the "data" extra because return-data was
                	// requested.
                	Bitmap fileBitmap = extras.getParcelable("data");
                	Bitmap imageCircleBitmap =  RoundedImageView.getCroppedBitmap(78, fileBitmap);

                    storeImage(imageCircleBitmap, getApplicationContext().getCacheDir());

                    mImageUri = null;
                    // The bitmap has been written to file by this point, so it is recycled here.
                    imageCircleBitmap.recycle();
                }
            }
        }
    }

    /**
     * Writes to the fixed name main_baby.png, so each new image overwrites the previous one; once
     * the file exists, setBabyData reloads the profile from it.
     */
    private void storeImage(Bitmap bitmap, File filePath) {
        File file = new File(filePath + "/" + "main_baby" + ".png"); // store image
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (file.exists()) {
            // 프로파일 이미지 셋팅
            setBabyData();
        }

    }


    // 이미지 버튼 클릭 분기 (용량 조절, 좌우 수유, 프로파일 이미지)
    View.OnClickListener imageBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Minus passes 1 and plus passes 0 to eatingVolumeChange; the side buttons pass their
            // direction, 0 for left and 1 for right.
            switch (view.getId()) {
                case R.id.ui_minus_img_btn:
                    eatingVolumeChange(1);
                    break;
                case R.id.ui_plus_img_btn:
                    eatingVolumeChange(0);
                    break;
                case R.id.ui_milk_left_ib:
                    breastChangeEvent(0);
                    break;
                case R.id.ui_milk_right_ib:
                    breastChangeEvent(1);
                    break;
                case R.id.ui_profile_img:
                    openSelectionDialog();
                    break;


                default:
                    break;
            }

        }
    };

    private void setProfileDay() {
        dayNameArr = getResources().getStringArray(R.array.dayOfWeek);
        Calendar c = Calendar.getInstance();

        String dayNumber = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so minus 1 indexes 0 to 6; the dayOfWeek array
        // must hold 7 names starting with Sunday.
        String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK) - 1];

        stateDayStrTF.setText(dayOfWeek);
        stateDayNumTF.setText(dayNumber);

    }

    /**
     * Unlike ranking and profile, this keeps the activity alive beneath Record, so the tick chain
     * keeps counting.
     */
    private void gotoRecord() {

        Intent record = new Intent(this,Record.class);
        startActivity(record);
        overridePendingTransition(0,0);

    }

    /**
     * Keeps a started timer in use, as gotoRanking does, then finishes with the 0,0 transition via
     * super.finish.
     */
    private void gotoBabyProFileModify() {
        if (isMilkTimerStart)
            setIngMilkData(false, true);

        Intent babyProfile = new Intent(this, BabyInput.class);
        babyProfile.putExtra("prevActivity","Main");
        startActivity(babyProfile);
        overridePendingTransition(0,0);
        super.finish();
    }

    /**
     * Loads the blurred background, the round profile image and, when a birth date is stored as
     * year:month:day, the day count and localized birth date.
     */
    private void setBabyData() {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        String name = pref.getString("babyName", "");
        String birth = pref.getString("babyBirth", "");

        File bgFile = new File(getApplicationContext().getCacheDir() + "/title_bg.png");

        if (bgFile.exists()) {
            Bitmap bmGaus = BitmapFactory.decodeFile(bgFile.getPath());
            bmGaus = Blur.fastblur(bmGaus, 2, getApplicationContext());
            profileBg.setImageBitmap(bmGaus);
        }
        //main_baby
        File file = new File(getApplicationContext().getCacheDir() + "/main_baby.png");
        if (file.exists()) {
        	
        	Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
        	profileImg.setImageBitmap(bmp);
        	profileImgView.setImageResource(R.drawable.baby_circle);
        	
        }


        if (name.isEmpty()) {

        }

        if (!birth.isEmpty()) {

            String array[] = birth.split(":");

            Calendar bDate = Calendar.getInstance();
            Calendar tDate = Calendar.getInstance();

            int year = Integer.valueOf(array[0]);
            int month = Integer.valueOf(array[1]);
            int day = Integer.valueOf(array[2]);

            // set keeps the current time of day in both calendars, so their difference is a whole
            // number of days.
            bDate.set(year, month, day);

            // The +1 makes the birth day count as day 1: born 9 days ago shows "+10".
            long dayValue = (tDate.getTimeInMillis() - bDate.getTimeInMillis()) / 1000 / 86400 + 1;
            String liveDays = "+" + Long.toString(dayValue);

            String birthDay = "";

            if(lang == 0) {
                // Calendar.MONTH is zero-based, so 1 is added for display in every language form.
                birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "년 " + Integer.toString(bDate.get(Calendar.MONTH) + 1) + " 월" + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "일";
            }else if(lang == 1){
                birthDay = Integer.toString(bDate.get(Calendar.MONTH)+1)+". "+Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))+". "+Integer.toString(bDate.get(Calendar.YEAR));
            }else if(lang == 2){
                birthDay = Integer.toString(bDate.get(Calendar.YEAR))+"年 "+Integer.toString(bDate.get(Calendar.MONTH)+1)+"月 "+ Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))+"日";
            }
            profileNameTF.setText(name);
            profileDayTF.setText(liveDays);
            profileBirthTF.setText(birthDay);

        }
    }
}
