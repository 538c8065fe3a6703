/*
 * Jackson-mapped server reply read from the capitalised ErrorCode and Message JSON keys; the
 * presenters treat error code 0 as success.
 */
package unnamed;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResponseResult {
    @JsonProperty("ErrorCode")
    private int errorCode;
    @JsonProperty("Message")
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
