/*
 * A Swing window for viewing and adding the transactions of one Account. The constructor builds
 * the frame skeleton: a scrollable content panel, three titled sub-panels, a table scroll area and
 * a button panel. buildUi must be called afterwards to fill them with the description field, the
 * entry controls, the transaction table and the OK/Cancel/toggle buttons. All fixed text and
 * MigLayout constraints come from the static strings table, which is built once when the class
 * loads. The Add button appends a new Transaction to the item's list and the same row to
 * tableModel, so the list and the table stay in step.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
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

/**
 * Acts as the KeyHandler and MouseListener for its own window. Most of its state is protected so
 * that subclasses can override the build steps and reach the widgets.
 */
public class EntryFrame extends JFrame implements KeyHandler, MouseListener {

    private JPanel contentPanel;
    private JTextField searchField;
    protected JTable table;

    protected Session2 ledger = null;
	protected Environment2 settings = null;
    protected DefaultTableModel tableModel;
    protected MainWindow3 context;
    protected AccountGroup selectedGroup;
    protected Account item;
    /**
     * Only handed out through getItemsByName. Nothing in this class puts entries into it.
     */
    protected HashMap<String, Account> itemsByName = new HashMap<String, Account>();
    protected JComboBox typeCombo;
    protected JTextField descriptionField;

    protected DatePicker startPicker;

    protected DatePicker endPicker;

    protected JTextField noteField;
    protected JPanel buttonPanel;

    protected JPanel topPanel;

    protected JPanel entryPanel;
    protected JPanel tablePanel;
    protected JScrollPane tableScroll;

    protected JPanel groupPanel;
    private JScrollPane rootScroll;
    protected JCheckBox recurringCheck;
    
    /**
     * Static slot reached only through setArgs and getArgs. The static initializer clears it to
     * null before building the string table.
     */
    private static ArrayUtil args[];

    private static final String[] strings;

	// Decodes the string table
	static {
		// Fills a 73-slot table from two encoded segments. Each chunk becomes one interned entry,
		// and count advances once per chunk.
		String[] table = new String[73];
		int count = 0;
		setArgs(null);
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 6;
		int pos = -1;
		int xorKey = 3;
		boolean lastPart = false;
		while (true) {
			pos++;
			// Takes chunkLength characters starting at pos. The first chunk uses the initial
			// length of 6. Each later length is read from the single character that comes just
			// before that chunk.
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 53;
					break;
				}
				// Each character is XORed with xorKey ^ mask. The mask cycles through seven values
				// by position (index % 7), so the same character decodes differently at different
				// offsets.
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			// Moves pos past the chunk. If more input remains, the character now at pos gives the
			// next chunk's length, and the loop's pos++ then steps over that length character.
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first segment, the loop switches once to a second segment with key 75 and
			// a first chunk length of '`'. lastPart makes the loop stop when that segment runs
			// out.
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '`';
			pos = -1;
			xorKey = 75;
			lastPart = true;
		}
		strings = table;
	}



	public static void main(String[] args) {
        // Starts the application on the Swing event dispatch thread by handing an AppLauncher2 to
        // invokeLater.
        EventQueue.invokeLater(new AppLauncher2());
    }



    public Session2 getLedger() {
        return ledger;
    }



    public void setLedger(Session2 ledger) {
        this.ledger = ledger;
    }



    public HashMap<String, Account> getItemsByName() {
        return itemsByName;
    }



    /**
     * Delegates to the ledger, so ledger must be set, either by the constructor or by setLedger.
     */
    public List<AccountGroup> getEntries() {
        return ledger.getGroups();
    }

    /**
     * context must be non-null, because the ledger and settings are taken from it straight away.
     * item may be null here, but loadRows and the Add button dereference it later.
     */
    public EntryFrame(String name, final MainWindow3 context, final Account item) {

        buttonPanel = new JPanel();
        this.context = context;

        this.ledger = this.context.getController();
        this.settings = ledger.getEnvironment();
        this.item = item;
        // With no item there is no selected group, and the date pickers fall back to their default
        // constructor.
        if (this.item != null)
            this.selectedGroup = (AccountGroup)this.item.getParent();
        
        setTitle(name);

        // The frame stays above other windows and opens at 450x300, positioned at (100,100).
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);

        contentPanel = new JPanel();
        // The content panel is wrapped in a scroll pane so that the MigLayout grid can grow beyond
        // the frame size.
        rootScroll = new JScrollPane(contentPanel); 
        setContentPane(rootScroll);

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", strings[26], strings[44]));
        
        if (this.selectedGroup != null) {
        	// Both pickers start at the date of the item's parent group, so a new transaction's
        	// range defaults to a zero-length span on that date.
        	startPicker = new DatePicker(2, this.selectedGroup.getDate().getTime(), false);
        	endPicker = new DatePicker(2, this.selectedGroup.getDate().getTime(), false);
        } else {
        	startPicker = new DatePicker(2, false);
        	endPicker = new DatePicker(2, false);
        }
        
	        groupPanel = new JPanel();
	        contentPanel.add(groupPanel, strings[54]);
	        groupPanel.setLayout(new MigLayout("", strings[26], strings[25]));

	        topPanel = new JPanel();
	        topPanel.setLayout(new MigLayout("", strings[26], strings[25]));
	        topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	        groupPanel.add(topPanel, strings[50]);

	        entryPanel = new JPanel();
	        entryPanel.setLayout(new MigLayout("", strings[26], strings[25]));
	        entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[31], TitledBorder.CENTER, TitledBorder.TOP, null, null));
	        groupPanel.add(entryPanel, strings[24]);

	        
	        // Build table of existing transactions
	        tablePanel = new JPanel();
	        tablePanel.setLayout(new MigLayout("", strings[26], strings[25]));
	        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[16], TitledBorder.CENTER, TitledBorder.TOP, null, null));

	        tableScroll = new JScrollPane();
	        tablePanel.add(tableScroll, strings[50]);	        
	        groupPanel.add(tablePanel, strings[12]);
	        
	        buttonPanel.setLayout(new MigLayout("", strings[11], strings[0]));
	        // buttonPanel is placed here first. layoutButtons adds it again with another
	        // constraint, and because Swing's add removes a component from its current position
	        // first, that later constraint is the one that applies.
	        contentPanel.add(buttonPanel, strings[43]);

        // Passes this frame to FrameFocusListener so it can react to focus gains and losses of the
        // window.
        this.addWindowFocusListener(new FrameFocusListener(this));

        this.validate();
        repaint(50L);
    }

    /**
     * Must run after the constructor, because the build steps add into topPanel, entryPanel,
     * tableScroll and buttonPanel, which only exist once the constructor has made them.
     */
    public void buildUi() {
    	
	        buildPanels();
        
        layoutButtons();

    }

    protected void buildPanels() {
        buildDescriptionPanel();
        buildEntryPanel();
        // buildTable creates tableModel. The Add button's handler uses tableModel only when
        // clicked, so building the entry panel first is fine.
        buildTable();
    }

    protected void buildDescriptionPanel() {

    	JLabel descriptionLabel = new JLabel(strings[60]);
    	topPanel.add(descriptionLabel, strings[67]);

    	descriptionField = new JTextField();
		// Prefills the field with the item's name when editing an existing item, and leaves it
		// empty otherwise.
		descriptionField.setText((item != null) ? item.getName() : "");
		topPanel.add(descriptionField, strings[34]);
		descriptionField.setColumns(10);
		
	}

	protected void buildEntryPanel() {
		
		// Note field
		JLabel noteLabel = new JLabel(strings[22]);
		entryPanel.add(noteLabel, strings[61]);

		noteField = new JTextField();
		noteField.setText("");
		entryPanel.add(noteField, strings[62]);
		noteField.setColumns(10);

  		// Transaction date range controls - popup a date picker to choose dates
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new MigLayout("", strings[58], strings[70]));
		JLabel groupLabel = new JLabel(strings[57]);
		entryPanel.add(groupLabel, strings[65]);
		
		recurringCheck = new JCheckBox(strings[1], true);
 		entryPanel.add(recurringCheck, strings[3]);

 		// CheckToggleListener receives the date panel, so toggling the recurring box can act on
 		// the start and end buttons.
 		recurringCheck.addActionListener(new CheckToggleListener(this, datePanel));
 		
		JButton startDateBtn = new JButton(strings[37]);
		startDateBtn.addActionListener(e -> startPicker.setVisible(true));
		datePanel.add(startDateBtn, strings[6]);
 		
		JButton endDateBtn = new JButton(strings[2]);
		endDateBtn.addActionListener(e -> endPicker.setVisible(true));
		datePanel.add(endDateBtn, strings[29]);

		// Add button -- add new transaction
		JButton addBtn = new JButton(strings[20]);
	    // Reads the note, the recurring flag and both picked dates, builds a Transaction, then
	    // appends a matching five-column row to the table.
	    addBtn.addActionListener(e -> {
	        String note = noteField.getText();
	        boolean recurring = recurringCheck.isSelected();
	        Date start = startPicker.getSelectedDate();
	        Date end = endPicker.getSelectedDate();
	        long diff = (end.getTime() - start.getTime());

	        // The id is one more than the current count. For example, with 3 existing transactions
	        // the new id is "4". The item's own date is passed alongside the start and end times
	        // in milliseconds.
	        Transaction t = new Transaction("" + (item.getTransactions().size() + 1), note, item.getDate().getTimeInMillis(), recurring, start.getTime(), end.getTime());
	        item.getTransactions().add(t);
  
	        Object[] row = new Object[5];
	        row[0] = t.getId(); // id

	        row[1] = t.getNote(); // note
	        row[2] = FormUtil.formatDuration(t.getDuration());
			Date st = new Date(t.getStartTime()); 
			row[3] = DateFormats.format(st, strings[33]);
	    	
	        Date ed = new Date(t.getEndTime());
	        row[4] = DateFormats.format(ed, strings[9]);

	        // Adding to the model makes the JTable show the new row right away. The transaction
	        // list was already updated two steps earlier.
	        tableModel.addRow(row);
        });
	    
	    entryPanel.add(addBtn, strings[27]);
	    
		JSeparator separator = new JSeparator();
		entryPanel.add(separator, strings[23]);

		JSeparator separator2 = new JSeparator();
		entryPanel.add(separator2, strings[53]);
	}
	
	protected void buildTable() {
 	
		Object[] columnNames = getColumnNames();
        // The model starts with no data rows (null) and the five headers from getColumnNames.
        // loadRows then fills it.
        tableModel = new EntryTableModel(this, null, columnNames);
        
        // Rows are loaded before the JTable wraps the model, so the table starts out showing all
        // existing transactions.
        loadRows();
        
        table = new EntryTable(this, tableModel);
        tableScroll.setViewportView(table);

        addTableListeners();
        
	}

	protected void addTableListeners() {
            table.addMouseListener(new TableMouseListener2(this)); 
	}

	protected void loadRows() {
		
		// Requires a non-null item. An item with no transactions leaves the table empty.
		if (item.getTransactions().size() > 0) {
			
            for (Transaction r : item.getTransactions())
            {
            	
    	        Object[] row = new Object[5];
    	        row[0] = r.getId(); // id
    	        
    	        row[1] = r.getNote(); // note
    	        row[2] = FormUtil.formatDuration(r.getDuration());
    			Date st = new Date(r.getStartTime()); 
    			row[3] = DateFormats.format(st, strings[9]);
    	    	
    	        Date ed = new Date(r.getEndTime());
    	        row[4] = DateFormats.format(ed, strings[9]);
    	        
    	        tableModel.addRow(row);

            }
        }

	}

	protected Object[] getColumnNames() {
		
        Object[] columnNames = new Object[5];
        columnNames[0] = strings[15];
        columnNames[1] = strings[17];
        columnNames[2] = strings[55];
        columnNames[3] = strings[4];
        columnNames[4] = strings[5];
		return columnNames;
	}

	protected void layoutButtons() {
		
		// Re-adding buttonPanel moves it under the strings[69] constraint before its buttons are
		// built.
		contentPanel.add(buttonPanel, strings[69]);
		buildButtons();
        buildToggle();	
	}

	protected void buildButtons() {

		JButton okBtn = new JButton(strings[8]);
        // Both OK and Cancel only hide the frame. Neither one disposes it or rolls back
        // transactions that were already added.
        okBtn.addActionListener(e -> {
        	setVisible(false);
        });
 
        buttonPanel.add(okBtn, strings[68]);

        JButton cancelBtn = new JButton(strings[72]);
        cancelBtn.addActionListener(e -> {
        	setVisible(false);
        });
        buttonPanel.add(cancelBtn, strings[52]);
        
	}
	
    private void buildToggle() {

    	String disabledListener = "";
    	String groupName = "";
        int keyCode = KeyEvent.VK_SPACE;

        String buttonText = strings[14];
        String buttonTip = strings[64];

    	// The Messages object carries the text from buildSummary, which is handed to the button
    	// factory alongside the action.
    	Messages messages = new Messages(null, buildSummary());

    	boolean pressed = false;
		// The same label text fills all four text slots of the factory. The button is bound to the
		// space key and runs a ReportAction for this frame.
		JButton button = ButtonFactory.createButton(null, buttonText, buttonText, buttonText, buttonText, buttonTip, null, 
    				new ReportAction(this, ""), messages, keyCode);

	    button.setSelected(pressed);
	    
        buttonPanel.add(button, strings[49]);

    }

    /**
     * Builds one string by concatenating fixed table entries in a set order. Entry 51 recurs
     * between the sections.
     */
    public String buildSummary() {
		
    	String disText = strings[30];
		String summary = strings[10] + strings[56];

		if (disText != null)
            summary = summary + strings[59] + disText + strings[41];
		
		summary += strings[63];
		summary += strings[42];
		summary += strings[36];
		summary += strings[45];
		summary += strings[39];
		summary += strings[47];

 		summary += strings[28];
        summary += strings[51];
        summary += strings[35];
        summary += strings[66];
        summary += strings[21];
        summary += strings[51];
        summary += strings[32];
        summary += strings[38];
        summary += strings[40];
        summary += strings[51];
        summary += strings[19];
        summary += strings[71];
        summary += strings[51];
        summary += strings[13];
        summary += strings[46];  
        summary += strings[51];
        summary += strings[48]; 
        summary += strings[18];
        
        return summary;

	}

	@Override
	public boolean handleKey(KeyEvent e) {
		
	    // Returns true for every key code, whether or not it is the Control key.
	    switch (e.getKeyCode()) {
        case KeyEvent.VK_CONTROL:
        	return true;
            
        default:
        	return true;
        }
 
	}

	/**
	 * The frame's own mouse callbacks do nothing. Clicks on the table are handled by the
	 * TableMouseListener2 added in addTableListeners.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

    /**
     * Replaces the shared static array that every EntryFrame sees. The static initializer calls it
     * with null.
     */
    public static void setArgs(ArrayUtil[] args) {
    	EntryFrame.args = args;
    }

    public static ArrayUtil[] getArgs() {
    	return args;
    }

}
