/*
 * A modal dialog that lets the user view, add and delete the items of a Document2 in a sortable
 * table, then either write the edited rows back into the document or discard them. The constructor
 * builds the layout, loads the document's items into an ItemTable and wires the buttons. Selection
 * changes drive updateButtons. save copies rows back, stores the user item count, applies the
 * table's recorded changes and refreshes the application. The dialog registers with AppController2
 * when built and unregisters in dispose, and every UI text, constraint and icon name is looked up
 * by index in the static strings array.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class ItemListDialog extends JDialog implements Lockable, KeyHandler
{
	private static final long serialVersionUID = 2627537664082565699L;
	
	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel infoLabel;
	private JButton addButton;
	private JButton deleteButton;
	private JLabel  rowCountLabel;
    
       	
	/**
	 * The document being edited; its items are copied into the table and only written back in
	 * save.
	 */
	private Document2 dataModel;
	private ItemTable table;
	/**
	 * Bound to Escape in the constructor, so Escape behaves like the Cancel button.
	 */
	ActionListener cancelListener = event -> cancel();
	
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	
	/**
	 * Stays false unless save runs to its end; cancel resets it.
	 */
	private boolean confirmed = false;
	
	/**
	 * Callers read this after the modal dialog closes to learn whether the user confirmed with OK.
	 */
	public boolean isConfirmed()
	{
		return confirmed;
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{
		// Builds the dialog on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new DialogLauncher());
	}
	
	public ItemListDialog(@NonNull Document2 dataModel, @Nullable Window owner)
	{
		// Application modality blocks the other windows of the application, so a caller showing
		// the dialog waits until it is disposed.
		super(owner, ModalityType.APPLICATION_MODAL);
		// Read once here; it decides how the loading loop below starts.
		boolean inSync = Columns.flag();
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages2.getString(strings[22]));
		
		try
		{
			this.dataModel = dataModel;
			KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			
	        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has
	        // focus.
	        rootPane.registerKeyboardAction(cancelListener, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

	        setSize(666, 418);
			getContentPane().setLayout(new MigLayout(strings[30], strings[28], strings[25]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[24]);
			contentPanel.setLayout(new MigLayout(strings[34], strings[18], strings[1]));

			infoLabel = new JLabel(Messages2.getString(strings[12]));
			infoLabel.setFont(new Font(strings[6], Font.BOLD, 12));
			contentPanel.add(infoLabel, strings[19]);
			
			deleteButton = new JButton(Messages2.getString(strings[29]));
			deleteButton.addActionListener(event ->
				{
					// The row sorter enabled later can reorder rows, so the selected view row is
					// mapped to its model index before reading or removing.
					int  modelSelectedRow = table.getTable().convertRowIndexToModel(table.getTable().getSelectedRow());
					
					// Only rows in the ENABLED edit state are removed; other rows stay, but the
					// count is refreshed either way.
					if (table.getItemModel().getValueAt(modelSelectedRow, Columns.editModeColumn.getIndex()) == EditState.ENABLED)
						table.getItemModel().removeRow(modelSelectedRow);
					
					updateRowCount();
				});
			deleteButton.setIcon(IconLoader.getIcon(strings[26], strings[10], 24));
			contentPanel.add(deleteButton, strings[31]);
		      
			addButton = new JButton(" " + Messages2.getString(strings[2]));			
			addButton.setIcon(IconLoader.getIcon(strings[20], strings[8], 16));
			addButton.addActionListener(event ->
				{
					// The new item is appended at the end of the model, so its model index is
					// rowCount - 1, which is then mapped to wherever the sorter shows it.
					table.addItem(new NamedItem());
					updateRowCount();
				
					JXTable xTable = table.getTable();
					int row = xTable.convertRowIndexToView(xTable.getModel().getRowCount() - 1);
					int col = xTable.convertColumnIndexToView(Columns.nameColumn.getIndex());
				
					table.getTable().setRowSelectionInterval(row, row);						
					// Puts the new row's name cell straight into editing so the user can type a
					// name.
					selectCell(xTable, row, col);					
				});
			contentPanel.add(addButton, strings[13]);
									
			tablePanel = new JPanel();
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, strings[27]);
			tablePanel.setLayout(new MigLayout(strings[34], strings[25], strings[23]));
			
			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings[32]);
				
			table = new ItemTable(this.dataModel);
			scrollPane.setViewportView(table.getTable());
			
			rowCountLabel = new JLabel(strings[7]);
			contentPanel.add(rowCountLabel, strings[33]);
			
			// Keeps the Add and Delete buttons in step with the current selection.
			table.getTable().getSelectionModel().addListSelectionListener(selectionListener());
			
			table.prepareColumn(Columns.idColumn.getIndex());
			table.prepareColumn(Columns.editModeColumn.getIndex());
			
			TableColumnModel columnModel = table.getTable().getColumnModel();
			
			// Preferred widths are starting sizes only; the table may still stretch columns to
			// fill the scroll pane.
			columnModel.getColumn(Columns.activeColumn.getIndex()) .setPreferredWidth(30);
			columnModel.getColumn(Columns.publicColumn.getIndex()) .setPreferredWidth(30);
			columnModel.getColumn(Columns.idColumn.getIndex())     .setPreferredWidth(20);
			columnModel.getColumn(Columns.nameColumn.getIndex())   .setPreferredWidth(100);
			columnModel.getColumn(Columns.XColumn.getIndex())      .setPreferredWidth(50);
			columnModel.getColumn(Columns.YColumn.getIndex())      .setPreferredWidth(50);		
			columnModel.getColumn(Columns.ZColumn.getIndex())      .setPreferredWidth(50);
			columnModel.getColumn(Columns.inDataSysColumn.getIndex()).setPreferredWidth(30);
			
			columnModel.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(100);

			// From here on view and model row indexes can differ, which is why every handler
			// converts between them.
			table.getTable().setAutoCreateRowSorter(true);
			
			setLocationRelativeTo(owner);
						
			// without the flag the first item is taken before hasNext() is asked
			Iterator<?> iterator = this.dataModel.getItems().iterator();
			for (boolean first = true; (first && !inSync) || iterator.hasNext(); first = false)
				table.addItem((NamedItem) iterator.next());
			
			table.setOptions(this.dataModel.getOptions());
			
			// Delete starts disabled until a selectable row is chosen.
			deleteButton.setEnabled(false);
			
			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, strings[4]);
			buttonPanel.setLayout(new MigLayout(strings[34], strings[0], strings[25]));
			
			cancelButton = new JButton(Messages2.getString(strings[5]));
			cancelButton.addActionListener(event -> cancel());
			cancelButton.setIcon(IconLoader.getIcon(strings[20], strings[16], 16));
			buttonPanel.add(cancelButton, strings[15]);
			
			okButton = new JButton(Messages2.getString(strings[9]));
			okButton.addActionListener(event -> save());			
			okButton.setIcon(IconLoader.getIcon(strings[20], strings[21], 16));
			buttonPanel.add(okButton, strings[17]);
			
			// Registration lets refresh receive change events; dispose undoes it.
			AppController2.getInstance().register(this);
		}
		catch (Exception e)
		{
			Log.logger.error(strings[11], e.getMessage()); 
		};
	}
	
	private ListSelectionListener selectionListener()
	{
		return event ->
		{
			// Skips the intermediate events fired while a selection is still being dragged.
			if (!event.getValueIsAdjusting())
				updateButtons();
		};
	}
	
	private void selectCell(JXTable xTable, int row, int col)
	{
		// Scrolls the cell into view, selects it and starts its editor; for a text editor it
		// prefills a prefix plus the current row count and selects it all, so typing replaces it,
		// e.g. after adding a fifth row the text ends in 5.
		Rectangle cellRect = xTable.getCellRect(row, col, true);
		xTable.scrollRectToVisible(new Rectangle(cellRect));		
		xTable.changeSelection(row, col, false, false);
	
		xTable.editCellAt(row, col);	
		Component editorComponent = xTable.getEditorComponent();
	
		if (editorComponent instanceof JTextField)
		{
			editorComponent.requestFocusInWindow();
			
			((JTextField) editorComponent).setText(strings[14] + xTable.getModel().getRowCount());
			((JTextField) editorComponent).selectAll();
		}
	}
	
	protected void updateButtons()
	{
		int viewRow = table.getTable().getSelectedRow();
		// -1 means nothing is selected; a null item then keeps Delete disabled.
		int modelRow = viewRow < 0 ? -1 : table.getTable().convertRowIndexToModel(viewRow);
		
		NamedItem item = table.getTableModel().getItemAt(modelRow);
		
		boolean enable = (item != null && dataModel.isEditable() && item.isEditable());
		// Add depends only on the document being editable, not on the selection.
		addButton.setEnabled(dataModel.isEditable());
		deleteButton.setEnabled(enable);
	}

	/**
	 *  Button handlers
	 */
	public void cancel()
	{
		confirmed = false;
		dispose();
	}
	
	public void save()
	{
		// Read again here; it decides how the write-back loop below starts.
		boolean inSync = Columns.flag();

		List<NamedItem> modelItems = table.getItems();
		
		// Rows below this index overwrite existing document items; later rows are appended as
		// copies. For example, with 3 document items and 5 rows, rows 0 to 2 update items 0 to 2
		// and rows 3 and 4 are added.
		int docItemCount = dataModel.getUserItemCount();
		int size = modelItems.size();

		int sysItemCount = 0;
		
		if (!inSync)
			StateStore.store(new int[2]);
		
		// without the flag the first row is handled before the size is checked
		for (int row=0; (row == 0 && !inSync) || row < size; row++)
		{					
			NamedItem modelItem = modelItems.get(row);
			
			if (row < docItemCount) // updates existing item
			{
				NamedItem item = dataModel.getItem(row);
	
				// Editable items take all fields from the row; non-editable items only take its
				// attributes.
				if (item.isEditable())
				{
					item.setFrom(modelItem);
					
					if (!inSync) 
						item.setAttributes(modelItem.getAttributes());					
				}
				else
					item.setAttributes(modelItem.getAttributes());		
				
				dataModel.setItem(row, item);
				
				if (!inSync)
					dataModel.addItem(modelItem.copy());
			}
			else
				dataModel.addItem(modelItem.copy());	
				
			// Counts USER_DEFINED rows; the total replaces the document's stored count after the
			// loop.
			if (modelItem.getType() == ItemType.USER_DEFINED)
				++sysItemCount;
		}
			
		dataModel.setUserItemCount(sysItemCount);				
		// Table-level changes are applied after the per-row copy, so they act on the updated item
		// list.
		dataModel.applyChanges(table.getChanges(), true);
		
		dataModel.setModified(false);
		
		App2.getInstance().refresh();
		
		confirmed = true;
		dispose();			
	}
	
	@Override
	public void refresh(ChangeEvent3 event)
	{
		// Reloads the table whenever a registered change event arrives.
		table.update();
	}
	
	private void updateRowCount()
	{
		// JXTable's row count is the count of rows in the view.
		rowCountLabel.setText(strings[3] + table.getTable().getRowCount());
	}
	
	/**
	 * implements KeyHandler
	 */	
	@Override
	public boolean handleKey(KeyEvent evt)
	{
		// Every key is reported as handled.
		return true;
	}
	
	@Override
	public void dispose()
	{
		// Unregisters before the window is released, pairing with the registration in the
		// constructor.
		AppController2.getInstance().unregister(this);
		super.dispose();
	}

	/**
	 * Every UI text key, layout constraint, font and icon name used above is read from this array
	 * by index.
	 */
	private static final String[] strings;

	static
	{
		String[] result = new String[35]; 
		int resultIndex = 0;
		String string  = ""; int stringLength = "".length(); char c = 8;
		int index=-1; int mask1=94, mask2;
		boolean lastPart = false;
	    	  
	    while (true)
	    { char[] key = string.substring(++index, index + c).toCharArray();
	      int pos = 0;
	      
	      do
	      { switch (pos % 7)
	        { case 0:  mask2 = 117; break;
	          case 1:  mask2 =  27; break;
	          case 2:  mask2 =  54; break;
	          case 3:  mask2 =  16; break;
	          case 4:  mask2 = 124; break;
	          case 5:  mask2 =  61; break;
	          default: mask2 =  25;
	        }
	      
		    // Each character is XORed with mask1 combined with a position-dependent mask2 that
		    // repeats every seven characters.
		    key[pos] ^= mask1 ^ mask2;
		    pos++;
	      }
	      while (pos < key.length);

		  result[resultIndex++] = new String(key).intern();
		
		  // The character after a chunk gives the next chunk's length; when the first source runs
		  // out a second one is set up with its own mask1, and after that the loop ends.
		  if ((index += c) < stringLength)
		    c = string.charAt(index);
		  else if (!lastPart)
		  { string = ""; 
		    stringLength = "".length(); c = 13; index = -1; mask1 = 52;
		    lastPart = true;
		  }
		  else
		    break;
	    }
    	  
		strings = result;
	}
	
}
