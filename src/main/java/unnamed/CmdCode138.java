/*
 * Message with command code 138 and no arguments, rendered as "138>>".
 */
package unnamed;

public class CmdCode138 extends Device.Message {
    public CmdCode138() {
        this.cmdCode = 138;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
