/*
 * Collects a baby's name, birth date, title background picture, round profile photo and body
 * measurements, and shows them on one screen. Text values go into the private "pref"
 * SharedPreferences and pictures go into the app cache directory as title_bg.png and
 * main_baby.png. setBabyData rebuilds the whole display from those two stores, so each editor
 * writes first and then calls it and updateWidget. Choosing a picture is a chain of activity
 * results: gallery or camera, then a crop activity, then storeImage, with isCrop carried along the
 * chain to mark which picture is being made. The main button, and back when another screen opened
 * this one, lead on to Main.
 */
package kr.calnono.nurse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.Blur;
import kr.calnono.nurse.util.RoundedImageView;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdInterstitial;
import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.impl.AdError;

/*
 * 아기정보 입력 액티비티

 */
public class BabyInput extends Activity {
    /**
     * Request codes for the picture chain. Both the gallery and the camera result lead to a crop
     * request, and its result comes back under CROP_FROM_CAMERA whichever source started it.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_GALLERY = 1;
    private static final int CROP_FROM_CAMERA = 2;

    /**
     * Date the picker opens on. Month is zero-based as in Calendar, so January is 0. The same
     * zero-based month is written into dateString and the stored birth value.
     */
    private int mmonth, mday, myear;

    /**
     * Image the crop activity works on. For the camera it is the output file URI set before
     * launch; for the gallery it is the returned content URI. It is reset to null once a cropped
     * bitmap has been stored.
     */
    private Uri mImageUri;

    private TextView profileNameTF;
    private TextView profileDayTF;
    private TextView profileBirthTF;

    private Button inputNameBtn;
    private Button inputBirthBtn;
    private Button inputImgBtn;
    private Button bodyInfoBtn;

    private Button mainBtn;

    private ImageView profileBg;
    private ImageView profileImg;
    private ImageView profileImgView;

    /**
     * Birth date as "year:month:day" with a zero-based month. It is built by updateDisplay and
     * parsed by saveBirthData.
     */
    private String dateString;
    /**
     * Which picture the current pick and crop chain produces: 0 for the title background (wide
     * crop, title_bg.png) and 1 for the profile photo (square crop, rounded, main_baby.png). It is
     * set by the click listeners before the source dialog opens.
     */
    private int isCrop = 0;

    /**
     * True when the launching intent asks for first-run mode. The main button then reads "start"
     * instead of its layout text.
     */
    private boolean isFirst = false;
    /**
     * True when the intent names a previous activity. This changes what the back key does in
     * onKeyDown.
     */
    private boolean existCaller = false;

    private Model model;

    /**
     * Date format index from setLanguage: 0 Korean, 1 English month-first, 2 Chinese. setBabyData
     * uses it when it formats the birthday.
     */
    private int lang;

    private EditText inputHeight;
    private EditText inputWeight;
    private EditText inputHead;
    private RadioGroup inputGender;
    /**
     * Last values confirmed in the body info dialog. They mirror what that dialog just wrote to
     * the height, weight, head and gender preferences.
     */
    private String bbHeight;
    private String bbWeight;
    private String bbHeadSize;
    private String bbGender;

    private LinearLayout bannerArea;

    private AdView adView;
    private AdInterstitial interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_input);

        // Only whether the extra is present matters. A null or empty value leaves existCaller
        // false.
        String caller = getIntent().getStringExtra("prevActivity");
        // 호출한 액티비티 정보가 있는 경우
        if ((caller != null) && (caller.length() != 0)) {
            existCaller = true;
        }

        setAdMob();
        setInterstitialAd();

        model = Model.getInstance();
        lang = setLanguage();

        // The current field value, false, is the default, so a missing extra keeps first-run mode
        // off.
        isFirst = getIntent().getBooleanExtra("isFirst", isFirst);

        // setUI has to run before setBabyData, because setBabyData writes into the views that
        // setUI looks up.
        setUI();
        if (isFirst) {
            mainBtn.setText(R.string.start);
        }

        setBabyData();
        // The picker starts at today's date, not at a stored birth date.
        setDefaultDate();
    }
    /*
       위젯에 변경 아기 정보 뿌려주기
     */
    public void updateWidget() {
        // The broadcast names AppWidget explicitly and carries the IDs of every placed instance of
        // that provider, so each instance receives an update request after a change.
        AppWidgetManager mgr = AppWidgetManager.getInstance(this);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.setClass(this, AppWidget.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mgr.getAppWidgetIds(new ComponentName(this, AppWidget.class)));
        sendBroadcast(update);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /*
    설정된 locale에 따라 언어 설정
     */
    private int setLanguage() {
        // default : Korean
        int lang = 0;
        // Only exact locale matches count. Locale.US and Locale.UK need both language and country
        // to match, so an English locale with any other country falls through to the Korean
        // default of 0.
        Locale locale = getResources().getConfiguration().locale;

        if (locale.equals(Locale.US) || locale.equals(Locale.UK))
            lang = 1;
        else if (locale.equals(Locale.CHINA))
            lang = 2;

        return lang;
    }
    /*
    뒤로가기 컨트롤
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Without a caller this screen is the app's entry point, so back asks before exiting and
        // the event is consumed. With a caller back reopens Main without animation and finishes.
        if (!existCaller) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The dialog finishes the activity only on "yes", and the interstitial load is
                // started after finish(). "No" does nothing and leaves the screen open.
                AlertDialog.Builder exitDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                exitDialog
                        .setTitle(R.string.confirmExit)
                        .setPositiveButton(R.string.exitYes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                displayInterstitial();
                            }
                        })
                        .setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Opening Main and calling finish here still falls through to super.onKeyDown below.
            Intent mainIntent = new Intent(this, Main.class);
            startActivity(mainIntent);
            overridePendingTransition(0, 0);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app writes into mImageUri, and this activity can be recreated while the
        // camera is in front. The URI is saved here so the PICK_FROM_CAMERA result can still find
        // the photo, and isCrop so the result is still cropped and stored for the chosen picture.
        if (mImageUri != null) {
            outState.putString("cameraImageUri", mImageUri.toString());
        }
        outState.putInt("isCrop", isCrop);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key is present only when a camera or gallery URI existed at save time, so mImageUri
        // is otherwise left as it is.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            mImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        isCrop = savedInstanceState.getInt("isCrop", isCrop);
    }

    private void setDefaultDate() {
        final Calendar c = Calendar.getInstance();
        myear = c.get(Calendar.YEAR);
        mmonth = c.get(Calendar.MONTH);
        mday = c.get(Calendar.DAY_OF_MONTH);
    }

    private void openNameEditor() {

        AlertDialog.Builder nameEditorBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        nameEditorBuilder.setTitle(R.string.inputNameTitle);
        nameEditorBuilder.setMessage(R.string.inputNameDesc);

        // The dialog starts empty every time, even when a name is already stored.
        final EditText name = new EditText(this);
        nameEditorBuilder.setView(name);

        nameEditorBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichBtn) {
                // Concatenating with "" turns the Editable into a String.
                String value = name.getText() + "";

                byte[] nameToByte = new byte[0];

                try {
                    // Length is measured in EUC-KR bytes, where a Hangul syllable takes 2 bytes
                    // and an ASCII character 1. The 12-byte limit therefore allows 6 Korean
                    // syllables or 12 Latin letters. If the encoding is unavailable the array
                    // stays empty, its length is 0, and the check below passes.
                    nameToByte = value.getBytes("EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Trace.log("name bytes count = " + nameToByte.length);

                boolean empty = value.isEmpty();

                // Empty input only shows "No name" in the view. No preference is written, and the
                // widget is not updated.
                if (empty) {
                    profileNameTF.setText("No name");
                } else {
                    if (nameToByte.length <= 12) {
                        // Newlines are stripped after the byte check, so any newline still counted
                        // toward the 12-byte limit.
                        value = value.replace("\n", ""); // 줄바꿈,개행 문자 제거
                        profileNameTF.setText(value); //view setting

                        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("babyName", value);
                        editor.commit();

                        // set widget infomation
                        setBabyData();
                        updateWidget();
                    } else {
                        // A name that is too long is rejected with a toast, and nothing is stored.
                        Toast toast = Toast.makeText(BabyInput.this, R.string.alertName, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }//else
            }//dialog click event
        });

        nameEditorBuilder.setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichBtn) {

            }
        });

        AlertDialog nameEditor = nameEditorBuilder.create();
        nameEditor.show();
    }

    private void openSelectionDialog() {
        String[] items = {getString(R.string.gallery), getString(R.string.camera)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.executedApp)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item index matches the items array order: 0 is the gallery and 1 is
                        // the camera. isCrop was already set by the click listener that opened
                        // this dialog.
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
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp gives each capture a new file name in the external storage root. The URI
        // is kept in mImageUri because the PICK_FROM_CAMERA result is read from that file, not
        // from the returned intent.
        String url = "temp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_FROM_GALLERY) {
            if (resultCode == RESULT_OK) {
                // The picked image URI becomes the crop input. The crop request reuses isCrop to
                // choose its size.
                mImageUri = data.getData();
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(mImageUri, "image/*");

                // crop check 값으로 타이틀, 아기 사진 결정
                // 0 = title background image
                // 1 = baby profile image
                if (isCrop == 0) {
                    // The title background crop asks for a 200 by 50 output at a 2:1 aspect, with
                    // scaling up allowed for small sources. The profile branch asks for an 83 by
                    // 83 square.
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 50);
                    intent.putExtra("aspectX", 2);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scaleUpIfNeeded", true);

                } else {
                    intent.putExtra("outputX", 83);
                    intent.putExtra("outputY", 83);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);

                }
                intent.putExtra("scale", true);
                // With "return-data" set, the crop activity hands back the bitmap in the "data"
                // extra, which the CROP_FROM_CAMERA branch reads.
                intent.putExtra("return-data", true);

                startActivityForResult(intent, CROP_FROM_CAMERA);
            }


        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                // The crop reads the file that the camera wrote to mImageUri, which is why
                // onSaveInstanceState keeps that URI.
                intent.setDataAndType(mImageUri, "image/*");


                if (isCrop == 0) {
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 50);
                    intent.putExtra("aspectX", 2);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scaleUpIfNeeded", true);

                } else {
                    intent.putExtra("outputX", 83);
                    intent.putExtra("outputY", 83);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);

                }
                // Apart from noFaceDetection, the extras match the gallery branch, so both sources
                // produce the same sizes for the same isCrop value.
                intent.putExtra("noFaceDetection", true);
                intent.putExtra("scale", true);
                intent.putExtra("return-data", true);

                startActivityForResult(intent, CROP_FROM_CAMERA);

            }

        } else if (requestCode == CROP_FROM_CAMERA) {
            // The crop result is accepted whenever data and its extras with the bitmap are present.
            // resultCode is not checked.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap fileBitmap = null;
                    if (isCrop == 0) {
                        fileBitmap = extras.getParcelable("data");
                    } else {
                        // Profile photos are cut to a round bitmap with
                        // RoundedImageView.getCroppedBitmap at 78, taken from the 83 by 83 crop.
                        // Title backgrounds are stored as cropped.
                        fileBitmap = RoundedImageView.getCroppedBitmap(78, (Bitmap) extras.getParcelable("data"));
                    }
                    // Both pictures go to the app cache directory. setBabyData reads them back
                    // from there, under the names that storeImage picks.
                    storeImage(fileBitmap, getApplicationContext().getCacheDir());
                    mImageUri = null;
                    // Recycling is safe at this point because storeImage has already compressed
                    // the bitmap to the file.
                    fileBitmap.recycle();
                }
            }
        }
    }

    private void storeImage(Bitmap bitmap, File filePath) {
        File file = null;
        if (isCrop == 0) {
            // Each save overwrites the single file for its kind, so choosing a new picture
            // replaces the previous one.
            file = new File(filePath + "/title_bg.png");
        } else {
            file = new File(filePath + "/main_baby.png");
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);

            // PNG is lossless, so the round profile bitmap keeps its transparent corners when
            // written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();

        } catch (IOException e) {

            e.printStackTrace();
        }
        // The screen and widget are refreshed whenever the file exists, even if writing it failed
        // and an older copy is left.
        if (file.exists()) {
            setBabyData();
            updateWidget();
        }
    }

    private void openDatePicker() {
        // The picker opens on myear, mmonth and mday, which hold today's date at first and the
        // last picked date afterwards.
        Dialog dp = new DatePickerDialog(this,
                dateSetListener, myear, mmonth, mday);
        dp.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // The picked date is kept before validation, so a rejected future date still becomes
            // the picker's next starting date.
            myear = year;
            mmonth = monthOfYear;
            mday = dayOfMonth;

            updateDisplay();
        }

    };

    private void updateDisplay() {

        // With a zero-based month, the fifth day of March is written as year + ":2:5".
        dateString = Integer.toString(myear) + ":" +
                Integer.toString(mmonth) + ":" +
                Integer.toString(mday);

        // saveBirthData returns 1 only when the date was accepted and stored. On 0 it has already
        // shown the warning toast, and nothing is refreshed.
        if (saveBirthData() == 1) {
            setBabyData();
            updateWidget();
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ui_inputNameBtn:
                    openNameEditor();
                    break;

                case R.id.ui_inputBirthBtn:
                    openDatePicker();
                    break;

                case R.id.ui_inputTitleBtn:
                    // isCrop must be set before the source dialog, because every later step of the
                    // chain reads it to choose crop size and file name.
                    isCrop = 0;
                    openSelectionDialog();
                    break;

                case R.id.ui_inputBodyInfoBtn:
                    openInputBodyInfoDialog();
                    break;

                case R.id.ui_mainBtn:
                    gotoMainActivity();
                    break;
                default:

                    break;
            }
        }
    };

    View.OnClickListener mImageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ui_profile_img:
                    // Tapping the profile image starts the same chain as the title button, but
                    // with isCrop 1 so the result becomes the round main_baby.png.
                    isCrop = 1;
                    openSelectionDialog();
                    break;
                default:
                    break;
            }
        }
    };


    private void gotoMainActivity() {
        Intent mainIntent = new Intent(this, Main.class);
        startActivity(mainIntent);
        overridePendingTransition(0, 0);
        // Main is started without a transition, and this screen is closed so it does not stay in
        // the back stack.
        super.finish();
    }

    private int saveBirthData() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // bDate keeps the current time of day after set(), taken no earlier than tDate's, so a
        // birth date of today differs from tDate by 0 ms or a little less. Integer division gives
        // 0 and the date is accepted. Tomorrow gives -1 and is rejected.
        Calendar tDate = Calendar.getInstance();
        Calendar bDate = Calendar.getInstance();

        // The split expects exactly the "year:month:day" form that updateDisplay builds. The month
        // stays zero-based, as Calendar.set expects.
        String[] array = dateString.split(":");
        int year = new Integer(array[0]).intValue();
        int month = new Integer(array[1]).intValue();
        int day = new Integer(array[2]).intValue();

        // set() changes only the year, month and day. The hour, minute and second stay at the
        // current time, and the day count below relies on that.
        bDate.set(year, month, day);
        int result = 0;

        long remainder = (tDate.getTimeInMillis() - bDate.getTimeInMillis());
        // Milliseconds are converted to whole days, truncating toward zero. A difference of 36
        // hours gives 1.
        int dDay = (int) (remainder / 1000 / 86400);

        if (dDay < 0) {
            Toast toast = Toast.makeText(BabyInput.this, R.string.alertWrongDate, Toast.LENGTH_LONG);
            toast.show();
            result = 0;
        } else {
            editor.putString("babyBirth", dateString);
            editor.commit();
            result = 1;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // The banner is destroyed before its reference is dropped. The interstitial only has
            // its reference cleared.
            adView.destroy();
            adView = null;
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }

    }


    /*
       광고 붙이는 함수
     */
    private void setAdMob() {
        // banner area
        bannerArea = (LinearLayout) findViewById(R.id.bannerArea);

        // remove previously placed ad
        if (adView != null) {
            adView.setOnAdFailedListener(null);
            bannerArea.removeView(adView);
            adView = null;
        }

        adView = new AdView(this);
        adView.setClientId("YOUR_BANNER_CLIENT_ID");
        adView.setOnAdFailedListener(new AdView.OnAdFailedListener() {

            @Override
            public void OnAdFailed(AdError error, String message) {
                Trace.log("Ad FAILED" + message);

            }
        });
        // banner ad setting
        adView.setRequestInterval(12);
        adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
        adView.setVisibility(View.VISIBLE);
        bannerArea.addView(adView);
    }

    /*
     전면광고 셋팅
   */
    private void setInterstitialAd() {
        // The interstitial is only created here. Loading it waits for displayInterstitial, which
        // is called when the user confirms exit.
        interstitialAd = new AdInterstitial(this);
        interstitialAd.setClientId("YOUR_INTERSTITIAL_CLIENT_ID");
        Trace.log("Does interstitla Ad get READY? = = = = =" + interstitialAd.isReady());
    }

    public void displayInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }


    /*
    아기 신체정보 기입용 다이얼로그
     */
    private void openInputBodyInfoDialog() {

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new layout is inflated on every open, and the input fields are rebound to it, so the
        // fields always refer to the dialog currently showing.
        final View viewLayout = inflater.inflate(R.layout.dialog_baby_info, (ViewGroup) findViewById(R.id.layout_baby_info_dialog));
        inputHeight = (EditText) viewLayout.findViewById(R.id.et_input_height);
        inputWeight = (EditText) viewLayout.findViewById(R.id.et_input_weight);
        inputHead = (EditText) viewLayout.findViewById(R.id.et_input_head);
        inputGender = (RadioGroup) viewLayout.findViewById(R.id.radio_input_gender);

        popDialog.setTitle(getString(R.string.bodyInfoTitle));
        popDialog.setView(viewLayout);

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

        // Each field is prefilled only from a non-empty stored value, so fields that were never
        // saved stay blank.
        if (!pref.getString("height", "").isEmpty()) {
            inputHeight.setText(pref.getString("height", ""));
        }

        if (!pref.getString("weight", "").isEmpty()) {
            inputWeight.setText(pref.getString("weight", ""));
        }

        if (!pref.getString("head", "").isEmpty()) {
            inputHead.setText(pref.getString("head", ""));
        }

        if (!pref.getString("gender", "").isEmpty()) {
            String gender = pref.getString("gender", "");
            // Gender is stored as the label text of the chosen radio button and matched against
            // the male and female strings of the current locale. A value saved under other label
            // text matches neither, and both buttons stay unchecked.
            if (gender.equals(getString(R.string.male))) {
                inputGender.check(R.id.male_btn);
            }
            else if (gender.equals(getString(R.string.female))) {
                inputGender.check(R.id.female_btn);
            }
        }

        popDialog.setPositiveButton(android.R.string.ok,

                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // The button label changes only when all four inputs are filled. Either
                        // way, the code below stores whatever was entered, empty fields included.
                        if (!inputHeight.getText().toString().isEmpty()
                                && !inputWeight.getText().toString().isEmpty()
                                && !inputHead.getText().toString().isEmpty()
                                && inputGender.getCheckedRadioButtonId() != -1) {
                            bodyInfoBtn.setText(getString(R.string.inputBabyInfoComplete));
                        }
                        else {
                            Toast.makeText(BabyInput.this, getString(R.string.emptyBodyInfoWarning), Toast.LENGTH_LONG).show();
                        }

                        bbHeight = inputHeight.getText().toString();
                        bbWeight = inputWeight.getText().toString();
                        bbHeadSize = inputHead.getText().toString();
                        int selectedId = inputGender.getCheckedRadioButtonId();
                        RadioButton rB = (RadioButton) viewLayout.findViewById(selectedId);
                        // With no radio button checked, the ID is -1, findViewById returns null,
                        // and the stored gender becomes an empty string.
                        bbGender = (rB != null) ? rB.getText() + "" : "";

                        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("height", bbHeight);
                        editor.putString("weight", bbWeight);
                        editor.putString("head", bbHeadSize);
                        editor.putString("gender", bbGender);
                        editor.commit();
                        // setBabyData is not called here. The body info button label is set
                        // directly above instead.
                        updateWidget();
                    }
                })

                .setNegativeButton(R.string.exitNo,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        popDialog.create();
        popDialog.show();
    }


    /*
    View 데이터 셋팅
     */
    private void setUI() {
        mainBtn = (Button) findViewById(R.id.ui_mainBtn);

        inputNameBtn = (Button) findViewById(R.id.ui_inputNameBtn);
        inputBirthBtn = (Button) findViewById(R.id.ui_inputBirthBtn);
        inputImgBtn = (Button) findViewById(R.id.ui_inputTitleBtn);

        profileBg = (ImageView) findViewById(R.id.profile_bg);

        // All four buttons share one listener that switches on view ID. The profile image has its
        // own listener because it sets isCrop to 1.
        findViewById(R.id.ui_inputNameBtn).setOnClickListener(mClickListener);
        findViewById(R.id.ui_inputBirthBtn).setOnClickListener(mClickListener);
        findViewById(R.id.ui_inputTitleBtn).setOnClickListener(mClickListener);
        mainBtn.setOnClickListener(mClickListener);

        profileNameTF = (TextView) findViewById(R.id.ui_profile_name_tf);
        profileDayTF = (TextView) findViewById(R.id.ui_profile_day_tf);
        profileBirthTF = (TextView) findViewById(R.id.ui_profile_birth_tf);

        profileImgView = (ImageView) findViewById(R.id.ui_profile_img_view);
        profileImg = (ImageView) findViewById(R.id.ui_profile_img);
        profileImg.setOnClickListener(mImageClickListener);

        bodyInfoBtn = (Button) findViewById(R.id.ui_inputBodyInfoBtn);
        bodyInfoBtn.setOnClickListener(mClickListener);
    }

    /*
       @param bgFileUri
       @return bitmap

   최소한의 손실로 축소한 bitmap 반환
     */
    private Bitmap getBitmapAtLeastLoss(String bgFileUri) {
        // The target is 500 by 50. inSampleSize becomes the smaller of the two whole-number
        // ratios: a 2000 by 400 photo gives min(4, 8) = 4, decoding it at 500 by 100. A photo
        // smaller than the target gives 0, which BitmapFactory treats as 1.
        int targetW = 500;
        int targetH = 50;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first decode reads only the image size and allocates no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bgFileUri, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(bgFileUri, bmOptions);
        return bitmap;
    }


    @SuppressLint("NewApi")
    private void setBabyData() {
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

        String name = pref.getString("babyName", "");
        String birth = pref.getString("babyBirth", "");
        String gender = pref.getString("gender", "");
        String height = pref.getString("height", "");
        String weight = pref.getString("weight", "");
        String head = pref.getString("head", "");

        // The view updates below run only for data that exists, so anything not yet entered keeps
        // its layout default.
        File bgFile = new File(getApplicationContext().getCacheDir() + "/title_bg.png");

        if (bgFile.exists()) {
            // The stored title background is decoded and blurred with radius 2 each time the
            // screen refreshes. The button label then shows that a background is set.
            Bitmap blurredBg = Blur.fastblur(BitmapFactory.decodeFile(bgFile.getPath()), 2, getApplicationContext());
            profileBg.setImageBitmap(blurredBg);
            Trace.log(" FINISH ALL ");
            inputImgBtn.setText(R.string.InputBgComp);
        }

        File file = new File(getApplicationContext().getCacheDir() + "/main_baby.png");

        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
            profileImg.setImageBitmap(bmp);
            // The circle drawable is placed over the stored round photo.
            profileImgView.setImageResource(R.drawable.baby_circle);
        }

        String liveDays = "";
        String birthDay = "";
        if (!name.isEmpty()) {
            inputNameBtn.setText(getString(R.string.inputNameComp) + " : " + name);
        }

        if (!birth.isEmpty()) {
            String[] array = birth.split(":");

            // bDate is read before tDate, so with the same time of day on both, the difference
            // covers whole days plus a few milliseconds and never falls short of a day.
            Calendar bDate = Calendar.getInstance();
            Calendar tDate = Calendar.getInstance();

            int year = new Integer(array[0]).intValue();
            int month = new Integer(array[1]).intValue();
            int day = new Integer(array[2]).intValue();

            bDate.set(year, month, day);
            long remainder = (tDate.getTimeInMillis() - bDate.getTimeInMillis());
            // The day count is 1-based: a birth today gives 0 + 1 and shows "+1", and a birth ten
            // days ago shows "+11".
            long dDay = (remainder / 1000 / 86400) + 1;

            liveDays = "+" + Long.toString(dDay);

            if (lang == 0) {
                // 한국
                birthDay = Integer.toString(bDate.get(Calendar.YEAR))
                        + "년" + " " + Integer.toString(bDate.get(Calendar.MONTH) + 1)
                        + " " + "월" + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "일";
            } else if (lang == 1) {
                // 미국, 영국
                birthDay = Integer.toString(bDate.get(Calendar.MONTH) + 1)
                        + ". " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH))
                        + ". " + Integer.toString(bDate.get(Calendar.YEAR));
            } else if (lang == 2) {
                // 중국
                birthDay = Integer.toString(bDate.get(Calendar.YEAR))
                        + "年" + " " + Integer.toString(bDate.get(Calendar.MONTH) + 1)
                        + "月" + " " + Integer.toString(bDate.get(Calendar.DAY_OF_MONTH)) + "日";
            }
            inputBirthBtn.setText(getString(R.string.inputBirthComp) + " : " + birthDay);

            // This check runs only when a birth date is stored. Without one, a complete body info
            // set is not shown on the button at screen start.
            if (!gender.isEmpty() && !height.isEmpty() && !weight.isEmpty() && !head.isEmpty()) {
                bodyInfoBtn.setText(getString(R.string.inputBabyInfoComplete));
            }

            // The profile name, day count and birthday text views are filled only inside the
            // birth-present branch, so a stored name alone does not show in profileNameTF.
            profileNameTF.setText(name);
            profileDayTF.setText(liveDays);
            profileBirthTF.setText(birthDay);
        }
    }
}
