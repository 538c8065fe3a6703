package unnamed;

/**
 * Holds an int that can't be changed after it is set.
 */
public class IntWrapperB{

    private int value;

    public IntWrapperB(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
