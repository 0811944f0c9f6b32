package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Passes the program's selection on to a table: the table selects the rows of the objects. */
public final class SelectionDispatcher {

    private SelectionDispatcher() {
    }

    /**
     * Selects in the table the rows of the objects that the event selects.
     *
     * @param event the selection event
     * @param table the table
     * @param filter selects the objects the table shows, or null for all
     * @param lead the object whose row is scrolled to, or null for the first one
     */
    public static void dispatch(SelectionEvent event, BaseTable table, Predicate<Object> filter, Object lead) {
        if (event == null || table == null || table.isBusy()) {
            return;
        }
        List<Object> objects = new ArrayList<>();
        objects.addAll(event.getBones());
        objects.addAll(event.getDocuments());
        if (filter != null) {
            objects.removeIf(o -> !filter.test(o));
        }
        table.setBusy(true);
        try {
            table.setSelectedNodes(objects, lead);
        } finally {
            table.setBusy(false);
        }
    }
}
