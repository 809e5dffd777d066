/*
 * Runs a screen where today's dung (bowel) and drop (urine) counts are changed with plus and minus
 * buttons and then handed on when the screen closes. onCreate loads today's totals from
 * NursingListDAO into the counters and labels. Each tap goes through setCntData, which updates the
 * running total and a per-visit counter and starts a short blink of the matching icon on the
 * handler. The save, main and back exits go through closeBowelActivity, which acts only when a
 * label differs from the loaded total: it writes flags and per-visit differences to the shared
 * Model singleton, and the save button also stores totals and a timestamp in SharedPreferences. A
 * second path takes a profile photo from the gallery or camera, crops and rounds it, writes it to
 * the cache directory and shows it again through setBabyData.
 */
package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.FrameLayout;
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
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Blur;
import kr.calnono.nurse.util.RoundedImageView;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class Bowel extends Activity{

   private int dungCnt = 0; //배변 버튼 카운트 
   private int dropCnt = 0; //소변 버튼 카운트 
   
   private NursingListDAO mNursingListDAO;
   
   private ImageView dungPlusIV, dungMinusIV, dropPlusIV, dropMinusIV;

   private TextView dungCntTF, dropCntTF; //배변수, 소변수 text
   private TextView stateDayStrTF, stateDayNumTF, profileNameTF, profileBirthTF, profileDayTF;
   private ViewGroup recordViewGroup, rankViewGroup;

   /**
    * Time of the last save, taken in setIngBowelData and given to both the prefs and Model.
    */
   private long bowelTime = 0;
   
   /**
    * Today's totals as loaded in setTodayCnt; they are the floor that minus taps cannot go below
    * and the baseline that decides on close whether anything changed.
    */
   private int lastDungCnt = 0;
   private int lastDropCnt = 0;
   
   private LinearLayout bannerArea;
   
   private String[] dayNameArr;
   private AdView adView;
   private Model model;
   
   /**
    * Set by the save and main/back exits so that finish plays the right-push transition; the
    * cancel exit leaves it false and gets the left-push one.
    */
   private boolean isSave = false;
   private ImageView dungImgView, dropImgView;
   
   /**
    * Language index from the "lang" intent extra, 0 when absent; setBabyData formats the birth
    * date only for 0, 1 and 2.
    */
   private int lang = 0;
   
   /**
    * Tick counter for the blink handler, reset to 0 by startTwinkle.
    */
   private int handlerCheck = 0;
   /**
    * Selects the icon that blinks: 0 is the drop icon, 1 the dung icon, set by setCntData.
    */
   private int which;
   
   /**
    * Net taps made during this visit, never below 0, shown in the tmp labels.
    */
   private int dungTmpCnt = 0;
   private int dropTmpCnt = 0;
   
   private TextView dungTmpCntTF, dropTmpCntTF;

   private FrameLayout babyInfoFL;
   
   /**
    * Holds the camera output file between openCamera and the camera result, because that result is
    * cropped from this Uri rather than from the returned intent.
    */
   private Uri mImageUri;
	private ImageView profileImgView;
	private ImageView profileImg, profileBg;
	/**
	 * Request codes for startActivityForResult; the crop step uses CROP_FROM_CAMERA for both
	 * gallery and camera images.
	 */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_GALLERY = 1;
	private static final int CROP_FROM_CAMERA = 2;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_bowel);

      lang = getIntent().getIntExtra("lang", lang);
      
      mNursingListDAO = new NursingListDAO(getApplicationContext());
      
      setUI();

      setAdMob();
      setProfileDay();
      setTodayCnt();
      
      // Model is only read on close, so assigning it after the counts are loaded is enough.
      model = Model.getInstance();
   }
   
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      if (adView != null)
      {
         adView.destroy();
         adView = null;
      }
   }
   
   @Override
   public void finish()
   {
      // The transition is chosen after super.finish from the isSave field set by
      // closeBowelActivity; gotoRanking calls super.finish directly and so skips this choice.
      super.finish();
      if(isSave)
    	  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    else
    	  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
   }
   
   private void startTwinkle(){
	   // A burst still running is dropped and both icons are shown again, so each tap starts a
	   // fresh burst on its own icon.
	   handler.removeMessages(0);
	   handlerCheck = 0;
	   dropImgView.setVisibility(View.VISIBLE);
	   dungImgView.setVisibility(View.VISIBLE);
	   handler.sendEmptyMessage(0);
   }
   
   private void doTwinkle(){
	 // Toggles only the icon picked by which; any other value does nothing.
	 if(which == 0)
		 dropImgView.setVisibility(dropImgView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	 else if(which == 1)
		 dungImgView.setVisibility(dungImgView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
   }
   
   // Blinks the selected icon, stopping after every third tick
   private Handler handler = new Handler(){
	   @Override
	public void handleMessage(Message msg) {
		// Trace of one burst: tick 1 hides the icon, tick 2 after 100 ms shows it again, tick 3
		// after another 100 ms stops without toggling, so the icon ends visible.
		handlerCheck++;
		if(handlerCheck % 3 != 0){
			doTwinkle();
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}
   };
   
   
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean ret = false;

      // Back goes through closeBowelActivity(1), the same path as the main button, and
      // super.onKeyDown is not called for it; other keys keep their default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) 
      {
         closeBowelActivity(1);
      }
      else 
         ret = super.onKeyDown(keyCode, event);

      return ret;
   }
   
   private void setTodayCnt()
   {
      // Today's "MM.dd" string is the day key for both DAO queries; selectTotalBowel1 fills the
      // dung total and selectTotalBowel0 the drop total, both with the same first argument.
      DateFormat df = new SimpleDateFormat("MM.dd");
      String today = df.format(System.currentTimeMillis());

      lastDungCnt = mNursingListDAO.selectTotalBowel1(4, today);
      lastDropCnt = mNursingListDAO.selectTotalBowel0(4, today);

      Trace.log("The Last Dung Cnt = " + lastDungCnt);
      Trace.log("The Last Drop Cnt = " + lastDropCnt);

      // Running totals start from the stored ones, so plus taps add on top of what is already
      // recorded today.
      dropCnt = lastDropCnt;
      dungCnt = lastDungCnt;

      dungCntTF.setText("" + lastDungCnt);
      dropCntTF.setText("" + lastDropCnt);
   }
   
   
   private void closeBowelActivity(int frag)
   {
      
      // frag picks the exit: 0 save, 1 main or back, 2 cancel. Pending blink messages are removed
      // before finishing so the handler stops toggling the icons.
      if(frag == 0){ //save
         setIngBowelData(true, false);
         isSave = true;
      }
      else if(frag == 1){ // use
         setIngBowelData(false, true);
         isSave = true;
      }
      else if(frag == 2){ // cancel
         setIngBowelData(false, false);
      }

      handler.removeMessages(0);
      finish();
   }
   
   
   /**
    * The parameter isSave shadows the field. Nothing is written unless a label differs from the
    * loaded total, so closing without changes leaves Model and the prefs untouched.
    */
   private void setIngBowelData(boolean isSave, boolean isUse)
   {
      if ((Integer.parseInt(dropCntTF.getText().toString()) != lastDropCnt) || (Integer.parseInt(dungCntTF.getText().toString()) != lastDungCnt))
      {
         model.setUseActivity("bowel");
         
         model.setBowelSave(isSave);
         model.setBowelUse(isUse);

         if (isSave)
         {
            Trace.log("Bowel Data Saving ... ");
            
            bowelTime = System.currentTimeMillis();

            SharedPreferences pref = getSharedPreferences("bowelPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // Both branches give the difference from the loaded total, since subtracting 0 changes
            // nothing; e.g. loaded 2 and label 5 give 3 for Model.
            if (lastDropCnt != 0)
               model.setDropCnt(Integer.parseInt(dropCntTF.getText().toString()) - lastDropCnt);
            else
               model.setDropCnt(Integer.parseInt(dropCntTF.getText().toString()));

            if (lastDungCnt != 0)
               model.setDungCnt(Integer.parseInt(dungCntTF.getText().toString()) - lastDungCnt);
            else
               model.setDungCnt(Integer.parseInt(dungCntTF.getText().toString()));

            // The prefs keep the full day totals, not the differences given to Model.
            editor.putLong("bowelTime", bowelTime);
            editor.putInt("bowelDungCnt", Integer.parseInt(dungCntTF.getText().toString()));
            editor.putInt("bowelDropCnt", Integer.parseInt(dropCntTF.getText().toString()));
            // commit writes synchronously, so the values are stored before the toast and finish.
            editor.commit();
            
            model.setBowelTime(bowelTime);

            // Records this screen's label and the save time under preActivityPref.
            SharedPreferences preActivityPref = getSharedPreferences("preActivityPref", Activity.MODE_PRIVATE);
            SharedPreferences.Editor preActivityEditor = preActivityPref.edit();
            preActivityEditor.putString("preActivity", getString(R.string.txt_bowel));
            preActivityEditor.putLong("preStartTime", bowelTime);
            preActivityEditor.commit();

            Toast.makeText(this, R.string.savedData, Toast.LENGTH_SHORT).show();
         }
      }
   }
   
   private void setCntData(int which, int op)
   {
      // which 0 is drop and 1 dung; op 0 is minus and 1 plus.
      if (which == 0) {
         if (op == 0) {
            // A minus lowers the total only while it is above the loaded total: loaded 3, total 4,
            // one minus gives 3, a second leaves 3, so counts already recorded today cannot be
            // taken off here. The per-visit counter stops at 0 on its own.
            if((dropCnt != lastDropCnt) && (dropCnt != 0))
               dropCnt--;
            if(dropTmpCnt != 0)
            	dropTmpCnt--;
         } else if (op == 1) {
            dropCnt++;
            dropTmpCnt++;
         }
         dropTmpCntTF.setText(dropTmpCnt + "");
         
         this.which = 0;
         startTwinkle();
      } else if (which == 1) {
         if (op == 0) {
            if((dungCnt != lastDungCnt) && (dungCnt != 0))
               dungCnt--;
            if(dungTmpCnt != 0)
            	dungTmpCnt--;
         } else if (op == 1){
            dungCnt++;
            dungTmpCnt++;
         }
         dungTmpCntTF.setText(dungTmpCnt + "");
         
         this.which = 1;
         startTwinkle();
      }  
      // Both labels are refreshed on every tap; setIngBowelData later reads these labels, not the
      // int fields.
      dungCntTF.setText("" + dungCnt);
      dropCntTF.setText("" + dropCnt);
   }
   
   private void setAdMob()
   {
      // Any existing banner is detached from bannerArea before a new one is built, so repeated
      // calls leave a single AdView.
      bannerArea = (LinearLayout) findViewById(R.id.bannerArea);

      if (adView != null)
      {
         adView.setOnAdFailedListener(null);
         bannerArea.removeView(adView);
         adView = null;
      }

      adView = new AdView(this);
      adView.setClientId("YOUR_ADAM_CLIENT_ID");
      // Failures are only logged.
      adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
         @Override
         public void OnAdFailed(AdError error, String message) {
            Trace.log("Ad FAILED"+message);
         }
      });
      adView.setRequestInterval(12);
      adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL); 
      adView.setVisibility(View.VISIBLE);
      bannerArea.addView(adView);
   }
   
   /**
    * Must run before setProfileDay and setTodayCnt, which write to the labels looked up here.
    */
   private void setUI(){
      dungCntTF = (TextView)findViewById(R.id.dung_count);
      dropCntTF = (TextView)findViewById(R.id.drop_count);
      
      dungPlusIV = (ImageView)findViewById(R.id.dung_plus);
      dungMinusIV = (ImageView)findViewById(R.id.dung_minus);
      dropPlusIV = (ImageView)findViewById(R.id.drop_plus);
      dropMinusIV = (ImageView)findViewById(R.id.drop_minus);
      
      dungPlusIV.setOnClickListener(imageViewClickListener);
      dungMinusIV.setOnClickListener(imageViewClickListener);
      dropPlusIV.setOnClickListener(imageViewClickListener);
      dropMinusIV.setOnClickListener(imageViewClickListener);
      
      stateDayStrTF = (TextView)findViewById(R.id.ui_state_day_str_tf);
      stateDayNumTF = (TextView)findViewById(R.id.ui_state_day_num_tf);
      
      recordViewGroup = (ViewGroup)findViewById(R.id.record_layout);
      recordViewGroup.setOnClickListener(mClickListener);
      
      findViewById(R.id.ui_main_btn).setOnClickListener(mClickListener);
      findViewById(R.id.ui_save_btn).setOnClickListener(mClickListener);
      findViewById(R.id.ui_cancel_btn).setOnClickListener(mClickListener);
      
      dungImgView = (ImageView)findViewById(R.id.dungImgView);
      dropImgView = (ImageView)findViewById(R.id.dropImgView);
      
      dungTmpCntTF = (TextView)findViewById(R.id.dungTmpCnt);
      dropTmpCntTF = (TextView)findViewById(R.id.dropTmpCnt);
      
      rankViewGroup = (ViewGroup)findViewById(R.id.rank_layout);
      rankViewGroup.setOnClickListener(mClickListener);      
   }

   /**
    * Main and back share exit 1, save is 0, cancel is 2; record and rank leave the screen without
    * closeBowelActivity, so no counts are handed on.
    */
   View.OnClickListener mClickListener = new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
         case R.id.ui_main_btn:
            closeBowelActivity(1);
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
            closeBowelActivity(0);
            break;
         case R.id.ui_cancel_btn:
            closeBowelActivity(2);
            break;

         default:
            break;
         }
      }
   };
   
   /**
    * Maps each button to setCntData(which, op): dung is which 1, drop which 0, plus op 1, minus op
    * 0.
    */
   View.OnClickListener imageViewClickListener = new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
         switch (v.getId()) {
         case R.id.dung_plus:
            setCntData(1, 1);      
            break;
         case R.id.dung_minus:
            setCntData(1, 0);
            break;
         case R.id.drop_plus:
            setCntData(0, 1);   
            break;  
         case R.id.drop_minus:
            setCntData(0, 0);   
            break;   
         case R.id.ui_profile_img:
             openSelectionDialog();
             break;
         default:
            break;
         }
      }
   };
   
   private void gotoRanking(){
       Intent ranking = new Intent(this, Ranking.class);
       // CLEAR_TOP with SINGLE_TOP reuses a Ranking instance already in the task instead of
       // stacking a new one; super.finish avoids the overridden finish, so it does not replace the
       // empty transition set just before.
       ranking.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
       startActivity(ranking);
       overridePendingTransition(0, 0);
       super.finish();
   }
   
   private void openSelectionDialog() {
		// Item index 0 opens the gallery and 1 the camera, matching the order of items.
		String[] items = new String[]{getString(R.string.gallery), getString(R.string.camera)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.executedApp).setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            if(which == 0){
	            	openGallery();
	            } else if(which == 1){
	            	openCamera();
	            }
	        }
	    });
		
		AlertDialog selectionDialog = builder.create();
		selectionDialog.show();
		
	}
   
   private void openGallery(){
	   Intent intent = new Intent(Intent.ACTION_PICK);
	   intent.setType(MediaStore.Images.Media.CONTENT_TYPE); 			    
	   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	   startActivityForResult(intent, PICK_FROM_GALLERY);
	}
	
	private void openCamera(){
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // The millisecond timestamp gives each capture its own file name in the external storage
	    // root.
	    String filename = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
	    mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivityForResult(intent, PICK_FROM_CAMERA);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				// The gallery path crops the picked image's Uri; the camera path crops the file it
				// asked the camera to write.
				mImageUri = data.getData();
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageUri, "image/*");
				// Both crop requests ask for an 83 by 83 square with return-data, so the result
				// comes back as a bitmap in the "data" extra.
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
			// A cancelled crop may return no intent or no "data" extra; then nothing is stored.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					// Rounded with 78 passed to getCroppedBitmap, then saved; the bitmap is
					// recycled only after storeImage has compressed it.
					Bitmap bm = RoundedImageView.getCroppedBitmap(78, (Bitmap) extras.getParcelable("data"));
					storeImage(bm, getApplicationContext().getCacheDir());
					mImageUri = null;
					bm.recycle();
				}
			}
		}
	}
   
   private void storeImage(Bitmap bitmap, File filePath) {
	    // The same cache file each time, so a new photo overwrites the previous one; setBabyData
	    // reads this name.
	    File bmpFile = new File(filePath + "/main_baby.png");
	    if(!bmpFile.exists()){
	        try {
	            bmpFile.createNewFile();
	          } catch (IOException e) {
	            e.printStackTrace();
	          }
	    }
	    FileOutputStream fos;
	    try {
	        fos = new FileOutputStream(bmpFile);
	        // PNG is lossless, so the quality value 100 does not change the output. Write errors
	        // are only printed.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        fos.flush();
	        fos.close();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // The profile is redrawn from the file rather than from the bitmap in memory.
	    if(bmpFile.exists()){
	     	setBabyData();
	    }
	}
   
   private void gotoRecord(){
       Intent record = new Intent(this, Record.class);
       startActivity(record);
       finish();
   }
   
   private void setProfileDay(){
       dayNameArr = getResources().getStringArray(R.array.dayOfWeek);
       Calendar c = Calendar.getInstance();
       String dayNumber = Integer.toString(c.get(Calendar.DAY_OF_MONTH));
       // DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 indexes a seven-entry dayOfWeek array
       // that starts with Sunday.
       String dayOfWeek = dayNameArr[c.get(Calendar.DAY_OF_WEEK) - 1];
       stateDayStrTF.setText(dayOfWeek);
       stateDayNumTF.setText(dayNumber);
   }
   
   private void gotoBabyProFileModify(){
	   Intent babyProfile = new Intent(this, BabyInput.class);
	   babyProfile.putExtra("prevActivity", "Main");
	   startActivity(babyProfile);
	   overridePendingTransition(0, 0);
	   finish();
   }
   
   private void setBabyData() {
		SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		String name = pref.getString("babyName", "");
		String birth = pref.getString("babyBirth", "");

		// A background image in the cache, if present, is shown blurred, with 2 passed to
		// Blur.fastblur.
		File bgFile = new File(getApplicationContext().getCacheDir() + "/title_bg.png");
		if (bgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(bgFile.getPath());
			Bitmap blur = Blur.fastblur(myBitmap, 2, getApplicationContext());
			profileBg.setImageBitmap(blur);
		}

		File file = new File(getApplicationContext().getCacheDir() + "/main_baby.png");
		if (file.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
			profileImg.setImageBitmap(bmp);
			profileImgView.setImageResource(R.drawable.baby_circle);
		}

		if (name.isEmpty()) {
		}

		if (!birth.isEmpty()) {
			// babyBirth is stored as year:month:day; the month goes to Calendar.set unchanged,
			// where months count from 0, and the display adds 1 back.
			String[] array = birth.split(":");
			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();

			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);

			bDate.set(year, month, day);
			// bDate keeps the current time of day, so the difference is whole days; the +1 counts
			// the birth day itself, e.g. born 10 days ago gives +11 and born today +1.
			long dayValue = (tDate.getTimeInMillis() - bDate.getTimeInMillis()) / 1000 / (24 * 60 * 60) + 1;

			String liveDays = "+" + Long.toString(dayValue);
			String birthDay = "";
			
			// lang 0 and 2 put the year first and 1 puts it last; any other lang leaves the birth
			// label empty.
			if(lang == 0)
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "년 " + Integer.toString(bDate.get(Calendar.MONTH) + 1) + " 월" + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "일";
			else if(lang == 1)
				birthDay = Integer.toString(bDate.get(Calendar.MONTH) + 1) + ". " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + ". " + Integer.toString(bDate.get(Calendar.YEAR));
			else if(lang == 2)
				birthDay = Integer.toString(bDate.get(Calendar.YEAR)) + "年 " + Integer.toString(bDate.get(Calendar.MONTH) + 1) + "月 " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "日";
				
			profileNameTF.setText(name);
			profileDayTF.setText(liveDays);
			profileBirthTF.setText(birthDay);
		}

	}
}
