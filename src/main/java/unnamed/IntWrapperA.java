package unnamed;

/**
 * Holds an int that can't be changed after it is set.
 */
public class IntWrapperA {

    private int value;

    public IntWrapperA(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
