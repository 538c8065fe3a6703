package unnamed;

/**
 * A message with code 223 whose encoding is "223>>payload"; an unset payload encodes as
 * "223>>null".
 */
public class PayloadMessage extends Device.Message2 {
    private String payload;

    public PayloadMessage() {
        super.code = 223;
    }

    public void setPayload(String str) {
        this.payload = str;
    }

    @Override
    public String encode() {
        return super.code + ">>" + this.payload;
    }
}
