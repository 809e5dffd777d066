/*
 * Runs Intro in Robolectric, builds whichever screen it hands over to, draws that screen into a
 * 480 by 800 bitmap saved as a PNG, and prints every visible non-empty text. The media and server
 * setup happen first, as Intro and the next screen use them.
 */
package kr.calnono.nurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import kr.calnono.nurse.stubs.StubServers;

/**
 * The README's start command: runs Intro in Robolectric, its host here. It registers the media
 * info the host gives MediaPlayer, starts the stand-in servers of stubs/, lets Intro hand over to
 * BabyInput or Main (-Dnurse.babyName=NAME saves a name first), saves that screen as
 * target/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Every data source reports a 500 ms duration and no preparation delay, so MediaPlayer
        // calls complete in this host.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        StubServers.start();
        // Without the property an empty name is still committed, replacing any name saved earlier.
        String name = System.getProperty("nurse.babyName", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
                .edit().putString("babyName", name).commit();

        Activity intro = Robolectric.setupActivity(Intro.class);
        Intent next = IntroTest.handOver(intro);
        // The class named in the intent is created with that intent, taken through setup and made
        // visible so its views are attached before drawing.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The decor view is measured and laid out at a fixed 480 by 800 so drawing fills the
        // bitmap of the same size.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        // Creates the target directory when it is absent; PNG is lossless, so the quality argument
        // does not change the output.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (saved " + png + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden views and all their children are skipped, whether GONE or INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is printed and not descended into; buttons are TextViews, so their
        // labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
