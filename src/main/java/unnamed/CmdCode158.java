/*
 * Message with command code 158 and no arguments, rendered as "158>>".
 */
package unnamed;

public class CmdCode158 extends Device.Message {
    public CmdCode158() {
        this.cmdCode = 158;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
