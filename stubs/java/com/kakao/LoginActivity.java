package com.kakao;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Kakao SDK's login screen: it signs the local user in at once (Session.open,
 * which tells the session's callback) and closes, so the screen that started it resumes.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.getCurrentSession().open();
		finish();
	}
}
