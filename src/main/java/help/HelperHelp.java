/*
 * Shows a guided tour of on-screen views for one screen, driven by rows of the help table in the
 * local database file. Each shown row names a view by its id resource name and gives its title,
 * description and highlight radius. The method turns each row into a TapTarget with a shared
 * white-on-colour style, closes the database and then runs all targets as one sequence on the
 * current activity. It must run while G.currentActivity is showing the views the rows name.
 */
package help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.forobile.ir.alls.android.R;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;
import java.util.List;

import publics.G;

public class HelperHelp {

    public static void mainHelp(String tag, int colorId) {
        Log.i("LOG", "tag --->" + tag + "-");
        Log.i("LOG", "id --->" + colorId);

        List<TapTarget> helpList = new ArrayList<>();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        // The tag is used as a LIKE pattern, so any % or _ in it acts as a wildcard. Only rows
        // whose helpIsShow is '1' are shown, and the larger helpSort values come first in the
        // tour. If no row matches, the sequence starts with an empty list.
        Cursor cursor = database.rawQuery("SELECT * FROM help WHERE helpTag LIKE ? AND helpIsShow LIKE '1' ORDER BY helpSort DESC", new String[]{String.valueOf(tag)});
        while (cursor.moveToNext()) {
            Log.i("LOG", "id --->" + cursor.getString(cursor.getColumnIndex("helpClassName")));
            // helpClassName holds an id resource name, such as a layout's view id. It is resolved
            // against this app's package, and the view is then looked up in G.currentActivity.
            int identifier = G.context.getResources().getIdentifier(cursor.getString(cursor.getColumnIndex("helpClassName")), "id", G.context.getPackageName());
            Log.i("LOG", "id --->" + identifier);

            // colorId is passed straight in as the outer circle colour, so callers supply the colour
            // through this parameter.
            TapTarget blueButton = TapTarget.forView(G.currentActivity.findViewById(identifier)
                    , cursor.getString(cursor.getColumnIndex("helpTitle"))
                    , cursor.getString(cursor.getColumnIndex("helpDescription")))
                    .outerCircleColor(colorId)
                    .outerCircleAlpha(0.96f)
                    .targetCircleColor(R.color.white)
                    .titleTextSize(18)
                    .titleTextColor(R.color.white)
                    .descriptionTextSize(15)
                    .descriptionTextColor(R.color.white)
                    .textTypeface(G.tf_fa_b)
                    .drawShadow(true)
                    .cancelable(false)
                    .tintTarget(true)
                    .transparentTarget(true)
                    .targetRadius(cursor.getInt(cursor.getColumnIndex("helpRadius")))
                    .tintTarget(false);
            helpList.add(blueButton);
        }
        // Every value the targets need is read from the cursor inside the loop, so the cursor and
        // database can be closed before the sequence starts.
        cursor.close();
        database.close();

        // The sequence shows the targets one at a time in list order. All three listener methods
        // are empty, so finishing, stepping or cancelling triggers nothing further.
        new TapTargetSequence(G.currentActivity)
                .targets(helpList)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {

                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                }).start();
    }

}
