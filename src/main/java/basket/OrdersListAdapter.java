/*
 * Binds each OrdersListStruct to a card showing its order number, date and physical station.
 * Tapping a card opens ActivityShowOrder with the order's content, amounts and shipping type as
 * extras. The adapter reads the list it was constructed with directly, so the item count follows
 * whatever the owner appends.
 */
package basket;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import java.util.ArrayList;

import publics.G;

public class OrdersListAdapter extends RecyclerView.Adapter<OrdersListAdapter.ViewHolder>
{
    /**
     * Assigned without copying. Changes the caller makes to this list show up after a notify call.
     */
    private ArrayList<OrdersListStruct> contents;
    public OrdersListAdapter(ArrayList<OrdersListStruct> contents)
    {
        this.contents = contents;
    }
    
    @Override
    public int getItemCount()
    {
        return contents.size();
    }
    
    /**
     * Looks up the three text views and the card once per inflated row and sets their typeface.
     * Recycled rows keep these references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtOrderTitle;
        private TextView txtOrderState;
        private TextView txtOrderDate;
        private CardView cardItem;
        
        public ViewHolder(View view)
        {
            super(view);
            this.txtOrderTitle = (TextView) view.findViewById(R.id.txtOrderTitle);
            this.txtOrderState = (TextView) view.findViewById(R.id.txtOrderState);
            this.txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            this.cardItem = (CardView) view.findViewById(R.id.cardOrderItem);
            
            txtOrderTitle.setTypeface(G.tf_fa_b);
            txtOrderState.setTypeface(G.tf_fa_b);
            txtOrderDate.setTypeface(G.tf_fa_b);
        }
        
    }
    
    @Override
    public OrdersListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type)
    {
        
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Passing false leaves attaching to the RecyclerView, which adds the row itself; attaching
        // it here too would give the view two parents.
        View view = inflater.inflate(R.layout.item_order_list, viewGroup, false);
        
        final ViewHolder vh = new ViewHolder(view)
        {
        };
        return vh;
    }
    
    @Override
    public void onBindViewHolder(final OrdersListAdapter.ViewHolder holder, final int position)
    {
        // Position comes from the RecyclerView and is within 0 to getItemCount() - 1.
        final OrdersListStruct item = contents.get(position);
        
        holder.txtOrderTitle.setText(" سفارش شماره " + item.order_id);
        holder.txtOrderDate.setText(" " + item.order_date);
        holder.txtOrderState.setText(" " + item.order_physical_station);
        
        
        // A new listener is set on every bind. A recycled card therefore opens the order it now
        // shows, not the one it was first bound to.
        holder.cardItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only order_content (under the key "content"), both amounts and the shipping type
                // are sent; the other fields stay in the list.
                Intent intent = new Intent(G.currentActivity, ActivityShowOrder.class);
                intent.putExtra("content",item.order_content);
                intent.putExtra("order_amount",item.order_amount);
                intent.putExtra("order_wallet_amount",item.order_wallet_amount);
                intent.putExtra("order_shipping_type",item.order_shipping_type);
                G.currentActivity.startActivity(intent);
                
            }
        });
        
    }
}
