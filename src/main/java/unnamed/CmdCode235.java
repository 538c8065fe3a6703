/*
 * Message with code 235 rendered as "235>>" plus payload; an unset payload renders as "null".
 */
package unnamed;

public class CmdCode235 extends Device.Message {
    public String payload;

    public CmdCode235() {
        this.cmdCode = 235;
    }

    @Override
    public String toCommandString() {
        return this.cmdCode + ">>" + payload;
    }
}
