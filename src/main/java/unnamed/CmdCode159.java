/*
 * Message with code 159 whose two parts default to empty strings, so a fresh instance renders
 * "159>>>>".
 */
package unnamed;

public class CmdCode159 extends Device.Message {
    public String firstPart = "";
    public String secondPart = "";

    public CmdCode159() {
        this.cmdCode = 159;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + firstPart + ">>" + secondPart);
    }
}
