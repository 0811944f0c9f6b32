package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the ratio slider of the display settings dialog's display tab (in percent) to the view; the views draw it again once the slider is let go. */
class RatioListener implements ChangeListener {

    private final AppUtils dialog;

    RatioListener(AppUtils dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider slider = dialog.ratioSlider;
        dialog.applyTertiary(slider.getValue() / 100.0, !slider.getValueIsAdjusting());
    }
}
