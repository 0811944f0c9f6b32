package unnamed;

import java.util.EventListener;

/** Listens to a filter bar. */
public interface FilterListener extends EventListener {

    /** A filter was applied; {@link FilterEvent#getConditions()} gives its conditions. */
    void filterApplied(FilterEvent event);

    /** The filter was cleared: everything is shown again. */
    void filterCleared(FilterEvent event);
}
