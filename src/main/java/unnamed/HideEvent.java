package unnamed;

/**
 * Posted on the event bus when MainActivity hides its edit controls.
 */
public class HideEvent {
}
