/*
 * A Swing window built on RecordFrame that shows the current room's booking records in a table and
 * lets the user configure related items above it. The constructor sets titled borders and then
 * calls init(). The overridden hooks supply the booking panel, the column headers, the rows, the
 * table mouse listener and the top buttons. Every visible text and layout constraint is looked up
 * by index in STRINGS. Many listener classes take this panel as an argument and work through its
 * package-visible fields, so those fields are shared state between this class and its listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ConfigurationPanel extends RecordFrame implements KeyHandler, MouseListener {
	/**
	 * Maps each booking page name, except room's own page, to its ItemNode; populateItems fills
	 * it, buildExtendedControls uses it to resolve the selected name in itemCombo, and getCache
	 * exposes it.
	 */
	HashMap<String, ItemNode> itemsByName = new HashMap<String, ItemNode>();
	private HashMap<String, FolderNode> folderNodesByName = new HashMap<String, FolderNode>();
	EntryDialog controllerA = null;
	EntryDialog controllerB = null;
	private List<NodeKind> itemList;
	JComboBox itemCombo;
	JComboBox itemComboWithNone = null;
	private JTextField filterField;
	private JComboBox sourceCombo;
	private JComboBox targetCombo;
	JTextField nameField2;
	private String[] itemNames;
	JComboBox leftValueCombo;
	JComboBox rightValueCombo;
	/**
	 * Named items of room's node kind, keyed by name; filled together with leftValueCombo so a
	 * selected name can be turned back into its NamedItem.
	 */
	HashMap<String, NamedItem> leftValuesByName = new HashMap<String, NamedItem>();
	/**
	 * Named items of the node kind of whichever item itemCombo had selected when the extended
	 * controls were built.
	 */
	HashMap<String, NamedItem> rightValuesByName = new HashMap<String, NamedItem>();
	JComboBox leftFieldCombo;
	JComboBox rightFieldCombo;
	SwitchControl leftOperatorBox;
	SwitchControl rightOperatorBox;
	SwitchControl sortBox;
	SwitchControl groupBox;
	SwitchControl filterBox;
	SwitchControl limitBox;
	JButton addButton = null;
	JComboBox extraCombo = null;
	EntryDialog leftPanelRef = null;
	EntryDialog rightPanelRef = null;
	private RecordFrame parentPanel = null;
	JTextField valueField = null;
	JCheckBox enableCheckBox;
	JButton previewButton;
	JButton clearButton;
	JLabel statusLabel;
	JLabel hintLabel;
	JCheckBox includeCheckBox;
	JRadioButton altRadio = null;
	JPanel topPanel;
	private JCheckBox toggleCheckBox;
	JPanel extendedPanel;
	RecordFrame subPanel;
	JCheckBox repeatCheckBox;
	/**
	 * Holds 74 entries, filled once by the static initializer; labels, MigLayout constraints,
	 * column headers and date patterns all index into it.
	 */
	private static final String[] STRINGS;

	// Decodes the packed UI strings: two blocks of length-prefixed segments,
	// each character XOR-ed with the block salt and a rotating key.
	static {
		String[] decoded = new String[74];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// Holds the length of the segment being read; after each segment, the character that
		// follows it gives the next length.
		char segmentLength = '\u001a';
		int index = -1;
		int salt = 20;
		boolean secondBlock = false;
		while (true) {
			// Steps past the length character so the substring starts at the segment's first
			// character; the initial -1 makes the first segment start at 0.
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 105;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 82;
					break;
				case 4:
					key = 67;
					break;
				case 5:
					key = 69;
					break;
				default:
					key = 81;
					break;
				}
				// The mask is salt XOR one of seven keys chosen by j % 7, so positions 0 and 7
				// share a key; for j = 8 in the first block, key 19 XOR salt 20 gives 7.
				chars[j] = (char) (chars[j] ^ (salt ^ key));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			// When the current block is used up, the second block starts with its own first length
			// and salt 90; when the second block ends as well, the loop stops.
			if (index < packedLength) {
				segmentLength = packed.charAt(index);
			} else if (!secondBlock) {
				secondBlock = true;
				packed = "";
				packedLength = "".length();
				segmentLength = '\u0018';
				index = -1;
				salt = 90;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	/**
	 * Only schedules an EmptyTask on the Swing event thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new EmptyTask());
	}

	@Override
	public HashMap<String, ItemNode> getCache() {
		return itemsByName;
	}

	public HashMap<String, FolderNode> getFolderNodesByName() {
		return folderNodesByName;
	}

	@Override
	public List<TreeNode> getBookings() {
		return session.getTreeNodes();
	}

	public ConfigurationPanel(String name, MainWindow2 mainWindow, ItemNode item) {
		super(name, mainWindow, item);
		// The borders are set before init() runs, so the panels already carry their titles when
		// their content is built.
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), STRINGS[65], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		bookingPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				STRINGS[60], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));
		init();
	}

	/**
	 * Opens a sub panel with all six options switched on; the extended controls wire one of their
	 * buttons to this.
	 */
	private void refreshLayout() {
		openSubPanel(true, true, true, true, true, true);
	}

	/**
	 * Each call creates and shows a new SubPanelFrame that shares this panel's context and room.
	 * listPanel is removed from groupPanel before init(), so the frame is built without it.
	 */
	final void openSubPanel(boolean op1, boolean op2, boolean op3, boolean op4,
			boolean op5, boolean op6) {
		String[] texts = STRINGS;
		String panelTitle = texts[51];
		RecordFrame frame2 = new SubPanelFrame(this, panelTitle,
				context, room, op1, op2, op3, op4, op5, op6);
		frame2.bookingPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[72],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		frame2.groupPanel.remove(frame2.listPanel);
		frame2.init();
		frame2.setVisible(true);
	}

	@Override
	protected void buildBookingPanel() {
		// topPanel must exist before populateItems adds to it, and extendedPanel must exist before
		// buildExtendedControls fills it.
		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", STRINGS[34], STRINGS[62]));
		bookingPanel.add(topPanel, STRINGS[48]);
		toggleCheckBox = new JCheckBox(STRINGS[49]);
		bookingPanel.add(toggleCheckBox, STRINGS[15]);
		extendedPanel = new ExtendedPanel(this);
		toggleCheckBox.addActionListener(new ToggleListener(this));
		extendedPanel.setLayout(new MigLayout("", STRINGS[28],
				STRINGS[12]));
		// Must run before buildExtendedControls, which reads itemCombo's selection and
		// itemsByName.
		populateItems();
		buildExtendedControls(true);
		addRefreshButton();
	}

	private void addRefreshButton() {
		String[] texts = STRINGS;
		JButton btn = new JButton(texts[20]);
		btn.addActionListener(new RefreshListener(this));
		bookingPanel.add(btn, texts[29]);
	}

	/**
	 * Walks the booking's pages and skips room's page. Each other page's name goes into itemNames
	 * and itemsByName. The array is sized for every page except room, for example 3 pages give 2
	 * names. With no pages, itemNames stays null and both combos start empty.
	 */
	private void populateItems() {
		Checks[] tokens = RecordFrame.getTokens();
		ItemNode tempItem;
		itemList = null;
		if (session != null) {
			// Without a session, itemList stays null.
			itemList = session.getNodeKinds();
		}
		itemNames = null;
		if (booking.getPages().size() > 0) {
			itemNames = new String[booking.getPages().size() - 1];
		}
		int i = 0;
		Iterator<PageNode> iterator = booking.getPages().iterator();
		// with tokens present the first hasNext() check is skipped
		boolean skipCheck = tokens != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			// Each page is cast to ItemNode, so a page of another type raises ClassCastException.
			tempItem = (ItemNode) iterator.next();
			if (tempItem == room) {
				continue;
			}

			tempItem.getNodeKind();
			itemNames[i] = tempItem.getName();
			itemsByName.put(tempItem.getName(), tempItem);
			i++;
		}
		// The combos get the names only when tokens is null and there is at least one name;
		// otherwise they start empty.
		if (itemNames != null && itemNames.length > 0 && tokens == null) {
			itemComboWithNone = new JComboBox(itemNames);
		} else {
			itemComboWithNone = new JComboBox();
		}
		String[] texts = STRINGS;
		JLabel tempLabel = new JLabel(texts[40]);
		topPanel.add(tempLabel, texts[24]);
		nameField2 = new JTextField();
		nameField2.setText("");
		nameField2.setColumns(10);
		topPanel.add(nameField2, texts[50]);
		tempLabel = new JLabel(texts[19]);
		topPanel.add(tempLabel, texts[36]);
		if (itemNames != null && itemNames.length > 0 && tokens == null) {
			itemCombo = new JComboBox(itemNames);
		} else {
			itemCombo = new JComboBox();
		}
		itemCombo.addActionListener(new ItemComboListener(this));
		topPanel.add(itemCombo, texts[54]);
		// Here innerPanel is only handed to RepeatListener, which receives it together with the
		// repeat check box; its two buttons open a sub panel and reset.
		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new MigLayout("", texts[28], texts[12]));
		tempLabel = new JLabel(texts[22]);
		topPanel.add(tempLabel, texts[16]);
		repeatCheckBox = new JCheckBox(texts[10], true);
		topPanel.add(repeatCheckBox, texts[25]);

		repeatCheckBox.addActionListener(new RepeatListener(this, innerPanel));
		JButton tempBtn = new JButton(STRINGS[27]);
		tempBtn.addActionListener(new OpenSubPanelListener(this));
		innerPanel.add(tempBtn, STRINGS[50]);
		tempBtn = new JButton(STRINGS[33]);
		tempBtn.addActionListener(new ResetListener(this));
		innerPanel.add(tempBtn, STRINGS[70]);
	}

	/**
	 * Builds controls only when Feature.MY4D_EXTENDED is enabled. Otherwise it only creates an
	 * includeCheckBox that is never added. Most controls take the given enabled state; some are
	 * also hidden until listeners reveal them.
	 */
	private void buildExtendedControls(boolean enabled) {
		Checks[] tokens = RecordFrame.getTokens();
		// Sends FileNode and Config2 elements to the session's action handler. When tokens is
		// null, a FileNode returns right after handling; when tokens is set, it is also tested as
		// a Config2.
		Consumer<Element2> tempFn = (Element2 element) -> {
			Checks[] innerTokens = RecordFrame.getTokens();
			if (element instanceof FileNode) {
				session.getActionHandler().handle((FileNode) element, this);
				if (innerTokens == null) {
					return;
				}
			}
			if (element instanceof Config2) {
				session.getActionHandler().handle((Config2) element, this);
			}
		};
		String[] texts = STRINGS;
		includeCheckBox = new JCheckBox(texts[68]);
		if (Feature.MY4D_EXTENDED.isEnabled()) {
			JLabel label = new JLabel(texts[17]);
			label.setEnabled(enabled);
			extendedPanel.add(label, texts[30]);
			JButton tempBtn;
			tempBtn = new JButton(texts[26]);
			tempBtn.addActionListener((e) -> refreshLayout());

			tempBtn.setEnabled(enabled);
			extendedPanel.add(tempBtn, texts[69]);
			JRadioButton innerRadio = new JRadioButton(texts[2]);
			innerRadio.setMnemonic(KeyEvent.VK_B);
			innerRadio.setActionCommand(texts[18]);
			innerRadio.setSelected(true);
			innerRadio.addActionListener(new InvertEnableListener(this));
			innerRadio.setEnabled(enabled);
			extendedPanel.add(innerRadio, texts[32]);
			altRadio = new JRadioButton(texts[46]);
			altRadio.setMnemonic(KeyEvent.VK_C);
			altRadio.setActionCommand(texts[11]);
			altRadio.addActionListener(new EnableListener(this));
			altRadio.setEnabled(enabled);
			extendedPanel.add(altRadio, texts[43]);
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(innerRadio);
			buttonGroup.add(altRadio);
			String[] choices = new String[1];
			choices[0] = texts[38];
			// extraCombo gets the one choice only when tokens is null, and it always starts
			// disabled.
			if (choices != null && choices.length > 0 && tokens == null) {
				extraCombo = new JComboBox(choices);
			} else {
				extraCombo = new JComboBox();
			}
			extraCombo.setEnabled(false);
			extraCombo.addActionListener(new NoOpActionListener(this));
			extendedPanel.add(extraCombo, texts[21]);
			// The hidden ListPanel gets tempFn, so elements it reports reach the action handler;
			// it is built with the same border, remove and init sequence as openSubPanel.
			subPanel = new ListPanel(this, texts[0], context, room, tempFn);
			subPanel.bookingPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[57],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));
			subPanel.groupPanel.remove(subPanel.listPanel);
			subPanel.init();
			subPanel.setVisible(false);
			addButton = new JButton(texts[14]);
			addButton.setEnabled(false);
			addButton.addActionListener(new PreviewListener(this));
			extendedPanel.add(addButton, texts[67]);
			includeCheckBox = new JCheckBox(texts[35]);
			includeCheckBox.addActionListener(new IncludeListener(this));
			includeCheckBox.setEnabled(enabled);
			extendedPanel.add(includeCheckBox, texts[56]);
			statusLabel = new JLabel(texts[73]);
			statusLabel.setVisible(false);
			statusLabel.setEnabled(false);
			// This later call overrides the preceding setEnabled(false), so the label ends up with
			// the given enabled state.
			statusLabel.setEnabled(enabled);
			extendedPanel.add(statusLabel, texts[64]);
			// Left values come from room's node kind; a null kind or a null list leaves
			// leftValueCombo empty and leftValuesByName unchanged.
			NodeKind tempNode = room.getNodeKind();
			List<NamedItem> tempList = null;
			if (tempNode != null) {
				tempList = tempNode.getNamedItems();
			}
			String[] tempNames = null;
			if (tempList != null) {
				tempNames = new String[tempList.size()];
				NamedItem tempItem;
				boolean skipCheck = tokens != null;
				for (int j = 0; skipCheck || j < tempList.size(); j++) {
					skipCheck = false;
					tempItem = tempList.get(j);
					tempNames[j] = tempItem.getName();
					leftValuesByName.put(tempItem.getName(), tempItem);
				}
			}
			if (tempNames != null && tempNames.length > 0 && tokens == null) {
				leftValueCombo = new JComboBox(tempNames);
			} else {
				leftValueCombo = new JComboBox();
			}
			leftValueCombo.setVisible(false);
			leftValueCombo.setEnabled(false);
			leftValueCombo.setEnabled(enabled);
			extendedPanel.add(leftValueCombo, texts[37]);
			// previewButton is created only when the node kind is also an Element2; otherwise the
			// field stays null.
			if (tempNode instanceof Element2) {
				Element2 el2 = (Element2) tempNode;
				previewButton = new JButton(texts[4]);
				previewButton.addActionListener(new FileDetailListener(this,
						tempFn, el2));
				previewButton.setVisible(false);
				previewButton.setEnabled(false);
				previewButton.setEnabled(enabled);
				extendedPanel.add(previewButton, texts[13]);
			}
			hintLabel = new JLabel(texts[42]);
			hintLabel.setVisible(false);
			hintLabel.setEnabled(false);
			hintLabel.setEnabled(enabled);
			extendedPanel.add(hintLabel, texts[41]);
			ItemNode tempItem3 = null;
			// Right values follow itemCombo's selection at build time: a filled combo selects its
			// first name, while an empty one yields null, itemsByName.get(null) yields null, and
			// rightValueCombo starts empty.
			String tempName = (String) itemCombo.getSelectedItem();
			tempItem3 = itemsByName.get(tempName);
			tempNode = null;
			if (tempItem3 != null) {
				tempNode = tempItem3.getNodeKind();
			}
			tempList = null;
			if (tempNode != null) {
				tempList = tempNode.getNamedItems();
			}
			tempNames = null;
			if (tempList != null) {
				tempNames = new String[tempList.size()];
				NamedItem tempItem2;
				boolean skipCheck = tokens != null;
				for (int j = 0; skipCheck || j < tempList.size(); j++) {
					skipCheck = false;
					tempItem2 = tempList.get(j);
					tempNames[j] = tempItem2.getName();
					rightValuesByName.put(tempItem2.getName(), tempItem2);
				}
			}
			if (tempNames != null && tempNames.length > 0 && tokens == null) {
				rightValueCombo = new JComboBox(tempNames);
			} else {
				rightValueCombo = new JComboBox();
			}
			rightValueCombo.setVisible(false);
			rightValueCombo.setEnabled(false);
			rightValueCombo.setEnabled(enabled);
			extendedPanel.add(rightValueCombo, texts[58]);
			clearButton = new JButton(texts[47]);
			clearButton.setVisible(false);
			clearButton.setEnabled(false);
			clearButton.addActionListener(new ClearListener(this, tempFn));
			clearButton.setEnabled(enabled);
			extendedPanel.add(clearButton, texts[6]);
		}
	}

	@Override
	protected Object[] createColumnNames() {
		Object[] objs = { STRINGS[59], STRINGS[44],
				STRINGS[61], STRINGS[8], STRINGS[3],
				STRINGS[55], STRINGS[63],
				STRINGS[7], STRINGS[31] };
		return objs;
	}

	@Override
	protected void loadRows() {
		Checks[] tokens = RecordFrame.getTokens();
		String[] texts = STRINGS;
		BookingRecord record;
		if (room.getBookingRecords().size() > 0) {
			boolean skipCheck = tokens != null;
			for (Iterator<BookingRecord> iterator = room.getBookingRecords().iterator(); skipCheck
					|| iterator.hasNext();) {
				skipCheck = false;
				record = iterator.next();
				Object[] row = {
						record.getCode(),
						record.getTitle(),
						(record.getItem() != null ? record.getItem().getName() : ""), texts[71],
						texts[1],
						texts[1],
						DialogFactory.format(record.getValue()),
						DateFormats.format(new Date(record.getStartTime()),
								texts[66]),
						DateFormats.format(new Date(record.getEndTime()),
								texts[45]) };
				tableModel.addRow(row);
			}
		}
	}

	@Override
	protected void attachTableListener() {
		table.addMouseListener(new TableMouseListener(this));
	}

	@Override
	protected void addTopButtons() {
		String[] texts = STRINGS;
		JButton btn = new JButton(texts[9]);
		btn.addActionListener(new TopButtonListener(this));
		buttonPanel.setLayout(new MigLayout("", texts[52], texts[23]));
		buttonPanel.add(btn, texts[39]);
		btn = new JButton(texts[5]);
		btn.addActionListener(new TopButtonListener2(this));
		buttonPanel.add(btn, texts[53]);
	}
}
