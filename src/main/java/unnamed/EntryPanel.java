/*
 * Shows a room's booking records in a table and lets the user add new ones. The constructor sets
 * the titled borders of the two panels and then calls init. buildBookingPanel lays out the entry
 * fields, an availability checkbox, start and end picker buttons and an add button. loadRows fills
 * the table from the room's record list. Rows from both paths carry six values in the order of
 * createColumnNames: id, summary, category text, status description, formatted start and formatted
 * end. The add button appends to the room's records and to tableModel together, so the list and
 * the table grow in step.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import model.Category;
import net.miginfocom.swing.MigLayout;

public class EntryPanel extends RecordFrame {
	
	public EntryPanel(String title, MainWindow2 window, ItemNode linker) {
		super(title, window, linker);
		infoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
				null), strings[17], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));
		bookingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
				null), strings[4], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));
		init();
	}
	


	@Override
	protected void buildBookingPanel() {
		Category category = room.getConfig().getDefaultCategory();
		// rows is a MigLayout row counter shared by reference with the entry dialog and RowAdder.
		// Each constraint string is built with whatever value it holds at that moment, because
		// string concatenation uses AtomicInteger's toString, which gives the current value.
		AtomicInteger rows = new AtomicInteger(5);
		EntryDialog entryMaker = DialogFactory.createEntryDialog(bookingPanel, strings[21], strings[7],
				category, rows);
		entryMaker.buildFields();
		entryMaker.setSummaryEditable(true);
		entryMaker.setCategoryEditable(true);
		JPanel calendarPanel = new JPanel();
		calendarPanel.setLayout(new MigLayout("", 
				strings[8], 
				strings[9]));
		
		JLabel durationLabel = new JLabel(strings[25]);
		bookingPanel.add(durationLabel, strings[12]
						+ rows + strings[10]);
		durationLabel.setToolTipText(buildSummary());
		activeBox = new JCheckBox(strings[20], true);
		bookingPanel.add(activeBox, strings[13]
				+ rows + strings[11]); 
		activeBox.addActionListener(new RowAdder(this,calendarPanel, rows));
		JButton startPickButton = new JButton(strings[15]);
		// The picker buttons only show startPicker and endPicker; the chosen dates are read from
		// the pickers when the add button fires.
		startPickButton.addActionListener(e -> startPicker.setVisible(true));
		calendarPanel.add(startPickButton, strings[26]);
		JButton endPickButton = new JButton(strings[2]);
		endPickButton.addActionListener(e -> endPicker.setVisible(true));
		calendarPanel.add(endPickButton, strings[23]);
		JButton addButton = new JButton(strings[19]);
		addButton.addActionListener(e -> {
			EntryRecord record;
			String summary = entryMaker.textField.getText();
			boolean available = activeBox.isSelected();
			// Both pickers must hold a date, since getTime is called on start and end when the
			// record is built.
			Date start = startPicker.getDate();
			Date end = endPicker.getDate();
			Category choice = entryMaker.category;
			// The id is the list size plus one, so with 3 records already stored the new record
			// gets "4".
			int nextRecordNumber = room.getRecords().size() + 1;
			String record_id = "" + nextRecordNumber;
			// The third argument is the room calendar's time in milliseconds, read at the moment
			// the button is pressed.
			record = new EntryRecord(record_id, summary, choice, 
					room.getCalendar().getTimeInMillis(), 
					available, start.getTime(),
							end.getTime());
			this.room.getRecords().add(record);
			// The values follow the column order of createColumnNames, so an added row lines up
			// with the rows made by loadRows.
			Object data[] = {
					record.getId(),
					record.getSummary(),
					record.getCategory().toString(),
					DialogFactory.describeStatus(record.getStatus()),
					DateFormats.format(new Date(record.getStartTime()),strings[22]),
					DateFormats.format(new Date(record.getEndTime()), strings[22])
					
				};
				tableModel.addRow(data);
		});
		// The counter moves two rows past its current value so the add button sits below the other
		// controls; if the counter is still 5 here, the button goes on row 7.
		rows.set(rows.get()+2);
		bookingPanel.add(addButton, 
				strings[1]
						+ rows + strings[5]
						+ rows + strings[11]);
		
		
	}
	
	@Override
	protected Object[] createColumnNames() {
		Object[] columnNames = {
				strings[24],
				strings[14],
				strings[18],
				strings[3],
				strings[6],
				strings[16],
			};	
	return columnNames;
	}

	@Override
	protected void loadRows() {
		Checks[] rows = getTokens();
		Iterator<EntryRecord> it = null;
		// With an empty record list no rows are added, and the table keeps whatever rows it
		// already has.
		if(this.room.getRecords().size() > 0 ) {
			it = this.room.getRecords().iterator();
			while(it.hasNext()) {
				EntryRecord current = it.next();
				Object data[] = {
					current.getId(),
					current.getSummary(),
					current.getCategory().toString(),
					DialogFactory.describeStatus(current.getStatus()),
					DateFormats.format(new Date(current.getStartTime()),strings[0]),
					DateFormats.format(new Date(current.getEndTime()), strings[22])
					
				};
				tableModel.addRow(data);
			}
		}
	}
	
	private static final String[] strings;
	// Decodes the string table from its length-prefixed, XOR-masked chunks
    static {
        String[] decoded = new String[27];
        int stringCount = 0;
        String rawData = "";
        int rawDataLength = rawData.length();
        char offsetIncr = 19;
        int offset = -1;
        int mask = 58;
        boolean lastPart = false;
        while (true) {
            // Each chunk starts one character past the current offset. Its length is the char
            // stored just after the previous chunk, and the first chunk uses the starting
            // offsetIncr.
            offset++;
            String processedData = rawData.substring(offset, offset + offsetIncr);
            char[] charData = processedData.toCharArray();
            int crypto = 0;
            do {
                int key;
                switch (crypto % 7) {
                case 0: key = 25;
                break;

                case 1: key = 62;
                break;

                case 2: key = 37;
                break;

                case 3: key = 96;
                break;

                case 4: key = 54;
                break;

                case 5: key = 58;
                break;

                default: key = 113;
                break;
                }
                // The key repeats every 7 characters and is XORed with the pass's mask, so the
                // same stored character decodes differently depending on its position and its
                // pass.
                charData[crypto] = (char) (charData[crypto] ^ (mask ^ key));
                crypto++;
            } while (crypto < charData.length);
            decoded[stringCount++] = new String(charData).intern();
            offset += offsetIncr;
            if (offset < rawDataLength) {
                offsetIncr = rawData.charAt(offset);
                continue;
            }
            // After the first chunk string runs out, a second pass with its own mask and starting
            // length fills the rest of the array, and the loop stops once that pass ends.
            if (lastPart) {
                break;
            }
            rawData = "";
            rawDataLength = rawData.length();
            offsetIncr = 20;
            offset = -1;
            mask = 100;
            lastPart = true;
        }
        strings = decoded;
    }
	
}
