/*
 * Compound header view that inflates custom_header into itself and offers setters for its title,
 * description panel, background colour, icon visibility and a dropdown spinner. Spinner entries
 * are added one at a time with addToSpinnerAdapter and appear once setAdapter binds the adapter.
 * Spinner selections and description-panel clicks go to whichever listener was registered through
 * the overloaded listener methods. The menu icon toggles a CustomMenu attached with addMenu, and
 * SetBackColor passes its colour on to that menu. The share icon builds plain text from the local
 * contact table and opens a share chooser.
 */
package custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import helpers.openHelper;

import java.util.ArrayList;

import publics.CustomMenu;
import publics.G;

public class CustomHeader extends LinearLayout {

    ImageView imgContactUsTelegram;
    ImageView imgContactUsInstagram;
    ImageView imgContactUsTwitter;
    ImageView imgContactUsGooglePlus;

    Spinner spinner;
    TextView txtHeaderTitle;
    TextView txtCustomHeaderDescription;
    /**
     * Created empty in initializer. Entries added through addToSpinnerAdapter are shown only after
     * setAdapter binds it to the spinner.
     */
    ArrayAdapter<String> spinnerAdapter ;

    ImageView imgCustomHeaderBasket;
    ImageView imgCustomHeaderShare;
    ImageView imgCustomHeaderMenu;
    ImageView imgCustomHeaderDescription;
    LinearLayout LinearLayoutHeaderBackColor;
    LinearLayout linLAyCustomHeaderDescription;
    LinearLayout linLayCustomHeaderHead;
    LinearLayout linLayCustomHeaderSpinner;
    /**
     * Stays null until addMenu runs. menuToggle, and so a tap on the menu icon, needs addMenu to
     * have been called first; SetBackColor skips the menu while it is null.
     */
    CustomMenu menu = null;
    boolean menuIsOpen = false;

    
    public static final int MENU_BLACK=0;
    public static final int MENU_WHITE=1;
    public static final int MENU_GRAY=2;

    private OnSpinnerItemSelectedListener onSpinnerItemSelectedListener;
    private OnDescriptionClickedListener onDescriptionClickedListener;

    boolean once = false;


    // you need this interface is you want ot get events returns
    public interface OnSpinnerItemSelectedListener{
        // you can change the type of data you need.
        public void onSpinnerItemSelected (int position,String txt);
    }
    public interface OnDescriptionClickedListener{
        // you can change the type of data you need.
        public void onDescriptionClicked (View v);
    }
    /**
     * The two overloads are told apart by listener type. Each stores a single listener, so a later
     * call replaces the earlier one, and passing null stops those events.
     */
    public void listener (OnSpinnerItemSelectedListener listener){
        onSpinnerItemSelectedListener = listener;
    }
    public void listener (OnDescriptionClickedListener listener){
        onDescriptionClickedListener = listener;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE, as do the other
     * visibility setters here.
     */
    public void SetMenuVisibility(int visible){
        imgCustomHeaderMenu.setVisibility(visible);

    }
    public void SetIconsVisibility(int visibleShare,int visibleBasket){
        imgCustomHeaderShare.setVisibility(visibleShare);
        imgCustomHeaderBasket.setVisibility(visibleBasket);

    }
    /**
     * Arguments map in order to the Telegram, Instagram, Twitter and Google Plus icons.
     */
    public void SetSocialIconsVisibility(int visibilityTelegram,int visibilityInstagram,int visibilityTwitter,int visibilityGooglePlus){
        imgContactUsTelegram.setVisibility(visibilityTelegram);
        imgContactUsInstagram.setVisibility(visibilityInstagram);
        imgContactUsTwitter.setVisibility(visibilityTwitter);
        imgContactUsGooglePlus.setVisibility(visibilityGooglePlus);

    }

    /**
     * Hiding fades to half opacity over one second and only then sets GONE; showing cancels a fade
     * still running but does not reset alpha, so a panel shown again after hiding stays at 0.5.
     */
    public void SetDescriptionVisibility(final int visibility){
        // Only GONE animates. VISIBLE and INVISIBLE take the immediate branch.
        if(visibility==View.GONE) {
            linLAyCustomHeaderDescription.animate().alpha(0.5f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    linLAyCustomHeaderDescription.setVisibility(visibility);
                }
            });
        }else {
            // Cancelling first means the requested visibility is the last one applied, even if the
            // fade's end callback fires during the cancel.
            linLAyCustomHeaderDescription.animate().cancel();
            linLAyCustomHeaderDescription.setVisibility(visibility);
        }

    }
    public void SetSpinnerVisibility(int visibility){
        linLayCustomHeaderSpinner.setVisibility(visibility);

    }

    /**
     * Stores the menu and hides it at once, so it starts closed and menuToggle decides when it
     * appears.
     */
    public void addMenu(CustomMenu menu) {
        this.menu = menu;
        menu.setVisibility(View.GONE);

    }
    public void SetTitle(String title,int color){
        //SET HEADER TITLE
        txtHeaderTitle.setText(title);
        txtHeaderTitle.setTextColor(color);
    }
    public void SetDescription(String description,int color,int icon){

        txtCustomHeaderDescription.setText(description);
        txtCustomHeaderDescription.setTextColor(color);
        // An icon of 0 means no icon, so the image view is hidden instead of loading resource 0.
        if(icon==0){
            imgCustomHeaderDescription.setVisibility(View.GONE);
        }else {
            imgCustomHeaderDescription.setVisibility(View.VISIBLE);
            imgCustomHeaderDescription.setImageResource(icon);
        }

    }
    /**
     * Visibility follows the menu's own open state, read back after toggle rather than tracked
     * here; the menuIsOpen field of this class is not involved.
     */
    public void menuToggle(){
        Log.i("log", "menuIsOpen()1: " + menu.menuIsOpen());
        menu.toggle();
        Log.i("log", "menuIsOpen()2: " + menu.menuIsOpen());

        if(menu.menuIsOpen()){
            menu.setVisibility(View.VISIBLE);
        }else {
            menu.setVisibility(View.GONE);
        }
    }
    public void SetBackColor(int backColor){
        LinearLayoutHeaderBackColor.setBackgroundColor(backColor);
        // The menu's colour follows only while a menu is attached. A menu added later keeps its
        // own colour until SetBackColor runs again.
        if(menu!=null){
            menu.setBackColor(backColor);

        }
    }
    /**
     * Adds one entry to the spinner's list.
     */
    public void addToSpinnerAdapter(String subset){
        spinnerAdapter.add(subset);
    }
    /**
     * Call after all addToSpinnerAdapter calls; it refreshes the adapter and binds it to the
     * spinner.
     */
    public void setAdapter(){
        spinnerAdapter.notifyDataSetChanged();
        spinner.setAdapter(spinnerAdapter);
    }
    /**
     * Both constructors share initializer; the two-argument form is the one Android uses when the
     * view is inflated from XML.
     */
    public CustomHeader(Context context) {
        super(context);
        initializer(context);
    }

    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializer(context);
    }

    private void initializer(Context context){

        // In the layout editor nothing is inflated, so every view field stays null there.
        if (this.isInEditMode())return;
        LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as root and attached, so findViewById on this or on v reaches
        // the same children.
        final View v = inflater.inflate(R.layout.custom_header, this);

        /*
        * Spinner
        */
        spinner = (Spinner) findViewById(R.id.spinnerCustomHeader);
        ArrayList<String> Spinnerlist=new ArrayList<String>();
        // The adapter is built on G.currentActivity, not the context passed to the constructor.
        spinnerAdapter = new MySpinnerAdapter(G.currentActivity,R.layout.dropdown_item,Spinnerlist);
        spinnerAdapter.clear();
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Forwards the position and the selected item as text. The empty-string prefix
                // makes it a String, so a null item arrives as "null".
                spinner.setSelection(position);
                if(onSpinnerItemSelectedListener!=null){
                    onSpinnerItemSelectedListener.onSpinnerItemSelected(position,""+parent.getSelectedItem());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtHeaderTitle = (TextView) v.findViewById(R.id.txtCustomHeaderTitle);
        txtHeaderTitle.setTypeface(G.tf_fa_b);

        txtCustomHeaderDescription = (TextView) v.findViewById(R.id.txtCustomHeaderDescription);
        txtCustomHeaderDescription.setTypeface(G.tf_fa);

        imgCustomHeaderBasket = (ImageView) v.findViewById(R.id.imgCustomHeaderBasket);
        imgCustomHeaderShare = (ImageView) v.findViewById(R.id.imgCustomHeaderShare);
        imgCustomHeaderMenu = (ImageView) v.findViewById(R.id.imgCustomHeaderMenu);
        LinearLayoutHeaderBackColor = (LinearLayout) v.findViewById(R.id.LinearLayoutCustomHeaderBackColor);
        linLAyCustomHeaderDescription = (LinearLayout) v.findViewById(R.id.linLAyCustomHeaderDescription);
        linLayCustomHeaderHead = (LinearLayout) v.findViewById(R.id.linLayCustomHeaderHead);
        linLayCustomHeaderSpinner = (LinearLayout) v.findViewById(R.id.linLayCustomHeaderSpinner);
        imgContactUsTelegram = (ImageView) findViewById(R.id.imgCustomHeaderTelegram);
        imgContactUsInstagram = (ImageView) findViewById(R.id.imgCustomHeaderInstagram);
        imgContactUsTwitter = (ImageView) findViewById(R.id.imgCustomHeaderTwitter);
        imgContactUsGooglePlus = (ImageView) findViewById(R.id.imgCustomHeaderGooglePlus);

        // Clicks anywhere on the description panel go to the registered
        // OnDescriptionClickedListener, if any.
        linLAyCustomHeaderDescription.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDescriptionClickedListener!=null){
                    onDescriptionClickedListener.onDescriptionClicked(v);

                }
            }
        });

        imgCustomHeaderDescription = (ImageView) findViewById(R.id.imgCustomHeaderDescription);

        // Each social icon calls openHelper with constant arguments; none depends on header state.
        imgContactUsTelegram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelper.openTelegram("telegram", true);
            }
        });
        imgContactUsInstagram.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelper.openInstagram("", true);
            }
        });
        imgContactUsTwitter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelper.openTwitter("", true);
            }
        });
        imgContactUsGooglePlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelper.openGooglePlus("", true);
            }
        });
        imgCustomHeaderShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("log", "clicked");
                // Each tap opens main1.sqlite under G.DIR_DATABASE and runs the query on the UI
                // thread. The cursor and the database are both closed before the share intent is
                // built.
                SQLiteDatabase mydatabase = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
                // contactUsType values start with a digit from 1 to 7, so descending order lists
                // 7address rows first and 1mobile rows last.
                Cursor c = mydatabase.rawQuery("SELECT * FROM cotactus ORDER BY contactUsType DESC", null);
                String txt = "";

                // Each row adds its title, a newline and the value columns for its type, then one
                // newline. Tell and fax put the code straight after the number. Example: a 1mobile
                // row with title T and number N adds "T\nN\n". A row of any other type adds only
                // the newline.
                while (c.moveToNext()) {
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("1mobile")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsMobileTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsMobileNumber"));
                    }
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("2tell")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsTellTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsTellNumber"))+c.getString(c.getColumnIndex("contactUsTellCode"));
                    }
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("3fax")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsFaxTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsFaxNumber"))+c.getString(c.getColumnIndex("contactUsFaxCode"));
                    }
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("4sms")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsSmsTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsSmsNumber"));
                    }
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("5site")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsSiteTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsSiteAddress"));
                    }
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("6mail")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsEmailTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsEmailAddress"));
                    }
                    if(c.getString(c.getColumnIndex("contactUsType")).equals("7address")){
                        txt = txt +c.getString(c.getColumnIndex("contactUsAddressTitle"))+"\n"+c.getString(c.getColumnIndex("contactUsAddressDescription"));
                    }
                    txt = txt + "\n";
                }
                c.close();
                mydatabase.close();




                // The text is sent with one leading space.
                String shareBody = " " + txt;

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                Log.i("log", "clicked");
                // The chooser is titled with share_page_text and started from G.currentActivity.
                Intent chooserIntent = Intent.createChooser(sharingIntent, getResources().getString(R.string.share_page_text));
                G.currentActivity.startActivity(chooserIntent);

            }
        });


        // Tapping the menu icon toggles the attached menu, so addMenu must have run before the
        // first tap.
        imgCustomHeaderMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuToggle();
            }
        });
    }

}
