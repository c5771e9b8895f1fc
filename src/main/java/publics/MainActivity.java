/*
 * Builds and runs the app's home screen from JSON kept in shared preferences. onCreate sizes and
 * fills an auto-advancing image slider, then turns the stored page configuration into a vertical
 * stack of block views and product-list views. It also wires the toolbar, a right-side navigation
 * drawer, search and chat shortcuts and a basket button whose badge shows the basket count.
 * Delayed handlers then show a one-time help overlay, an update dialog and a server-driven message
 * dialog, in that order. onResume refreshes the basket badge and the product lists each time the
 * screen returns, and back presses use a press-twice-to-exit rule.
 */
package publics;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.andremion.counterfab.CounterFab;
import com.forobile.ir.alls.android.R;

import custom.CustomMainPageBlocks;
import custom.PageIndicatorViewPager;
import custom.SlidingMenuActions;

import help.HelperHelp;

import helpers.HelperOpenProducts;
import helpers.HelperUi;

import alleNex.CustomAlleNex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import products.HelperProducts;

import slider.Slider;

import support.ActivityWebView;

public class MainActivity extends ActivityEnhanced {
    private ImageView imgHomeToolbar;
    /**
     * Set to true whenever the update dialog or the message dialog is shown.
     */
    private boolean priority = false;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private LinearLayout linLayMainPageContainer;
    /**
     * Back-press exit flag: true only during the 3000 ms after a first back press, when a second
     * press closes the app.
     */
    private boolean exit;
    /**
     * Static so refreshCount can update the badge without an instance. It is assigned in onCreate,
     * so refreshCount and refreshSomeData need onCreate to have run first.
     */
    private static CounterFab fabMainMenu;

    public MainActivity() {
        exit = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge and the product lists pick up basket
        // changes made in other screens.
        refreshSomeData();
        G.currentHelpTag = "mainPage";
        G.currentHelpColor = R.color.colorPrimary;
    }

    /**
     * Reloads the basket badge from HelperProducts rather than from the stored "basket_count",
     * matching what refreshSomeData does.
     */
    public static void refreshCount() {
        fabMainMenu.setCount(HelperProducts.getCountOfBasket(true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        G.mainActivityIsOpen = true;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels; // width pixels on the active window

        FrameLayout menuLinLayMainMenuSliderContainerSE = findViewById(R.id.linLayMainMenuSliderContainer);
        // Gives the slider a 2:1 aspect ratio from the screen width; for example, a 1080 px wide
        // display gets a 540 px tall slider.
        menuLinLayMainMenuSliderContainerSE.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 2));

        ScrollView scvMainPageScrol = (ScrollView) findViewById(R.id.scvMainPageScrol);
        // Keeps the page starting at the top when the screen opens.
        scvMainPageScrol.smoothScrollTo(0, 0);


        // Opens a web view activity, with the title and link passed as "title" and "link" bundle
        // extras.
        final FloatingActionButton fabChat = (FloatingActionButton) findViewById(R.id.fabChat);
        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = "پشتیبانی";
                String urlLink = "https://widget.raychat.io/YOUR_RAYCHAT_WIDGET_ID";
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("link", urlLink);
                Intent intent = new Intent(G.currentActivity, ActivityWebView.class);
                intent.putExtras(bundle);
                G.currentActivity.startActivity(intent);
            }
        });
        // Hides the chat button while a finger drags the page and shows it again on any other
        // touch action. Returning false leaves the touch unconsumed, so the ScrollView still
        // scrolls.
        scvMainPageScrol.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    fabChat.hide();
                } else {
                    fabChat.show();
                }
                return false;
            }
        });

        LinearLayout linLayMainPageSearch = (LinearLayout) findViewById(R.id.linLayMainPageSearch);
        linLayMainPageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperOpenProducts.openWithTypeCode(105, new JSONObject());
            }
        });

        // Shows the home-screen help only once. The preference key "mainPageHelp" defaults to
        // true, and it is set to false right after the help is shown. The 100 ms delay posts the
        // help after onCreate has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                G.currentHelpTag = "mainPage";
                G.currentHelpColor = R.color.colorPrimary;
                Log.i("Log", "Help" + G.preferences.getBoolean(G.currentHelpTag + "Help", true));
                if (G.preferences.getBoolean(G.currentHelpTag + "Help", true)) {
                    Log.i("Log", "Help In");
                    HelperHelp.mainHelp(G.currentHelpTag, G.currentHelpColor);
                    G.preferences.edit().putBoolean(G.currentHelpTag + "Help", false).apply();
                }
            }
        }, 100);


        // The update check runs at 2500 ms and the message dialog at 3000 ms. Both can open a
        // dialog, so when both conditions hold, the message dialog opens on top of the update
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAppUpdate();
            }
        }, 2500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBlockMessage();
            }
        }, 3000);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows a logo image instead of the activity title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView imgToolboxLogo = findViewById(R.id.imgToolboxLogo);
        imgToolboxLogo.setVisibility(View.VISIBLE);

        ImageView imgSearchToolbar = (ImageView) findViewById(R.id.imgSearchToolbar);
        imgSearchToolbar.setVisibility(View.VISIBLE);
        imgSearchToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperOpenProducts.openWithTypeCode(105, new JSONObject());
            }
        });
        drawer = findViewById(R.id.drawer_layout);
        drawer.setScrimColor(Color.parseColor("#11000000"));
        // Attaches the sliding-menu click handlers to views found in the whole window, which
        // includes the drawer content.
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());

        navigationView = findViewById(R.id.nav_view);

        imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);

        // The drawer is attached to the right edge. The toolbar icon toggles it and switches
        // between a menu icon and a forward arrow to match its new state.
        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });
        // Keeps the toolbar icon in sync when the drawer is opened or closed by a swipe rather
        // than by the icon.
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

        final ViewPager mainPageSlider = findViewById(R.id.mainPageSlider);
        final Slider menuSlider = new Slider(mainPageSlider, true, 7000);
        try {
            Log.i("LOG", G.preferences.getString("slides_st_json", "[{'picLink':'assets://slide11.jpg','clickValue':'backup.BackupActivity','clickType':3},{'picLink':'assets://slide22.jpg','clickValue':'projects.ProjectsActivity','clickType':3},{'picLink':'assets://slide33.png','clickValue':'alarm.AlarmActivity','clickType':3}]") + "");
            // When the server has not yet stored "slides_st_json", a built-in list of three slides
            // is used. Each slide entry carries picLink, clickValue and clickType. A parse failure
            // is only logged and leaves the slider without slides.
            JSONArray slidesArray = new JSONArray(G.preferences.getString("slides_st_json", "[{'picLink':'assets://slide11.jpg','clickValue':'backup.BackupActivity','clickType':3},{'picLink':'assets://slide22.jpg','clickValue':'projects.ProjectsActivity','clickType':3},{'picLink':'assets://slide33.png','clickValue':'alarm.AlarmActivity','clickType':3}]"));
            menuSlider.addSlids(slidesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        menuSlider.start();
        final PageIndicatorViewPager indicator = findViewById(R.id.indicator);
        // The indicator count must be read after addSlids, because getSlidesNumber reflects the
        // slides added so far.
        indicator.setIndicatorsCount(menuSlider.getSlidesNumber());
        mainPageSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                // Passes the fractional scroll offset and the current page index, so the indicator
                // can animate between dots while the user swipes.
                indicator.setPercent(positionOffset);
                indicator.setCurrentPage(pos);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });


        linLayMainPageContainer = (LinearLayout) findViewById(R.id.linLayMainPageContainer);

        try {
            // The default " " is not valid JSON, so when no configuration is stored the parser
            // throws, the outer catch logs it, and the page is left with no blocks.
            JSONArray array = new JSONArray(G.preferences.getString("config_st_json", " "));
            Log.i("LOG", G.preferences.getString("config_st_json", "!!!") + "");
            for (int i = 0; i < array.length(); i++) {
                JSONObject subObj = array.getJSONObject(i);
                JSONArray contents = subObj.getJSONArray("content");
                int type = subObj.getInt("type");
                // Rows with a type below 4 become block rows. Type 4 becomes a product list, and
                // any other type is skipped.
                if (type < 4) {
                    CustomMainPageBlocks block = new CustomMainPageBlocks(G.context);
                    int num = contents.length();
                    // Receives the full content count, but the switch below fills at most three
                    // slots, so entries after the third are ignored.
                    block.setBlocksNumber(num);

                    for (int j = 0; j < num; j++) {
                        switch (j) {
                            case 0:
                                // Each content entry is read as a string and parsed again as a
                                // JSON object.
                                block.setBlockOne(new JSONObject(contents.getString(j)));
                                break;
                            case 1:
                                block.setBlockTwo(new JSONObject(contents.getString(j)));
                                break;
                            case 2:
                                block.setBlockThree(new JSONObject(contents.getString(j)));
                                break;
                        }
                    }
                    linLayMainPageContainer.addView(block);
                } else {
                    // This inner catch confines a malformed product-list row to that row, so the
                    // loop continues with the next row.
                    try {
                        switch (type) {
                            case 4:
                                // Only the first content entry of a type-4 row is used. An empty
                                // content array adds nothing.
                                if (contents.length() != 0) {
                                    CustomAlleNex list = new CustomAlleNex(G.context);
                                    JSONObject firstObj = contents.getJSONObject(0);
                                    int clickType = firstObj.getInt("clickType");
                                    int showTimer = firstObj.getInt("showTimer");
                                    long timeToEnd = firstObj.getLong("setTime");
                                    String title = firstObj.getString("title");
                                    // A showTimer of 1 enables the timer, and any other value
                                    // disables it. setTime is passed as a long.
                                    list.setClickInfo(clickType, new JSONObject(firstObj.getString("clickValue")), title, showTimer == 1, timeToEnd);
                                    list.addItems(firstObj.getJSONArray("products"));
                                    linLayMainPageContainer.addView(list);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //دکمه سبد خرید
        fabMainMenu = (CounterFab) findViewById(R.id.fabMainMenu);
        // Opens the basket screen.
        fabMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperOpenProducts.openBasket();
            }
        });
        // Shows the stored count first. onResume, which runs after onCreate, replaces it with the
        // count from HelperProducts.
        fabMainMenu.setCount(G.preferences.getInt("basket_count", 0));
    }

    /**
     * Calls notifyData on every product-list child of the page container so each list redraws.
     * Block rows are left unchanged.
     */
    private void refreshSomeData() {
        fabMainMenu.setCount(HelperProducts.getCountOfBasket(true));
        for (int i = 0; i < linLayMainPageContainer.getChildCount(); i++) {
            View view = linLayMainPageContainer.getChildAt(i);
            if (view instanceof CustomAlleNex) {
                ((CustomAlleNex) view).notifyData();
            }
        }
    }

    /**
     * Builds the dialog from server-stored preferences. A "B-Type" of 1, the default, shows
     * nothing. A value of 2 gives a dialog whose button only closes it. Any other value gives a
     * dialog whose button closes the activity and ends the process.
     */
    private void showBlockMessage() {
        final int blockType = G.preferences.getInt("B-Type", 1);
        if (blockType != 1) {
            priority = true;
            final String title = G.preferences.getString("MTitle", " ");
            final String btnname = G.preferences.getString("MBut", " ");
            final String message = G.preferences.getString("Mess", " ");
            final int messageType = G.preferences.getInt("M-Type", 0);
            boolean cancelTag;

            // cancelTag is true only for type 2. It is passed to the dialog constructor together
            // with the stored "M-Type" message type.
            if (blockType == 2) {

                cancelTag = true;
            } else {
                cancelTag = false;

            }

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(G.currentActivity,
                    messageType, cancelTag);

            sweetAlertDialog.setTitleText(title + "");
            sweetAlertDialog.setContentText(message + "")
                    .setConfirmText(btnname + "")

                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            if (blockType == 2) {
                                sDialog.cancel();
                            } else {
                                sDialog.cancel();
                                G.currentActivity.finish();
                                System.exit(0);
                            }
                        }
                    })
                    .show();
        }
    }


    private void checkAppUpdate() {
        int appVersion;
        try {
            // If the package info lookup fails, the installed version is treated as 0, which makes
            // any stored newer version count as an update.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = 0;
        }
        final int newVersion = G.preferences.getInt("APP_UPDATE_NEW_VERSION", 0);
        // The dialog appears only if a newer version exists and the user has not declined that
        // exact version. For example, installed 10 and new 12 shows the dialog. After "don't
        // install" stores 12, it stays hidden until 13 is published.
        if (newVersion > appVersion && newVersion != G.preferences.getInt("APP_UPDATE_DONT_INSTALL_VERSION", 0)) {
            priority = true;
            // Themed context, borderless full-width window and Persian fonts are all set before
            // the views are looked up.
            final Dialog dialog = new Dialog(new ContextThemeWrapper(G.currentActivity, R.style.AppBaseTheme));
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_mainmenu_app_update);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            HelperUi.setPersianFonts((ViewGroup) dialog.getWindow().getDecorView(), G.tf_fa_b);
            TextView txtAppUpdateDescription = (TextView) dialog.findViewById(R.id.txtAppUpdateDescription);
            Button txtAppUpdateBazzarDownload = (Button) dialog.findViewById(R.id.txtAppUpdateBazzarDownload);
            Button txtAppUpdateDirectDownload = (Button) dialog.findViewById(R.id.txtAppUpdateDirectDownload);
            Button txtAppUpdateDontInstall = (Button) dialog.findViewById(R.id.txtAppUpdateDontInstall);
            Button txtAppUpdateReminedMe = (Button) dialog.findViewById(R.id.txtAppUpdateReminedMe);
            TextView txtAppUpdateFileSize = (TextView) dialog.findViewById(R.id.txtAppUpdateFileSize);
            TextView txtAppUpdateDownloadStatusDetails = (TextView) dialog.findViewById(R.id.txtAppUpdateDownloadStatusDetails);
            txtAppUpdateDownloadStatusDetails.setVisibility(View.GONE);
            txtAppUpdateDownloadStatusDetails.setTextColor(Color.BLACK);
            ProgressBar appUpdateProcessing = (ProgressBar) dialog.findViewById(R.id.appUpdateProcessing);
            appUpdateProcessing.setVisibility(View.GONE);
            //Buttons
            final String directLink = G.preferences.getString("APP_UPDATE_DIRECT_LINK", "0");
            txtAppUpdateFileSize.setText(G.preferences.getString("APP_UPDATE_SIZE", " "));
            final String bazzarLink = G.preferences.getString("APP_UPDATE_BAZZAR_LINK", "0");
            // The value "0", also the default, marks a missing link, and that download button is
            // hidden.
            if (directLink.equals("0")) {
                txtAppUpdateDirectDownload.setVisibility(View.GONE);
            } else {
                txtAppUpdateDirectDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentMyseller = new Intent(Intent.ACTION_VIEW);
                        intentMyseller.setData(Uri.parse("" + directLink));
                        startActivity(intentMyseller);
                    }
                });
            }
            if (bazzarLink.equals("0")) {
                txtAppUpdateBazzarDownload.setVisibility(View.GONE);
            } else {
                txtAppUpdateBazzarDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bazzarLink + ""));
                        // Limits the view intent to a single store app package, so the link opens
                        // in that store.
                        i.setPackage("com.farsitel.bazaar");
                        startActivity(i);
                    }
                });
            }
            // A forced update applies when the installed version is below the stored minimum. Then
            // the remind button is hidden, and both declining and cancelling the dialog close the
            // current activity.
            final int forceMinVersion = G.preferences.getInt("APP_UPDATE_FORCE_MIN_VERSION", 0);
            if (forceMinVersion > appVersion) {
                txtAppUpdateDescription.setText(getResources().getString(R.string.app_update_force_description));
                txtAppUpdateReminedMe.setVisibility(View.GONE);
                txtAppUpdateDontInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        G.currentActivity.finish();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        G.currentActivity.finish();
                    }
                });
            } else {
                txtAppUpdateDescription.setText(getResources().getString(R.string.app_update_dont_force_description));
                // In a non-forced update, "remind me" only dismisses the dialog, so the check
                // shows it again on the next onCreate.
                txtAppUpdateReminedMe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Stores the declined version number, so the condition above suppresses the dialog
                // for this version only.
                txtAppUpdateDontInstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        G.preferences.edit().putInt("APP_UPDATE_DONT_INSTALL_VERSION", newVersion).apply();
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();
        }
    }

    /**
     * Opens the dialer with a tel: URI built from the given number. If starting the activity
     * throws, a long toast shows an error text together with the number.
     */
    private void call(String Number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", Number, null));
            G.currentActivity.startActivity(intent);
        } catch (Exception E) {
            Toast.makeText(G.currentActivity, getResources().getString(R.string.your_divice_not_suported_this_futuer) + "----" + Number, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer takes priority: the back press only closes it.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);

        } else {
            // The second press inside the window calls the normal back handling and then ends the
            // process.
            if (exit) {
                super.onBackPressed();
                System.exit(0);
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.Press_Back_again_to_Exit), Toast.LENGTH_SHORT);
                toast.show();
                exit = true;
                // Resets the flag after 3000 ms, so a back press after that only shows the toast
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 3000);
            }
        }
    }
}
