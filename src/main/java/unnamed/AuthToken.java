/*
 * Jackson-mapped token holder: access_token and refresh_token are filled from JSON by those
 * property names, while sessionId is only ever written through its setter.
 */
package unnamed;

import org.codehaus.jackson.annotate.JsonProperty;

public class AuthToken {
    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("refresh_token")
    private String refreshToken;

    private String sessionId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
