/*
 * Seeks the owner's player whenever the slider value changes, including while it is being dragged.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
    final PlaybackPanel owner;
    private final long offset;

    SliderChangeListener(PlaybackPanel owner, long offset) {
        this.owner = owner;
        this.offset = offset;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        int timeValue = source.getValue();

        // The slider value is scaled by 1000 and then shifted by the offset; for example, value 5
        // with offset 200 seeks to 5200.
        owner.player.seekTo(0L, timeValue * 1000 + offset, null, false);
    }
}
