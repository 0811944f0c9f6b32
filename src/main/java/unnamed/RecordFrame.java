/*
 * Builds a Swing window that shows one room item's reservations in a table and lets the user add
 * new ones. The constructor takes the session and environment from the given main window, creates
 * the nested MigLayout panels and the two date pickers, and then init() fills those panels and the
 * button row. Adding a reservation appends to the room's reservation list and to the table model
 * together. All labels and layout constraints come from the static texts table, which the static
 * initializer fills before any instance exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class RecordFrame extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private JTextField searchField;
	protected JTable table;
	protected ProjectModel session = null;
	protected AppEnvironment store = null;
	protected DefaultTableModel tableModel;
	protected MainWindow2 context;
	protected TreeNode booking;
	protected ItemNode room;
	/**
	 * No method in this class puts entries into this map; other objects reach the same map through
	 * getCache.
	 */
	protected HashMap<String, ItemNode> cache = new HashMap<String, ItemNode>();

	protected JComboBox typeBox;
	protected JTextField nameField;
	protected DateTimeDialog startPicker;
	protected DateTimeDialog endPicker;
	protected JTextField noteField;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel infoPanel;
	protected JPanel bookingPanel;
	protected JPanel listPanel;
	protected JScrollPane listScroll;
	protected JPanel groupPanel;
	private JScrollPane scrollPane;
	protected JCheckBox activeBox;
	/**
	 * Static and shared by every frame; a non-null value changes which date pickers the
	 * constructor keeps and how loadRows begins iterating.
	 */
	private static Checks[] tokens;

	public static void main(String[] args) {
		EventQueue.invokeLater(new RecordFrameLauncher());
	}

	public ProjectModel getSession() {
		return session;
	}

	public void setSession(ProjectModel session) {
		this.session = session;
	}

	public HashMap<String, ItemNode> getCache() {
		return cache;
	}

	/**
	 * Delegates to the session, so it needs a non-null session.
	 */
	public List<TreeNode> getBookings() {
		return session.getNodes();
	}

	/**
	 * Reads the controller from context and the environment from that controller, so both must
	 * exist; room may be null, and then booking stays null and the name field starts empty.
	 */
	public RecordFrame(String title, MainWindow2 context, ItemNode room) {
		Checks[] localTokens = getTokens();
		this.context = context;
		this.session = this.context.getController();
		this.store = session.getEnvironment();
		this.room = room;
		if (this.room != null) {
			// The room's node is cast to TreeNode, so a node of any other type throws
			// ClassCastException here.
			this.booking = (TreeNode) this.room.getNode();
		}

		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);

		contentPanel = new JPanel();
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", texts[23], texts[15]));

		// With a booking, both pickers start at the booking calendar's time.
		if (this.booking != null) {
			this.startPicker = new DateTimeDialog(DateTimeDialog.MODE_ANY, booking.getCalendar().getTime(),
					false);
			this.endPicker = new DateTimeDialog(DateTimeDialog.MODE_ANY, booking.getCalendar().getTime(),
					false);
		}
		// Runs after the block above, so when tokens are set the booking-based pickers are
		// replaced by default ones even if a booking exists.
		if (this.booking == null || localTokens != null) {
			this.startPicker = new DateTimeDialog(DateTimeDialog.MODE_ANY, false);
			this.endPicker = new DateTimeDialog(DateTimeDialog.MODE_ANY, false);
		}

		groupPanel = new JPanel();
		contentPanel.add(groupPanel, texts[62]);
		groupPanel.setLayout(new MigLayout("", texts[65], texts[39]));

		infoPanel = new JPanel();
		infoPanel.setLayout(new MigLayout("", texts[65], texts[8]));
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[17],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupPanel.add(infoPanel, texts[4]);

		bookingPanel = new JPanel();
		bookingPanel.setLayout(new MigLayout("", texts[65], texts[8]));
		bookingPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[19],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		groupPanel.add(bookingPanel, texts[9]);

		listPanel = new JPanel();
		listPanel.setLayout(new MigLayout("", texts[65], texts[8]));
		listPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), texts[20],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// Left empty here; buildTable later sets the table as its viewport view, so init must run
		// after construction.
		listScroll = new JScrollPane();
		listPanel.add(listScroll, texts[4]);
		groupPanel.add(listPanel, texts[55]);

		buttonPanel.setLayout(new MigLayout("", texts[21], texts[40]));
		contentPanel.add(buttonPanel, texts[24]);

		addWindowFocusListener(new FocusHandler(this));
		validate();
		repaint(50L);
	}

	/**
	 * Fills the panels the constructor created; each call adds another set of fields, table and
	 * buttons.
	 */
	public void init() {
		buildContent();
		layoutButtons();
	}

	protected void buildContent() {
		buildInfoPanel();
		buildBookingPanel();
		buildTable();
	}

	protected void buildInfoPanel() {
		JLabel label = new JLabel(texts[51]);
		infoPanel.add(label, texts[18]);

		nameField = new JTextField();
		nameField.setText(this.room != null ? this.room.getName() : "");
		infoPanel.add(nameField, texts[50]);
		nameField.setColumns(10);
	}

	protected void buildBookingPanel() {
		JLabel description = new JLabel(texts[6]);
		bookingPanel.add(description, texts[59]);

		noteField = new JTextField();
		noteField.setText("");
		bookingPanel.add(noteField, texts[36]);
		noteField.setColumns(10);

		JPanel timePanel = new JPanel();
		timePanel.setLayout(new MigLayout("", texts[65], texts[8]));

		JLabel timeLabel = new JLabel(texts[45]);
		bookingPanel.add(timeLabel, texts[60]);

		activeBox = new JCheckBox(texts[53], true);
		bookingPanel.add(activeBox, texts[35]);

		activeBox.addActionListener(new CheckBoxHandler(this, timePanel));

		JButton startButton = new JButton(texts[14]);
		startButton.addActionListener(event -> startPicker.setVisible(true));
		timePanel.add(startButton, texts[54]);

		JButton endButton = new JButton(texts[25]);
		endButton.addActionListener(event -> endPicker.setVisible(true));
		timePanel.add(endButton, texts[12]);

		JButton addButton = new JButton(texts[63]);
		// Reads room without a null check, so this button works only when the frame was built with
		// a room. The new id is the list size plus one, taken before adding: with 3 reservations
		// the new one gets "4".
		addButton.addActionListener(event -> {
			String desc = noteField.getText();
			boolean active = activeBox.isSelected();
			Date start = startPicker.getDate();
			Date end = endPicker.getDate();
			long span = end.getTime() - start.getTime();

			Reservation booking = new Reservation(""
					+ (room.getReservations().size() + 1), desc, room
					.getCalendar().getTimeInMillis(), active, start.getTime(),
					end.getTime());

			// The reservation is stored in the room's list first and then mirrored as a table row,
			// so list order and row order grow together.
			room.getReservations().add(booking);

			// Column order matches createColumnNames: id, description, active flag, start, end.
			Object[] row = new Object[5];
			row[0] = booking.getId();
			row[1] = booking.getDescription();
			row[2] = DialogFactory.toDisplay(booking.isActive());
			row[3] = DateFormats.format(new Date(booking.getStart()), texts[66]);
			row[4] = DateFormats.format(new Date(booking.getEnd()), texts[5]);

			tableModel.addRow(row);
		});
		bookingPanel.add(addButton, texts[10]);

		JSeparator sep1 = new JSeparator();
		bookingPanel.add(sep1, texts[56]);

		JSeparator sep2 = new JSeparator();
		bookingPanel.add(sep2, texts[71]);
	}

	protected void buildTable() {
		Object[] columns = createColumnNames();
		// The model starts with the column names and no rows; loadRows appends them next.
		tableModel = new RowModel(this, null, columns);

		loadRows();

		// The table is created after the rows are loaded, then placed inside the list panel's
		// scroll pane.
		table = new RecordTable(this, tableModel);
		listScroll.setViewportView(table);

		attachTableListener();
	}

	protected void attachTableListener() {
		table.addMouseListener(new TableMouseHandler2(this));
	}

	protected void loadRows() {
		Checks[] localTokens = getTokens();
		// Does nothing for a null room or an empty reservation list.
		if (this.room != null && this.room.getReservations().size() > 0) {
			Iterator<Reservation> it = this.room.getReservations().iterator();
			// with tokens set, the first element is read without checking hasNext()
			boolean skipCheck = localTokens != null;
			// skipCheck is cleared on the first pass, so every later pass tests hasNext; with
			// tokens null this is a plain iterator loop.
			while (skipCheck || it.hasNext()) {
				skipCheck = false;
				Reservation book = it.next();
				Object[] row = new Object[5];
				row[0] = book.getId();
				row[1] = book.getDescription();
				row[2] = DialogFactory.toDisplay(book.isActive());
				row[3] = DateFormats.format(new Date(book.getStart()), texts[5]);
				row[4] = DateFormats.format(new Date(book.getEnd()), texts[5]);

				tableModel.addRow(row);
			}
		}
	}

	protected Object[] createColumnNames() {
		Object[] columns = new Object[5];
		columns[0] = texts[22];
		columns[1] = texts[69];
		columns[2] = texts[26];
		columns[3] = texts[47];
		columns[4] = texts[46];
		return columns;
	}

	protected void layoutButtons() {
		// Swing's add removes a component from its current parent first, so this moves buttonPanel
		// under the new constraint rather than adding a second copy.
		contentPanel.add(buttonPanel, texts[29]);

		addTopButtons();
		addSelectorButton();

	}

	protected void addTopButtons() {
		JButton confirm = new JButton(texts[3]);
		// Both buttons only hide the frame; reservations are already written to the room when
		// added, so neither one saves or undoes anything.
		confirm.addActionListener(event -> setVisible(false));
		buttonPanel.add(confirm, texts[32]);

		JButton cancel = new JButton(texts[64]);
		cancel.addActionListener(event -> setVisible(false));
		buttonPanel.add(cancel, texts[0]);
	}

	private void addSelectorButton() {
		String command = "";
		String tooltip = "";

		String label = texts[31];
		String shortLabel = texts[2];

		// The summary text built below is passed to the Messages object that the selector button
		// receives.
		Messages loader = new Messages(null, buildSummary());
		JButton selector = ButtonFactory.createButton(null, label,
				label, label, label, shortLabel, (String) null,
				new ActionCallback(this, ""), loader, 32);

		selector.setSelected(false);
		buttonPanel.add(selector, texts[28]);
	}

	/**
	 * Concatenates fixed entries of the texts table in a set order; title is one of those entries,
	 * so the null check depends only on what the static initializer stored at that index.
	 */
	public String buildSummary() {
		StringBuffer builder = new StringBuffer();
		String title = texts[43];

		builder.append(texts[44]).append(texts[72]);

		if (title != null) {
			builder.append(texts[16]).append(title)
					.append(texts[67]);
		}

		builder.append(texts[37]).append(texts[1])
				.append(texts[13]).append(texts[52])
				.append(texts[42]).append(texts[7])
				.append(texts[68]).append(texts[57])
				.append(texts[58]).append(texts[38])
				.append(texts[48]).append(texts[57])
				.append(texts[49]).append(texts[33])
				.append(texts[30]).append(texts[57])
				.append(texts[34]).append(texts[11])
				.append(texts[57]).append(texts[41])
				.append(texts[70]).append(texts[57])
				.append(texts[61]).append(texts[27]);

		return builder.toString();
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			break;
		}
		return true;
	}

	/**
	 * This frame's own mouse callbacks do nothing; clicks on the table go to the listener added in
	 * attachTableListener.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * Changes behaviour only for frames constructed or rows loaded after this call.
	 */
	public static void setTokens(Checks[] tokens) {
		RecordFrame.tokens = tokens;
	}

	public static Checks[] getTokens() {
		return tokens;
	}

	/**
	 * Filled once by the static block and read by fixed index everywhere; it has 73 slots.
	 */
	private static final String[] texts;

	// Decodes the string table from two length-prefixed, XOR-masked blocks.
	static {
		String[] strings = new String[73];
		int stringIndex = 0;
		// Runs before any constructor, so tokens starts null unless setTokens is called later.
		setTokens(null);
		String data = "";
		int dataLength = "".length();
		char partLength = '\u001f';
		int index = -1;
		int key = 23;
		boolean secondBlock = false;
		while (true) {
			index++;
			// index starts at -1 and is incremented first, so the first chunk begins at 0 and uses
			// the initial partLength; later chunks start just after their length character.
			char[] charArray = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 62;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 6;
					break;
				}
				// Each character is XORed with the block key combined with a mask picked by
				// position modulo 7, so the mask pattern repeats every seven characters within a
				// chunk.
				charArray[pos] = (char) (charArray[pos] ^ (key ^ mask));
				pos++;
			} while (pos < charArray.length);
			strings[stringIndex++] = new String(charArray).intern();
			// Moves past the chunk; if data remains, the character there gives the next chunk's
			// length and decoding continues.
			if ((index += partLength) < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			// When the first block runs out, the state is reset for a second block with its own
			// starting length and key; when the second runs out, the loop stops.
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0012';
			index = -1;
			key = 48;
			secondBlock = true;
		}
		// Assigned only after both blocks are decoded.
		texts = strings;
	}
}
