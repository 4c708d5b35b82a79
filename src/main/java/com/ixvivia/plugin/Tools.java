/*
 * Converts between maps and JSON object text with org.json.
 */
package com.ixvivia.plugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Tools {
    public static String MapToJsonString(Map map) {
        // Each key becomes a field of the JSON object, so a map holding gem1 → $0.99 gives
        // {"gem1":"$0.99"}.
        return new JSONObject(map).toString();
    }
    public static HashMap<String, Object> JsonStringToMap(String json) {
        HashMap<String, Object> map=new HashMap<>();
        try {
            JSONObject object=new JSONObject(json);
            // Only top-level keys are read. Values keep their org.json types, such as Integer,
            // Boolean, String, JSONObject or JSONObject.NULL.
            for(Iterator<String> keys=object.keys(); keys.hasNext();){
                String key=keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            // Parsing fails in the constructor before any key is read, so invalid JSON always
            // yields an empty map rather than a partial one.
            e.printStackTrace();
        }
        return map;
    }
}
