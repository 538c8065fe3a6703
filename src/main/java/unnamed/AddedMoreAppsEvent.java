package unnamed;

/**
 * Posted on the event bus when apps are added to the home strip.
 */
public class AddedMoreAppsEvent {
}
