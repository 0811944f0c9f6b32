package unnamed;

import javax.swing.JMenuItem;

/**
 * One entry of a context menu: its label, a description (shown as tool tip), whether it can be
 * chosen, and what it does. {@link #createMenuItem()} gives the Swing item that shows it.
 */
public abstract class MenuEntry {

    private final Messages label;
    private final String description;
    private boolean enabled = true;

    protected MenuEntry(Messages label, String description) {
        this.label = label;
        this.description = description;
    }

    /** The text of the entry. */
    public String getLabel() {
        return label == null ? "" : label.toString();
    }

    /** The description of the entry, or null. */
    public String getDescription() {
        return description == null || description.isEmpty() ? null : Messages.get(description);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Does what the entry stands for. */
    public abstract void perform();

    /** A menu item that shows the entry and performs it when chosen. */
    public JMenuItem createMenuItem() {
        JMenuItem item = newMenuItem();
        item.setToolTipText(getDescription());
        item.setEnabled(enabled);
        item.addActionListener(e -> perform());
        return item;
    }

    /**
     * The Swing item of the entry, before {@link #createMenuItem()} gives it the description, the
     * state and the action: a plain item with the entry's text.
     */
    protected JMenuItem newMenuItem() {
        return new JMenuItem(getLabel());
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /** Enables or disables the entry and gives it back. */
    public MenuEntry withEnabled(boolean enabled) {
        setEnabled(enabled);
        return this;
    }
}
