package unnamed;

/**
 * What an action button of the licence window does; the button carries it as its action command.
 */
public enum ButtonAction {
    NONE,
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE;

    /** The action named by an action command, or NONE for an unknown name. */
    public static ButtonAction fromName(final String name) {
        for (final ButtonAction action : values()) {
            if (action.name().equals(name)) {
                return action;
            }
        }
        return NONE;
    }
}
