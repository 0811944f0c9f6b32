package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the upper distance slider of the display settings dialog's display tab (in metres) to the view, without touching the preset the user chose. */
class DistanceListener implements ChangeListener {

    private final AppUtils dialog;

    DistanceListener(AppUtils dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider slider = dialog.distanceSlider;
        dialog.applyQuiet(slider.getValue(), !slider.getValueIsAdjusting());
    }
}
