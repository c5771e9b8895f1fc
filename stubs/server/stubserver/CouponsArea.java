// Stand-in for the backend's coupon calls (get_coupon_list.php, get_coupon_list_provider.php,
// set_coupon_used.php), part of the stand-in shop server (see ShopServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * N18 the user's coupons (or, for a provider, the coupons it issued), N19 a provider voids one of its
 * own unused coupons.
 */
class CouponsArea implements ShopServer.Area {

    private final ShopServer server;

    CouponsArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"/api/v1/order/get_coupon_list.php", "/api/v1/order/get_coupon_list_provider.php", "/api/v1/order/set_coupon_used.php"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        JSONObject user = call.user;
        boolean provider = !route.endsWith("get_coupon_list.php");
        if (user == null) {
            return ShopServer.obj("error", true, "message", "کاربر شناخته نشد؛ لطفا دوباره وارد شوید");
        }
        if (provider && user.optInt("isProvider") != 1) {
            return ShopServer.obj("error", true, "message", "این بخش فقط برای فروشندگان است");
        }
        JSONArray coupons = server.data.getJSONArray("coupons");
        if (route.endsWith("set_coupon_used.php")) {
            JSONObject coupon = ShopServer.find(coupons, "coupon_code", call.get("code"));
            if (coupon == null || !coupon.getString("provider").equals(user.getString("unic"))) {
                return ShopServer.obj("error", true, "message", "این کوپن از کوپن‌های شما نیست");
            }
            if (coupon.getInt("coupon_used") == 1) {
                return ShopServer.obj("error", true, "message", "این کوپن قبلا باطل شده است");
            }
            coupon.put("coupon_used", 1).put("coupon_used_date", ShopServer.now());
            return ShopServer.obj("error", false, "message", "کوپن باطل شد");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString(provider ? "provider" : "owner").equals(user.getString("unic"))) {
                list.put(ShopServer.pick(coupons.getJSONObject(i), "coupon_"));
            }
        }
        return ShopServer.obj("error", false, "coupons", server.page(list, call.num("part", 0)));
    }
}
