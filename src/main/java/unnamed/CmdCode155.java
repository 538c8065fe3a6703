/*
 * Message with code 155 whose text is built with a StringBuilder as "155>>" plus payload; an unset
 * payload appends "null".
 */
package unnamed;

public class CmdCode155 extends Device.Message {
    public String payload;

    public CmdCode155() {
        this.cmdCode = 155;
    }

    @Override
    public String toCommandString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.cmdCode).append(">>").append(this.payload);
        return builder.toString();
    }
}
