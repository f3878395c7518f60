/*
 * Null-aware helpers over org.json: writes turn a Java null into JSONObject.NULL, and reads return
 * a Java null when the key is missing or holds JSON null.
 */
package kr.co.quarodor.lookatme.data.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON {


    public static void put(JSONObject obj, String name, Object item) throws JSONException {
        // Without this substitution, org.json's put with a null value would remove the key instead
        // of storing an explicit null.
        obj.put(name, (item == null)?JSONObject.NULL:item );
    }

    public static void put(JSONArray obj, Object item) {
        obj.put( (item == null)?JSONObject.NULL:item );
    }

    public static JSONObject get(JSONObject obj, String name) throws JSONException {
        return  (obj.has(name) && obj.isNull(name) == false) ? obj.getJSONObject(name) : null;
    }

    public static Integer getInteger(JSONObject obj, String name) throws JSONException {
        return  (obj.has(name) && obj.isNull(name) == false) ? obj.getInt(name) : null;
    }
}
