package unnamed;

import javax.swing.JToggleButton;

/** An on/off switch of a form: a button that stays pressed while it is on. */
public class SwitchControl extends JToggleButton {

    private static final long serialVersionUID = 1L;

    public SwitchControl(String text, boolean on) {
        super(text, on);
    }

    public boolean isOn() {
        return isSelected();
    }
}
