/*
 * Looks up one content entry in the local SQLite file main1.sqlite by the tag passed in the
 * launching intent, then shows its title and its value in one of three ways: as a URL loaded into
 * a WebView, as an HTML string rendered in that WebView, or as plain text in a TextView. onCreate
 * must inflate the layout before toolbarAndNavigation runs, because that method finds the toolbar,
 * home buttons and right-side drawer by id. It then wires a button back to MainActivity and a
 * drawer toggle icon.
 */
package content;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import custom.SlidingMenuActions;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class ActivityContent extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or the framework throws; the
        // title bar is dropped because a custom Toolbar takes its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_us_main);
        // The header shown to the user is filled from the database row below, not from this
        // toolbar text.
        toolbarAndNavigation("");

        TextView txtHeader = (TextView) findViewById(R.id.txtAboutUsHeader);
        txtHeader.setTypeface(G.tf_fa);

        TextView txtDescription = (TextView) findViewById(R.id.txtAboutUsDescription);
        txtDescription.setTypeface(G.tf_fa);

        // The intent must carry extras. A missing TAG string becomes the literal text "null"
        // through String.valueOf, so the query then looks for that tag.
        final Bundle extras = getIntent().getExtras();
        final SQLiteDatabase SQDatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        // LIKE matches ASCII letters case-insensitively, and % or _ inside the tag act as
        // wildcards, so one tag can match several rows.
        Cursor CDatabase = SQDatabase.rawQuery("SELECT * FROM content WHERE contentTag LIKE ?", new String[]{String.valueOf(extras.getString("TAG"))});
        // Each matching row is applied in turn to the same views, so when several rows match, the
        // last one decides the header and the content shown.
        while (CDatabase.moveToNext()) {
            txtHeader.setText(CDatabase.getString(CDatabase.getColumnIndex("contentTitle")) + "");
            // Type 1 treats contentValue as a URL, type 2 as an HTML document, and any other value
            // as plain text.
            int contentType = CDatabase.getInt(CDatabase.getColumnIndex("contentType"));
            if(contentType==1){
                final WebView wvShow = (WebView) findViewById(R.id.webViewContent);
                wvShow.setVisibility(View.VISIBLE);
                wvShow.getSettings();
                wvShow.getSettings().setBuiltInZoomControls(true);
                // An initial scale of 1 percent, together with overview mode and a wide viewport,
                // opens the page zoomed out to the screen width; the built-in zoom controls
                // enlarge it.
                wvShow.setInitialScale(1);
                wvShow.getSettings().setJavaScriptEnabled(true);
                wvShow.getSettings().setLoadWithOverviewMode(true);
                wvShow.getSettings().setUseWideViewPort(true);
                wvShow.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                wvShow.setScrollbarFadingEnabled(false);
                wvShow.setBackgroundColor(Color.TRANSPARENT);
                String descriptionHtmlShow = CDatabase.getString(CDatabase.getColumnIndex("contentValue")) + "";
                Log.i("LOG", "descriptionHtmlShow:" + descriptionHtmlShow);
                wvShow.loadUrl(descriptionHtmlShow);
            }else if(contentType==2){
                final WebView wvShow = (WebView) findViewById(R.id.webViewContent);
                wvShow.setVisibility(View.VISIBLE);
                wvShow.getSettings();
                wvShow.getSettings().setBuiltInZoomControls(true);
                wvShow.setInitialScale(1);
                wvShow.getSettings().setJavaScriptEnabled(true);
                wvShow.getSettings().setLoadWithOverviewMode(true);
                wvShow.getSettings().setUseWideViewPort(true);
                wvShow.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                wvShow.setScrollbarFadingEnabled(false);
                wvShow.setBackgroundColor(Color.TRANSPARENT);
                // Appending "" turns a NULL column into the text "null" rather than passing null
                // on.
                wvShow.loadDataWithBaseURL("" , CDatabase.getString(CDatabase.getColumnIndex("contentValue")) + "", "text/html", "UTF-8", "");
            }else{
                txtDescription.setText(CDatabase.getString(CDatabase.getColumnIndex("contentValue")) + "");
                txtHeader.setText(CDatabase.getString(CDatabase.getColumnIndex("contentTitle")) + "");
            }
        }
        // The cursor is closed before its database, once all rows have been applied.
        CDatabase.close();
        SQDatabase.close();
    }

    /**
     * The framework title is hidden in favour of txtToolbar and the logo is shown. The main-home
     * button returns to MainActivity, and the menu icon opens or closes a drawer that slides in
     * from the right.
     */
    private void toolbarAndNavigation(String headerTitle) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.txtToolbar)).setText(headerTitle + "");
        ((ImageView) findViewById(R.id.imgToolboxLogo)).setVisibility(View.VISIBLE);
        final ImageView imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);
        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity held in G.currentActivity is finished first. MainActivity is then
                // started with CLEAR_TOP, which removes the activities above an existing
                // MainActivity in the task.
                G.currentActivity.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());
        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows an arrow while the drawer is open and the menu icon while it is
                // closed.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });
        // This listener keeps the icon in step when the drawer is swiped open or shut instead of
        // tapped; slide and state events are ignored.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
