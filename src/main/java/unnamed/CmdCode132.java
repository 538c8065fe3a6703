/*
 * Message with code 132 rendered as "132>>" plus payload; an unset payload renders as "null".
 */
package unnamed;

public class CmdCode132 extends Device.Message {
    public String payload;

    public CmdCode132() {
        this.cmdCode = 132;
    }

    @Override
    public String toCommandString() {
        return this.cmdCode + ">>" + payload;
    }
}
