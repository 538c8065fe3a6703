/*
 * Orders DocInfo items by their sort letters, with "@" first, "#" last and everything else by
 * string comparison. An argument that is not a DocInfo fails the cast.
 */
package unnamed;

import java.util.Comparator;

public class SortLetterComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((DocInfo) o1, (DocInfo) o2);
    }

    public int compareItems(DocInfo o1, DocInfo o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }

        // "@" as o1 or "#" as o2 gives -1, so "@" vs "B" and "A" vs "#" both give -1. Otherwise
        // "#" as o1 or "@" as o2 gives 1.
        if (!o1.getSortLetters().equals("@")
                && !o2.getSortLetters().equals("#")) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if (!o1.getSortLetters().equals("#")
                    && !o2.getSortLetters().equals("@")) {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            } else {
                return 1;
            }
        } else {
            return -1;
        }

    }
}
