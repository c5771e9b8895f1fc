/*
 * Runs an SMS sign-up screen with two steps. In the first step the user enters a name, a mobile
 * number and a referral code; in the second, the received code. When the AP_RED flag is true, the
 * screen also wires an account panel with balances, referral sharing and buttons that open other
 * screens. Requests go through Registeration, and two listener objects report progress back; they
 * swap the visible layouts and messages, mostly through runnables posted to G.HANDLER. The current
 * step is kept in state, which onPause and onBackPressed store under IN_SATE_VERFYCODE and
 * onCreate reads back, so reopening the screen shows the same step. Balances come from
 * updateUserInfo, which stores the server reply under keys and then calls setUserInfoToViews to
 * paint them.
 */
package registeration;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basket.OrdersListActivity;

import com.forobile.ir.alls.android.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import coupon.CouponListActivity;

import custom.DisplayNextView;
import custom.Flip3dAnimation;

import helpers.HelperUi;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import payment.ActivityBuyScore;
import payment.ActivityChargeAccount;

import publics.ActivityEnhanced;
import publics.G;

import score.MyScorePlanListActivity;
import score.ScoreListActivity;
import score.ScorePlanListActivity;

import support.ActivityWebView;

/**
 * The step and the account data are rebuilt in onCreate from stored keys rather than from
 * savedInstanceState, so every value the screen shows must be written under its key before it can
 * survive recreation.
 */
public class ActivityAppRegisterationSMS extends ActivityEnhanced {

    private TextView txtUserBalance;
    private TextView txtUserBalanceLocked;
    private TextView txtUserScore;

    private TextView txtAppRegisterationSignUp;
    private TextView txtAppRegisterationStateDescriptionInSignUp;
    private LinearLayout linLayAppRegisterationSignUp;
    private EditText edtAppRegisterationName;
    private EditText edtAppRegisterationMobileNumber;
    private EditText edtAppRegisterationRefCode;
    private Button btnAppRegisterationSignUp;

    private TextView txtAppRegisterationStateDescriptionInVerifyCode;
    private LinearLayout linLayAppRegisterationVerfy;
    private EditText edtAppRegisterationVerfyCode;
    private Button btnAppRegisterationVerifyCode;
    private Button btnAppRegisterationCodeRepeat;
    private Button btnAppRegisterationEditInfo;

    /**
     * These two ints are exactly what gets stored under IN_SATE_VERFYCODE, so changing them would
     * make onCreate misread values already stored, for example a stored 1 opening the wrong step.
     */
    private final int STATE_VERIFY = 1;
    private final int STATE_SIGNUP = 2;

    /**
     * Current step, written by the listeners and the step buttons, stored on pause and back, and
     * read back only in onCreate.
     */
    private int state = STATE_SIGNUP;
    /**
     * Built once in onCreate and passed to every sign-up request, so every request reports to the
     * same callbacks and views.
     */
    private Registeration.OnSignUpListener OnSignUpListener;
    private Registeration.OnCheckVerifyListener OnCheckVerifyListener;

    /**
     * Flip targets, looked up only when AP_RED is true; the flip chain that uses them is started
     * only in that same branch.
     */
    private ImageView image1;
    private ImageView image2;

    /**
     * Set as the last step of onCreate; onResume refreshes account data only when this is true.
     */
    private boolean activityLoaded = false;
    /**
     * Keeps at most one getUserInfo request in flight; the callback clears it first, so a failed
     * request does not block later refreshes.
     */
    private boolean isUpdating = false;

    private int signUpLayoutHeight = 0;
    private int verifyLayoutHeight = 0;

    /** Runs the picture flips; onDestroy removes the flip still waiting on it. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onPause() {
        // Runs on every pause, including the one after finish, so the step value current at that
        // moment is what the next onCreate restores.
        G.preferences.edit().putInt("IN_SATE_VERFYCODE", state).apply();

        super.onPause();
    }

    @Override
    protected void onResume() {

        // Refreshes balances when returning to the screen; just after onCreate the request started
        // there normally still has isUpdating set, so this call returns at once.
        if (G.preferences.getBoolean("AP_RED", false) && activityLoaded)
            updateUserInfo();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; Android throws if this is
        // called after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_app_registeration_sms);
        // The first child of the android.R.id.content frame is the root of the layout just set, so
        // this call depends on coming after setContentView.
        HelperUi.setPersianFonts((ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0), G.tf_fa_b);

        linLayAppRegisterationSignUp = (LinearLayout) findViewById(R.id.linLayAppRegisterationSignUp);
        linLayAppRegisterationVerfy = (LinearLayout) findViewById(R.id.linLayAppRegisterationVerfy);

        edtAppRegisterationName = (EditText) findViewById(R.id.edtAppRegisterationName);
        edtAppRegisterationMobileNumber = (EditText) findViewById(R.id.edtAppRegisterationMobileNumber);
        edtAppRegisterationRefCode = (EditText) findViewById(R.id.edtAppRegisterationRefCode);
        edtAppRegisterationVerfyCode = (EditText) findViewById(R.id.edtAppRegisterationVerfyCode);

        btnAppRegisterationSignUp = (Button) findViewById(R.id.btnAppRegisterationSignUp);
        btnAppRegisterationCodeRepeat = (Button) findViewById(R.id.btnAppRegisterationCodeRepeat);
        btnAppRegisterationEditInfo = (Button) findViewById(R.id.btnAppRegisterationEditInfo);
        btnAppRegisterationVerifyCode = (Button) findViewById(R.id.btnAppRegisterationVerifyCode);

        txtAppRegisterationStateDescriptionInSignUp = (TextView) findViewById(R.id.txtAppRegisterationStateDescriptionInSignUp);
        txtAppRegisterationStateDescriptionInVerifyCode = (TextView) findViewById(R.id.txtAppRegisterationStateDescriptionInVerifyCode);

        txtAppRegisterationSignUp = (TextView) findViewById(R.id.txtAppRegisterationSignUp);

        txtUserBalance = (TextView) findViewById(R.id.txtUserBalance);
        txtUserBalanceLocked = (TextView) findViewById(R.id.txtUserBalanceLocked);
        txtUserScore = (TextView) findViewById(R.id.txtUserScore);

        // restore the last shown step (sign-up or verify)
        state = G.preferences.getInt("IN_SATE_VERFYCODE", STATE_SIGNUP);
        // Any stored value other than STATE_SIGNUP, for example 1, shows the verify layout and
        // hides the sign-up form and its title; with nothing stored, the default 2 shows the
        // sign-up form.
        if (G.preferences.getInt("IN_SATE_VERFYCODE", STATE_SIGNUP) == STATE_SIGNUP) {
            linLayAppRegisterationVerfy.setVisibility(View.GONE);
            linLayAppRegisterationSignUp.setVisibility(View.VISIBLE);
            txtAppRegisterationSignUp.setVisibility(View.VISIBLE);
        } else {
            linLayAppRegisterationVerfy.setVisibility(View.VISIBLE);
            linLayAppRegisterationSignUp.setVisibility(View.GONE);
            txtAppRegisterationSignUp.setVisibility(View.GONE);
        }

        // OnReciveTemporaryCode sets AP_RED to true and sign-out sets it to false. Stored values
        // are painted first, then updateUserInfo fetches fresh ones and repaints them when they
        // arrive.
        if (G.preferences.getBoolean("AP_RED", false)) {

            setUserInfoToViews();
            updateUserInfo();

            //Init image views
            image1 = (ImageView) findViewById(R.id.ImageView01);
            image2 = (ImageView) findViewById(R.id.ImageView02);
            // Hidden at first, so only image1 shows until the first flip.
            image2.setVisibility(View.GONE);

            // Flip between the two images, first after 1s and then every 3s

            // The first flip runs after 1000 ms. Every applyRotation call then schedules the next
            // flip 3000 ms later, so this single post starts a chain that runs until onDestroy.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Direction alternates: 0 to 90 degrees while isFirstImage is true, 0 to -90
                    // otherwise. The toggle comes after applyRotation, so the listener built there
                    // sees the value from before this flip.
                    if (isFirstImage)
                        applyRotation(0, 90);
                    else
                        applyRotation(0, -90);
                    isFirstImage = !isFirstImage;
                }
            }, 1000);

            final LinearLayout linLayAppRegistrationRegister = (LinearLayout) findViewById(R.id.linLayAppRegistrationRegister);
            final LinearLayout linLayAppRegisterationSignOut = (LinearLayout) findViewById(R.id.linLayAppRegisterationSignOut);
            // INVISIBLE keeps the register panel's space in the layout, while the sign-out panel
            // becomes visible.
            linLayAppRegistrationRegister.setVisibility(View.INVISIBLE);
            linLayAppRegisterationSignOut.setVisibility(View.VISIBLE);

            TextView txtAppRegisterationName = (TextView) findViewById(R.id.txtAppRegisterationName);
            // Shows the name stored at sign-up, or the one later stored from the verification
            // reply; "-" when the key is absent.
            txtAppRegisterationName.setText(G.preferences.getString("AP_RNAME", "-") + "");

            final ImageView imgStars = (ImageView) findViewById(R.id.imgStars);

            TextView txtRefCode = (TextView) findViewById(R.id.txtRefCode);
            // RGCODE is written by OnReciveTemporaryCode from the verification reply.
            txtRefCode.setText(G.preferences.getString("RGCODE", "-") + "");

            Button btnShareRefCode = (Button) findViewById(R.id.btnShareRefCode);
            btnShareRefCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The share text embeds the stored RGCODE. Any exception while building or
                        // starting the chooser is caught and shown as a long toast instead of
                        // ending the app.
                        String shareText = "اپلیکیشن شاپینو را نصب کن و از خرید آسان و به صرفه لذت ببر \n" +
                                "یادت نره در موقع ثبت نام کد معرف زیر را وارد کنی:\n" +
                                G.preferences.getString("RGCODE", "-") +
                                "\nنصب اپ:\n" +
                                "https://cafebazaar.ir/app/com.example.shop" +
                                "\nسایت:\n" +
                                "shop.example";
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "شاپینو");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(sharingIntent, "اپلیکیشن مناسب برای ارسال پیام را انتخاب کنید"));
                    } catch (Exception e) {
                        Toast.makeText(G.context, "برنامه مناسبی برای ارسال متن پیام یافت نشد", Toast.LENGTH_LONG).show();
                    }
                }
            });

            Button btnShowRefCodeGifts = (Button) findViewById(R.id.btnShowRefCodeGifts);
            btnShowRefCodeGifts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            Button btnBuyScore = (Button) findViewById(R.id.btnBuyScore);
            btnBuyScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button and the wallet button call finish on G.currentActivity after
                    // starting the next screen; the list buttons below do not.
                    Intent intent = new Intent(G.currentActivity, ActivityBuyScore.class);
                    G.currentActivity.startActivity(intent);
                    G.currentActivity.finish();
                }
            });

            Button btnShowScores = (Button) findViewById(R.id.btnShowScores);
            btnShowScores.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, ScoreListActivity.class);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnShowScorePlansList = (Button) findViewById(R.id.btnShowScorePlansList);
            btnShowScorePlansList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, ScorePlanListActivity.class);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnShowMyScorePlans = (Button) findViewById(R.id.btnShowMyScorePlans);
            btnShowMyScorePlans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, MyScorePlanListActivity.class);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnChargeWallet = (Button) findViewById(R.id.btnChargeWallet);
            btnChargeWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, ActivityChargeAccount.class);
                    G.currentActivity.startActivity(intent);
                    G.currentActivity.finish();
                }
            });

            Button btnShowOrders = (Button) findViewById(R.id.btnShowOrders);
            btnShowOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, OrdersListActivity.class);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnShowAccounting = (Button) findViewById(R.id.btnShowAccounting);
            btnShowAccounting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The web view gets a title, header and footer flags set to 1, and a link
                    // whose last two path segments are the stored AP_RPHONE and TMP, each "0" when
                    // absent; for example, phone 123 and TMP xyz end the link with /123/xyz.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "حسابداری خرید");
                    bundle.putInt("removeHeader", 1);
                    bundle.putInt("removeFooter", 1);
                    bundle.putString("link", "https://shop.example/accounting/"
                            + G.preferences.getString("AP_RPHONE", "0") + "/"
                            + G.preferences.getString("TMP", "0")
                    );
                    Intent intent = new Intent(G.currentActivity, ActivityWebView.class);
                    intent.putExtras(bundle);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnSpecialUser = (Button) findViewById(R.id.btnSpecialUser);
            btnSpecialUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Goes to an outside handler through ACTION_VIEW, not through ActivityWebView
                    // like the accounting button.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/special_user"));
                    startActivity(browserIntent);
                }
            });

            Button btnShowCoupons = (Button) findViewById(R.id.btnShowCoupons);
            btnShowCoupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, CouponListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("readCodesOfProvider", false);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnShowProviderCoupons = (Button) findViewById(R.id.btnShowProviderCoupons);
            // Made visible only when usr_isprovider is true; otherwise the button keeps the
            // visibility set in the layout.
            if (G.preferences.getBoolean("usr_isprovider", false))
                btnShowProviderCoupons.setVisibility(View.VISIBLE);
            btnShowProviderCoupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, CouponListActivity.class);
                    Bundle bundle = new Bundle();
                    // readCodesOfProvider set to true is what tells CouponListActivity to show the
                    // provider's codes rather than the plain list.
                    bundle.putBoolean("readCodesOfProvider", true);
                    intent.putExtras(bundle);
                    G.currentActivity.startActivity(intent);
                }
            });

            Button btnAppRegisterationSignOut = (Button) findViewById(R.id.btnAppRegisterationSignOut);
            btnAppRegisterationSignOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sign-out clears TMP and UNC, the two values updateUserInfo sends, sets
                    // AP_RED to false and clears AP_RMAIL, each with its own apply; RGCODE,
                    // AP_RNAME and the balance keys stay stored.
                    G.preferences.edit().putString("TMP", "").apply();
                    G.preferences.edit().putString("UNC", "").apply();
                    G.preferences.edit().putBoolean("AP_RED", false).apply();
                    G.preferences.edit().putString("AP_RMAIL", "").apply();
                    G.currentActivity.finish();
                }
            });
        }

        // callbacks for sending the sign-up data
        OnSignUpListener = new Registeration.OnSignUpListener() {
            // Disables the button and dims it to 0.4 alpha while the request runs, so a second tap
            // cannot send it again; OnReciveVerifyCode and OnFail restore both.
            @Override
            public void OnStart() {
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LOG", " OnStart: ");
                        btnAppRegisterationSignUp.setClickable(false);
                        btnAppRegisterationSignUp.setAlpha(0.4f);
                        txtAppRegisterationStateDescriptionInSignUp.setText(getResources().getString(R.string.app_registeration_sending_data));
                        txtAppRegisterationStateDescriptionInSignUp.setVisibility(View.VISIBLE);
                    }
                });
            }

            // state changes before the runnable is posted, so a pause in between already stores
            // STATE_VERIFY. The runnable then swaps to the verify layout and hides the retry and
            // edit buttons and the verify message, so that step starts clean.
            @Override
            public void OnReciveVerifyCode(String verifyCode) {
                state = STATE_VERIFY;
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LOG", " OnReciveVerifyCode: ");
                        btnAppRegisterationSignUp.setClickable(true);
                        btnAppRegisterationSignUp.setAlpha(1f);
                        txtAppRegisterationStateDescriptionInSignUp.setVisibility(View.GONE);
                        linLayAppRegisterationSignUp.setVisibility(View.GONE);
                        txtAppRegisterationSignUp.setVisibility(View.GONE);

                        txtAppRegisterationStateDescriptionInVerifyCode.setVisibility(View.GONE);
                        btnAppRegisterationCodeRepeat.setVisibility(View.GONE);
                        btnAppRegisterationEditInfo.setVisibility(View.GONE);

                        linLayAppRegisterationVerfy.setVisibility(View.VISIBLE);

                    }
                });
            }

            // Puts the message in the sign-up description and re-enables the button for another
            // try; appending "" makes a null message show as the text null.
            @Override
            public void OnFail(final String errorMessage) {
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LOG", " OnFailOnFail: " + errorMessage);
                        btnAppRegisterationSignUp.setClickable(true);
                        btnAppRegisterationSignUp.setAlpha(1f);
                        txtAppRegisterationStateDescriptionInSignUp.setVisibility(View.VISIBLE);
                        txtAppRegisterationStateDescriptionInSignUp.setText(errorMessage + "");
                    }
                });
            }
        };

        btnAppRegisterationSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phoneNumber = edtAppRegisterationMobileNumber.getText().toString() + "";
                String userName = edtAppRegisterationName.getText().toString();
                // Names shorter than three characters are sent as "-"; for example, "Al" and an
                // empty field both become "-".
                if (userName.length() < 3)
                    userName = "-";
                String refCode = edtAppRegisterationRefCode.getText().toString();


                // Stored before the request starts; the verify button later reads AP_RPHONE rather
                // than the number field, so the code is checked against the number sent here.
                G.preferences.edit().putString("AP_RPHONE", phoneNumber).apply();
                G.preferences.edit().putString("AP_RNAME", userName).apply();
                G.preferences.edit().putString("AP_RREF", refCode).apply();

                // JSONObject.quote adds the quotes and escapes the content, so name Ali with an
                // empty referral code gives {"name":"Ali","refCode":""}.
                new Registeration(Registeration.TYPE_MOBILE, phoneNumber)
                        .verifyMethod(1, OnSignUpListener)
                        .content("{\"name\":"
                                + JSONObject.quote(userName)
                                + ",\"refCode\":"
                                + JSONObject.quote(refCode)
                                + "}")
                        .start();

            }
        });

        // get data for check verifyCode
        OnCheckVerifyListener = new Registeration.OnCheckVerifyListener() {
            @Override
            public void OnStart() {
                // Disables the verify button and hides the retry and edit buttons while the check
                // runs; the not-match, fail and expiry callbacks enable the button again.
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        btnAppRegisterationVerifyCode.setClickable(false);
                        btnAppRegisterationVerifyCode.setAlpha(0.4f);
                        btnAppRegisterationCodeRepeat.setVisibility(View.GONE);
                        btnAppRegisterationEditInfo.setVisibility(View.GONE);
                        txtAppRegisterationStateDescriptionInVerifyCode.setVisibility(View.VISIBLE);
                        txtAppRegisterationStateDescriptionInVerifyCode.setText(getResources().getString(R.string.app_registeration_sending_data));
                    }
                });
            }

            @Override
            public void OnReciveTemporaryCode(String temporaryCode, String uniqueNumber, String generatedRefCode, String mainAddres, String name, int balance, int mainCityId) {
                // state is set to STATE_SIGNUP before anything else, so the next stored step is
                // sign-up. Every value from the reply is stored under its key and AP_RED is set to
                // true, which makes the account panel appear the next time this screen is created.
                // Only the toasts go through G.HANDLER, via showToast.
                state = STATE_SIGNUP;
                G.preferences.edit().putString("TMP", temporaryCode).apply();
                G.preferences.edit().putString("UNC", uniqueNumber).apply();
                G.preferences.edit().putString("RGCODE", generatedRefCode).apply();
                G.preferences.edit().putString("MAINADDRESS", mainAddres).apply();
                G.preferences.edit().putInt("MAINCITYID", mainCityId).apply();
                G.preferences.edit().putString("AP_RNAME", name).apply();
                G.preferences.edit().putInt("usr_balance", balance).apply();
                G.preferences.edit().putBoolean("AP_RED", true).apply();

                showToast(getResources().getString(R.string.app_registeration_signup_succesful));
                showToast(getResources().getString(R.string.app_registeration_login_succesful));

                G.currentActivity.finish();
            }

            @Override
            public void OnNotMatchVerifyCode(final String message) {
                // A wrong code re-enables the verify button and shows the retry button, which
                // leads back to the sign-up form for a new code; the edit button stays hidden.
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        btnAppRegisterationVerifyCode.setClickable(true);
                        btnAppRegisterationVerifyCode.setAlpha(1f);
                        btnAppRegisterationCodeRepeat.setVisibility(View.VISIBLE);
                        btnAppRegisterationEditInfo.setVisibility(View.GONE);
                        txtAppRegisterationStateDescriptionInVerifyCode.setVisibility(View.VISIBLE);
                        txtAppRegisterationStateDescriptionInVerifyCode.setText(message + "");
                    }
                });
            }

            @Override
            public void OnFail(final String errorMessage) {
                // Leaves the same visible result as a wrong code: button enabled, retry shown,
                // message in the verify description.
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        btnAppRegisterationVerifyCode.setClickable(true);
                        btnAppRegisterationVerifyCode.setAlpha(1f);
                        btnAppRegisterationCodeRepeat.setVisibility(View.VISIBLE);
                        btnAppRegisterationEditInfo.setVisibility(View.GONE);
                        txtAppRegisterationStateDescriptionInVerifyCode.setVisibility(View.VISIBLE);
                        txtAppRegisterationStateDescriptionInVerifyCode.setText(errorMessage + "");
                    }
                });
            }

            @Override
            public void OnExpierdTimeToInputCode(final String errorMessage) {
                G.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the stored step changes here, and it happens inside the runnable.
                        // The verify layout stays on screen until the retry button, shown below,
                        // swaps to the sign-up form; the message goes to the sign-up description.
                        state = STATE_SIGNUP;
                        btnAppRegisterationVerifyCode.setClickable(true);
                        btnAppRegisterationVerifyCode.setAlpha(1f);
                        btnAppRegisterationCodeRepeat.setVisibility(View.VISIBLE);
                        btnAppRegisterationEditInfo.setVisibility(View.GONE);
                        txtAppRegisterationStateDescriptionInSignUp.setVisibility(View.VISIBLE);
                        txtAppRegisterationStateDescriptionInSignUp.setText(errorMessage + "");
                    }
                });


            }
        };


        btnAppRegisterationVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verifyCode = edtAppRegisterationVerfyCode.getText().toString() + "";
                // Codes of three characters or fewer are refused locally with a short toast; for
                // example, "123" is refused and "1234" is sent. state is set first, so a pause
                // during the request restores the verify step.
                if (verifyCode.length() > 3) {
                    state = STATE_VERIFY;
                    // Uses the AP_RPHONE stored by the sign-up click, or "" when it was never
                    // stored.
                    new Registeration(Registeration.TYPE_MOBILE, G.preferences.getString("AP_RPHONE", ""))
                            .checkVerifyMethod(verifyCode, OnCheckVerifyListener)
                            .content("")
                            .start();
                } else
                    Toast.makeText(G.currentActivity,
                            getResources().getString(R.string.app_registeration_input_complete_code),
                            Toast.LENGTH_SHORT).show();
            }
        });


        btnAppRegisterationCodeRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the sign-up form by hand and hides both descriptions, so messages
                // from the last request do not linger there.
                state = STATE_SIGNUP;
                linLayAppRegisterationVerfy.setVisibility(View.GONE);
                linLayAppRegisterationSignUp.setVisibility(View.VISIBLE);
                txtAppRegisterationSignUp.setVisibility(View.VISIBLE);

                txtAppRegisterationStateDescriptionInVerifyCode.setVisibility(View.GONE);
                txtAppRegisterationStateDescriptionInSignUp.setVisibility(View.GONE);
            }
        });

        btnAppRegisterationEditInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the retry button: back to the sign-up step with both descriptions
                // hidden.
                state = STATE_SIGNUP;
                linLayAppRegisterationVerfy.setVisibility(View.GONE);
                linLayAppRegisterationSignUp.setVisibility(View.VISIBLE);
                txtAppRegisterationSignUp.setVisibility(View.VISIBLE);

                txtAppRegisterationStateDescriptionInVerifyCode.setVisibility(View.GONE);
                txtAppRegisterationStateDescriptionInSignUp.setVisibility(View.GONE);
            }
        });

        // Set last, so onResume does not refresh during a half-built onCreate.
        activityLoaded = true;
    }


    //Animation section
    private boolean isFirstImage = true;

    /**
     * Each call animates one image and schedules the next call, so with the 1000 ms start in
     * onCreate, flips fall at about 1 s, 4 s, 7 s and so on until onDestroy clears the handler.
     */
    private void applyRotation(float start, float end) {

        // Find the center of image
        final float centerX = image1.getWidth() / 2.0f;
        // The pivot is image1's center at call time; both sizes are 0 if it has not been laid out
        // yet.
        final float centerY = image1.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        final Flip3dAnimation rotation =
                new Flip3dAnimation(start, end, centerX, centerY);
        // Takes 500 ms, well inside the 3000 ms gap, and fillAfter holds the end angle when it
        // stops.
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // DisplayNextView gets the current isFirstImage and both views, so it must be built before
        // the runnable inverts the flag.
        rotation.setAnimationListener(new DisplayNextView(isFirstImage, image1, image2));

        // image1 turns while isFirstImage is true, image2 otherwise, matching the 90 and -90
        // angles chosen by the caller.
        if (isFirstImage)
            image1.startAnimation(rotation);
        else
            image2.startAnimation(rotation);


        // Posting through the same handler that onDestroy clears is what lets the chain end.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstImage)
                    applyRotation(0, 90);
                else
                    applyRotation(0, -90);
                isFirstImage = !isFirstImage;
            }
        }, 3000);


    }
    //end-animation-section

    private  void setUserInfoToViews() {
        // Missing keys read as 0, so a fresh install shows zeros until updateUserInfo stores real
        // values.
        int balance = G.preferences.getInt("usr_balance", 0);
        int lockedBalance = G.preferences.getInt("USER_BALANCE_LOCK", 0);

        // Integer division by 10 with default-locale grouping; for example, usr_balance 125000 and
        // a locked 20000 show 12,500 and 14,500. The second line adds before it divides, and any
        // remainder is dropped, so 125009 also shows 12,500.
        txtUserBalance.setText(" قابل برداشت: " + String.format(Locale.getDefault(), "%,d", (balance / 10)) + " تومان ");
        txtUserBalanceLocked.setText(" کل موجودی: " + String.format(Locale.getDefault(), "%,d", ((balance + lockedBalance) / 10)) + " تومان ");

        int score = G.preferences.getInt("usr_score", 0);
        // Score is shown as stored, with no division.
        txtUserScore.setText(" سکه های شما: " + String.format(Locale.getDefault(), "%,d", score) + " سکه ");

        // mange user as special
        String specialState = G.preferences.getString("USER_SPECIAL_STATE", " ");
        // The default " " never equals "accepted", so the special views stay as the layout sets
        // them until a server reply stores that state.
        if (specialState.equals("accepted")) {
            ImageView imgStars = (ImageView) findViewById(R.id.imgStars);
            TextView txtSoecial = (TextView) findViewById(R.id.txtSoecial);
            TextView txtSpecialDiscountBalance = (TextView) findViewById(R.id.txtSpecialDiscountBalance);
            TextView txtSpecialBalance = (TextView) findViewById(R.id.txtSpecialBalance);

            txtSoecial.setVisibility(View.VISIBLE);
            txtSpecialDiscountBalance.setVisibility(View.VISIBLE);
            txtSpecialBalance.setVisibility(View.VISIBLE);

            int specialDiscountBalance = G.preferences.getInt("USER_SPECIAL_DISCOUNT_BALANCE", 0);
            // Unlike the main balance, both special amounts are shown without dividing by 10.
            txtSpecialDiscountBalance.setText(" اعتبار تخفیف: " + String.format(Locale.getDefault(), "%,d", (specialDiscountBalance)) + " تومان ");

            int specialBalance = G.preferences.getInt("USER_SPECIAL_BALANCE", 0);
            txtSpecialBalance.setText(" اعتبار کاربری ویژه: " + String.format(Locale.getDefault(), "%,d", (specialBalance)) + " تومان ");

            int specialStars = G.preferences.getInt("USER_SPECIAL_STARS", 0);

            // Stars show only when the discount balance is above 0 and the star count is not 0; 1
            // to 5 each pick a drawable, and any other non-zero count leaves the view visible with
            // the image from the layout.
            if (specialDiscountBalance > 0 && specialStars != 0) {
                imgStars.setVisibility(View.VISIBLE);

                switch (specialStars) {
                    case 1:
                        imgStars.setImageResource(R.drawable.star_1);
                        break;
                    case 2:
                        imgStars.setImageResource(R.drawable.star_2);
                        break;
                    case 3:
                        imgStars.setImageResource(R.drawable.star_3);
                        break;
                    case 4:
                        imgStars.setImageResource(R.drawable.star_4);
                        break;
                    case 5:
                        imgStars.setImageResource(R.drawable.star_5);
                        break;
                }

            }
        }
    }

    /**
     * Sends key "get" plus the stored UNC and TMP as body parameters with an 8000 ms timeout,
     * stores the reply's fields, then repaints through setUserInfoToViews. A call made while
     * another is pending returns at once.
     */
    private void updateUserInfo() {
        if (isUpdating) return;
        isUpdating = true;
        final Context context = this;
        Ion.with(this)
                .load("https://shop.example/api/v1/getUserInfo.php")
                .setTimeout(8000) // millis
                .setBodyParameter("key", "get")
                .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
                .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, final String result) {
                        isUpdating = false;
                        Log.i("LOG", "result:" + result);

                        // Any failure reported by Ion, such as a timeout or no connection, only
                        // shows a toast; isUpdating is already cleared, so a later onResume can
                        // try again.
                        if (e != null) {
                            Toast.makeText(context, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Log.i("LOG", "result:" + result);
                                JSONObject jsonObject = new JSONObject(result);

                                // When error is false, seven fields are stored in order, each with
                                // its own apply. A missing field throws at that point, so fields
                                // stored before it keep their new values and the repaint is
                                // skipped. When error is true, the server's message is shown.
                                // Invalid JSON or a missing error field ends in the outer catch.
                                if (!jsonObject.getBoolean("error")) {
                                    try {
                                        G.preferences.edit().putInt("usr_balance", jsonObject.getInt("balance")).apply();
                                        G.preferences.edit().putInt("USER_BALANCE_LOCK", jsonObject.getInt("balanceLocked")).apply();
                                        G.preferences.edit().putInt("usr_score", jsonObject.getInt("score")).apply();
                                        G.preferences.edit().putString("USER_SPECIAL_STATE", jsonObject.getString("specialState")).apply();
                                        G.preferences.edit().putInt("USER_SPECIAL_BALANCE", jsonObject.getInt("specialBalance")).apply();
                                        G.preferences.edit().putInt("USER_SPECIAL_DISCOUNT_BALANCE", jsonObject.getInt("specialDiscountBalance")).apply();
                                        G.preferences.edit().putInt("USER_SPECIAL_STARS", jsonObject.getInt("specialStars")).apply();

                                        // Repaints from the values just stored, so the views and
                                        // the stored keys agree.
                                        G.currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setUserInfoToViews();
                                            }
                                        });


                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(context, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });


    }


    private void showToast(final String message) {
        // Posts the toast through G.HANDLER with G.context, so callers from any callback can use
        // it; "" + message shows a null message as the text null.
        G.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(G.context, "" + message, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Removes every pending runnable of the flip handler, which ends the chain so no
        // applyRotation call runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {


        // Stores the step before super; by default super.onBackPressed finishes the activity, and
        // the onPause that follows stores the same value again.
        G.preferences.edit().putInt("IN_SATE_VERFYCODE", state).apply();

        super.onBackPressed();
    }





}
