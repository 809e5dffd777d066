/*
 * Shows a map centred on the device's position, searches a web places service for nearby places of
 * one type, and puts them on the map and in a list. onCreate leaves at once through a dialog if
 * GPS is off. Otherwise it gets the map, takes a first fix from getMyLocation, picks the place
 * type from the intent data, and starts the googleplaces task or shows the refresh button. The
 * task runs a nearby search, parses it with parseGoogleParse, then asks for one details record per
 * place. onPostExecute adds the markers and the list. The shared field loc is written by
 * getMyLocation and MyLocationListener on the main thread and read by the task on a background
 * thread.
 */
package kr.calnono.nurse.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import kr.calnono.nurse.R;
import kr.calnono.nurse.map.MapListAdapter;
import kr.calnono.nurse.model.GooglePlace;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.util.GeoPoint;
import kr.calnono.nurse.util.GeoTrans;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFinder extends FragmentActivity {
	/**
	 * Latest known fix, null until one arrives; the search, the distances and the camera moves all
	 * read it.
	 */
	Location loc;
	/**
	 * Replaced by each search in doInBackground, then read by onPostExecute and handed to the list
	 * adapter.
	 */
	ArrayList<GooglePlace> venuesList;
	MyLocationListener listener;
	/**
	 * The place type sent as the query's types parameter; it is set only for the two intent values
	 * handled in onCreate.
	 */
	private String gPlace;
	LocationManager manager;
	GoogleMap gmap;
	final String GOOGLE_KEY = "YOUR_GOOGLE_API_KEY";

	private AdView adView;
	private LinearLayout bannerArea;
	/**
	 * Zoom level used for every camera move to the current location.
	 */
	private static final int NMAP_ZOOMLEVEL_DEFAULT = 13;
	private ProgressBar bar;
	private ImageView refreshBtn;
	private LinearLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finder);
		setAdMob();
		setUI();
		// With GPS off, the dialog's only button closes the activity, so the map, location and
		// search are never set up.
		if (getGpsState() == false) {
			new AlertDialog.Builder(MapFinder.this,
					AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(R.string.txt_checkGps)
					.setPositiveButton(R.string.exitYes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).show();
		} else {
			// gmap is assigned only in this branch; addMarker, the list click handler and
			// onPostExecute all draw on it.
			gmap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Location is requested only with a network up; loc can still be null here, and then
			// no marker or camera move happens.
			if (checkNetworkState()) {
				getMyLocation();
				if (loc != null) {
					LatLng startingPoint = new LatLng(loc.getLatitude(),
							loc.getLongitude());
					addMarker(loc.getLatitude(), loc.getLongitude());
					gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPoint,
							NMAP_ZOOMLEVEL_DEFAULT));
				}
			}

			Intent intent = getIntent();

			// The intent data "hospital" maps to the type "hospital" and "drugstore" to
			// "pharmacy"; any other value leaves gPlace as it was.
			if (intent.getDataString().equals("hospital")) {
				gPlace = "hospital";
			} else if (intent.getDataString().equals("drugstore")) {
				gPlace = "pharmacy";
			}
			Trace.log("transmitted place = " + gPlace);
			// Without a known location the refresh button searches once a GPS fix has come.
			if (checkNetworkState() && loc != null) {
				new googleplaces().execute();
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Creates the LocationManager on first use; getMyLocation and stopMyLocation use the same
	 * instance.
	 */
	private boolean getGpsState() {
		if (manager == null) {
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * An existing AdView is detached and dropped before a new one is made, so the banner area
	 * holds one ad view.
	 */
	private void setAdMob() {
		bannerArea = (LinearLayout) findViewById(R.id.bannerArea);
		if (adView != null) {
			adView.setOnAdFailedListener(null);
			bannerArea.removeView(adView);
			adView = null;
		}

		adView = new AdView(this);
		adView.setClientId("YOUR_ADAM_CLIENT_ID");
		adView.setRequestInterval(20);
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		bannerArea.addView(adView);
	}

	private void setUI() {
		refreshLayout = (LinearLayout) findViewById(R.id.layout_refresh);
		bar = (ProgressBar) findViewById(R.id.progress_bar);
		refreshBtn = (ImageView) findViewById(R.id.btn_refresh);
		// Each tap asks for location again, and only with a fix adds a marker, recentres and
		// searches again; nothing clears the map, so markers from earlier taps stay.
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyLocation();
				if (loc != null) {
					LatLng startingPoint = new LatLng(loc.getLatitude(),
							loc.getLongitude());
					addMarker(loc.getLatitude(), loc.getLongitude());
					gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							startingPoint, NMAP_ZOOMLEVEL_DEFAULT));
					new googleplaces().execute();
				}

			}

		});
	}

	private void getMyLocation() {
		if (manager == null) {
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// 1000 * 10 = 10000 ms; with minDistance 0, GPS updates are limited by time only, not by
		// movement.
		long minTime = 1000 * 10;
		float minDistance = 0;
		stopMyLocation();
		listener = new MyLocationListener();

		String locationProvider = LocationManager.NETWORK_PROVIDER;
		Trace.log("====== Request For My Location ======");
		// Seeds loc at once from the network provider's last fix. GPS updates then replace it
		// through the listener. Without a network fix loc keeps what it had.
		Location last = manager.getLastKnownLocation(locationProvider);
		if (last != null) {
			loc = last;
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
			Trace.log("Current Location:" + latitude + "," + longitude);
		}

		// Each call replaces the earlier listener, so only one gets updates.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime,
				minDistance, listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the ad view; the null check keeps a second call harmless.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// GPS updates stop while paused; only a later getMyLocation call, by a refresh tap or a
		// new onCreate, registers a listener again.
		stopMyLocation();

	}

	// true if mobile, wifi or 4G/LTE is connected
	private boolean checkNetworkState() {
		// Called from the UI thread and from doInBackground. It returns true if any of mobile,
		// wifi or WiMAX is connected, and null-checks each NetworkInfo. Example: no mobile info
		// and wifi connected goes to the else branch and gives true.
		ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileConnect = cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiConnect = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo nf_4g_connect = cn.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		boolean blte_4g = false;
		if (nf_4g_connect != null)
			blte_4g = nf_4g_connect.isConnected();

		boolean temp;
		if (mobileConnect != null) {
			temp = mobileConnect.isConnected()
					|| (wifiConnect != null && wifiConnect.isConnected()) || blte_4g;
		} else {
			temp = (wifiConnect != null && wifiConnect.isConnected()) || blte_4g;
		}
		return temp;
	}

	private void stopMyLocation() {
		if (manager != null && listener != null) {
			manager.removeUpdates(listener);
		}
	}

	/**
	 * Does a blocking HTTP GET and returns the body as trimmed text; it is called only from
	 * doInBackground. Any exception is printed and leaves replyString empty, so callers get "" on
	 * failure and must handle it.
	 */
	public static String makeCall(String url) {

		// string buffers the url
		StringBuffer buffer_string = new StringBuffer(url);
		String replyString = "";

		// instanciate an HttpClient
		HttpClient httpclient = new DefaultHttpClient();
		// instanciate an HttpGet
		HttpGet httpget = new HttpGet(buffer_string.toString());

		try {
			// get the responce of the httpclient execution of the url
			HttpResponse response = httpclient.execute(httpget);
			InputStream is = response.getEntity().getContent();

			// buffer input stream the result
			BufferedInputStream bis = new BufferedInputStream(is);
			// Starts with a capacity of 20 bytes and grows as bytes are appended.
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			// read() gives one byte per call and -1 at the end of the stream.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			// the result as a string is ready for parsing
			replyString = new String(baf.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the response stream and the connection, also after a failed read.
			httpclient.getConnectionManager().shutdown();
		}

		// trim the whitespaces
		System.out.println(replyString);
		return replyString.trim();
	}

	/**
	 * Callers pass latitude as x and longitude as y. The info window opens at once, so the title
	 * shows without a tap.
	 */
	private void addMarker(double x, double y) {
		LatLng loc = new LatLng(x, y);
		MarkerOptions mo = new MarkerOptions()
				.position(loc)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_pin_current))
				.title("Your Current Location");
		Marker marker = gmap.addMarker(mo);
		marker.showInfoWindow();
	}

	/**
	 * Builds one GooglePlace per element of "results". Elements without "name" are still added,
	 * with no fields set. Any exception, such as unparsable text (the "" that makeCall returns on
	 * failure) or a missing lat/lng, drops everything parsed so far and gives an empty list, never
	 * null.
	 */
	private ArrayList<GooglePlace> parseGoogleParse(final String response) {
		ArrayList<GooglePlace> temp = new ArrayList<GooglePlace>();
		// One fix for all distances; the listener may replace loc meanwhile.
		Location at = loc;
		try {
			// make an jsonObject in order to parse the response
			JSONObject jsonObject = new JSONObject(response);
			// A response without "results" gives an empty list.
			if (jsonObject.has("results")) {
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				Trace.log("get REsults = = ==  = = = = =" + jsonArray.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					GooglePlace poi = new GooglePlace();
					if (jsonArray.getJSONObject(i).has("name")) {
						poi.setName(jsonArray.getJSONObject(i)
								.optString("name"));
						// A missing rating becomes a single space.
						poi.setRating(jsonArray.getJSONObject(i).optString(
								"rating", " "));
						if ((jsonArray.getJSONObject(i).has("geometry"))
								&& (jsonArray.getJSONObject(i)
										.getJSONObject("geometry")
										.has("location"))) {
							poi.setLat(jsonArray.getJSONObject(i)
									.getJSONObject("geometry")
									.getJSONObject("location").getDouble("lat"));
							poi.setLng(jsonArray.getJSONObject(i)
									.getJSONObject("geometry")
									.getJSONObject("location").getDouble("lng"));
							// Distance is measured from the loc field as parsing began, so loc must
							// already hold a location when parsing runs.
							double result = GeoTrans.getDistancebyGeo(
									new GeoPoint(at.getLatitude(), at
											.getLongitude()),
									new GeoPoint(poi.getLat(), poi.getLng()));
							// Rounds to two decimals; example: 1.23456 becomes 123.456, rounds to
							// 123, giving 1.23.
							result = Math.round(result * 100) / 100.0;
							poi.setDistance(result);
						}

						// Without opening_hours the state is "Not Known". With opening_hours but
						// no open_now, openNow is left unset. open_now is compared as text, so
						// only "true" gives "YES".
						if (jsonArray.getJSONObject(i).has("opening_hours")) {
							if (jsonArray.getJSONObject(i)
									.getJSONObject("opening_hours")
									.has("open_now")) {
								if (jsonArray.getJSONObject(i)
										.getJSONObject("opening_hours")
										.getString("open_now").equals("true")) {
									poi.setOpenNow("YES");
								} else {
									poi.setOpenNow("NO");
								}
							}
						} else {
							poi.setOpenNow("Not Known");
						}

						if (jsonArray.getJSONObject(i).has("vicinity")) {
							poi.setVicinity(jsonArray.getJSONObject(i)
									.getString("vicinity"));
						}

						// The reference is the key for the per-place details request in
						// doInBackground.
						if (jsonArray.getJSONObject(i).has("reference")) {
							poi.setRefer(jsonArray.getJSONObject(i).getString(
									"reference"));
						}

					}
					temp.add(poi);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp = new ArrayList<GooglePlace>();
		}
		return temp;
	}

	/**
	 * Depends on the row view's tag holding its GooglePlace and on that place's marker, set in
	 * onPostExecute, being present.
	 */
	private class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(
				AdapterView<?> parent, 
				View view, 
				int position, 
				long id
				)
		{
			Trace.log("ListView Item Click -- " + position + "번째 항목 입니다.");

			GooglePlace g = (GooglePlace) view.getTag();
			LatLng selectedPoint = new LatLng(g.getLat(), g.getLng());

			gmap.animateCamera(CameraUpdateFactory.newLatLng(selectedPoint));

			Marker pMarker = g.getMarker();
			pMarker.showInfoWindow();
		}
	}

	// these functions are for googleplaces works
	// google place api 를 통해 네트워크 작업을 실시스키기에 asyntask로 구현하였습니다.
	public class googleplaces extends AsyncTask<String, Void, String> {

		/**
		 * Raw nearby-search response, left null when the network check in doInBackground fails.
		 */
		String temp;
		/**
		 * Last details response, left null when no place was found.
		 */
		String detailRst;

		@Override
		protected String doInBackground(String... params) {

			// When the check fails, nothing is fetched and venuesList keeps its old value.
			if (checkNetworkState()) {
				// One fix for the request; the listener may replace loc meanwhile.
				Location at = loc;
				// Radius 3000 is in metres, per the Places API; the type comes from gPlace.
				temp = makeCall(Model.placesUrl() + "nearbysearch/json?"
						+ "location="
						+ at.getLatitude()
						+ ","
						+ at.getLongitude()
						+ "&radius=" + 3000 + "&types=" + gPlace + "&sensor=true"
						+ "&key=" + GOOGLE_KEY);
				Trace.log("gmap place result temp = = " + temp);

				venuesList = parseGoogleParse(temp);

				if (venuesList != null) {
					// Sends one details request per place, one after another. Example: 20 results
					// means 21 requests in all, counting the nearby search.
					for (int i = 0; i < venuesList.size(); i++) {
						GooglePlace g = venuesList.get(i);
						String ref = g.getRefer();
						detailRst = makeCall(Model.placesUrl() + "details/json?"
								+ "reference="
								+ ref
								+ "&sensor=true"
								+ "&key="
								+ GOOGLE_KEY);
						// A details reply without result or formatted_phone_number, or an empty
						// reply, throws JSONException. That place keeps no phone number, and the
						// loop goes on to the next one.
						try {
							JSONObject jsonObject = new JSONObject(detailRst);
							String tel = jsonObject.getJSONObject("result")
									.getString("formatted_phone_number");
							g.setTel(tel);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// The return value is not used; results reach onPostExecute through the fields.
			return "";
		}

		@Override
		protected void onPreExecute() {
			// doInBackground checks the network again, since it can change between these calls.
			if (checkNetworkState()) {
				refreshLayout.setVisibility(View.GONE);
				bar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// temp is set only when the network check in doInBackground passed. detailRst is set
			// only when at least one place was found, so the list is built only in that case;
			// otherwise the refresh button comes back.
			bar.setVisibility(View.INVISIBLE);
			if (temp != null) {
				for (int i = 0; i < venuesList.size(); i++) {
					GooglePlace p = venuesList.get(i);
					double lat = p.getLat();
					double lng = p.getLng();
					LatLng loc = new LatLng(lat, lng);
					MarkerOptions mo = new MarkerOptions()
							.position(loc)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.map_pin_other))
							.title(p.getName());
					Marker marker = gmap.addMarker(mo);
					// Keeps the marker on the place, so a list click can open its info window.
					p.setMarker(marker);
				}

				if (detailRst != null) {
					ListView lv = (ListView) findViewById(R.id.map_listview);
					MapListAdapter m_adapter = new MapListAdapter(
							getApplicationContext(), R.layout.map_row,
							venuesList);

					lv.setAdapter(m_adapter);
					lv.setOnItemClickListener(new ListViewItemClickListener());
				}
			}
			if (detailRst == null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	// MyLocationListener
	// 사용자의 위치 기반 listener
	private class MyLocationListener implements LocationListener {
		/**
		 * Runs on the main thread, because updates were requested from it. It only stores the fix
		 * for the next search or refresh, and moves neither the camera nor the marker.
		 */
		@Override
		public void onLocationChanged(Location location) {
			loc = location;
			Trace.log("onLocationChanged() has been called.");

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			Trace.log("On Location Changed : Current Location:" + latitude
					+ "," + longitude);
		}

		/**
		 * Provider and status changes are ignored; only new fixes matter.
		 */
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

}
