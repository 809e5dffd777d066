package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSystem;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;
import kr.calnono.nurse.model.Model;

/**
 * J7: sleep timer with the lullaby, saved into Main's record; leave resumes it, cancel drops it.
 * The app reads System.currentTimeMillis, so its package follows the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.calnono.nurse")
public class TimerSleepTest {

    private ActivityController<Main> main;

    @Before
    public void setUp() {
        new NursingListDAO(RuntimeEnvironment.getApplication()).close(); // fresh DB per test
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Model.getInstence().sleepDataInit();
        main = Robolectric.buildActivity(Main.class).setup();
    }

    /** Taps the sleep box on Main and opens the screen it starts; Main stops meanwhile. */
    private TimerSleep open() {
        main.get().findViewById(R.id.ui_sleep_view_group).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        return Robolectric.buildActivity(TimerSleep.class, next).setup().get();
    }

    private static void idle(int sec) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sec));
    }

    private static State lullaby() throws Exception {
        Field mp = TimerSleep.class.getDeclaredField("mp");
        mp.setAccessible(true);
        return shadowOf((MediaPlayer) mp.get(null)).getState();
    }

    private static Cursor sleepRows() {
        return new NursingListDAO(RuntimeEnvironment.getApplication())
                .selectNoteList(3, new SimpleDateFormat("MM.dd").format(ShadowSystem.currentTimeMillis()));
    }

    @Test
    public void lullabyPlaysAndSaveRecordsSleep() throws Exception {
        TimerSleep sleep = open();
        ImageButton play = sleep.findViewById(R.id.ui_play_img_btn);
        play.performClick();
        assertEquals(State.STARTED, lullaby());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(State.PAUSED, lullaby());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();

        idle(5);
        assertEquals("\n passing for [00:05]",
                ((TextView) sleep.findViewById(R.id.timer_tv)).getText().toString());
        sleep.findViewById(R.id.ui_save_btn).performClick();
        assertEquals(State.STOPPED, lullaby());
        assertTrue(sleep.isFinishing());

        main.restart().resume();
        Cursor c = sleepRows();
        assertTrue(c.moveToFirst());
        assertEquals(5, c.getInt(c.getColumnIndex("ingTime")));
        c.close();
        assertFalse(Model.getInstence().getIsSleepSave());
    }

    @Test
    public void leaveResumesFromStartTimeAndCancelDropsSession() {
        TimerSleep sleep = open();
        idle(3);
        sleep.findViewById(R.id.ui_main_btn).performClick();
        main.restart().resume();
        assertEquals(sleep.getString(R.string.sleepIng),
                ((TextView) main.get().findViewById(R.id.ui_state_action_tf)).getText().toString());

        // Back 10 s later, the time away counts from the stored start.
        idle(10);
        TimerSleep again = open();
        assertEquals("\n passing for [00:13]",
                ((TextView) again.findViewById(R.id.timer_tv)).getText().toString());
        again.findViewById(R.id.ui_cancel_btn).performClick();
        main.restart().resume();
        Cursor c = sleepRows();
        assertFalse(c.moveToFirst());
        c.close();
        assertFalse(Model.getInstence().getIsSleepUse());
    }
}
