// Stand-in for the backend's comment form (service.php, key MainComments), part of the stand-in shop
// server (see ShopServer).
package stubserver;

import org.json.JSONObject;

/**
 * N17: keeps each comment in data "comments" and answers "--OK--", which the app looks for; a subject
 * or text of two characters or fewer is refused.
 */
class CommentsArea implements ShopServer.Area {

    private final ShopServer server;

    CommentsArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"MainComments"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        if (call.get("subject").trim().length() <= 2 || call.get("description").trim().length() <= 2) {
            return "--ERROR-- subject and description are required";
        }
        JSONObject comment = ShopServer.obj("id", server.nextId(), "user", call.user == null ? "" : call.user.getString("unic"),
                "name", call.get("name"), "mail", call.get("mail"), "subject", call.get("subject"),
                "description", call.get("description"), "date", ShopServer.now());
        server.list("comments").put(comment);
        return "--OK-- " + comment.getInt("id");
    }
}
