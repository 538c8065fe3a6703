/*
 * Holds a category filter's display name and id as a plain bean; unlike the store beans, it is not
 * Serializable.
 */
package unnamed;

/**
 * A category filter of a channel.
 */
public class CateItem {
    private String cate;
    private String cateId;

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
