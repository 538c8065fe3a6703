/*
 * Turns a list of AudioInfo into a JSON string shaped like
 * {"list":[{"name","url","singer","coverPath","album"},...]}. A null list gives "", and an empty
 * list gives {"list":[]}.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.AudioInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioListSerializer {
    public static String toJson(List<AudioInfo> audioList) {
        // Stays "" when audioList is null, so callers get "" rather than null.
        String json = "";
        if (audioList != null) {
            int count = audioList.size() ;
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < count ; i++) {
                AudioInfo audioInfo = audioList.get(i);
                // Maps title to "name", url to "url", artist to "singer", coverPath and album to
                // keys of the same name.
                String name = audioInfo.getTitle() ;
                String path = audioInfo.getUrl() ;
                String singer = audioInfo.getArtist() ;
                String coverPath = audioInfo.getCoverPath() ;
                String album = audioInfo.getAlbum();
                // A missing field becomes the four-letter string "null", not JSON null, so every
                // item carries all five keys with string values.
                if(name == null) name = "null" ;
                if(path == null) path = "null" ;
                if(singer == null) singer = "null" ;
                if(coverPath == null) coverPath = "null";
                if(album == null) album = "null";
                JSONObject audioObj = new JSONObject();
                // If a put fails, the item is left out of the array and the loop moves on.
                try {
                    audioObj.put("name", name) ;
                    audioObj.put("url", path) ;
                    audioObj.put("singer", singer) ;
                    audioObj.put("coverPath", coverPath) ;
                    audioObj.put("album" , album);
                    jsonArray.put(audioObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonObject.put("list" , jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = jsonObject.toString() ;
        }
        return json ;
    }
}
