package unnamed;

import java.util.EventListener;

/** Listens to the items of a click model: a table that lists them. */
public interface ClickListener extends EventListener {

    /** An item was added. */
    void onInserted(ClickEvent e);

    /** An item's values changed. */
    void onUpdated(ClickEvent e);

    /** An item was removed. */
    void onDeleted(ClickEvent e);

    /** The model's items were replaced. */
    void onChanged(ClickEvent e);

    /** An item was marked or counted. */
    void onModified(ClickEvent e);
}
