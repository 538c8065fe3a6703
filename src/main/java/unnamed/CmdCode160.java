/*
 * Message with code 160 rendered as "160>>first>>second"; unset parts each render as "null".
 */
package unnamed;

public class CmdCode160 extends Device.Message {
    public String firstPart;
    public String secondPart;

    public CmdCode160() {
        this.cmdCode = 160;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + firstPart + ">>" + secondPart);
    }
}
