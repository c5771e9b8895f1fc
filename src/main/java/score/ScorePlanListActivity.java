package score;

/**
 * The score-plan catalogue: the same paged list as MyScorePlanListActivity, read from the
 * catalogue address, which answers in the same JSON shape.
 */
public class ScorePlanListActivity extends MyScorePlanListActivity {

    public ScorePlanListActivity() {
        // Fields set in the constructor are in place before any lifecycle method of the parent
        // runs.
        listTitle = "طرح های سکه";
        listUrl = "https://api.example/api/v1/score/getScorePlansList.php";
    }
}
