/*
 * RecyclerView adapter that shows MyScorePlanStruct rows by reading directly from the list it is
 * given. The list belongs to the caller, who appends rows and then calls notifyDataSetChanged to
 * show them. Each holder finds its views once and sets their typeface, and binding fills in each
 * plan's description and date.
 */
package score;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import java.util.ArrayList;

import publics.G;

public class MyScorePlanListAdapter extends RecyclerView.Adapter<MyScorePlanListAdapter.ViewHolder> {

    private ArrayList<MyScorePlanStruct> contents;

    public MyScorePlanListAdapter(ArrayList<MyScorePlanStruct> contents) {

        // Keeps a reference to the caller's list, so getItemCount and binding always see what the
        // caller has added.
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_myscoreplan_list, viewGroup, false);
        // Anonymous subclass with an empty body, so it behaves exactly like ViewHolder.
        return new ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final MyScorePlanStruct c = contents.get(position);

        // Concatenating with an empty string turns a null description or date into the text
        // "null".
        holder.txtPlanTitle.setText("" + c.description);
        holder.txtDate.setText("" + c.date);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtPlanTitle;
        private TextView txtPlanDescription;
        private TextView txtDate;
        private ImageView imgPic;
        private CardView cardItem;

        public ViewHolder(View itemView) {
            super(itemView);

            txtPlanTitle = (TextView) itemView.findViewById(R.id.txtPlanTitle);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            // The card is found by the cardCouponItem id in the row layout.
            cardItem = (CardView) itemView.findViewById(R.id.cardCouponItem);

            // The typeface is set once when the holder is created, not on each bind, because
            // holders are reused.
            txtPlanTitle.setTypeface(G.tf_fa_b);
            txtDate.setTypeface(G.tf_fa_b);

        }
    }
}
