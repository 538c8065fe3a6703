/*
 * Message with code 151 carrying two ints, rendered as "151>>first>>second"; a fresh instance has
 * both ints at 0 and renders "151>>0>>0".
 */
package unnamed;

public class CmdCode151 extends Device.Message {
    public int firstInt;
    public int secondInt;

    public CmdCode151() {
        this.cmdCode = 151;
    }

    @Override
    public String toCommandString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.cmdCode).append(">>").append(this.firstInt + ">>" + this.secondInt);
        return builder.toString();
    }
}
