// Stand-in for the backend's sign-in (app_register.php) and account (getUserInfo.php) calls, part of
// the stand-in shop server (see ShopServer). The SMS service is another service: the code is made
// here, logged, and kept where a test reads it (ShopServer.smsCode).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * N2 sign-up (an SMS code for the number, 1100), N3 code check (2000 with the session codes, 2001
 * wrong, 2002 out of date or never sent; a new number becomes a user here), N4 the user's balances.
 */
class RegistrationArea implements ShopServer.Area {

    private final ShopServer server;
    private final SecureRandom random = new SecureRandom();

    RegistrationArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"/api/v1/app_register.php", "/api/v1/getUserInfo.php"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        JSONObject user = call.user;
        if (route.endsWith("getUserInfo.php")) {
            if (user == null) {
                return ShopServer.obj("error", true, "message", "کاربر شناخته نشد؛ لطفا دوباره وارد شوید");
            }
            return ShopServer.obj("error", false, "balance", user.optInt("balance"), "balanceLocked", user.optInt("balanceLocked"),
                    "score", user.optInt("score"), "specialState", user.optString("specialState"), "specialBalance", user.optInt("specialBalance"),
                    "specialDiscountBalance", user.optInt("specialDiscountBalance"), "specialStars", user.optInt("specialStars"));
        }
        String phone = call.get("mobileOrEmail").trim();
        if (call.get("key").equals("CheckVerify")) {
            String[] sent = server.smsCodes.get(phone);
            if (sent == null || System.currentTimeMillis() > Long.parseLong(sent[1])) {
                return ShopServer.obj("code", 2002, "text", "زمان وارد کردن کد تمام شده است؛ دوباره درخواست کد کنید");
            }
            if (!sent[0].equals(call.get("SmsRecivedVerifyCode").trim())) {
                return ShopServer.obj("code", 2001, "text", "کد وارد شده درست نیست");
            }
            server.smsCodes.remove(phone);
            user = server.user(phone);
            if (user == null) {
                String unique = "" + server.nextId();
                user = ShopServer.obj("unic", unique, "temp", Long.toHexString(random.nextLong()), "phone", phone, "name", sent[2],
                        "refCod", "R" + unique, "referredBy", sent[3], "isProvider", 0, "balance", 0, "balanceLocked", 0, "score", 0,
                        "specialState", "none", "specialBalance", 0, "specialDiscountBalance", 0, "specialStars", 0, "state", 1,
                        "address", "", "cityId", server.data.getJSONObject("defultCity").getInt("id"), "addresses", new JSONArray());
                server.data.getJSONArray("users").put(user);
            }
            return ShopServer.obj("code", 2000, "text", "ورود انجام شد", "temp", user.getString("temp"), "Unic", user.getString("unic"),
                    "reagent", user.getString("refCod"), "address", user.optString("address"), "name", user.getString("name"),
                    "balance", user.optInt("balance"), "cityId", user.optInt("cityId"));
        }
        if (call.get("method").equals("signup")) {
            if (!phone.matches("09\\d{9}")) {
                return ShopServer.obj("code", 1101, "text", "شماره موبایل درست نیست");
            }
            JSONObject content = call.get("content").startsWith("{") ? new JSONObject(call.get("content")) : new JSONObject();
            String code = "" + (10000 + random.nextInt(90000));
            long expiry = System.currentTimeMillis() + server.setting("smsLifetimeSeconds") * 1000L;
            server.smsCodes.put(phone, new String[]{code, "" + expiry, content.optString("name", "-"), content.optString("refCode")});
            System.out.println("[stub server] SMS to " + phone + ": sign-in code " + code);
            return ShopServer.obj("code", 1100, "text", "کد تایید به شماره " + phone + " پیامک شد");
        }
        return ShopServer.obj("code", 1101, "text", "درخواست نامعتبر است");
    }
}
