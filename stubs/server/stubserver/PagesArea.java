// Stand-in for the shop's web pages and pictures (content pages, the special-user page, the accounting
// page, the product reservation form, and every picture the data names), part of
// the stand-in shop server (see ShopServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * GET of any .png/.jpg: a small plain picture, its colour worked out from its path. The pages are
 * simple HTML; the reservation form keeps what is posted (data "reservations").
 */
class PagesArea implements ShopServer.Area {

    private final ShopServer server;

    PagesArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"*.png", "/page/*", "/special_user", "/accounting/*", "/reserve"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        switch (route) {
            case "*.png": {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int colour = 0x404040 | (call.path.hashCode() & 0xBFBFBF);
                for (int i = 0; i < 48 * 48; i++) {
                    image.setRGB(i % 48, i / 48, colour);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
            case "/accounting/*": {
                String[] parts = call.path.split("/");
                JSONObject user = parts.length == 4 ? server.user(parts[2]) : null;
                if (user == null || !user.getString("temp").equals(parts[3])) {
                    return ShopServer.html("حسابداری خرید", "<p>دسترسی نامعتبر است؛ لطفا دوباره وارد شوید.</p>");
                }
                StringBuilder rows = new StringBuilder();
                for (String name : new String[]{"orders", "charges"}) {
                    JSONArray records = server.list(name);
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        if (record.getString("user").equals(user.getString("unic"))) {
                            boolean order = record.has("order_id");
                            rows.append("<tr><td>").append(record.getString("code")).append("</td><td>")
                                    .append(order ? "سفارش" : record.getInt("type") == 5 ? "خرید سکه" : record.getInt("type") == 4 ? "واریز به صندوق" : "شارژ کیف پول")
                                    .append("</td><td>").append(record.optString(order ? "order_date" : "date")).append("</td><td>")
                                    .append(PaymentArea.amount(record) / 10).append("</td><td>")
                                    .append(record.optBoolean("paid") ? "پرداخت شده" : "پرداخت نشده").append("</td></tr>");
                        }
                    }
                }
                return ShopServer.html("حسابداری خرید", "<p>" + ShopServer.esc(user.getString("name")) + "، موجودی کیف پول: "
                        + user.getInt("balance") / 10 + " تومان، سکه: " + user.getInt("score") + "</p><table border=\"1\">"
                        + "<tr><th>کد</th><th>نوع</th><th>تاریخ</th><th>مبلغ (تومان)</th><th>وضعیت</th></tr>" + rows + "</table>");
            }
            case "/reserve": {
                String form = "<form method=\"post\"><input name=\"name\" placeholder=\"نام\"><input name=\"phone\" placeholder=\"موبایل\">"
                        + "<input name=\"product\" placeholder=\"نام کالا\"><button type=\"submit\">ثبت درخواست</button></form>";
                if (!call.method.equals("POST")) {
                    return ShopServer.html("فرم رزرو کالا", "<p>کالایی را که پیدا نکردید بنویسید تا موجود شدنش را خبر دهیم.</p>" + form);
                }
                if (call.get("product").trim().isEmpty() || !call.get("phone").trim().matches("09\\d{9}")) {
                    return ShopServer.html("فرم رزرو کالا", "<p>نام کالا و شماره موبایل را درست وارد کنید.</p>" + form);
                }
                int id = server.nextId();
                server.list("reservations").put(ShopServer.obj("id", id, "name", call.get("name"), "phone", call.get("phone").trim(),
                        "product", call.get("product"), "date", ShopServer.now()));
                return ShopServer.html("فرم رزرو کالا", "<p>درخواست شما برای «" + ShopServer.esc(call.get("product"))
                        + "» ثبت شد. شماره پیگیری: " + id + "</p>");
            }
            default: {
                JSONObject page = server.data.getJSONObject("pages").optJSONObject(call.path.substring(call.path.lastIndexOf('/') + 1));
                return page == null ? null : ShopServer.html(page.getString("title"), page.getString("body"));
            }
        }
    }
}
