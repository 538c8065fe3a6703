/*
 * Message with code 134 rendered as "134>>" plus payload; an unset payload renders as "null".
 */
package unnamed;

public class CmdCode134 extends Device.Message {
    public String payload;

    public CmdCode134() {
        this.cmdCode = 134;
    }

    @Override
    public String toCommandString() {
        return this.cmdCode + ">>" + payload;
    }
}
