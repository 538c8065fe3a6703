/*
 * Message with code 181 and one flag defaulting to "1", so a fresh instance renders "181>>1".
 */
package unnamed;

public class CmdCode181 extends Device.Message {
    public String flag = "1";

    public CmdCode181() {
        this.cmdCode = 181;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + flag);
    }
}
