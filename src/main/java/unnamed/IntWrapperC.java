package unnamed;

/**
 * Holds an int that can't be changed after it is set.
 */
public class IntWrapperC {
    private int value;

    public int getValue() {
        return value;
    }
    public IntWrapperC(int value) {
        this.value = value;
    }
}
