// Stand-in for the backend's order list (service.php, key MaingetOrders), part of the stand-in shop
// server (see ShopServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * N16: the user's orders, newest first, a page a part; order_content and order_shipping_type go as
 * JSON text, as the app parses them.
 */
class OrdersArea implements ShopServer.Area {

    private final ShopServer server;

    OrdersArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"MaingetOrders"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        JSONArray orders = server.data.getJSONArray("orders");
        JSONArray mine = new JSONArray();
        for (int i = orders.length() - 1; i >= 0 && call.user != null; i--) {
            JSONObject order = orders.getJSONObject(i);
            if (order.getString("user").equals(call.user.getString("unic"))) {
                mine.put(ShopServer.pick(order, "order_"));
            }
        }
        return server.page(mine, call.num("part", 0));
    }
}
