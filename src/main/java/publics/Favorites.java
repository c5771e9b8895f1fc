/*
 * Keeps favourite customer ids in SharedPreferences as a string set under "IDS", with idsFavorite
 * holding the in-memory copy. Add and remove read the stored set, change a copy and commit it.
 * checkIsFavorite and sizeFavorite go through listAsArray, which parses the stored strings back to
 * integers.
 */
package publics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class Favorites {
    public static Set<String> idsFavorite = new HashSet<>();
    private static final String KEY = "IDS";

    public static boolean checkIsFavorite(int customerid) {
        // The int is boxed to Integer and matched by equals. For example, after addToFavorite(42)
        // the stored "42" parses to 42, and this returns true.
        if (listAsArray().contains(customerid)) return true;
        return false;
    }

    public static void addToFavorite(final int customerid){
        // Starts from the saved ids, so ids saved before a restart are kept; commit() writes
        // synchronously.
        idsFavorite = new HashSet<>(G.preferences.getStringSet(KEY,idsFavorite));
        // Adding an id that is already present leaves the set unchanged.
        idsFavorite.add(customerid+"");
        G.preferences.edit().putStringSet(KEY,idsFavorite).commit();
    }

    public static int sizeFavorite()
    {
        // Counts only entries that parse as integers.
        return listAsArray().size();
    }

    public static void removeToFavorite(final int customerid) {
        // Copied because the set returned by getStringSet must not be modified. Removing an absent
        // id still commits the unchanged set.
        idsFavorite = new HashSet<>(G.preferences.getStringSet(KEY,idsFavorite));
        idsFavorite.remove(customerid+"");
        G.preferences.edit().putStringSet(KEY,idsFavorite).commit();
    }

    public static JSONArray listAsJson(ArrayList<Integer> list) {
        JSONArray jsonIds = new JSONArray(list);
        return jsonIds;
    }


    public static ArrayList<Integer> listAsArray(){
        // The in-memory set is returned only when nothing has been saved yet.
        Set<String> set = G.preferences.getStringSet(KEY,idsFavorite);
        ArrayList<String> listStr = new ArrayList<>(set);
        return getIntegerArray(listStr);
    }

    private static ArrayList<Integer> getIntegerArray(ArrayList<String> stringArray) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for(String stringValue : stringArray) {
            try {
                //Convert String to Integer, and store it into integer array list.
                result.add(Integer.parseInt(stringValue));
            } catch(NumberFormatException nfe) {
                // Entries that are not integers are logged and skipped, so they never count as
                // favourites.
                Log.w("NumberFormat", "Parsing failed! " + stringValue + " can not be an integer");
            }
        }
        return result;
    }
}
