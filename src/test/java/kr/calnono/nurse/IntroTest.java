/*
 * Checks Intro's two routes in Robolectric: the loading dialog is up after setup and gone after
 * hand-over, an empty preference file leads to BabyInput showing the start button, and a saved
 * baby name leads to Main. Start reuses handOver to reach the same screen.
 */
package kr.calnono.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.calnono.nurse.activity.BabyInput;
import kr.calnono.nurse.activity.Main;
import kr.calnono.nurse.module.CDialog;

/** Intro shows the loading dialog, then hands over to BabyInput (no name saved) or Main. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /** Waits for Intro's worker thread to start the next screen and finish, as the start command does. */
    static Intent handOver(Activity intro) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, because Intro finishes from its own
        // thread rather than from the main looper.
        for (int i = 0; i < 100 && !intro.isFinishing(); i++) {
            Thread.sleep(50);
        }
        // The main looper is drained after finishing so work Intro posted there has run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(intro).getNextStartedActivity();
        // Failing here gives a clear message instead of a null pointer in the caller.
        if (next == null) {
            throw new AssertionError("Intro did not hand over");
        }
        return next;
    }

    @Test
    public void firstRunOpensBabyInputWithStartButton() throws Exception {
        Intro intro = Robolectric.setupActivity(Intro.class);
        assertTrue(CDialog.isShowing());

        Intent next = handOver(intro);
        assertEquals(BabyInput.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Shows that the dialog is closed by the time Intro has finished and handed over.
        assertTrue(!CDialog.isShowing());

        BabyInput input = Robolectric.buildActivity(BabyInput.class, next).setup().get();
        assertEquals(input.getString(R.string.start),
                ((Button) input.findViewById(R.id.ui_mainBtn)).getText().toString());
    }

    @Test
    public void savedNameOpensMain() throws Exception {
        // Committed before setup so the name is already stored when Intro reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .edit().putString("babyName", "하늘").commit();
        Intro intro = Robolectric.setupActivity(Intro.class);

        assertEquals(Main.class.getName(), handOver(intro).getComponent().getClassName());
    }
}
