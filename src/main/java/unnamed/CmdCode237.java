/*
 * Message with code 237 whose two parts default to "0", so a fresh instance renders "237>>0>>0".
 */
package unnamed;

public class CmdCode237 extends Device.Message {
    public String firstPart = "0";
    public String secondPart = "0";

    public CmdCode237() {
        this.cmdCode = 237;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + firstPart + ">>" + secondPart);
    }
}
