package unnamed;

/**
 * Posted to open the TV-apps tab: 3435 opens it in edit mode, 3434 without.
 */
public class EnterTvAppFragmentEvent {
    private int value;

    public int getValue() {
        return value;
    }
    /**
     * The value is kept as given and is not checked against the two codes.
     */
    public EnterTvAppFragmentEvent(int value) {
        this.value = value;
    }
}
