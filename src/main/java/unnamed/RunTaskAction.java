/*
 * Each firing calls execute on the stored FileOptions; the TaskOwner field is kept for callers, is
 * never read here, and the event is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that, when invoked, executes its {@link FileOptions}
 *
 */
class RunTaskAction extends AbstractAction {

    private final FileOptions task;
    final TaskOwner owner;

    RunTaskAction(TaskOwner owner, String label, FileOptions task) {
        super(label);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.task.execute();
    }

}
