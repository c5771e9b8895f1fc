/*
 * Provides a single contact row view that inflates its own layout, shows a title, a value and an
 * optional code next to an icon, and turns a tap into an action on the device. SetInfo stores the
 * four values in fields and chooses the icon and code visibility by type. SetGeoTags stores
 * coordinates for address rows. The click listeners set up in the constructor read those fields
 * only when tapped, so they act on whatever the last SetInfo and SetGeoTags calls stored. Tapping
 * the row dials, texts, browses, mails or opens a map, and the share icon sends the title and
 * value as plain text.
 */
package contact;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

import java.util.List;
import java.util.Locale;

import publics.G;

public class CustomContactItem extends LinearLayout {

    /**
     * Type codes passed as SetInfo's contactType. They must match the cases in SetInfo and in the
     * row click switch; any other value leaves the views untouched and makes taps do nothing.
     */
    public static final int CONTACT_MOBILE = 1;
    public static final int CONTACT_TEll = 2;
    public static final int CONTACT_FAX = 3;
    public static final int CONTACT_SMS = 4;
    public static final int CONTACT_SITE = 5;
    public static final int CONTACT_MAIL = 6;
    public static final int CONTACT_ADDRESS = 7;

    TextView txtContactItemTitle;
    TextView txtContactItemNumber;
    TextView txtContactItemCode;
    ImageView imgContactItemIcon;
    TextView txtContactItemSpacer;

    /**
     * Starts at 0, which matches no CONTACT_ constant, so a row tapped before SetInfo runs does
     * nothing.
     */
    int contactType = 0;
    /**
     * Filled by SetInfo and read later by the share and row click listeners. With the empty
     * defaults, an item that was never set shares only a space and a newline.
     */
    String contactInfoMain = "";
    String contactCode = "";
    String contactTitle = "";
    /**
     * These stay 0 unless SetGeoTags is called, and map() treats a 0 in either value as no
     * location.
     */
    double geoTagOne = 0;
    double geoTagTwo = 0;


    /**
     * Copies all four arguments into fields before the switch, so share and click use these values
     * even for a type the switch does not list.
     */
    public void SetInfo(String title , String infoMain , String code , int contactType)
    {
        this.contactType = contactType;
        this.contactInfoMain = infoMain;
        this.contactCode = code;
        this.contactTitle = title;

        switch (contactType){
            case CONTACT_MOBILE:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);

                // INVISIBLE, unlike GONE, keeps the space of the spacer and code views reserved in
                // the layout.
                txtContactItemSpacer.setVisibility(View.INVISIBLE);
                txtContactItemCode.setVisibility(View.INVISIBLE);

                imgContactItemIcon.setImageResource(R.drawable.mobile);




                break;
            case CONTACT_TEll:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);
                // Phone and fax rows show the code beside the number with the spacer between them;
                // every other type hides both views.
                txtContactItemCode.setText(code);

                txtContactItemSpacer.setVisibility(View.VISIBLE);
                txtContactItemCode.setVisibility(View.VISIBLE);

                imgContactItemIcon.setImageResource(R.drawable.tell);




                break;
            case CONTACT_FAX:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);
                txtContactItemCode.setText(code);

                txtContactItemSpacer.setVisibility(View.VISIBLE);
                txtContactItemCode.setVisibility(View.VISIBLE);



                imgContactItemIcon.setImageResource(R.drawable.fax);




                break;
            case CONTACT_SMS:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);

                txtContactItemSpacer.setVisibility(View.INVISIBLE);
                txtContactItemCode.setVisibility(View.INVISIBLE);

                imgContactItemIcon.setImageResource(R.drawable.sms);




                break;
            case CONTACT_SITE:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);

                txtContactItemSpacer.setVisibility(View.INVISIBLE);
                txtContactItemCode.setVisibility(View.INVISIBLE);

                imgContactItemIcon.setImageResource(R.drawable.site);





                break;
            case CONTACT_MAIL:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);

                txtContactItemSpacer.setVisibility(View.INVISIBLE);
                txtContactItemCode.setVisibility(View.INVISIBLE);

                imgContactItemIcon.setImageResource(R.drawable.mail);




                break;
            case CONTACT_ADDRESS:
                txtContactItemTitle.setText(title);
                txtContactItemNumber.setText(infoMain);

                txtContactItemSpacer.setVisibility(View.INVISIBLE);
                txtContactItemCode.setVisibility(View.INVISIBLE);

                imgContactItemIcon.setImageResource(R.drawable.add);




                break;
        }
    }

    /**
     * Only address rows use these. The values are stored as given and read by map() when the row
     * is tapped.
     */
    public void SetGeoTags(double geoTagOne , double geoTagTwo)
    {
        this.geoTagOne = geoTagOne;
        this.geoTagTwo = geoTagTwo;
    }

    /**
     * Both constructors go through initializer, so the view works whether it is built in code, as
     * the activity does, or from XML with attributes.
     */
    public CustomContactItem(Context context) {
        super(context);
        this.initializer(context);
    }

    public CustomContactItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initializer(context);
    }

    private void initializer(Context context) {
        // In a layout editor preview nothing is inflated and the view fields stay null.
        if (isInEditMode()) return;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the layout's children to this LinearLayout
        // and returns this view, so the lookups below search this item's own children.
        View view = inflater.inflate(R.layout.custom_contact_item_tell, this);

        txtContactItemTitle = (TextView) view.findViewById(R.id.txtContactItemTitle);
        txtContactItemNumber = (TextView) view.findViewById(R.id.txtContactItemNumber);
        txtContactItemCode = (TextView) view.findViewById(R.id.txtContactItemCode);
        txtContactItemSpacer = (TextView) view.findViewById(R.id.txtContactItemSpacer);
        imgContactItemIcon = (ImageView) view.findViewById(R.id.imgContactItemIcon);

        LinearLayout main_layout = (LinearLayout) view.findViewById(R.id.LinearLayoutContactItemMain);


        // The title uses G.tf_fa_b and the number and code use G.tf_fa. They are set here because
        // the activity's font pass runs before these items are added.
        txtContactItemTitle.setTypeface(G.tf_fa_b);
        txtContactItemNumber.setTypeface(G.tf_fa);
        txtContactItemCode.setTypeface(G.tf_fa);





        // The share listener reads the fields at click time, not when it is created.
        final ImageView imgContactItemShare = (ImageView) findViewById(R.id.imgContactItemShare);

        imgContactItemShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is placed directly before the value. For example, title Office, code
                // 021 and number 12345678 give " Office\n02112345678", while rows built with the
                // code "-" share "-" before the value.
                String shareBody = " " + contactTitle + "\n" + contactCode + contactInfoMain;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick any app that accepts text/plain, and its title
                // comes from the share_page_text string resource.
                G.currentActivity.startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_page_text)));
            }
        });


        main_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the stored contactType; 0 or an unknown value falls through every
                // case and the tap is ignored.
                switch (contactType){
                    case CONTACT_MOBILE:

                        call(contactInfoMain);
                        break;
                    case CONTACT_TEll:
                        // The code and the number are joined without a separator before dialling.
                        call(contactCode + contactInfoMain);

                        break;
                    case CONTACT_FAX:
                        call(contactCode + contactInfoMain);

                        break;
                    case CONTACT_SMS:
                        try {
                            String SMSBody = "";
                            // The smsto: URI with the stored number targets messaging apps, and
                            // sms_body is set empty. Any exception while starting the activity
                            // ends in a toast.
                            Uri smsUri = Uri.parse("smsto:" + contactInfoMain);
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                            smsIntent.putExtra("sms_body", SMSBody);
                            G.currentActivity.startActivity(smsIntent);
                        } catch (Exception ex) {
                            Toast.makeText(G.currentActivity, "your device not suported", Toast.LENGTH_SHORT).show();

                        }


                        break;
                    case CONTACT_SITE:
                        try {
                            String url = "" + contactInfoMain;
                            if (!url.substring(0, 4).equals("http")) {
                                if (url.substring(0, 3).equals("www") || url.substring(0, 3).equals("WWW") || url.substring(0, 3).equals("Www")) {
                                    url = "http://" + url;
                                } else {
                                    url = "http://www." + url;
                                }
                            }

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            G.currentActivity.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(G.currentActivity, "your device not suported", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case CONTACT_MAIL:
                        mail(contactInfoMain);

                        break;
                    case CONTACT_ADDRESS:
                        map();


                        break;
                }
            }
        });

    }

    private void map()
    {
        // Nothing happens and no message is shown when either tag is exactly 0.
        if (geoTagOne != 0 && geoTagTwo != 0){
            try {
                String map = "geo:%f,%f";
                // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale.
                // geoTagTwo is written first, so the geo URI reads it as latitude and geoTagOne as
                // longitude. %f prints six decimals; geoTagTwo 35.7 and geoTagOne 51.4 give
                // geo:35.700000,51.400000.
                String uri = String.format(Locale.ENGLISH,map,geoTagTwo,geoTagOne);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                G.currentActivity.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(G.currentActivity,"your device not suported",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Queries the handlers for a text/html ACTION_SEND and shows only a toast when there are none.
     * Only the first handler in the returned list is examined, because both branches inside the
     * loop return.
     */
    private void mail(String mail)
    {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        List<ResolveInfo> resInfo = G.context.getPackageManager().queryIntentActivities(emailIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // a handler that is not an e-mail app falls back to a generic chooser
                if (!info.activityInfo.packageName.toLowerCase().contains("email") &&
                        !info.activityInfo.name.toLowerCase().contains("email")) {
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.setType("message/rfc822");
                    // EXTRA_EMAIL takes an array of recipient addresses; here it holds the one
                    // stored address.
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{""+mail});
                    Email.putExtra(Intent.EXTRA_SUBJECT, "from android app");
                    Email.putExtra(Intent.EXTRA_TEXT, "");


                    try {
                        // If no activity can take the chooser intent, the
                        // ActivityNotFoundException is caught and a toast names the cause.
                        G.currentActivity.startActivity(Intent.createChooser(Email, "Complete Action Using"));
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(G.currentActivity, "There are no email clients installed",Toast.LENGTH_SHORT).show();

                    }
                    return;
                }
                // A handler whose package or class name contains "email" gets the address filled
                // in and is pinned with setPackage; its chooser is the only one shown.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""+mail});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "from app android");
                // setPackage limits the intent to that handler's package.
                emailIntent.setPackage(info.activityInfo.packageName);
                G.currentActivity.startActivity(Intent.createChooser(emailIntent, "text"));
                return;
            }

        }
        else
        {
            Toast.makeText(G.currentActivity,"your device not suported",Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing the
     * call. Uri.fromParts encodes characters such as # in the number.
     */
    private void call(String number){
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            G.currentActivity.startActivity(callIntent);
        }
        catch (Exception e)
        {
            // Any exception from startActivity, such as a device with no dialer, ends in this
            // toast instead of crashing the tap.
            Toast.makeText(G.currentActivity,"your device not suported",Toast.LENGTH_SHORT).show();
        }

    }
    }
