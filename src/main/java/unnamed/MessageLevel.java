package unnamed;

import javax.swing.JOptionPane;

/**
 * Level of a message shown to the user, with the option pane's message type that shows it.
 */
public enum MessageLevel {
    INFO(JOptionPane.INFORMATION_MESSAGE),
    WARNING(JOptionPane.WARNING_MESSAGE),
    ERROR(JOptionPane.ERROR_MESSAGE),
    QUESTION(JOptionPane.QUESTION_MESSAGE);

    private final int messageType;

    MessageLevel(final int messageType) {
        this.messageType = messageType;
    }

    /** The JOptionPane message type of this level. */
    public int getMessageType() {
        return messageType;
    }
}
