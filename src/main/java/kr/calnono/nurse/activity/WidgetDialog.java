/*
 * Dialog-style screen that the widget's hospital button opens under country 0. With the GPS
 * provider on, it shows a progress panel and after one second closes and opens NMapFinder with the
 * "hospital" Uri. With GPS off, it shows an info panel whose OK button broadcasts a refresh of
 * every AppWidget instance and closes. onActivityResult reacts only to request code 1 with result
 * code 1.
 */
package kr.calnono.nurse.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import kr.calnono.nurse.R;
import kr.calnono.nurse.util.Trace;

public class WidgetDialog extends Activity {
	/**
	 * Created only on the GPS-on path; it stays null otherwise, which onDestroy checks.
	 */
	private Handler h;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_gps);

		setUI();

	}

	private void setUI() {
		LinearLayout progressDialog = (LinearLayout) findViewById(R.id.layout_dialog_progress);
		LinearLayout infoDialog = (LinearLayout) findViewById(R.id.layout_dialog_i);
		if(getGpsState()){
			progressDialog.setVisibility(View.VISIBLE);
			infoDialog.setVisibility(View.GONE);
		}else{
			progressDialog.setVisibility(View.GONE);
			infoDialog.setVisibility(View.VISIBLE);
		}
		// The panel visibility set just above mirrors the GPS state, so this branch follows the
		// same decision.
		if (infoDialog.getVisibility() == View.VISIBLE) {
			LinearLayout okBtn = (LinearLayout) findViewById(R.id.btn_ok);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The refresh is broadcast before the activity closes.
					updateWidget();
					finish();
					finish();
				}
			});
		}else{
			h = new Handler();
			h.postDelayed(new splashhandler(), 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed within the delay: the map is not opened.
		if (h != null) {
			h.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Trace.log("onActivity REsult called");
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code is ignored and the activity stays open. On GPS-on, this
		// path starts NMapFinder without a data Uri, unlike splashhandler.
		if (resultCode == 1) {
			switch (requestCode) {
				case 1:
					Trace.log("result Code == 1");
					if(getGpsState()){
						finish();
						Intent nmapIntent = new Intent(WidgetDialog.this, NMapFinder.class);
						nmapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(nmapIntent);
					}else{
						finish();
						finish();
					}
	
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 위젯 업데이트
	 */
	public void updateWidget() {
		Trace.log("WidgetDialog   >> update Widget ");
		// Sends an explicit update broadcast to AppWidget carrying every current widget id of that
		// provider, so AppWidget handles it as an update for all its instances.
		AppWidgetManager mgr = AppWidgetManager.getInstance(this);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(this, AppWidget.class);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				mgr.getAppWidgetIds(new ComponentName(this, AppWidget.class)));
		sendBroadcast(update);
	}
	
	private boolean getGpsState() {
		LocationManager locationManager = (LocationManager) getSystemService(
				getApplicationContext().LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Opens the hospital search that the widget's hospital button leads to. CLEAR_TOP with SINGLE_TOP
	 * reuses an NMapFinder already on top instead of stacking another one.
	 */
	class splashhandler implements Runnable {
		@Override
		public void run() {
			// finish() only marks the activity to close, so the start request below still runs
			// from this context.
			finish();
			Intent nmapIntent = new Intent(WidgetDialog.this, NMapFinder.class);
			nmapIntent.setData(Uri.parse("hospital"));
			nmapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nmapIntent);
		}
	}
}
