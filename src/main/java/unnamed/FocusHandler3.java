package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;

/**
 * When the view recorder window gets the focus, its list of views is brought up to date (views
 * may have opened or closed meanwhile); the chosen view stays chosen while it is open. For a
 * window that shows the timeline project (the folder viewer), the window is drawn again when it
 * gets the focus, and the project's tree is built again when the user turns to another window.
 */
class FocusHandler3 extends WindowAdapter {

    private final RecorderDialog dialog;
    private final java.awt.Window window;
    private final ProjectModel project;

    FocusHandler3(RecorderDialog dialog) {
        this.dialog = dialog;
        this.window = dialog;
        this.project = null;
    }

    /** @param project the project the window shows, or null */
    FocusHandler3(java.awt.Window window, ProjectModel project) {
        this.dialog = null;
        this.window = window;
        this.project = project;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (project != null) {
            project.rebuild();
        }
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        if (dialog == null) {
            window.repaint();
            return;
        }
        Object selected = dialog.sourceBox.getSelectedItem();
        dialog.itemsByName.clear();
        for (DocumentView view : AppContext3.getInstance().getDocumentViews()) {
            dialog.itemsByName.put(view.getName(), view);
        }
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>(
                dialog.itemsByName.keySet().toArray(new String[0]));
        if (selected != null && dialog.itemsByName.containsKey(selected.toString())) {
            model.setSelectedItem(selected);
        }
        dialog.sourceBox.setModel(model);
    }
}
