/*
 * Message with command code 234 and no arguments, rendered as "234>>".
 */
package unnamed;

public class CmdCode234 extends Device.Message {
    public CmdCode234() {
        this.cmdCode = 234;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
