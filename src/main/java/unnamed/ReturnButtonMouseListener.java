package unnamed;

/** The hand cursor over the return button of a {@link ControlPanel} (see {@link ControlButtonMouseListener}). */
class ReturnButtonMouseListener extends ControlButtonMouseListener {

    ReturnButtonMouseListener(ControlPanel panel) {
        super(panel);
    }
}
