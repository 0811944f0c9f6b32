/*
 * A Swing panel that turns typed search text into filter events for registered listeners. The
 * constructor parses each raw filter spec into an Anchor map, then builds a text field, apply and
 * reset buttons, and a toggle that shows one checkbox per spec. Applying the search combines one
 * condition per checked spec, joined by OR, and passes it to every FilterListener. The first apply
 * styles the field, binds Escape and enables reset. Resetting notifies filterCleared and undoes
 * those steps, so the filterActive flag, the Escape binding and the reset button change together.
 */
package unnamed;

import annotations.NotNull;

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

public class SearchFilterPanel extends JPanel {
	private static final Font font;

	private static final String fieldKey;

	private static final String valueKey;

	private static final String nameKey;

	private static final String columnKey;

	private static final String typeKey;

	private static final String iconKey;

	private static final String[] strings;

	static {
		// This runs first in static init, so sessionState is a four-element zeroed array before
		// any other static code runs.
		setSessionState(new int[4]);
		// Decodes the packed string tables; after the first segment, each segment is preceded by its length
		String[] decoded = new String[47];
		// count is the next free slot in decoded and advances once per decoded segment.
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// The first segment's length is the fixed char '\n' (10); every later length is read from
		// the packed text itself.
		char segmentLength = '\n';
		// Starting at -1 lets the increment at the top of the loop land on 0 for the first
		// segment, and later step past the length char that precedes each segment.
		int position = -1;
		int key = 65;
		boolean secondTable = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters and each char is XORed with key^mask;
				// for example index 8 gives 8 % 7 = 1, mask 75, and with key 65 the XOR value is
				// 65^75 = 10.
				switch (index % 7) {
					case 0:
						mask = 42;
						break;
					case 1:
						mask = 75;
						break;
					case 2:
						mask = 21;
						break;
					case 3:
						mask = 34;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 101;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			// While data remains, the char at position is the length of the next segment, and the
			// loop goes on in the same table.
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			// When the first table runs out, the loop restarts on the second table with key 119
			// and first length '\t' (9); running out of the second table ends the loop.
			if (secondTable) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			segmentLength = '\t';
			position = -1;
			key = 119;
			secondTable = true;
		}
		// Every key, layout constraint and message key below is a fixed index into this table.
		strings = decoded;
		fieldKey = strings[22];
		valueKey = strings[45];
		typeKey = strings[34];
		columnKey = strings[24];
		iconKey = strings[6];
		nameKey = strings[11];
		font = new Font(strings[3], Font.PLAIN, 11);
	}

	/**
	 * owner may be null, so each use of it is guarded.
	 */
	Environment2 owner;

	private JButton resetButton;

	private JButton searchButton;

	private JToggleButton advancedToggle;

	JTextField searchField;

	/**
	 * The field shows this text when idle, and a field equal to it counts as having no query.
	 */
	String placeholderText = Messages.getString(strings [25]);

	Color highlightColor = null;

	private Color placeholderColor = Color.GRAY;

	private Color activeColor = Color.BLUE;

	/**
	 * This is true only between the first apply and a reset, which keeps the styling and Escape
	 * registration from repeating.
	 */
	private boolean filterActive = false;

	/**
	 * There is one Anchor per raw spec, in input order; buildFilterOptions later stores each
	 * spec's checkbox into the same Anchor.
	 */
	private ArrayList<Anchor> filterItems = null;

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * A null or empty array makes every checkbox start checked.
	 */
	private String[] selectedValues = null;

	/**
	 * Escape resets only when the field holds real text, but the owner's searchCancelled runs in
	 * either case.
	 */
	ActionListener escapeListener = e -> {
        if (!searchField.getText().equals(placeholderText)) {
            resetSearch();
            searchField.setText(placeholderText);
        }
        if (owner != null) owner.searchCancelled();
    };

	/**
	 * Duplicates are found by identity, not by equals.
	 */
	public void addFilterListener(FilterListener l) {
		// The same listener instance is registered only once
		for (FilterListener listener : getFilterListeners()) {
			if (listener == l) return;
		}
		listenerList.add(FilterListener.class, l);
	}

	public void removeFilterListener(FilterListener l) {
		listenerList.remove(FilterListener.class, l);
	}

	public FilterListener[] getFilterListeners() {
		return listenerList.getListeners(FilterListener.class);
	}

	private void registerEscapeKey() {
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires Escape whenever the window holding the panel is focused,
		// not only the text field; it is bound only while a filter is active.
		registerKeyboardAction(escapeListener, escapeKey, WHEN_IN_FOCUSED_WINDOW);
	}

	private void unregisterEscapeKey() {
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		unregisterKeyboardAction(escapeKey);
	}

	public SearchFilterPanel(Environment2 owner, @NotNull String[] filters) {
		this(owner, filters, null);
	}

	public SearchFilterPanel(Environment2 owner, @NotNull String[] filters,
												String[] selectedValues) {
		this.owner = owner;
		// Parsing must come before buildLayout, because buildFilterOptions iterates filterItems.
		this.filterItems = parseFilters(filters);

		this.selectedValues = selectedValues;

		buildLayout();
	}

	/**
	 * Each trimmed spec is split into tokens and each token into a key/value pair; tokens without
	 * exactly two parts are skipped, and unknown keys are logged. Every spec yields one Anchor,
	 * even when no token matched.
	 */
	private static ArrayList<Anchor> parseFilters(@NotNull String[]
		_raw) {
		ArrayList<Anchor> ar = new ArrayList<Anchor>();
		for (String raw : _raw) {
			raw = raw.trim();

			String[] tokens = raw.split("");
			Anchor a = new Anchor();

			for (String token : tokens) {
				token = token.trim();

				String[] parts = token.split("");
				if (parts.length != 2) continue;

				String key = parts[0].trim();
				String value = parts[1].trim();

				if (key.equals(strings [23])) {
					// The label is looked up through Messages with a prefix from the table plus
					// the raw value.
					String translated = Messages.getString(strings [31] + value);
					if (translated.startsWith("")) translated = value;
					a.put((Object) fieldKey, (Object) translated);
				} else if (key.equals(strings [13])) {
					a.put(columnKey, Condition.parseOperator(value));
				} else if (key.equals(strings [30])) {
					a.put(nameKey, Condition.parseFieldType(value));
				} else if (key.equals(strings [19])) {
					a.put((Object) valueKey, (Object) value);
				} else {
					Log2.logger.warn(strings [32], key);
				}
			}

			ar.add(a);
		}
		return ar;
	}

	private void buildLayout() {
		String layoutConstraints = strings [27], columnConstraints = strings [2], rowConstraints = strings [33];
		setLayout(new MigLayout(layoutConstraints, columnConstraints, rowConstraints));

		JPanel searchPanel = new JPanel();
		add(searchPanel, strings [20]);
		searchPanel.setLayout(new MigLayout(strings [5], strings [40], strings [41]));

		// The call order sets the order in searchPanel: field, advanced toggle, apply, then reset.
		// The checkbox panel itself goes into this outer panel.
		buildSearchField(searchPanel);
		buildFilterOptions(searchPanel);
		buildApplyButton(searchPanel);
		buildResetButton(searchPanel);
	}

	private void buildSearchField(JPanel searchPanel) {
		searchField = new JTextField();
		searchField.setFont(font);
		searchField.setText(placeholderText);
		searchField.setToolTipText(Messages.getString(strings [37]));
		searchField.setForeground(placeholderColor);
		searchPanel.add(searchField, strings [46]);
		searchField.setColumns(10);
		searchField.addFocusListener(createFocusHandler());
		searchField.addKeyListener(new SearchKeyListener(this));
	}

	private FocusAdapter createFocusHandler() {
		return new FocusHandler2(this);
	}

	private void buildApplyButton(JPanel searchPanel) {
		searchButton = new JButton();
		searchButton.setFocusPainted(false);
		searchButton.setIcon(IconLoader.getIcon(iconKey, strings [0], 12));
		searchButton.setToolTipText(Messages.getString(strings [1]));
		searchButton.setEnabled(true);
		searchButton.addActionListener(e -> applySearch());
		searchPanel.add(searchButton, strings [29]);
	}

	private void buildResetButton(JPanel searchPanel) {
		resetButton = new JButton();
		resetButton.setFocusPainted(false);
		resetButton.setIcon(IconLoader.getIcon(iconKey, strings [26],
			12));
		resetButton.setToolTipText(Messages.getString(strings [21]));
		// Reset starts disabled. It is enabled by the first applySearch, or by enableEditing when
		// the field holds text.
		resetButton.setEnabled(false);
		resetButton.addActionListener(e -> {
			resetSearch();
			searchField.setText(placeholderText);
			searchField.setForeground(placeholderColor);
		});
		searchPanel.add(resetButton, strings [16]);
	}

	private void buildFilterOptions(JPanel searchPanel) {
		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(null);
		// The checkbox panel stays hidden until advancedToggle is selected.
		filterPanel.setVisible(false);
		filterPanel.setLayout(new MigLayout("", strings [14],
			strings [15]));
		add(filterPanel, strings [44]);

		// x is the checkbox index and also goes into that checkbox's layout constraint; the first
		// checkbox uses 0, then x advances.
		int x = 0;
		JCheckBox[] cbs = new JCheckBox[filterItems.size()];
		for (Anchor fI : filterItems) {
			String colName = (String) fI.get(strings [9]);
			String type = (String) fI.get(valueKey);
			cbs [x] = new JCheckBox(colName);
			// Storing the checkbox in the spec's Anchor is what lets fireFilter read its checked
			// state.
			fI.put(strings [34], cbs [x]);
			// Toggling any checkbox reapplies the search at once; with no query this leads to a
			// reset.
			cbs [x].addActionListener(e -> applySearch());
			boolean set = isValueSelected(type);
			cbs [x].setSelected(set);
			filterPanel.add(cbs [x],
				strings [38] + (x++) + strings [18]);
		}

		advancedToggle = new JToggleButton();
		advancedToggle.setFocusPainted(false);
		advancedToggle.setIcon(IconLoader.getIcon(strings [4],
			strings [17], 12));
		advancedToggle.setRolloverIcon(IconLoader.getIcon(iconKey, strings [35], 12));
		advancedToggle.setSelectedIcon(IconLoader.getIcon(iconKey, strings [12], 12));
		advancedToggle.setToolTipText(Messages.getString(strings [39]));
		advancedToggle.addActionListener(e -> filterPanel.setVisible(advancedToggle.
			isSelected()));
		searchPanel.add(advancedToggle, strings [10]);
	}

	private boolean isValueSelected(String type) {
		if (Utils.isEmpty(this.selectedValues)) return true;
		// Matching is exact via equals; for example, selectedValues {"a","b"} with type "b" gives
		// index 1, so the box starts checked.
		if (Arrays.asList(this.selectedValues).indexOf(type) != -1) return true;
		return false;
	}

	private boolean hasSearchText() {
		// Blank or placeholder text counts as no query.
		return !searchField.getText().isBlank() && !searchField.getText()
			.equals(placeholderText);
	}

	final void applySearch() {
		// With no real query, this behaves as a reset, so listeners get filterCleared rather than
		// an empty filter.
		if (searchField.getText().equals(placeholderText) || searchField.getText().
			isBlank()) {
			resetSearch();
			return;
		}
		fireFilter(searchField.getText().trim());

		// Only the first apply after a reset changes styling, binds Escape and enables reset;
		// later applies just fire again.
		if (!filterActive) {
			searchField.setForeground(activeColor);
			searchField.setFont(new Font(strings [42], Font.BOLD, 11));
			filterActive = true;

			registerEscapeKey();
			resetButton.setEnabled(true);
		}

		// The owner's selection is cleared after every applied filter.
		if (this.owner != null) this.owner.setSelection((Object) null);
	}

	public void resetSearch() {
		// Listeners are notified before the field and buttons return to idle.
		notifyFilterCleared();
		filterActive = false;

		searchField.setText(placeholderText);

		unregisterEscapeKey();

		resetButton.setEnabled(false);
		searchField.setForeground(placeholderColor);
		searchField.setFont(font);

		// The default cursor is restored on both the owner's view, when present, and this panel.
		Cursor noCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		if (this.owner != null && this.owner.getView() != null)
			this.owner.getView().setCursor(noCursor);
		this.setCursor(noCursor);
	}

	/**
	 * Each checked spec becomes a one-condition group over the query. The first group is the head
	 * and each next group is appended to the previous one with L_OR; checked A, B, C give A→B→C.
	 * If nothing is checked, the event still fires with a null group.
	 */
	private void fireFilter(String query) {
		ConditionGroup filters = null;
		ConditionGroup latest = null;
		if (!Utils.isEmpty(query))
			for (Anchor fI : filterItems) {
				String fieldName = (String) fI.get(strings [8]);
				FieldType type = (FieldType) fI.get(strings [36]);
				Operator op = (Operator) fI.get(strings [28]);
				JCheckBox cb = (JCheckBox) fI.get(strings [7]);
				// A spec with no stored checkbox, or an unchecked one, adds no condition.
				if (cb == null || !cb.isSelected()) continue;

				Condition c = new Condition(fieldName, type, query, op);
				ConditionGroup cg = new ConditionGroup(c);

				if (filters == null) {
					filters = cg;
					latest = filters;
					continue;
				}
				latest.append(cg, Connector.L_OR);

				latest = cg;
			}

		Anchor filter = new Anchor();
		filter.put(strings [43], filters);
		FilterEvent event = new FilterEvent(filter);
		for (FilterListener listener : getFilterListeners()) {
			listener.filterApplied(event);
		}
	}

	private void notifyFilterCleared() {
		// Clear events carry no payload.
		FilterEvent event = new FilterEvent(null);
		for (FilterListener listener : getFilterListeners()) {
			listener.filterCleared(event);
		}
	}

	public void enableEditing() {
		searchField.setEditable(true);
		searchField.setEnabled(true);
		searchButton.setEnabled(true);
		advancedToggle.setEnabled(true);
		// Reset comes back only when the field holds real text, even if no filter was applied.
		if (hasSearchText()) resetButton.setEnabled(true);
	}

	public void disableEditing() {
		searchField.setEditable(false);
		searchField.setEnabled(false);
		searchButton.setEnabled(false);
		advancedToggle.setEnabled(false);
		// Unlike enableEditing, reset is disabled here no matter what the field holds.
		resetButton.setEnabled(false);
	}

	/**
	 * The setter and getter pass the same array reference in and out.
	 */
	private static int[] sessionState;

	public static void setSessionState(int[] sessionState)
	{
		SearchFilterPanel.sessionState = sessionState;
		return;
	}

	public static int[] getSessionState()
	{
		return SearchFilterPanel.sessionState;
	}

}
