package unnamed;

/** The hand cursor over the back button of a {@link ControlPanel} (see {@link ControlButtonMouseListener}). */
class BackButtonMouseListener extends ControlButtonMouseListener {

    BackButtonMouseListener(ControlPanel panel) {
        super(panel);
    }
}
