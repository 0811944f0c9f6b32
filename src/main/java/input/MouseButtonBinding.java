package input;

import java.util.function.Consumer;

import unnamed.MouseOption;

/**
 * The mouse button (with an optional modifier key) that starts one navigation action, e.g.
 * "CTRL+LEFT". Setting a new button hands the binding to its store, which saves it.
 */
public class MouseButtonBinding {

    /** The value of an action that no button starts. */
    public static final String NONE = "NONE";

    private static final String[] BUTTONS = {"LEFT", "MIDDLE", "RIGHT"};
    private static final String[] MODIFIERS = {"", "SHIFT+", "CTRL+", "ALT+"};

    private final MouseOption option;
    private final Consumer<MouseButtonBinding> store;
    private String value;

    /**
     * @param option the action
     * @param value  its button, e.g. "LEFT"
     * @param store  called after each change of the button, to save it; may be null
     */
    public MouseButtonBinding(MouseOption option, String value, Consumer<MouseButtonBinding> store) {
        this.option = option;
        this.store = store;
        this.value = normalize(value);
    }

    public MouseOption getOption() {
        return option;
    }

    /** The button, e.g. "CTRL+LEFT", or {@link #NONE}. */
    public String getValue() {
        return value;
    }

    /** Binds the action to another button (an unknown value unbinds it) and saves it. */
    public void setValue(String newValue) {
        String normalized = normalize(newValue);
        if (!normalized.equals(value)) {
            value = normalized;
            if (store != null) {
                store.accept(this);
            }
        }
    }

    /** Every button value an action can have, {@link #NONE} first. */
    public static String[] choices() {
        String[] all = new String[1 + BUTTONS.length * MODIFIERS.length];
        int i = 0;
        all[i++] = NONE;
        for (String modifier : MODIFIERS) {
            for (String button : BUTTONS) {
                all[i++] = modifier + button;
            }
        }
        return all;
    }

    /** The value written the way {@link #choices()} writes it, or {@link #NONE} if it is none of them. */
    public static String normalize(String text) {
        if (text != null) {
            String upper = text.trim().toUpperCase().replace("CONTROL+", "CTRL+");
            for (String choice : choices()) {
                if (choice.equals(upper)) {
                    return choice;
                }
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return option + "=" + value;
    }
}
