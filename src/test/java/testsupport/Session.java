package testsupport;

import org.json.JSONObject;

import publics.G;

/**
 * Signs a seed user of the stand-in server in, storing what the SMS registration stores on success.
 */
public final class Session {

    private Session() {
    }

    /**
     * Writes the keys a successful SMS registration writes, so screens open signed in. getString
     * and getInt throw if the seed user lacks a field.
     */
    public static JSONObject signIn(String phone) throws Exception {
        JSONObject user = Backend.server().user(phone);
        G.preferences.edit()
                .putString("TMP", user.getString("temp"))
                .putString("UNC", user.getString("unic"))
                .putString("AP_RPHONE", phone)
                .putString("AP_RNAME", user.getString("name"))
                .putString("MAINADDRESS", user.getString("address"))
                .putInt("MAINCITYID", user.getInt("cityId"))
                .putInt("usr_balance", user.getInt("balance"))
                .putBoolean("AP_RED", true)
                .apply();
        return user;
    }
}
