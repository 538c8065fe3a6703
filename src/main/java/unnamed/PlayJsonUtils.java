/*
 * Builds the JSON text of a play request from its title, URL and size.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayJsonUtils {
    /**
     * The play parameters the TV's player reads: {"title","url","size"}.
     */
    public static String buildPlayParamJson(String title, String url, String size) {
        JSONObject json = new JSONObject();
        try {
            // org.json removes a key whose value is null, so a null argument leaves that field
            // out.
            json.put("title", title);
            json.put("url", url);
            json.put("size", size);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
