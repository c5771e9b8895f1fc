/*
 * Builds the contact-us screen. It sets up the toolbar and a right-side navigation drawer, tiles a
 * background image, then reads the visible rows of the cotactus table from main1.sqlite in sort
 * order. It adds one CustomContactItem per recognised row to a container layout. Each row's
 * contactUsType string decides which title, value and code columns are copied into the item and
 * which CustomContactItem constant it gets. Address rows also receive two geo-tag doubles through
 * SetGeoTags. The database is opened, read fully and closed inside onCreate, so the list reflects
 * the table only as it was when the activity was created.
 */
package contact;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import content.ActivityContent;

import custom.SlidingMenuActions;

import helpers.HelperUi;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class ActivityContactUs extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing the window title has to happen before setContentView, because the framework
        // rejects window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us_main);
        // Fonts are applied to the decor view's tree right after inflation, so only views present
        // at this point get G.tf_fa; the CustomContactItem rows added later set their own
        // typefaces.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(),G.tf_fa);

        // Passing an empty title leaves the toolbar text blank, so only the logo and the buttons
        // show.
        toolbarAndNavigation("");


        TextView txtAssistRequest = (TextView) findViewById(R.id.txtAssistRequest);
        txtAssistRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target activity receives TAG = assist_request as a string extra, and it is
                // started from G.currentActivity rather than from this instance.
                Intent intent = new Intent(G.currentActivity, ActivityContent.class);
                intent.putExtra("TAG", "assist_request");
                G.currentActivity.startActivity(intent);
            }
        });



        LinearLayout main_layout = (LinearLayout)findViewById(R.id.linLay_contact_us_main_layout);
        // The background tile is looked up by name at run time. If no drawable has that name,
        // getIdentifier returns 0, decodeResource yields null, and the layout keeps its own
        // background.
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(),
                G.context.getResources().getIdentifier("contact_us_background_tile", "drawable", G.context.getPackageName()));

        if (originalBitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(originalBitmap);
            // REPEAT on both axes tiles the bitmap across the whole layout instead of stretching a
            // single copy.
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            main_layout.setBackgroundDrawable(bitmapDrawable);
        }



        LinearLayout contactContainerLayout = (LinearLayout)findViewById(R.id.linLay_contact_us_container_layout);
        // openOrCreateDatabase opens G.DIR_DATABASE/main1.sqlite and creates an empty file there
        // if none exists.
        SQLiteDatabase DB = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/" + "main1"+ ".sqlite",null);
        Cursor CU = null;
        // LIKE '1' without wildcards matches rows whose isShow is the text 1. ORDER BY sort fixes
        // the order in which items are appended to the container.
        CU = DB.rawQuery("SELECT * FROM cotactus WHERE isShow LIKE '1' ORDER BY sort", null);
        // Each row is compared against seven type strings in turn. Because the strings differ, at
        // most one branch runs per row, and a row whose contactUsType matches none of them adds no
        // view.
        while (CU.moveToNext())
        {
            // Mobile rows pass "-" as the code; CustomContactItem keeps it for sharing but hides
            // the code view on screen.
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("1mobile")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsMobileTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsMobileNumber"))
                        ,"-"
                        ,CustomContactItem.CONTACT_MOBILE);

            }
            // Phone rows carry a separate code column, which the item shows and puts in front of
            // the number when dialling. For example, code 021 and number 12345678 dial
            // 02112345678.
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("2tell")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsTellTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsTellNumber"))
                        ,CU.getString(CU.getColumnIndex("contactUsTellCode"))
                        ,CustomContactItem.CONTACT_TEll);


            }
            // Fax rows use the same code-plus-number layout as phone rows and are dialled the same
            // way.
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("3fax")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsFaxTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsFaxNumber"))
                        ,CU.getString(CU.getColumnIndex("contactUsFaxCode"))
                        ,CustomContactItem.CONTACT_FAX);


            }
            // SMS rows open a messaging app on tap rather than the dialer.
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("4sms")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsSmsTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsSmsNumber"))
                        ,"-"
                        ,CustomContactItem.CONTACT_SMS);


            }
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("5site")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsSiteTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsSiteAddress"))
                        ,"-"
                        ,CustomContactItem.CONTACT_SITE);




            }
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("6mail")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsEmailTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsEmailAddress"))
                        ,"-"
                        ,CustomContactItem.CONTACT_MAIL);

            }
            // Only address rows get geo-tags. SetGeoTags runs after SetInfo, and the item opens a
            // map only when both values are non-zero.
            if (CU.getString(CU.getColumnIndex("contactUsType")).equals("7address")){
                CustomContactItem contactItem = new CustomContactItem(this);
                contactItem.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contactContainerLayout.addView(contactItem);
                contactItem.SetInfo(CU.getString(CU.getColumnIndex("contactUsAddressTitle"))
                        ,CU.getString(CU.getColumnIndex("contactUsAddressDescription"))
                        ,"-"
                        ,CustomContactItem.CONTACT_ADDRESS);

                contactItem.SetGeoTags(CU.getDouble(CU.getColumnIndex("contactUsAddressGeoTagOne"))
                        ,CU.getDouble(CU.getColumnIndex("contactUsAddressGeoTagTwo")));


            }

        }

        // The cursor is closed before the database that owns it.
        CU.close();
        DB.close();

    }

    /**
     * Configures the support toolbar and wires three controls. The main-home icon returns to
     * MainActivity, the menu icon toggles the right-hand drawer, and a drawer listener keeps that
     * icon in step when the drawer is swiped.
     */
    private void toolbarAndNavigation(String title)
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden so the custom txtToolbar text view is the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        // Concatenating with "" turns a null title into the text null instead of passing null to
        // setText.
        txtToolbar.setText("" + title);
        ImageView imgToolboxLogo = (ImageView) findViewById(R.id.imgToolboxLogo);
        imgToolboxLogo.setVisibility(View.VISIBLE);
        final ImageView imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);
        final ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);

        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes whatever G.currentActivity holds, then starts MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP, so any activities stacked above an existing
                // MainActivity in the task are removed.
                G.currentActivity.finish();
                Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
            }
        });

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // SlidingMenuActions receives the window's whole decor view, which contains the drawer's
        // content as well as the main layout.
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());



        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is anchored on the right. The icon becomes an arrow while the drawer
                // is open and a menu glyph while it is closed.
                if (drawer.isDrawerOpen(Gravity.RIGHT)){
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                }else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });



        // setDrawerListener replaces any earlier listener. Its opened and closed callbacks repeat
        // the icon swap, so swipes update the icon as well as button taps.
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
        // Adds nothing beyond the superclass's back handling.
        super.onBackPressed();
    }




}
