package unnamed;

import java.util.EventListener;

/** Listens to the changes of the unit or amount of a quantity input. */
public interface UnitChangeListener extends EventListener {

    void unitChanged(UnitChangeEvent event);
}
