/*
 * Runs the launch sequence: it animates two logos in, waits 500 ms, then prepares local storage
 * and sends an update request before opening MainActivity. checkPermissionAndDoTasks fixes the
 * order: the version check may wipe the database folder, the asset copy refills it and decides
 * whether the update timestamp is reset, and only then does UniversalUpdateRequest start. A
 * successful request leads to MainActivity, and a failed one shows a disconnect board whose button
 * retries the request. An intro panel lets the user skip straight to MainActivity or go through
 * SMS registration. After registration, onResume opens MainActivity once the AP_RED preference is
 * true.
 */
package publics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import helpers.DatabaseHelper;
import helpers.HelperPermission;
import helpers.UniversalUpdateRequest;

import java.io.File;

import registeration.ActivityAppRegisterationSMS;

public class ActivitySplashScreen extends ActivityEnhanced {

    TextView txtSplashSubTitlte;

    /**
     * Whether the stored last-update time should be reset. The version check sets it, and the
     * asset copy's result then overwrites it.
     */
    boolean resetTimes = false;

    /**
     * Guards the logo animation, since the global layout listener stays registered and fires on
     * every layout pass.
     */
    boolean doOnce = false;

    TextView btnMainCheckNet;
    LinearLayout linLayIntro;
    /**
     * Set when the user leaves for SMS registration, so onResume only checks AP_RED after
     * returning from that screen.
     */
    boolean checkRegisterationOnBack = false;

    LinearLayout linLayMainBordDisConnect;
    TextView txtSplashBordDisConnect;

    @Override
    protected void onResume() {
        super.onResume();
        // On return from registration, MainActivity opens only if AP_RED is true in preferences;
        // otherwise the splash stays with its intro panel.
        if (checkRegisterationOnBack) {
            if(G.preferences.getBoolean("AP_RED",false)){
                openMainActivity();
            }
        }
    }

    public void recreate() {
        super.recreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Cleared here so that startActivity(boolean) opens MainActivity once the update request
        // succeeds.
        G.mainActivityIsOpen = false;

        initIntro();

        TextView txtSplashTitle = (TextView) findViewById(R.id.txtSplashTitle);
        txtSplashTitle.setTypeface(G.tf_fa_b);

        // The title text comes from preferences under "spunlotext", falling back to a fixed
        // built-in string.
        txtSplashTitle.setText(G.preferences.getString("spunlotext","آلفاشاپ لذت خرید آنلاین"));
        txtSplashSubTitlte = (TextView) findViewById(R.id.txtSplashSubTitlte);
        txtSplashSubTitlte.setTypeface(G.tf_fa_b);

        TextView txtSplashVersion = (TextView) findViewById(R.id.txtSplashVersion);
        txtSplashVersion.setTypeface(G.tf_fa_b);


        txtSplashBordDisConnect = (TextView) findViewById(R.id.txtSplashBordDisConnect);
        txtSplashBordDisConnect.setTypeface(G.tf_fa_b);

        linLayMainBordDisConnect = (LinearLayout) findViewById(R.id.linLaySplashBordDisConnect);

        btnMainCheckNet = (TextView) findViewById(R.id.btnSplashCheckNet);
        btnMainCheckNet.setTypeface(G.tf_fa_b);


        ImageView imgLogo1,imgLogo2;
        imgLogo1 = (ImageView) findViewById(R.id.imgLogo1);
        imgLogo2 = (ImageView) findViewById(R.id.imgLogo2);

        imgLogo1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                // widthPixels is the full screen width, so both logos start two screen widths to
                // the left and slide to their laid-out place; on a 1080 px screen they start at
                // -2160 px. The second logo's shorter 600 ms run makes it land before the first
                // logo's 700 ms run.
                if(!doOnce) {
                    int wid = displaymetrics.widthPixels;
                    imgLogo1.setMaxWidth(wid);
                    imgLogo2.setMaxWidth(wid);
                    TranslateAnimation translateAnimation = new TranslateAnimation(-1*(wid*2), 0, 0, 0);
                    translateAnimation.setDuration(700);
                    translateAnimation.setInterpolator(new AccelerateInterpolator());
                    imgLogo1.startAnimation(translateAnimation);
                    TranslateAnimation translateAnimation2 = new TranslateAnimation(-1*(wid*2), 0, 0, 0);
                    translateAnimation2.setDuration(600);
                    translateAnimation2.setInterpolator(new AccelerateInterpolator());
                    imgLogo2.startAnimation(translateAnimation2);
                    doOnce = true;
                }
            }
        });


        // Deferred by 500 ms on the main thread's looper, so onCreate returns and the screen shows
        // before the setup and network work in checkPermissionAndDoTasks begins.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkPermissionAndDoTasks();
            }
        }, 500);


        try {
            // If the package entry cannot be read, the version label keeps its layout text; the
            // exception is only logged.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtSplashVersion.setText("  V " + versionName + "  ");


        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // HelperPermission sees the result before the framework's default handling runs.
        HelperPermission.onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void setLastUpdateTimes() {
        // Writes a fixed timestamp under LAST_UNIVERSAL_UPDATE, and apply() saves it
        // asynchronously. This is called only when resetTimes is true after the asset copy.
        G.preferences.edit().putString("LAST_UNIVERSAL_UPDATE", "2018-05-01 19:05:00").apply();
    }

    private void initIntro() {
        linLayIntro = (LinearLayout) findViewById(R.id.linLayIntro);
        TextView txtIntro = (TextView) findViewById(R.id.txtIntro);
        txtIntro.setTypeface(G.tf_fa_b);
        // The intro text comes from the INTRO_TEXT preference, with a built-in fallback.
        txtIntro.setText(G.preferences.getString("INTRO_TEXT","برای استفاده از تمام امکانات اپلیکیشن لطفا ثبت نام نمایید")+"");

        TextView txtIntroCancel = (TextView) findViewById(R.id.txtIntroCancel);
        txtIntroCancel.setTypeface(G.tf_fa_b);
        txtIntroCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping registration goes straight to MainActivity and finishes the splash.
                openMainActivity();
            }
        });


        TextView txtIntroRegister = (TextView) findViewById(R.id.txtIntroRegister);
        txtIntroRegister.setTypeface(G.tf_fa_b);
        txtIntroRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so that onResume knows to check AP_RED when this screen comes
                // back.
                checkRegisterationOnBack = true;
                Intent intent = new Intent(G.currentActivity, ActivityAppRegisterationSMS.class);
                intent.putExtra("OPEN_ON_BACK", "MAIN_MENU");
                G.currentActivity.startActivity(intent);
            }
        });
    }

    private void openMainActivity() {
        // finish() below removes the splash from the back stack, so pressing Back in MainActivity
        // does not return here.
        HelperPermission.setFinishRequestPermission();
        Intent intent = new Intent(ActivitySplashScreen.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Overloads Activity.startActivity by parameter type and opens MainActivity only while
     * G.mainActivityIsOpen is false.
     */
    private void startActivity(final boolean fromUpdate) {
        if (!G.mainActivityIsOpen) {
            openMainActivity();
        }
    }


    /**
     * Deletes only the direct children of the database folder. File.delete fails on a non-empty
     * subdirectory, so such a folder and its files remain. If list() returns null on an I/O error,
     * the loop throws inside the try and the error is only logged.
     */
    private void deleteDatabaseFolder() {
        try {
            File dir = new File(G.DIR_DATABASE);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void managePackageVersionAndMakeDirctory() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // Marks the database layout for each app version: versionCode 12 uses
            // G.DIR_DATABASE/v12. After an update to 13, v13 is absent, so the folder is wiped and
            // resetTimes is set before v13 is created below.
            File checkDir = new File(G.DIR_DATABASE + "/v" + versionCode);
            // True only when nothing at all exists at that path; a plain file with that name also
            // counts as present.
            if (!checkDir.isDirectory() && !checkDir.exists()) {
                deleteDatabaseFolder();
                resetTimes = true;
            }
        } catch (Exception e) {
            // If the version cannot be read, the folder is wiped anyway and versionCode stays 0,
            // so the marker v0 is created.
            deleteDatabaseFolder();
            resetTimes = true;
            e.printStackTrace();
        }

        new File(G.DIR_DATABASE + "/v" + versionCode).mkdirs();
    }


    private void universalUpdateRequestAndStartActivity() {
        new UniversalUpdateRequest()
                .listener(new UniversalUpdateRequest.Listener() {
                    @Override
                    public void onSuccess() {
                        startActivity(true);
                    }

                    @Override
                    public void onFail() {
                        ActivitySplashScreen.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onFail's view updates are posted to the UI thread, and the board
                                // then offers a retry button.
                                txtSplashBordDisConnect.setText(G.context.getResources().getString(R.string.internet_not_connected));
                                linLayMainBordDisConnect.setVisibility(View.VISIBLE);

                                // The listener set here stays on the button, so every later press
                                // retries again, even though the retry's own failure paths only
                                // reshow the board.
                                btnMainCheckNet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The board is hidden while the retry is in flight, and
                                        // either failure callback shows it again.
                                        linLayMainBordDisConnect.setVisibility(View.GONE);
                                        new UniversalUpdateRequest()
                                                .listener(new UniversalUpdateRequest.Listener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        startActivity(true);
                                                    }

                                                    @Override
                                                    public void onFail() {
                                                        ActivitySplashScreen.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                txtSplashBordDisConnect.setText(G.context.getResources().getString(R.string.internet_not_connected));
                                                                linLayMainBordDisConnect.setVisibility(View.VISIBLE);
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onSystemFail() {
                                                        // Unlike onFail, onSystemFail is called on the main
                                                        // thread, so it touches the views directly.
                                                        txtSplashBordDisConnect.setText("ارتباط با سرور دچار اشکال شده است. بعدا مجددا تلاش کنید.");
                                                        linLayMainBordDisConnect.setVisibility(View.VISIBLE);
                                                    }
                                                }).start(false);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onSystemFail() {
                        // Same recovery as onFail, but with a fixed server-error message in place
                        // of the no-internet string.
                        linLayMainBordDisConnect.setVisibility(View.VISIBLE);
                        txtSplashBordDisConnect.setText("ارتباط با سرور دچار اشکال شده است. بعدا مجددا تلاش کنید.");

                        btnMainCheckNet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                linLayMainBordDisConnect.setVisibility(View.GONE);
                                new UniversalUpdateRequest()
                                        .listener(new UniversalUpdateRequest.Listener() {
                                            @Override
                                            public void onSuccess() {
                                                startActivity(true);
                                            }

                                            @Override
                                            public void onFail() {
                                                ActivitySplashScreen.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        txtSplashBordDisConnect.setText(G.context.getResources().getString(R.string.internet_not_connected));
                                                        linLayMainBordDisConnect.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onSystemFail() {
                                                txtSplashBordDisConnect.setText("ارتباط با سرور دچار اشکال شده است. بعدا مجددا تلاش کنید.");
                                                linLayMainBordDisConnect.setVisibility(View.VISIBLE);
                                            }
                                        }).start(false);
                            }
                        });
                    }
                }).start(false);
    }

    private void makeDirctoriesAndCopyDatabaseOfAssetsToSdCard() {
        // mkdirs creates any missing parents and does nothing when the folders already exist.
        new File(G.DIR_DATABASE).mkdirs();
        new File(G.DIR_DOWNLOADS_WITH_SD_Path).mkdirs();
        new File(G.DIR_DOWNLOADS).mkdirs();

        // This assignment replaces any value the version check left in resetTimes, so the copy's
        // return value alone decides whether the timestamp is reset.
        resetTimes = DatabaseHelper.copyDatabaseFromAssets(
                "main1.sqlite",
                G.DIR_DATABASE);

        if (resetTimes) {
            setLastUpdateTimes();
        }
    }

    private void checkPermissionAndDoTasks() {

        // Order matters: the version check may empty the database folder first, and the asset copy
        // that follows restores it before the update request is sent.
        managePackageVersionAndMakeDirctory();

        makeDirctoriesAndCopyDatabaseOfAssetsToSdCard();

        universalUpdateRequestAndStartActivity();
    }

}
