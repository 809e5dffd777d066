package kr.calnono.nurse.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.calnono.nurse.R;
import kr.calnono.nurse.map.NMapListAdapter;
import kr.calnono.nurse.model.Model;
import kr.calnono.nurse.model.NMapModel;
import kr.calnono.nurse.util.GeoPoint;
import kr.calnono.nurse.util.GeoTrans;
import kr.calnono.nurse.util.Trace;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hospitals or drugstores (data "hospital"/"drugstore", hospital when missing) found through the
 * Naver local search, listed nearest first. Opened by the widget for Korean locales and by
 * WidgetDialog. Uses MapFinder's layout; its map area stays plain.
 */
public class NMapFinder extends FragmentActivity {
	Location loc;
	MyLocationListener listener;
	LocationManager manager;
	private String query;
	private static final int DISPLAY = 10;

	private ProgressBar bar;
	private LinearLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finder);
		setUI();
		// With GPS off nothing is searched; confirming the dialog closes the activity.
		if (getGpsState() == false) {
			new AlertDialog.Builder(NMapFinder.this,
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
			// 검색어: drugstore 는 약국, 그 밖에는 병원
			query = "drugstore".equals(getIntent().getDataString()) ? "약국" : "병원";
			Trace.log("transmitted query = " + query);
			if (checkNetworkState()) {
				search();
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean getGpsState() {
		if (manager == null) {
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private void setUI() {
		refreshLayout = (LinearLayout) findViewById(R.id.layout_refresh);
		bar = (ProgressBar) findViewById(R.id.progress_bar);
		ImageView refreshBtn = (ImageView) findViewById(R.id.btn_refresh);
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search();
			}

		});
	}

	/**
	 * Searches from the current location; without a known location it only shows the refresh
	 * button.
	 */
	private void search() {
		getMyLocation();
		if (loc != null) {
			new naversearch().execute();
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	private void getMyLocation() {
		if (manager == null) {
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// As MapFinder: the network provider's last fix to start with; GPS updates every 10
		// seconds then replace it.
		if (loc == null) {
			loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		stopMyLocation();
		listener = new MyLocationListener();
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 10, 0, listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopMyLocation();
	}

	private void stopMyLocation() {
		if (manager != null && listener != null) {
			manager.removeUpdates(listener);
		}
	}

	// true if any network is connected
	private boolean checkNetworkState() {
		ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cn.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	// 네이버 지역 검색은 네트워크 작업이라 asynctask 로 구현
	public class naversearch extends AsyncTask<String, Void, ArrayList<NMapModel>> {

		@Override
		protected void onPreExecute() {
			refreshLayout.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<NMapModel> doInBackground(String... params) {
			ArrayList<NMapModel> list = new ArrayList<NMapModel>();
			// Any failure is logged and leaves the list as far as it got.
			try {
				HttpGet httpget = new HttpGet(Model.nsearchUrl() + "v1/search/local.json?query="
						+ URLEncoder.encode(query, "UTF-8") + "&display=" + DISPLAY);
				httpget.addHeader("X-Naver-Client-Secret", Model.NSEARCH_API_KEY);
				String reply = EntityUtils.toString(new DefaultHttpClient().execute(httpget)
						.getEntity(), "UTF-8");
				Trace.log("naver search result = " + reply);
				JSONArray items = new JSONObject(reply).getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					NMapModel n = new NMapModel();
					n.setTitle(item.optString("title"));
					n.setAddress(item.optString("address"));
					// An empty telephone stays null, so the row hides its call button.
					String tel = item.optString("telephone");
					n.setTelephone(tel.length() > 0 ? tel : null);
					// mapx is the longitude and mapy the latitude, in degrees x 10^7.
					double result = GeoTrans.getDistancebyGeo(
							new GeoPoint(loc.getLatitude(), loc.getLongitude()),
							new GeoPoint(item.getDouble("mapy") / 1e7, item.getDouble("mapx") / 1e7));
					// Rounded to two decimals as in MapFinder.
					n.setDistance(Math.round(result * 100) / 100.0);
					list.add(n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 가까운 순서
			Collections.sort(list, new Comparator<NMapModel>() {
				@Override
				public int compare(NMapModel a, NMapModel b) {
					return Double.compare(a.getDistance(), b.getDistance());
				}
			});
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<NMapModel> list) {
			bar.setVisibility(View.INVISIBLE);
			ListView lv = (ListView) findViewById(R.id.map_listview);
			lv.setAdapter(new NMapListAdapter(getApplicationContext(), R.layout.map_row, list));
		}
	}

	// 사용자의 위치 기반 listener
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// The refresh button searches from this location.
			loc = location;
		}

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
