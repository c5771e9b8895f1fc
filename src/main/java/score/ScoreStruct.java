package score;

/**
 * One row of the coin history; scoreSign is 1 for a gain and 0 for a spend, date holds the
 * already converted display string.
 */
public class ScoreStruct {

    public int scoreId;
    public int score;
    public int scoreType;
    public int scoreSign;
    /**
     * A plain String, so no date arithmetic or ordering can be done on it.
     */
    public String date;
    public String scoreDescription;
}
