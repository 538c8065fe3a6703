/*
 * Message with code 239 whose argument is the literal "1", rendering "239>>1".
 */
package unnamed;

public class CmdCode239 extends Device.Message {
    public CmdCode239() {
        this.cmdCode = 239;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + "1");
    }
}
