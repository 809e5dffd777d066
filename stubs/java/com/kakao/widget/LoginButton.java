package com.kakao.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.kakao.LoginActivity;

/**
 * Stand-in for the Kakao SDK's LoginButton: a view holding a button that opens the login screen
 * (LoginActivity), whatever listener is set on this outer view.
 */
public class LoginButton extends FrameLayout {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Button login = new Button(context);
		login.setText("Login");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), LoginActivity.class));
			}
		});
		addView(login, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
