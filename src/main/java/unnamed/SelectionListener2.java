package unnamed;

import java.util.EventListener;

/** Follows the values an editor changes (an editor's position fields, its choices). */
public interface SelectionListener2 extends EventListener {

    /** A value was added. */
    void onValueA(ValueEvent value);

    /** A value was removed. */
    void onValueB(ValueEvent value);

    /** A value changed (the editor's position, for example). */
    void onValueC(ValueEvent value);

    /** A value was chosen. */
    void onValueD(ValueEvent value);

    /** The values were cleared. */
    void onValueE(ValueEvent value);

    /** The values were committed. */
    void onValueF(ValueEvent value);

    /** Values changed: told as a change ({@link #onValueC}). */
    default void valueChanged(ValueEvent value) {
        onValueC(value);
    }
}
