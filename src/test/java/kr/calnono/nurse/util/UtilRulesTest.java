package kr.calnono.nurse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the distance, circle crop and blur helpers, checked with known values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilRulesTest {

    @Test
    public void distanceIsGreatCircleKm() {
        // Seoul City Hall to Gangnam station: haversine on a 6371 km sphere gives 8.778 km.
        assertEquals(8.778, GeoTrans.getDistancebyGeo(new GeoPoint(37.5663, 126.9779), new GeoPoint(37.4979, 127.0276)), 0.001);
        // One degree along a meridian is 6371 * pi / 180 km.
        assertEquals(111.195, GeoTrans.getDistancebyGeo(new GeoPoint(0, 30), new GeoPoint(1, 30)), 0.001);
    }

    @Test
    public void croppedBitmapIsScaledCircle() {
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);

        Bitmap out = RoundedImageView.getCroppedBitmap(78, src);

        assertEquals(78, out.getWidth());
        assertEquals(78, out.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, out.getConfig());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(77, 77)));
        assertEquals(Color.RED, out.getPixel(39, 39));
    }

    @Test
    public void blurSoftensEdgeAndKeepsUniformArea() {
        // Left half black, right half white.
        Bitmap src = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                src.setPixel(x, y, Color.BLACK);
            }
        }

        Bitmap out = Blur.fastblur(src, 2, RuntimeEnvironment.getApplication());

        int edge = Color.red(out.getPixel(9, 5));
        assertTrue("edge pixel " + edge, edge > 0 && edge < 255);
        assertEquals(Color.BLACK, out.getPixel(2, 5));
        assertEquals(Color.WHITE, out.getPixel(17, 5));
        // The source bitmap is left as it was.
        assertEquals(Color.BLACK, src.getPixel(9, 5));
    }
}
