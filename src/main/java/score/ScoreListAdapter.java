/*
 * Binds ScoreStruct rows to item_scores_list views for the score list. It keeps the list it is
 * given, so rows the activity appends appear after notifyDataSetChanged. Each bind writes the
 * description, the signed amount and the date, and each holder looks up its text views once and
 * sets their typeface.
 */
package score;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import java.util.ArrayList;

import publics.G;

public class ScoreListAdapter extends RecyclerView.Adapter<ScoreListAdapter.ViewHolder> {

    /**
     * Shared with the activity and never replaced, so getItemCount always reflects the rows
     * appended so far.
     */
    private ArrayList<ScoreStruct> contents;


    public ScoreListAdapter(ArrayList<ScoreStruct> _contents) {
        contents = _contents;
    }


    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scores_list, parent, false);
        return new ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ScoreStruct item = contents.get(position);
        holder.txtDescription.setText("" + item.scoreDescription);
        // scoreSign 1 with score 20 shows +20; scoreSign 0 with score 20 shows -20.
        holder.txtScore.setText("" + (item.scoreSign == 1 ? "+" : "-") + item.score);
        holder.txtDate.setText("" + (item.date));
    }


    /**
     * Finds its views once when a row view is inflated, so rebinding a recycled row only sets
     * text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtScore, txtDate, txtDescription;
        private CardView cardItem;

        public ViewHolder(View view) {
            super(view);
            txtScore = (TextView) view.findViewById(R.id.txtScore);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);

            cardItem = (CardView) view.findViewById(R.id.cardCouponItem);

            // Set here for each inflated row, since row views are made after onCreate sets the
            // screen's fonts.
            txtScore.setTypeface(G.tf_fa_b);
            txtDate.setTypeface(G.tf_fa_b);
            txtDescription.setTypeface(G.tf_fa_b);
        }


    }
}
