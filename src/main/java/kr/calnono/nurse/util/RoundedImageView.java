package kr.calnono.nurse.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class RoundedImageView {

    /**
     * 프로필 사진을 size x size 로 맞춘 뒤 원 모양으로 잘라 새 Bitmap 으로 돌려준다.
     * 원 밖은 투명하다.
     */
    public static Bitmap getCroppedBitmap(int size, Bitmap bmp) {
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, size, size, true);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Canvas canvas = new Canvas(output);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        return output;
    }
}
