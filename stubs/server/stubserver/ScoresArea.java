// Stand-in for the backend's coin calls (getMyScores.php, getMyScorePlansList.php,
// getScorePlansList.php), part of the stand-in shop server (see ShopServer).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * N20 the user's coin history (newest first), N21 the plans the user joined, and the plan catalogue
 * in the same shape ({error, scores:[{score_plan_id, description, created_at}]}).
 */
class ScoresArea implements ShopServer.Area {

    private final ShopServer server;

    ScoresArea(ShopServer server) {
        this.server = server;
    }

    @Override
    public String[] routes() {
        return new String[]{"/api/v1/score/getMyScores.php", "/api/v1/score/getMyScorePlansList.php", "/api/v1/score/getScorePlansList.php"};
    }

    @Override
    public Object answer(String route, ShopServer.Call call) throws Exception {
        JSONObject user = call.user;
        JSONArray plans = server.data.getJSONArray("plans");
        JSONArray rows = new JSONArray();
        if (user == null) {
            return ShopServer.obj("error", true, "message", "کاربر شناخته نشد؛ لطفا دوباره وارد شوید");
        } else if (route.endsWith("getScorePlansList.php")) {
            rows = plans;
        } else if (route.endsWith("getMyScores.php")) {
            JSONArray scores = user.optJSONArray("scores");
            for (int i = scores == null ? -1 : scores.length() - 1; i >= 0; i--) {
                rows.put(scores.get(i));
            }
        } else {
            JSONArray joined = user.optJSONArray("plans");
            for (int i = 0; joined != null && i < joined.length(); i++) {
                JSONObject plan = ShopServer.find(plans, "score_plan_id", joined.getJSONObject(i).getString("score_plan_id"));
                rows.put(ShopServer.obj("score_plan_id", plan.getInt("score_plan_id"), "description", plan.getString("description"),
                        "created_at", joined.getJSONObject(i).getString("created_at")));
            }
        }
        return ShopServer.obj("error", false, "scores", server.page(rows, call.num("part", 0)));
    }
}
