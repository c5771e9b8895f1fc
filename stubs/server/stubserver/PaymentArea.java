// Stand-in for the backend's payment calls (charge_pay.php, score_pay.php, atieh_pay.php, the order
// submission, save_address.php, service.php keys MaincheckCharge/MaincheckBuyScore) and its bank page,
// part of the stand-in shop server (see ShopServer). The bank is another service: its page never
// confirms, so every payment stays unpaid until a test calls ShopServer.markPaid.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * N9-N15 and the order submission. Charges (payReferenceType 2 wallet, 4 fund box, 5 coins) live in
 * data "charges", orders in data "orders"; both carry a "code" and a "paid" flag.
 */
class PaymentArea implements ShopServer.Area {

    private static final String NO_USER = "کاربر شناخته نشد؛ لطفا دوباره وارد شوید";

    private final ShopServer server;

    PaymentArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"MaincheckCharge", "MaincheckBuyScore", "/api/v1/payment/charge_pay.php", "/api/v1/payment/score_pay.php",
                "/api/v1/payment/atieh_pay.php", "/api/v1/order/save_order.php",
                "/api/v1/order/save_address.php", "/bank/*"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        JSONObject user = call.user;
        JSONObject data = server.data;
        if (route.startsWith("Maincheck")) {
            return ShopServer.obj("state", paid(user, call.get("lastChargeCode")) ? 4 : 0,
                    "balance", user == null ? -1 : user.optInt("balance"), "score", user == null ? -1 : user.optInt("score"));
        }
        if (route.equals("/bank/*")) {
            JSONObject record = record(call.path.substring("/bank/".length()));
            return ShopServer.html("درگاه پرداخت", record == null ? "<p>تراکنش یافت نشد.</p>"
                    : "<p>شماره تراکنش: " + record.getString("code") + "</p><p>مبلغ: " + amount(record) / 10 + " تومان</p>"
                    + (record.optBoolean("paid") ? "<p>این مبلغ پرداخت شده است.</p>"
                    : "<p>این درگاه آزمایشی است و پرداختی را تایید نمی‌کند.</p>"));
        }
        if (route.endsWith("atieh_pay.php") || route.endsWith("save_address.php")) {
            if (user == null) {
                return ShopServer.obj("error", true, "message", NO_USER);
            }
            if (route.endsWith("atieh_pay.php")) {
                return ShopServer.obj("error", false, "state", paid(user, call.get("lastChargeCode")) ? 4 : 0,
                        "boxes", data.getJSONArray("boxes"), "userName", user.getString("name"), "userPhone", user.getString("phone"));
            }
            JSONObject city = ShopServer.find(data.getJSONArray("cities"), "id", call.get("cityId"));
            if (call.get("title").trim().isEmpty() || call.get("address").trim().length() < 6 || city == null) {
                return ShopServer.obj("error", true, "message", "عنوان، شهر و نشانی را کامل وارد کنید");
            }
            int id = server.nextId();
            if (!user.has("addresses")) {
                user.put("addresses", new JSONArray());
            }
            user.getJSONArray("addresses").put(ShopServer.obj("id", id, "city_id", city.getInt("id"), "city_name", city.getString("name"),
                    "address_title", call.get("title"), "address", call.get("address")));
            return ShopServer.obj("error", false, "id", id);
        }
        if (user == null) {
            return ShopServer.obj("code", 6000, "text", NO_USER);
        }
        if (!call.get("basketParameters").trim().isEmpty()) {
            return order(call);
        }

        int type = route.endsWith("score_pay.php") ? 5 : call.num("payReferenceType", 2);
        int amount = call.num("walletAmount", 0);
        JSONObject charge = ShopServer.obj("code", "" + server.nextId(), "user", user.getString("unic"), "type", type,
                "date", ShopServer.now(), "paid", false);
        if (type == 5) {
            if (amount < 1) {
                return ShopServer.obj("code", 8003, "text", "تعداد سکه را درست وارد کنید");
            }
            charge.put("coins", amount).put("amount", amount * server.setting("coinPrice"));
        } else if (type == 4) {
            // description is "name|count|phone|boxId"; the amount must be the box's step times the count.
            String[] parts = call.get("description").split("\\|");
            JSONObject box = parts.length == 4 ? ShopServer.find(data.getJSONArray("boxes"), "box_id", parts[3]) : null;
            long total = call.get("walletAmount").matches("\\d{1,18}") ? Long.parseLong(call.get("walletAmount")) : 0;
            if (box == null || !parts[1].matches("\\d{1,9}") || total != (long) box.getInt("box_price_step") * Integer.parseInt(parts[1])) {
                return ShopServer.obj("code", 8003, "text", "اطلاعات واریز به صندوق درست نیست");
            }
            charge.put("amount", total).put("box", box.getInt("box_id")).put("name", parts[0]).put("phone", parts[2]);
        } else {
            if (amount < server.setting("minCharge")) {
                return ShopServer.obj("code", 8003, "text", "حداقل مبلغ شارژ " + server.setting("minCharge") / 10 + " تومان است");
            }
            charge.put("amount", amount);
        }
        server.list("charges").put(charge);
        return toBank(charge);
    }

    /**
     * An order from the basket (payment.ActivityPaymentStep2): basketParameters is
     * HelperProducts.getSumOfBasket()'s JSON, paymentTypeMode "online", "wallet" or "cash". Prices,
     * stock and totals are the server's own: 2000 to the bank, 2001 paid from the wallet or placed to
     * pay on delivery, 8003 refused (with stockErrors/amountErrors, the lists HelperProducts applies,
     * when rows changed).
     */
    private JSONObject order(ShopServer.Call call) throws JSONException {
        JSONObject user = call.user;
        JSONObject data = server.data;
        JSONObject basket = new JSONObject(call.get("basketParameters"));
        JSONArray items = basket.optJSONArray("orderContent");
        JSONArray clientAmounts = basket.optJSONArray("discountAmountsList");
        if (items == null || items.length() == 0) {
            return ShopServer.obj("code", 8003, "text", "سبد خرید خالی است");
        }
        JSONArray content = new JSONArray();
        JSONArray stockErrors = new JSONArray();
        JSONArray amountErrors = new JSONArray();
        int sum = 0;
        int coins = 0;
        boolean physical = false;
        for (int i = 0; i < items.length(); i++) {
            int priceId = items.getJSONObject(i).getInt("priceId");
            int count = items.getJSONObject(i).getInt("count");
            JSONObject[] found = server.products.price(priceId);
            if (found == null) {
                stockErrors.put(ShopServer.obj("status", 0, "StockUnFac", 1, "newStock", 0, "reserved", 0, "priceId", priceId, "priceUnFac", 1));
                continue;
            }
            JSONObject product = found[0];
            JSONObject price = found[1];
            int stock = product.getInt("stock");
            int available = Math.min(stock - stock * product.getInt("reserved") / 100, product.getInt("maxPurchase"));
            if (product.getInt("status") == 0 || price.getInt("amount") < 0 || count < 1
                    || count * price.getDouble("unFac") * product.getDouble("StockUnFac") > available) {
                stockErrors.put(ShopServer.obj("status", product.getInt("status"), "StockUnFac", product.getDouble("StockUnFac"),
                        "newStock", stock, "reserved", product.getInt("reserved"), "priceId", priceId, "priceUnFac", price.getDouble("unFac")));
            }
            if (clientAmounts != null && clientAmounts.optInt(i, -1) != price.getInt("disAmount")) {
                amountErrors.put(ShopServer.obj("status", product.getInt("status"), "priceId", priceId, "newDiscountAmount", price.getInt("disAmount")));
            }
            content.put(ShopServer.obj("priceId", priceId, "title", product.getString("title") + " (" + price.getString("unTitle") + ")",
                    "count", "" + count, "Amount", "" + price.getInt("amount"), "discountAmount", "" + price.getInt("disAmount")));
            sum += count * price.getInt("disAmount");
            coins += count * price.optInt("coin");
            physical |= product.getInt("type") != 3;
        }
        if (stockErrors.length() > 0 || amountErrors.length() > 0) {
            return ShopServer.obj("code", 8003, "text", "موجودی یا قیمت برخی کالاها تغییر کرده است",
                    "stockErrors", stockErrors, "amountErrors", amountErrors);
        }

        JSONObject shipping = ShopServer.find(data.getJSONArray("shippingTypes"), "id", call.get("shippingTypeId"));
        if (physical && shipping == null) {
            return ShopServer.obj("code", 8003, "text", "روش ارسال را انتخاب کنید");
        }
        int shippingPrice = shipping == null || (shipping.getInt("point") > 0 && sum >= shipping.getInt("point")) ? 0 : shipping.getInt("price");

        String couponCode = call.get("discountCode").trim();
        int off = 0;
        if (!couponCode.isEmpty() && !couponCode.equals("-") && !couponCode.equals("null")) {
            JSONObject coupon = ShopServer.find(data.getJSONArray("coupons"), "coupon_code", couponCode);
            if (coupon == null || coupon.getInt("coupon_used") == 1 || !coupon.getString("owner").equals(user.getString("unic"))) {
                return ShopServer.obj("code", 8003, "text", "کد تخفیف معتبر نیست");
            }
            off = Math.min(sum, coupon.optInt("price") + sum * coupon.optInt("percent") / 100);
        }
        int total = sum + shippingPrice - off;

        boolean wallet = call.get("paymentTypeMode").equals("wallet");
        boolean cash = call.get("paymentTypeMode").equals("cash");
        if (wallet && user.getInt("balance") < total) {
            return ShopServer.obj("code", 8003, "text", "موجودی کیف پول کافی نیست");
        }
        JSONObject paymentType = ShopServer.find(data.getJSONArray("paymentTypes"), "mode", wallet || cash ? call.get("paymentTypeMode") : "online");
        int code = server.nextId();
        JSONObject order = ShopServer.obj("code", "" + code, "user", user.getString("unic"), "paid", false, "coins", coins,
                "coupon", off > 0 ? couponCode : "", "phone", call.get("phone"), "address", call.get("address"), "description", call.get("description"),
                "order_id", data.getJSONArray("orders").length() + 1, "order_unique_code", code, "order_content", content,
                "order_payment_type", paymentType.getString("title"),
                "order_shipping_type", ShopServer.obj("shipping_type_title", shipping == null ? "تحویل دیجیتال" : shipping.getString("title"),
                        "shipping_type_subtitle", shipping == null ? "" : shipping.getString("subtitle")),
                "order_physical_station", "در انتظار پرداخت", "order_date", ShopServer.now(), "order_location", call.num("cityid", 0),
                "order_amount", total, "order_wallet_amount", wallet ? total : 0);
        data.getJSONArray("orders").put(order);
        if (wallet) {
            user.put("balance", user.getInt("balance") - total);
            settle(order);
            return ShopServer.obj("code", 2001, "text", "سفارش " + code + " ثبت و از کیف پول پرداخت شد", "orderUniqueCode", "" + code);
        }
        if (cash) {
            // Paid on delivery: placed and applied at once (stock, coins, coupon), still unpaid.
            apply(order);
            order.put("order_physical_station", "ثبت شده، پرداخت هنگام تحویل");
            return ShopServer.obj("code", 2001, "text", "سفارش " + code + " ثبت شد؛ مبلغ را هنگام تحویل بپردازید", "orderUniqueCode", "" + code);
        }
        return toBank(order);
    }

    private JSONObject toBank(JSONObject record) throws JSONException {
        return ShopServer.obj("code", 2000, "text", "در حال انتقال به درگاه پرداخت", "orderUniqueCode", record.getString("code"),
                "webOpenType", server.setting("webOpenType"), "payUrl", "https://payments.example/bank/" + record.getString("code"));
    }

    /** The charge or order with this code, or null. */
    JSONObject record(String code) throws JSONException {
        JSONObject record = ShopServer.find(server.list("charges"), "code", code);
        return record != null ? record : ShopServer.find(server.data.getJSONArray("orders"), "code", code);
    }

    /** Whether the user's charge or order with this code is paid. */
    boolean paid(JSONObject user, String code) throws JSONException {
        JSONObject record = record(code);
        return user != null && record != null && record.getString("user").equals(user.getString("unic")) && record.optBoolean("paid");
    }

    /** Marks a record paid and applies it. */
    void settle(JSONObject record) throws JSONException {
        if (record.optBoolean("paid")) {
            return;
        }
        record.put("paid", true);
        if (record.has("order_id")) {
            record.put("order_physical_station", "پرداخت شده، در حال آماده‌سازی");
        }
        apply(record);
    }

    /** Applies a record: wallet credit, coins, stock taken, coupon used. */
    private void apply(JSONObject record) throws JSONException {
        JSONObject user = ShopServer.find(server.data.getJSONArray("users"), "unic", record.getString("user"));
        int type = record.optInt("type");
        if (type == 2) {
            user.put("balance", user.getInt("balance") + record.getInt("amount"));
        }
        if (record.optInt("coins") > 0) {
            int coins = record.getInt("coins");
            user.put("score", user.getInt("score") + coins);
            if (!user.has("scores")) {
                user.put("scores", new JSONArray());
            }
            user.getJSONArray("scores").put(ShopServer.obj("score_id", server.nextId(), "score", coins, "score_type", type == 5 ? 1 : 2,
                    "created_at", ShopServer.now(), "score_sign", "plus",
                    "score_description", (type == 5 ? "خرید سکه، تراکنش " : "سکه‌های سفارش ") + record.getString("code")));
        }
        if (record.has("order_id")) {
            JSONArray content = record.getJSONArray("order_content");
            for (int i = 0; i < content.length(); i++) {
                JSONObject[] found = server.products.price(content.getJSONObject(i).getInt("priceId"));
                int used = (int) (content.getJSONObject(i).getInt("count") * found[1].getDouble("unFac") * found[0].getDouble("StockUnFac"));
                found[0].put("stock", found[0].getInt("stock") - used);
            }
            JSONObject coupon = ShopServer.find(server.data.getJSONArray("coupons"), "coupon_code", record.getString("coupon"));
            if (coupon != null) {
                coupon.put("coupon_used", 1).put("coupon_used_date", ShopServer.now());
            }
        }
    }

    static long amount(JSONObject record) {
        return record.has("order_id") ? record.optLong("order_amount") : record.optLong("amount");
    }
}
