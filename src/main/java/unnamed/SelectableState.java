/*
 * Exposes whether an item is currently selected and whether it is expanded.
 */
package unnamed;

public interface SelectableState {

    boolean isSelected();
    boolean isExpanded();
}
