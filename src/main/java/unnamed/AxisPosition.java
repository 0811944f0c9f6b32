package unnamed;

/** The kind of value a settings option holds, which decides the field that edits it. */
public enum AxisPosition {
    /** A yes/no value (a check box). */
    BOOLEAN,
    /** A whole number (a spinner). */
    INTEGER,
    /** A decimal number (a spinner). */
    SCALE,
    /** One of a fixed set of names. */
    ENUMERATION,
    /** A mouse button, possibly with a modifier key. */
    MOUSE_BUTTON,
    /** A position in space: three coordinates x, y, z. */
    POSITION3,
    /** A length, in a unit of length. */
    LENGTH,
    /** An angle, in a unit of angle. */
    ANGLE,
    /** A file (chosen in a file dialog). */
    PATH,
    /** A folder (chosen in a folder dialog). */
    FOLDER_PATH,
    /** A text of several lines that the program writes (a log); the user only reads it. */
    STRING_LOG,
    /** A button: its value is the {@link ButtonFactory} that describes it, and setting it presses it. */
    BUTTON,
    /** A link: a web address or the path of a file. */
    HYPERPATH;


    /**
     * The item of a property sheet that shows a link of an item, with a button that opens it.
     *
     * @param label   the label
     * @param link    the property that holds the link
     * @param action  what the button does
     * @param item    the item
     * @param handler opens the link
     */
    public static PropertyItem createLinkItem(Messages label, LinkTarget link, ItemAction action, DrawableItem item,
                                              LinkHandler handler) {
        ButtonFactory button = new ButtonFactory(Messages.EMPTY, label, null, null, 16, ItemState.ENABLED, false,
                javax.swing.JButton.class, action.name(), null, handler);
        return new ItemButton(label, link, item, button, BorderUtil.defaultLayout());
    }
}
