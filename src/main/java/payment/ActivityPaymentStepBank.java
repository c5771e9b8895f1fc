/*
 * Passes the launching intent's "url" to ActivityWebView.showPage under a fixed title with two
 * false flags, and on each resume points G's help tag and color at this screen.
 */
package payment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import publics.ActivityEnhanced;
import publics.G;

import support.ActivityWebView;

/**
 * Bank step of the payment flow: shows the bank page of the "url" extra in a WebView.
 */
public class ActivityPaymentStepBank extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "url" extra yields null, which is passed on unchanged.
        ActivityWebView.showPage(this, "درگاه پرداخت", getIntent().getStringExtra("url"), false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        G.currentHelpTag = "Act bank";
        G.currentHelpColor = R.color.colorPrimary;
    }
    //<editor-fold desc="Var">
    private LinearLayout linLAyCustomHeaderDescription;

    private TextView txtCustomHeaderDescription;

    private ImageView imgHomeToolbar,
            imgSearchToolbar,
            imgCustomHeaderDescription;

    private int part = 0;
    private int lastFirstVisibleItem = 0;
    private boolean isLoading = false;
    //</editor-fold>

}
