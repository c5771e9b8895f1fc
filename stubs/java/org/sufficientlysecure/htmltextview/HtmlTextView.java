// Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView (html-textview 3.x, not served by any
// registry): a TextView that renders an HTML string, with clickable links.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows html rendered; imageGetter supplies the drawables of its img tags. */
    @SuppressWarnings("deprecation")
    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // No tag handler is passed, so lists get only plain Html handling, while html-textview
        // uses its own HtmlTagHandler.
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
