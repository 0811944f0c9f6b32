package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * One notification in the notification list: a panel that can be shown small (hover) or as a
 * list entry, with a title, a text, a main button and a list of tags ("items").
 * <p>
 * The views were written against two versions of this interface, so several methods come in
 * pairs that mean the same thing; a view implements one method of each pair and the other one
 * falls back to it.
 */
public interface ExpandableView {

    /** The kind of notification. */
    NotificationKind getType();

    /** The button that expands or collapses the view. */
    AbstractButton getMainButton();

    /** The tags of the notification. */
    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItem(String item);

    void removeItems(String[] items);

    /** The view's position in the host's list (-1: none). */
    default void setListIndex(int index) {
        setSelectedIndex(index);
    }

    default int getListIndex() {
        return getSelectedIndex();
    }

    /** Same as {@link #setListIndex(int)}. */
    default void setSelectedIndex(int index) {
        setListIndex(index);
    }

    /** Same as {@link #getListIndex()}. */
    default int getSelectedIndex() {
        return getListIndex();
    }

    /** Shows the view in the given mode and gives the component to place. */
    default Component applyMode(DisplayMode mode) {
        return applyState(mode);
    }

    /** Same as {@link #applyMode(DisplayMode)}, for views that are panels. */
    default JPanel applyState(DisplayMode mode) {
        Component c = applyMode(mode);
        if (c instanceof JPanel) {
            return (JPanel) c;
        }
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.add(c);
        return panel;
    }

    /** Further information on the notification, or null. */
    default Reporter getHelpInfo() {
        return getExtra();
    }

    /** Same as {@link #getHelpInfo()}. */
    default Reporter getExtra() {
        return getHelpInfo();
    }

    /** Tells the host that the view changed, so that it lays the views out again. */
    default void notifyListener() {
        refresh();
    }

    /** Same as {@link #notifyListener()}. */
    default void refresh() {
        notifyListener();
    }

    /** Tells the host that the user asked for the view's action. */
    default void notifyAction() {
        notifyHost();
    }

    /** Same as {@link #notifyAction()}. */
    default void notifyHost() {
        notifyAction();
    }

    /** Sets the title and the text at once. */
    default void updateText(String title, String text) {
        setDetails(title, text);
    }

    /** Same as {@link #updateText(String, String)}. */
    default void setDetails(String title, String text) {
        updateText(title, text);
    }

    /** The title. */
    default void setTitle(String title) {
        setMessage(title);
    }

    default String getTitle() {
        return getMessage();
    }

    /** Same as {@link #setTitle(String)}. */
    default void setMessage(String message) {
        setTitle(message);
    }

    /** Same as {@link #getTitle()}. */
    default String getMessage() {
        return getTitle();
    }

    /** The text below the title. */
    default void setText(String text) {
        setDetails(getTitle(), text);
    }

    /** Shows a message as the view's title. */
    default void showMessage(String message) {
        setMessage(message);
    }

    /** Same as {@link #showMessage(String)}. */
    default void setTitleText(String message) {
        showMessage(message);
    }
}
