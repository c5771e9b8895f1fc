/*
 * Fills a pair of spinners from the city table of a SQLite file: the first lists distinct state
 * names, and each selection there rebuilds the second with that state's cities. Each lookup opens
 * the database file, reads every matching row into a list, closes the cursor and database, and
 * wraps the list in a MySpinnerAdapter with the dropdown layouts.
 */
package helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.forobile.ir.alls.android.R;

import custom.MySpinnerAdapter;

import java.util.ArrayList;

import publics.G;

public class HelperCityState {

    /**
     * Each state selection queries the database again and replaces the city spinner's adapter with
     * one for the selected state name.
     */
    public static void setCityAndStateSpinner(final Spinner spinnerState, final Spinner spinnerCity) {
        spinnerState.setAdapter(getArrayState());
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerState.setSelection(position);
                ArrayAdapter<String> adapter = getArrayCity(spinnerState.getSelectedItem());
                spinnerCity.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public static ArrayAdapter<String> getArrayState() {
        ArrayList<String> items = new ArrayList<>();
        items.clear();
        // openOrCreateDatabase creates an empty file if none exists at this path.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        // There is no ORDER BY, so states appear in the order SQLite returns them, unlike the
        // sorted city list.
        final Cursor cursor = db.rawQuery("SELECT DISTINCT(ostan) FROM city", null);
        while (cursor.moveToNext()) {
            String ostan = cursor.getString(cursor.getColumnIndex("ostan"));
            items.add(ostan);
        }
        cursor.close();
        db.close();
        Log.i("loge", "ArrayState:" + items.size());
        ArrayAdapter<String> adapter = new MySpinnerAdapter(G.currentActivity, R.layout.dropdown_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        return adapter;
    }

    public static ArrayAdapter<String> getArrayCity(Object stateName) {
        ArrayList<String> items = new ArrayList<>();
        items.clear();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        // The state name is bound as a parameter but compared with LIKE, so % and _ in it act as
        // wildcards and ASCII letters match regardless of case; a null selection binds the text
        // "null".
        final Cursor cursor = db.rawQuery("SELECT city FROM city WHERE ostan LIKE ? ORDER BY city", new String[]{String.valueOf(stateName)});
        while (cursor.moveToNext()) {
            String city = cursor.getString(cursor.getColumnIndex("city"));
            items.add(city);
        }
        cursor.close();
        db.close();
        ArrayAdapter<String> adapter = new MySpinnerAdapter(G.currentActivity, R.layout.dropdown_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown);
        return adapter;
    }
}
