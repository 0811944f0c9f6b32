package unnamed;

import java.util.List;

/** The sequences of a timeline session, as its editors keep them. */
public class SequenceStore {

    private final Session2 session;

    public SequenceStore(Session2 session) {
        this.session = session;
    }

    /** The project the sequences belong to: the session. */
    public ProjectModel getProject() {
        return session;
    }

    /** The sequences of the session. */
    public List<TreeNode> getSequences() {
        return session.getNodes();
    }

    /** Adds a sequence to the session (and to its timeline). */
    public void addSequence(TreeNode sequence) {
        session.addBooking(sequence);
    }

    /** Takes the changes of a sequence into the session. */
    public void updateSequence(TreeNode sequence) {
        session.updateNode(sequence);
    }

    /**
     * Brings an item into the session for an editor: the item becomes one of the session's scene
     * objects and is selected.
     *
     * @param item the item
     * @param context the context of the editor that asks
     */
    public void attach(FileOptions item, ProjectContext context) {
        session.addItem(item);
        Session.getInstance().select(item);
        if (context != null && context.getWindow() != null) {
            context.getWindow().repaint();
        }
    }
}
