/*
 * Plain holder for one score plan row: its id, description text and display date.
 */
package score;

public class MyScorePlanStruct {

    public int scorePlanId;
    public String description;
    public String date;
}
