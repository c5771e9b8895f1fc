/*
 * Shows one category's products as a paged RecyclerView. The category id comes from the fragment
 * arguments. onViewCreated shows a status header and, after a 100 ms delay, builds the adapter and
 * requests part 0. A scroll listener requests the next part when the visible window nears the end.
 * Each response is parsed on a worker thread, and its rows are appended to the shared list on the
 * UI thread. An empty list shows a reserve-form prompt, and a failure shows a tap-to-retry header.
 * canScrollVertically and onFlingOver let the enclosing scrollable layout defer to the list.
 */
package products;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import helpers.HelperOpenThings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

import ru.noties.vt.ViewTypesAdapter;

public class ProductListFragmentRecyclerView extends ProductsListFragment {
  private String categoryTitle = " ";
  /**
   * Index of the last part requested by scrolling: 0 for the first page, plus one for each
   * scroll-triggered load.
   */
  private int part = 0;
  private int categoryId = 0;
  private TextView txtCustomHeaderDescription, txtCustomHeaderReserve;
  private ImageView imgCustomHeaderDescription;
  private LinearLayout linLAyCustomHeaderDescription;
  private RecyclerView mRecyclerView;
  private ViewTypesAdapter<String> adapter = null;
  /**
   * First visible position seen at the last scroll check. The load test only runs when this
   * changes, so repeated onScrolled calls at one position don't trigger it again.
   */
  private int lastFirstVisibleItem = 0;
  /**
   * Set on the UI thread when a scroll load starts and cleared from the request callbacks, one of
   * which runs on a worker thread, hence volatile.
   */
  private volatile boolean isLoading = false;
 /**
  * Backing list shared with the adapter through setItems. A part's rows are read on the request's
  * worker thread and added to it on the UI thread, just before the adapter is notified.
  */
 private List<String> list = new ArrayList<>();
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Log.i("LOG","start:5");
    // Needs arguments, as the activity's providers build them. getInt gives 0 if CATEGORY_ID is
    // absent.
    categoryTitle = getArguments().getString("CATEGORY_TITLE");
    categoryId = getArguments().getInt("CATEGORY_ID");
    return inflater.inflate(R.layout.products_list_recycler_view, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log.i("LOG", "opend");
    mRecyclerView = (RecyclerView) findView(R.id.recycler_view_products);
    linLAyCustomHeaderDescription = (LinearLayout) view.findViewById(R.id.linLAyCustomHeaderDescription);
    imgCustomHeaderDescription = (ImageView) view.findViewById(R.id.imgCustomHeaderDescription);
    txtCustomHeaderDescription = (TextView) view.findViewById(R.id.txtCustomHeaderDescription);
    txtCustomHeaderReserve = (TextView) view.findViewById(R.id.txtCustomHeaderReserve);
    txtCustomHeaderDescription.setTypeface(G.tf_fa);
    txtCustomHeaderReserve.setTypeface(G.tf_fa);
    // Initial "receiving data" state: header shown, icon kept in layout but hidden, reserve link
    // removed.
    linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
    txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
    imgCustomHeaderDescription.setVisibility(View.INVISIBLE);
    txtCustomHeaderReserve.setVisibility(View.GONE);
    // Set up the list after a short delay
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
          // adapter stays null until this delayed block runs, which is why the scroll listener
          // checks it. Every row is a String rendered by ViewTypeItem.
          adapter = ViewTypesAdapter.builder(String.class).register(String.class, new ViewTypeItem())
                  .setHasStableIds(false).build(G.context);
          final LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context);
          mRecyclerView.setLayoutManager(mLayoutManager);
          // Must run before getProductsAndDoSome(0) so the first part's rows go into the list the
          // adapter reads.
          adapter.setItems(list);
          mRecyclerView.setAdapter(adapter);
          //--- Set data
          getProductsAndDoSome(0);

          mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.i("LOG", "start:4");
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    int visibleItemCount = mLayoutManager.getChildCount();
                    int totalItemCount = mLayoutManager.getItemCount();
                    int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                    if (adapter != null && lastFirstVisibleItem != firstVisibleItem) {
                        lastFirstVisibleItem = firstVisibleItem;
                        // Load the next part when close to the end of the list
                        if ((visibleItemCount + firstVisibleItem) > (adapter.getItemCount() - 5)) {
                            if (!isLoading) {
                                // part is advanced and isLoading set before the call, so further
                                // scroll events skip loading until a callback clears the flag.
                                part = part + 1;
                                isLoading = true;
                                getProductsAndDoSome(part);
                                mRecyclerView.scrollToPosition(firstVisibleItem + 1);
                            }
                        }
                    }
                }
            }
          });
      }
    }, 100);
  }

  @Override public boolean canScrollVertically(int direction) {
      Log.i("LOG","start:3");
    // Before onViewCreated there is no list, so this returns false and the outer layout keeps the
    // scroll.
    return mRecyclerView != null && mRecyclerView.canScrollVertically(direction);
  }

  @Override public void onFlingOver(int y, long duration) {
      Log.i("LOG","start:2");
    if (mRecyclerView != null) {
      // Passes the fling distance left over by the outer layout to the list as a smooth scroll.
      mRecyclerView.smoothScrollBy(0, y);
    }
  }

    /* Get data and render layout */
    private void getProductsAndDoSome(final int part) {
        // Returns early if the fragment has no context. The request is keyed by category id as a
        // string, with search "%%", filter -1, key "ProCatID" and the given part as page.
        Log.i("LOG","start:1");
        //---------------------------------------- <-- check layout
        if(getContext()==null) return;
        // Part 0 shows the receiving header again; later parts hide the header while more rows
        // load.
        if(part==0) {
            try {
                linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
                imgCustomHeaderDescription.setVisibility(View.INVISIBLE);
                txtCustomHeaderReserve.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            linLAyCustomHeaderDescription.setVisibility(View.GONE);
        }
        //----------------------------------------  check layout -->
        new ProductsUpdateRequest().
                listener(new ProductsUpdateRequest.Listener() {
                    // This runs on a background thread started by ProductsUpdateRequest. The list
                    // and the views are only touched inside runOnUiThread.
                    @Override public void onSuccess(String response) {
                        Log.i("LOG","products:"+response);
                        try {
                            // Each array element must have an "outputjson" string. The first
                            // element without one throws, which ends the loop, and the part is
                            // dropped.
                            final JSONArray jsonArray = new JSONArray(response);
                            final List<String> rows = new ArrayList<>();
                            for(int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                rows.add(jsonObject.getString("outputjson"));
                            }
                            // Posted through the global current activity, not this fragment's own
                            // activity.
                            G.currentActivity.runOnUiThread(new Runnable() //run on ui thread
                            {
                                public void run()
                                {
                                    // Rows are appended, then the whole data set is refreshed, so
                                    // earlier parts stay in place.
                                    list.addAll(rows);
                                    adapter.notifyDataSetChanged();
                                    // getItemCount counts all loaded parts. The empty prompt
                                    // appears only when nothing has loaded at all, e.g. part 0
                                    // returned []. An empty later part keeps the header hidden.
                                    if(adapter.getItemCount()>0){
                                        linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                    }else{
                                        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        // Fixed empty-result message. The reserve link below opens
                                        // the reserve form in the current activity.
                                        txtCustomHeaderDescription.setText("موردی یافت نشد. از طریق فرم رزرو، کالای خود را درخواست دهید.");
                                        txtCustomHeaderReserve.setVisibility(View.VISIBLE);
                                        txtCustomHeaderReserve.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                HelperOpenThings.openReserveForm(G.currentActivity);
                                            }
                                        });
                                        imgCustomHeaderDescription.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared whether or not parsing succeeded, so a bad part doesn't block
                        // later scroll loads. It is cleared once the UI update is posted, not once
                        // it has run.
                        isLoading = false;
                    }
                    @Override public void onFail() {
                        isLoading = false;
                        G.currentActivity.runOnUiThread(new Runnable() //run on ui thread
                        {
                            public void run()
                            {
                                try {
                                    // Failure state: header shown with its icon, reserve link
                                    // removed.
                                    linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                    txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                    imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                    txtCustomHeaderReserve.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Tap to retry the same part
                                linLAyCustomHeaderDescription.setOnClickListener(new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        // Uses the method's own part parameter, so a tap retries
                                        // exactly the part that failed, not the field's current
                                        // value.
                                        getProductsAndDoSome(part);
                                    }
                                });
                            }
                        });
                    }
                })
                .start(categoryId + "", "%%", part, -1, "ProCatID");
    }

}
