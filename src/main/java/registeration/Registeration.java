/*
 * Checks a mobile number or email, then sends one registration request through C2DAppRegistration
 * and turns the JSON reply into calls on the listener for the chosen step. A caller constructs it
 * with the user name type and name, which validates the name at once, picks a step with
 * checkVerifyMethod, verifyMethod or passwordMethod, optionally sets content, and calls start().
 * The reply's "code" picks the listener method and "text" carries the message. Every listener call
 * except OnStart runs on C2DAppRegistration's background threads.
 */
package registeration;

import android.util.Log;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

public class Registeration {

    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_MOBILE = 2;

    public static final String LOG_IN = "Login";
    public static final String SIGN_UP = "Singnup";

    /**
     * Codes in the 2000s answer the CheckVerify step and go to onCheckVerifyListener.
     */
    private static final int CHECK_VERIFYCODE_RECIVE_TEMPORARYCODE = 2000;
    private static final int CHECK_VERIFYCODE_NOTMATCH = 2001;
    private static final int CHECK_VERIFYCODE_EXPIERD_TIME = 2002;
    private static final int CHECK_VERIFYCODE_SERVER_SIDE_ERROR = 2201;

    /**
     * Codes 1000 to 1005 answer the password step and go to onPasswordListener.
     */
    private static final int PASSWORD_LOGIN_NOTSINGUPAFTER = 1004;
    private static final int PASSWORD_LOGIN_OK = 1000;
    private static final int PASSWORD_LOGIN_NOTMATCH = 1001;
    private static final int PASSWORD_SINGUP_AFTER = 1002;
    private static final int PASSWORD_SINGUP_RECIVED_PASSWORD = 1003;
    private static final int PASSWORD_SINGUP_RECIVE_TEMPORARYCODE = 1005;


    /**
     * Codes 1100 to 1102 answer the signup step and go to onSignUpListener.
     */
    private static final int VERIFY_RECIVE_VERIFYCODE = 1100;
    private static final int VERIFY_SERVER_SIDE_ERROR = 1101;
    private static final int VERIFY_SERVER_SIDE_ERROR_BAD_NAME = 1102;

    private String key;
    private String type;
    private String mobileOrEmail;
    private String password;
    private String verifyCode = "";
    private int isRetry;
    private String method;
    private String content;

    /**
     * Gates start(): the constructor sets it from validation, and checkVerifyMethod sets it true,
     * so that step is sent whatever the earlier result.
     */
    private boolean isValidmobileOremail = false;
    private int userNameType = 0;

    OnPasswordListener onPasswordListener;
    OnSignUpListener onSignUpListener;
    OnCheckVerifyListener onCheckVerifyListener;

    C2DAppRegistration c2dStart;

    /**
     * Validation runs here and may show a Toast; a type other than TYPE_EMAIL or TYPE_MOBILE
     * leaves type unset and the name counted as not valid.
     */
    public Registeration(int userNameType, String userName) {

        this.userNameType = userNameType;
        mobileOrEmail = userName;
        handelIsMobileOrIsEmail(userName);
    }


    /**
     * Sends key "CheckVerify" with the code; method stays as it was, null unless another step
     * setter ran on this object.
     */
    public Registeration checkVerifyMethod(String verifyCode, OnCheckVerifyListener onCheckVerifyListener) {

        this.key = "CheckVerify";
        this.onCheckVerifyListener = onCheckVerifyListener;
        this.verifyCode = verifyCode;
        isValidmobileOremail = true;

        return this;
    }

    /**
     * Sets method "signup" but leaves key as it was, null unless another setter ran first.
     */
    public Registeration verifyMethod(int isRetry, OnSignUpListener onSignUpListener) {
        this.onSignUpListener = onSignUpListener;
        this.isRetry = isRetry;
        this.method = "signup";
        return this;
    }


    /**
     * The caller's method string, such as LOG_IN or SIGN_UP, is sent as key, while the form's
     * method field is always "password".
     */
    public Registeration passwordMethod(String method, String password, int isRetry, OnPasswordListener onPasswordListener) {
        this.key = method;
        this.isRetry = isRetry;
        this.onPasswordListener = onPasswordListener;
        this.method = "password";
        this.password = password;
        return this;
    }

    public Registeration content(String content) {
        this.content = content;
        return this;
    }

    private void sendInformation() {

        // One round: the request runs until it answers or fails, then the loop waits 12 seconds
        // and, if no reply was delivered, calls onFail once.
        c2dStart = new C2DAppRegistration().key(key).url("https://registration.example/service/api/v1/app_register.php").method(method).type(type).mobileOrEmail(mobileOrEmail).password(password).verifyCode(verifyCode).isRetry(isRetry).content(content).interval(12000).repetition(1).listener(new C2DAppRegistration.Listener() {

            @Override
            public void onDataReceive(String data) {


                Log.i("LOG1", "data : " + data);

                // Clears the loop's enable flag so it ends after its current sleep instead of
                // passing through another round.
                c2dStart.disable();
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // Codes not listed here are ignored and no listener hears of the reply.
                    switch (code) {
                        case VERIFY_RECIVE_VERIFYCODE:
                            onSignUpListener.OnReciveVerifyCode(jsonObject.getString("text"));
                            break;
                        case VERIFY_SERVER_SIDE_ERROR:
                            onSignUpListener.OnFail(jsonObject.getString("text"));
                            break;
                        case VERIFY_SERVER_SIDE_ERROR_BAD_NAME:
                            onSignUpListener.OnFail(jsonObject.getString("text"));
                            break;

                        case PASSWORD_LOGIN_OK:
                            onPasswordListener.OnLoginOk(jsonObject.getString("text"));
                            break;

                        case PASSWORD_LOGIN_NOTMATCH:
                            onPasswordListener.OnLoginNotMatchPassword(jsonObject.getString("text"));
                            break;
                        case PASSWORD_LOGIN_NOTSINGUPAFTER:
                            onPasswordListener.OnLoginNotSingupAtPast(jsonObject.getString("text"));
                            break;
                        case PASSWORD_SINGUP_AFTER:
                            onPasswordListener.OnSingupUsetExist(jsonObject.getString("text"));
                            break;
                        case PASSWORD_SINGUP_RECIVE_TEMPORARYCODE:
                            onPasswordListener.OnSingupRecivedTempporaryCode(jsonObject.getString("text"));
                            break;
                        case PASSWORD_SINGUP_RECIVED_PASSWORD:
                            onPasswordListener.OnLostPasswordSended(jsonObject.getString("text"));
                            break;

                        case CHECK_VERIFYCODE_EXPIERD_TIME:
                            onCheckVerifyListener.OnExpierdTimeToInputCode(jsonObject.getString("text"));
                            break;
                        case CHECK_VERIFYCODE_NOTMATCH:
                            onCheckVerifyListener.OnNotMatchVerifyCode(jsonObject.getString("text"));
                            break;
                        case CHECK_VERIFYCODE_SERVER_SIDE_ERROR:
                            onCheckVerifyListener.OnFail(jsonObject.getString("text"));
                            break;
                        // The CheckVerify success reply carries the temporary code and account
                        // details in separate fields; balance and cityId are read as ints, and a
                        // missing or mistyped field lands in the JSONException branch.
                        case CHECK_VERIFYCODE_RECIVE_TEMPORARYCODE:

                            onCheckVerifyListener.OnReciveTemporaryCode(jsonObject.getString("temp"), jsonObject.getString("Unic"), jsonObject.getString("reagent") ,
                                    jsonObject.getString("address"),jsonObject.getString("name") , jsonObject.getInt("balance") ,jsonObject.getInt("cityId"));

                            break;


                    }
                } catch (JSONException e) {
                    // Unreadable or incomplete JSON sends the generic error message to every
                    // listener set on this object.
                    e.printStackTrace();

                    if (onSignUpListener != null)
                        onSignUpListener.OnFail("" + G.context.getResources().getString(R.string.app_registeration_unknow_err));
                    if (onPasswordListener != null)
                        onPasswordListener.OnFail("" + G.context.getResources().getString(R.string.app_registeration_unknow_err));
                    if (onCheckVerifyListener != null)
                        onCheckVerifyListener.OnFail("" + G.context.getResources().getString(R.string.app_registeration_unknow_err));

                }


            }

            @Override
            public void onFail() {

                // Every set listener gets the not-connected message; any request failure, timeouts
                // included, ends up here.
                c2dStart.disable();

                if (onSignUpListener != null)
                    onSignUpListener.OnFail("" + G.context.getResources().getString(R.string.internet_not_connected));
                if (onPasswordListener != null)
                    onPasswordListener.OnFail("" + G.context.getResources().getString(R.string.internet_not_connected));
                if (onCheckVerifyListener != null)
                    onCheckVerifyListener.OnFail("" + G.context.getResources().getString(R.string.internet_not_connected));

            }
        }).start();

    }

    /**
     * Accepts only exactly 11 digits: "12345678901" passes, while "1234567890" (10 digits) or
     * "1234-567890" fails with a Toast. An empty string fails the digit pattern.
     */
    public static boolean isValidMobile(String phone) {
        boolean check = false;
        if (Pattern.matches("[0-9]+", phone)) {
            if (phone.length() != 11) {
                check = false;
                Toast.makeText(G.currentActivity, "" + G.context.getResources().getString(R.string.app_registeration_number_incorrect), Toast.LENGTH_LONG).show();
            } else {
                check = true;
            }
        } else {
            Toast.makeText(G.currentActivity, "" + G.context.getResources().getString(R.string.app_registeration_number_incorrect), Toast.LENGTH_LONG).show();

            check = false;
        }
        return check;
    }

    private boolean isValidMail(String email) {
        boolean check;
        Pattern p;
        Matcher m;

        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        p = Pattern.compile(EMAIL_STRING);
        m = p.matcher(email);
        check = m.matches();

        if (!m.matches())
            Toast.makeText(G.currentActivity, "" + G.context.getResources().getString(R.string.app_registeration_email_incorrect), Toast.LENGTH_LONG).show();

        return check;
    }

    /**
     * Resets validity first, so only a known type with a name that passes its check leaves it
     * true.
     */
    private void handelIsMobileOrIsEmail(String inputText) {
        isValidmobileOremail = false;
        if (userNameType == TYPE_MOBILE) {
            type = "mobile";
            if (isValidMobile(inputText)) {
                isValidmobileOremail = true;
            }
        }
        if (userNameType == TYPE_EMAIL) {
            type = "email";
            if (isValidMail(inputText)) {
                isValidmobileOremail = true;
            }
        }


    }


    public Registeration start() {


        // Deliberately crash when no user name type was given
        if (userNameType == 0) {
            int i = 1 / 0;
        }


        // An invalid name means nothing is sent and no listener is called; otherwise every set
        // listener gets OnStart on the caller's thread before the request begins.
        if (isValidmobileOremail) {
            if (onSignUpListener != null)
                onSignUpListener.OnStart();
            if (onPasswordListener != null)
                onPasswordListener.OnStart();
            if (onCheckVerifyListener != null)
                onCheckVerifyListener.OnStart();

            sendInformation();
        }

        return this;
    }

    /**
     * Listener for the CheckVerify step; OnFail gets a server message, the generic error for
     * unreadable JSON, or the not-connected message.
     */
    public interface OnCheckVerifyListener {

        void OnStart();

        void OnFail(String message);

        void OnNotMatchVerifyCode(String message);

        void OnExpierdTimeToInputCode(String message);

        void OnReciveTemporaryCode(String temporaryCode, String uniqueCode, String reagent, String address , String name , int balance ,  int cityId);
    }

    /**
     * Listener for the signup step, which answers with codes 1100 to 1102.
     */
    public interface OnSignUpListener {
        void OnStart();

        void OnFail(String message);

        void OnReciveVerifyCode(String message);

    }

    /**
     * Listener for the password step; each result method matches one code from 1000 to 1005, and
     * OnFail also covers unreadable replies and the not-connected case.
     */
    public interface OnPasswordListener {

        void OnStart();

        void OnFail(String message);

        void OnLoginOk(String message);

        void OnLoginNotMatchPassword(String message);

        void OnLoginNotSingupAtPast(String message);

        void OnSingupUsetExist(String message);

        void OnSingupRecivedTempporaryCode(String message);

        void OnLostPasswordSended(String message);

    }

}
