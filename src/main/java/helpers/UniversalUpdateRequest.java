/*
 * Fetches a bulk configuration and content update from a remote service and stores the reply in
 * the local SQLite database and in shared preferences. start builds a C2DUniversal request that
 * carries the user codes and the time of the last successful update. onDataReceive parses the
 * reply on a new thread, writes contact, content, category and notification rows plus many
 * preference keys, and finally saves the server's updateTime so that the next request sends it.
 * When the request itself fails, a doubling delay kept in preferences schedules a broadcast to
 * UniversalUpdateReceiver. A Listener set through listener() before the reply arrives hears about
 * success, request failure or a parse or storage failure.
 */
package helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import publics.G;

public class UniversalUpdateRequest {

    /**
     * Optional receiver of the three outcomes; every call site checks it for null, so leaving it
     * unset just silences the callbacks.
     */
    private Listener listener;
    /**
     * Kept as a field so both callbacks can call disable on the same request object that start
     * created.
     */
    private C2DUniversal fieldsService;
    /**
     * 10 * 1_000 = 10000, handed unchanged to C2DUniversal.interval; its unit is whatever that
     * class expects.
     */
    final int interval = 10 * 1_000;

    /**
     * Passed to C2DUniversal.repetition together with interval.
     */
    final int repetition = 1;
    /**
     * Shared helper from the singleton; it opens the database file in the worker thread and closes
     * it on every exit path of that thread.
     */
    DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
    public String date = "2017-01-08 19:05:00";
    /**
     * Written only inside the worker thread, so the catch blocks after the open can reach the same
     * handle to close it.
     */
    SQLiteDatabase database = null;

    public UniversalUpdateRequest() {
    }

    /**
     * Fluent setter that returns this, so a caller can chain it, as in new
     * UniversalUpdateRequest().listener(l).start(false); it must run before a reply arrives to
     * receive callbacks.
     */
    public UniversalUpdateRequest listener(Listener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Reads an int field and returns 0 when the key is missing or the value cannot be read as an
     * int, so optional numeric fields never abort the parse.
     */
    private int getIntFromJsonObject(JSONObject jsonObject, String key) {
        int intSafe = 0;
        try {
            intSafe = jsonObject.getInt("" + key);
        } catch (Exception e) {
        }

        return intSafe;
    }

    /**
     * Same fallback for arrays: an index out of range or a non-numeric element yields 0 instead of
     * an exception.
     */
    private int getIntFromJsonArray(JSONArray jsonArray, int index) {
        int intSafe = 0;
        try {
            intSafe = jsonArray.getInt(index);
        } catch (Exception e) {
        }

        return intSafe;
    }

    /**
     * Returns the updateTime saved by the last fully parsed reply, or a fixed default when none
     * has been stored yet; start sends this value as the request date.
     */
    private String getLastUpdateTime() {

        String tmp = "" + G.preferences.getString("LAST_UNIVERSAL_UPDATE", "2017-01-08 19:05:00");
        // Reads the preference a second time, with a different default, only for logging.
        Log.i("LOG", "universalUpdateTime5:" + G.preferences.getString("LAST_UNIVERSAL_UPDATE", "0"));
        return tmp;
    }


    /**
     * Doubles the stored retry delay in seconds and saves it, giving exponential backoff. With
     * resetLastTime false the delay comes from preferences: a fresh install gives 5 -> 10, and
     * successive failures give 20, 40, 80, 160, 320, 640 and 1280; the next doubling, 2560, is
     * above the threshold and becomes 1920, which then stays at 1920 because 3840 is capped again.
     * With resetLastTime true the base is forced to 5, so 10 is stored.
     */
    private int getNextTimeUpdateTimeIfFail(boolean resetLastTime) {
        int nextTime = 5;
        if (!resetLastTime) {
            nextTime = G.preferences.getInt("LAST_UNIVERSAL_UPDATE_IF_FAIL_SECOND", 5);
        }

        nextTime = nextTime * 2;

        if (nextTime > 1925) { // cap the retry delay at 1920 seconds
            nextTime = 1920 ;
        }

        // The delay is saved under the key it is read from and also returned to the caller.
        G.preferences.edit().putInt("LAST_UNIVERSAL_UPDATE_IF_FAIL_SECOND", nextTime).apply();
        return nextTime;
    }

    /**
     * Schedules one broadcast to UniversalUpdateReceiver after the given number of seconds of
     * elapsed real time. The seconds are multiplied by 1000L so the product is a long; 1920
     * seconds gives 1,920,000 ms. Because the request code is always 0 with FLAG_UPDATE_CURRENT,
     * every call reuses the same PendingIntent, so AlarmManager replaces the previous alarm
     * instead of adding another. ELAPSED_REALTIME does not wake the device, so the alarm can be
     * delivered late while the device sleeps.
     */
    private void setNextTimeToCheck(int nextTimeToCheck) {
        Intent intent = new Intent(G.context, UniversalUpdateReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(G.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + nextTimeToCheck * 1000L, alarmIntent);
    }


    /**
     * Builds and starts the service request, then returns this; results arrive only through the
     * C2DUniversal callbacks below. With isFirstLoad true, a fixed date replaces the stored
     * last-update time, so the server is asked for data from that fixed point.
     */
    public UniversalUpdateRequest start(boolean isFirstLoad) {
        String lastUpdateTime;

        if (isFirstLoad) {
            lastUpdateTime = "2017-05-08 19:05:00";
        } else {
            lastUpdateTime = "" + getLastUpdateTime();
        }

        // The request carries the user's unique and temporary codes from preferences, with
        // fallbacks when they are absent, plus the last-update date that the server uses to decide
        // what to return.
        fieldsService = new C2DUniversal()
                .key("Universal")
                .url("https://service-host.example/service/api/v1/service.php")
                .userUniqueCode(G.preferences.getString("UNC", "123"))
                .userTemporeryCode(G.preferences.getString("TMP", "123"))
                .date("" + lastUpdateTime)
                .interval(interval)
                .repetition(repetition)
                .network(C2DUniversal.NETWORK_ALWAYS)
                .listener(new C2DUniversal.Listener() {
                    @Override
                    public void onDataReceive(String json) {
                        Log.i("LOG1", "data : " + json);

                        // The global flag becomes true as soon as any reply arrives, before
                        // parsing, so it stays true even when parsing later fails and onSystemFail
                        // is posted.
                        G.universalUpdateCompleteSuccessfully = true;
                        // Both callbacks disable the service first, so each start produces at most
                        // one handled outcome from this request object.
                        fieldsService.disable();


                        // Parsing and database writes run on a new thread. onSuccess is
                        // therefore called on this background thread; onSystemFail is posted to
                        // the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Log.i("log", "onDataReceive: universal-start do some");


                                    Calendar cal = Calendar.getInstance();
                                    DateFormat dateFormat = new DateFormat();
                                    // Uses android.text.format.DateFormat's pattern formatting.
                                    String strDate = "" + dateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
                                    Log.i("LOG", "***onDataReceiveDate1: " + json);


                                    try {
                                        // Every getJSONArray, getJSONObject, getString and getInt
                                        // below throws when its key is missing or has the wrong
                                        // type. That jumps to the catch, so later sections are
                                        // skipped and LAST_UNIVERSAL_UPDATE is not advanced.
                                        JSONObject jsonObject = new JSONObject(json);
                                        // The handle goes into the field, so the catches below
                                        // close it too.
                                        database = databaseHelper.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);

                                            JSONArray contacts = jsonObject.getJSONArray("contacts");
                                            // Each contact is a positional array that must hold at
                                            // least 23 elements, matched in order to the 23
                                            // columns; a shorter array throws and fails the whole
                                            // update. Each execSQL runs on its own, so rows
                                            // written before a failure remain.
                                            for (int i = 0; i < contacts.length(); i++) {
                                                JSONArray tmp = contacts.getJSONArray(i);
                                                database.execSQL("INSERT or replace INTO cotactus (contactUsID, contactUsDescription, contactUsType, contactUsTellTitle, contactUsTellNumber," +
                                                        "contactUsTellCode ,contactUsFaxTitle ,contactUsFaxNumber ,contactUsFaxCode ,contactUsMobileTitle ,contactUsMobileNumber ,contactUsSmsTitle ,contactUsSmsNumber ," +
                                                        "contactUsAddressTitle ,contactUsAddressDescription ,contactUsAddressGeoTagOne ,contactUsAddressGeoTagTwo ,contactUsSiteTitle ," +
                                                        "contactUsSiteAddress ,contactUsEmailTitle ,contactUsEmailAddress, sort, isShow) " +
                                                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                                                        new Object[]{tmp.getString(0), tmp.getString(1), tmp.getString(2), tmp.getString(3), tmp.getString(4),
                                                        tmp.getString(5), tmp.getString(6), tmp.getString(7), tmp.getString(8),
                                                        tmp.getString(9), tmp.getString(10), tmp.getString(11), tmp.getString(12),
                                                        tmp.getString(13), tmp.getString(14), tmp.getString(15), tmp.getString(16),
                                                        tmp.getString(17), tmp.getString(18), tmp.getString(19), tmp.getString(20),
                                                        tmp.getString(21), tmp.getString(22)});
                                            }


                                            // The city list and default city are kept as raw JSON
                                            // strings, not parsed into tables.
                                            G.preferences.edit().putString("cities_list", jsonObject.getJSONArray("cities").toString()).apply();
                                            G.preferences.edit().putString("defult_city", jsonObject.getJSONObject("defultCity").toString()).apply();


                                            JSONArray contents = jsonObject.getJSONArray("contents");

                                            // Content rows are keyed by whatever unique constraint
                                            // the content table has; "or replace" overwrites a row
                                            // that collides instead of failing.
                                            for (int i = 0; i < contents.length(); i++) {
                                                JSONObject tmp = contents.getJSONObject(i);
                                                database.execSQL("INSERT or replace INTO content (contentTag ,contentValue ,contentType,contentTitle) " +
                                                        "VALUES(?, ?, ?, ?) ",
                                                        new Object[]{tmp.getString("tag"), tmp.getString("value"), tmp.getString("type"), tmp.getString("title")});
                                            }

                                            JSONArray categories = jsonObject.getJSONArray("categories");
                                            // The id, perentId, isShow and sort fields go through
                                            // getIntFromJsonObject, so a missing or non-numeric
                                            // value is stored as "0". The remaining fields are
                                            // required strings.
                                            for (int i = 0; i < categories.length(); i++) {
                                                JSONObject tmp = categories.getJSONObject(i);
                                                database.execSQL("INSERT or replace INTO productCategories (prCatId ,prCatTitle ,prCatParentId,prCatAppPictureThumb," +
                                                        "prCatAppPictureThumbSelect,selectColor,basicColor,gardiantStartColor,gardiantEndColor,isShow,sort) " +
                                                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                                                        new Object[]{"" + getIntFromJsonObject(tmp, "id"), tmp.getString("title"), "" + getIntFromJsonObject(tmp, "perentId"), tmp.getString("picThumb"),
                                                        tmp.getString("picThumbSelect"),
                                                        tmp.getString("selectColor"), tmp.getString("basicColor"), tmp.getString("gardiantStartColor"),
                                                        tmp.getString("gardiantEndColor"), "" + getIntFromJsonObject(tmp, "isShow"),
                                                        "" + getIntFromJsonObject(tmp, "sort")});
                                            }


                                            JSONArray userInfo = jsonObject.getJSONArray("userInfo");
                                            // Every entry writes the same preference keys, so with
                                            // several entries the last one wins.
                                            for (int i = 0; i < userInfo.length(); i++) {
                                                JSONObject tmp = userInfo.getJSONObject(i);

                                                G.preferences.edit().putBoolean("usr_isprovider", (tmp.getInt("isProvider") == 1)).apply();
                                                G.preferences.edit().putInt("usr_balance", tmp.getInt("balance")).apply();
                                                G.preferences.edit().putInt("usr_score", tmp.getInt("score")).apply();
                                                G.preferences.edit().putString("USER_SPECIAL_STATE", tmp.getString("specialState")).apply();
                                                G.preferences.edit().putInt("USER_SPECIAL_BALANCE", tmp.getInt("specialBalance")).apply();
                                                G.preferences.edit().putInt("USER_SPECIAL_DISCOUNT_BALANCE", tmp.getInt("specialDiscountBalance")).apply();

                                                G.preferences.edit().putString("RGCODE", tmp.getString("refCod")).apply();




                                                int reged = tmp.getInt("registered");

                                                int bType = tmp.getInt("state");
                                                G.preferences.edit().putInt("B-Type", bType).apply();
                                                try {
                                                    // The message field is itself a JSON string; if it
                                                    // does not parse or lacks a field, the catch leaves
                                                    // the four message preferences with whatever they
                                                    // held before, except keys already written in this
                                                    // try.
                                                    JSONObject message = new JSONObject(tmp.getString("message"));
                                                    G.preferences.edit().putString("MTitle", message.getString("title")).apply();
                                                    G.preferences.edit().putString("MBut", message.getString("btnText")).apply();
                                                    G.preferences.edit().putInt("M-Type", message.getInt("messageType")).apply();
                                                    G.preferences.edit().putString("Mess", message.getString("message")).apply();
                                                } catch (Exception ignore) {
                                                }
                                                // The code 6000 or 6001 acts only while AP_RED is
                                                // true, and AP_RED is cleared at once, so this runs
                                                // a single time until something sets the flag again.
                                                // Only 6001 also shows the raw message text.
                                                if ((reged == 6000 || reged == 6001) && G.preferences.getBoolean("AP_RED", false)) {
                                                    G.preferences.edit().putBoolean("AP_RED", false).apply();
                                                    if (reged == 6001) {
                                                        final String message = tmp.getString("message");
                                                        // Toasts must be shown from the main thread, so the
                                                        // message is posted to G.HANDLER from this worker
                                                        // thread.
                                                        G.HANDLER.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(G.context, "" + message, Toast.LENGTH_LONG).show();
                                                                Toast.makeText(G.context, "" + message, Toast.LENGTH_LONG).show();


                                                            }
                                                        });
                                                    }
                                                }

                                            }

                                            // An empty userInfo array clears AP_PR; a non-empty
                                            // one leaves it untouched.
                                            if (userInfo.length() < 1) {
                                                G.preferences.edit().putBoolean("AP_PR", false).apply();


                                            }


                                            // These link prefixes and the slides and config
                                            // payloads are stored as strings for other screens to
                                            // read.
                                            String billPaymentLink = jsonObject.getString("billPaymentLink");
                                            G.preferences.edit().putString("billPaymentLink", billPaymentLink).apply();
                                            String mobileChargePaymentLink = jsonObject.getString("mobileChargePaymentLink");
                                            G.preferences.edit().putString("mobileChargePaymentLink", mobileChargePaymentLink).apply();
                                            String thumbPicLinksPrefix = jsonObject.getString("thumbPicLinksPrefix");
                                            G.preferences.edit().putString("thumbPicLinksPrefix", thumbPicLinksPrefix).apply();
                                            String uploadLinksPrefix = jsonObject.getString("uploadLinksPrefix");
                                            G.preferences.edit().putString("uploadLinksPrefix", uploadLinksPrefix).apply();
                                            String slides = jsonObject.getString("slides");
                                            G.preferences.edit().putString("slides_st_json", slides).apply();

                                            String config = jsonObject.getString("config");
                                            G.preferences.edit().putString("config_st_json", config).apply();

                                            Log.i("Log", "config" + config);

                                            // The flag field goes through getIntFromJsonObject, so
                                            // a missing value counts as 0 and sets the global to
                                            // false; any non-zero value sets it to true.
                                            if (getIntFromJsonObject(jsonObject, "useOneSignal") == 0) {
                                                G.onesignalNotAvalble = false;
                                            } else {
                                                G.onesignalNotAvalble = true;

                                            }
                                            // The global is also stored in preferences so it can
                                            // be read back after the process restarts.
                                            G.preferences.edit().putBoolean("APP_USE_ONESIGNAL_SYSTEMS", G.onesignalNotAvalble).apply();


                                            // notificationsUpdates is read only when the flag is
                                            // true; otherwise its absence does no harm.
                                            if (G.onesignalNotAvalble) {
                                                JSONArray notificationsUpdates = jsonObject.getJSONArray("notificationsUpdates");
                                                for (int i = 0; i < notificationsUpdates.length(); i++) {
                                                    JSONObject notificationsUpdatesOBJ = notificationsUpdates.getJSONObject(i);
                                                    // Every notification is stored, including expired
                                                    // ones; the expiry check below decides only whether
                                                    // it is also shown now.
                                                    database.execSQL("INSERT or replace INTO notifications (notificationID, notificationOneSignalID, notificationTitle, " +
                                                            "notificationBody, notificationDate, notificationExpiredDate, notificationLink) " +
                                                            "VALUES(?, ?, ?, ?, ?, ?, ?)",
                                                            new Object[]{"" + getIntFromJsonObject(notificationsUpdatesOBJ, "notificationID"), notificationsUpdatesOBJ.getString("notificationOneSignalID"),
                                                            notificationsUpdatesOBJ.getString("notificationTitle"), notificationsUpdatesOBJ.getString("notificationBody"),
                                                            notificationsUpdatesOBJ.getString("notificationDate"), notificationsUpdatesOBJ.getString("notificationExpiredDate"),
                                                            notificationsUpdatesOBJ.getString("notificationLink")});

                                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    // The expiry date must match the pattern exactly; a
                                                    // ParseException here aborts the rest of the update
                                                    // just like a missing key.
                                                    Date date = format.parse(notificationsUpdatesOBJ.getString("notificationExpiredDate"));

                                                    // For example, an expiry one hour ahead of the
                                                    // device clock passes and the notification is shown;
                                                    // one in the past is stored but not shown.
                                                    if (System.currentTimeMillis() < date.getTime()) {
                                                        HelperNotification.showNotification(G.context, notificationsUpdatesOBJ.getString("notificationTitle"),
                                                                notificationsUpdatesOBJ.getString("notificationBody"),
                                                                notificationsUpdatesOBJ.getString("notificationLink"));
                                                    }

                                                }
                                            }


                                            JSONArray links = jsonObject.getJSONArray("links");

                                            // Each link's tag becomes a preference key holding its
                                            // url, so the set of keys written depends on the
                                            // server's data.
                                            for (int i = 0; i < links.length(); i++) {
                                                JSONObject tmp = links.getJSONObject(i);
                                                G.preferences.edit().putString("" + tmp.getString("tag"), "" + tmp.getString("url")).apply();
                                            }

                                            JSONArray appUpdate = jsonObject.getJSONArray("appUpdate");
                                            // Like userInfo, each entry overwrites the same keys,
                                            // so the last entry decides the stored version numbers
                                            // and links.
                                            for (int i = 0; i < appUpdate.length(); i++) {
                                                JSONObject tmp = appUpdate.getJSONObject(i);
                                                G.preferences.edit().putInt("APP_UPDATE_NEW_VERSION", getIntFromJsonObject(tmp, "newVer")).apply();
                                                G.preferences.edit().putInt("APP_UPDATE_FORCE_MIN_VERSION", getIntFromJsonObject(tmp, "forceMinVersion")).apply();
                                                G.preferences.edit().putString("APP_UPDATE_DIRECT_LINK", "" + tmp.getString("directLink")).apply();
                                                G.preferences.edit().putString("APP_UPDATE_BAZZAR_LINK", "" + tmp.getString("bazLink")).apply();
                                                G.preferences.edit().putString("APP_UPDATE_SIZE", "" + tmp.getString("fileSize")).apply();
                                            }

                                            // Each remaining field is required; the boolean flags
                                            // are true only when the value is exactly 1, and any
                                            // other number stores false.
                                            G.preferences.edit().putString("PARMAND_TELL", jsonObject.getString("parmand")).apply();
                                            G.preferences.edit().putString("spunlotext", jsonObject.getString("splash")).apply();
                                            G.preferences.edit().putString("telegram", "" + jsonObject.getString("telegramID")).apply();
                                            G.preferences.edit().putBoolean("SHOW_PARMAND", (jsonObject.getInt("showParmand") == 1)).apply();
                                            G.preferences.edit().putBoolean("SHOW_CHARGE_ATIEH", (jsonObject.getInt("showChargeAtieh") == 1)).apply();
                                            G.preferences.edit().putBoolean("PARMAND_CLICKABLE", (jsonObject.getInt("parmandClickable") == 1)).apply();
                                            G.preferences.edit().putBoolean("SHOW_PAYMENT_CHARGE_MOBILE", (jsonObject.getInt("showChMobile") == 1)).apply();
                                            G.preferences.edit().putBoolean("SHOW_PAYMENT_BILL", (jsonObject.getInt("showChBill") == 1)).apply();


                                            G.preferences.edit().putBoolean("SHOW_INTRO", (jsonObject.getInt("showIntro") == 1)).apply();

                                            String introText = jsonObject.getString("introText");
                                            G.preferences.edit().putString("INTRO_TEXT", introText).apply();

                                            G.preferences.edit().putBoolean("SHOW_SEND_APP_IN_MENU", (jsonObject.getInt("showSendApp") == 1)).apply();


                                            // updateTime is read last, so it is saved only when
                                            // every earlier section parsed and every write
                                            // succeeded; the next start(false) sends it as its
                                            // date.
                                            String updateTime = jsonObject.getString("updateTime");
                                            // The database is closed before the final preference
                                            // writes and the callback, so onSuccess never runs
                                            // with the handle still open.
                                            databaseHelper.closeDatabase(database);
                                            Log.i("LOG", "universalUpdateTime2:" + updateTime);
                                            G.preferences.edit().putString("LAST_UNIVERSAL_UPDATE", "" + updateTime).apply();
                                            // A successful update resets the backoff: 10 is
                                            // stored, so the next request failure doubles it to a
                                            // 20-second retry.
                                            getNextTimeUpdateTimeIfFail(true);

                                            if (listener != null) {
                                                listener.onSuccess();
                                            }
                                    } catch (Exception e) {
                                        // Any parse or storage failure lands here. The database is
                                        // closed and onSystemFail is posted to the main thread. No
                                        // retry alarm is scheduled on this path; only onFail
                                        // schedules one.
                                        e.printStackTrace();
                                        databaseHelper.closeDatabase(database);
                                        if (listener != null) {
                                            G.HANDLER.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.onSystemFail();
                                                }
                                            });
                                        }

                                    }
                                } catch (Exception e) {
                                    // Reached for exceptions thrown before the inner try or inside
                                    // its catch; it only closes the database, and the listener
                                    // gets no callback from this path.
                                    e.printStackTrace();
                                    databaseHelper.closeDatabase(database);
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onFail() {
                        // The request failed, so nothing is written. The global flag is cleared
                        // and the retry alarm is set using the doubled delay from
                        // getNextTimeUpdateTimeIfFail.
                        fieldsService.disable();
                        G.universalUpdateCompleteSuccessfully = false;
                        Log.i("LOG", "***onFail1:-" );
                        setNextTimeToCheck(getNextTimeUpdateTimeIfFail(false));

                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                })
                .start();
        return this;
    }

    /**
     * The outcomes of one update run: onSuccess after all data and the update time are stored;
     * onSystemFail, on the main thread, when a reply arrived but could not be fully parsed or
     * stored; onFail when the service reported failure and a retry alarm has been set.
     */
    public interface Listener {
        void onSuccess();

        void onSystemFail();

        void onFail();
    }


}
