/*
 * Wraps recordSet as {"clientJson":{"recordSet":...}} and returns the text. It returns an empty
 * string on JSONException, and a null recordSet leaves clientJson empty.
 */
package basic.common.util;

import org.json.JSONException;
import org.json.JSONObject;

public class PinJsonUtil {

    public static String getJson1(String recordSet) {
        try {
            JSONObject top = new JSONObject();

            JSONObject contentObject = new JSONObject();
            contentObject.put("recordSet", recordSet);

            top.put("clientJson", contentObject);
            return top.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
