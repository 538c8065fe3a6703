package unnamed;

/**
 * Posted to the main screen to switch its TV-apps title buttons: 12 shows edit, 13 shows done, any other value shows history.
 */
public class TvAppButtonEvent {

    /**
     * Set once in the constructor; no setter changes it.
     */
    private int value;

    public TvAppButtonEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
