/*
 * Pairs the update server's error code, kept as a string rather than a number, with its result;
 * either stays null until set.
 */
package unnamed;

/**
 * The update server's reply.
 */
public class UpdateResponse {
    private String errcode;
    private UpdateResult result;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public UpdateResult getResult() {
        return result;
    }

    public void setResult(UpdateResult result) {
        this.result = result;
    }
}
