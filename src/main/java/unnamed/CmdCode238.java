/*
 * Message with code 238 rendered as "238>>first>>second"; unset parts each render as "null".
 */
package unnamed;

public class CmdCode238 extends Device.Message {
    public String firstPart;
    public String secondPart;

    public CmdCode238() {
        this.cmdCode = 238;
    }
    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + firstPart + ">>" + secondPart);
    }

}
