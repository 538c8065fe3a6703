/*
 * Message with command code 178 and no arguments, rendered as "178>>".
 */
package unnamed;

public class CmdCode178 extends Device.Message {
    public CmdCode178() {
        this.cmdCode = 178;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
