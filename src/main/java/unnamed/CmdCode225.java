/*
 * Message with command code 225 and no arguments, rendered as "225>>".
 */
package unnamed;

public class CmdCode225 extends Device.Message {
    public CmdCode225() {
        this.cmdCode = 225;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
