// Stand-in for org.sufficientlysecure.htmltextview.HtmlResImageGetter (html-textview 3.x, not served by
// any registry): gives an img tag the app drawable named by its src (e.g. src="ic_logo").
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlResImageGetter implements Html.ImageGetter {

    private final TextView container;

    public HtmlResImageGetter(TextView textView) {
        container = textView;
    }

    /** Returns null (an empty image box) when the app has no drawable of that name. */
    @SuppressWarnings("deprecation")
    @Override
    public Drawable getDrawable(String source) {
        Context context = container.getContext();
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
