// Stand-in for the backend's product calls (service.php keys MainProCatID, MainProTagID, MainProSearch,
// MainGetDetails, MainGetBasket), part of the stand-in shop server (see ShopServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * N5-N8: product lists (by category and its sub-categories, optionally a filter; by tag; by search
 * text), one product's details, and the basket refresh, all from the seed's products and the user.
 */
class ProductsArea implements ShopServer.Area {

    /** The product fields the lists send (the rest of a seed product is catalogue data). */
    private static final String[] CARD_FIELDS = {"id", "title", "pic", "status", "stock", "stockUnId", "StockUnFac", "reserved", "maxPurchase", "type"};

    private final ShopServer server;

    ProductsArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"MainProCatID", "MainProTagID", "MainProSearch", "MainGetDetails", "MainGetBasket"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        if (route.equals("MainGetBasket")) {
            return basket(call);
        }
        if (route.equals("MainGetDetails")) {
            JSONArray reply = new JSONArray();
            JSONObject product = ShopServer.find(server.data.getJSONArray("products"), "id", "" + call.num("id", 0));
            if (product != null) {
                JSONObject details = ShopServer.obj("id", product.getInt("id"), "title", product.getString("title"),
                        "shortDes", product.getString("shortDes"), "description", product.getString("description"));
                reply.put(ShopServer.obj("outputjson", ShopServer.obj("product", details, "attachments", product.getJSONArray("attachments")).toString()));
            }
            return reply;
        }
        return server.page(list(route, call.num("id", 0), call.num("filter", -1), call.get("searchChar")), call.num("part", 0));
    }

    /** Every product a list asks for, as [{outputjson}]; "%" in the search text matches anything. */
    JSONArray list(String route, int id, int filter, String search) throws JSONException {
        JSONArray products = server.data.getJSONArray("products");
        String text = search.replace("%", "").trim().toLowerCase();
        JSONArray result = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            boolean hit;
            if (route.equals("MainProTagID")) {
                hit = contains(product.getJSONArray("tags"), id);
            } else if (route.equals("MainProSearch")) {
                hit = (product.getString("title") + " " + product.getString("shortDes")).toLowerCase().contains(text);
            } else {
                hit = (id == 0 || inCategory(product, id)) && (filter < 0 || contains(product.getJSONArray("filters"), filter));
            }
            if (hit) {
                result.put(ShopServer.obj("outputjson", ShopServer.obj("product", card(product), "prices", prices(product)).toString()));
            }
        }
        return result;
    }

    /** {product, price} of a price id, or null. */
    JSONObject[] price(int priceId) throws JSONException {
        JSONArray products = server.data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject price = ShopServer.find(products.getJSONObject(i).getJSONArray("prices"), "id", "" + priceId);
            if (price != null) {
                return new JSONObject[]{products.getJSONObject(i), price};
            }
        }
        return null;
    }

    private JSONObject basket(ShopServer.Call call) throws JSONException {
        JSONObject user = call.user;
        JSONObject reply = ShopServer.obj("state", server.payment.paid(user, call.get("lastBasketCode")) ? 1 : 0,
                "paymentTypes", server.data.getJSONArray("paymentTypes"),
                "shippingTypes", server.data.getJSONArray("shippingTypes"),
                "balance", "" + (user == null ? 0 : user.optInt("balance")),
                "addresses", user == null || !user.has("addresses") ? new JSONArray() : user.getJSONArray("addresses"));
        JSONArray items = new JSONArray();
        for (String id : call.get("id").split(",")) {
            JSONObject[] found = id.trim().matches("\\d+") ? price(Integer.parseInt(id.trim())) : null;
            if (found != null) {
                items.put(ShopServer.obj("outputjson", ShopServer.obj("product", card(found[0]), "price", withPercent(found[1])).toString()));
            }
        }
        reply.put("basket", items);
        return reply;
    }

    private JSONObject card(JSONObject product) throws JSONException {
        JSONObject card = new JSONObject();
        for (String field : CARD_FIELDS) {
            card.put(field, product.get(field));
        }
        return card;
    }

    private JSONArray prices(JSONObject product) throws JSONException {
        JSONArray prices = new JSONArray();
        for (int i = 0; i < product.getJSONArray("prices").length(); i++) {
            prices.put(withPercent(product.getJSONArray("prices").getJSONObject(i)));
        }
        return prices;
    }

    /** A price as the app reads it, with its discount percent worked out from amount and disAmount. */
    private JSONObject withPercent(JSONObject price) throws JSONException {
        JSONObject view = new JSONObject(price.toString());
        int amount = price.getInt("amount");
        view.put("disPer", amount > 0 ? (amount - price.getInt("disAmount")) * 100 / amount : 0);
        return view;
    }

    private boolean inCategory(JSONObject product, int root) throws JSONException {
        JSONArray categories = product.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            for (int id = categories.getInt(i); id != 0; ) {
                if (id == root) {
                    return true;
                }
                JSONObject category = ShopServer.find(server.data.getJSONArray("categories"), "id", "" + id);
                id = category == null ? 0 : category.getInt("perentId");
            }
        }
        return false;
    }

    private static boolean contains(JSONArray values, int value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }
}
