/*
 * Holds one store category's id, display name and poster as a serializable bean; fields start
 * null.
 */
package unnamed;

/**
 * A category of the app store.
 */
public class AppCategoryBean implements java.io.Serializable {
    private String id;
    private String name;
    /**
     * Kept as the server sends it; nothing here loads or checks it.
     */
    private String poster;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
