package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes a change of a control of the general tab of the display settings dialog
 * ({@link AppUtils}) on to the photo the user works on: a slider once it is let go, a check box
 * when it is ticked or cleared. The dialog reads all its controls when it writes the photo's
 * display settings.
 */
class DisplaySettingsListener implements ChangeListener {

    private final AppUtils dialog;
    private Boolean lastSelected;

    DisplaySettingsListener(AppUtils dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source instanceof JSlider && ((JSlider) source).getValueIsAdjusting()) {
            return;
        }
        if (source instanceof AbstractButton) {
            boolean selected = ((AbstractButton) source).isSelected();
            if (lastSelected != null && lastSelected == selected) {
                // only pressed, armed or hovered: nothing to pass on
                return;
            }
            lastSelected = selected;
        }
        dialog.pushToModel();
    }
}
