/*
 * Carries a payload under command code 223 and renders it as the code, then ">>", then the
 * payload.
 */
package unnamed;

public class CmdCode223 extends Device.Message {
    private String payload;

    public CmdCode223() {
        super.cmdCode = 223;
    }

    public void setPayload(String str) {
        this.payload = str;
    }

    @Override
    public String toCommandString() {
        return super.cmdCode + ">>" + this.payload;
    }
}
