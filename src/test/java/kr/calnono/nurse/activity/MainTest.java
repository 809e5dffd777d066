/*
 * Tests the Main dashboard. reset() empties the database, clears each kind's state in the shared
 * Model singleton, and fixes now and today's "MM.dd" key, which row() uses to insert records as
 * the timer screens do. Each test then builds Main and checks its labels, the Model's save flags,
 * DAO totals, scheduled alarms, dialogs and launched screens. Main rereads the Model and database
 * when it resumes, so tests cycle pause, stop, restart and resume after changing them. The ko-rKR
 * qualifier fixes the Korean unit labels in the expected texts.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.press;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.model.Model;

/** The dashboard reads today's records, saves a finished timer session on return, and navigates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Model is a singleton that outlives each test, so reset() clears its per-kind data.
     */
    private final Model model = Model.getInstance();
    private NursingListDAO dao;
    private String today;
    private long now;

    @Before
    public void reset() {
        // freshDb runs before the DAO is made, so each test reads only its own rows.
        freshDb();
        dao = new NursingListDAO(app);
        model.initBreastData();
        model.bottleDataInit();
        model.milkDataInit();
        model.sleepDataInit();
        model.bowelDataInit();
        now = System.currentTimeMillis();
        // Rows are stored and totaled under this month.day key.
        today = new SimpleDateFormat("MM.dd").format(now);
    }

    private void profile(int daysAgo) {
        Calendar b = Calendar.getInstance();
        b.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // The birth date is stored as year:month:day with Calendar's 0-based month.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("babyName", "하늘")
                .putString("babyBirth", b.get(Calendar.YEAR) + ":" + b.get(Calendar.MONTH) + ":" + b.get(Calendar.DAY_OF_MONTH)).commit();
    }

    /** A record as the timers' saves write it: type, start, volume, time, left/drop, right/dung. */
    private void row(int type, long start, int volume, int ingTime, int b0, int b1) {
        // End time is start plus ingTime seconds; the three zeros and the empty string fill
        // columns these tests do not read.
        dao.insertNursing(today, start, start + ingTime * 1000L, type, "", volume, 0, 0, 0, ingTime, b0, b1);
    }

    @Test
    public void showsProfileAndTodaysTotalsPerKind() throws Exception {
        profile(10);
        Bitmap photo = Bitmap.createBitmap(78, 78, Bitmap.Config.ARGB_8888);
        // The photo goes to the cache file the profile screen saves to, so Main loads it on start.
        try (FileOutputStream out = new FileOutputStream(app.getCacheDir() + "/main_baby.png")) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Types are 0 breast, 1 bottle, 2 pump, 3 sleep and 4 bowel, as the label checks show.
        // Breast left sums to 90 + 0 = 90 s and right to 60 + 45 = 105 s, giving 01분 30초 and 01분
        // 45초.
        row(0, now - 7200_000, 0, 150, 90, 60);
        row(0, now - 6000_000, 0, 45, 0, 45);
        // Bottle volumes add to 120 + 80 = 200 ml; the pump row gives 200 s left and 100 s right.
        row(1, now - 5000_000, 120, 600, 0, 0);
        row(1, now - 4000_000, 80, 300, 0, 0);
        row(2, now - 3000_000, 100, 300, 200, 100);
        // Sleep totals 3900 + 60 = 3960 s, or 66 minutes, shown as 1시간 6분.
        row(3, now - 2000_000, 0, 3900, 0, 0);
        row(3, now - 1500_000, 0, 60, 0, 0);
        // Bowel rows add to 2 drops and 1 dung; as the latest row, this one sets the action label
        // to txt_bowel.
        row(4, now - 1000_000, 0, 0, 1, 0);
        row(4, now - 500_000, 0, 0, 1, 1);

        Main m = Robolectric.buildActivity(Main.class).setup().get();

        assertEquals("01분 30초", text(m, R.id.main_br_lSec));
        assertEquals("01분 45초", text(m, R.id.main_br_rSec));
        assertEquals("200ml", text(m, R.id.main_bottle_volume));
        assertEquals("03분 20초", text(m, R.id.main_mk_lSec));
        assertEquals("01분 40초", text(m, R.id.main_mk_rSec));
        assertEquals("1시간 6분", text(m, R.id.main_sleep_total));
        assertEquals("2번", text(m, R.id.main_bw_drop));
        assertEquals("1번", text(m, R.id.main_bw_dung));
        assertEquals(m.getString(R.string.txt_bowel), text(m, R.id.ui_state_action_tf));

        Calendar c = Calendar.getInstance();
        assertEquals(m.getResources().getStringArray(R.array.dayOfWeek)[c.get(Calendar.DAY_OF_WEEK) - 1], text(m, R.id.ui_state_day_str_tf));
        assertEquals("" + c.get(Calendar.DATE), text(m, R.id.ui_state_day_num_tf));
        assertEquals("하늘", text(m, R.id.ui_profile_name_tf));
        // Born ten days ago shows +11, since the birth day is day one.
        assertEquals("+11", text(m, R.id.ui_profile_day_tf));
        Bitmap shown = ((BitmapDrawable) ((ImageView) m.findViewById(R.id.ui_profile_img)).getDrawable()).getBitmap();
        assertEquals(78, shown.getWidth());
        assertNotNull(((ImageView) m.findViewById(R.id.ui_profile_img_view)).getDrawable());
    }

    @Test
    public void returnFromTimersSavesFinishedSessionsOnce() {
        ActivityController<Main> ctl = Robolectric.buildActivity(Main.class).setup();
        Main m = ctl.get();
        // With no rows, the action and bottle labels show their empty texts.
        assertEquals(m.getString(R.string.noActivity), text(m, R.id.ui_state_action_tf));
        assertEquals(m.getString(R.string.noVolume), text(m, R.id.main_bottle_volume));

        // What TimerBreast and TimerBottle leave in the Model after "save".
        model.setIsBreastSave(true);
        model.setIsBreastUse(false);
        model.setBreastStartTime(now - 300_000);
        // The session's 100 and 50 seconds read back as 01분 40초 and 00분 50초 after the return.
        model.setBreastLeftSec(100);
        model.setBreastRightSec(50);
        model.setIsBottleSave(true);
        model.setIsBottleUse(false);
        model.setBottleStartTime(now - 60_000);
        model.setBottleVolume(150);
        // The restart and resume make Main save the pending sessions.
        ctl.pause().stop().restart().resume();

        assertEquals("01분 40초", text(m, R.id.main_br_lSec));
        assertEquals("00분 50초", text(m, R.id.main_br_rSec));
        assertEquals("150ml", text(m, R.id.main_bottle_volume));
        assertEquals(m.getString(R.string.txt_bottle), text(m, R.id.ui_state_action_tf));
        // Saving clears both save flags, so the next resume has nothing left to write.
        assertFalse(model.getIsBreastSave());
        assertFalse(model.getIsBottleSave());

        // A second cycle leaves the totals at 100 s left and 150 ml, so nothing was written twice;
        // breast left seconds are totaled from the bowel0 column.
        ctl.pause().stop().restart().resume();
        assertEquals(100, dao.selectTotalBowel0(0, today));
        assertEquals(150, dao.selectTotalVolume(1, today));
    }

    @Test
    public void noMoreHidesUpdatePopupAndBackAsksToExit() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        // The update popup shows on first launch; its negative button stores 3 under isCheck in
        // isCheckUpdate.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        press(update, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(update.isShowing());
        assertEquals(3, m.getSharedPreferences("isCheckUpdate", Context.MODE_PRIVATE).getInt("isCheck", 0));

        Main again = Robolectric.buildActivity(Main.class).setup().get();
        // The next Main shows no popup: the latest dialog is still the first one.
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());

        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.confirmExit), shadowOf(exit).getTitle().toString());
        assertFalse(again.isFinishing());
        press(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    @Test
    public void reRegistersOnlyAlarmsSetForTheFuture() {
        // Breast is set and in the future, bottle is set but already past, and pump is in the
        // future but not set; only breast qualifies.
        app.getSharedPreferences("breastAlarm", Context.MODE_PRIVATE).edit().putLong("alarmTime", now + 3600_000).putBoolean("isSet", true).commit();
        app.getSharedPreferences("bottleAlarm", Context.MODE_PRIVATE).edit().putLong("alarmTime", now - 60_000).putBoolean("isSet", true).commit();
        app.getSharedPreferences("milkAlarm", Context.MODE_PRIVATE).edit().putLong("alarmTime", now + 7200_000).putBoolean("isSet", false).commit();

        Robolectric.buildActivity(Main.class).setup();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(now + 3600_000, alarms.get(0).triggerAtTime);
        // The alarm's PendingIntent targets AlarmReceive with which = "1", the breast alarm.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceive.class.getName(), fired.getComponent().getClassName());
        assertEquals("1", fired.getStringExtra("which"));
    }

    @Test
    public void everyAreaOpensItsScreen() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        // areas and screens are parallel arrays, so each click must start the screen at the same
        // index.
        int[] areas = {R.id.ui_breast_view_group, R.id.ui_bottle_view_group, R.id.ui_milk_view_group,
                R.id.ui_sleep_view_group, R.id.ui_bowel_view_group, R.id.record_layout, R.id.rank_layout, R.id.ui_babyLayout};
        Class<?>[] screens = {TimerBreast.class, TimerBottle.class, TimerMilk.class,
                TimerSleep.class, Bowel.class, Record.class, Ranking.class, BabyInput.class};
        Intent next = null;
        for (int i = 0; i < areas.length; i++) {
            m.findViewById(areas[i]).performClick();
            next = shadowOf(m).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // The profile screen is told where it came from, so its back key returns to Main.
        assertEquals("Main", next.getStringExtra("prevActivity"));
        // Main is finishing once the clicks are done.
        assertTrue(m.isFinishing());
    }

    @Test
    public void cropWithoutBitmapKeepsProfilePhoto() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        m.findViewById(R.id.ui_profile_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        // The pick answer leads Main to request a crop, which is answered below without a bitmap.
        shadowOf(m).receiveResult(pick.intent, Main.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(m).getNextStartedActivityForResult();
        shadowOf(m).receiveResult(crop.intent, Main.RESULT_OK, new Intent().putExtra("other", 1));
        // Without a "data" bitmap, no main_baby.png is written.
        assertFalse(new File(m.getCacheDir(), "main_baby.png").exists());
    }

    @Test
    public void dayCountTakesBirthDayAsDayOne() {
        // A birth today counts as day one, shown as +1.
        profile(0);
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("+1", text(m, R.id.ui_profile_day_tf));

        // The month is stored 0-based and shown 1-based.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("babyBirth", "2020:0:31").commit();
        m = Robolectric.buildActivity(Main.class).setup().get();
        // Month 0 is shown as 1, in the label's own spacing.
        assertEquals("2020년 1 월31일", text(m, R.id.ui_profile_birth_tf));
    }
}
