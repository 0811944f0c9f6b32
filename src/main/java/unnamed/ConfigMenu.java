package unnamed;

import javax.swing.JPopupMenu;

/**
 * The menu of a project configuration: open the project (it becomes the project of the run) or
 * close it, whichever fits its state.
 */
class ConfigMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    ConfigMenu(AppConfig2 config) {
        super(String.valueOf(config.getDirectory()));
        OpenTargetAction open = new OpenTargetAction(this, Messages.get("Open"), config);
        CloseTargetAction close = new CloseTargetAction(this, Messages.get("Close"), config);
        open.setEnabled(!config.isOpen());
        close.setEnabled(config.isOpen());
        add(open);
        add(close);
    }
}
