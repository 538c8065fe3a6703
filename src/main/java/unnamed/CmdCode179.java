/*
 * Message with command code 179 and no arguments, rendered as "179>>".
 */
package unnamed;

public class CmdCode179 extends Device.Message {
    public CmdCode179() {
        this.cmdCode = 179;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
