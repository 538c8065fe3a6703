/*
 * Row of view type 8, which gives four pages, holding the header group's videos. getPictureUrls
 * builds a new list of their picture URLs, which is empty when the videos list is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class VideoListItem extends BaseListItem {
    private List<ImageItem> videos;

    public VideoListItem(List<ImageItem> videos) {
        super(8);
        this.videos = videos;
    }

    public List<ImageItem> getVideos() {
        return videos;
    }

    public List<String> getPictureUrls() {
        List<String> pictures = new ArrayList<String>();
        if (videos != null) {
            for (ImageItem video : videos) {
                pictures.add(video.getPictureUrl());
            }
        }

        return pictures;
    }
}
