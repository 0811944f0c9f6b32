package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the flight distance slider of the display settings dialog's display tab (in metres) to the view; the views draw it again once the slider is let go. */
class TimeListener implements ChangeListener {

    private final AppUtils dialog;

    TimeListener(AppUtils dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider slider = dialog.timeSlider;
        dialog.applyModeChange(slider.getValue(), !slider.getValueIsAdjusting());
    }
}
