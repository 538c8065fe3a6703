/*
 * Message with code 149 whose text is built with a StringBuilder as "149>>" plus payload; an unset
 * payload appends "null".
 */
package unnamed;

public class CmdCode149 extends Device.Message {
    public String payload;

    public CmdCode149() {
        this.cmdCode = 149;
    }

    @Override
    public String toCommandString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.cmdCode).append(">>").append(this.payload);
        return builder.toString();
    }
}
