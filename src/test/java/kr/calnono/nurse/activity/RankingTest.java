/*
 * Exercises the Ranking screen under Robolectric with native graphics, so views get real widths.
 * Each test first writes a baby profile into the "pref" preferences with saveBaby. It then builds
 * the screen with open, which runs setup, drains the main looper and gives the window focus, so
 * the bars are laid out before any pointer offset is read. Assertions read label texts, pointer
 * translations and the newest non-progress alert found by latestAlert. The share tests follow the
 * sign-in that a share button starts, then use shareFromPreview to check the capture preview, type
 * a message, press share and read the result dialog.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.press;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kr.calnono.nurse.R;
import kr.calnono.nurse.module.CDialog;

/** Growth against the monthly tables, its warnings, and sharing to KakaoStory and Facebook. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * saveBaby writes the profile here, and each test opens the screen only afterwards, so the
     * activity reads the values just stored.
     */
    private final SharedPreferences pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE);

    @Before
    public void reset() {
        // Closing the Kakao session before every test means a tap on the KakaoStory button always
        // starts the login activity, and a session opened in one test cannot let another skip
        // sign-in.
        com.kakao.Session.getCurrentSession().close(null);
    }

    /** Saves the profile as BabyInput does: birth "year:month0:day", gender label, figures. */
    private void saveBaby(int daysOld, int gender, String height, String weight, String head) {
        // The birth date is now minus daysOld, so for example 70 days back yields month (1 + 70) /
        // 30 = 2 on the screen.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DAY_OF_MONTH, -daysOld);
        // Calendar.MONTH is zero-based and is stored as is, giving "year:month0:day"; commit is
        // synchronous, so an activity built right after sees the values.
        pref.edit().putString("babyBirth", birth.get(Calendar.YEAR) + ":" + birth.get(Calendar.MONTH)
                        + ":" + birth.get(Calendar.DAY_OF_MONTH))
                .putString("gender", app.getString(gender))
                .putString("height", height).putString("weight", weight).putString("head", head).commit();
    }

    /** Opens the screen, lays it out and gives it focus, as the device does. */
    private static ActivityController<Ranking> open() {
        ActivityController<Ranking> c = Robolectric.buildActivity(Ranking.class).setup();
        // Drains the work that setup posted before focus is given.
        idle();
        // Focus is sent after layout; the tests then read bar widths and pointer translations,
        // which would otherwise not be in place.
        c.windowFocusChanged(true);
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog that is not the loading spinner. */
    private static AlertDialog latestAlert() {
        // Walks the shown dialogs from newest to oldest. ProgressDialog is itself an AlertDialog,
        // so it has to be excluded explicitly or the loading spinner would be returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                return (AlertDialog) d;
            }
        }
        // Fails the test when no such dialog has been shown at all.
        throw new AssertionError("no dialog");
    }

    @Test
    public void showsFiguresMovesPointersAndKeepsHeightComment() {
        // 70 days: (1 + 70) / 30 = month 2. Height 61 / (59.0 * 2) = 51 % -> shown 49, longer.
        // Weight 5.82 is month 2's average -> 50. Head 38 / (39.2 * 2) = 48 % -> shown 48, smaller.
        saveBaby(70, R.string.male, "61", "5.82", "38");
        Ranking r = open().get();

        assertEquals("49", text(r, R.id.bbHeight));
        assertEquals(r.getString(R.string.longer), text(r, R.id.heightCmt));
        assertEquals("50", text(r, R.id.bbWeight));
        assertEquals(r.getString(R.string.avg), text(r, R.id.weightCmt));
        assertEquals("48", text(r, R.id.bbHead));
        assertEquals(r.getString(R.string.headSmaller), text(r, R.id.headCmt));
        // Integer division gives the pixels per percent; a 100 % bar pointer moves one step per
        // percent.
        int step = r.findViewById(R.id.height_bar).getWidth() / 100;
        assertTrue(step > 0);
        // The height pointer sits at the raw 51 %, while the label shows 100 - 51 = 49.
        assertEquals(step * 51, r.findViewById(R.id.height_pointer).getTranslationX(), 0);
        assertEquals(step * 50, r.findViewById(R.id.weight_pointer).getTranslationX(), 0);
        // The head pointer is placed from the other end: 48 shown gives 100 - 48 = 52 steps.
        assertEquals(step * (100 - 48), r.findViewById(R.id.head_pointer).getTranslationX(), 0);
        // The height comment is also saved under "height" in the separate "babyRankPref"
        // preferences.
        assertEquals(r.getString(R.string.longer), app.getSharedPreferences("babyRankPref", Context.MODE_PRIVATE)
                .getString("height", null));
    }

    @Test
    public void monthCountFromBirthAndTableValues() {
        // 148 days -> (1 + 148) / 30 = month 4 (7.56 kg): 7.9 kg is 52 % -> "more".
        saveBaby(148, R.string.male, "74", "7.9", "43");
        // Each open builds a new activity, which rereads the profile just saved.
        assertEquals(app.getString(R.string.more), text(open().get(), R.id.weightCmt));
        // 149 days -> month 5 (8.04 kg): 49 % -> "less".
        saveBaby(149, R.string.male, "74", "7.9", "43");
        assertEquals(app.getString(R.string.less), text(open().get(), R.id.weightCmt));
        // 305 days -> month 10 (75.0 cm): 74 cm is 49 % -> "shorter".
        saveBaby(305, R.string.male, "74", "9.7", "45.7");
        assertEquals(app.getString(R.string.shorter), text(open().get(), R.id.heightCmt));
    }

    @Test
    public void percentIsBoundedAtTheBarEnds() {
        // A ratio of 100 % or more pins the label at 1 (head: 100) and the pointer at the bar's end;
        // 1 % or less (weight 0) shows 100.
        saveBaby(70, R.string.female, "200", "0", "100");
        Ranking r = open().get();
        // The pinned position is bar width minus pointer width, so the pointer stays inside the
        // bar.
        int end = r.findViewById(R.id.height_bar).getWidth() - r.findViewById(R.id.height_pointer).getWidth();

        assertEquals("1", text(r, R.id.bbHeight));
        assertEquals(end, r.findViewById(R.id.height_pointer).getTranslationX(), 0);
        assertEquals("100", text(r, R.id.bbWeight));
        assertEquals(r.getString(R.string.less), text(r, R.id.weightCmt));
        assertEquals("100", text(r, R.id.bbHead));
        assertEquals(r.getString(R.string.headBigger), text(r, R.id.headCmt));
    }

    @Test
    public void warnsOfMissingBirthBodyInfoOrTooOld() {
        // No profile has been saved yet, so opening shows the missing-age warning in the alert's
        // text field.
        Ranking r = open().get();
        assertEquals(r.getString(R.string.emptyBabyAgeWarning), text(latestAlert(), R.id.share_alert_TF));

        // An empty weight string is enough to raise the body-info warning.
        saveBaby(30, R.string.male, "55", "", "37");
        r = open().get();
        assertEquals(r.getString(R.string.emptyBodyInfoWarning), text(latestAlert(), R.id.share_alert_TF));

        // 568 days is month 18, the tables' last; 569 days is month 19.
        saveBaby(568, R.string.female, "80", "11", "47");
        // 568 days gives 569 / 30 = 18, still within the table, so a percentile is shown.
        assertEquals("55", text(open().get(), R.id.bbHeight));
        // 569 days gives 570 / 30 = 19, one month past the table's end.
        saveBaby(569, R.string.female, "80", "11", "47");
        r = open().get();
        assertEquals(r.getString(R.string.txt_ranking_warn), String.valueOf(shadowOf(latestAlert()).getMessage()));
        // Past the table, the height label stays empty and no percentile is computed.
        assertEquals("", text(r, R.id.bbHeight));
    }

    /** Checks the preview shows the capture, types a text and taps share; returns the result text. */
    private String shareFromPreview(Ranking r, String title) {
        AlertDialog preview = latestAlert();
        assertEquals(title, String.valueOf(shadowOf(preview).getTitle()));
        BitmapDrawable shot = (BitmapDrawable) ((ImageView) preview.findViewById(R.id.upload_img)).getDrawable();
        // The preview bitmap is as wide as the ranking view, which shows the capture is of that
        // view.
        assertEquals(r.findViewById(R.id.ranking).getWidth(), shot.getBitmap().getWidth());
        // The capture is also written as "capture.jpeg" in external storage, and it must not be
        // empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "capture.jpeg").length() > 0);
        ((EditText) preview.findViewById(R.id.upload_txt)).setText("우리 아기");
        press(preview, AlertDialog.BUTTON_POSITIVE);
        // The message typed above is what gets shared; the answer arrives as a new alert, which is
        // read back here.
        return text(latestAlert(), R.id.share_alert_TF);
    }

    @Test
    public void sharesToKakaoStory() {
        saveBaby(70, R.string.male, "61", "5.82", "38");
        ActivityController<Ranking> c = open();
        Ranking r = c.get();
        ((ViewGroup) r.findViewById(R.id.share_kt)).getChildAt(0).performClick();
        // The host pauses Ranking under the login screen, which signs in and closes.
        Intent login = shadowOf(r).getNextStartedActivity();
        assertEquals(com.kakao.LoginActivity.class.getName(), login.getComponent().getClassName());
        // Pausing Ranking before building the login activity matches the order the host would use
        // when the login screen covers it.
        c.pause();
        // The login activity signs in and finishes during setup.
        assertTrue(Robolectric.buildActivity(com.kakao.LoginActivity.class, login).setup().get().isFinishing());
        // CDialog is already showing while control returns to Ranking.
        assertTrue(CDialog.isShowing());
        c.resume();
        // On resume the screen continues the share, and idling lets the preview dialog appear.
        idle();

        assertEquals(r.getString(R.string.share_fin),
                shareFromPreview(r, r.getString(R.string.ks_txt) + " " + r.getString(R.string.share_txt)));
        // CDialog is closed once the post is answered.
        assertFalse(CDialog.isShowing());
        // The upload leaves exactly one file in the cache's "story" directory.
        assertEquals(1, new File(r.getCacheDir(), "story").list().length);
        // After the post the app signs out, so the next share needs a new sign-in.
        assertFalse(com.kakao.Session.getCurrentSession().isOpened());

        // Signed in again; the session ends after the photo is up, before the post is answered.
        ((ViewGroup) r.findViewById(R.id.share_kt)).getChildAt(0).performClick();
        // The second tap starts login again, because the first share ended signed out.
        login = shadowOf(r).getNextStartedActivity();
        c.pause();
        Robolectric.buildActivity(com.kakao.LoginActivity.class, login).setup();
        c.resume();
        idle();
        // Remembers how many dialogs exist, so only the ones shown after this tap are inspected.
        int shown = ShadowDialog.getShownDialogs().size();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs just the queued click, which starts sending the photo, without draining the rest of
        // the queue.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the tap, which sends the photo
        // Posting the close places it behind the photo step already queued, so the session ends
        // before the post can be answered.
        new Handler(Looper.getMainLooper()).post(() -> com.kakao.Session.getCurrentSession().close(null));
        idle();
        // Collects the result text of every later dialog that has the share alert field. Exactly
        // one error message proves the closed session led to a single share_error and no success.
        List<String> told = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            if (d.findViewById(R.id.share_alert_TF) != null) {
                told.add(text(d, R.id.share_alert_TF));
            }
        }
        assertEquals(Arrays.asList(r.getString(R.string.share_error)), told);
    }

    @Test
    public void sharesToFacebook() {
        saveBaby(70, R.string.male, "61", "5.82", "38");
        Ranking r = open().get();
        // A single tap drives sign-in, the permission request and the preview.
        r.findViewById(R.id.share_fb).performClick();

        // One tap: sign-in, the publish permission (granted by the stand-in at once), then the post.
        assertEquals(r.getString(R.string.share_fin),
                shareFromPreview(r, r.getString(R.string.fb_txt) + " " + r.getString(R.string.share_txt)));
        // The active Facebook session holds publish_actions after the share.
        assertTrue(com.facebook.Session.getActiveSession().getPermissions().contains("publish_actions"));
        // CDialog is closed once the share is finished.
        assertFalse(CDialog.isShowing());
    }

    @Test
    public void homeButtonReturnsToMain() {
        saveBaby(70, R.string.male, "61", "5.82", "38");
        Ranking r = open().get();
        r.findViewById(R.id.ui_main_btn).performClick();

        // The home button starts Main and finishes Ranking.
        assertEquals(Main.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertTrue(r.isFinishing());
    }
}
