package unnamed;

import java.util.List;

import javax.swing.JMenu;

/** A menu of objects of the scene to run (see {@link FileOptions#execute()}): an entry each, named after it. */
class TaskOwner extends JMenu {

    private static final long serialVersionUID = 1L;

    TaskOwner(String title, List<? extends FileOptions> tasks) {
        super(title);
        for (FileOptions task : tasks) {
            add(new RunTaskAction(this, task.getName(), task));
        }
        setEnabled(!tasks.isEmpty());
    }
}
