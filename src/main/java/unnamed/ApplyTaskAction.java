/*
 * Menu action that reassigns a FileGroup's files through the App2 singleton; for a DrawableItem of
 * any other type it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyTaskAction extends AbstractAction {

    private final DrawableItem task;
    final GroupMenu owner;

    ApplyTaskAction(GroupMenu owner, String label, DrawableItem task) {
        super(label);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Checks[] caa = ThemeLoader.getChecks();
        if (this.task instanceof FileGroup) {
            FileGroup ctask = (FileGroup) this.task;
            App2 app = App2.getInstance();
            // The first assignment runs only when App2's active test passes or AppContext2 reports
            // no items; otherwise control goes straight to the assignment below.
            if (App2.test(App2::isActive) || AppContext2.getInstance().getItems(true).isEmpty()) {
                app.assign(app.getCurrent(), ctask.getFiles());
                // with session checks present the second assignment runs as well
                if (caa == null) return;
            }
            // Uses the target of the group's first file, so the group is expected to hold at least
            // one file.
            app.assign(ctask.getFiles(), ctask.getFiles().get(0).getTarget());
        }
    }

}
