/*
 * Finds player definitions. findPlayerByType scans the PlayerSourceResponse held by
 * NScreenApplication and returns the first entry whose player type matches. getDefaultPlayer
 * decodes a built-in JSON string that holds one entry. Both paths rely on a private lazily built
 * ObjectMapper that ignores unknown fields.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.tcast.NScreenApplication;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class PlayerConfigUtil {
    private static ObjectMapper mapper = null;

    /**
     * Returns null when the application holds no session info or no entry matches. playertype must
     * be non-null, because equals is called on it.
     */
    public static PlayerSource findPlayerByType(Context context, String playertype) {
        PlayerSourceResponse playerSourceResponse = ((NScreenApplication) context.getApplicationContext())
                .getSessionInfo();
        if (playerSourceResponse != null) {
            for (PlayerSource playerSource : playerSourceResponse.getData()) {
                if (playertype.equals(playerSource.getPlayertype())) {
                    return playerSource;
                }
            }
        }
        return null;
    }

    /**
     * get(0) assumes the built-in string parses. If it did not, parsePlayerList would return null
     * and this line would throw a NullPointerException.
     */
    public static PlayerSourceResponse getDefaultPlayer() {
        String defaultResult = "{\"errorcode\":\"0\",\"errormsg\":\"success\",\"data\":[{\"sourceId\":\"41\",\"playername\":\"Youtube\",\"apkurl\":\"http://downloads.example/player/YouTubeLeanback.apk\",\"runtype\":\"6\",\"packgename\":\"com.google.android.youtube.tv\",\"classname\":\"com.google.android.apps.youtube.tv.activity.TvGuideActivity\",\"action\":\"\",\"sourcename\":\"Youtube\",\"defaultplayer\":\"N\",\"parm\":\"\"}]}";
        return parsePlayerList(defaultResult).get(0);
    }

    /**
     * Returns a one-element list, or null for a null, empty or unparseable body, because data is
     * assigned only after readValue succeeds.
     */
    private static List<PlayerSourceResponse> parsePlayerList(String body) {
        List<PlayerSourceResponse> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    PlayerSourceResponse item = getMapper().readValue(stream, PlayerSourceResponse.class);
                    data = new ArrayList<PlayerSourceResponse>();
                    data.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Configured in the same way as ApiClient's mapper, so unknown fields are ignored; it is
     * kept as a separate instance.
     */
    private static ObjectMapper getMapper() {
        if(mapper == null) {
            mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }
}
