/*
 * Message with code 229 rendered as "229>>first>>second>>text"; a fresh instance renders
 * "229>>0>>0>>null".
 */
package unnamed;

public class CmdCode229 extends Device.Message {
    public int firstInt;
    public int secondInt;
    public String text;

    public CmdCode229() {
        this.cmdCode = 229;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + firstInt + ">>" + secondInt + ">>" + text);
    }
}
