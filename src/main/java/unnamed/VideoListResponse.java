/*
 * Models one page of the video-list reply: an error code string and a nested data object whose
 * list holds RecommendedItem entries. The data object and its list stay null until set.
 */
package unnamed;

import java.util.List;

/**
 * The video-list server's reply: one page of videos.
 */
public class VideoListResponse {
    private String errorcode;
    private Data data;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class, so a Data instance can be built without an outer response.
     */
    public static class Data {
        private List<RecommendedItem> list;

        public List<RecommendedItem> getList() {
            return list;
        }

        public void setList(List<RecommendedItem> list) {
            this.list = list;
        }
    }
}
