/*
 * Message with command code 139 and no arguments, rendered as "139>>".
 */
package unnamed;

public class CmdCode139 extends Device.Message {
    public CmdCode139() {
        this.cmdCode = 139;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
