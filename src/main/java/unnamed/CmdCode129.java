/*
 * Message with command code 129 and no arguments, rendered as "129>>".
 */
package unnamed;

public class CmdCode129 extends Device.Message {
    public CmdCode129() {
        this.cmdCode = 129;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
