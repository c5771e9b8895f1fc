/*
 * Shows a feedback form whose send button posts subject, description, name and mail to a web
 * service through a C2DComments request, and sets up the toolbar and a right-side navigation
 * drawer. A click checks the subject and description, disables the button and shows a sending
 * label. The request's listener callbacks arrive on a worker thread and are posted to the main
 * looper before they touch any view. A reply containing the success marker leaves the button
 * disabled with a success label; any other reply, a failure or too-short input re-enables it with
 * a resend label and an error message.
 */
package comments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import custom.SlidingMenuActions;

import helpers.HelperUi;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class ActivityComments  extends ActivityEnhanced {
    /**
     * Held in a field so the listener callbacks can reach the running request and call disable()
     * on it; each valid click replaces it with a new request.
     */
    C2DComments fieldsService ;
    TextView txtShoppingComplition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comments);
        HelperUi.setPersianFonts(
                ((ViewGroup) getWindow().getDecorView()) , G.tf_fa_b);

        toolbarAndNavigation(""+getResources().getString(R.string.slide_menu_comments));
         // These are read when the button is clicked, not here, so the values sent are whatever
         // the user has typed by then.
         EditText
         edtUserinfoSubject=(EditText)findViewById(R.id.edtUserinfoSubject),
        edtUserinfoDescription=(EditText)findViewById(R.id.edtUserinfoDescription),
                edtUserinfoMail=(EditText)findViewById(R.id.edtUserinfoMail),
                        edtUserinfoName=(EditText)findViewById(R.id.edtUserinfoName);
        final   TextView txtCommentsSendDescription=(TextView) findViewById(R.id.txtCommentsSendDescription);

        //------------- btn register------------
        txtShoppingComplition=(TextView) findViewById(R.id.txtShoppingComplition);
        txtShoppingComplition.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                txtCommentsSendDescription.setText("");
                // Clickability is turned off before anything else so a second tap cannot start
                // another request while this one runs; every branch below that does not end in
                // success turns it back on.
                txtShoppingComplition.setClickable(false);
                txtShoppingComplition.setText(""+getResources().getString(R.string.sending));
                String sub= edtUserinfoSubject.getText().toString();
                String desc= edtUserinfoDescription.getText().toString();

                // Both fields need at least three characters: a two-letter subject fails the check
                // and goes to the else branch without any network call.
                if(sub.length()>2 && desc.length()>2){
                    // With an interval of 7000 ms and a repetition of 3, the loop in C2DComments
                    // makes at most two attempts, seven seconds apart, before reporting failure,
                    // because its counter starts at 1 and stops once it reaches 3. The id is the
                    // value stored under UNC, or 0 when none is saved.
                    fieldsService= new C2DComments()

                            .key("Comments") //this key use for differnt between auch send function
                            .url("https://forobile.example/service/api/v1/service.php")
                            .id(""+G.preferences.getString("UNC", "0")) //some time generate this page by this id . use for operation if server need
                            .subject(""+sub)
                            .description(""+desc)
                            .name(""+edtUserinfoName.getText().toString())
                            .mail(""+edtUserinfoMail.getText().toString())
                            .interval(1000 * 7).repetition(3)


                            .network(C2DComments.NETWORK_ALWAYS) //1
                            .listener(new C2DComments.Listener() {
                                @Override
                                public void onDataReceive(final String data) {
                                    Log.i("LOG", "***onDataReceive:"+data+"-");
                                    // Stopping the loop first keeps it from making further
                                    // attempts once a reply has arrived; the request clears its
                                    // fail flag before this callback, so onFail is not raised
                                    // afterwards.
                                    fieldsService.disable();
                                    // The callback runs on the request's worker thread, so the
                                    // view changes are posted to the main looper.
                                    new Handler(G.context.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success is judged only by the reply containing the
                                            // marker text anywhere; any other body, including an
                                            // empty one, is shown as a failed send.
                                            if(data.contains("--OK--")){
                                                txtShoppingComplition.setText(""+G.context.getResources().getString(R.string.sending_sucsesful));
                                                txtCommentsSendDescription.setText("");
                                            }else{
                                                txtCommentsSendDescription.setText(""+G.context.getResources().getString(R.string.sending_un_sucsesful));
                                                txtShoppingComplition.setText(""+G.context.getResources().getString(R.string.resend));
                                                txtShoppingComplition.setClickable(true);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFail() {
                                    // Reached after the last attempt ends with no reply, for
                                    // example when every attempt times out or throws; the loop has
                                    // already stopped itself by then.
                                    fieldsService.disable();
                                    Log.i("LOG", "***onFail:-");
                                    new Handler(G.context.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            txtCommentsSendDescription.setText(""+G.context.getResources().getString(R.string.sending_un_sucsesful));
                                            txtShoppingComplition.setText(""+G.context.getResources().getString(R.string.resend));
                                            txtShoppingComplition.setClickable(true);
                                        }
                                    });
                                }
                            }).start();

                }else{
                    // Too-short input never starts a request, so the button is restored here
                    // directly.
                    txtCommentsSendDescription.setText(""+G.context.getResources().getString(R.string.userinfo_bad_text_data));
                    txtShoppingComplition.setText(""+G.context.getResources().getString(R.string.resend));
                    txtShoppingComplition.setClickable(true);
                }

            }
        });
    }



    /**
     * Hides the default action bar title and shows the given text in the toolbar's own text view
     * instead; the toolbar logo is hidden and the main-home icon is shown.
     */
    private void toolbarAndNavigation(String title){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.txtToolbar) ).setText(""+title);
        ((ImageView) findViewById(R.id.imgToolboxLogo) ).setVisibility(View.GONE);

        final  ImageView imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);
        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity held in G.currentActivity, then CLEAR_TOP closes any
                // activities above an existing MainActivity in the task instead of stacking a new
                // one on top.
                G.currentActivity.finish();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        final  DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        SlidingMenuActions.setClickEvents(getWindow().getDecorView());


        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The drawer is attached to the right edge, so both the check and the calls use
                // Gravity.RIGHT; the icon becomes a forward arrow while open and the menu icon
                // when closed.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });
        // The icon is also reset from these callbacks so it stays in step when the drawer is
        // opened or closed by a swipe rather than through the button.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
