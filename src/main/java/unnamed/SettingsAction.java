package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toolbar action of the timeline window: opens the playback settings (the window of the
 * timeline's interval controller: period, unit, start, pause, step, stop).
 */
class SettingsAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 owner;
    private final MainWindow2 parent;

    SettingsAction(MainWindow2 owner, String label, MainWindow2 parent) {
        super(label);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        IntervalController controller = owner.getMapController();
        if (controller == null) {
            return;
        }
        IntervalFrame window = controller.getWindow();
        window.setLocationRelativeTo(parent);
        window.setVisible(true);
    }
}
