package unnamed;

import java.util.EventListener;

/**
 * A window that follows the program's panels through the {@link ListenerRegistry}: scene data
 * being loaded or dropped, the program's selection, the choice of a project context, and
 * messages for the user.
 */
public interface PanelListener extends EventListener {

    /** Scene data of a document were loaded. */
    void onDataChangeH(SceneDataEvent e);

    /** Scene data of a document were dropped. */
    void onDataChangeI(SceneDataEvent e);

    /** The program's selection changed. */
    void onEventA(SelectionEvent e);

    /** A project context was chosen; the event's data hold it under {@link ListenerRegistry#CONTEXT}. */
    void onFileSelected(SelectionEvent e);

    /** The program's selection was emptied. */
    void onEventC(SelectionEvent e);

    /** A message for the user. */
    void onEventM(MessageEvent e);
}
