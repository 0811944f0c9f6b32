/*
 * Shows a dialog that lets the user pick a date, a time of day, or both, and keeps the result in a
 * Calendar for the caller. The constructor chooses the title and which panels appear from the
 * mode. It builds a date picker and hour, minute and second spinners seeded from the starting
 * date, then wires OK and Cancel. OK merges the picker's year, month and day with the spinner
 * values into the shared calendar and sets the confirmed flag, while Cancel only clears it.
 * Callers read isConfirmed and getDate once the dialog has closed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXDatePicker;

public class DateTimeDialog extends JDialog {
	/**
	 * Mode values for the constructor: START adds only the date picker, END only the time
	 * spinners, ANY both.
	 */
	public static final int MODE_START = 0;
	public static final int MODE_END = 1;
	public static final int MODE_ANY = 2;
	
	/**
	 * Set true only by the OK handler; it stays false after Cancel or after closing the window.
	 */
	private boolean confirmed;
	/**
	 * Holds the starting date, and after OK the merged result returned by getDate; Cancel leaves
	 * it at the starting date.
	 */
	private Calendar cal;
	private JSpinner hourSpinner;
	private JSpinner minuteSpinner;
	private JSpinner secondSpinner;
	
	/**
	 * Uses the current date and time and is shown at once, blocking until the user answers.
	 */
	public DateTimeDialog(int mode) {
		this(mode, new Date());
	}
	
	public DateTimeDialog(int mode, boolean modal) {
		this(mode, new Date(), modal);
	}
	
	public DateTimeDialog(int mode, Date date) {
		this(mode, date, true);
	}
	
	public DateTimeDialog(int mode, Date date, boolean modal) {
		// Read before the title is chosen; whether it is null changes the title for START and END
		// modes.
		final Checks[] word = RecordFrame.getTokens();
		confirmed = false;
		
		// Labelled block so START can stop early. START with no tokens keeps title 11; START with
		// tokens falls through to the else branch and ends on title 2. END gets title 4, replaced
		// by 2 when tokens exist, and ANY gets title 2.
		titles: {
			if (mode == MODE_START) {
				setTitle(strings[11]);
				if (word == null) {
					break titles;
				}
			}
			if (mode == MODE_END) {
				setTitle(strings[4]);
				if (word != null) {
					setTitle(strings[2]);
				}
			} else {
				setTitle(strings[2]);
			}
		}
	
		// The dialog is always modal; the modal argument only decides, at the end, whether it is
		// shown before the constructor returns.
		setModal(true);
		JPanel toolBarPanel = new JPanel();
		toolBarPanel.setLayout(new MigLayout("", strings[1], strings[17]));
		setContentPane(toolBarPanel);
		
		JPanel datePanel = new JPanel();
		toolBarPanel.add(datePanel, strings[22]);
		
		JButton btnNewButton = new JButton(strings[18]);
		datePanel.setLayout(new MigLayout("", strings[8], strings[12]));
		datePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		cal = Calendar.getInstance();
		cal.setTime(date);
		
		JPanel datePickerPanel = new JPanel();
		JXDatePicker datePicker2 = new JXDatePicker();
		datePicker2.setDate(cal.getTime());
		datePicker2.setFormats(new DateFormat[] {new SimpleDateFormat(strings[6])});
		datePickerPanel.add(datePicker2);
		
		// In END mode the picker is built but not added, so it keeps the starting date and OK
		// keeps the starting day.
		if (mode != MODE_END)
			datePanel.add(datePickerPanel, strings[16]);
		
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		timePanel.add(new JLabel(strings[19]));
		
		// Each spinner model receives the dialog and the matching field of the starting time, with
		// the hour on the 24-hour clock.
		HourSpinnerModel model = new HourSpinnerModel(this, cal.get(Calendar.HOUR_OF_DAY));
		hourSpinner = new JSpinner(model);
	
		timePanel.add(hourSpinner);
		timePanel.add(new JLabel(strings[9]));
		
		MinuteSpinnerModel minuteModel = new MinuteSpinnerModel(this, cal.get(Calendar.MINUTE));
		minuteSpinner = new JSpinner(minuteModel);
		timePanel.add(minuteSpinner);
		
		timePanel.add(new JLabel(strings[14]));
		
		SecondSpinnerModel secondModel = new SecondSpinnerModel(this, cal.get(Calendar.SECOND));
		secondSpinner = new JSpinner(secondModel);
		timePanel.add(secondSpinner);
		
		if (mode != MODE_START) {
			datePanel.add(timePanel, strings[7]);
		}
		
		JPanel bottomPanel = new JPanel();
		toolBarPanel.add(bottomPanel, strings[10]);

		JButton btnOK = new JButton(strings[3]);
		btnOK.addActionListener((ActionEvent e) -> {
			// With no date in the picker, OK does nothing and the dialog stays open.
			if (datePicker2.getDate() == null) return;
			confirmed = true;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(datePicker2.getDate());
			// Only these six fields are set, so the milliseconds and time zone of the starting
			// calendar are kept.
			DateTimeDialog.this.cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 
					((Number) hourSpinner.getValue()).intValue(),
					((Number) minuteSpinner.getValue()).intValue(),
					((Number) secondSpinner.getValue()).intValue()
			);
			
			dispose();
		});
		bottomPanel.setLayout(new MigLayout("", strings[20], strings[5]));
		bottomPanel.add(btnOK, strings[0]);
		
		JButton cancelButton = new JButton(strings[13]);
		cancelButton.addActionListener((ActionEvent e) -> {
			confirmed = false;
			dispose();
		});
		
		bottomPanel.add(cancelButton, strings[21]);
		pack();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the screen: a 400-pixel-wide dialog on a 1920-pixel screen gets x = (1920 -
		// 400) / 2 = 760.
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setAlwaysOnTop(true);
		// When modal is true this call blocks until OK or Cancel disposes the dialog, so the code
		// after it runs after the user's choice.
		setVisible(modal);

		// When there is no current entry, the token array is replaced by a one-element array whose
		// only slot is null.
		final Checks word2 = Checks.current();
		if (word2 == null) {
			RecordFrame.setTokens(new Checks[1]);
		}
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Returns the starting date unless OK has merged new values into the calendar.
	 */
	public Date getDate() {
		return cal.getTime();
	}
	
	/**
	 * Indexed titles, labels and layout constraints, filled once when the class loads.
	 */
	private static final String strings[];
	
	// Decodes the string table from two data blocks of length-prefixed parts
	static {
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first part's length is fixed here; each later part's length is the char stored just
		// before that part, and the pre-increment of pos skips over it.
		char partLength = 25;
		int pos = -1;
		int key = 80;
		boolean secondData = false;
		while (true) {
			pos++;
			String part = data.substring(pos, pos + partLength);
			decoded[count++] = decode(part, key);
			// After the last part of the first block, the loop restarts on the second block with
			// its own first length and key; after the second block it stops.
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (secondData) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 25;
			pos = -1;
			key = 26;
			secondData = true;
		}
		strings = decoded;
	}
	
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 124;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 77;
				break;
			case 4:
				mask = 101;
				break;
			case 5:
				mask = 113;
				break;
			default:
				mask = 63;
				break;
			}
			// Each char is XORed with key ^ mask, where mask cycles through seven values by
			// position; with key 80, position 0 uses 80 ^ 124 = 44, and position 7 reuses that
			// mask.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		// Interned so that equal texts share one instance.
		return new String(chars).intern();
	}
}
