package unnamed;

/**
 * Posted when the edit or done button of the TV-apps tab is tapped: 34211 starts editing, 34112 ends it.
 */
public class EditAppButtonClickEvent {

    private int value;

    /**
     * The value is kept as given and is not checked against the two codes.
     */
    public EditAppButtonClickEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
