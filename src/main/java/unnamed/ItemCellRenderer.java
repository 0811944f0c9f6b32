package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/** Renders the entries of a list of channels or media files: their name; the file as tool tip. */
class ItemCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ListItem) {
            String text = ((ListItem) value).getLabel();
            label.setText(text == null ? String.valueOf(value) : text);
        }
        label.setToolTipText(value instanceof MediaItem ? ((MediaItem) value).getPath().toString() : null);
        return label;
    }
}
