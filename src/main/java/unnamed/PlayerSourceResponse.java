/*
 * A Jackson-bound list of PlayerSource entries with an error code. The code is read from key
 * "errcode" rather than the "errorcode" used by the other response types.
 */
package unnamed;

import org.codehaus.jackson.annotate.JsonProperty;

public class PlayerSourceResponse {
    @JsonProperty("errcode")
    private String errcode;

    @JsonProperty("data")
    private PlayerSource[] data;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public PlayerSource[] getData() {
        return data;
    }

    public void setData(PlayerSource[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenates each source's toString inside braces, after the error code.
        String str = null;
        for (PlayerSource item : data) {
            str += item.toString();
        }
        return "errcode:" + errcode + "{" + str + "}";
    }
}
