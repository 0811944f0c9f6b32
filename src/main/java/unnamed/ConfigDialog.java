/*
 * Builds a modal dialog that lets the user pick a workspace node from a sortable tree table, shows
 * that node's name, path, icon and favorite star, and stores a row-height mode in the session
 * settings. build() must run first: it creates the tree table through buildTreeModel, lays out the
 * path, table, info and mode panels, and fills the info area. showDialog() then restores the
 * stored mode, blocks while the modal dialog is visible, and returns the selection only when
 * confirmed is true. Closing through Escape or the OK button runs saveAndClose, which saves and
 * disposes without confirming; the import button runs confirm.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ConfigDialog extends JDialog implements MouseListener, KeyHandler {
    private static final String logTag;
    private static final long   serialVersionUID = 1L;
	/**
	 * Bound to the Escape key in build(), so Escape saves the session and closes the same way the
	 * OK button does.
	 */
	ActionListener escapeAction = e -> saveAndClose();
	private final MainContext context;
    private final ResourceLocator            provider;
    private final SessionSettings session;
    private JLabel nameLabel;
    private JLabel    pathLabel;
    private JLabel    titleLabel;
    private JButton favoriteButton;
    /**
     * Set by confirm() and by refreshInfo() whenever a node is selected, and cleared by
     * showDialog() on entry and by saveAndClose(); showDialog() reads it after the modal wait
     * ends.
     */
    private boolean     confirmed    = false;

    @Nullable
     protected TreeTable                   treeTable    = null;
     private JPanel          tablePane    = null;

   private JRadioButton      smallRadio;
    private JRadioButton      mediumRadio;
     private JRadioButton largeRadio;
    private final ButtonGroup           modeGroup    = new ButtonGroup(); 
  @NotNull
   private       Path selectedPath = AppPaths.empty;
    private JTextField pathField;
    
    /**
     * Holds the FilterPanel from createTreePanel(); reset by confirm() and saveAndClose().
     */
    private FilterPanel treePanel = null;
 
    
   @Nullable
   private ImportedRecord          initial;

    private static final String[] strings;

    static {
        // Both decodeInto calls fill this one 80-slot array; the second call starts at the count
        // returned by the first, so their strings sit end to end.
        String[] decoded = new String[80];
        int count = decodeInto(decoded, 0, "", '\u001c', 36);
        decodeInto(decoded, count, "", '\b', 84);
        strings = decoded;
        // Must follow decoding because it reads from the finished table.
        logTag = strings[76];
    }

    // Each chunk is followed by a char holding the length of the next chunk
    private static int decodeInto(String[] target, int count, String data, int firstLength, int key) {
        // The first chunk's length is passed in; each later length is read from the char that
        // follows the previous chunk.
        int length = firstLength;
        int index = -1;
        while (true) {
            // Starting at -1, the pre-increment makes the first chunk begin at 0 and later steps
            // past the length char that index points to.
            index++;
            char[] chars = data.substring(index, index + length).toCharArray();
            int pos = 0;
            do {
                // Each char is XORed with key ^ mask(pos % 7); for key 36 and pos 9 the slot is 2,
                // mask gives 7, and the char is XORed with 36 ^ 7 = 35.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask(pos % 7)));
                pos++;
            } while (pos < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            // Decoding ends when the index after a chunk reaches the end of the data; the returned
            // count is the next free slot in target.
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
        }
    }

    /**
     * Gives a fixed value for each position slot 0 to 6 in a seven-step cycle; slot 6 and any
     * other value fall to the default.
     */
    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 77;
            case 1:
                return 49;
            case 2:
                return 7;
            case 3:
                return 64;
            case 4:
                return 32;
            case 5:
                return 24;
            default:
                return 98;
        }
    }

  /**
   * Only stores the collaborators and checks that context, session and provider are non-null; a
   * null initial means the dialog has no import button and opens at a default root.
   */
  public ConfigDialog(@Nullable Window parent, @NotNull MainContext context, @NotNull SessionSettings session, @NotNull ResourceLocator provider, @Nullable ImportedRecord initial) {
      super(parent, Dialog.ModalityType.APPLICATION_MODAL);
      this.provider = Objects.requireNonNull(provider);
      this.context = Objects.requireNonNull(context);
      this.session = Objects.requireNonNull(session);
      this.initial = initial; 
   }

   /**
    * Order matters: buildTreeModel must create treeTable before the root node is set and before
    * createMainPanel wraps it, and refreshInfo needs the labels made inside createMainPanel.
    */
   public ConfigDialog build() {
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setIconImage(Toolkit.getDefaultToolkit().getImage(ConfigDialog.class.getResource(strings[20])));
      setTitle(Messages.get(strings[58]));
      addWindowListener(new WindowCloser(this));
      
      Workspace workspace=context.getWorkspace();
      
      TreeModel treeModel = buildTreeModel(workspace);

      
      KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      rootPane.registerKeyboardAction(escapeAction, keystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
      setBounds(100, 100, 700, 600);
      getContentPane().setLayout(new MigLayout(strings[11], strings[77], strings[67]));
        var pathPanel = createPathPanel();
        getContentPane().add(pathPanel,strings[66]);
        // The root is looked up from the initial record's path when one exists, otherwise from a
        // fixed key.
        WorkspaceNode rootNode  = treeModel.resolveNode(workspace.findRoot(initial==null ? strings[69] : initial.getPath()), null);
        treeTable.setRootNode(rootNode);

        var treePanel = createMainPanel();
        getContentPane().add(treePanel, strings[36]);
     
        refreshInfo();    
        return this;
    }

    private JPanel createPathPanel() {
        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new MigLayout(strings[13], strings[38], strings[23]));
             pathField = new JTextField();
            pathField.setEditable(false);
            pathPanel.add(pathField, strings[49]);
  	     JButton copyBtn = new JButton();
        copyBtn.setIcon(IconLoader.getIcon(strings[68], strings[33], 24));
        copyBtn.setMaximumSize(new Dimension(30, 30));
        copyBtn.addActionListener(e -> ClipboardHelper.copyPath(getPath()));
        copyBtn.setToolTipText(Messages.get(strings[45]));
        pathPanel.add(copyBtn, strings[75]);
		return pathPanel;
     }

	private JPanel createMainPanel() {
        JPanel             mainPanel      = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        mainPanel.setLayout(new MigLayout("", strings[16], strings[25]));
        JPanel treePanel     = createTreePanel();
        mainPanel.add(treePanel, strings[21]);
         // Stores its panel in the tablePane field instead of returning it, and showDialog() later
         // requests focus on that field.
         createTablePanel();
        mainPanel.add(tablePane, strings[35]);
        JPanel infoPanel = createInfoPanel();
        mainPanel.add(infoPanel, strings[30]);
        JPanel modePanel =createModePanel();
        mainPanel.add(modePanel, strings[2]);
         return mainPanel;
    }

    private JPanel createTreePanel() {
        JPanel panel      = new JPanel();
        panel.setLayout(new MigLayout(strings[11], strings[12], strings[57]));
         treePanel = new FilterPanel(App2.current(), TreeTable.columnKeys);
		treePanel.setTable(treeTable);
        panel.add(treePanel, strings[17]);
        return panel;
    }

	private void createTablePanel() {
	    tablePane       = new JPanel();
        tablePane.setLayout(new MigLayout(strings[11], strings[1], strings[77]));
        JScrollPane scrollPane     = new JScrollPane(treeTable);
        treeTable.setHorizontalScrollEnabled(true);
         tablePane.add(scrollPane, strings[66]);
        // Adds a second mouse listener to the table, next to the dialog itself added in
        // buildTreeModel.
        treeTable.addMouseListener(new TableMouseListener(this));
	}

	private JPanel createInfoPanel() {
        JPanel infoPanel      = new JPanel();
        infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        infoPanel.setLayout(new MigLayout(strings[11], strings[56], strings[19]));
        nameLabel = new JLabel("");
	    nameLabel.setFont(new Font(strings[40], Font.BOLD, 11));
	    favoriteButton = new JButton("");
	    favoriteButton.setBorderPainted(false);
	    favoriteButton.setContentAreaFilled(false);
	    favoriteButton.setFocusPainted(false);
	    favoriteButton.setOpaque(false);
	    favoriteButton.setFont(favoriteButton.getFont().deriveFont(25.0F));
	    // Reads the selection's favorite flag while building the panel, so a selection must exist
	    // when build() runs.
	    boolean isFavorite = getSelection().isFavorite();
	    favoriteButton.setForeground(isFavorite?Color.ORANGE:Color.GRAY);
	    // A selection already marked favorite is cleared, and the handler returns only when
	    // AppUtils.getStrings() is null; in every other case the selection ends up marked favorite
	    // with an orange star.
	    favoriteButton.addActionListener(e-> {
	    	var containsStar=AppUtils.getStrings();
	        if (getSelection().isFavorite()) {
	            favoriteButton.setForeground(Color.GRAY);
	            getSelection().setFavorite(false);
	            favoriteButton.setSelected(false);
	        	favoriteButton.setToolTipText(Messages.get(strings[14]));
	        	if(containsStar==null)
	                return;
	        }
	        favoriteButton.setForeground(Color.ORANGE);
            getSelection().setFavorite(true);
            favoriteButton.setSelected(true);
            favoriteButton.setToolTipText(Messages.get(strings[70]));  
	    });
	    var buttons=new JPanel(new MigLayout(strings[43],strings[78],strings[15]));
	    buttons.add(nameLabel,strings[22]);
	    buttons.add(favoriteButton);
	    infoPanel.add(buttons, strings[31]);
	    pathLabel = new JLabel("");
		pathLabel.setFont(new Font(strings[64], Font.ITALIC, 10));
	    infoPanel.add(pathLabel, strings[46]);	
        titleLabel     = new JLabel(Messages.get(strings[8]));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        infoPanel.add(titleLabel, strings[26]);
        JPanel actionPanel = createActionPanel();
        infoPanel.add(actionPanel, strings[0]);
		return infoPanel;
	}

    private JPanel createActionPanel() {
        JPanel actionPanel              = new JPanel();
        actionPanel.setLayout(new MigLayout(strings[5], strings[9], strings[62]));
        // The OK label and icon depend on whether an initial record exists; OK always leads to
        // saveAndClose.
        JButton okButton                     = new JButton(Messages.get(hasInitial() ? strings[24] : strings[79]));
        if(hasInitial())                     
           okButton.setIcon(IconLoader.getIcon(strings[76], strings[54], 16));
        actionPanel.add(okButton, strings[52]);
        okButton.addActionListener(e -> saveAndClose());
        okButton.setActionCommand(strings[61]);
         // Only with an initial record is there an import button; it runs confirm() and becomes
         // the default button, so Enter triggers it.
         if (hasInitial()) {
             JButton importButton = new JButton(Messages.get(strings[50]));
            importButton.setIcon(IconLoader.getIcon(strings[76], strings[63], 16));
            actionPanel.add(importButton, strings[18]);
            importButton.addActionListener(e -> confirm());
            importButton.setActionCommand(strings[39]);
            getRootPane().setDefaultButton(importButton);
        }
        return actionPanel;
    }
	
	 private JPanel createModePanel() {
	         JPanel modePanel = new JPanel();
	        modePanel.setLayout(new MigLayout(strings[53], strings[55], strings[72]));
	         JLabel label = new JLabel(Localizer.translate(strings[60]));
	         modePanel.add(label, strings[71]);
	        smallRadio = new JRadioButton(Localizer.translate(strings[59]));
	        smallRadio.addActionListener(e ->  updateRowHeight());
	        // Small is selected by default until restoreModeSelection() applies the stored mode.
	        smallRadio.setSelected(true);
	        modeGroup.add(smallRadio);
	        modePanel.add(smallRadio, strings[28]);
	
	        mediumRadio = new JRadioButton(Localizer.translate(strings[47]));
	        mediumRadio.addActionListener(e -> updateRowHeight());
	        modeGroup.add(mediumRadio);
	        modePanel.add(mediumRadio, strings[41]);
	
	        largeRadio = new JRadioButton(Localizer.translate(strings[73]));
	        largeRadio.addActionListener(e -> updateRowHeight());
	        modeGroup.add(largeRadio);
	        modePanel.add(largeRadio, strings[6]);
			return modePanel;
	    }

   final boolean hasInitial() {
        return initial != null;
    }

    /**
     * setVisible(true) blocks on this application-modal dialog until dispose() runs, so the return
     * value reflects whichever of confirm() or saveAndClose() ended it.
     */
    public final WorkspaceNode showDialog() {
           try {
               confirmed = false;
              restoreState();
   			   setLocationRelativeTo(getParent());
             // Registration is paired with the unregister call in dispose().
             AppEnvironment.getInstance().register(this);
            tablePane.requestFocus();
			setVisible(true);
        } catch (Exception e) {
            AppLog.logger.error(strings[51], e.getMessage());
        }
        return confirmed ? getSelection() : null;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public WorkspaceNode getSelection() {
        return treeTable.getSelection();
    }


     /**
      * Builds the path from whatever text the field holds, so malformed text makes Paths.get throw
      * InvalidPathException.
      */
     protected @NotNull Path getPath() {
         return Paths.get(pathField.getText());
   }

  
   /**
    * A null text leaves the field unchanged and reports false.
    */
   private boolean setPathText(@Nullable String text) {
      if (text == null) {
         return false;
      }
      pathField.setText(text);
      return true;
   }

  
   /**
    * Returns true without reloading when the field still names selectedPath, false when the named
    * file does not exist, and otherwise the result of loadFile.
    */
   public boolean applyPathField() {
      Path selectedFile = getPath();
      if (selectedFile.equals(selectedPath)) {
         return true;
      }
      File file=selectedFile.toFile();
      if (file.exists() )
         return loadFile(file.toPath());
      return false;
   }

   /**
    * Shows the wait cursor only for the duration of importPath; the result is true whenever
    * importPath does not throw.
    */
   public boolean loadFile(Path file) {
      setCursor(new Cursor(Cursor.WAIT_CURSOR));
      importPath(file);
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      return true;
   }
    private void restoreState() {
        try {
            // The radios are restored first because updateRowHeight reads which one is selected.
            restoreModeSelection();
            updateRowHeight();
        } catch (Exception e) {
            AppLog.logger.error(strings[27], e.getMessage());
        }
	    }

	   /**
	    * When AppUtils.getStrings() returns null, a selected small or large radio returns its own
	    * mode; otherwise control reaches the final assignment, which is also the medium result.
	    */
	   private @NotNull String currentMode() {
		   var containsStar=AppUtils.getStrings();
	        String mode;
	        if (smallRadio.isSelected()) {
	            mode = strings[3];
		        if(containsStar==null)
	            return mode;
	        }
	        if (largeRadio.isSelected()) {
	            mode = strings[29];
	            if (containsStar == null) {
		            return mode;
		        }
	        }
	        mode = strings[32];
	        return mode;
		}

	private void saveMode() {
		String  mode          = currentMode();
         session.setMode(mode);
    }

	/**
	 * Row height is height plus half of it: small gives 16 + 8 = 24, large gives 26 + 13 = 39, and
	 * medium keeps 20 for 20 + 10 = 30.
	 */
	private void updateRowHeight() {
		int height=20;
		var containsStar=AppUtils.getStrings();
         if (smallRadio.isSelected()) {
            height = 16;
            if (containsStar == null) {
            treeTable.setRowHeight(height + height / 2);
      	    return ;
      	}
        } 
         if (largeRadio.isSelected()) {
             height = 26;
         }
	     treeTable.setRowHeight(height + height / 2);
	}
 
	private void restoreModeSelection() {
		 // Also puts the resolved settings path into the path field before choosing a radio.
		 AppSettings defaultFile = SettingsManager.current().getSettingsFile();
		 Path jsonPath    = session.resolvePath(defaultFile);
		 String json = jsonPath.toString();
		     	setPathText(json);   
		     	var containsStar=AppUtils.getStrings();
         var mode = session.getMode();
		    	// One stored value selects small and another selects large, each returning only
		    	// when AppUtils.getStrings() is null; all other paths end with medium selected.
		    	if (mode.equals(strings[48])) {
		        smallRadio.setSelected(true);
		        if (containsStar == null) {
		            return;
		        }
		    }
		    	if (mode.equals(strings[42])) { 
		        largeRadio.setSelected(true);
		        if (containsStar == null)
		            return;
		    }
		    	mediumRadio.setSelected(true);
	 }

	@Override
    public void dispose() {
		AppEnvironment.getInstance().unregister(this);
     	super.dispose();
    }
	 
    @Override
    public boolean handleKey(KeyEvent event) {

        return true;
    }

    /**
     * Marks the result as confirmed and persists the mode before dispose() releases the blocked
     * showDialog call; the filter reset and refreshInfo run after that.
     */
    final void confirm() {
         confirmed               = true; 
         String mode          = currentMode();
         session.setMode(mode); 
         var dfa = SettingsManager.current().getSettingsFile();
         session.save(dfa);
         dispose();   
         treePanel.reset();
		refreshInfo();
    }

	/**
	 * Fills the path field with the context's text for the path; a null text leaves the field as
	 * it was.
	 */
	public void importPath(Path path) {
		setPathText(context.readPathText(path));
    }
	 
    /**
     * The first call creates and configures the table and registers it with the workspace; later
     * calls only swap in the new model and renderer.
     */
    private TreeModel buildTreeModel(Workspace workspace) {
		 var containsStar=AppUtils.getStrings();
         TreeModel treeModel = new TreeModel(workspace.getRootNode(),  Arrays.asList(strings[4]), Arrays.asList(strings[74]));
        treeModel.addTreeModelListener(new TreeListener());
		// The same cell height is given to both the renderer and the table.
		final var cellHeight = 23;
		List<String>        contextMenuKeys=new ArrayList<>();
		contextMenuKeys.add(strings[10]);
		TreeRenderer treeRenderer = new TreeRenderer(contextMenuKeys, strings[34],500,cellHeight);         
		if (treeTable == null) {
		    treeTable = new TreeTable(treeModel, treeRenderer,cellHeight);
		    treeTable.setSortable(true); 
		    treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		    treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		    workspace.registerTable(treeTable);
		    treeTable.bindSettings(context.getSettings());
		    // The dialog's mouseReleased handler refreshes the info area after clicks on the
		    // table.
		    treeTable.addMouseListener(this);
		    // Returns early only when AppUtils.getStrings() is null; otherwise the new table also
		    // gets the model and renderer assigned again below.
		    if (containsStar == null) {
	            return treeModel;       	
			}    
         }
             treeTable.setTreeTableModel(treeModel);
		treeTable.setTreeCellRenderer(treeRenderer);         
		treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        return treeModel;
	}

    /**
     * The config map goes to the writer factory, then the workspace writes itself, its nodes are
     * saved to the catalog and the preview panel is refreshed; any exception is printed and yields
     * false, and both streams close on exit.
     */
    private boolean writeJson(Map<String, Object> config, File path) {
		    try (OutputStream file = new FileOutputStream(path);
		            JsonWriter jsonWriter = Json.createWriterFactory(config).createWriter(file)) {
			    Workspace workspace = context.getWorkspace();
		        workspace.write(jsonWriter); 
		        List nodes =  workspace.getNodes();
		        context.getSettingsStore().getState().getCatalog().save(nodes);
		        OptionPanel.getPreviewPanel().updateEnabledState(OptionPanel.getItems());
		        OptionPanel.getPreviewPanel().populateItems(OptionPanel.getItems()); 
		    } catch (Exception e) {
		        e.printStackTrace();
		        return false;
		    }
		    return true;
	}

	final void saveAndClose() {
        // Clearing confirmed first makes showDialog() return null when this path closes the
        // dialog.
        confirmed = false;
        saveMode(); 
        var defaultFile = SettingsManager.current().getSettingsFile();
        Path path = CacheLocator.getInstance().getCacheRoot().resolve(strings[44]);
        Map<String, Object> map = new HashMap<>(1);
        // A one-entry map with a boolean true value is handed to writeJson as the writer
        // configuration.
        map.put(strings[37], true);
        writeJson(map,path.toFile());
        session.save(defaultFile); 
        treePanel.reset();
        dispose();
    }

    /**
     * Sets selectedPath only while it is still empty, so the first resolved settings path sticks.
     */
    private void refreshInfo() {
    	try {
            var defaultFile = SettingsManager.current().getSettingsFile();
            Path path =session.resolvePath(defaultFile);
            if(Checks.isEmpty(selectedPath)) 	
    			selectedPath=path;
             WorkspaceNode d  = getSelection();
       
            // With no selection the labels are hidden and confirmed is left as it was.
            boolean enabled = d != null;
            nameLabel.setVisible(enabled);
            pathLabel.setVisible(enabled);
            titleLabel.setVisible(enabled);
            if (enabled) {
            	// The node's name and description are each passed through StringUtils.replaceChar
            	// with the star character and trimmed before display.
            	String text = StringUtils.replaceChar(d.getName().toString(),'\u2605').trim();
            	// The tooltip shows the name resolved against the settings path, while the label
            	// shows the name alone.
            	var absolute=path.resolve(text).toString();
            	String descr = StringUtils.replaceChar(d.getDescription(),'\u2605').trim();
                nameLabel.setText(descr);
                pathLabel.setText(text);
                pathLabel.setToolTipText(absolute);
                titleLabel.setText("");
                titleLabel.setIcon(d.getIcon());
                titleLabel.setToolTipText(absolute);
                favoriteButton.setForeground(getSelection().isFavorite() ? Color.ORANGE
            			                         : Color.GRAY);
                favoriteButton.setToolTipText(getSelection().isFavorite() ? Messages.get(strings[65])
            			                         : Messages.get(strings[7]));
                favoriteButton.setSelected(!getSelection().isFavorite());
                // Any displayed selection counts as confirmed; an exception during refresh clears
                // it.
                confirmed            = true;      
            }
        } catch (Exception e) {
            AppLog.logger.debug(AppLog.format(e));
           confirmed = false;
        }
  }
    @Override
    public void mouseReleased(MouseEvent e) {
    	refreshInfo();
     }
    @Override
    public void mouseClicked(MouseEvent e) {
     }

    @Override
    public void mousePressed(MouseEvent e) {
    }
    @Override
    public void mouseEntered(MouseEvent e) {
    
    }
    @Override
    public void mouseExited(MouseEvent e) {
    	
    }
	  
}
