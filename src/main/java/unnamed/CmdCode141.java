/*
 * Message with command code 141 and no arguments, rendered as "141>>".
 */
package unnamed;

public class CmdCode141 extends Device.Message {
    public CmdCode141() {
        this.cmdCode = 141;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
