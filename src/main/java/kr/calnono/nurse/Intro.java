package kr.calnono.nurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kr.calnono.nurse.activity.BabyInput;
import kr.calnono.nurse.activity.Main;
import kr.calnono.nurse.module.CDialog;

/**
 * 인트로페이지<br />
 * 시작하기전에 간단히 인사페이지를 보여주는 화면이고, 아기 이름이 등록되어 있지 않을경우 아기이름을 등록하는 화면으로 이동시키고<br />
 * 등록되어 있을경우 Main 화면으로 이동한다.
 */
public class Intro extends Activity implements Runnable {
    /**
     * Shows the loading dialog, then hands off to a worker thread that picks the next screen after
     * a short pause.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        CDialog.showLoading(this);

        Thread mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void run() {
        try {
            // 프로그래스바를 잠시 보여주기 위해 0.5초만 시킨다.
            Thread.sleep(500);
        } catch (Exception e) { }

        CDialog.hideLoading();

        Intent intent;
        // 아기 이름이 등록되어 있지 않으면 아기이름 등록하는 화면으로 이동
        if(babyNameIsEmpty()) {
            intent = new Intent(Intro.this, BabyInput.class);
            intent.putExtra("isFirst", true);
        } else {
            intent = new Intent(Intro.this, Main.class);
        }

        startActivity(intent);
        // Closes the intro so Back from the next screen does not return to it.
        finish();
    }

    /**
     * 아기 이름이 등록되어있는지 확인한다.
     * @return 등록되어있지않으면 true
     */
    private boolean babyNameIsEmpty() {
        boolean rtnBool = false;
        // A missing key falls back to "", so "not saved" and "saved empty" are treated alike.
        String babyName = this.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("babyName", "");

        if(babyName.isEmpty()) {
            rtnBool = true;
        }

        return rtnBool;
    }


}
