/*
 * Message with command code 142 and no arguments, rendered as "142>>".
 */
package unnamed;

public class CmdCode142 extends Device.Message {
    public CmdCode142() {
        this.cmdCode = 142;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
