/*
 * Message with code 180 and one flag defaulting to "1", so a fresh instance renders "180>>1".
 */
package unnamed;

public class CmdCode180 extends Device.Message {
    public String flag = "1";

    public CmdCode180() {
        this.cmdCode = 180;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + flag);
    }
}
