/*
 * A Jackson-bound response body with an error message, an error code and an array of YearItem
 * entries, each read by its JSON key and exposed through a getter and a setter.
 */
package unnamed;

import org.codehaus.jackson.annotate.JsonProperty;

public class CategoryListResponse {
    @JsonProperty("errormsg")
    private String errormsg;
    @JsonProperty("errorcode")
    private String errorcode;
    @JsonProperty("data")
    private YearItem[] data;

    public YearItem[] getData() {
        return data;
    }

    public void setData(YearItem[] data) {
        this.data = data;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    @Override
    public String toString() {
        // Builds a debug string from each YearItem's own toString, followed by the error code. The
        // error message is not included.
        String str = null;
        // When the data array is null, the loop is skipped.
        if (data != null) {
            for (YearItem item : data) {
                str += item.toString();
            }
        }
        return "{{" + str + "},errcode:" + errorcode + "}";
    }
}
