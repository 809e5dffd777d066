/*
 * Fires the alarm receiver through an explicit broadcast and checks what it leaves behind. fire()
 * sets isSet in all three alarm preference files, sends the "which" extra, drains the main looper
 * and reads the notification with id 7777. The tests then check its texts, its content intent and
 * which flags were cleared. The "which" values 1, 2 and 3 select the breastAlarm, bottleAlarm and
 * milkAlarm files.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.calnono.nurse.R;

/** A fired alarm posts its notification (opening Main) and clears that alarm's isSet flag. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Marks all three alarms set, fires the given one through the manifest receiver and returns the notification posted. */
    private Notification fire(String which) {
        // Setting all three flags lets each test prove that only the fired alarm's flag drops to
        // false.
        for (String prefs : new String[] {"breastAlarm", "bottleAlarm", "milkAlarm"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean("isSet", true).commit();
        }
        app.sendBroadcast(new Intent(app, AlarmReceive.class).putExtra("which", which));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Every alarm kind posts under id 7777, so a second fire() in one test replaces the first
        // notification.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7777);
    }

    private boolean isSet(String prefs) {
        return app.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean("isSet", false);
    }

    @Test
    public void bottleAlarmPostsNotificationAndClearsItsFlag() {
        Notification n = fire("2");
        assertEquals(app.getString(R.string.boAlarm), shadowOf(n).getContentText());
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals(Main.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertFalse(isSet("bottleAlarm"));
        assertTrue(isSet("breastAlarm") && isSet("milkAlarm"));
    }

    @Test
    public void breastAndPumpAlarmsUseTheirOwnTextAndFlag() {
        assertEquals(app.getString(R.string.brAlarm), shadowOf(fire("1")).getContentText());
        assertFalse(isSet("breastAlarm"));
        assertTrue(isSet("bottleAlarm") && isSet("milkAlarm"));

        // fire() sets all three flags again, so breastAlarm, cleared above, reads true here.
        assertEquals(app.getString(R.string.miAlarm), shadowOf(fire("3")).getContentText());
        assertFalse(isSet("milkAlarm"));
        assertTrue(isSet("breastAlarm") && isSet("bottleAlarm"));
    }
}
