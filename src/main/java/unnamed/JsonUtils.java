package unnamed;

import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * The object as JSON, or "" when it can't be written.
     */
    public static String toJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            // Valid JSON is never empty, so "" marks a failure callers can test for.
            return "";
        }
    }
}
