package unnamed;

/** How a dialog is opened; the file dialogs take a {@link ChooserMode}. */
public interface DialogMode {

    ChooserMode OPEN_ONE = ChooserMode.OPEN_ONE;
    ChooserMode OPEN_MULTIPLE = ChooserMode.OPEN_MULTIPLE;
    ChooserMode SAVE_ONE = ChooserMode.SAVE_ONE;
}
