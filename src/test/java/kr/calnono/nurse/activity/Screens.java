package kr.calnono.nurse.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.calnono.nurse.database.NursingListDAO;

/** Steps the screen tests share: a fresh DB, the looper clock, texts, dialog buttons, Main's boxes, rows. */
final class Screens {

    private Screens() {
    }

    /** The DB helper is a static: drop the one opened in an earlier test's data dir. */
    static void freshDb() {
        new NursingListDAO(RuntimeEnvironment.getApplication()).close();
    }

    /** Advances the main looper's clock by s seconds, running what falls due. */
    static void seconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Dialog buttons answer through the main looper. */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a box on Main and builds the screen from the intent it starts; with stopMain, Main stops first. */
    static <T extends Activity> T open(ActivityController<Main> main, int box, Class<T> screen, boolean stopMain) {
        main.get().findViewById(box).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        if (stopMain) {
            main.pause().stop();
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Back to a Main that stayed running while the screen was open. */
    static void backToMain(ActivityController<Main> main) {
        main.pause().stop().restart().start().resume();
    }

    /** The rows of one kind saved under the day key ("MM.dd") of the time now, read through the app's DAO. */
    static Cursor rows(int type, long now) {
        return new NursingListDAO(RuntimeEnvironment.getApplication())
                .selectNoteList(type, new SimpleDateFormat("MM.dd").format(now));
    }

    /** Whether the screen's handler field of that name still has a tick (message 0) queued. */
    static boolean ticking(Activity screen, String handler) throws Exception {
        Field f = screen.getClass().getDeclaredField(handler);
        f.setAccessible(true);
        return ((Handler) f.get(screen)).hasMessages(0);
    }
}
