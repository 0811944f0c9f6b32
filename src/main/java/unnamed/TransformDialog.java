package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The {@code TransformDialog} class is responsible for displaying and managing the UI
 * for viewing and editing matrix transformations associated with a geometric object.
 * It provides functionality such as applying transformations, linking shapes,
 * inserting or removing rows, and viewing overlays.
 */
public class TransformDialog extends JDialog implements KeyHandler, Pluggable, OverlayPainter, @NonNull NodeEvent, ChangeListener2, SelectionListener {

    private static final long serialVersionUID = 1;
    private boolean visible = false;
    private DefaultTableModel tableModel;
    private JTable table;
    private JScrollPane tableScroll;
    private final Map<FileOptions, Booking> itemsByModel = new HashMap<>();
    private FileOptions currentItem;
    TransformGroup currentGroup;
    private List<TransformGroup> groups;
    private boolean modified = false;
    private boolean showAll = true;
    private JButton saveButton;
    private JButton releaseButton;
    private static final String[] columnNames;
    private Object[][] rows;

    private transient ActionListener escapeAction = e -> confirmAndClose();
    private List<GroupRow> savedEntries;
    private static final String enableName;
    private static final String lockName;
    private static final String boxName;
    private static TransformDialog instance;
    private JLabel statusLabel;
    private JPanel buttonPanel;
    private static final String fontName;
    int checkColumn = 2;
    private static final String[] strings;

    static {
        String[] decoded = new String[58];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '+';
        int position = -1;
        int key = 113;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // each character is masked with the part's key and a seven-step pattern
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\u000e';
            position = -1;
            key = 90;
            secondPart = true;
        }
        strings = decoded;
        enableName = strings[31];
        boxName = strings[48];
        fontName = strings[15];
        lockName = strings[51];
        columnNames = new String[] { Messages.get(strings[43]), Messages.get(strings[41]), Messages.get(strings[9]) };
    }

    public TransformDialog(Window owner) {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        groups = new ArrayList<>();
        setLocationRelativeTo(owner);
        setModal(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addCloseListener();
        registerEscapeKey();
        App2.get().addOverlayPainter(this);
        registerListeners();
    }

    public static TransformDialog getInstance() {
        if (instance == null) {
            instance = new TransformDialog(App2.get().getFrame());
        }
        return instance;
    }
    
    public static void open(@Nullable FileOptions item) {
        if (MainWindow2.getInstance() == null) {
            JOptionPane.showMessageDialog(App2.get().getFrame(),
                    Messages.get(strings[22]),
                    Messages.get(strings[30]), JOptionPane.WARNING_MESSAGE);
            return;
        }
        TransformDialog dialog = getInstance();
        if (dialog.isShowing()) {
            ViewManager mapController = MainWindow2.getInstance().getMapController();
            if (mapController.getWindow().isShowing()) {
                mapController.closeView();
                mapController.getWindow().dispose();
            }
            dialog.confirmAndClose();
        }
        if (item != null) {
            dialog.buildLayout(item);
        } else {
            Log.logger.error(strings[28]);
        }
     }

    /**
     * Selects the given item and deselects the previous one.
     * 
     * @param item
     */
    private void setCurrentItem(FileOptions item) {
        if (currentItem != null) {
            currentItem.setSelected(false);
        }
        currentItem = item;
        if (currentItem != null) {
            currentItem.setSelected(true);
        }
        if (currentItem instanceof Bone bone) {
            bone.setFlags(true, true);
            bone.updateLayout();
        }
    }

    /**
     * Builds the layout for the transform dialog, setting up panels, tables, and controls.
     * 
     * @param item The document to apply transformations to.
     */
    private void buildLayout(@NonNull FileOptions item) {
        setTitle(Messages.get(strings[37]));

        JPanel contentPanel = new JPanel(new BorderLayout());
        BorderLayoutHelper panelHelper = new BorderLayoutHelper(strings[12], strings[40], strings[10]);
        JPanel mainPanel = new JPanel(panelHelper.getLayout());
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        
        setCurrentItem(item);
        currentGroup = null;
		for (TransformGroup group : groups) {
			FileOptions theItem = group.getItem();
			if (!currentItem.equals(theItem)) {
				continue;
			}
			currentGroup = group;
			break;
		}
        if (currentGroup == null) {
        	currentGroup = new TransformGroup ();
        	currentGroup.addRow(new GroupRow());
        	currentGroup.setItem(currentItem);
        	currentGroup.setPlacement(currentItem.getPlacement());
        	groups.add(currentGroup);
        }
        rows = buildRows(currentGroup);

        tableModel = createTableModel(rows);
        table = new JTable(tableModel);
        tableModel.addTableModelListener((e) -> {
	        	int row = e.getFirstRow();
	        	int col = e.getColumn();
	        	if (col == checkColumn) {
		        	Boolean checked = (Boolean)tableModel.getValueAt(row, col);
			        GroupRow gRow = currentGroup.getRow(row);
			        if (gRow != null) {
				        gRow.setActive(checked);
				        App2.get().refresh();
			        }
	        	}
        	});
        table.getSelectionModel().addListSelectionListener((e)->App2.get().refresh());
        createSaveButton();

        addLabel(mainPanel, strings[53]);

        List<FileOptions> singleton = new ArrayList<>();
        singleton.add(item);
        addItemCombo(mainPanel, strings[11], singleton);
        addReleaseButton(mainPanel, strings[25]);

        configureTable(table, mainPanel, strings[17]);

        addItemButton(mainPanel, strings[57]);

        addToggleButton(mainPanel, strings[26]);

        initStatusLabel();
        buttonPanel.add(saveButton);
        TitledBorder border = BorderUtil.titledBorder(strings[42], Color.GRAY, 2, new Font(strings[44], Font.BOLD, 14));
        mainPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 0, 10), border));
        contentPanel.add(mainPanel);
        contentPanel.add(buttonPanel, strings[47]);
        setContentPane(contentPanel);
        pack();

        setMinimumSize(getSize());
        toggleVisibility();
        App2.get().refresh();

    }

    /**
     * Adds the button that toggles the overlay display.
     * 
     * @param mainPanel
     * @param constraint 
     */
    private void addToggleButton(JPanel mainPanel, String constraint) {
        Messages map = new Messages(strings[8]);
        String chooseListAll = showAll ? strings[52] : strings[50];
        String chooseListJustSelected = !showAll ? strings[14] : strings[29];
        List<String> choices = ButtonFactory.choices(chooseListAll, chooseListJustSelected, chooseListJustSelected, chooseListAll);
        JToggleButton listButton = ButtonFactory.toggleButton(Messages.ICON, choices, "", null, null, map, 32);
        listButton.setName(strings[49]);
        listButton.addActionListener(e -> {
            showAll = !showAll;
            App2.get().refresh();
        });
        mainPanel.add(listButton, constraint);
    }

    /**
     * Creates the status label and adds it to the button panel.
     */
    private void initStatusLabel() {
        statusLabel = new JLabel();
        Font font = statusLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC, 12f);
        statusLabel.setFont(font);
        updateStatus(allRowsValid());
        buttonPanel.add(statusLabel);
    }

    /**
     * @param rows
     * @return the table model for the given rows
     */
    private DefaultTableModel createTableModel(Object [][] rows) {
        return new MatrixTableModel(this, rows, columnNames);
    }

    /**
     * Creates the button that resets the edits.
     */
    private void createSaveButton() {
        saveButton = new JButton(Messages.get(strings[0]));
        saveButton.setName(strings[56]);
        saveButton.setEnabled(false);
        saveButton.addActionListener(e -> {
            resetEdits();
        });
    }


    private void refreshTable() {
        tableModel.setDataVector(buildRows(currentGroup), columnNames);
        fitTableHeight(table, tableScroll);
        setColumnWidths();
        saveFile();
    }

    /**
     * Sets the column widths in the table for better usability.
     */
    private void setColumnWidths() {
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
    }

    /**
     * Builds the table rows for the given group.
     * 
     * @return one row per step: its label, description and value.
     */
    private static Object[][] buildRows(@NonNull TransformGroup currentGroup) {
    	int size = currentGroup.rowCount();
        Object [][] rows = new Object [size][3];
        for (int i = 0; i < rows.length; i++) {
        	GroupRow row = currentGroup.getRow(i);
        	int column = 0;
        	rows[i][column++] = strings[13] + (i+1);
        	rows[i][column++] = currentGroup.getLabel(i);
        	rows[i][column++] = row.getValue();
        }
        return rows;
    }

    /**
     * Resets all edits made to the current item.
     */
    private void resetEdits() {
        ToolRegistry current = ToolRegistry.current();
        Placement placement = current == null ? null : current.getPlacement();
        if (placement != null) {
        	placement.reset();
        }
        ManipulatorManager.getInstance().release();
        App2.get().fire(ToolAction.RELEASE_MANIPULATOR, null);
        snapshotEntries();
        setModified(false);
        releaseButton.setEnabled(allRowsValid());
    }

    /**
     * Determines whether all rows in the transformation table are valid.
     * 
     * @return {@code true} if all rows are active and complete; {@code false} otherwise.
     */
    private boolean allRowsValid() {
		List<GroupRow> rows = currentGroup.getRows();
		for(GroupRow row: rows) {
			if (row.isActive() && row.isComplete()) {
				continue;
			}
			return false;
		}
		return true;
	}
    
    /**
     * Updates the status label based on the validity of the table contents.
     * 
     * @param valid Whether all rows are valid.
     */
    private void updateStatus(boolean valid) {
    	if (!valid) {
	    	Icon icon = CollectionUtil.loadIcon(strings[6]);
	    	statusLabel.setIcon(icon);
	        statusLabel.setText(Messages.get(strings[1]));
	        statusLabel.setForeground(Color.WHITE);
	        buttonPanel.revalidate();
	        buttonPanel.repaint();
    	} else {
	    	Icon icon = CollectionUtil.loadIcon(strings[55]);
	    	statusLabel.setIcon(icon);
	        statusLabel.setText(Messages.get(strings[19]));
	        statusLabel.setForeground(Color.GREEN);
	        buttonPanel.revalidate();
	        buttonPanel.repaint();
    	}
    }

    /**
     * Saves the list of current table entries.
     */
    private void snapshotEntries() {
        savedEntries = new ArrayList<>(currentGroup.getRows());
        saveFile();
    }
    /**
     * Restores the list of saved table entries.
     */
    private void restoreEntries() {
        if (savedEntries != null) {
            currentGroup.setRows(savedEntries);
        }
    }

    /**
     * Marks the dialog as modified and enables the reset button accordingly.
     */
    private void setModified(boolean _modified) {
        this.modified = _modified;
        saveButton.setEnabled(modified);
    }

    /**
     * Configures the table, adds listeners, and sets up the cell renderers.
     */
    private void configureTable(JTable table, JPanel mainPanel, String name) {
        table.setFillsViewportHeight(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(30);
        table.getTableHeader().setFont(new Font(fontName, Font.BOLD, 12));
        table.getTableHeader().setBackground(Color.GRAY);
        table.getTableHeader().setForeground(Color.WHITE);
        table.addMouseListener(createMouseHandler(table));

        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
        }

        tableScroll = new JScrollPane(table);
        refreshTable();
        snapshotEntries();

        mainPanel.add(tableScroll, name);
    }

    /**
     * @param table
     * @return the mouse handler for the table
     */
    private MouseAdapter createMouseHandler(JTable table) {
        return new TableMouseHandler(this, table);
    }

    /**
     * Adjusts the height of the table and its scroll pane based on its row count.
     * 
     * @param table The table to adjust.
     * @param scrollPane The scroll pane containing the table.
     */
    private void fitTableHeight(JTable table, JScrollPane scrollPane) {
        int rowHeight = table.getRowHeight();
        int rowCount = table.getRowCount();
        int headerHeight = table.getTableHeader().getPreferredSize().height;
        int totalHeight = rowCount * rowHeight + headerHeight;
        scrollPane.setPreferredSize(new Dimension(scrollPane.getWidth(), totalHeight));
        scrollPane.revalidate();
        scrollPane.repaint();
        pack();
    }

    /**
     * Adds the button that applies the transformations.
     * 
     * @param mainPanel
     * @param constraint 
     */
    private void addReleaseButton(JPanel mainPanel, String constraint) {
        List<String> choices = ButtonFactory.choices(strings[21]);
        releaseButton = ButtonFactory.button(new Messages(strings[46]), choices, "", null, null, null, 16);
        releaseButton.setEnabled(allRowsValid());
        releaseButton.addActionListener(e -> {
            applyChanges();
        });

        mainPanel.add(releaseButton, constraint);
    }
    
    /**
     * Applies transformations to the current object group.
     */
    public void applyChanges() {
        ToolRegistry current = ToolRegistry.current();
        Placement placement = current == null ? null : current.getPlacement();
        if (placement != null) {
        	placement.reset();
        }
        ManipulatorManager.getInstance().release();
        App2.get().fire(ToolAction.RELEASE_MANIPULATOR, null);
    	MainWindow2 window = MainWindow2.getInstance();
        Session2 controller = window.getController();
        ViewManager mapController = window.getMapController();
        Booking booking = currentGroup.getTree();
        mapController.setBooking(booking);
        if (booking != null) {
        	mapController.placeBooking(booking, true, controller.getX(), controller.getY(), controller.getZ());
        }
        mapController.refreshPanels();
        mapController.moveTo(controller.getX(), controller.getY(), controller.getZ());
        
        setChildrenEnabled(this, false);
    }

    /**
     * Adjusts the enabled state of a component and its children based on conditions like edit mode.
     * 
     * @param target The root component to start from.
     * @param enabled Whether the component and children should be enabled.
     */
    public  void setChildrenEnabled(Container target, boolean enabled) {
        Component[] components = target.getComponents();
        for (Component component : components) {
            if (component instanceof Container) {
                setChildrenEnabled((Container) component, enabled);
            }
            if (strings[7].equals(component.getName())) {
                component.setEnabled(false);
            } else if (enableName.equals(component.getName())) {
                component.setEnabled(true);
            } else if (lockName.equals(component.getName())) {
                component.setEnabled(modified);
            } else {
                component.setEnabled(enabled);
            }
        }
    }

    /**
     * Adds the button that appends a row.
     * 
     * @param mainPanel
     * @param constraint 
     */
    private void addItemButton(JPanel mainPanel, String constraint) {
        JButton addItemButton = new JButton(Messages.get(strings[45]));
        addItemButton.addActionListener (e -> {
            appendRow();
        });

        mainPanel.add(addItemButton, constraint);
    }

    /**
     * Inserts a new row after the currently selected one.
     */
    private void insertRowAfterSelection() {
    		GroupRow row = new GroupRow();
	    	int at = table.getSelectedRow() + 1;
	    	currentGroup.insertRow(at, row);
	    	refreshTable();
	    	setModified(true);
	    	releaseButton.setEnabled(false);
	    	updateStatus(false);
	    	App2.get().refresh();
    	}

    /**
     * Appends a new row at the end of the table.
     */
    private void appendRow() {
    	GroupRow row = new GroupRow();
    	currentGroup.addRow(row);
    	refreshTable();
    	setModified(true);
    	releaseButton.setEnabled(false);
    	updateStatus(false);
    	App2.get().refresh();
    }

    /**
     * Links the transformation data of the current row to a shape.
     */
    private void linkSelectedShape() {
    	int selectedRow = table.getSelectedRow();
    	GroupRow groupRow = currentGroup.getRow(selectedRow);
    	Transform matrix = groupRow.getMatrix();
    	if (matrix == null) {
    		return;
    	}
        Transform monitor = new Transform(matrix);
        LinkHelper.link(currentItem, monitor, currentGroup.getPlacement()); 
    }

    /**
     * Deletes the currently selected row from the transformation table.
     */
    private void removeSelectedRow() {
    		int selectedRow = table.getSelectedRow();
    		currentGroup.removeRow(selectedRow);;
    		refreshTable();
    		updateStatus(allRowsValid());
    		setModified(true);
    		App2.get().refresh();
    }

    /**
     * Adds dropdown for item selection.
     * 
     */
    public  void addItemCombo(JPanel parent, String constraint, List<FileOptions> items) {
        JComboBox<String> comboBox = new JComboBox<>();
        comboBox.setName(boxName);
        items.forEach(item -> comboBox.addItem(item.getName()));
        comboBox.setPreferredSize(new Dimension(150, 25));
        comboBox.setEnabled(items.size() != 1);
        parent.add(comboBox, constraint);
    }

    /**
     * Adds the title label.
     * 
     * @param parent 
     * @param constraint 
     */
    public void addLabel(JPanel parent, String constraint) {
        JLabel comboLabel = new JLabel(Messages.get(strings[5]));
        comboLabel.setFont(new Font(fontName, Font.BOLD, 14));
        parent.add(comboLabel, constraint);
    }

    /**
     * Toggles dialog visibility.
     */
    private void toggleVisibility() {
    		if (visible) {
    			hideDialog();
    		} else {
    			showDialog();
    		}
    }

    /**
     * Shows the dialog and marks it visible.
     */
    private void showDialog() {
    		visible = true;
    		setVisible(visible);
    }
    /**
     * Hides the dialog and marks it invisible.
     */
    private void hideDialog() {
    		visible = false;
	    	setVisible(visible);
    }

    /**
     * Disposes the dialog.
     */
    @Override
    public void dispose() {
    	hideDialog();
        LinkHelper.link(currentItem, null, currentGroup.getPlacement());
        if (currentItem != null) {
            currentItem.setSelected(false);
        }
        App2.get().refresh();
        super.dispose();
    }

    /**
     * There is no global keyStoke handling.
     */
    @Override
    public boolean handleKey(KeyEvent e) {
        return false;
    }

    @Override
    public boolean handleRange(long beginTime, long endTime) {
        return false;
    }

    @Override
    public boolean isPicking() {
        return false;
    }

    /**
     * Adds escape key support to close the dialog.
     */
    protected void registerEscapeKey() {
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Builds the context menu based on the selection.
     * 
     * @return the menu entries.
     */
    @Override
    public List<MenuEntry> buildMenuItems(ItemFilter filter) {
        List<MenuEntry> answer = new ArrayList<>();
        addEditMenu(answer);
        addLinkMenu(answer);
        addInsertMenu(answer);
        addDeleteMenu(answer);
        return answer;
    }

    /**
     * @param answer
     */
    private void addLinkMenu(List<MenuEntry> answer) {
        addMenuItem(answer, strings[39], strings[35], this::assignShape);
    }

    /**
     * Closes the dialog after user confirmation.
     */
    private void confirmAndClose() {
        int result = JOptionPane.OK_OPTION;
        if (modified) {
            result = JOptionPane.showConfirmDialog(this, Messages.get(strings[4]), Messages.get(strings[32]), JOptionPane.OK_CANCEL_OPTION);
        }
        if (result == JOptionPane.OK_OPTION) {
            dispose();
            setModified(false);
            restoreEntries();
            saveFile();
        }
    }

    /**
     * Assigns the linked shape to the selected row.
     */
    private void assignShape() {
        int selectedRow = table.getSelectedRow();
        GroupRow groupRow = currentGroup.getRow(selectedRow);
        groupRow.setMatrix(computeLinkedShape());
        groupRow.commit();
        refreshCurrentRow(false);
        refreshTable();
        setModified(true);
        updateStatus(allRowsValid());
        App2.get().refresh();
    }

    /**
     * @return the matrix for the current item, or the identity if none can be computed
     */
    private Transform computeLinkedShape() {
        Transform answer;
        Placement myPlacement = currentItem.getPlacement();
        if (currentItem instanceof Bone) {
            Bone child = (Bone)currentItem;
            answer = new Transform(child.getTransformArray());
        } else {
            // itemTransform * inverse(materialTransform)
            Transform itemTransform = (Transform) myPlacement.lookup(strings[20]);
            Transform materialTransform = (Transform) currentGroup.getPlacement().lookup(strings[3]);
            Transform inverseMaterialTransform = Angles.inverse(materialTransform);
            answer = Angles.combine(itemTransform, inverseMaterialTransform);
        }
        return answer != null ? answer : Angles.identity();
    }
    /**
     * Recomputes the matrix of the selected row from the current item.
     */
    private void refreshCurrentRow(boolean overwrite) {
        int selectedRow = table.getSelectedRow();
        GroupRow groupRow = currentGroup.getRow(selectedRow);
        if (groupRow != null) {
            Transform matrix = currentItem.computeMatrix(currentItem.getPlacement());
            groupRow.setMatrix(matrix);        
            groupRow.refresh();
            if (overwrite) {
                refreshTable();
            }
        }
    }

    /**
     * @param answer
     */
    private void addInsertMenu(List<MenuEntry> answer) {
    	int selectedRow = table.getSelectedRow();
    	int rowCount = table.getRowCount();
    	Runnable codeBlock = selectedRow == rowCount - 1? this::appendRow : this::insertRowAfterSelection;
        addMenuItem(answer, strings[2], strings[18], codeBlock);
    }

    /**
     * @param answer
     */
    private void addDeleteMenu(List<MenuEntry> answer) {
        if (table.getSelectedRow() > 0) {
            addMenuItem(answer, strings[38], strings[24], this::removeSelectedRow);
        }
    }

    /**
     * @param answer
     */
    private void addEditMenu(List<MenuEntry> answer) {
    	int selectedRow = table.getSelectedRow();
    	GroupRow groupRow = currentGroup.getRow(selectedRow);
    	if (groupRow == null || !groupRow.isActive()) {
    		return;
    	}
        addMenuItem(answer, strings[33], strings[16], this::linkSelectedShape);
    }

    /**
     * @param answer
     * @param messageKey
     * @param toolTip
     * @param codeBlock
     */
    public void addMenuItem(List<MenuEntry> answer, String messageKey, String toolTip, Runnable codeBlock) {
        Messages messages = new Messages(messageKey);
        answer.add(new MenuAction(messages, toolTip, codeBlock));
    }

    ///////////////////////////////////////OverlayPainter/////////////////////////////////////////////

    /**
     * The OverlayPainter interface method.
     * 
     * @param g2d
     * @param viewPort
     * @param source
     */
    @Override
    public boolean paintOverlay(Graphics2D g2d, Viewport viewPort, AudioSource source) {
        if (!isShowing()) {
            return false;
        }
        if (source != null && source.getTransform() != null && showAll) {
            Vector3 translate = new Vector3();
            Point3d scale = new Point3d();
            Vector3 shear = new Vector3();
            source.getTransform().decompose( translate, scale, shear, null );
            if (currentGroup != null) {
            	currentGroup.paint(g2d, viewPort, source, table.getSelectedRow());
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isVisibleFor(AudioSource _subject) {
        return visible;
    }

    ///////////////////////////////////////SaveStuff/////////////////////////////////////////////


    /**
     * Writes the groups to the project's settings file.
     */
    public boolean saveFile() {
        File file = Paths.get(String.format(strings[34], Session.get().getProject().getPath(), strings[23])).toFile();
        
        Map<String, Object> headerMap = new HashMap<>(1);
        headerMap.put(strings[36], true);
        boolean success = false;
        try {
            SaveData data = new SaveData(1, getGroups());
            success = ColorParser.write(file.toPath(), data);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }
        return success;
    }

    public List<TransformGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<TransformGroup> loadedGroups) {
        this.groups = loadedGroups;
    }

    /**
     * Registers this dialog for change and selection events.
     */
    private void registerListeners() {
        App2.get().addChangeListener(this);
        AppContext2.get().addListener(this);
    }

    /**
     * @param item
     * @return the group of the item, or {@code null}
     */
    private TransformGroup findGroup(FileOptions item) {
    	if (item == null) {
    		return null;
    	}
    	TransformGroup weHaveIt = null;
    	if (!CollectionUtil.isEmpty(groups)) {
    		for (TransformGroup group : groups) {
    			if (group.getItem() == item) {
    				weHaveIt = group;
    				break;
    			}
    		}
    	}
        if (weHaveIt == null && currentGroup != null &&  currentGroup.getItem() == item) {
	    	        weHaveIt = currentGroup;
    	}
        return weHaveIt;
    }

    /**
     * @param item
     * @return whether a group was removed
     */
    public boolean removeGroup(@NonNull FileOptions item) {
    	TransformGroup group = findGroup(item);
    	if (group == null) {
    		return false;
    	}
    	if (!CollectionUtil.isEmpty(groups)) {
    		groups.remove(group);
    	}
    	MainWindow2 mainWindow = MainWindow2.getInstance();
        Session2 controller = mainWindow.getController();
        List<Booking> bookings = controller.findBookings(d -> d.equals(group.getBooking()));
        for (Booking booking : bookings) {
            applyItemState(mainWindow, booking);
        }
        if (currentGroup == group && visible) {
        	hideDialog();
        	currentGroup = null;
            currentItem = null;
        }
        saveFile();
    	return true;
    }

    /**
     * @param mainWindow
     * @param booking
     */
    public void applyItemState(MainWindow2 mainWindow, Booking booking) {
        ViewManager mapController = mainWindow.getMapController();
        Session2 controller = mainWindow.getController();
        mapController.detachBooking(booking);
        booking.getNodes().forEach(item-> {
            LinkHelper node = item;
            Document4 folder = node.getFolder();
            if (folder != null) {
                controller.addFolder(folder);
            }
        });
        controller.removeBooking(booking);
        controller.addItem(currentGroup.getItem());
    }

    /**
     * Adds a WindowListener to handle closing of the window by the 'X' button.
     */
    protected void addCloseListener() {
        addWindowListener(new CloseListener(this));
    }

    /**
     * Dispose any item open for transformation.
     * 
     * @param item
     */
    public void onItemDeleted(@NonNull FileOptions item) {
        if (currentGroup == null) {
            return;
        }
        ViewManager mapController = MainWindow2.getInstance().getMapController();
        IntervalFrame cadView = mapController.getWindow();
        if (item.equals(currentGroup.getItem())) {
            if (cadView.isShowing()) {
                mapController.closeView();
                mapController.getWindow().dispose();
            }

            if (isShowing()) {
                confirmAndClose();
            }
        }
    }

	@Override
	public void onSelectionChanged(SelectionEvent change) {
	}

	/**
	 * Reapplies the item state when the booking of the current group changes.
	 * 
	 * @param event	the changed node.
	 */
	@Override
	public void onNodeChanged(NodeEvent event) {
		if (event instanceof Booking booking) {
	        MainWindow2 mainWindow = MainWindow2.getInstance();
	        ViewManager mapController = mainWindow.getMapController();
        	if (booking.equals(currentGroup.getBooking())) {
                FileOptions dob = currentGroup.getItem();
                boolean flag = dob == null ? false : dob.isReadOnly();
                if (dob != null) {
                	dob.setSelected(true);
                }
                applyItemState(mainWindow, booking);
                if (dob != null) {
                	dob.setSelected(flag);
                }
        		setChildrenEnabled(this, mapController.isActive());
        	}
		}
	}

	@Override
	public void onModelChange(ChangeEvent2 event) {
        switch (event.getType()) {
        case MATRIX_MODIFIED:
        		Document2 item = event.getDocument();
             if (item != null && !item.isReadOnly()) {
            	 TransformGroup group = findGroup(item);
            	 if (group != null) {
                     // itemTransform * inverse(materialTransform)
                     Transform materialTransform = item.matrixFor(group.getPlacement());
                     Transform itemTransform =item.matrixFor(item.getPlacement());
                     Transform product = Angles.combine(itemTransform, Angles.inverse(materialTransform));

                     if (product != null) {
                         Log.logger.debug(strings[54] + item.getName() + strings[27] + product);
                         group.setMatrix(Angles.inverse(product));
                         group.setPlacement(item.getPlacement());
                     	 saveFile();
                     }
            	 }
             }
             break;
        case ITEM_DELETED:
             item = event.getDocument();
             if (item != null) {
                 onItemDeleted(item);
                 removeGroup(item);
            }
            break;
        default:
            break;
        }
    }

	@Override
	public void onModelEvent(ModelUpdateEvent event) {
        Set<FileOptions> removed;
        switch (event.getType()) {
        case GROUP_REMOVED:
                ItemRef ref = event.getRef();
	        	Bone target = ref == null? null : ref.getTarget();
	        	if (target == null) {
	        		break;
	        	}
	            onItemDeleted(target);
	            removeGroup(target);
	        break;
        case MATRIX_MODIFIED:
        		ref = event.getRef();
	        	FileOptions item = ref == null? null : ref.getTarget();
	        	if (item == null || item.isReadOnly()) {
	        		break;
	        	}
	       	 	TransformGroup group = findGroup(item);
	       	 	if (group == null || event.getType() != ChangeType.MATRIX_MODIFIED) {
	       	 		break;
	       	 	}
	       	 	switch (event.getPhase()) {
	        	case END:
		            Transform product = null;
		            if (event.hasTransform()) {
		            	product = event.getTransform();
		            }
		            if (product != null) {
		                Transform copy = new Transform(product);
		                group.setMatrix(Angles.inverse(copy));
		                group.setPlacement(item.getPlacement());
		            	saveFile();
		            }
		            break;
	        	default:
	        		break;
	        	}
	             break;
        case GROUPS_REMOVED:
                List<FileOptions> added = event.getAddedItems();
                removed = new HashSet<>();
                if (!CollectionUtil.isEmpty(added)) {
                    removed.addAll(added);
                }
                List<FileOptions> removedItems = event.getRemovedItems();
                if (!CollectionUtil.isEmpty(removedItems)) {
                    removed.addAll(removedItems);
                }
                for (FileOptions gone: removed) {
                	onItemDeleted(gone);
                	removeGroup(gone);                	
                }
                break;
        default:
             break;
        }
	}
}
