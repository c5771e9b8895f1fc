// Stand-in for the backend's start-up sync (service.php, key MainUniversal), part of the stand-in
// shop server (see ShopServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * N1: the sync the splash screen runs. Catalogue rows (contacts, contents, categories, notifications)
 * are sent only when their "updated" time is after the date the app sent; the rest every time.
 */
class UniversalArea implements ShopServer.Area {

    /** The 23 columns of a contact row, in the order the app inserts them. */
    private static final String[] CONTACT_FIELDS = {"id", "description", "type", "tellTitle", "tellNumber", "tellCode",
            "faxTitle", "faxNumber", "faxCode", "mobileTitle", "mobileNumber", "smsTitle", "smsNumber", "addressTitle",
            "addressDescription", "geoTagOne", "geoTagTwo", "siteTitle", "siteAddress", "emailTitle", "emailAddress", "sort", "isShow"};

    private final ShopServer server;

    UniversalArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"MainUniversal"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        JSONObject data = server.data;
        String since = call.get("date");
        JSONObject reply = new JSONObject();

        JSONArray contacts = new JSONArray();
        JSONArray newContacts = newer(data.getJSONArray("contacts"), since);
        for (int i = 0; i < newContacts.length(); i++) {
            JSONArray row = new JSONArray();
            for (String field : CONTACT_FIELDS) {
                row.put(newContacts.getJSONObject(i).optString(field, field.startsWith("geo") ? "0" : ""));
            }
            contacts.put(row);
        }
        reply.put("contacts", contacts);
        reply.put("cities", data.getJSONArray("cities"));
        reply.put("defultCity", data.getJSONObject("defultCity"));
        reply.put("contents", newer(data.getJSONArray("contents"), since));
        reply.put("categories", newer(data.getJSONArray("categories"), since));

        // The user the codes name; a known number with a wrong session code is told to sign in again.
        JSONObject user = ShopServer.find(data.getJSONArray("users"), "unic", call.get("userUniqueCode"));
        JSONArray userInfo = new JSONArray();
        if (user != null && user == call.user) {
            userInfo.put(ShopServer.obj("isProvider", user.optInt("isProvider"), "balance", user.optInt("balance"),
                    "score", user.optInt("score"), "specialState", user.optString("specialState"),
                    "specialBalance", user.optInt("specialBalance"), "specialDiscountBalance", user.optInt("specialDiscountBalance"),
                    "refCod", user.optString("refCod"), "registered", 1, "state", user.optInt("state", 1),
                    "message", user.has("message") ? user.getJSONObject("message").toString() : ""));
        } else if (user != null) {
            userInfo.put(ShopServer.obj("isProvider", 0, "balance", 0, "score", 0, "specialState", "", "specialBalance", 0,
                    "specialDiscountBalance", 0, "refCod", "", "registered", 6001, "state", 1,
                    "message", "نشست شما به پایان رسیده است؛ لطفا دوباره وارد شوید"));
        }
        reply.put("userInfo", userInfo);

        JSONObject sync = data.getJSONObject("sync");
        for (Iterator<String> keys = sync.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, sync.get(key));
        }
        reply.put("slides", data.getJSONArray("slides").toString());
        reply.put("config", config().toString());

        JSONArray notifications = newer(data.getJSONArray("notifications"), since);
        JSONArray own = newer(call.user == null ? null : call.user.optJSONArray("notifications"), since);
        for (int i = 0; i < own.length(); i++) {
            notifications.put(own.get(i));
        }
        reply.put("useOneSignal", notifications.length() > 0 ? 1 : 0);
        reply.put("notificationsUpdates", notifications);
        reply.put("links", data.getJSONArray("links"));
        reply.put("appUpdate", call.user != null && call.user.has("appUpdate") ? call.user.getJSONArray("appUpdate") : data.getJSONArray("appUpdate"));
        reply.put("updateTime", ShopServer.now());
        return reply;
    }

    /** Rows whose "updated" time is after since (times as "yyyy-MM-dd HH:mm:ss" compare as text). */
    private JSONArray newer(JSONArray rows, String since) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("updated").compareTo(since) > 0) {
                result.put(rows.get(i));
            }
        }
        return result;
    }

    /** The home page blocks; a product strip (type 4) gets the products carrying its tag. */
    private JSONArray config() throws JSONException {
        JSONArray blocks = new JSONArray(server.data.getJSONArray("config").toString());
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            if (block.getInt("type") == 4) {
                JSONObject strip = block.getJSONArray("content").getJSONObject(0);
                strip.put("products", server.products.list("MainProTagID", strip.getInt("tag"), -1, ""));
            }
        }
        return blocks;
    }
}
