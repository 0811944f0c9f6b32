/*
 * Builds the main content area: a MigLayout panel that stacks a top panel, an account-switch
 * panel, a bottom panel and the component of a FilterDialog. Each child is placed with a
 * constraint string from a static table that is filled once when the class loads. On construction
 * the same controller goes to every child. setModel later swaps in a new controller by passing it
 * to the top and bottom panels and its settings to the middle panel; the filter dialog keeps the
 * controller it was given at construction.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Controller shared with the child panels; replaced by setModel.
	 */
	private AppController2 model;
	private TopPanel topPanel;
	private AccountSwitchPanel middlePanel;
	private BottomPanel bottomPanel;
	private static final String[] strings;

	static {
		// decodes the packed string table
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 13;
		int position = -1;
		int key = 31;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 90;
						break;
					case 1:
						mask = 91;
						break;
					case 2:
						mask = 105;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 72;
						break;
					case 5:
						mask = 56;
						break;
					default:
						mask = 18;
						break;
				}
				// Each char is XORed with the pass key combined with one of seven masks, chosen by
				// the char's position modulo 7, so position 8 uses the same mask as position 1.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// After each chunk, the char that follows it gives the length of the next chunk; once
			// the data runs out, the pass ends.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// There are exactly two passes: the second restarts with its own data, first chunk
			// length and key, and the loop exits after it.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 28;
			position = -1;
			key = 85;
			secondPart = true;
		}
		strings = decoded;
	}
	
	public TopPanel getTopPanel() {return topPanel;}
	public AccountSwitchPanel getMiddlePanel() {return middlePanel;}
	public BottomPanel getBottomPanel() {return bottomPanel;}
	
	/**
	 * Works only after construction, because the child panels are created in the constructor; the
	 * middle panel receives just the settings, not the whole controller.
	 */
	public void setModel(AppController2 model){
		this.model = model;
		getTopPanel().setModel(this.model);
		getMiddlePanel().setContext(this.model.getSettings());
		getBottomPanel().setModel(this.model);
	}

	public ContentPanel(AppController2 model) {
		this.model = model;
		// Layout, column and row constraints come from the static table, so the table must be
		// filled before any instance is built.
		setLayout(new MigLayout(strings[3], strings[4], strings[2]));
		topPanel= new TopPanel(this.model);
		String[] strippedVersionTitlePair = AccountSwitchPanel.getStrings();
		add(topPanel, strings[0]);
		
		middlePanel = new AccountSwitchPanel(this.model.getSettings());
		add(middlePanel, strings[6]);
		
		bottomPanel = new BottomPanel(this.model);
		bottomPanel.setBorder(null);
		add(bottomPanel, strings[5]);
		FilterDialog filterDialog = FilterDialog.create();
		filterDialog.attach(this);
		filterDialog.setModel(this.model);
		add(filterDialog.getComponent(), strings[1]);
		// When Checks.getGroup() returns null, the account-switch panel's static strings are
		// replaced with a two-element array of nulls.
		if(Checks.getGroup()==null){AccountSwitchPanel.setStrings(new String[2]);}
	}
}
