package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the scale slider of the display settings dialog's display tab (in percent) to the view; the views draw it again once the slider is let go. */
class ScaleListener implements ChangeListener {

    private final AppUtils dialog;

    ScaleListener(AppUtils dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider slider = dialog.scaleSlider;
        dialog.applySecondary(slider.getValue() / 100.0, !slider.getValueIsAdjusting());
    }
}
