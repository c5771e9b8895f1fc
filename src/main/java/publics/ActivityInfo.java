/*
 * Shows a dialog-like info screen whose eight text fields are filled from the content table of
 * main1.sqlite in G.DIR_DATABASE, the file the splash screen copies there from assets. onCreate
 * reads each field by its fixed contentTag and then wires up taps. The two phone fields open the
 * dialer through call, and the site field turns its text into an http URL and opens it with
 * ACTION_VIEW. All of this runs on the UI thread inside onCreate, and the typeface from G.tf_fa_b
 * is applied last.
 */
package publics;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends ActivityEnhanced {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info);

        // Replaces the window background with a transparent drawable, so only what the layout
        // itself draws is visible around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView txtParmandInfo1 = (TextView) findViewById(R.id.txtParmandInfo1);
        final TextView txtParmandInfo2 = (TextView) findViewById(R.id.txtParmandInfo2);
        final TextView txtParmandInfo3 = (TextView) findViewById(R.id.txtParmandInfo3);
        final TextView txtParmandInfo4 = (TextView) findViewById(R.id.txtParmandInfo4);
        final TextView txtParmandInfo5 = (TextView) findViewById(R.id.txtParmandInfo5);
        final TextView txtParmandInfo6 = (TextView) findViewById(R.id.txtParmandInfo6);
        final TextView txtParmandInfo7 = (TextView) findViewById(R.id.txtParmandInfo7);
        final TextView txtParmandInfoSite = (TextView) findViewById(R.id.txtParmandInfoSite);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    JSONObject SEE_PARMAND = new JSONObject();
                    SEE_PARMAND.put("SEE_PARMAND","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },300);

        {
            // Opened here and closed at the end of this block. If the file is missing,
            // openOrCreateDatabase creates an empty one, and the first query then throws because
            // there is no content table.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);

            // In SQLite LIKE, '_' matches any single character and ASCII letters match regardless
            // of case, so tags that differ only in case or at the underscore position also match.
            // Each loop keeps the last matching row. With no match the view keeps its layout text,
            // and a NULL value shows as the text "null" after the + "" concatenation.
            Cursor cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_NAME'", null);
            while (cur.moveToNext()) {
                txtParmandInfo1.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_DES3'", null);
            while (cur.moveToNext()) {
                txtParmandInfo2.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_CELL'", null);
            while (cur.moveToNext()) {
                txtParmandInfo3.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_DES1'", null);
            while (cur.moveToNext()) {
                txtParmandInfo4.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_DES4'", null);
            while (cur.moveToNext()) {
                txtParmandInfo5.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_DES2'", null);
            while (cur.moveToNext()) {
                txtParmandInfo6.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_TELL'", null);
            while (cur.moveToNext()) {
                txtParmandInfo7.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            cur = db.rawQuery("SELECT * FROM content WHERE contentTag LIKE 'PARMAND_SITE'", null);
            while (cur.moveToNext()) {
                txtParmandInfoSite.setText(cur.getString(cur.getColumnIndex("contentValue"))+"");
            }
            cur.close();

            db.close();
        }
        txtParmandInfo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes are stripped before dialing, so "12-34-56" becomes "123456".
                call((txtParmandInfo3.getText().toString() + "").replaceAll("-",""));
            }
        });

        txtParmandInfo7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(((txtParmandInfo7.getText().toString() + "").replaceAll("-","")));
            }
        });

        txtParmandInfoSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String strUri = txtParmandInfoSite.getText().toString() + "";
                    if (!strUri.substring(0, 4).equals("http")) {
                        if (strUri.substring(0, 3).equals("www") || strUri.substring(0, 3).equals("WWW") || strUri.substring(0, 3).equals("Www"))
                            strUri = "http://" + strUri;
                        else
                            strUri = "http://www." + strUri;
                    }
                    // Any installed browser can resolve an ACTION_VIEW intent with an http URI. If
                    // none can handle it, startActivity throws and the toast is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(strUri));
                    G.currentActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(G.currentActivity, "your device not suported", Toast.LENGTH_SHORT).show();
                }
            }
        });


        txtParmandInfo1.setTypeface(G.tf_fa_b);
        txtParmandInfo2.setTypeface(G.tf_fa_b);
        txtParmandInfo3.setTypeface(G.tf_fa_b);
        txtParmandInfo4.setTypeface(G.tf_fa_b);
        txtParmandInfo5.setTypeface(G.tf_fa_b);
        txtParmandInfo6.setTypeface(G.tf_fa_b);
        txtParmandInfo7.setTypeface(G.tf_fa_b);
        txtParmandInfoSite.setTypeface(G.tf_fa_b);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is needed. Uri.fromParts escapes the number as the scheme-specific part
     * of a tel URI. Any failure to start the dialer, such as no app handling it, ends in the
     * toast.
     */
    private void call(String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            G.currentActivity.startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(G.currentActivity, "your device not suported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Defers to the default behaviour, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
