/*
 * Walks a view tree and sets one font, loaded lazily from the app assets, on each TextView it
 * meets.
 */
package mytrip.app.mytripapp.Manager;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app font on every TextView (buttons and edit texts included) under a view.
 */
public class FontManager {
    /**
     * Created on the first call and shared by every later call and screen.
     */
    private static Typeface typeface;

    public static void applyFont(Context context, View view) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
        }
        // TextView is checked first because Button and EditText extend it. A ViewGroup recurses
        // into each child, depth first.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i));
            }
        }
    }
}
