/*
 * Variant of CmdCode133 rendering "133>>Image>>value", with value defaulting to "0"; the inherited
 * payload is not written.
 */
package unnamed;

public class ImageCmd133 extends CmdCode133 {
    public final String typeName = "Image";
    public String value = "0";

    public ImageCmd133() {
        this.cmdCode = 133;
    }

    @Override
    public String toCommandString() {
        return (cmdCode + ">>" + typeName + ">>" + value);
    }
}
