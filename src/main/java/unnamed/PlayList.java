package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The media being played and which one is current. Next and previous give null at the ends
 * unless looping.
 */
public class PlayList implements Serializable {
    private final List<DocInfo> list = new ArrayList<>();
    private int currentIndex;

    public void setList(List<DocInfo> medias, int index) {
        list.clear();
        if (medias != null) {
            list.addAll(medias);
        }
        // index is not checked; getCurrentMedia gives null while it is out of range.
        currentIndex = index;
    }

    public List<DocInfo> getList() {
        return list;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void addMedia(DocInfo media) {
        list.add(media);
    }

    public DocInfo getCurrentMedia() {
        return currentIndex >= 0 && currentIndex < list.size() ? list.get(currentIndex) : null;
    }

    /** The position of the media with the same file, or -1. */
    public int queryMediaIndex(DocInfo media) {
        for (int i = 0; i < list.size(); i++) {
            // Entries without a file path never match, and a media with a null path always gives
            // -1.
            if (list.get(i).getFilePath() != null && list.get(i).getFilePath().equals(media.getFilePath())) {
                return i;
            }
        }
        return -1;
    }

    /** The media at index, which becomes the current one; null when out of range. */
    public DocInfo getMediaByIndex(int index) {
        if (index < 0 || index >= list.size()) {
            return null;
        }
        // Only a valid index moves the current position.
        currentIndex = index;
        return list.get(index);
    }

    public DocInfo getNextMedia(boolean loop, boolean shuffle) {
        return move(1, loop, shuffle);
    }

    public DocInfo getPreMedia(boolean loop, boolean shuffle) {
        return move(-1, loop, shuffle);
    }

    private DocInfo move(int step, boolean loop, boolean shuffle) {
        if (list.isEmpty()) {
            return null;
        }
        // Shuffle picks any entry, possibly the current one again, and ignores step.
        int index = shuffle ? new Random().nextInt(list.size()) : currentIndex + step;
        if (loop) {
            // Wraps at both ends: with 5 entries, index 5 becomes 0 and -1 becomes 4.
            index = (index + list.size()) % list.size();
        }
        return getMediaByIndex(index);
    }
}
