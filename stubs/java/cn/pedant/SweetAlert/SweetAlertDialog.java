// Stand-in for cn.pedant.SweetAlert.SweetAlertDialog (SweetAlert; no served version has the
// (Context, int, boolean cancelable) constructor the app calls): a Dialog built in code with a title, a
// text, an optional cancel button and a confirm button. The type shows as a mark and a colour: NORMAL
// has no mark and a blue confirm button, ERROR a red cross, SUCCESS a green tick (other values show as
// NORMAL). Each button calls its listener with the dialog; with no listener, cancel cancels the dialog
// and confirm dismisses it.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnSweetClickListener cancelClickListener;
    private OnSweetClickListener confirmClickListener;

    public SweetAlertDialog(Context context, int alertType, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        float dp = context.getResources().getDisplayMetrics().density;
        int color = alertType == ERROR_TYPE ? 0xFFF27474 : alertType == SUCCESS_TYPE ? 0xFFA5DC86 : 0xFF8CD4F5;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setMinimumWidth((int) (280 * dp));
        root.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
        root.setBackgroundDrawable(rounded(Color.WHITE, 8 * dp));

        TextView mark = new TextView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setStroke((int) (3 * dp), color);
        mark.setBackgroundDrawable(circle);
        mark.setGravity(Gravity.CENTER);
        mark.setTextSize(32);
        mark.setTextColor(color);
        // A static text glyph takes the place of the animated cross and tick views that SweetAlert
        // draws for these types.
        mark.setText(alertType == ERROR_TYPE ? "\u2715" : "\u2713");
        mark.setVisibility(alertType == ERROR_TYPE || alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
        root.addView(mark, new LinearLayout.LayoutParams((int) (64 * dp), (int) (64 * dp)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        titleView.setTextColor(0xFF575757);
        titleView.setPadding(0, (int) (12 * dp), 0, 0);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(15);
        contentView.setTextColor(0xFF797979);
        contentView.setPadding(0, (int) (8 * dp), 0, (int) (16 * dp));
        root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = button(context, buttons, 0xFFD0D0D0, dp);
        cancelButton.setVisibility(View.GONE);
        confirmButton = button(context, buttons, color, dp);
        root.addView(buttons);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(root);
    }

    private Button button(Context context, LinearLayout parent, int color, float dp) {
        Button button = new Button(context);
        button.setBackgroundDrawable(rounded(color, 5 * dp));
        button.setTextColor(Color.WHITE);
        button.setPadding((int) (20 * dp), 0, (int) (20 * dp), 0);
        button.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * dp));
        params.setMargins((int) (6 * dp), 0, (int) (6 * dp), 0);
        parent.addView(button, params);
        return button;
    }

    private static GradientDrawable rounded(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                // cancel() also fires any OnCancelListener. SweetAlert, with no listener set,
                // dismisses the dialog with an animation for either button.
                cancel();
            }
        } else if (confirmClickListener != null) {
            confirmClickListener.onClick(this);
        } else {
            dismiss();
        }
    }
}
