/*
 * Holds event attributes as a map and renders them as JSON text.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

class EventAttributes {
    Map<String, Object> attributes;

    @Override
    public String toString() {
        return new JSONObject(attributes).toString();
    }
}
