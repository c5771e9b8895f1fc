/*
 * Binds a list of CouponListStruct records to item_coupon_list cards in a RecyclerView, showing
 * each coupon's title, code, count, creation date and used state. If the adapter is built with
 * readCodesOfProvider true and a coupon's couponUsed is 0, its card shows a button that opens a
 * yes/no dialog. Confirming posts the coupon code and two stored user codes to the server through
 * Ion. On an error-free JSON reply, the callback hides the button and sets the item's couponUsed
 * to 1 in place, so any later bind of that row also hides it.
 */
package coupon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import helpers.Dialogs;

import java.util.ArrayList;

import org.json.JSONObject;

import publics.G;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    /**
     * Backing list, kept by reference from the caller. The couponUsed change made after a
     * successful request lands in the caller's objects too.
     */
    private ArrayList<CouponListStruct> contents;
    /**
     * When true, rows whose coupon is unused get the mark-as-used button. When false, every row
     * hides it.
     */
    private boolean readCodesOfProvider;

    public CouponListAdapter(ArrayList<CouponListStruct> contents,boolean readCodesOfProvider) {
        this.contents = contents;
        this.readCodesOfProvider = readCodesOfProvider;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_list, parent, false);
        // An empty anonymous subclass that adds nothing. The ViewHolder constructor does all view
        // lookup and typeface setup, once per inflated card.
        ViewHolder viewHolder = new ViewHolder(v) {
        };


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Rows are recycled, so every view touched here is set on both branches. That is why
        // btnUsed is hidden in the else branch and txtCouponState is cleared for unused coupons.
        final CouponListStruct item = contents.get(position);


        // Example: readCodesOfProvider true with couponUsed 0 shows the button. couponUsed 1, or
        // readCodesOfProvider false, hides it. Each bind sets a new click listener that captures
        // this row's item and holder.
        if(readCodesOfProvider && item.couponUsed==0){
            holder.btnUsed.setVisibility(View.VISIBLE);
            holder.btnUsed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves both dialog buttons. Only BUTTON_POSITIVE sends the
                    // request; the negative button just closes the dialog.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Yes button clicked
                            if(which==DialogInterface.BUTTON_POSITIVE){

                                // Asynchronous POST with an 8 second timeout. Each stored user
                                // code falls back to a fixed default when its preference is
                                // missing. The callback acts on the holder and item captured at
                                // bind time.
                                Ion.with(G.currentActivity)
                                        .load("https://shop.example/api/v1/order/set_coupon_used.php")
                                        .setTimeout(8000)
                                        .setBodyParameter("code",item.couponCode+"")
                                        .setBodyParameter("userUniqueCode", G.preferences.getString("UNC","123"))
                                        .setBodyParameter("userTemporeryCode",G.preferences.getString("TMP","123"))
                                        .asString()
                                        .setCallback(new FutureCallback<String>() {
                                            @Override
                                            public void onCompleted(Exception e, String result) {
                                                Log.i("LOG","result:"+result);
                                                // A network or timeout failure shows a toast asking
                                                // to retry and leaves the item unchanged, so the
                                                // button stays available.
                                                if(e!=null){
                                                    Toast.makeText(G.currentActivity,"ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.",Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                try {
                                                    Log.i("LOG","result:"+result);
                                                    JSONObject obj = new JSONObject(result);
                                                    // The reply must be a JSON object with a boolean
                                                    // error field; when it is true, the message field is
                                                    // shown as a toast. A reply that is not valid JSON
                                                    // or lacks these fields throws and is only printed,
                                                    // with nothing shown.
                                                    if(obj.getBoolean("error")){
                                                        Toast.makeText(G.currentActivity,obj.getString("message"),Toast.LENGTH_LONG).show();
                                                        return;
                                                    }

                                                    // On success the user gets a confirmation dialog,
                                                    // the button is hidden and the item is marked used.
                                                    // The state text only changes on a later bind.
                                                    Dialogs.showMessageDialog(G.currentActivity,"کوپن با موفقیت باطل شد");
                                                    holder.btnUsed.setVisibility(View.GONE);
                                                    item.couponUsed = 1;
                                                } catch (Exception err) {
                                                    err.printStackTrace();
                                                }

                                            }
                                        });

                            }

                        }
                    };

                    // The dialog is built on G.currentActivity rather than the view's context, so
                    // it attaches to whatever activity that field holds at click time.
                    AlertDialog.Builder builder = new AlertDialog.Builder(G.currentActivity);
                    builder.setMessage("کوپن باطل شود؟").setPositiveButton("باطل کن", dialogClickListener)
                            .setNegativeButton("لغو", dialogClickListener).show();
                }
            });
        }else {

            holder.btnUsed.setVisibility(View.GONE);
        }

        // The empty-string prefix turns each value into text. A null field shows as the word null.
        // Without it, an int passed to setText would be read as a resource id.
        holder.txtCouponTitle.setText(""+item.couponTitle);
        holder.txtCouponCode.setText(""+item.couponCode);
        holder.txtCouponCount.setText(""+item.couponCount);
        holder.txtCouponCreateDate.setText(" "+item.couponCreateDate);
        // Only couponUsed equal to 1 shows the used label with its date. Any other value clears
        // the field left over from a recycled row.
        if(item.couponUsed==1){
            holder.txtCouponState.setText("استفاده شده ("+item.couponUsedDate+"(");
        }else {
            holder.txtCouponState.setText("");
        }

    }

    /**
     * Caches one card's views. Its private fields are readable by the enclosing adapter because it
     * is a nested class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtCouponTitle,txtCouponCode,txtCouponCount,txtCouponCreateDate,txtCouponState;
        private CardView cardItem;
        private Button btnUsed;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in item_coupon_list. A missing one gives null, and the typeface
            // calls below then throw.
            btnUsed = (Button) itemView.findViewById(R.id.btnUsed);
            txtCouponTitle = (TextView) itemView.findViewById(R.id.txtCouponTitle);
            txtCouponState = (TextView) itemView.findViewById(R.id.txtCouponState);
            txtCouponCount = (TextView) itemView.findViewById(R.id.txtCouponCount);
            txtCouponCode = (TextView) itemView.findViewById(R.id.txtCouponCode);
            txtCouponCreateDate = (TextView) itemView.findViewById(R.id.txtCouponCreateDate);
            cardItem = (CardView) itemView.findViewById(R.id.cardCouponItem);

            // The button and every text view use the shared bold typeface from G.
            btnUsed.setTypeface(G.tf_fa_b);
            txtCouponTitle.setTypeface(G.tf_fa_b);
            txtCouponState.setTypeface(G.tf_fa_b);
            txtCouponCreateDate.setTypeface(G.tf_fa_b);
            txtCouponCode.setTypeface(G.tf_fa_b);
            txtCouponCount.setTypeface(G.tf_fa_b);

        }
    }

}
