/*
 * Serializable holder for one episode's index, name, play link and a states string, all kept as
 * strings behind plain getters and setters.
 */
package unnamed;

/**
 * An episode of a video: its index, name and play link.
 */
public class CountItem implements java.io.Serializable {
    private String index;
    private String name;
    private String link;
    /**
     * Free-form text; nothing in this class interprets it.
     */
    private String states;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStates() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
