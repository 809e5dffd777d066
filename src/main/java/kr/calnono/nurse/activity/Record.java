/*
 * Shows one day's baby-care records of one of five kinds in a list. The user can page the day back
 * and forward, and can add a record through a dialog for each kind, which writes to the database
 * and refreshes the app widget. Two fields are shared state: note is the selected kind and decides
 * both the list and the add dialog, and inDate is the shown day used as the query key. The profile
 * picture is replaced through a chain of activity results: gallery pick or camera capture, then
 * crop, then storeImage writes it and setBabyData redraws the profile area.
 */
package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.BottleCursorAdapter;
import kr.calnono.nurse.database.BowelCursorAdapter;
import kr.calnono.nurse.database.MilkCursorAdapter;
import kr.calnono.nurse.database.NoteCursorAdapter;
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.database.SleepCursorAdapter;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Blur;
import kr.calnono.nurse.util.RoundedImageView;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

public class Record extends Activity {
	private AdView adView;
	private Cursor nursingCursor;
	private TextView yearTF, dateTF, profileNameTF, profileBirthTF, profileDayTF, nextTF;
	private EditText volumeTF, leftMinTF, leftSecTF, rightMinTF, rightSecTF, hourTF, dropTF, dungTF;
	private Button addRecordBtn, breastBtn, bottleBtn, milkBtn, sleepBtn, bowelBtn;
	private ImageView prevImg, nextImg, profileBg, profileImg, profileImgView;
	private ListView lv;
	private SimpleCursorAdapter mAdapter;
	/**
	 * Opened with the application context in onCreate. findNoteList queries through it, and the
	 * add-record dialog's OK handler inserts through it.
	 */
	public NursingListDAO mNursingListDAO;
	private String[] dayNameArr;
	/**
	 * lang is 0 by default, 1 for the exact US or UK English locale and 2 for the exact China
	 * locale, and it picks the birthday format in setBabyData. note is the selected record kind, 0
	 * to 4, and putIdx is the kind passed in at launch. The add* fields hold the add dialog's
	 * picker values in Calendar units, so addMonth is 0-based.
	 */
	private int lang = 0, note = 0, putIdx, addYear, addMonth, addDate, addHour, addMin;
	private LinearLayout bannerArea;
	private LayoutInflater mInflater;
	private Model model;
	/**
	 * Epoch milliseconds of the day being shown. It starts at the current time and moves by whole
	 * days, so its time of day stays the one taken in onCreate.
	 */
	private long inDate;
	/**
	 * Request codes that onActivityResult uses to tell the gallery pick, the camera capture and
	 * the crop step apart.
	 */
	private static final int PICK_FROM_GALLERY = 1, PICK_FROM_CAMERA = 0, CROP_FROM_CAMERA = 2;
	/**
	 * Carries the image between steps: the camera's output file before capture, or the picked
	 * gallery item, until the crop result has been stored.
	 */
	private Uri mImageUri;
	private FrameLayout babyInfoFL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_record);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		model = Model.getInstance();

		mNursingListDAO = new NursingListDAO(getApplicationContext());
		// 2. Read input data.
		Intent intent = getIntent();
		// A missing extra gives 0, so the screen opens on breast records. The same value is used
		// as the kind to highlight, list and add.
		putIdx = intent.getIntExtra("idx", 0);
		// 0. Language setting.
		setLanguage();

		// Must run before setProfileDay and findNoteList, which write to yearTF, dateTF and lv,
		// and those views are looked up here.
		setUI();
		setAdMob();
		// 6. Day setting.
		setProfileDay();
		// 7. Input Data For Display Listview.
		inDate = System.currentTimeMillis();
		// Keeping note equal to the listed kind makes the add button open the dialog for the kind
		// currently shown.
		note = putIdx;
		findNoteList(putIdx);
	}

	private void setLanguage() {
		// 0. get language
		Locale deviceLocale = getResources().getConfiguration().locale;
		// Locale.equals compares language, country and variant exactly, so for example Canadian or
		// Australian English keeps lang at 0 and the first birthday format.
		if (deviceLocale.equals(Locale.US) || deviceLocale.equals(Locale.UK)) {
			lang = 1;
		} else if (deviceLocale.equals(Locale.CHINA)) {
			lang = 2;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		// changeCursor(null) closes the adapter's current cursor, so the last query is not left
		// open after the screen is gone.
		if (mAdapter != null) {
			mAdapter.changeCursor(null);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back finishes this activity directly. Returning false reports the key as unhandled, but
		// the activity is already finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveToMain();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void moveToMain() {
		// 현재 액티비티가 종료되면서 이전 액티비티가 불러와진다.
		finish();
	}

	/**
	 * Loads records of the given kind (0 breast, 1 bottle, 2 milk, 3 sleep, 4 bowel) for the day in
	 * inDate. The key holds month and day only.
	 */
	private void findNoteList(int kind) {
		// Formatted in the default time zone, so the key is the local month and day of inDate,
		// zero-padded, such as 03.05.
		DateFormat df = new SimpleDateFormat("MM.dd");
		String datetime = df.format(inDate);
		// The previous list's cursor is closed before a new one replaces it.
		if (mAdapter != null) {
			mAdapter.changeCursor(null);
		}
		nursingCursor = mNursingListDAO.selectNoteList(kind, datetime);
		// Each kind pairs its own cursor adapter class with its own row layout over the same query
		// result.
		if (kind == 0) {
			mAdapter = new NoteCursorAdapter(this, R.layout.rc_row_breast, nursingCursor, new String[] { "nursingDesc" }, null);
		}
		if (kind == 1) {
			mAdapter = new BottleCursorAdapter(this, R.layout.rc_row_bottle, nursingCursor, new String[] { "nursingDesc" }, null);
		}
		if (kind == 2) {
			mAdapter = new MilkCursorAdapter(this, R.layout.rc_row_milk, nursingCursor, new String[] { "nursingDesc" }, null);
		}
		if (kind == 3) {
			mAdapter = new SleepCursorAdapter(this, R.layout.rc_row_sleep, nursingCursor, new String[] { "nursingDesc" }, null);
		}
		if (kind == 4) {
			mAdapter = new BowelCursorAdapter(this, R.layout.rc_row_bowel, nursingCursor, new String[] { "nursingDesc" }, null);
		}

		if (nursingCursor != null) {
			Trace.log("mTbNoteCursor.count >>>>>>>>>>>>>>>" + nursingCursor.getCount());
		}
		// An empty result shows a one-row placeholder with the no-record text instead of the
		// cursor adapter. The cursor is still held by mAdapter and is closed by the next call's
		// changeCursor or by onDestroy.
		if (nursingCursor.getCount() == 0) {
			ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, R.layout.rc_no_row, R.id.tv_noRecord, new String[] { getString(R.string.noRecordData) });
			lv.setAdapter(mArrayAdapter);
		} else {
			lv.setAdapter(mAdapter);
		}
	}

	/**
	 * dir 0 moves the shown day one day back and any other value moves it one day forward; then
	 * the header is redrawn and kind 0 is reloaded.
	 */
	private void setDisplayDate(int dir) {
		DateFormat df = new SimpleDateFormat("MM.dd");
		if (dir == 0) {
			// 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int before it is widened to
			// long.
			inDate = inDate - (24 * 60 * 60 * 1000);
			// The next arrow is hidden when the shown instant is later than two hours before now.
			// From today, one step back gives now minus (now minus 22 h) = 22 h, so the arrow
			// shows. Stepping forward again gives now minus (now plus 2 h) = minus 2 h, so it
			// hides once today is reached.
			if (System.currentTimeMillis() - (inDate + (2 * 60 * 60 * 1000)) < 0) {
				nextTF.setVisibility(View.INVISIBLE);
				nextImg.setVisibility(View.INVISIBLE);
			} else {
				nextTF.setVisibility(View.VISIBLE);
				nextImg.setVisibility(View.VISIBLE);
			}
		} else {
			// Same visibility rule as the backward branch, checked after the step.
			inDate = inDate + (24 * 60 * 60 * 1000);
			if (System.currentTimeMillis() - (inDate + (2 * 60 * 60 * 1000)) < 0) {
				nextTF.setVisibility(View.INVISIBLE);
				nextImg.setVisibility(View.INVISIBLE);
			} else {
				nextTF.setVisibility(View.VISIBLE);
				nextImg.setVisibility(View.VISIBLE);
			}
		}
		// 날짜 - MM.dd 요일
		Date date = new Date(inDate);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes dayNameArr from 0. The
		// array loaded in setProfileDay must hold seven names starting with Sunday.
		String dateDay = dayNameArr[c.get(Calendar.DAY_OF_WEEK) - 1];

		// Zero-padded here, while setProfileDay writes month and day without padding. So the same
		// day reads 3.5 at launch but 03.05 after paging away and back.
		String datetime = df.format(inDate);
		dateTF.setText(datetime + " " + dateDay);

		// After a day change the list and the chosen kind always go back to kind 0 with the
		// breast button highlighted.
		note = 0;
		findNoteList(0);
		breastBtn.setBackgroundResource(R.drawable.record_btn_select);
		bottleBtn.setBackgroundResource(R.drawable.record_btn);
		milkBtn.setBackgroundResource(R.drawable.record_btn);
		sleepBtn.setBackgroundResource(R.drawable.record_btn);
		bowelBtn.setBackgroundResource(R.drawable.record_btn);
	}

	/**
	 * Handles the two date arrows and the profile image, switching on the view id.
	 */
	View.OnClickListener imageViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui_prev_img:
				// prev button.
				setDisplayDate(0);
				findNoteList(0);
				break;
			case R.id.ui_next_img:
				// next button.
				setDisplayDate(1);
				findNoteList(0);
				break;
			// Opens the gallery-or-camera chooser that starts the picture chain ending in
			// storeImage.
			case R.id.ui_profile_img:
				// 사진 변경.
				openSelectionDialog();
				break;
			default:
				break;
			}
		}
	};

	private void openSelectionDialog() {
		final String[] items = new String[] { getString(R.string.gallery), getString(R.string.camera) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.executedApp).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The item position decides the source: 0 is the gallery and 1 the camera,
				// matching the order of items.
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

	private void openGallery() {
		// ACTION_PICK over the image content type returns the chosen item's Uri in the result
		// data, and onActivityResult sends that Uri on to the crop step.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_GALLERY);
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The time-stamped name gives each capture its own file in the external storage root.
		// Because of EXTRA_OUTPUT the camera writes the full photo there, and mImageUri keeps the
		// path for the crop request.
		String url = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pick paths end in the same crop request: an 83 by 83, 1:1 crop whose bitmap comes
		// back in the result extras because of return-data.
		if (requestCode == PICK_FROM_GALLERY) {
			if (resultCode == RESULT_OK) {
				// Only the gallery result carries the Uri in data. The camera branch below reuses
				// the Uri set in openCamera, since with EXTRA_OUTPUT the image is in that file.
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
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap fileBitmap = (Bitmap) extras.getParcelable("data");
					// The circle bitmap is written out before recycle frees its pixels. mImageUri
					// is then cleared so the next pick starts fresh.
					Bitmap circleBitmap = RoundedImageView.getCroppedBitmap(78, fileBitmap);
					storeImage(circleBitmap, getApplicationContext().getCacheDir());
					mImageUri = null;
					circleBitmap.recycle();
				}
			}
		}
	}

	private void storeImage(Bitmap image, File filePath) {
		// 4. CACHE_DIR다.
		String filename = "/main_baby.png";
		// Writes image as main_baby.png in filePath, replacing any earlier file, then reloads the
		// profile area if the file exists. setBabyData reads that name from the cache directory,
		// so the caller passes getCacheDir().
		File targetFile = new File(filePath + filename);
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// FileOutputStream truncates an existing file, and since PNG is lossless the quality
			// argument 100 has no effect. An IOException is printed and the method still reaches
			// the existence check.
			FileOutputStream fos = new FileOutputStream(targetFile);
			image.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (targetFile.exists()) {
			setBabyData();
		}
	}

	private void setAdMob() {
		// 1-2. set ad banner.
		bannerArea = (LinearLayout) findViewById(R.id.bannerArea);
		// An existing banner loses its failure listener and is taken out of bannerArea before a
		// new one is built, so repeated calls keep a single banner.
		if (adView != null) {
			adView.setOnAdFailedListener(null);
			bannerArea.removeView(adView);
			adView = null;
		}

		// Ad Set.
		adView = new AdView(this);
		// AdItem.
		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError error, String message) {
				Trace.log("Ad FAILED" + message);
			}
		});
		// Time Between Ad 12s.
		adView.setRequestInterval(12);
		// Animation Type.
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		// View.
		adView.setVisibility(View.VISIBLE);
		// The banner stays in bannerArea until onDestroy calls destroy on it.
		bannerArea.addView(adView);
	}

	// UI Set.
	private void setUI() {
		// 1-1. date set.
		addRecordBtn = (Button) findViewById(R.id.add_record_btn);
		// One shared listener, mClickListener, serves the add button, the five kind buttons and
		// the main button, switching on the view id.
		addRecordBtn.setOnClickListener(mClickListener);
		yearTF = (TextView) findViewById(R.id.ui_rc_year_tf);
		dateTF = (TextView) findViewById(R.id.ui_rc_date_tf);
		prevImg = (ImageView) findViewById(R.id.ui_prev_img);
		nextImg = (ImageView) findViewById(R.id.ui_next_img);
		prevImg.setOnClickListener(imageViewClickListener);
		nextImg.setOnClickListener(imageViewClickListener);

		breastBtn = (Button) findViewById(R.id.ui_breast_btn);
		bottleBtn = (Button) findViewById(R.id.ui_bottle_btn);
		milkBtn = (Button) findViewById(R.id.ui_milk_btn);
		sleepBtn = (Button) findViewById(R.id.ui_sleep_btn);
		bowelBtn = (Button) findViewById(R.id.ui_bowel_btn);
		breastBtn.setOnClickListener(mClickListener);
		bottleBtn.setOnClickListener(mClickListener);
		milkBtn.setOnClickListener(mClickListener);
		sleepBtn.setOnClickListener(mClickListener);
		bowelBtn.setOnClickListener(mClickListener);

		// Note List View
		lv = (ListView) findViewById(R.id.lv_list);
		findViewById(R.id.ui_main_btn).setOnClickListener(mClickListener);
		// note: the kind the screen opens on (putIdx) starts highlighted.
		Button[] kindBtns = { breastBtn, bottleBtn, milkBtn, sleepBtn, bowelBtn };
		// Only the matching button is changed; the others keep the background set in the layout.
		for (int i = 0; i < kindBtns.length; i++) {
			if (i == putIdx) {
				kindBtns[i].setBackgroundResource(R.drawable.record_btn_select);
			}
		}

		nextTF = (TextView) findViewById(R.id.nextTF);
	}

	/**
	 * Each kind button highlights itself, resets the other four, stores its kind in note and
	 * reloads the list for it. note later decides which dialog addRecord opens.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ui_main_btn:
				moveToMain();
				break;
			case R.id.ui_breast_btn:
				breastBtn.setBackgroundResource(R.drawable.record_btn_select);
				bottleBtn.setBackgroundResource(R.drawable.record_btn);
				milkBtn.setBackgroundResource(R.drawable.record_btn);
				sleepBtn.setBackgroundResource(R.drawable.record_btn);
				bowelBtn.setBackgroundResource(R.drawable.record_btn);
				note = 0;
				findNoteList(note);
				break;
			case R.id.ui_bottle_btn:
				bottleBtn.setBackgroundResource(R.drawable.record_btn_select);
				breastBtn.setBackgroundResource(R.drawable.record_btn);
				milkBtn.setBackgroundResource(R.drawable.record_btn);
				sleepBtn.setBackgroundResource(R.drawable.record_btn);
				bowelBtn.setBackgroundResource(R.drawable.record_btn);
				note = 1;
				findNoteList(note);
				break;
			case R.id.ui_milk_btn:
				milkBtn.setBackgroundResource(R.drawable.record_btn_select);
				bottleBtn.setBackgroundResource(R.drawable.record_btn);
				breastBtn.setBackgroundResource(R.drawable.record_btn);
				sleepBtn.setBackgroundResource(R.drawable.record_btn);
				bowelBtn.setBackgroundResource(R.drawable.record_btn);
				note = 2;
				findNoteList(note);
				break;
			case R.id.ui_sleep_btn:
				sleepBtn.setBackgroundResource(R.drawable.record_btn_select);
				bottleBtn.setBackgroundResource(R.drawable.record_btn);
				breastBtn.setBackgroundResource(R.drawable.record_btn);
				milkBtn.setBackgroundResource(R.drawable.record_btn);
				bowelBtn.setBackgroundResource(R.drawable.record_btn);
				note = 3;
				findNoteList(note);
				break;
			case R.id.ui_bowel_btn:
				bowelBtn.setBackgroundResource(R.drawable.record_btn_select);
				bottleBtn.setBackgroundResource(R.drawable.record_btn);
				breastBtn.setBackgroundResource(R.drawable.record_btn);
				milkBtn.setBackgroundResource(R.drawable.record_btn);
				sleepBtn.setBackgroundResource(R.drawable.record_btn);
				note = 4;
				findNoteList(note);
				break;
			case R.id.add_record_btn:
				addRecord();
				break;
			// Opens the profile editor, which also finishes this screen.
			case R.id.ui_babyLayout:
				gotoBabyProFileModify();
				break;
			}
		}
	};

	// Using Note, Insert DB.
	private void addRecord() {
		// Builds a dialog for the kind in note. Each case inflates that kind's layout and binds
		// only the inputs it uses into the shared EditText fields, which the OK handler reads back
		// for the same kind. Every layout must contain the year, month, date and time pickers
		// looked up after the switch.
		View viewLayout = null;
		AlertDialog.Builder popDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (note) {
		case 0:
			viewLayout = inflater.inflate(R.layout.dialog_add_rc_breast, (ViewGroup) findViewById(R.id.layout_add_rc_breast_dialog));
			String title = getString(R.string.title_breast);
			popDialog.setTitle(title + " " + getString(R.string.addRecordTitle));
			popDialog.setView(viewLayout);
			leftMinTF = (EditText) viewLayout.findViewById(R.id.et_left_min);
			leftSecTF = (EditText) viewLayout.findViewById(R.id.et_left_sec);
			rightMinTF = (EditText) viewLayout.findViewById(R.id.et_right_min);
			rightSecTF = (EditText) viewLayout.findViewById(R.id.et_right_sec);
			break;
		case 1:
			viewLayout = inflater.inflate(R.layout.dialog_add_rc_bottle, (ViewGroup) findViewById(R.id.layout_add_rc_bottle_dialog));
			title = getString(R.string.title_bottle);
			popDialog.setTitle(title + " " + getString(R.string.addRecordTitle));
			popDialog.setView(viewLayout);
			leftMinTF = (EditText) viewLayout.findViewById(R.id.et_min);
			leftSecTF = (EditText) viewLayout.findViewById(R.id.et_sec);
			volumeTF = (EditText) viewLayout.findViewById(R.id.et_volume);
			break;
		case 2:
			viewLayout = inflater.inflate(R.layout.dialog_add_rc_milk, (ViewGroup) findViewById(R.id.layout_add_rc_milk_dialog));
			title = getString(R.string.txt_milk);
			popDialog.setTitle(title + " " + getString(R.string.addRecordTitle));
			popDialog.setView(viewLayout);
			leftMinTF = (EditText) viewLayout.findViewById(R.id.et_left_min);
			leftSecTF = (EditText) viewLayout.findViewById(R.id.et_left_sec);
			rightMinTF = (EditText) viewLayout.findViewById(R.id.et_right_min);
			rightSecTF = (EditText) viewLayout.findViewById(R.id.et_right_sec);
			volumeTF = (EditText) viewLayout.findViewById(R.id.et_volume);
			break;
		case 3:
			viewLayout = inflater.inflate(R.layout.dialog_add_rc_sleep, (ViewGroup) findViewById(R.id.layout_add_rc_sleep_dialog));
			title = getString(R.string.txt_sleep);
			popDialog.setTitle(title + " " + getString(R.string.addRecordTitle));
			popDialog.setView(viewLayout);
			hourTF = (EditText) viewLayout.findViewById(R.id.et_hour);
			leftMinTF = (EditText) viewLayout.findViewById(R.id.et_min);
			break;
		case 4:
			viewLayout = inflater.inflate(R.layout.dialog_add_rc_bowel, (ViewGroup) findViewById(R.id.layout_add_rc_bowel_dialog));
			title = getString(R.string.title_bowel);
			popDialog.setTitle(title + " " + getString(R.string.addRecordTitle));
			popDialog.setView(viewLayout);
			dropTF = (EditText) viewLayout.findViewById(R.id.et_drop);
			dungTF = (EditText) viewLayout.findViewById(R.id.et_dung);
			break;
		}

		NumberPicker yearPicker = (NumberPicker) viewLayout.findViewById(R.id.picker_year);
		NumberPicker monthPicker = (NumberPicker) viewLayout.findViewById(R.id.picker_month);
		NumberPicker datePicker = (NumberPicker) viewLayout.findViewById(R.id.picker_date);
		TimePicker timePicker = (TimePicker) viewLayout.findViewById(R.id.picker_time);

		// The year picker offers four years, the current year Y minus 3 through Y, and starts on
		// Y. setDisplayedValues needs exactly max minus min plus 1 labels, which holds here as 4,
		// 12 and 31 for the three pickers.
		String pickerYear[] = new String[4];
		Calendar c = new GregorianCalendar();
		int s = c.get(Calendar.YEAR) - 3;
		for (int i = 0; i < pickerYear.length; i++) {
			pickerYear[i] = s + "";
			s += 1;
		}
		yearPicker.setMaxValue(Integer.parseInt(pickerYear[pickerYear.length - 1]));
		yearPicker.setMinValue(Integer.parseInt(pickerYear[0]));
		yearPicker.setValue(Integer.parseInt(pickerYear[pickerYear.length - 1]));
		yearPicker.setDisplayedValues(pickerYear);
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		yearPicker.setWrapSelectorWheel(true);
		// The defaults match the values the pickers start on, so pressing OK without touching a
		// picker records the current date and time.
		addYear = c.get(Calendar.YEAR);
		yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				addYear = newVal;
			}
		});

		String pickerMonth[] = new String[12];
		for (int i = 0; i <= 11; i++) {
			pickerMonth[i] = "" + (i + 1);
		}
		monthPicker.setMaxValue(Integer.parseInt(pickerMonth[pickerMonth.length - 1]));
		monthPicker.setMinValue(Integer.parseInt(pickerMonth[0]));
		monthPicker.setValue(c.get(Calendar.MONTH) + 1);
		monthPicker.setDisplayedValues(pickerMonth);
		monthPicker.setWrapSelectorWheel(true);
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Calendar.MONTH is already 0-based, so the default needs no subtraction, while the picker
		// shows MONTH plus 1.
		addMonth = c.get(Calendar.MONTH);
		monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Picker shows 1-12, Calendar months are 0-based.
				addMonth = newVal - 1;
			}
		});

		// Every month offers days 1 to 31. Calendar.set on the lenient GregorianCalendar rolls an
		// out-of-range day forward, so day 31 in a 30-day month becomes the 1st of the next month.
		String pickerDate[] = new String[31];
		for (int i = 0; i < pickerDate.length; i++) {
			pickerDate[i] = "" + (i + 1);
		}
		datePicker.setMaxValue(Integer.parseInt(pickerDate[pickerDate.length - 1]));
		datePicker.setMinValue(Integer.parseInt(pickerDate[0]));
		datePicker.setDisplayedValues(pickerDate);
		datePicker.setWrapSelectorWheel(true);
		datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.setValue(c.get(Calendar.DATE));
		addDate = c.get(Calendar.DATE);
		datePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				addDate = newVal;
				Trace.log("선택된 일자 = " + addDate);
			}
		});

		// TimePicker starts at the current time, so its initial hour and minute are the defaults
		// until the listener reports a change.
		addHour = timePicker.getCurrentHour();
		addMin = timePicker.getCurrentMinute();
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				addHour = hourOfDay;
				addMin = minute;
			}
		});

		popDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();

				Calendar cal = new GregorianCalendar();
				// set fills year through minute only. Seconds and milliseconds stay as at the
				// moment OK was pressed, since the calendar is created then.
				cal.set(addYear, addMonth, addDate, addHour, addMin);

				long startTime = 0, endTime = 0;
				DateFormat df = new SimpleDateFormat("MM.dd");
				// This local String shadows the long field inDate. It is the MM.dd key of the
				// record's start time, while the field still holds the shown day used by the
				// refresh below.
				String inDate = "";
				int nursingType = note;
				String nursingDesc = "";
				// For breast and milk records, bowel0 and bowel1 carry the left and right
				// durations in seconds. For bowel records they carry the two counts from the
				// dialog.
				int volume = 0, volumeType = 0, bottleType = 0, ingTime = 0, bowel0 = 0, bowel1 = 0, directionType = 0;
				int totLsec = 0, totRsec = 0;

				switch (note) {
				case 0:
					int lsec, rsec, lmin, rmin, totSec = 0, totMin = 0;
					// An empty field counts as 0. Other text goes to Integer.parseInt, which
					// throws NumberFormatException on non-numeric input.
					if (!(leftSecTF.getText() + "").equals("")) {
						lsec = Integer.parseInt(leftSecTF.getText() + "");
					} else {
						lsec = 0;
					}
					if (!(rightSecTF.getText() + "").equals("")) {
						rsec = Integer.parseInt(rightSecTF.getText() + "");
					} else {
						rsec = 0;
					}
					if (!(leftMinTF.getText() + "").equals("")) {
						lmin = Integer.parseInt(leftMinTF.getText() + "");
					} else {
						lmin = 0;
					}
					if (!(rightMinTF.getText() + "").equals("")) {
						rmin = Integer.parseInt(rightMinTF.getText() + "");
					} else {
						rmin = 0;
					}
					startTime = cal.getTimeInMillis();

					// Example: left 5 min 30 s and right 10 min 45 s give totSec 75 and totMin 15,
					// so endTime is 16 min 15 s after startTime. totLsec 330 and totRsec 645 make
					// ingTime 975 seconds.
					totSec = lsec + rsec;
					totMin = lmin + rmin;
					totLsec = lmin * 60 + lsec;
					totRsec = rmin * 60 + rsec;

					// Calendar.add normalizes overflow, so adding 75 seconds also advances the
					// minute.
					cal.add(Calendar.SECOND, totSec);
					cal.add(Calendar.MINUTE, totMin);
					endTime = cal.getTimeInMillis();
					inDate = df.format(startTime);
					nursingDesc = "-";
					volume = 0;
					volumeType = 0;
					bottleType = 0;
					ingTime = totLsec + totRsec;
					bowel0 = totLsec;
					bowel1 = totRsec;
					directionType = 0;
					break;
				case 1:
					int sec = 0, min = 0;
					// startTime is read before the adds below, so it stays the picked instant.
					// Example: 3 min 20 s puts endTime 200 s later and gives ingTime 3 * 60 + 20 =
					// 200.
					startTime = cal.getTimeInMillis();
					if (!(leftMinTF.getText() + "").equals("")) {
						min = Integer.parseInt(leftMinTF.getText() + "");
					} else {
						min = 0;
					}
					if (!(leftSecTF.getText() + "").equals("")) {
						sec = Integer.parseInt(leftSecTF.getText() + "");
					} else {
						sec = 0;
					}
					cal.add(Calendar.SECOND, sec);
					cal.add(Calendar.MINUTE, min);
					endTime = cal.getTimeInMillis();
					inDate = df.format(startTime);
					nursingDesc = "";
					if (!(volumeTF.getText() + "").equals("")) {
						volume = Integer.parseInt(volumeTF.getText() + "");
					} else {
						volume = 0;
					}
					volumeType = 0;
					bottleType = 0;
					ingTime = min * 60 + sec;
					bowel0 = 0;
					bowel1 = 0;
					directionType = 0;
					break;
				case 2:
					// Same arithmetic as the breast case, from the same four duration fields, plus
					// the volume field. totSec and totMin reuse case 0's declarations, which share
					// the switch block's scope and are assigned here.
					int milksec, milkrsec, milkmin, milkrmin, totMilkSec = 0, totMilkMin = 0;
					if (!(leftSecTF.getText() + "").equals("")) {
						milksec = Integer.parseInt(leftSecTF.getText() + "");
					} else {
						milksec = 0;
					}
					if (!(rightSecTF.getText() + "").equals("")) {
						milkrsec = Integer.parseInt(rightSecTF.getText() + "");
					} else {
						milkrsec = 0;
					}
					if (!(leftMinTF.getText() + "").equals("")) {
						milkmin = Integer.parseInt(leftMinTF.getText() + "");
					} else {
						milkmin = 0;
					}
					if (!(rightMinTF.getText() + "").equals("")) {
						milkrmin = Integer.parseInt(rightMinTF.getText() + "");
					} else {
						milkrmin = 0;
					}
					startTime = cal.getTimeInMillis();

					totSec = milksec + milkrsec;
					totMin = milkmin + milkrmin;
					totLsec = milkmin * 60 + milksec;
					totRsec = milkrmin * 60 + milkrsec;

					cal.add(Calendar.SECOND, totSec);
					cal.add(Calendar.MINUTE, totMin);
					endTime = cal.getTimeInMillis();
					inDate = df.format(startTime);
					nursingDesc = "-";
					if (!(volumeTF.getText() + "").equals("")) {
						volume = Integer.parseInt(volumeTF.getText() + "");
					} else {
						volume = 0;
					}
					volumeType = 0;
					bottleType = 0;
					ingTime = totLsec + totRsec;
					bowel0 = totLsec;
					bowel1 = totRsec;
					directionType = 0;
					break;
				case 3:
					int hour = 0;
					startTime = cal.getTimeInMillis();
					if (!(hourTF.getText() + "").equals("")) {
						hour = Integer.parseInt(hourTF.getText() + "");
					} else {
						hour = 0;
					}
					if (!(leftMinTF.getText() + "").equals("")) {
						min = Integer.parseInt(leftMinTF.getText() + "");
					} else {
						min = 0;
					}
					cal.add(Calendar.MINUTE, min);
					cal.add(Calendar.HOUR, hour);
					endTime = cal.getTimeInMillis();
					inDate = df.format(startTime);
					nursingDesc = "";
					volume = 0;
					volumeType = 0;
					bottleType = 0;
					// Example: 1 h 30 min puts endTime 90 minutes after startTime and gives
					// ingTime 3600 + 1800 = 5400 seconds. bowel0 and bowel1 take totLsec and
					// totRsec, which are still 0 in this case.
					ingTime = (hour * 60 * 60) + min * 60;
					bowel0 = totLsec;
					bowel1 = totRsec;
					directionType = 0;
					break;
				case 4:
					// A bowel record is an instant: endTime equals startTime and ingTime is 0, and
					// the drop and dung counts become bowel0 and bowel1.
					startTime = cal.getTimeInMillis();
					endTime = cal.getTimeInMillis();
					inDate = df.format(startTime);
					nursingDesc = "";
					volume = 0;
					volumeType = 0;
					bottleType = 0;
					ingTime = 0;
					if (!(dropTF.getText() + "").equals("")) {
						bowel0 = Integer.parseInt(dropTF.getText() + "");
					} else {
						bowel0 = 0;
					}
					if (!(dungTF.getText() + "").equals("")) {
						bowel1 = Integer.parseInt(dungTF.getText() + "");
					} else {
						bowel1 = 0;
					}
					directionType = 0;
					break;
				}

				// Insert DB.
				mNursingListDAO.insertNursing(inDate, startTime, endTime, nursingType, nursingDesc, volume, volumeType, bottleType, directionType, ingTime, bowel0, bowel1);
				Toast.makeText(Record.this, getString(R.string.addRecordFin), Toast.LENGTH_LONG).show();
				// The list reloads for note but is still keyed by the shown day. So a record added
				// for another date appears only after paging to that date. The widget is then told
				// to refresh.
				findNoteList(note);
				updateWidget();
			}
		}).setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		popDialog.create();
		popDialog.show();
	}

	// 위젯 업데이트
	public void updateWidget() {
		// Sends ACTION_APPWIDGET_UPDATE directly to the AppWidget provider with the ids of all its
		// bound widgets, so each of them redraws from the new data.
		AppWidgetManager mgr = AppWidgetManager.getInstance(this);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(this, AppWidget.class);
		int[] ids = mgr.getAppWidgetIds(new ComponentName(this, AppWidget.class));
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(update);
	}

	// Set today.
	private void setProfileDay() {
		// 날짜
		dayNameArr = getResources().getStringArray(R.array.dayOfWeek); // 요일부분에
																		// 대한
																		// 배열불러오기
		Calendar c = Calendar.getInstance(); // 달력의 인스턴스(객체)를 생성
		String dateYear = Integer.toString(c.get(Calendar.YEAR)); // 오늘 날짜를 연도값만 돌려받음
		String dateDay = dayNameArr[c.get(Calendar.DAY_OF_WEEK) - 1]; // 무슨 요일인지
																		// 돌려받음
																		// dayNameArr
																		// 중..
		String dateMonth = Integer.toString(c.get(Calendar.MONTH) + 1); // 월..
		String dateDate = Integer.toString(c.get(Calendar.DATE)); // 일..
		yearTF.setText(dateYear);
		dateTF.setText(dateMonth + "." + dateDate + " " + dateDay);
	}

	private void gotoBabyProFileModify() {
		// Starts BabyInput with prevActivity set to Main and turns off the transition animation.
		// This screen finishes so that it leaves the back stack.
		Intent babyProfile = new Intent(this, BabyInput.class);
		babyProfile.putExtra("prevActivity", "Main");
		startActivity(babyProfile);
		overridePendingTransition(0, 0);
		finish();
	}

	private Bitmap getBitmapAtLeastLoss(String bgFileUri) {
		// Decodes the file downsampled toward a 500 by 50 target. A first pass with
		// inJustDecodeBounds reads only the size, and a second pass decodes the pixels.
		final int targetW = 500;
		final int targetH = 50;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bgFileUri, bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		// Example: a 1000 by 200 image gives min(1000 / 500, 200 / 50) = min(2, 4) = 2, so it
		// decodes at 500 by 100. The decoder rounds the factor down to a power of 2. For images
		// under 500 wide or 50 high, integer division gives 0, which BitmapFactory treats as 1, so
		// those decode at full size.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(bgFileUri, bmOptions);
		return bitmap;
	}

	private void setBabyData() {
		// -1. For Load Baby Data.
		SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		// The name and birth date come from the private preferences file pref, under babyName and
		// babyBirth. An empty birth string leaves the name, day count and birthday text unchanged.
		String babyNaming = pref.getString("babyName", "");
		String babyBirth = pref.getString("babyBirth", "");

		// Image Check.
		File bgImgFile = new File(getApplicationContext().getCacheDir() + "/title_bg.png");
		if (bgImgFile.exists()) {
			// title_bg.png is decoded downsampled, then blurred with radius 2, and shown as the
			// profile background.
			Bitmap bgBitmap = getBitmapAtLeastLoss(bgImgFile.getPath());
			bgBitmap = Blur.fastblur(bgBitmap, 2, getApplicationContext());
			profileBg.setImageBitmap(bgBitmap);
		}
		// Image Check.
		File babyImgFile = new File(getApplicationContext().getCacheDir() + "/main_baby.png");
		if (babyImgFile.exists()) {
			// Loads the picture that storeImage wrote and switches the overlay to the baby_circle
			// drawable.
			Bitmap myBitmap = BitmapFactory.decodeFile(babyImgFile.getPath());
			profileImg.setImageBitmap(myBitmap);
			profileImgView.setImageResource(R.drawable.baby_circle);
		}

		if (babyNaming.isEmpty()) {
		}
		if (!babyBirth.isEmpty()) {
			// Live Day Count.
			String[] array = babyBirth.split(":");
			// Baby Birth Set.
			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();
			int year = Integer.valueOf(array[0]);
			int month = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);
			bDate.set(year, month, day);
			// bDate keeps the current time of day, so liveTime is a whole number of days apart
			// from daylight-saving shifts. Dividing by 86,400 seconds and adding 1 counts the
			// birth day as day 1, so a birth yesterday shows +2.
			long liveTime = tDate.getTimeInMillis() - bDate.getTimeInMillis();
			long dDay = (liveTime / 1000 / 86400) + 1;
			String days = "+" + Long.toString(dDay);
			String birthDays = "";
			// The format follows lang: year, month and day with Korean unit marks for 0; month.
			// day. year for 1; and year, month and day with Chinese unit marks for 2.
			if (lang == 0) {
				birthDays = Integer.toString(bDate.get(Calendar.YEAR)) + "년 " + Integer.toString(bDate.get(Calendar.MONTH) + 1) + " 월" + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "일";
			} else if (lang == 1) {
				birthDays = Integer.toString(bDate.get(Calendar.MONTH) + 1) + ". " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + ". " + Integer.toString(bDate.get(Calendar.YEAR));
			} else if (lang == 2) {
				birthDays = Integer.toString(bDate.get(Calendar.YEAR)) + "年 " + Integer.toString(bDate.get(Calendar.MONTH) + 1) + "月 " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "日";
			}
			profileNameTF.setText(babyNaming);
			profileDayTF.setText(days);
			profileBirthTF.setText(birthDays);
		}
	}
}
