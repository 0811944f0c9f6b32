/*
 * Opens a small always-on-top window for creating or editing a scheduled entry, with a summary
 * field, a date button and a bar holding save, cancel and help buttons. When the store is in entry
 * mode, the selected EntryModel fills the summary field and sets the date dialog's starting time.
 * The save handler writes the summary and any picked date to that model, or to a new one, passes
 * it to store.save and then hides the window. The constructor's listeners share the entry and
 * schedule fields, so a date only takes effect if the dialog was opened before saving.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame2 extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private Session2 session;
	private DateTimeDialog schedule;
	Booking store;
	private EntryModel entry;
	public static void main(String[] args) {	
		// The launcher is queued on the Swing event thread, where Swing components have to be
		// created.
		EventQueue.invokeLater(new AppLauncher2());
	}
	public MainFrame2(Session2 session, Booking store) {
		setTitle(strings[12]);
		contentPanel = new JPanel();
		this.session = session;
		this.store = store;
		// With no store the constructor returns after setting the title, so no panels are added
		// and the frame is never made visible.
		if(store == null) {
			return;
		}
		JPanel schedulingPanel = new JPanel();
		JPanel buttonBar = new JPanel();
		contentPanel.setLayout(new MigLayout("", // Layout
				strings[24], // column constraints
				strings[21])); // row constraints
		contentPanel.add(schedulingPanel, strings[22]);
		setContentPane(contentPanel);
		addWindowFocusListener(new FocusRefresher(this, this.session));
		// A model to edit exists only in entry mode; otherwise entry stays null until the save
		// handler creates one.
		if(this.store.getMode() == Booking.MODE_ENTRY) {
			this.entry = (EntryModel)this.store.getSelection();
		}
		
		schedulingPanel.setLayout(new MigLayout("",
				strings[17], // Column constraints
				strings[10])); // row constraints
		schedulingPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
				null), strings[2], TitledBorder.CENTER, TitledBorder.TOP,
				null, null));
		JLabel lblSummary = new JLabel(strings[18]);
		schedulingPanel.add(lblSummary, strings[7]);
		JTextField txtSummary = new JTextField();
		txtSummary.setText(entry != null ? entry.getSummary() : "");
		txtSummary.setColumns(10);
		schedulingPanel.add(txtSummary, strings[1]);
		JLabel lblDate = new JLabel(strings[25]);
		schedulingPanel.add(lblDate, strings[32]);
		
		
		JButton btnSetupDate = new JButton(strings[19]);
		// Each click replaces schedule with a new dialog that starts at the entry's start time or
		// at the current time, and the save handler reads the dialog opened last.
		btnSetupDate.addActionListener(e -> schedule = new DateTimeDialog(DateTimeDialog.MODE_ANY,
				entry != null ? entry.getStart().getTime() : new Date()));
		schedulingPanel.add(btnSetupDate, strings[34]);
		
		
		
		
		
		contentPanel.add(buttonBar, strings[33]);
		
		JButton btnNewButton = new JButton(strings[26]);
		btnNewButton.addActionListener(e ->  {
			String summary = txtSummary.getText();
			if(entry == null) {
				entry = new EntryModel();
			}
			entry.setSummary(summary);
			if(schedule != null) { // date never set: keep the entry's dates (now for a new one), the dialog's default
				// Start and end both receive the same picked date, so the saved entry begins and
				// ends at one instant.
				entry.getStart().setTime(schedule.getDate());
				entry.getEnd().setTime(schedule.getDate());
			}
			// entry is kept after saving, so a second save from this window passes the same model
			// object again rather than a new one.
			store.save(entry);
			setVisible(false);
		});
		buttonBar.setLayout(new MigLayout("",
				strings[8], // Column constraints
				strings[29])); // row constraints
		buttonBar.add(btnNewButton, strings[20]);
		
		JButton btnCancel = new JButton(strings[35]);
		btnCancel.addActionListener(e -> {
			this.setVisible(false);
		});
		buttonBar.add(btnCancel, strings[16]);
		
		// The help text is built once from summary() when the window is constructed.
		Messages messages = new Messages(summary());
		JButton btnHelp = ButtonFactory.createButton(
				null,
				strings[6],
				strings[6], 
				strings[6], 
				strings[6], 
				strings[4],
				null,
				new ActionHandler(this,  ""),
				messages,
				KeyEvent.VK_SPACE);
		btnHelp.setSelected(false);
		
		
		buttonBar.add(btnHelp, strings[11]);
		
		
		
		
		
		
		
		
		// setLocationRelativeTo centres the 450x300 bounds. The pack call after setVisible then
		// resizes the frame to its 400x200 preferred size without moving it.
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400,200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setVisible(true);
		
		pack();
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		
		
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	 @Override
	
	    public boolean handleKey(KeyEvent token){
	        switch(token.getKeyCode())
	        {
	            case KeyEvent.VK_CONTROL:
	            break;
	        }
	        return true;
	    
	}
	


	/**
	 * Builds the help text by appending string-table pieces in a fixed order. The title from
	 * strings[13], wrapped between two further pieces, is included only when it is not null.
	 */
	public String summary() {
		String title = strings[13];
		String str = strings[0];
		str += strings[23];
		if(title != null) {
			str += strings[27];
			str += title;
			str += strings[15];
		}
		
		str += strings[5];
		str += strings[28];
		str += strings[36];
		str += strings[30];
		str += strings[31];
		str += strings[9];
		
		str += strings[14];
		str += strings[3];
		
		
		
		
		
		return str;
	}
	private static final String[] strings;
	// Decodes the string table from its length-prefixed, XOR-masked chunks
    static {
        // The key repeats every 7 characters and is XORed with the current mask. When the first
        // chunk string is used up, the loop switches to a second one with its own mask and
        // starting length, and it stops after that second pass.
        String[] decoded = new String[37];
        int stringCount = 0;
        String rawData = "";
        int rawDataLength = rawData.length();
        char offsetIncr = 6;
        int offset = -1;
        int mask = 90;
        boolean lastPart = false;
        while (true) {
            offset++;
            String processedData = rawData.substring(offset, offset + offsetIncr);
            char[] charData = processedData.toCharArray();
            int crypto = 0;
            do {
                int key;
                switch (crypto % 7) {
                    case 0: key = 74;
                    break;

                    case 1: key = 61;
                    break;

                    case 2: key = 61;
                    break;

                    case 3: key = 69;
                    break;

                    case 4: key = 68;
                    break;

                    case 5: key = 90;
                    break;

                    default: key = 87;
                    break;
                }
                charData[crypto] = (char) (charData[crypto] ^ (mask ^ key));
                crypto++;
            } while (crypto < charData.length);
            decoded[stringCount++] = new String(charData).intern();
            offset += offsetIncr;
            if (offset < rawDataLength) {
                offsetIncr = rawData.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            rawData = "";
            rawDataLength = rawData.length();
            offsetIncr = 7;
            offset = -1;
            mask = 17;
            lastPart = true;
        }
        strings = decoded;
    }
}
