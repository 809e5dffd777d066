/*
 * Opens MapFinder and NMapFinder with "hospital" or "drugstore" as the intent data and checks the
 * lists their background searches put on screen, reading each row as name, phone and distance.
 * setUp starts StubServers and sets a last known network location before any screen opens. Tests
 * then move the phone with new fixes and press refresh, which must search again from the new
 * point. MapFinder keeps only places within 3 km, while NMapFinder also lists farther ones,
 * nearest first.
 */
package kr.calnono.nurse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static kr.calnono.nurse.activity.Screens.press;
import static kr.calnono.nurse.activity.Screens.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.calnono.nurse.R;
import kr.calnono.nurse.model.GooglePlace;
import kr.calnono.nurse.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** MapFinder and NMapFinder, against the stand-in search servers. */
@RunWith(RobolectricTestRunner.class)
public class FinderTest {
	private LocationManager lm;

	@Before
	public void setUp() throws Exception {
		StubServers.start();
		lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The network fix is read when a screen opens, so each test starts from the same point
		// unless it replaces that fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 37.5665, 126.9780));
	}

	private static Location at(String provider, double lat, double lng) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	/**
	 * The data Uri's text names the kind of place to search for.
	 */
	private static <T extends Activity> T open(Class<T> c, String data) {
		return Robolectric.buildActivity(c, new Intent().setData(Uri.parse(data))).setup().get();
	}

	/** Waits for the search task to put a new adapter (not old) on the list. */
	private static ListView list(Activity a, ListAdapter old) throws InterruptedException {
		ListView lv = a.findViewById(R.id.map_listview);
		// Polls at most 200 times at 25 ms intervals, about five seconds, idling the main looper
		// so the adapter posted by the task lands; on timeout it returns anyway and the assertions
		// fail.
		for (int i = 0; i < 200 && lv.getAdapter() == old; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return lv;
	}

	/** Each row as "name|phone|distance". */
	private static List<String> rows(ListView lv) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row for each index.
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(text(row, R.id.h_name) + "|" + text(row, R.id.h_tel) + "|" + text(row, R.id.h_distance));
		}
		return rows;
	}

	@Test
	public void mapFinderListsHospitalsWithin3kmWithMarkersAndDials() throws Exception {
		MapFinder a = open(MapFinder.class, "hospital");
		ListView lv = list(a, null);
		// The second place has no phone, so its phone field is empty and its call icon is checked
		// as hidden below.
		assertEquals(Arrays.asList("시청내과의원|02-1234-1001|0.07", "광화문소아과의원||0.64",
				"을지로중앙병원|02-1234-1002|1.15", "서대문연합병원|02-1234-1004|1.6", "남산한빛병원|02-1234-1005|2.45"), rows(lv));
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			GooglePlace p = (GooglePlace) lv.getAdapter().getItem(i);
			assertEquals(p.getName(), p.getMarker().getTitle());
			assertEquals(p.getLat(), p.getMarker().getPosition().latitude, 1e-9);
		}
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_call).getVisibility());
		View row = lv.getAdapter().getView(2, null, lv);
		row.findViewById(R.id.iv_call).performClick();
		// The dial intent is read from the application's shadow, not the activity's.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-1234-1002", dial.getDataString());
		// a tap on a row opens its marker
		lv.performItemClick(row, 2, 2);
		assertTrue(((GooglePlace) lv.getAdapter().getItem(2)).getMarker().isInfoWindowShown());

		// refresh searches again from where the phone is now
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(LocationManager.NETWORK_PROVIDER, 37.5005, 127.0305));
		a.findViewById(R.id.btn_refresh).performClick();
		// The refresh search runs from the new fix, so the old adapter is passed to list() to wait
		// for its replacement.
		assertEquals(Arrays.asList("강남제일병원|02-1234-1006|0.07"), rows(list(a, lv.getAdapter())));
		// After refresh, exactly one location listener is registered.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void mapFinderWithoutANetworkFixSearchesOnRefreshAfterAGpsFix() throws Exception {
		// With no network fix, no search starts and the refresh layout is visible from the start.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		MapFinder a = open(MapFinder.class, "hospital");
		View refresh = a.findViewById(R.id.layout_refresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());

		// a fix in Busan: no place within 3 km, so the spinner stops and refresh comes back
		shadowOf(lm).simulateLocation(at(LocationManager.GPS_PROVIDER, 35.1796, 129.0756));
		// Idling delivers the simulated GPS fix to the screen's listener before refresh is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_refresh).performClick();
		assertEquals(View.GONE, refresh.getVisibility());
		View bar = a.findViewById(R.id.progress_bar);
		// Waits the same five seconds for the spinner to stop showing.
		for (int i = 0; i < 200 && bar.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, refresh.getVisibility());
	}

	@Test
	public void mapFinderListsPharmaciesForDrugstore() throws Exception {
		assertEquals(Arrays.asList("시청약국|02-1234-2001|0.08", "종로건강약국||0.59", "명동온누리약국|02-1234-2002|0.7"),
				rows(list(open(MapFinder.class, "drugstore"), null)));
	}

	@Test
	public void nMapFinderListsNaverResultsNearestFirst() throws Exception {
		NMapFinder a = open(NMapFinder.class, "hospital");
		ListView lv = list(a, null);
		// Unlike MapFinder, this list keeps results beyond 3 km, at 6.11 and 8.7 km.
		assertEquals(Arrays.asList("시청내과의원|02-1234-1001|0.07", "광화문소아과의원||0.64", "을지로중앙병원|02-1234-1002|1.15",
				"서대문연합병원|02-1234-1004|1.6", "남산한빛병원|02-1234-1005|2.45", "마포여성병원|02-1234-1007|6.11",
				"강남제일병원|02-1234-1006|8.7"), rows(lv));
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_call).getVisibility());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.iv_call).performClick();
		assertEquals("tel:02-1234-1001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// the GPS moves the phone; refresh searches again from there
		shadowOf(lm).simulateLocation(at(LocationManager.GPS_PROVIDER, 37.5130, 127.1000));
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_refresh).performClick();
		// From the GPS point the same hospital is 6.34 km away and now comes first.
		assertEquals("강남제일병원|02-1234-1006|6.34", rows(list(a, lv.getAdapter())).get(0));

		assertEquals("시청약국|02-1234-2001|0.08", rows(list(open(NMapFinder.class, "drugstore"), null)).get(0));
	}

	@Test
	public void findersWithGpsOffShowTheNoticeWhoseButtonCloses() {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS turned off, both screens show the txt_checkGps notice and finish when its
		// positive button is pressed.
		for (Class<? extends Activity> c : Arrays.asList(MapFinder.class, NMapFinder.class)) {
			Activity a = open(c, "hospital");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.txt_checkGps), shadowOf(d).getMessage().toString());
			press(d, DialogInterface.BUTTON_POSITIVE);
			assertTrue(a.isFinishing());
		}
	}
}
