/*
 * A tab label with a coloured strip beneath it: selecting paints both the text and the strip in
 * the selected colour, and unselecting restores the normal text colour and clears the strip.
 */
package products;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import publics.G;

public class DownCategoriyTabItem extends LinearLayout {

    private LinearLayout linLayTabItemDownCategoryColor;
    private TextView txtTabItemDownCategoryTitle;

    public DownCategoriyTabItem(Context context) {
        this(context, null);
    }

    public DownCategoriyTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain into this one, so init runs exactly once per instance.
     */
    public DownCategoriyTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = inflate(context, R.layout.view_tab_item, this);
        linLayTabItemDownCategoryColor = (LinearLayout) view.findViewById(R.id.linLayTabItemDownCategoryColor);
        txtTabItemDownCategoryTitle = (TextView) view.findViewById(R.id.txtTabItemDownCategoryTitle);
        // Uses the shared bold typeface from G, which must already be loaded when the view is
        // created.
        txtTabItemDownCategoryTitle.setTypeface(G.tf_fa_b);
    }

    public void setText(String text) {
        txtTabItemDownCategoryTitle.setText(text);
    }

    /**
     * Text and strip use the same resource colour, so the strip matches the title.
     */
    public void setSelectedItem() {
        txtTabItemDownCategoryTitle.setTextColor(getResources().getColor(R.color.down_category_selected_color));
        linLayTabItemDownCategoryColor.setBackgroundColor(getResources().getColor(R.color.down_category_selected_color));
    }

    /**
     * The strip becomes transparent rather than hidden, so the item keeps its height.
     */
    public void setUnSelectedItem() {
        txtTabItemDownCategoryTitle.setTextColor(getResources().getColor(R.color.down_category_text_color));
        linLayTabItemDownCategoryColor.setBackgroundColor(Color.TRANSPARENT);
    }
}
