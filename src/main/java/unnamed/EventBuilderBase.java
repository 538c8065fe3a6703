package unnamed;

/**
 * Base for event builders: each one carries attributes and supplies its event name.
 */
public abstract class EventBuilderBase<T extends EventBuilderBase> {

    EventAttributes attributes;

    abstract String getEventName();

}
