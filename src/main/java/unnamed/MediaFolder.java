/*
 * Serializable folder holding an id, name, type and a list of DocInfo items added one at a time.
 * The list is created on the first addMedia, so getMedias returns null for a folder that never
 * received an item while getCount returns 0. Equality and hash code depend on id and name only.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaFolder implements Serializable {
    private static final long serialVersionUID = 8704922491709530015L;
    private long id;
    
    /**
     * The name of the folder
     */
    private String name;
    
    /**
     * Not part of equals or hashCode.
     */
    private int type;

    /**
     * the file list
     */
    private List<DocInfo> medias;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return null == medias ? 0 : medias.size();
    }

    /**
     * A null media is added like any other item and counted.
     */
    public void addMedia(DocInfo media) {
        if (null == medias) {
            medias = new ArrayList<DocInfo>();
        }
        medias.add(media);
    }
    
    public List<DocInfo> getMedias() {
        return medias;
    }
    
    /**
     * Returns null when the folder has no items, otherwise the first item's file path.
     */
    public String getFirstMediaPath() {
        if(medias != null && medias.size() > 0) {
                return medias.get(0).getFilePath();
        } else {
            return null;
        }
    }
    
    /**
     * Built from id and name, the fields equals compares.
     */
    @Override
    public int hashCode() {
        return 31 * Long.valueOf(id).hashCode() + (name == null ? 0 : name.hashCode());
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if(null != obj) {
            if(this == obj) {
                equal = true;
            } else {
                if(obj instanceof  MediaFolder) {
                    MediaFolder folder = (MediaFolder)obj;
                    // Example: id 5 named "A" equals another id 5 named "A" whatever their type or
                    // items; the other folder's name must not be null for this comparison.
                    if(folder.id == id && folder.name.equals(name)) {
                        equal = true;
                    }
                }
            }
        }
        return equal;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
}
