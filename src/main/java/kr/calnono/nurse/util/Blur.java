package kr.calnono.nurse.util;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {

    /**
     * 이미지를 흐리게 만든 복사본을 돌려준다. 원본은 건드리지 않는다.
     * 가로, 세로로 한번씩 box blur 를 건다 (가장자리 밖은 가장자리 픽셀로 본다).
     * @param radius 흐림 반경 (픽셀)
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius, Context context) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int[] tmp = new int[w * h];
        boxBlur(pix, tmp, w, h, 1, w, radius);   // 가로
        boxBlur(tmp, pix, h, w, w, 1, radius);   // 세로

        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /*
     * 한 방향 box blur. len 개씩 든 줄이 lines 개, 줄 안의 간격 step, 줄 사이 간격 lineStep.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep, int radius) {
        int div = radius * 2 + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int p = src[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                dst[base + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
            }
        }
    }
}
