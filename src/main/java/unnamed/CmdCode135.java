/*
 * Message with command code 135 and no arguments, rendered as "135>>".
 */
package unnamed;

public class CmdCode135 extends Device.Message {
    public CmdCode135() {
        this.cmdCode = 135;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>");
    }
}
