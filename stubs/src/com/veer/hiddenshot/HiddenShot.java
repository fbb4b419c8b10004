// Stand-in for the HiddenShot library (com.veer.hiddenshot), which no registry here serves: only the members this app calls.
package com.veer.hiddenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Screenshots of an activity, made by drawing its window's decor view into a bitmap. */
public class HiddenShot {

    private static HiddenShot instance;

    private HiddenShot() {
    }

    public static HiddenShot getInstance() {
        if (instance == null) {
            instance = new HiddenShot();
        }
        return instance;
    }

    public Bitmap buildShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
