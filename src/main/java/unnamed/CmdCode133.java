/*
 * Message with code 133 rendered as "133>>" plus payload; an unset payload renders as "null".
 */
package unnamed;

public class CmdCode133 extends Device.Message {
    public String payload;

    public CmdCode133() {
        this.cmdCode = 133;
    }

    @Override
    public String toCommandString() {
        return this.cmdCode + ">>" + payload;
    }
}
