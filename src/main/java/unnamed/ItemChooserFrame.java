/*
 * Shows a window for linking the given account to another account in the same group. The
 * constructor reads the group from the current account, then buildPanels fills the name field, the
 * combo box and the itemsByName map. Next it fills a table with the account's existing links. The
 * table-add button appends the selected account to items and to the table. OK links only the
 * account selected in the combo box, recording the link on both sides, and then hides the window.
 * The field and the map must be set up before any button is clicked, because the handlers read
 * them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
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

@SuppressWarnings({ "unchecked", "serial", "rawtypes" })
public class ItemChooserFrame extends JFrame implements KeyHandler,MouseListener
{
	// Field
	private JPanel contentPanel;

	DefaultTableModel tableModel;

	JTable table;

	Session2 session = null;

	private Account current = null;

	AccountGroup group = null;

	// Holds the same accounts as the table rows, in the same order; getItems hands out this list
	// itself, so callers see rows added later.
	ArrayList<Account> items = new ArrayList<Account>();

	// Filled by buildPanels and keyed by account name, so accounts that share a name keep only the
	// one put last, and the combo box resolves to that one.
	private HashMap<String,Account> itemsByName = new HashMap<String,Account>();

	private JTextField nameField;

	private JComboBox comboBox;

	// Getter
	public ArrayList<Account> getItems()
	{
		return items;
	}

	// Constructor
	@SuppressWarnings("cast")
	public ItemChooserFrame(String title,Session2 session,Account currentItem)
	{
		this.session = session;

		current = currentItem;

		// current must be non-null, and its group must be set before buildPanels runs, because
		// that method sizes its array from the group.
		group = (AccountGroup)current.getGroup();

		setTitle(title);

		setAlwaysOnTop(true);

		setBounds(100,100,450,300);

		setPreferredSize(new Dimension(700,700));

		this.contentPanel = new JPanel();

		this.contentPanel.setBorder(new EmptyBorder(5,5,5,5));

		setContentPane(contentPanel);

		this.contentPanel.setLayout(new MigLayout("",ItemChooserFrame.strings[22],ItemChooserFrame.strings[4]));

		JPanel listChooserPanel = new JPanel();

		this.contentPanel.add(listChooserPanel,ItemChooserFrame.strings[0]);

		listChooserPanel.setLayout(new MigLayout("",ItemChooserFrame.strings[22],ItemChooserFrame.strings[36]));

		// Register Listeners
		this.addWindowFocusListener(new FocusRefresher(this));

		buildPanels(listChooserPanel);

		JPanel itemTablePanel = new JPanel();

		JScrollPane grpTblScrollPane = new JScrollPane();

		itemTablePanel.setLayout(new MigLayout("",ItemChooserFrame.strings[22],ItemChooserFrame.strings[36]));

		itemTablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY,null),ItemChooserFrame.strings[29],TitledBorder.CENTER,TitledBorder.TOP,null,null));

		itemTablePanel.add(grpTblScrollPane,ItemChooserFrame.strings[0]);

		this.contentPanel.add(itemTablePanel,ItemChooserFrame.strings[65]);

		// Eight column headers; each row built below supplies eight values in the same order.
		Object[] args0 = new Object[]{ItemChooserFrame.strings[37],ItemChooserFrame.strings[44],ItemChooserFrame.strings[50],ItemChooserFrame.strings[53],ItemChooserFrame.strings[68],ItemChooserFrame.strings[47],ItemChooserFrame.strings[7],ItemChooserFrame.strings[23]};

		this.tableModel = new RowModel(this,null,args0);

		// Populate items based on structure
		if(current.getLinkedAccounts().size()>0)
		{
			// Each account already linked becomes both an entry in items and a table row, so the
			// table opens showing existing links.
			Iterator args1Iterator = current.getLinkedAccounts().iterator();

			while(args1Iterator.hasNext()!=false)
			{
				Account e = (Account)(Base)args1Iterator.next();

				this.items.add(e);

				// Add rows to tableModel
				Object[] row = new Object[]{e.getId(),e.getName(),e.getType().getDisplayName(),e.getOwner().getName(),e.getStatus(),e.getDescription(),e.getValue(ItemChooserFrame.strings[13]),e.getDisplayValue(ItemChooserFrame.strings[13])};

				this.tableModel.addRow(row);
			}
		}

		this.table = new ItemTable(this,this.tableModel);

		grpTblScrollPane.setViewportView(this.table);

		this.table.addMouseListener(new ClickHandler(this));

		JPanel buttonPanel = new JPanel();

		this.contentPanel.add(buttonPanel,ItemChooserFrame.strings[62]);

		JButton okButton = new JButton(ItemChooserFrame.strings[9]);

		// HashMap.get on a null selection (an empty combo box) returns null here, so OK then only
		// hides the window.
		okButton.addActionListener((event)->{
			String currentSelected = (String)this.comboBox.getSelectedItem();

			Account linkedItem = this.itemsByName.get(currentSelected);

			if(linkedItem != null)
			{
				this.current.addLink(linkedItem);

				// The link is written on both accounts: a forward link on current and a backlink
				// on the chosen account.
				linkedItem.getBacklinks().add(this.current);
			}

			this.setVisible(false);
		});

		buttonPanel.setLayout(new MigLayout("",ItemChooserFrame.strings[19],ItemChooserFrame.strings[63]));

		buttonPanel.add(okButton,ItemChooserFrame.strings[14]);

		JButton cancelButton = new JButton(ItemChooserFrame.strings[61]);

		cancelButton.addActionListener((event)->{
			this.setVisible(false);
		});

		buttonPanel.add(cancelButton,ItemChooserFrame.strings[2]);

		// describe() runs once here, so the option button gets the description text as it stands
		// at construction.
		JButton optionButton = ButtonFactory.createButton(null,ItemChooserFrame.strings[24],ItemChooserFrame.strings[24],ItemChooserFrame.strings[24],ItemChooserFrame.strings[24],ItemChooserFrame.strings[57],null,new ActionHandler(this,""),new Messages(null,describe()),32);

		optionButton.setSelected(false);

		buttonPanel.add(optionButton,ItemChooserFrame.strings[67]);
	}

	// Methods
	@SuppressWarnings("cast")
	public String describe()
	{
		// The text is built only from entries of the static table: a fixed prefix, the description
		// wrapped in a pair of entries when it is non-null, then a series of entries with
		// strings[66] placed between groups.
		String description = (String)ItemChooserFrame.strings[20];

		String r = ItemChooserFrame.strings[64]+ItemChooserFrame.strings[60];;

		if(description!=null)
		{
			r+=ItemChooserFrame.strings[42]+description+ItemChooserFrame.strings[49];
		}

		r+=ItemChooserFrame.strings[54];

		r+=ItemChooserFrame.strings[40];

		r+=ItemChooserFrame.strings[32];

		r+=ItemChooserFrame.strings[8];

		r+=ItemChooserFrame.strings[10];

		r+=ItemChooserFrame.strings[27];

		r+=ItemChooserFrame.strings[48];

		r+=ItemChooserFrame.strings[66];

		r+=ItemChooserFrame.strings[38];

		r+=ItemChooserFrame.strings[3];

		r+=ItemChooserFrame.strings[26];

		r+=ItemChooserFrame.strings[66];

		r+=ItemChooserFrame.strings[34];

		r+=ItemChooserFrame.strings[11];

		r+=ItemChooserFrame.strings[46];

		r+=ItemChooserFrame.strings[66];

		r+=ItemChooserFrame.strings[59];

		r+=ItemChooserFrame.strings[17];

		r+=ItemChooserFrame.strings[66];

		r+=ItemChooserFrame.strings[52];

		r+=ItemChooserFrame.strings[28];

		r+=ItemChooserFrame.strings[66];

		r+=ItemChooserFrame.strings[43];

		r+=ItemChooserFrame.strings[16];

		return r;
	}

	private void buildPanels(JPanel panel)
	{
		JPanel linkFieldPanel = null;

		// Sized to one less than the group's account count, which relies on current being in the
		// group exactly once. For a group of 4 accounts, that gives 3 slots, and j ends at 3.
		String[] tempItems = new String[group.getAccounts().size()-1];

		int j = 0;

		Iterator args0Iterator = group.getAccounts().iterator();

		while(true)
		{
			if(args0Iterator.hasNext()!=false)
			{
				Base i = (Base)args0Iterator.next();

				// The check compares references, so only the very object held in current is left
				// out of the list.
				if(i!=current)
				{
					tempItems[j] = ((Account)i).getName();

					// Add items to a local map
					itemsByName.put(((Account)i).getName(),(Account)i);

					j++;

				}
			}
			else
			{
				break;
			}
		}

		// Set name panel
		JPanel nameFieldPanel = new JPanel();

		nameFieldPanel.setLayout(new MigLayout("",ItemChooserFrame.strings[51],ItemChooserFrame.strings[1]));

		nameFieldPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY,null),ItemChooserFrame.strings[31],TitledBorder.CENTER,TitledBorder.TOP,null,null));

		panel.add(nameFieldPanel,ItemChooserFrame.strings[25]);

		nameFieldPanel.add(new JLabel(ItemChooserFrame.strings[55]),ItemChooserFrame.strings[33]);

		this.nameField = new JTextField();

		this.nameField.setText(current.getName());

		nameFieldPanel.add(this.nameField,ItemChooserFrame.strings[5]);

		this.nameField.setColumns(10);

		linkFieldPanel = new JPanel();

		linkFieldPanel.setLayout(new MigLayout("",ItemChooserFrame.strings[22],ItemChooserFrame.strings[36]));

		linkFieldPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,Color.DARK_GRAY,null),ItemChooserFrame.strings[45],TitledBorder.CENTER,TitledBorder.TOP,null,null));

		panel.add(linkFieldPanel,ItemChooserFrame.strings[56]);

		linkFieldPanel.add(new JLabel(ItemChooserFrame.strings[6]),ItemChooserFrame.strings[41]);

		// A group that holds only the current account gives a zero-length array, so the combo box
		// starts empty.
		if((tempItems!=null)&&(tempItems.length>0))
		{
			this.comboBox = new JComboBox(tempItems);
		}
		else
		{
			this.comboBox = new JComboBox();
		}

		this.comboBox.addActionListener((event)->{
		});

		linkFieldPanel.add(this.comboBox,ItemChooserFrame.strings[35]);

		JButton addToListButton = new JButton(ItemChooserFrame.strings[30]);

		addToListButton.addActionListener((event)->{
		});

		linkFieldPanel.add(addToListButton,ItemChooserFrame.strings[15]);

		JButton addAllButton = new JButton(ItemChooserFrame.strings[39]);

		addAllButton.addActionListener((event)->{
			// Adds the selected account to items and to the table without calling addLink. The
			// list does no duplicate check, so a second click adds a second row.
			String currentSelected = (String)this.comboBox.getSelectedItem();

			Account linkedItem = this.itemsByName.get(currentSelected);

			// Nothing selected (e.g. empty list)
			if(linkedItem == null)
			{
				return;
			}

			this.items.add(linkedItem);

			// Add rows to tableModel
			Object[] row = new Object[]{linkedItem.getId(),linkedItem.getName(),linkedItem.getType().getDisplayName(),linkedItem.getOwner().getName(),linkedItem.getStatus(),linkedItem.getDescription(),linkedItem.getValue(ItemChooserFrame.strings[58]),linkedItem.getDisplayValue(ItemChooserFrame.strings[13])};

			this.tableModel.addRow(row);
		});

		linkFieldPanel.add(addAllButton,ItemChooserFrame.strings[18]);

		linkFieldPanel.add(new JSeparator(),ItemChooserFrame.strings[21]);

		linkFieldPanel.add(new JSeparator(),ItemChooserFrame.strings[12]);
	}

	// Event Handlers
	@Override
	public void mouseClicked(MouseEvent event)
	{

	}

	// These callbacks do nothing; the table's mouse listener is a separate ClickHandler instance.
	@Override
	public void mouseEntered(MouseEvent event)
	{

	}

	@Override
	public void mouseExited(MouseEvent event)
	{

	}

	@Override
	public void mousePressed(MouseEvent event)
	{

	}

	@Override
	public void mouseReleased(MouseEvent event)
	{

	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		// Returns false for every key event.
		return false;
	}

	private static final String[] strings;
	// Decodes two length-prefixed, XOR-masked blocks into the string table
	static
	{
		// The 69 slots are filled in order across both blocks, through count.
		String[] decoded = new String[69];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Each part is read after a one-character length prefix. The first part's length is given
		// here, and every later part's length is read from the data.
		int partLength = 13;
		// Starts at -1 so that the increment at the top of the loop makes the first read begin at
		// 0.
		int position = -1;
		int seed = 104;
		boolean secondBlock = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position,position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// Seven masks repeat by character index, and each character is XORed with seed XOR
				// mask.
				switch (index % 7)
				{
					case 0:
						mask = 10;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 83;
						break;
					case 3:
						mask = 117;
						break;
					case 4:
						mask = 73;
						break;
					case 5:
						mask = 108;
						break;
					default:
						mask = 91;
						break;
				}
				chars[index] = (char)(chars[index] ^ (seed ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// With a part length of 13 that starts at 0, position moves to 13, which is the next
			// length character; the increment at the top of the loop then moves past it to 14.
			position += partLength;
			if (position < dataLength)
			{
				partLength = data.charAt(position);
				continue;
			}
			// The first exhausted block switches to the second one with its own length and seed;
			// the second exhausted block ends the loop.
			if (secondBlock)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 31;
			position = -1;
			seed = 58;
			secondBlock = true;
		}
		strings = decoded;
	}

}
