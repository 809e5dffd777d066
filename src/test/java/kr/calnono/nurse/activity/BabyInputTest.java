/*
 * Drives the BabyInput profile screen through Robolectric clicks and checks its labels, the "pref"
 * preferences, toasts, cache files and launched activities. The helpers open a dialog from a
 * button, fill it and press its positive button. pickAndCrop also answers the pick or capture
 * request and then the crop request, in that order, because the crop intent is started only after
 * the first result arrives. Native graphics mode makes bitmaps real, so saved PNGs can be decoded
 * and single pixels compared.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.press;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.calnono.nurse.R;

/** The baby profile screen, driven through its buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyInputTest {

    private BabyInput input;
    private SharedPreferences pref;

    @Before
    public void open() {
        // setup() runs create, start and resume, so the views and click listeners exist before any
        // test clicks; pref is the file the screen writes its fields to.
        input = Robolectric.buildActivity(BabyInput.class).setup().get();
        pref = input.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    private void enterName(String name) {
        input.findViewById(R.id.ui_inputNameBtn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(name);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void nameIsSavedEmptyOnlyRelabelsTooLongIsRefused() {
        enterName("하늘");
        assertEquals("하늘", text(input, R.id.ui_profile_name_tf));
        assertEquals("하늘", pref.getString("babyName", ""));

        enterName("");
        assertEquals("No name", text(input, R.id.ui_profile_name_tf));
        assertEquals("하늘", pref.getString("babyName", ""));

        // 7 Hangul syllables are 14 EUC-KR bytes.
        enterName("가나다라마바사");
        // The too-long name is refused with the alertName toast, and the stored name is still the
        // one saved first.
        assertEquals(input.getString(R.string.alertName), ShadowToast.getTextOfLatestToast());
        assertEquals("하늘", pref.getString("babyName", ""));
    }

    private void pickDate(Calendar c) {
        input.findViewById(R.id.ui_inputBirthBtn).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed here is Calendar's 0-based month, matching what the screen stores.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void pastBirthDateIsSavedAndCountedFutureIsRefused() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -10);
        pickDate(past);
        // The stored form is year:month:day with the 0-based month, so month 0 means January.
        String saved = past.get(Calendar.YEAR) + ":" + past.get(Calendar.MONTH) + ":" + past.get(Calendar.DAY_OF_MONTH);
        assertEquals(saved, pref.getString("babyBirth", ""));
        // A birth ten days back shows +11 because the birth day itself counts as day one.
        assertEquals("+11", text(input, R.id.ui_profile_day_tf));

        Calendar future = Calendar.getInstance();
        future.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(future);
        // Tomorrow is refused with the alertWrongDate toast, and the earlier date stays stored.
        assertEquals(input.getString(R.string.alertWrongDate), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, pref.getString("babyBirth", ""));
    }

    private static EditText field(AlertDialog d, int id) {
        return (EditText) d.findViewById(id);
    }

    @Test
    public void incompleteBodyInfoWarnsButIsSaved() {
        input.findViewById(R.id.ui_inputBodyInfoBtn).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        field(d, R.id.et_input_height).setText("70.5");
        field(d, R.id.et_input_weight).setText("8.2");
        // The gender button stores the localized male string, not a code.
        d.findViewById(R.id.male_btn).performClick();
        press(d, DialogInterface.BUTTON_POSITIVE);

        // Head is left blank, so the warning toast appears, yet all fields are written, with the
        // blank head stored as an empty string.
        assertEquals(input.getString(R.string.emptyBodyInfoWarning), ShadowToast.getTextOfLatestToast());
        assertEquals("70.5", pref.getString("height", null));
        assertEquals("8.2", pref.getString("weight", null));
        assertEquals("", pref.getString("head", null));
        assertEquals(input.getString(R.string.male), pref.getString("gender", null));

        // Reopened, the dialog shows what was saved; completing it relabels the button.
        input.findViewById(R.id.ui_inputBodyInfoBtn).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening rebuilds the dialog with the stored height already filled in.
        assertEquals("70.5", field(d, R.id.et_input_height).getText().toString());
        field(d, R.id.et_input_head).setText("44");
        // With height, weight, head and gender all present, the button text switches to
        // inputBabyInfoComplete and head is stored.
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(input.getString(R.string.inputBabyInfoComplete), text(input, R.id.ui_inputBodyInfoBtn));
        assertEquals("44", pref.getString("head", null));
    }

    /**
     * The host's media provider. For a capture's file:// output Android asks it for a content Uri;
     * the app itself keeps reading the file.
     */
    public static class MediaHost extends ContentProvider {
        /**
         * Answers any call with a bundle whose EXTRA_STREAM Uri ends in the argument's hashCode,
         * so different paths get different Uris; the other overrides do nothing.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + arg.hashCode()));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Picks from the gallery (source 0) or takes a shot with the camera (1), then answers the crop
     * step with a bitmap, as the crop app returns it.
     */
    private void pickAndCrop(int button, int source, Bitmap cropped) {
        input.findViewById(button).performClick();
        // Item 0 of the chooser dialog is the gallery and item 1 the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        if (source == 0) {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // The gallery answer carries the picked image's Uri as data, and that Uri must come
            // back as the crop input.
            shadowOf(input).receiveResult(pick.intent, BabyInput.RESULT_OK, new Intent().setData(picked));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // The capture answer has no data intent, and the crop input asserted below is a file
            // Uri rather than a picked content Uri.
            shadowOf(input).receiveResult(pick.intent, BabyInput.RESULT_OK, null);
        }

        IntentForResult crop = shadowOf(input).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        if (source == 0) {
            assertEquals(picked, crop.intent.getData());
        } else {
            assertEquals("file", crop.intent.getData().getScheme());
        }
        // The crop request asks for the bitmap's width as outputX, 83 for the profile photo and
        // 200 for the title, so the test hands back a bitmap of the requested width.
        assertEquals(cropped.getWidth(), crop.intent.getIntExtra("outputX", 0));
        // The crop result returns the bitmap in the "data" extra, which is the extra the screen
        // reads.
        shadowOf(input).receiveResult(crop.intent, BabyInput.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    /** Left half black, right half white. */
    private static Bitmap halves(int w, int h) {
        // For w = 83 the black half is w / 2 = 41 columns (0 to 40), so the odd middle column
        // stays white; for 200 by 50, columns 0 to 99 are black.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int i = 0; i < w / 2 * h; i++) {
            // Index i walks the left half row by row: column i % (w / 2), row i / (w / 2). For
            // example, i = 45 with w = 83 is column 4 of row 1.
            b.setPixel(i % (w / 2), i / (w / 2), Color.BLACK);
        }
        return b;
    }

    @Test
    public void galleryAndCameraPicksBecomeRoundPhotoAndBlurredTitle() {
        // An 83-pixel crop is saved to main_baby.png as a 78-pixel-wide image whose corner is
        // fully transparent, which is the round mask, and the shown bitmap has the same width.
        pickAndCrop(R.id.ui_profile_img, 0, halves(83, 83));
        File photo = new File(input.getCacheDir(), "main_baby.png");
        assertTrue(photo.exists());
        Bitmap round = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(78, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) input.findViewById(R.id.ui_profile_img)).getDrawable()).getBitmap();
        assertEquals(78, shown.getWidth());

        // The camera path needs a provider under the "media" authority, so MediaHost is registered
        // before that path runs.
        Robolectric.setupContentProvider(MediaHost.class, "media");
        pickAndCrop(R.id.ui_inputTitleBtn, 1, halves(200, 50));
        File bg = new File(input.getCacheDir(), "title_bg.png");
        assertTrue(bg.exists());
        // Column 99 is the last black column, so the saved file still holds black there, while the
        // shown title, being blurred, mixes in white from column 100.
        assertEquals(Color.BLACK, BitmapFactory.decodeFile(bg.getPath()).getPixel(99, 25));
        Bitmap title = ((BitmapDrawable) ((ImageView) input.findViewById(R.id.profile_bg)).getDrawable()).getBitmap();
        assertNotEquals(Color.BLACK, title.getPixel(99, 25));
        assertEquals(input.getString(R.string.InputBgComp), text(input, R.id.ui_inputTitleBtn));
    }

    @Test
    public void recreatedDuringPickStillCropsProfileAndCropWithoutBitmapKeepsIt() {
        // The controller is kept so recreate() can rebuild the activity while the pick request is
        // still open.
        ActivityController<BabyInput> ctl = Robolectric.buildActivity(BabyInput.class).setup();
        ctl.get().findViewById(R.id.ui_profile_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult pick = shadowOf(ctl.get()).getNextStartedActivityForResult();
        BabyInput again = ctl.recreate().get();
        // The result goes to the rebuilt instance, and its crop request still asks for 83, so the
        // knowledge of which image was being picked survived recreation.
        shadowOf(again).receiveResult(pick.intent, BabyInput.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(83, crop.intent.getIntExtra("outputX", 0));

        // A crop app may answer with extras but no bitmap.
        shadowOf(again).receiveResult(crop.intent, BabyInput.RESULT_OK, new Intent().putExtra("other", 1));
        // Without a "data" bitmap, no profile file is written.
        assertFalse(new File(again.getCacheDir(), "main_baby.png").exists());
    }

    @Test
    public void mainButtonOpensMainAndBackAsksToExit() {
        input.findViewById(R.id.ui_mainBtn).performClick();
        assertEquals(Main.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertTrue(input.isFinishing());

        BabyInput first = Robolectric.buildActivity(BabyInput.class).setup().get();
        // Opened without a prevActivity extra, back shows the confirmExit dialog instead of
        // finishing; only its positive button finishes the screen.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.confirmExit), shadowOf(exit).getTitle().toString());
        assertFalse(first.isFinishing());
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());

        // Opened from Main, back returns there without asking.
        Intent fromMain = new Intent().putExtra("prevActivity", "Main");
        BabyInput edit = Robolectric.buildActivity(BabyInput.class, fromMain).setup().get();
        // A key other than back leaves the screen open.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(edit.isFinishing());
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Main.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }
}
