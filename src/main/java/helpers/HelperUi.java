package helpers;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HelperUi {

    /**
     * Walks the whole tree under root and sets tf on every TextView (Buttons and EditTexts
     * included). Only views that exist at the time of the call are changed.
     */
    public static void setPersianFonts(ViewGroup root, Typeface tf) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(tf);
            } else if (child instanceof ViewGroup) {
                // A TextView is never a ViewGroup, so a matched TextView is not searched further.
                // Nested groups are walked to any depth.
                setPersianFonts((ViewGroup) child, tf);
            }
        }
    }
}
