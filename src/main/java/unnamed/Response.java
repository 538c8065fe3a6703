package unnamed;

/**
 * The TV's answer to a request.
 */
public class Response {
    /**
     * Null until setContent is called; the reply text is kept as received.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
