package kr.calnono.nurse.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 공용 로딩 다이얼로그<br />
 * 화면마다 하나의 스피너만 띄우도록 static 으로 관리한다.
 */
public class CDialog {

	private static ProgressDialog loading;

	private static Context owner;

	/**
	 * 로딩 다이얼로그를 띄운다. 같은 화면에 이미 떠 있으면 그대로 두고, 다른 화면의 것은 닫고 새로 띄운다.
	 * @param context 다이얼로그를 띄울 Activity
	 */
	public static void showLoading(Context context) {
		if (isShowing()) {
			if (owner == context) {
				return;
			}
			loading.dismiss();
		}
		owner = context;
		loading = new ProgressDialog(context);
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setCancelable(false);
		loading.show();
	}

	/**
	 * 로딩 다이얼로그를 닫는다. 작업 스레드에서 부르면 메인 스레드로 넘겨서 닫는다.
	 */
	public static void hideLoading() {
		final ProgressDialog dialog = loading;
		loading = null;
		if (dialog == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dialog.dismiss();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * @return 로딩 다이얼로그가 떠 있으면 true
	 */
	public static boolean isShowing() {
		return loading != null && loading.isShowing();
	}
}
