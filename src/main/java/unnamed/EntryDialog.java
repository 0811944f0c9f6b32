package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import model.Category;

/**
 * The entry part of a booking form: a summary field and a category chooser, laid out in two
 * rows of a form panel (a MigLayout panel) from a given row on. The chosen category is kept in
 * {@link #category}.
 */
public class EntryDialog {

    /** The summary field. */
    public JTextField textField;
    /** The chosen category. */
    public Category category;

    private final JPanel panel;
    private final String summaryLabel;
    private final String categoryLabel;
    private final AtomicInteger row;
    private JComboBox<Category> categoryBox;

    /**
     * @param panel the form panel
     * @param summaryLabel the key of the summary's label
     * @param categoryLabel the key of the category's label
     * @param category the category chosen first
     * @param row the form row to start at; it is moved past the rows used
     */
    public EntryDialog(JPanel panel, String summaryLabel, String categoryLabel, Category category, AtomicInteger row) {
        this.panel = panel;
        this.summaryLabel = summaryLabel;
        this.categoryLabel = categoryLabel;
        this.category = category;
        this.row = row;
    }

    /** Adds the fields to the form. */
    public void buildFields() {
        textField = new JTextField();
        textField.setColumns(10);
        panel.add(new JLabel(Messages.get(summaryLabel)), "cell 0 " + row.get());
        panel.add(textField, "cell 1 " + row.get() + ", growx");
        row.incrementAndGet();
        categoryBox = new JComboBox<>(Category.values());
        categoryBox.setSelectedItem(category);
        categoryBox.addActionListener(e -> category = (Category) categoryBox.getSelectedItem());
        panel.add(new JLabel(Messages.get(categoryLabel)), "cell 0 " + row.get());
        panel.add(categoryBox, "cell 1 " + row.get() + ", growx");
        row.incrementAndGet();
    }

    public void setSummaryEditable(boolean editable) {
        if (textField != null) {
            textField.setEditable(editable);
        }
    }

    public void setCategoryEditable(boolean editable) {
        if (categoryBox != null) {
            categoryBox.setEnabled(editable);
        }
    }
}
