package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class TagFilterPanel {
    final FilterDialog dialog;
    private final Set<String> values;
    private JPanel listPanel;
    private JComboBox<String> comboBox;
    private FilterToolbar view;
    /** Popup menu that shows the filter view **/
    JPopupMenu popupMenu;

    TagFilterPanel(FilterDialog dialog){
        this.dialog = dialog;
        FilterToolbar.skipsFirstCheck();
        values=new TreeSet<>();
        view  = new FilterToolbar();
        dialog.noticeComponent.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        FilterDialog.tagFilterSize = dialog.getTagFilterSize();
        comboBox = view.getTagBox();
        listPanel = view.getListPanel();
        view.getClearButton().addActionListener(e -> {
            dialog.notifications.clear();
            values.clear();
            comboBox.removeAllItems();
            listPanel.removeAll();
            dialog.refreshNotifications();
        });
        values.add("");
        values.add(strings[1]);
        String[] items = new String[values.size()];
        values.toArray(items);
        comboBox.removeAllItems();
        for (String item:items){
            comboBox.addItem(item);
        }
        comboBox.setEditable(true);
        comboBox.setEditor(new BasicComboBoxEditor());

        comboBox.addActionListener(e -> {
            dialog.selectedTag = comboBox.getSelectedItem().toString();
            dialog.refreshNotifications();
        });
        rebuild(dialog.selectedTag);
    }

    /**
     * @param tag   The tag to be used to filter nodes based on.
     *              If empty, it will match all entries.
     */
    void rebuild(String tag) {
        final boolean skipFirstCheck = FilterToolbar.skipsFirstCheck();
        listPanel.removeAll();
        values.clear();
        int x = dialog.tagsButton.getWidth() - (int)FilterDialog.tagFilterSize.getWidth();
        int y = (int)-FilterDialog.tagFilterSize.getHeight() ;
        if (popupMenu==null)
            popupMenu=new JPopupMenu();
        popupMenu.add(view.withPreferredSize(FilterDialog.tagFilterSize));
        popupMenu.setPopupSize(FilterDialog.tagFilterSize);
        popupMenu.show(this.dialog.tagsButton, x, y);
        int aWidth = view.getScrollPane().getViewport().getWidth();
        Component verticalGlue = Box.createVerticalGlue();
        Iterator<?> iterator = dialog.notifications.entrySet().iterator();
        // When the flag is set the first hasNext check is skipped
        for (boolean skipCheck = skipFirstCheck; skipCheck || iterator.hasNext(); skipCheck = false) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
            ExpandableView tagList = (ExpandableView) entry.getValue();
            collectValues(tagList);
            if("".equals(tag)||matches(tagList)) {
                if (listPanel.getComponentCount() > 0)
                    listPanel.add(Box.createVerticalStrut(2));
                Component c =((ExpandableView) entry.getValue()).applyMode(DisplayMode.LIST);
                c.setMaximumSize(new Dimension(aWidth, (int) c.getPreferredSize().getHeight()));
                listPanel.add(c);
                view.validate();
                listPanel.add(verticalGlue);
                c.repaint();
            }
        }
        values.add("");
        values.add(strings[0]);
        String[] items = new String[values.size()];
        values.toArray(items);
        comboBox.setModel(new DefaultComboBoxModel<>(items));
        comboBox.setEditable(true);
        comboBox.setSelectedItem(dialog.selectedTag);
        view.revalidate();
        view.repaint();
    }
    private void collectValues(ExpandableView tagList){
        final boolean checkFirst = FilterToolbar.checksFirst();
        Iterator<?> iterator = tagList.getItems().iterator();
        for (boolean skipCheck = !checkFirst; skipCheck || iterator.hasNext(); skipCheck = false) {
            values.add((String) iterator.next());
        }
    }
    private boolean matches(ExpandableView tagList) {
        final boolean skipFirstCheck = FilterToolbar.skipsFirstCheck();
        Iterator<?> iterator = tagList.getItems().iterator();
        for (boolean skipCheck = skipFirstCheck; skipCheck || iterator.hasNext(); skipCheck = false) {
            if (((String) iterator.next()).equals(dialog.selectedTag)) {
                return true;
            }
        }
        return false;
    }

    /* Encrypted string resources */
    private static final String[] strings;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(data.substring(position, position + segmentLength));
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (116 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
