package unnamed;

/** The hand cursor over the clipboard button of a {@link ControlPanel} (see {@link ControlButtonMouseListener}). */
class ClipboardButtonMouseListener extends ControlButtonMouseListener {

    ClipboardButtonMouseListener(ControlPanel panel) {
        super(panel);
    }
}
