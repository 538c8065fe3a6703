/*
 * Message with code 236 whose three string parts default to "0", so a fresh instance renders
 * "236>>0>>0>>0".
 */
package unnamed;

public class CmdCode236 extends Device.Message {
    public String firstPart = "0";
    public String secondPart = "0";
    public String thirdPart = "0";

    public CmdCode236() {
        this.cmdCode = 236;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + firstPart + ">>" + secondPart + ">>" + thirdPart);
    }
}
