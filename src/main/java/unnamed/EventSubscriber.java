package unnamed;

/**
 * A listener that RequestUtil keeps in its list; StreamFragment registers as one.
 */
public interface EventSubscriber {
}
