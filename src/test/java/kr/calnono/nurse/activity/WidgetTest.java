/*
 * Exercises the home-screen widget. A placed widget gets the update broadcast, and the
 * UpdateWidgetService that broadcast starts fills its views. update() places a widget, sends the
 * broadcast, runs the service and returns the views the shadow AppWidgetManager holds. Later tests
 * click those views and check the started activity, or the GPS check that the hospital button
 * opens. Other tests count the main looper's queued messages to check that the service posts its
 * per-second clock pass once, or not at all once destroyed.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.freshDb;
import static kr.calnono.nurse.activity.Screens.seconds;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kr.calnono.nurse.R;
import kr.calnono.nurse.database.NursingListDAO;

/** A placed widget, the update broadcast the screens send, the service filling it, the hospital button's GPS check. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private NursingListDAO dao;
    /**
     * The widget update() placed, read again later to get its refreshed views.
     */
    private int widgetId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        freshDb();
        dao = new NursingListDAO(app);
    }

    /** Places a widget, sends the screens' update broadcast and runs the service it starts. */
    private View update() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        // Views are rebuilt from each RemoteViews update, so content a partial update would drop
        // is caught.
        shadowOf(mgr).setAlwaysRecreateViewsDuringUpdate(true); // a launcher redraws from the views it gets
        widgetId = shadowOf(mgr).createWidget(AppWidget.class, R.layout.widget_layout);
        // Drains the service starts that placing the widget caused, so the next started service
        // seen comes from the broadcast.
        while (shadowOf(app).getNextStartedService() != null) { } // the placement's own start

        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidget.class);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mgr.getAppWidgetIds(new ComponentName(app, AppWidget.class)));
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), svc.getComponent().getClassName());
        // Runs the service with the intent it was started with, so it fills the placed widgets.
        Robolectric.buildService(UpdateWidgetService.class, svc).create().startCommand(0, 1);
        return shadowOf(mgr).getViewFor(widgetId);
    }

    /** Clicks a widget view and returns the activity it starts. */
    private Intent click(View w, int id) {
        w.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity a click started, or null if it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void updateShowsTodayAndOpensScreens() throws Exception {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 5);
        long t = at.getTimeInMillis();
        String today = new SimpleDateFormat("MM.dd").format(System.currentTimeMillis());
        dao.insertNursing(today, t, t + 195000, 0, "", 0, 0, 0, 0, 195, 65, 130);
        dao.insertNursing(today, t, t, 1, "", 120, 0, 0, 0, 0, 0, 0);
        dao.insertNursing(today, t - 60000, t, 1, "", 40, 0, 0, 0, 0, 0, 0);
        dao.insertNursing(today, t, t, 4, "", 0, 0, 0, 0, 0, 3, 1);
        dao.insertNursing(today, t, t, 4, "", 0, 0, 0, 0, 0, 2, 0);
        dao.insertNursing(today, t, t, 2, "", 0, 0, 0, 0, 120, 30, 90);
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.DATE, -10);
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("babyName", "하늘")
                .putString("babyBirth", birth.get(Calendar.YEAR) + ":" + birth.get(Calendar.MONTH) + ":" + birth.get(Calendar.DATE)).commit();
        app.getSharedPreferences("babyRankPref", Context.MODE_PRIVATE).edit().putString("height", "상위 10%").commit();
        // A 4x4 PNG in the cache stands as the baby photo. The photo is then checked by its width
        // of 4.
        try (FileOutputStream out = new FileOutputStream(app.getCacheDir() + "/main_baby.png")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A second widget is placed so the clock check can show one queued pass serving both.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget.class, R.layout.widget_layout); // a second widget
        View w = update();

        assertTrue(text(w, R.id.tv_time_apm).matches("오전|오후"));
        assertTrue(text(w, R.id.tv_time).matches("\\d\\d:\\d\\d"));
        Calendar now = Calendar.getInstance();
        assertEquals(app.getResources().getStringArray(R.array.dayOfWeekEng)[now.get(Calendar.DAY_OF_WEEK) - 1]
                + " " + now.get(Calendar.DATE), text(w, R.id.tv_date));
        assertEquals(4, ((BitmapDrawable) ((ImageView) w.findViewById(R.id.iv_baby)).getDrawable()).getBitmap().getWidth());
        assertNotNull(((ImageView) w.findViewById(R.id.iv_baby_circle)).getDrawable());
        assertEquals("하늘", text(w, R.id.tv_baby_name));
        assertEquals("11", text(w, R.id.tv_baby_days));
        assertEquals(app.getString(R.string.heightDesc2) + "상위 10%", text(w, R.id.tv_baby_state));
        assertFigures(w);

        assertEquals(Main.class.getName(), click(w, R.id.widget_box).getComponent().getClassName());
        assertEquals(BabyInput.class.getName(), click(w, R.id.iv_baby).getComponent().getClassName());
        // With GPS on, the hospital button's check shows its progress and opens the search after a second.
        WidgetDialog dialog = hospitalCheck(w);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_dialog_progress).getVisibility());
        // The search is not started until a second after the check opens.
        assertNull(shadowOf(app).getNextStartedActivity());
        seconds(1);
        Intent hospital = shadowOf(app).getNextStartedActivity();
        assertEquals(NMapFinder.class.getName(), hospital.getComponent().getClassName());
        assertEquals("hospital", hospital.getDataString());
        assertTrue(dialog.isFinishing());
        Intent drugstore = click(w, R.id.iv_drugstore);
        assertEquals(NMapFinder.class.getName(), drugstore.getComponent().getClassName());
        assertEquals("drugstore", drugstore.getDataString());

        // The clock ticks every second without wiping the figures, one queued pass for both widgets.
        int queued = queued();
        seconds(2);
        assertEquals(queued, queued());
        w = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
        assertFigures(w);
    }

    @Test
    public void restartedServiceKeepsOneClockPassAndStoppedNone() {
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidget.class, R.layout.widget_layout);
        int none = queued();
        ServiceController<UpdateWidgetService> svc = Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1);
        assertEquals(none + 1, queued());
        svc.startCommand(0, 2);
        assertEquals(none + 1, queued());
        svc.destroy();
        assertEquals(none, queued());
    }

    @Test
    public void averageFeedingTermSumsTodaysIntervals() {
        String today = new SimpleDateFormat("MM.dd").format(System.currentTimeMillis());
        long t = System.currentTimeMillis() - 6 * 3600000L;
        dao.insertNursing(today, t, t, 0, "", 0, 0, 0, 0, 0, 0, 0);
        dao.insertNursing(today, t + 3 * 3600000L, t, 1, "", 100, 0, 0, 0, 0, 0, 0);
        dao.insertNursing(today, t + 5 * 3600000L, t, 0, "", 0, 0, 0, 0, 0, 0, 0);
        UpdateWidgetService svc = Robolectric.buildService(UpdateWidgetService.class).create().startCommand(0, 1).get();
        // 3 h + 2 h over the two days looked at
        assertEquals(5 * 3600000L, svc.getAverageFeedingTerm(2));
    }

    private static int queued() {
        // Number of messages waiting on the main looper's paused queue.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    /** Fires the widget's hospital button and builds the GPS check it starts. */
    private WidgetDialog hospitalCheck(View w) {
        Intent check = click(w, R.id.iv_hospital);
        assertEquals(WidgetDialog.class.getName(), check.getComponent().getClassName());
        return Robolectric.buildActivity(WidgetDialog.class, check).setup().get();
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void hospitalWithGpsOffInformsAndOkRefreshesWidgets() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WidgetDialog dialog = hospitalCheck(update());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_dialog_i).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_dialog_progress).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent update = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(AppWidget.class.getName(), update.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        seconds(1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Figures set by the rows of updateShowsTodayAndOpensScreens, checked before and after the
     * clock ticks.
     */
    private static void assertFigures(View w) {
        assertEquals("오전 09:05", text(w, R.id.tv_br_time));
        assertEquals("1'5\"", text(w, R.id.tv_br_left));
        assertEquals("2'10\"", text(w, R.id.tv_br_right));
        assertEquals("오전 09:05", text(w, R.id.tv_bot_time));
        assertEquals("160", text(w, R.id.tv_bot_volume));
        assertEquals("오전 09:05", text(w, R.id.tv_bow_time));
        assertEquals("5", text(w, R.id.tv_bow_drop));
        assertEquals("1", text(w, R.id.tv_bow_dung));
        assertEquals("오전 09:05", text(w, R.id.tv_milk_time));
        assertEquals("0'30\"", text(w, R.id.tv_milk_left));
        assertEquals("1'30\"", text(w, R.id.tv_milk_right));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void withoutPhotoNameOrRankingShowsDefaultsAndUsLocaleOpensMapFinder() {
        View w = update();

        assertNull(((ImageView) w.findViewById(R.id.iv_baby_circle)).getDrawable());
        assertEquals(app.getString(R.string.noBabyName), text(w, R.id.tv_baby_name));
        assertEquals("0", text(w, R.id.tv_baby_days));
        assertEquals(app.getString(R.string.ranking_not_confirmed), text(w, R.id.tv_baby_state));
        assertEquals(app.getString(R.string.noRecord), text(w, R.id.tv_br_time));
        assertEquals("0", text(w, R.id.tv_bot_volume));

        Intent hospital = click(w, R.id.iv_hospital);
        assertEquals(MapFinder.class.getName(), hospital.getComponent().getClassName());
        assertEquals("hospital", hospital.getDataString());
        assertEquals(MapFinder.class.getName(), click(w, R.id.iv_drugstore).getComponent().getClassName());
    }
}
