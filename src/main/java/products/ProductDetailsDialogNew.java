/*
 * Shows one product's details in a dialog: its title, its short and HTML long descriptions, and an
 * image slideshow. All of these are filled from a single GetDetails request sent when the dialog
 * is created. setProductId has to be called before the dialog is first shown, since onCreate
 * starts the request with the id held at that moment. While the request runs a loading pane is
 * shown; success fades in the details pane, while a parse error or a failed request shows a
 * disconnect pane whose button repeats the request. A Timer posts slide changes to a main-thread
 * Handler and shares currentPage with the pager's page listener; onStop cancels that timer.
 */
package products;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import custom.FixedSpeedScroller;
import custom.ImagePagerAdapter;
import custom.PageIndicatorViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlResImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import publics.G;

public class ProductDetailsDialogNew extends Dialog implements View.OnClickListener
{
    private View mDialogView;
    private String mTitleText;
    private String mContentText;
    private Button mCloseDialog;
    private Button btnMore;
    private TextView txtProductTitle;
    private TextView txtProductDescription;
    private TextView txtHelp;
    private LinearLayout linLayProductDetails;
    private LinearLayout linLayDisConnect;
    private LinearLayout linLayLoading;
    private TextView btnCheckNet;
    private TextView txtDisConnect;

    HtmlTextView thtMoreDetailes;

    private String productId = "0";
    private JSONArray attachments;
    /**
     * Set while the response is parsed; the timer's Update wraps currentPage back to 0 when it
     * reaches this value.
     */
    private int pageViewSlidesNumber = 0;
    private ViewPager pager;
    private ImagePagerAdapter adapter;
    /**
     * Holds one 0 entry per image and stays the same length as imageTitles, which holds the full
     * image URLs; both lists are handed to ImagePagerAdapter together.
     */
    private ArrayList<Integer> PicNumber = new ArrayList<Integer>();
    private ArrayList<String> imageTitles = new ArrayList<String>();

    private PageIndicatorViewPager indicator;
    /**
     * The page the next timer tick moves to; the page listener also writes the selected position
     * here.
     */
    private int currentPage = 0;
    /**
     * While true, timer ticks leave the pager alone.
     */
    private boolean turnOffViewPagerAutoScroll = false;
    /**
     * Period of the slideshow timer in milliseconds.
     */
    private int ViewPagerAutoScrollTimeBetweenSlidesFabrico = 5000;
    private int ViewPagerAutoScrollAnimationTime = 1000;
    private int viewPagerIndex = 0;
    private Timer swipeT;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Fades the whole dialog window by setting its alpha to 1 minus the interpolated time, going
     * from 1 to 0 over the 120 ms set in the constructor.
     */
    private Animation mOverlayOutAnim = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1 - interpolatedTime;
            getWindow().setAttributes(lp);
        }
    };

    /**
     * Applies the alert_dialog style; views are bound later, in onCreate.
     */
    public ProductDetailsDialogNew(Context context)
    {
        super(context, R.style.alert_dialog);
        mOverlayOutAnim.setDuration(120);
    }

    @Override
    public void onBackPressed()
    {
        super.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_details);
        // Back, a touch outside the dialog, and the close button all dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        thtMoreDetailes = findViewById(R.id.thtMoreDetailes);

        mCloseDialog = (Button) findViewById(R.id.btnProductDetailsClosDialog);
        btnMore = (Button) findViewById(R.id.btnProductDetailsMore);
        txtProductTitle = (TextView) findViewById(R.id.txtProductTitle);
        txtHelp = (TextView) findViewById(R.id.txtHelp);
        txtProductDescription = (TextView) findViewById(R.id.txtProductDescription);
        btnCheckNet = (TextView) findViewById(R.id.btnCheckNet);
        txtDisConnect = (TextView) findViewById(R.id.txtDisConnect);
        linLayProductDetails = (LinearLayout) findViewById(R.id.linLayProductDetails);
        final LinearLayout linLayMoreDetailes = (LinearLayout) findViewById(R.id.linLayMoreDetailes);
        linLayDisConnect = (LinearLayout) findViewById(R.id.linLayDisConnect);
        linLayLoading = (LinearLayout) findViewById(R.id.linLayLoading);
        TextView txtLoading = (TextView) findViewById(R.id.txtLoading);

        txtLoading.setTypeface(G.tf_fa_b);
        txtDisConnect.setTypeface(G.tf_fa_b);
        btnCheckNet.setTypeface(G.tf_fa_b);
        txtProductTitle.setTypeface(G.tf_fa_b);
        txtProductDescription.setTypeface(G.tf_fa);
        mCloseDialog.setTypeface(G.tf_fa_b);
        btnMore.setTypeface(G.tf_fa_b);
        thtMoreDetailes.setTypeface(G.tf_fa);

        mCloseDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProductDetailsDialogNew.super.dismiss();

            }
        });

        // Switches the extra-details section between GONE and VISIBLE and changes the button label
        // to match; the section's first visibility comes from the layout.
        btnMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (linLayMoreDetailes.getVisibility() == View.GONE)
                {
                    linLayMoreDetailes.setVisibility(View.VISIBLE);
                    btnMore.setText("بستن جزئیات");
                }
                else
                {
                    linLayMoreDetailes.setVisibility(View.GONE);
                    btnMore.setText("جزئیات بیشتر");
                }

            }
        });

        // The help text appears only on the first opening, since the flag is saved at once and
        // later dialogs find it true.
        if (!G.preferences.getBoolean("showhelp2", false))
        {
            txtHelp.setVisibility(View.VISIBLE);
            G.preferences.edit().putBoolean("showhelp2", true).apply();
        }


        indicator = (PageIndicatorViewPager) findViewById(R.id.indicator);
        indicator.setColors(G.currentActivity.getResources().getColor(R.color.toolbox_gradient_start_color), G.currentActivity.getResources().getColor(R.color.toolbox_gradient_end_color));

        pager = (ViewPager) findViewById(R.id.vpProductImages);

        // Swap the pager's internal scroller for one with a fixed page-change duration
        try
        {
            // If the field is missing or cannot be set, the catches below drop the error and the
            // pager keeps its default scroller.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext());
            scroller.setFixedDuration(1000);
            mScroller.set(pager, scroller);
        }
        catch (NoSuchFieldException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        catch (IllegalAccessException e)
        {
        }

        final Timer swipeTimer = new Timer();
        // Created on the thread running onCreate, the main thread, so Update runs there and may
        // touch the pager; the Timer's own thread only posts to it.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable()
        {
            public void run()
            {

                if (!turnOffViewPagerAutoScroll)
                {
                    // Wraps around: with 3 slides, currentPage 3 resets to 0. With no slides both
                    // values are 0, so each tick asks the pager for item 0.
                    if (currentPage == pageViewSlidesNumber)
                    {
                        currentPage = 0;
                    }

                    // Post-increment: the pager is sent to the current value, and currentPage then
                    // points one page further for the next tick.
                    pager.setCurrentItem(currentPage++, true);

                }

            }
        };

        swipeT = new Timer();
        // First tick fires after 500 ms and then repeats every 5000 ms, until onStop cancels it
        // on dismiss.
        swipeT.schedule(new TimerTask()
        {

            @Override
            public void run()
            {

                handler.post(Update);

            }
        }, 500, ViewPagerAutoScrollTimeBetweenSlidesFabrico);

        getDataFromInternet();
    }

    /**
     * Shows only the loading pane, then sends the request for productId; the other start arguments
     * are passed as they stand. This runs from onCreate and again from the retry button, and each
     * failure binds that button's listener afresh.
     */
    private void getDataFromInternet()
    {
        linLayProductDetails.setVisibility(View.INVISIBLE);
        linLayDisConnect.setVisibility(View.GONE);
        linLayLoading.setVisibility(View.VISIBLE);

        new ProductsUpdateRequest()
                .listener(new ProductsUpdateRequest.Listener()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        Log.i("log", "data:" + result);
                        try
                        {
                            // The payload is a JSON array whose first object holds outputjson as a
                            // string, which is parsed a second time to reach product and
                            // attachments.
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject main = jsonArray.getJSONObject(0);

                            JSONObject outputjson = new JSONObject(main.getString("outputjson"));
                            final JSONObject product = outputjson.getJSONObject("product");

                            attachments = outputjson.getJSONArray("attachments");
                            // View updates are posted to the UI thread of G.currentActivity rather
                            // than made in the callback itself.
                            G.currentActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    try
                                    {
                                        // Counted again below, one for each picture added
                                        // to the pager.
                                        pageViewSlidesNumber = 0;

                                        for (int i = 0; i < attachments.length(); i++)
                                        {
                                            JSONObject attachment = attachments.getJSONObject(i);

                                            int type = attachment.getInt("type");

                                            // Only attachments of type 0 become slides; each link
                                            // is prefixed with the stored uploadLinksPrefix, which
                                            // is empty when unset.
                                            if (type == 0)
                                            {
                                                PicNumber.add(0);
                                                imageTitles.add(G.preferences.getString("uploadLinksPrefix", "") + attachment.getString("link"));
                                                pageViewSlidesNumber++;


                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // An error in one attachment ends the loop, but the slides
                                        // added before it stay.
                                        e.printStackTrace();
                                    }


                                    // Without images the pager gets no adapter, and the indicator
                                    // stays as it was set in onCreate.
                                    if (PicNumber.size() > 0)
                                    {
                                        Log.i("log", "data:2");
                                        indicator.setIndicatorsCount(PicNumber.size());
                                        indicator.setColors(G.currentActivity.getResources().getColor(R.color.toolbox_gradient_start_color), G.currentActivity.getResources().getColor(R.color.toolbox_gradient_end_color));

                                        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                        {
                                            @Override
                                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                            {
                                                // Makes the indicator follow a drag: position is the
                                                // page on the left and positionOffset is the
                                                // fraction scrolled toward the next page.
                                                indicator.setPercent(positionOffset);
                                                Log.i("LOG", "Percent: " + position + ", " + positionOffset);
                                                indicator.setCurrentPage(position);
                                            }

                                            @Override
                                            public void onPageSelected(int position)
                                            {
                                                // Keeps the timer in step with the page shown,
                                                // whether a swipe or Update selected it.
                                                viewPagerIndex = position;
                                                currentPage = viewPagerIndex;
                                            }

                                            @Override
                                            public void onPageScrollStateChanged(int state)
                                            {

                                            }
                                        });


                                        Log.i("log", "imageTitles:" + imageTitles.get(0));
                                        ImagePagerAdapter adapter = new ImagePagerAdapter(PicNumber, imageTitles, ImageView.ScaleType.FIT_CENTER);
                                        pager.setAdapter(adapter);


                                    }

                                    txtProductDescription.setVisibility(View.VISIBLE);
                                    try
                                    {
                                        // The "" + prefix turns each value into text; a missing
                                        // key throws JSONException and leaves the fields after it
                                        // unset.
                                        thtMoreDetailes.setHtml("" + product.getString("description"), new HtmlResImageGetter(thtMoreDetailes));
                                        txtProductDescription.setText("" + product.getString("shortDes"));
                                        txtProductTitle.setText("" + product.getString("title"));
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    linLayDisConnect.setVisibility(View.GONE);

                                    // The details pane fades in over 460 ms while the loading pane
                                    // fades out over 150 ms; setVisibility follows each
                                    // startAnimation so the views end in their final state.
                                    AlphaAnimation alpha1 = new AlphaAnimation(0f, 1f);
                                    alpha1.setInterpolator(new DecelerateInterpolator());
                                    alpha1.setDuration(460);
                                    linLayProductDetails.startAnimation(alpha1);
                                    linLayProductDetails.setVisibility(View.VISIBLE);

                                    alpha1 = new AlphaAnimation(1f, 0f);
                                    alpha1.setInterpolator(new AccelerateInterpolator());
                                    alpha1.setDuration(150);
                                    linLayLoading.startAnimation(alpha1);
                                    linLayLoading.setVisibility(View.INVISIBLE);

                                }
                            });


                        }
                        catch (JSONException e)
                        {
                            // A malformed response shows the disconnect pane with an error message
                            // and a retry button, while the details pane is only made INVISIBLE.
                            G.currentActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    linLayProductDetails.setVisibility(View.INVISIBLE);
                                    linLayDisConnect.setVisibility(View.VISIBLE);
                                    linLayLoading.setVisibility(View.GONE);
                                    btnCheckNet.setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            getDataFromInternet();
                                        }
                                    });
                                    txtDisConnect.setText("مشکلی در دریافت اطلاعات بوجود آمده است. لطفا بعدا دوباره تلاش کنید");
                                }
                            });

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail()
                    {
                        // A failed request shows the same retry pane but hides the details pane
                        // with GONE and sets no message, so txtDisConnect keeps its current text.
                        G.currentActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                linLayProductDetails.setVisibility(View.GONE);
                                linLayDisConnect.setVisibility(View.VISIBLE);
                                linLayLoading.setVisibility(View.GONE);
                                btnCheckNet.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        getDataFromInternet();
                                    }
                                });
                            }
                        });

                    }
                }).start(productId, "%%", 0, -1, "GetDetails");
    }

    @Override
    protected void onStart()
    {
    }

    /**
     * Runs on dismiss; the dialog is not shown again, so its slideshow timer is cancelled.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        swipeT.cancel();
    }

    public interface OnClickListener
    {
        void onClick(ProductDetailsDialogNew dialog);
    }

    /**
     * Returns this dialog so calls can be chained. It has to run before the dialog is first shown,
     * because onCreate reads productId to start the request; the default id is "0".
     */
    public ProductDetailsDialogNew setProductId(String productId)
    {
        this.productId = productId;
        return ProductDetailsDialogNew.this;
    }


    @Override
    public void onClick(View v)
    {

    }
}
