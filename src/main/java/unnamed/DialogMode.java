package unnamed;

/** How a dialog is opened; the file dialogs take a {@link ChooserMode}, the transform dialog a {@link TransformMode}. */
public interface DialogMode {

    ChooserMode OPEN_ONE = ChooserMode.OPEN_ONE;
    ChooserMode OPEN_MULTIPLE = ChooserMode.OPEN_MULTIPLE;
    ChooserMode SAVE_ONE = ChooserMode.SAVE_ONE;

    /** The transform dialog on its own, beside the views (see {@link TransformMode}). */
    TransformMode FREE = TransformMode.FREE;
    TransformMode IMPORT = TransformMode.IMPORT;
    TransformMode EXPORT = TransformMode.EXPORT;
}
