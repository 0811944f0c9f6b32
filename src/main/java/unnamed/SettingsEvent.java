package unnamed;

import java.util.EventObject;

/** Settings have changed; the source is what holds them. */
public class SettingsEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SettingsEvent(final Object source) {
        super(source);
    }
}
