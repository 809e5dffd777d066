package kr.calnono.nurse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.kakao.APIErrorResult;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoStoryHttpResponseHandler;
import com.kakao.KakaoStoryService;
import com.kakao.KakaoStoryUpload;
import com.kakao.LogoutResponseCallback;
import com.kakao.MyStoryInfo;
import com.kakao.PhotoKakaoStoryPostParamBuilder;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.exception.KakaoException;
import com.kakao.widget.LoginButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import kr.calnono.nurse.R;
import kr.calnono.nurse.module.CDialog;
import kr.calnono.nurse.util.Trace;

import net.daum.adam.publisher.AdView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Ranking extends Activity {

	private AdView adView;
	private LinearLayout container, bannerArea;

	private ImageView heightBar, weightBar, headBar, heightPointer,
			heightBarCurr, weightBarCurr, headBarCurr, weightPointer,
			headPointer;	// 그래프 이미지

	private ImageView shareFaceBtn;		// 공유 버튼
	private LoginButton shareKakaoBtn;	// 공유 버튼
	private String shareTxt;	// 공유할 글

	private Button homeBtn;		// Main으로 이동 버튼

	// 이름
	private String name;    // 아기 이름
	private String gender;  // 성별
	private TextView nameTF;	// 아기 이름 TF

	// 키 측정 변수들
	private String height;  // 아기 키	(기본값)

	/**
	 * 키에 따른 문구 멘트들
	 */
	private String heightDesc;    // 설명
	private TextView heightPercentTF;	// 키 TF
	private TextView heightTF;			// 키 관련 멘트
	private TextView weightPercentTF;		// 몸무게 TF
	private TextView weightTF;			// 몸무게 관련 멘트
	private TextView headPercentTF;		// 대두 TF
	private TextView headTF;			// 대두 관련 멘트
	private LinearLayout heightTFLayout;	// 성장 수치 TF 표시 영역
	private LinearLayout heightLayout; // 키 프로그래스 바와 MM분포 데이터 영역
	private LinearLayout weightTFLayout;	// 몸무게 TF 표시 영역
	private LinearLayout headTFLayout;		// 대두 TF 표시 영역

	// 몸무게 측정변수들
	private String weight;  // 아기 몸무게

	/**
	 * 몸무게에 따른 문구 멘트들
	 */
	private String weightDesc;

	// 머리크기 측정변수
	private String head;    // 머리크기

	/**
	 * 대두 크기에 따른 문구들
	 */
	private String headDesc;

	private int liveMonth;  // 태어난 후 (개월수)
	private int heightBarWidth, weightBarWidth, heightBarCurrHeight, headBarWidth;
	private int dpHeightPointer, dpHeightPc; // 계산된 값넣음
	Connect task;

	/**
	 * 그래프 margin에 수치를 넣을 이미지 넓이값
	 */
	private int heightPointerWidth;


	/**
	 * 이미지 클릭시 이동하는 이벤트 핸들러
	 */
	View.OnClickListener imageBtnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.share_kt:
					share(0);
					break;
				case R.id.share_fb:
					share(1);
					break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		setAdMob();
		setUI();
		// setDisplay must run before the month check, because it computes liveMonth. It must also
		// run after setUI, because it writes to nameTF.
		setDisplay();
		/**
		 * 18개월을 넘으면 측정불가 (월별 표가 18개월까지만 있다).
		 */
		if(liveMonth > 18){
			AlertDialog.Builder adb = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
			adb.setMessage(getString(R.string.txt_ranking_warn))
			   .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		});
			adb.show();
		/**
		 * 18개월 이하 아기들만 측정 로직수행.
		 */
		}else{
			displayHeight();	// 키 로직 수행.
			displayWeight();	// 체중 로직 수행.
			displayHead();		// 대두 로직 수행.
			// This must follow displayHeight, because it stores heightDesc. heightDesc depends
			// only on the label value and not on view widths, so the value from the unmeasured
			// first pass is already final.
			saveBabyRank();
			Session.initializeSession(this, sessionCallback);   // 세션 얻기.
		}
	}

	/**
	 * SNS 공유 기능 사용시 추가되는 코드
	 */

	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;

	private void getAppKeyHash() {

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// For each signing certificate, this logs the Base64 form of its SHA digest. Base64.DEFAULT
			// appends a line break.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				Trace.log("Hash key = " + something);
			}
		} catch (Exception e) {
			Trace.log("name not found = " + e.toString());
		}
	}

	/**
	 * 현재 아기의 랭킹을 저장한다. 그리고 위젯을 갱신한다.
	 */
	private void saveBabyRank(){
		// shared에 랭크 정보 저장
		SharedPreferences pref = getSharedPreferences("babyRankPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Only the height description is saved for the widget. Weight and head results are not
		// stored.
		editor.putString("height", heightDesc);
		// commit writes synchronously, so the stored description is in place before the widget
		// update broadcast below is sent.
		editor.commit();
		// 홈화면 위젯 업데이트
		updateWidget();
	}

	/**
	 * 사용자의 분석결과를 위젯에 전달하기.
	 */
	public void updateWidget() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(this);
		// The update is addressed to AppWidget explicitly and carries every id currently placed
		// for it, so each of those instances receives the update.
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.setClass(this, AppWidget.class);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, mgr.getAppWidgetIds(new ComponentName(this, AppWidget.class)));
		sendBroadcast(update);
	}

    /*
     * ===================================================================== 생명주기
	 * 및 화면 표시
	 * =====================================================================
	 */

	@Override
	protected void onDestroy() {    // 화면 종료
		super.onDestroy();
		if (adView != null) {
			// The banner is destroyed and the reference cleared so that it stops requesting ads
			// after this screen is gone.
			adView.destroy();
			adView = null;
		}
	}

	// 카카오 로그아웃
	@Override
	public void finish() {
		super.finish();
		// Every way of finishing this screen sends a Kakao logout request. Its result is ignored.
		UserManagement.requestLogout(new LogoutResponseCallback() {
			@Override
			protected void onSuccess(final long userId) {
			}

			@Override
			protected void onFailure(final APIErrorResult errorResult) {

			}
		});
	}

	/*
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) 뒤로가기 버튼 누를 시 .
	 * 단말기의 뒤로가기 버튼 발생 시 Main으로 이동.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bIsReturn = false;

		switch (keyCode) {
			// Back always goes to Main through moveToMain instead of the default back behaviour.
			case KeyEvent.KEYCODE_BACK:
				bIsReturn = false;
				moveToMain();
				break;

			default:
				bIsReturn = super.onKeyDown(keyCode, event);
				break;
		}
		return bIsReturn;
	}

	private void setAdMob() {
		bannerArea = (LinearLayout) findViewById(R.id.bannerArea);
		// Any earlier banner is detached before a new one is added, so repeated calls do not stack
		// ads.
		if (adView != null) {
			adView.setOnAdFailedListener(null);
			bannerArea.removeView(adView);
			adView = null;
		}

		// AdView 생성한다.
		adView = new AdView(this);
		adView.setClientId("YOUR_ADAM_CLIENT_ID");

		// 리퀘스트 인터벌을 설정한다.
		adView.setRequestInterval(20);
		// 애니메이션 타입 설정. - 광고 갱신시 화면 전환 애니메이션 설정한다.
		adView.setAnimationType(AdView.AnimationType.FLIP_HORIZONTAL);
		bannerArea.addView(adView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// layout이 포커스를 얻은 이후 해당 View의 width를 구한다.
		// 각 프로그래스 바의 길이
		heightBarWidth = heightBar.getWidth();
		weightBarWidth = weightBar.getWidth();
		headBarWidth = headBar.getWidth();
		// 프로그래스 포인터 길이
		heightPointerWidth = heightPointer.getWidth();
		heightBarCurrHeight = heightBar.getHeight();

		// The same month limit as onCreate keeps the monthly tables from being indexed for older
		// babies.
		if (liveMonth <= 18) {
			Trace.log("weightBar width 값 - - - - = " + weightBarWidth);
			Trace.log("heightBar width 값 = = " + heightBarWidth);
			Trace.log("heightBarCurr Height 값 = = = =  ===" + heightBarCurrHeight);
			displayHeight();    // 키 로직 수행.
			displayWeight();    // 체중 로직 수행.
			displayHead();        // 대두 로직 수행.
		}
	}

	/**
	 * =================================================================== UI
	 * 설정
	 * ===================================================================
	 */
	private void setUI() {
		// 화면 캡쳐를 위한 영역
		container = (LinearLayout) findViewById(R.id.ranking);
		nameTF = (TextView) findViewById(R.id.name_tf);
		// 버튼 초기화.
		homeBtn = (Button) findViewById(R.id.ui_main_btn);
		homeBtn.setOnClickListener(mClickListener);    // 메인으로 이동.
		// 키 분포도
		heightBar = (ImageView) findViewById(R.id.height_bar);  // 플고레스 바.
		heightPointer = (ImageView) findViewById(R.id.height_pointer);  // 현재 포인트 이미지
		heightPercentTF = (TextView) findViewById(R.id.bbHeight);   // 현재 몇 %...
		heightBarCurr = (ImageView) findViewById(R.id.height_bar_curr); // 긴 그래프
		heightTF = (TextView) findViewById(R.id.heightCmt);
		// 체중 분포도
		weightBar = (ImageView) findViewById(R.id.weight_bar);
		weightPointer = (ImageView) findViewById(R.id.weight_pointer);
		weightPercentTF = (TextView) findViewById(R.id.bbWeight);
		weightBarCurr = (ImageView) findViewById(R.id.weight_bar_curr);
		weightTF = (TextView) findViewById(R.id.weightCmt);
		// 대두 분포도
		headBar = (ImageView) findViewById(R.id.head_bar);
		headPointer = (ImageView) findViewById(R.id.head_pointer);
		headPercentTF = (TextView) findViewById(R.id.bbHead);
		headBarCurr = (ImageView) findViewById(R.id.head_bar_curr);
		headTF = (TextView) findViewById(R.id.headCmt);
		// 카카오톡, 페이스 북 공유 버튼 리스너 설정.
		shareKakaoBtn = (LoginButton) findViewById(R.id.share_kt);    // 카카오톡 공유
		shareFaceBtn = (ImageView) findViewById(R.id.share_fb); // 페이스북 공유
		shareKakaoBtn.setOnClickListener(imageBtnClickListener);
		shareFaceBtn.setOnClickListener(imageBtnClickListener);
		// 부가 텍스트뷰들 초기화
		heightTFLayout = (LinearLayout) findViewById(R.id.height_tf_layout);
		weightTFLayout = (LinearLayout) findViewById(R.id.weight_tf_layout);
		headTFLayout = (LinearLayout) findViewById(R.id.head_tf_layout);

	}

	// ===================================================================
	// 화면 캡쳐

	private void getScreenshot() {

		// The drawing cache of the ranking container is what gets saved. capture.jpeg is written
		// to the root of external storage at full JPEG quality.
		container.buildDrawingCache();
		Bitmap captureView = container.getDrawingCache();
		try {
			FileOutputStream fos = new FileOutputStream(
					Environment.getExternalStorageDirectory().toString()
							+ "/capture.jpeg");
			captureView.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/*
	 * ====================================================================
	 * 카 카 오 스 토 리 연 동
	 * ====================================================================
	 */
	private int kakaoCheck = 0;
	// 카톡 세션 얻어 오기.
	final SessionCallback sessionCallback = new SessionCallback() {
		@Override
		public void onSessionOpened() {
			// This flag is set only here and never reset in this class. Once the Kakao session has
			// opened, onResume shows the share dialog on every later resume while the session
			// stays open.
			kakaoCheck = 1;
			CDialog.showLoading(Ranking.this);
		}

		@Override
		public void onSessionClosed(final KakaoException exception) {
			if (!checkNetworkState()) {
				showShareAlert(1);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume() 카 카 오 스 토 리 동 작 로 직
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The share dialog opens only when initializeSession returns false, the current session is
		// open, and onSessionOpened has already run.
		if (!Session.initializeSession(this, sessionCallback)) {
			/**
			 * 카카오 스토리 세션이 열려있으면 이미지 공유 처리.
			 */
			if (Session.getCurrentSession().isOpened()) {    // 카카오 스토리 이미지 공유 처리
				if (kakaoCheck == 1) {
					readySessionOpen();
				}
			}
		}
		// If the loading dialog was up before the pause, it is shown again after resuming.
		if (CDialog.isShowing()) {
			CDialog.showLoading(this);
		}
	}

	/**
	 * 카카오 스토리 공유를 위한 AlertDialog 커스텀
	 */
	private void readySessionOpen() {
		// The screenshot must be written before the capture file is decoded below for the preview.
		getScreenshot();
		AlertDialog.Builder popDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.pop_share, (ViewGroup) findViewById(R.id.share_layout));
		popDialog.setTitle(getString(R.string.ks_txt) + " " + getString(R.string.share_txt));
		/**
		 * 커스텀리스트뷰의 이미지 및 텍스트뷰 처리
		 */
		ImageView uploadImgView = (ImageView) viewLayout.findViewById(R.id.upload_img);
		final EditText uploadTxt = (EditText) viewLayout.findViewById(R.id.upload_txt);

		popDialog.setPositiveButton(getString(R.string.share_btn_txt), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				CDialog.showLoading(Ranking.this);
				/**
				 * 네트워크가 연결되지 않으면 Alert 띄워줌. 연결되어있으면 이벤트 수행.
				 */
				if (!checkNetworkState()) {
					showShareAlert(1);
				} else {
					// Prefixing with an empty string turns the Editable into a String.
					shareTxt = "" + uploadTxt.getText();
					uploadFile();
				}
			}
		}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (CDialog.isShowing()) {
					CDialog.hideLoading();
				}
				UserManagement.requestLogout(new LogoutResponseCallback() {
					@Override
					protected void onSuccess(final long userId) {
						Session.getCurrentSession().close(sessionCallback);
					}

					@Override
					protected void onFailure(final APIErrorResult apiErrorResult) {
					}
				});
			}
		});
		/**
		 * 캡쳐 한 이미지를 이미지뷰의 이미지로 적용
		 */
		final File file = new File(Environment.getExternalStorageDirectory().toString() + "/capture.jpeg");
		final Bitmap image = BitmapFactory.decodeFile(file.getPath());
		uploadImgView.setImageBitmap(image);
		popDialog.setView(viewLayout);
		popDialog.create();
		popDialog.show();
	}

	/**
	 * 네트워크 상태를 체크하고 결과를 리턴한다.
	 *
	 * @return (true : 연결됨, false : 연결 안됨)
	 */
	private boolean checkNetworkState() {
		boolean state = false;

		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 지원하는 상태 경우에 따라 알맞게 검사..
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo lte = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		boolean lteConnected = false;
		// Devices without WiMAX return null for that type. Mobile and wifi are guarded the same way.
		if (lte != null) {
			lteConnected = lte.isConnected();
		}

		state = (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()) || lteConnected;

		return state;
	}

	private void uploadFile() {
		try {
			// The capture is re-encoded into the app cache under a timestamped name, so each
			// upload sends its own file.
			final File file = new File(writeStoryImage(getApplicationContext(),
					BitmapFactory.decodeFile(new File(
							Environment
									.getExternalStorageDirectory().toString()
									+ "/capture.jpeg").getPath())));
			/**
			 * 이미지를 Upload 한다. onHttpSuccess는 서버에 업로드되었을 때(server side) url을 받게 되는 곳.
			 * 여기서는 카카오스토리 내부적인 이미지 표시를 위한 url.
			 */
			KakaoStoryService
					.requestUpload(new MyKakaoStoryHttpResponseHandler<KakaoStoryUpload>() {
						@Override
						protected void onHttpSuccess(
								KakaoStoryUpload resultObj) {
							String imageURL = resultObj.getUrl();
							Trace.log(imageURL);
							// The post is built from the URL returned by the upload, so it can
							// only be sent after the upload succeeds.
							sendPostWithImageURL(imageURL);
						}
					}, file);
		} catch (IOException e) {
			e.printStackTrace();
			showShareAlert(1);
		}
	}

	/**
	 * 카카오 스토리에 공유하기 위한 로직 처리.
	 *
	 * @param imageURL
	 */
	private void sendPostWithImageURL(String imageURL) {
		PhotoKakaoStoryPostParamBuilder postParamBuilder = new PhotoKakaoStoryPostParamBuilder(
				new String[]{imageURL});
		postParamBuilder.setContent(shareTxt);
		final Bundle parameters;
		try {
			parameters = postParamBuilder.build();
			KakaoStoryService.requestPost(KakaoStoryService.StoryType.PHOTO,
					new MyKakaoStoryHttpResponseHandler<MyStoryInfo>() {
						@Override
						protected void onHttpSuccess(
								MyStoryInfo myStoryInfo) {
							showShareAlert(0); // 성공하면 성공메시지 보여주기 위해.
							// After a successful post, the app logs out and closes the Kakao
							// session, so the next share needs a fresh login.
							if (myStoryInfo.getId() != null) {
								UserManagement.requestLogout(new LogoutResponseCallback() {
									@Override
									protected void onSuccess(final long userId) {
										Session.getCurrentSession()
												.close(sessionCallback);
									}

									@Override
									protected void onFailure(
											final APIErrorResult apiErrorResult) {
									}
								});
							}
						}
					}, parameters);
			// The success alert is shown when the post is answered; a failure shows the error alert.
		} catch (KakaoParameterException e) {
			showShareAlert(1);
		}
	}

	/**
	 * 카카오 스토리, 페이스북 공유 성공/실패 AlertDialog 커스텀
	 *
	 * @param isSuccess 성공/실패 여부 (0: 성공, 1: 실패)
	 */
	final void showShareAlert(int isSuccess) {
		AlertDialog.Builder popDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.dialog_share, (ViewGroup) findViewById(R.id.dialog_share_layout));
		popDialog.setView(viewLayout);

		TextView alertTF = (TextView) viewLayout.findViewById(R.id.share_alert_TF);
		/*
		if조건문 : TextView를 바꿔주기 위해
		 */
		if (isSuccess == 0) {
			if (CDialog.isShowing()) {
				CDialog.hideLoading();
			}
			alertTF.setText(getString(R.string.share_fin));
		} else {
			if (CDialog.isShowing()) {
				CDialog.hideLoading();
			}
			alertTF.setText(getString(R.string.share_error));
		}
		popDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		popDialog.create();
		popDialog.show();
	}

	private static String writeStoryImage(Context context, Bitmap bitmap)
			throws IOException {
		File diskCacheDir = new File(context.getCacheDir(), "story");
		if (!diskCacheDir.exists()) {
			diskCacheDir.mkdirs();
		}
		// The name includes the current time in milliseconds, so repeated shares write to separate
		// files.
		final String file = diskCacheDir.getAbsolutePath() + File.separator
				+ "temp_" + System.currentTimeMillis() + ".jpg";
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 8192);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			// The stream is closed in finally, so the file handle is released even when compress
			// throws.
			if (out != null) {
				out.close();
			}
		}

		return file;
	}

	private abstract class MyKakaoStoryHttpResponseHandler<T> extends
			KakaoStoryHttpResponseHandler<T> {
		/**
		 * 호출이 끝나기 전 세션이 닫힌 경우 failure 처리할 수 있다. (옵션)
		 */
		@Override
		protected void onHttpSessionClosedFailure(
				final APIErrorResult errorResult) {
			showShareAlert(1);
		}

		/**
		 * UserProfile이 카카오스토리 유저가 아닌 경우 따로 처리할 수 있다. (옵션)
		 */
		@Override
		protected void onNotKakaoStoryUser() {
			showShareAlert(1);
		}

		/**
		 * 요청이 실패한 경우 failure 처리한다.
		 */
		@Override
		protected void onFailure(APIErrorResult errorResult) {
			showShareAlert(1);
		}
	}

	private void share(int share) {

		// Case 0 does nothing here. Kakao sharing starts from the LoginButton's session flow and
		// continues in onResume.
		switch (share) {
			case 0: // 카카오톡 공유 버튼
				break;

			default:
				break;
		}

		switch (share) {
			case 1: // 페이스북 공유 버튼
				// The screenshot must be written before the preview and before publishStory reads
				// the same file back.
				getScreenshot();
				AlertDialog.Builder popDialog = new AlertDialog.Builder(Ranking.this, AlertDialog.THEME_HOLO_LIGHT);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewLayout = inflater.inflate(R.layout.pop_share, (ViewGroup) findViewById(R.id.share_layout));
				popDialog.setTitle(getString(R.string.fb_txt)
						+ " " + getString(R.string.share_txt));

				ImageView uploadImgView = (ImageView) viewLayout.findViewById(R.id.upload_img);
				final EditText uploadTxt = (EditText) viewLayout.findViewById(R.id.upload_txt);

				popDialog.setPositiveButton(getString(R.string.share_btn_txt), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!checkNetworkState()) {
							showShareAlert(1);
						} else {
							shareTxt = "" + uploadTxt.getText();
							connectFb();
						}
					}
				}).setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (CDialog.isShowing()) {
									CDialog.hideLoading();
								}
							}
						});

				final File file = new File(Environment.getExternalStorageDirectory().toString()
						+ "/capture.jpeg");
				final Bitmap image = BitmapFactory.decodeFile(file.getPath());
				uploadImgView.setImageBitmap(image);

				popDialog.setView(viewLayout);
				popDialog.create();
				popDialog.show();
				break;

			default:
				break;

		}
	}

	/**
	 * 페이스북 사용자의 로그인 확인
	 */
	private void connectFb() {
		// Passing true allows the login UI to be shown. The /me request is made only once the
		// session reports open, and publishing happens only if a user object comes back.
		com.facebook.Session.openActiveSession(this, true, new com.facebook.Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(com.facebook.Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					// make request to the /me API
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								// 로그인 성공 시 publish 처리.
								publishStory();
							} else {
								// 로그인 실패는 알리기
								showShareAlert(1);
							}
						}
					});
				}
			}
		});
	}

	//페이스북 로그인 처리
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook login and permission screens report back through this result, so it must reach
		// the active session for the session to open.
		com.facebook.Session.getActiveSession().
				onActivityResult(this, requestCode, resultCode, data);
	}

	boolean isFbLogined() {
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	private boolean
	isSubsetOf(Collection<String> subset, Collection<String> superset) {
		// An empty subset returns true.
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	final void publishStory() {
		com.facebook.Session session = com.facebook.Session.getActiveSession();
		CDialog.showLoading(Ranking.this);
		if (session != null) {
			// 게시할 수 있는 권한이 있는지 확인
			List<String> permissions = session.getPermissions();
			// Without publish_actions, this call only requests the permission and sets the pending
			// flag. No photo is posted in this pass.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				// 글을 게시하기 위한 권한이 없음.
				pendingPublishReauthorization = true;
				com.facebook.Session.NewPermissionsRequest newPermissionsRequest
						= new com.facebook.Session.
						NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				File file = new File(
						Environment.getExternalStorageDirectory().toString()
								+ "/capture.jpeg");
				Bitmap image = BitmapFactory.decodeFile(file.getPath());
				Request.Callback callback = new Request.Callback() {
					String postId = "";

					@Override
					public void onCompleted(Response response) {
						// A null response shows no alert at all. Otherwise an empty post id or an
						// error in the response shows the failure.
						if (response != null) {
							// 요청 실패 시에는 GraphObject가 없음
							if (response.getGraphObject() != null) {
								JSONObject innerJSONObject = response.getGraphObject().getInnerJSONObject();
								try {
									postId = innerJSONObject.getString("id");

									if (postId.equals("")) {
										showShareAlert(1);
										return;
									}
								} catch (JSONException e) {
								}
							}
							FacebookRequestError error = response.getError();

							if (error != null) {
								showShareAlert(1);
							} else {
								showShareAlert(0);
							}
						}

					}
				};

				Request request = Request.newUploadPhotoRequest(com.facebook.Session.getActiveSession(), image, callback);
				Bundle params = request.getParameters();
				// The user's text is sent as the photo's "name" parameter, so it appears as the
				// caption.
				params.putString("name", shareTxt);
				request.setParameters(params);
				request.executeAsync();
			}

		}
	}

	/**
	 * =================================================================== 공통
	 * 통신 로직
	 * ===================================================================
	 */
	class Connect extends AsyncTask<Void, String, Void> {

		@Override
		protected Void doInBackground(Void... param) {

			try {
				// DefaultHttpClient instance 생성
				HttpClient client = new DefaultHttpClient();
				// This runs on the AsyncTask's background thread and posts fixed form fields. Any
				// failure is only printed.
				String postURL = "http://192.168.0.31:8080/nurse/stat/insertData.do";
				HttpPost post = new HttpPost(postURL);

				// Post 전송
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", "TestUserId"));
				params.add(new BasicNameValuePair("testParam", "testParameter"));

				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params,
						"UTF-8");
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				HttpEntity resEntity = responsePOST.getEntity();

				if (resEntity != null) {
					Trace.log("RESPONSE=" + EntityUtils.toString(resEntity));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	/**
	 * =================================================================== 리스너
	 * =====================================================================
	 */

	/*
	 * ====================================================================
	 * 버 튼 리 스 너 ()====================================================================
	 */

	View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ui_main_btn:
					moveToMain();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * =====================================================================
	 * 커 스 텀 메 소 드
	 * =====================================================================
	 */

	/**
	 * 이전 화면에서 저장해둔 내용을 가져옴
	 */
	private void setDisplay() {
		// // 1. sharedPreference 호출.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// //2. Preference 내용출력하기.
		name = pref.getString("babyName", "");

		String birth = pref.getString("babyBirth", "");
		gender = pref.getString("gender", "");
		height = pref.getString("height", "0");
		weight = pref.getString("weight", "0");
		head = pref.getString("head", "0");
		// 닉네임이 있으면 등록해주기.
		if (!name.isEmpty()) {
			nameTF.setText(name);
		}
		// 생년 월일 값을 숫자로 가져옴
		if (!birth.isEmpty()) {

			// The stored birth value is colon-separated as year:month:day. If birth is empty,
			// liveMonth keeps its default of 0.
			final String[] array = birth.split(":");
			Calendar bDate = Calendar.getInstance();
			Calendar tDate = Calendar.getInstance();
			final int year = Integer.valueOf(array[0]);
			final int month = Integer.valueOf(array[1]);
			final int day = Integer.valueOf(array[2]);
			// Calendar months count from 0, and the second stored field is passed to it unchanged.
			bDate.set(year, month, day);

			// The cast binds to the whole day count before the integer division by 30. For
			// example, a baby born 95 days ago gives (1 + 95) / 30 = 3, and one born 28 days ago
			// gives 29 / 30 = 0. The result is a zero-based index into the monthly tables.
			liveMonth = (int) (1 + (tDate.getTimeInMillis() - bDate.getTimeInMillis()) / 1000 / 60 / 60 / 24) / 30;
		}

		// A missing birth date shows the age warning. Missing body values default to the male
		// string or to "0" and show the body-info warning instead.
		if (birth.isEmpty()) {
			showIfEmptyBabyInfo(0);
		} else if (gender.isEmpty() || height.isEmpty() || weight.isEmpty() || head.isEmpty()) {
			if (gender.isEmpty()) {
				gender = getString(R.string.male);
			}

			if (height.isEmpty()) {
				height = "0";
			}

			if (weight.isEmpty()) {
				weight = "0";
			}

			if (head.isEmpty()) {
				head = "0";
			}
			showIfEmptyBabyInfo(1);
		}
	}

	/**
	 * 비어있는 아기 정보가 있을 경우 !
	 *
	 * @param dialogType (0 : 월령 정보가 없을 경우 , 1 : 월령 외 정보가 없을 경우)
	 */
	private void showIfEmptyBabyInfo(int dialogType) {
		final AlertDialog.Builder popDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.dialog_share, (ViewGroup) findViewById(R.id.dialog_share_layout));
		popDialog.setView(viewLayout);

		TextView alertTF = (TextView) viewLayout.findViewById(R.id.share_alert_TF);
		/*
		if조건문 : TextView를 바꿔주기 위해
		 */
		if (dialogType == 0) {
			alertTF.setText(getString(R.string.emptyBabyAgeWarning));

		} else if (dialogType == 1) {
			alertTF.setText(getString(R.string.emptyBodyInfoWarning));
		}
		popDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		popDialog.create();
		popDialog.show();
	}

	/**
	 * ======================================================================
	 * 커 스 텀 메 소 드
	 * =====================================================================
	 */

	/**
	 * 홈버튼 클릭 시 MAIN화면으로 이동.
	 */
	private void moveToMain() {
		Intent mainIntent = new Intent(Ranking.this, Main.class);    // main 페이지로 이동.
		startActivity(mainIntent);  // 화면 이동.
		// Passing 0 for both arguments removes the transition animation when moving to Main.
		overridePendingTransition(0, 0);    // 이동 애니매이션 없앰.
		// finish also triggers the Kakao logout request.
		finish();
	}

	/*
	 * ====================================================================
	 * 키 분포도 관련
	 * ====================================================================
	 */
	private void displayHeight() {
		final double[] maleHeight = {50.8, 55.2, 59.0, 62.5, 65.2,
				66.8, 69.0, 70.4, 71.9, 73.5, 75.0,
				76.5, 77.8, 80.1, 82.6, 85.1,
				87.7, 92.2, 92.2, 95.7, 95.7};
		final double[] femaleHeight = {50.1, 54.2, 58.0, 61.1, 63.8,
				65.7, 67.5, 69.1, 70.5, 72.2, 73.5,
				75.6, 76.9, 79.2, 81.8, 84.4,
				84.4, 87.0, 87.0};

		// 3. 아기 크기를 백분율로 환산한 값(dp)
		dpHeightPointer = 0; // 백분율
		dpHeightPc = 0;

		// 4. 백분율값이 1이하(0, 음수), 100이상일 경우의 처리
		/**
		 * 1. 평균 키 * 2.0 = 최대치 2. 최대치 : 100 = 나의크기(백분율) : ? 식을 이용 *
		 */
		// 남자 측정
		if (gender.equals(getString(R.string.male))) {
			/**
			 * 남자들의 평균키 데이터 분석 정보를 가져와 백분율 계산. 아기 월별 평균키 값을 가져온다.
			 */
			double avgMaleHeight = maleHeight[liveMonth]; // maleHeight 배열에서 월별 평균키를 가져온다.

			/**
			 * 아기가 해당 월의 남자평균에 비해 차지하는 백분율값을 구한다.
			 */
			double bbHeight = Double.parseDouble(height);
			// This is the ratio to twice the monthly average, truncated to a whole percent. For
			// example, an average of 59.0 and a height of 61 give 61 / 118 * 100 = 51.69, which
			// becomes 51.
			int maleHeightPc = (int) (bbHeight / (avgMaleHeight * 2.0) * 100);

			// 프로그래스 바의 사이즈를 초과할 경우
			if (maleHeightPc >= 100) {
				// At or above 100 percent, the pointer is pinned so that its whole image stays
				// inside the bar.
				dpHeightPointer = heightBarWidth - heightPointerWidth;    // 키 길이 최대값
				dpHeightPc = 1; // 하위 퍼센트 1로 설정.
				// 프로그래스 바의 사이즈 이하인 경우 (프로그래스 바의 시작 위치.)
			} else if (maleHeightPc <= 1) {
				dpHeightPointer = 0;
				dpHeightPc = 100;
				// 프로그래스 바의 사이즈 이하 이면서 0이상이면 정상 처리.
			} else {

				Trace.log("heightBarWidth = = = = = = = = = = " + heightBarWidth + " ,  heightBarWidth/100 - = = = == = = " + (heightBarWidth / 100));
				// Integer division comes first, so each percent moves the pointer by a whole
				// number of pixels. With a 720 px bar, 720 / 100 = 7, so 51 percent puts the
				// pointer at 357 px.
				dpHeightPointer = (heightBarWidth / 100) * maleHeightPc;    // 위치 조정, 수치 표시.
				// The label shows 100 minus the ratio. A baby at exactly the average shows 50, a
				// taller one shows less than 50, and a shorter one shows more.
				dpHeightPc = 100 - maleHeightPc;    // 선 길이 계산. 하위 몇프로인지 100에서 차감해서 뽑아냄.
			}

			// 여자 측정
		} else if (gender.equals(getString(R.string.female))) {
			/**
			 * 여자들의 평균키 데이터 분석 정보를 가져와 백분율 계산. 아기 월별 평균키 값을 가져온다.
			 */
			double avgFemaleHeight = femaleHeight[liveMonth]; // femaleHeight 배열에서 월별 평균키를 가져온다.
			/**
			 * 아기가 해당 월의 여자평균에 비해 차지하는 백분율값을 구한다.
			 */
			double bbHeight = Double.parseDouble(height);
			int femaleHeightPc = (int) (bbHeight / (avgFemaleHeight * 2.0) * 100);

			// 프로그래스 바의 사이즈 이하난 경우.
			if (femaleHeightPc <= 1) {
				dpHeightPointer = 0;
				dpHeightPc = 100;
				// 프로그래스 바의 평균 이상이면서 1이상.
			} else if (femaleHeightPc >= 100) {
				dpHeightPointer = heightBarWidth - heightPointerWidth;    // 키 길이 최대값
				dpHeightPc = 1;
			} else {
				dpHeightPointer = (heightBarWidth / 100) * femaleHeightPc;
				dpHeightPc = 100 - femaleHeightPc;

			}
		}

		// 5. 프로그래스 포인터 이미지 수평조절
		/**
		 * 포인터 막대에 표시된 수치를 조정하기 위해 X축으로 이동한다.
		 */
		heightPointer.setTranslationX(dpHeightPointer);

		// 6. 백분율 수치 표시
		/**
		 * 왼쪽위에 표시될 하위 몇프로에 있는지 표시해줌
		 */
		heightPercentTF.setText("" + dpHeightPc);

		// 7. 키 표시 변경(percent TF 수평조절)
		heightPercentTF.setTranslationX(dpHeightPointer);

		/**
		 * 초록색 그래프 좌우(X축이동) 매칭 좌측에는 최소화 시켜야 하므로 넓이 계산을 해줘야함 ( Width 기준 ) ) width
		 * 값은 무조건 px임 Layout 작업 용이성을 위해 레이아웃 크기는 dp로 구성하나 px좌표로 찾으므로 dp수정시
		 * 적용이 안됨.
		 */
		// 8. 프로그래스 바 조절(가장 왼쪽 최소값에 있으므로 프로그래스 길이 - width와 같음. 어차피 치수는 포인터 길이
		// 절반)
		RelativeLayout.LayoutParams params = new RelativeLayout.
				LayoutParams(dpHeightPointer + (heightPointerWidth / 2), heightBarCurrHeight);
		// The fill's width is the pointer offset plus half the pointer width, so the coloured bar
		// ends under the pointer's centre.
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		heightBarCurr.setLayoutParams(params);

		// 9. 키 분포도에 따른 멘트를 수정해주는 부분
		if (dpHeightPc == 50) {
			heightTF.setText(getString(R.string.avg));
			heightDesc = getString(R.string.avg);
		} else if (dpHeightPc < 50) {
			heightTF.setText(getString(R.string.longer));
			heightDesc = getString(R.string.longer);
		} else if (dpHeightPc > 50) {
			heightTF.setText((getString(R.string.shorter)));
			heightDesc = getString(R.string.shorter);
		}
		heightTFLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * ====================================================================
	 * 체 중 분 포 도 관 련 ()====================================================================
	 */
	private void displayWeight() {

		final double[] maleWeight = {3.40, 4.56, 5.82, 6.81, 7.56, 8.04, 8.52, 8.74, 9.03, 9.42, 9.68
				, 9.77, 10.42, 11.0, 11.72, 12.3, 12.3, 12.94, 12.94};
		final double[] femaleWeight = {3.30, 4.36, 5.49, 6.32, 7.09, 7.51, 7.95, 8.25, 8.48, 8.85, 9.24,
				9.28, 10.01, 10.52, 11.23, 12.03, 12.03, 12.51, 12.51};

		int dpWeightPointer = 0; // 백분율
		int dpWeightPc = 0;

		// 4. 백분율값이 1이하(0, 음수), 100이상일 경우의 처리
		/**
		 * 1. 평균 몸무게 * 2.0 = 최대치 2. 최대치 : 100 = 나의크기(백분율) : ? 식을 이용 *
		 */

		// 남자 측정
		if (gender.equals(getString(R.string.male))) {
			/**
			 * 남자들의 평균 몸무게 데이터 분석 정보를 가져와 백분율 계산. 아기 월별 평균 몸무게 값을 가져온다.
			 */
			double avgMaleWeight = maleWeight[liveMonth]; // maleWeight 배열에서 월별 평균 몸무게를 가져온다.

			/**
			 * 아기가 해당 월의 남자평균에 비해 차지하는 백분율값을 구한다.
			 */
			double bbWeight = Double.parseDouble(weight);
			int maleWeightPc = (int) (bbWeight / (avgMaleWeight * 2.0) * 100);

			// 프로그래스 바의 사이즈 이하인 경우
			if (maleWeightPc <= 1) {
				dpWeightPointer = 0;
				dpWeightPc = 100;
				// 프로그래스 바의 사이즈를 초과할 경우
			} else if (maleWeightPc >= 100) {
				dpWeightPointer = heightBarWidth - heightPointerWidth;    // 몸무게 길이 최대값
				dpWeightPc = 1; // 하위 퍼센트 1로 설정.
				// 프로그래스 바의 사이즈 이하이고 최대치 넘기지 않고 0이상이면 정상 처리.
			} else {
				// Weight follows height's convention, with the label at 100 minus the ratio and
				// the pointer growing to the right.
				dpWeightPointer = maleWeightPc * (weightBarWidth / 100);    // 위치 조정, 수치 표시.
				dpWeightPc = 100 - maleWeightPc;    // 선 길이 계산. 하위 몇프로인지 100에서 차감해서 뽑아냄.

			}

			// 여자 측정
		} else if (gender.equals(getString(R.string.female))) {
			/**
			 * 여자들의 평균 몸무게 데이터 분석 정보를 가져와 백분율 계산. 아기 월별 평균 몸무게 값을 가져온다.
			 */
			double avgFemaleWeight = femaleWeight[liveMonth]; // femaleWeight 배열에서 월별 평균 몸무게를 가져온다.
			/**
			 * 아기가 해당 월의 여자평균에 비해 차지하는 백분율값을 구한다.
			 */
			double bbWeight = Double.parseDouble(weight);
			int femaleWeightPc = (int) (bbWeight / (avgFemaleWeight * 2.0) * 100);

			// 프로그래스 바의 사이즈 이하난 경우.
			if (femaleWeightPc <= 1) {
				dpWeightPointer = 0;
				dpWeightPc = 100;
				// 프로그래스 바의 평균 이상이면서 1이상.
			} else if (femaleWeightPc >= 100) {
				dpWeightPointer = heightBarWidth - heightPointerWidth;    // 몸무게 길이 최대값
				dpWeightPc = 1;
			} else {

				dpWeightPointer = femaleWeightPc * (weightBarWidth / 100);
				dpWeightPc = 100 - femaleWeightPc;

			}
		}
		// 5. 프로그래스 포인터 이미지 수평조절 (가운데에 서있어야 함)
		weightPointer.setTranslationX(dpWeightPointer);

		// 6. 백분율 수치 표시
		weightPercentTF.setText("" + dpWeightPc);

		// 7. 몸무게 표시 변경(percent TF 수평조절)
		weightPercentTF.setTranslationX(dpWeightPointer);

		// 8. 프로그래스 바 조절(가장 왼쪽 최소값에 있으므로 포인터 길이 - width 와 같음. 어차피 길이는 포인터 길이
		// 절반)
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				dpWeightPointer + (heightPointerWidth / 2), heightBarCurrHeight
		);
		params.addRule(RelativeLayout.CENTER_VERTICAL); // 수직 정렬
		weightBarCurr.setLayoutParams(params);

		// 9. 몸무게 분포도에 따른 멘트를 수정해주는 부분
		if (dpWeightPc == 50) {
			weightTF.setText(getString(R.string.avg));
		} else if (dpWeightPc < 50) {
			weightTF.setText(getString(R.string.more));
		} else if (dpWeightPc > 50) {
			weightTF.setText(getString(R.string.less));
		}
		weightTFLayout.setVisibility(View.VISIBLE);
	}

	/*
	 * ====================================================================
	 * 대 두 분 포 도 관 련 ()====================================================================
	 */
	private void displayHead() {

		final double[] maleHead = {34.6, 37.3, 39.2, 40.7, 41.9, 42.8, 43.7, 44.1, 44.7
				, 45.2, 45.7, 46.1, 46.4, 47.1, 47.7, 47.9, 47.9, 48.4, 48.4};
		final double[] femaleHead = {34.1, 36.6, 38.5, 39.9, 41.0, 41.9, 42.6, 43.2, 43.8
				, 44.4, 44.7, 45.4, 45.6, 46.2, 46.8, 47.2, 47.2, 47.7, 47.7};
		int dpHeadPointer = 0; // 백분율
		int dpHeadPc = 0;

		// 4. 백분율값이 1이하(0, 음수), 100이상일 경우의 처리
		/**
		 * 1. 평균 머리둘레 * 2.0 = 최대치 2. 최대치 : 100 = 나의크기(백분율) : ? 식을 이용 *
		 */

		// 남자 측정
		if (gender.equals(getString(R.string.male))) {
			/**
			 * 남자들의 평균 머리둘레 데이터 분석 정보를 가져와 백분율 계산. 아기 월별 평균 머리둘레 값을 가져온다.
			 */
			double avgMaleHead = maleHead[liveMonth]; // maleHead 배열에서 월별 평균 머리둘레를 가져온다.

			/**
			 * 아기가 해당 월의 남자평균에 비해 차지하는 백분율값을 구한다.
			 */
			double bbHead = Double.parseDouble(head);
			// Head uses the same ratio as height and weight, but its bar runs the other way.
			// Larger heads move the pointer toward 0, and the label shows the ratio itself rather
			// than 100 minus it.
			int maleHeadPc = (int) (bbHead / (avgMaleHead * 2.0) * 100);

			// 프로그래스 바의 사이즈 이하인 경우
			if (maleHeadPc <= 1) {
				dpHeadPointer = headBarWidth - heightPointerWidth;
				dpHeadPc = 1;
				// 프로그래스 바의 사이즈를 초과할 경우
			} else if (maleHeadPc >= 100) {
				dpHeadPointer = 0;    // 대두 최소값
				dpHeadPc = 100; // 대두 크기 최대치값.
				// 프로그래스 바의 사이즈 이하이고 최대치 넘기지 않고 0이상이면 정상 처리.
			} else {
				// For example, with a 720 px bar and a ratio of 45, the pointer sits at (100 - 45)
				// * 7 = 385 px, and the label reads 45.
				dpHeadPointer = (100 - maleHeadPc) * (headBarWidth / 100);
				dpHeadPc = maleHeadPc;
			}

			// 여자 측정
		} else if (gender.equals(getString(R.string.female))) {
			/**
			 * 여자들의 평균 머리둘레 데이터 분석 정보를 가져와 백분율 계산. 아기 월별 평균 머리둘레 값을 가져온다.
			 */
			double avgFemaleHead = femaleHead[liveMonth]; // femaleHead 배열에서 월별 평균 머리둘레를 가져온다.
			/**
			 * 아기가 해당 월의 여자평균에 비해 차지하는 백분율값을 구한다.
			 */
			double bbHead = Double.parseDouble(head);
			int femaleHeadPc = (int) (bbHead / (avgFemaleHead * 2.0) * 100);

			// 프로그래스 바의 사이즈 이하난 경우.
			if (femaleHeadPc <= 1) {
				dpHeadPointer = headBarWidth - heightPointerWidth;
				dpHeadPc = 1;
				// 프로그래스 바의 평균 이상이면서 1이상.
			} else if (femaleHeadPc >= 100) {
				// 대두 크기 최대값.
				dpHeadPointer = 0;
				dpHeadPc = 100;
			} else {

				dpHeadPointer = (100 - femaleHeadPc) * (headBarWidth / 100);
				dpHeadPc = femaleHeadPc;

			}
		}

		// 5. 프로그래스 포인터 이미지 수평조절 (가운데에 서있어야 함)
		headPointer.setTranslationX(dpHeadPointer);

		// 8. 프로그래스 바 조절(가장 왼쪽 최소값에 있으므로 포인터 길이 - width 와 같음. 어차피 길이는 포인터 길이
		// 절반)
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(heightPointerWidth / 2) + dpHeadPointer, heightBarCurrHeight
		);
		params.addRule(RelativeLayout.CENTER_VERTICAL); // 수직 정렬
		headBarCurr.setLayoutParams(params);

		// 6. 백분율 수치 표시
		headPercentTF.setText("" + dpHeadPc);

		// 7. 머리둘레 표시 변경(percent TF 수평조절)
		headPercentTF.setTranslationX(dpHeadPointer);

		// 9. 머리둘레 분포도에 따른 멘트를 수정해주는 부분
		if (dpHeadPc == 50) {
			headTF.setText(getString(R.string.avg));
		} else if (dpHeadPc > 50) {
			headTF.setText(getString(R.string.headBigger));
		} else if (dpHeadPc < 50) {
			headTF.setText(getString(R.string.headSmaller));
		}
		headTFLayout.setVisibility(View.VISIBLE);
	}

}
