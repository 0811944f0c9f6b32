package unnamed;

import java.util.Collections;
import java.util.List;

/** Sends the changes of a scene model to the program's change listeners (see {@link App2#fireModelEvent}). */
public class SceneEvents {

    /**
     * Tells the program that something of the model changed.
     *
     * @param type what changed
     * @param source the model that changed
     * @param ongoing true while the change goes on (more events follow), false when it is done
     * @param subject the item that was added, removed or changed, or null
     */
    public void fire(ChangeType type, Object source, boolean ongoing, Object subject) {
        List<FileOptions> items = subject instanceof FileOptions item ? List.of(item) : Collections.emptyList();
        boolean removed = type == ChangeType.ITEM_DELETED;
        ItemRef ref = subject instanceof Document2 document && document.getBone() != null
                ? document.getBone().getRef() : null;
        ModelUpdateEvent event = new ModelUpdateEvent(source, type, ref,
                ongoing ? ModelUpdateEvent.Phase.UPDATE : ModelUpdateEvent.Phase.END, null,
                removed ? Collections.emptyList() : items, removed ? items : Collections.emptyList());
        App2 app = App2.getInstance();
        if (app != null) {
            app.fireModelEvent(event);
        }
    }
}
