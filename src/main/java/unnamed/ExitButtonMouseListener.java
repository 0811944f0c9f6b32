package unnamed;

/** The hand cursor over the exit button of a {@link ControlPanel} (see {@link ControlButtonMouseListener}). */
class ExitButtonMouseListener extends ControlButtonMouseListener {

    ExitButtonMouseListener(ControlPanel panel) {
        super(panel);
    }
}
