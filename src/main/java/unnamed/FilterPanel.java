/*
 * Builds a Swing search bar: a text field with commit and reset buttons, plus a toggle button that
 * shows or hides one check box for each option parsed from the descriptor strings given to the
 * constructor. Committing turns the text into a chain of Conditions, one per checked option,
 * joined by OR. The head of that chain is sent in a FilterEvent to every registered FilterListener
 * through filterApplied. Resetting sends filterCleared and restores the default text, its styling
 * and the cursor. The edited flag, the Escape key binding and the reset button's enabled state
 * change together, so that they all show whether a user filter is applied, and the optional App2
 * owner is told about commits and Escape presses.
 */
package unnamed;

import annotations.NonNull;
import unnamed.Condition.Filter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {

    /**
     * Table of text constants filled in the static block; keys, layout constraints, message keys,
     * icon names and font names in this class are all read from it by index.
     */
    private static final String[] strings;

    /**
     * Keys under which parseOptions stores option properties in each Placement, assigned once in
     * the static block from entries of strings.
     */
    private static final String hintKey;
    private static final String labelKey;
    private static final String valueKey;
    private static final String iconName;
    private static final String titleKey;
    private static final String checkBoxKey;
    private static final Font textFont;

    /**
     * Receives filterChanged after a successful commit and onEscape after each Escape press; it
     * may be null, and every use checks for that.
     */
    App2 owner;

    private JButton resetButton;
    private JButton commitButton;
    private JToggleButton toggleButton;
    JTextField textField;

    // Text field content.
    String defaultText = Messages.get(strings[43]);
    Color placeholderColor = null;
    /**
     * True once a commit has applied user text; commit switches styling, binds Escape and enables
     * reset only on the false-to-true step, and reset sets it back to false.
     */
    private boolean edited;

    // Column options.
    private ArrayList<Placement> options = null;

    // Registered listeners.
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * Option values to check at startup; null or empty means every box starts checked (see
     * isPreselected).
     */
    private String[] selectedValues = null;

    /**
     * Compares by identity against the current listeners, so registering the same object twice,
     * for example through both attachTable and setTable, still delivers each event to it only
     * once.
     */
    public void addListener(final FilterListener listener) {
        final FilterListener[] listeners = getFilterListeners();
        for (int i = 0; i < listeners.length; i++) {

            // Is listener already present?
            if (listeners[i] == listener) {

                // Don't add duplicate.
                return;
            }
        }

        // Add listener.
        listenerList.add(FilterListener.class, listener);
    }

    public void removeListener(final FilterListener listener) {
        listenerList.remove(FilterListener.class, listener);
    }

    /**
     * EventListenerList returns a new array, so the dispatch loops iterate a snapshot that
     * listeners added or removed during notification do not change.
     */
    public FilterListener[] getFilterListeners() {
        return listenerList.getListeners(FilterListener.class);
    }

    /** Lets the table follow this filter bar. */
    public void attachTable(final FilterListener table) {
        addListener(table);
    }

    /** Lets the table follow this filter bar (another name of {@link #attachTable}). */
    public void setTable(final FilterListener table) {
        addListener(table);
    }

    // Colors when field content is default or user input.
    private Color idleColor = Color.GRAY;
    private Color activeColor = Color.BLUE;

    // Escape listener: Reset field on escape.
    ActionListener escapeListener = event -> {
        // Only a field holding something other than the default text triggers reset; the owner is
        // told about the Escape press in either case.
        if (!textField.getText().equals(defaultText)) {
            reset();
            textField.setText(defaultText);
        }
        if (owner != null) {
            owner.onEscape();
        }
    };

    /**
     * WHEN_IN_FOCUSED_WINDOW makes Escape fire anywhere in the window, not just in the field;
     * commit binds it on the first applied filter and reset removes it.
     */
    private void bindEscape() {

        // Create keystroke.
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // Bind escape key to call
        // listener.
        registerKeyboardAction(escapeListener, esc, WHEN_IN_FOCUSED_WINDOW);

    }

    private void unbindEscape() {

        // Create keystroke.
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // Do unregister.
        unregisterKeyboardAction(esc);

    }

    /**
     * Passes no preselection, so every option box starts checked.
     */
    public FilterPanel(final App2 owner, @NonNull final String[] values) {
        this(owner, values, null);
    }

    public FilterPanel(final App2 owner, @NonNull final String[] values, final String[] selectedValues) {

        this.owner = owner;

        // Parse option descriptors.
        this.options = parseOptions(values);

        this.selectedValues = selectedValues;

        buildLayout();

    }

    /**
     * Splits each descriptor into properties and each property into a key and a value, skipping
     * any property that does not give exactly two pieces. A recognized key stores a translated
     * label (or the raw value), the raw value, a Filter from Condition.parseFilter or an operand
     * from Condition.parseOperand; an unknown key is logged as a warning and dropped. Each input
     * element yields one Placement, in input order, even when none of its properties matched.
     */
    private static ArrayList<Placement> parseOptions(@NonNull final String[] values) {

        // Keep order.
        final ArrayList<Placement> result = new ArrayList<>();

        // Read values.
        for (String element : values) {
            final String[] optionParts = element.trim().split("");

            final Placement options = new Placement();
            for (final String s : optionParts) {

                final String[] propertyParts = s.trim().split("");

                if (propertyParts.length != 2) {
                    continue;
                }

                final String key = propertyParts[0].trim();
                final String val = propertyParts[1].trim();

                // Store the property under its option key.
                if (key.equals(strings[19])) {
                    String translated = Messages.get(strings[14] + val);
                    if (translated.startsWith("")) {
                        translated = val;
                    }
                    options.put((Object) labelKey, (Object) translated);
                } else if (key.equals(strings[23])) {
                    options.put((Object) valueKey, (Object) val);
                } else if (key.equals(strings[10])) {
                    options.put(titleKey, Condition.parseFilter(val));
                } else if (key.equals(strings[44])) {
                    options.put(hintKey, Condition.parseOperand(val));
                } else {
                    AppLog.logger.warn(strings[4], key);
                }

            }

            // Append option set to result list.
            result.add(options);

        }

        return result;
    }

    /**
     * MigLayout places components in the order they are added, so the search row reads text field,
     * toggle button, commit button, reset button, while the check-box container added by
     * addOptionBoxes goes into this panel right after the search row.
     */
    private void buildLayout() {

        // Configure layout.
        setLayout(new MigLayout(strings[1], strings[21], strings[9]));

        // Panel that hosts text field/buttons.
        final JPanel searchPanel = new JPanel();
        add(searchPanel, strings[41]);

        searchPanel.setLayout(new MigLayout(strings[6], strings[38], strings[29]));

        addTextField(searchPanel);

        addOptionBoxes(searchPanel);

        // Add commit button.
        addCommitButton(searchPanel);

        // Add reset button.
        addResetButton(searchPanel);

    }

    /**
     * The field starts by showing defaultText in idleColor; its focus and key handlers are given
     * this panel so they can call back into it.
     */
    private void addTextField(final JPanel searchPanel) {

        // Create text field.
        textField = new JTextField();
        textField.setFont(textFont);
        textField.setText(defaultText);
        textField.setToolTipText(Messages.get(strings[20]));
        textField.setForeground(idleColor);
        searchPanel.add(textField, strings[12]);
        textField.setColumns(10);

        // Create field listener.
        final FocusAdapter textFieldListener = createFocusHandler();
        textField.addFocusListener(textFieldListener);

        // Add key Listener.
        final FieldKeyListener keyListener = new FieldKeyListener(this);
        textField.addKeyListener(keyListener);

    }

    // Text field focus listener.
    private FocusAdapter createFocusHandler() {

        // Focus adapter.
        return new FieldFocusListener2(this);
    }

    /**
     * The commit button is enabled from the start, and each click runs commit with the current
     * text.
     */
    private void addCommitButton(final JPanel searchPanel) {

        // Create commit button.
        commitButton = new JButton();
        commitButton.setFocusPainted(false);
        commitButton.setIcon(IconLoader.getIcon(strings[34], strings[39], 12));
        commitButton.setToolTipText(Messages.get(strings[13]));

        commitButton.setEnabled(true);
        final ActionListener commitListener = event -> // Perform filtering.
                commit();

        commitButton.addActionListener(commitListener);
        searchPanel.add(commitButton, strings[18]);
    }

    /**
     * The reset button starts disabled; only commit, or enableEditing when the field holds user
     * text, turns it on.
     */
    private void addResetButton(final JPanel searchPanel) {

        // Create reset button.
        resetButton = new JButton();
        resetButton.setFocusPainted(false);
        resetButton.setIcon(IconLoader.getIcon(iconName, strings[42], 12));
        resetButton.setToolTipText(Messages.get(strings[30]));

        resetButton.setEnabled(false);

        // Add listener that resets filter.
        final ActionListener resetListener = event -> {

            // Reset filtering.
            reset();

            // Reset field.
            textField.setText(defaultText);
            textField.setForeground(idleColor);

        };

        resetButton.addActionListener(resetListener);
        searchPanel.add(resetButton, strings[32]);
    }

    /**
     * Each option gets a check box that is stored back into its Placement, which is how
     * applyFilter later finds which options are checked, and every box click re-runs commit with
     * the current text. The container starts hidden, and the toggle button's selected state shows
     * or hides it.
     */
    private void addOptionBoxes(final JPanel searchPanel) {

        // Panel that hosts check boxes.
        final JPanel container = new JPanel();
        container.setBorder(null);
        container.setVisible(false);
        container.setLayout(new MigLayout("", strings[0], strings[8]));
        add(container, strings[27]);

        // Create array of boxes.
        final JCheckBox[] boxes = new JCheckBox[options.size()];
        int c = 0;

        // Create checkbox for each option.
        for (final Placement o : options) {

            final String label = (String) o.get(strings[37]);
            final String value = (String) o.get(valueKey);
            boxes[c] = new JCheckBox(label);
            o.put(checkBoxKey, boxes[c]);

            // Commit on checkbox activity.
            boxes[c].addActionListener(event -> commit());

            // Preselect.
            boxes[c].setSelected(isPreselected(value));

            // The running index c is put into the constraint, so with three options the boxes get
            // constraints built from 0, 1 and 2.
            container.add(boxes[c], strings[40] + c + strings[22]);
            c++;
        }

        // Toggle button.
        toggleButton = new JToggleButton();
        toggleButton.setFocusPainted(false);
        toggleButton.setIcon(IconLoader.getIcon(iconName, strings[5], 12));
        toggleButton.setRolloverIcon(IconLoader.getIcon(iconName, strings[3], 12));
        toggleButton.setSelectedIcon(IconLoader.getIcon(iconName, strings[24], 12));
        toggleButton.setToolTipText(Messages.get(strings[11]));

        final ActionListener listener = event -> // Show check boxes on user request.
                container.setVisible(toggleButton.isSelected());

        toggleButton.addActionListener(listener);
        searchPanel.add(toggleButton, strings[17]);
    }

    /**
     * With no selectedValues every box is checked; otherwise a box is checked only if its option
     * value equals an entry. For example, selectedValues {"a"} checks the option with value "a"
     * and leaves "b" unchecked.
     */
    private boolean isPreselected(final String value) {

        if (CollectionUtil.isEmpty(selectedValues)) {

            return true;
        }

        if (Arrays.asList(selectedValues).indexOf(value) != -1) {

            return true;
        }

        return false;
    }

    /**
     * Whitespace-only text counts as no user text, the same as the default placeholder;
     * enableEditing uses this to decide whether reset may be re-enabled.
     */
    private boolean hasUserText() {

        // Field is blank.
        if (textField.getText().isBlank()) {

            return false;
        }

        // Field contains default text.
        if (textField.getText().equals(defaultText)) {

            return false;
        }

        // Field contains user input.
        return true;
    }

    /**
     * Blank or default text clears the filter through reset instead of applying an empty search.
     * Otherwise the trimmed text is applied; only the first commit after a reset makes the field
     * bold and activeColor, binds Escape and enables reset, while later commits just re-apply. The
     * owner hears filterChanged only on the apply path.
     */
    final void commit() {

        // Field is blank or contains default text.
        if (textField.getText().equals(defaultText) || textField.getText().isBlank()) {

            // Reset text field.
            reset();

            return;
        }

        applyFilter(textField.getText().trim());

        // Toggle reset state.
        if (!edited) {

            // Update field to indicate editing was done.
            textField.setForeground(activeColor);
            textField.setFont(new Font(strings[16], Font.BOLD, 11));
            edited = true;

            // Enable escape to undo text.
            bindEscape();

            resetButton.setEnabled(true);
        }

        if (owner != null) {
            owner.filterChanged((Object) null);
        }
    }

    /**
     * Sends filterCleared to every listener first, then returns the field, the Escape binding and
     * the reset button to the idle state, and sets the default cursor on the owner's main
     * component (when present) and on this panel.
     */
    public void reset() {

        // Clear applied filter.
        clearFilter();

        edited = false;

        textField.setText(defaultText);

        // Disable undo.
        unbindEscape();

        resetButton.setEnabled(false);

        // Update field to indicate editing was reset.
        textField.setForeground(idleColor);
        textField.setFont(textFont);

        Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);

        if ((owner != null) && (owner.getMainComponent() != null)) {
            owner.getMainComponent().setCursor(c);
        }
        setCursor(c);
    }

    private void applyFilter(final String userInput) {

        // Create group.
        ConditionGroup group = null;
        // Tracks the tail of the chain, so each new group is appended to the last one while group
        // stays the head.
        ConditionGroup filter = null;

        // Add condition.
        if (!CollectionUtil.isEmpty(userInput)) {

            // Search all fields.
            for (final Placement o : options) {

                final String col = (String) o.get(strings[45]);
                final Filter func = (Filter) o.get(strings[26]);
                final FilterOperand op = (FilterOperand) o.get(strings[46]);

                final JCheckBox box = (JCheckBox) o.get(strings[36]);

                // Options without a stored box, or with an unchecked one, add no condition.
                if ((box != null) && box.isSelected()) {
                    final Condition condition = new Condition(col, func, userInput, op);
                    // Each condition gets its own group, and the groups are linked one after
                    // another; checking options A, B and C gives the chain A OR B OR C with A as
                    // the head.
                    final ConditionGroup parent = new ConditionGroup(condition);
                    if (group == null) {
                        group = parent;
                        filter = group;
                    } else {
                        filter.append(parent, FilterJoin.L_OR);
                        filter = parent;
                    }
                }
            }
        }

        // Apply filter.
        final Placement o = new Placement();
        // If no box is checked or the text is empty, group is still null, and listeners still
        // receive an event that carries null.
        o.put(strings[7], group);

        // Create event.
        final FilterEvent event = new FilterEvent(o);

        // Add filter to all listeners.
        for (final FilterListener l : getFilterListeners()) {
            l.filterApplied(event);
        }

    }

    /**
     * Sends an event with a null payload; listeners are expected to drop whatever filter they
     * hold.
     */
    private void clearFilter() {

        // Create event.
        final FilterEvent event = new FilterEvent(null);

        // Remove filter from all listeners.
        for (final FilterListener l : getFilterListeners()) {
            l.filterCleared(event);
        }
    }

    /**
     * Re-enables all inputs, but enables reset only when the field holds real user text, which is
     * the same state commit would leave.
     */
    public void enableEditing() {

        // Activate fields.
        textField.setEditable(true);
        textField.setEnabled(true);

        // Activate buttons.
        commitButton.setEnabled(true);
        toggleButton.setEnabled(true);
        if (hasUserText()) {
            resetButton.setEnabled(true);
        }
    }

    /**
     * Disables every input including reset; the Escape binding is left as it was.
     */
    public void disableEditing() {

        // Disable input.
        textField.setEditable(false);
        textField.setEnabled(false);

        // Disable buttons.
        commitButton.setEnabled(false);
        toggleButton.setEnabled(false);
        resetButton.setEnabled(false);
    }

    static {
        // The table must be filled before the derived keys and textFont below are read from it;
        // instance fields such as defaultText read it only later, when a panel is constructed.
        strings = new String[47];

        strings[0] = "";
        strings[1] = "";
        strings[2] = "";
        strings[3] = "";
        strings[4] = "";
        strings[5] = "";
        strings[6] = "";
        strings[7] = "";
        strings[8] = "";
        strings[9] = "";
        strings[10] = "";
        strings[11] = "";
        strings[12] = "";
        strings[13] = "";
        strings[14] = "";
        strings[15] = "";
        strings[16] = "";
        strings[17] = "";
        strings[18] = "";
        strings[19] = "";
        strings[20] = "";
        strings[21] = "";
        strings[22] = "";
        strings[23] = "";
        strings[24] = "";
        strings[25] = "";
        strings[26] = "";
        strings[27] = "";
        strings[28] = "";
        strings[29] = "";
        strings[30] = "";
        strings[31] = "";
        strings[32] = "";
        strings[33] = "";
        strings[34] = "";
        strings[35] = "";
        strings[36] = "";
        strings[37] = "";
        strings[38] = "";
        strings[39] = "";
        strings[40] = "";
        strings[41] = "";
        strings[42] = "";
        strings[43] = "";
        strings[44] = "";
        strings[45] = "";
        strings[46] = "";

        hintKey = strings[33];
        labelKey = strings[2];
        valueKey = strings[15];
        iconName = strings[28];
        titleKey = strings[25];
        checkBoxKey = strings[35];
        textFont = new Font(strings[31], Font.PLAIN, 11);

    }

    /**
     * Static array shared by all panels; setGuard stores the caller's reference, and getGuard
     * returns that same reference.
     */
    private static int[] guard = null;

    public static void setGuard(final int[] guard) {
        FilterPanel.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }
}
