/*
 * TextView that sets the G.tf_fa_b typeface in every constructor. Because this happens after the
 * superclass applies XML attributes, it replaces any typeface set in a layout.
 */
package custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import publics.G;

public class TextViewBold extends TextView {

    public TextViewBold(Context context) {
        super(context);
        this.setTypeface(G.tf_fa_b);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(G.tf_fa_b);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(G.tf_fa_b);
    }

    /**
     * The four-argument superclass constructor exists only from API level 21.
     */
    public TextViewBold(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.setTypeface(G.tf_fa_b);
    }
}
