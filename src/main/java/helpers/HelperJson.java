/*
 * Lenient int readers over org.json: each returns the requested value as an int, or 0 when the key
 * or index is missing, the value cannot be converted, or the container is null.
 */
package helpers;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelperJson
{
    public static int getIntFromJsonObject(JSONObject jsonObject, String name)
    {
        int num = 0;
        try
        {
            num = jsonObject.getInt("" + name);
        }
        catch (Exception e1)
        {
        }
        return num;
    }

    public static int getIntFromJsonArray(JSONArray jsonArray, int index)
    {
        int num = 0;
        try
        {
            num = jsonArray.getInt(index);
        }
        catch (Exception e1)
        {
        }
        return num;
    }

}
