/*
 * Carries a message for the user and its level from a source to the panel listeners.
 */
package unnamed;

import java.util.EventObject;

/** A message for the user, sent to the {@link PanelListener}s. */
public class MessageEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so Java serialization of the event leaves the message out.
     */
    private final transient Messages message;
    private final MessageLevel level;

    public MessageEvent(Object source, Messages message, MessageLevel level) {
        super(source);
        this.message = message;
        this.level = level;
    }

    public Messages getMessage() {
        return message;
    }

    public MessageLevel getLevel() {
        return level;
    }
}
