/*
 * Builds and runs the application's single main window, a Swing frame. Its constructor creates a
 * Session2 controller from the given AppContext2. It then builds one tree table per model obtained
 * from that controller, each with a filter panel, and places them in a tabbed pane together with a
 * grid view and an outline view; which tabs appear depends on the LevelValidator edition checks.
 * All text and resource keys come from a decoded string table read through s(index), while icon
 * names and paths are cut from values in the Placement bundle by getLastSegment and getPathPrefix.
 * After construction the window reacts to events: clock events copy the controller's calendar into
 * the grid panel and resize it, and file selections load a data file through the controller.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;

/**
 * Swing frame that also listens for model and panel events. The constructor allows only one
 * instance, which it stores in the static instance field that getInstance returns.
 */
public class MainWindow2 extends JFrame implements ModelListener, PanelListener
{
    /**
     * Declared before every other static field that calls s(), because static initializers run in
     * source order. Placed lower, those calls would read a null array and class initialization
     * would fail.
     */
    private static final String[] STRINGS = decodeStrings();

    public static final boolean frameInterval = true;
    public static final String appName = s(8);
    /**
     * Unit increment, in pixels, for the vertical scroll bars of the grid and outline scroll
     * panes. The grid's scroll bar reads it again on each clock event, but the outline's reads it
     * only during construction, so a changed value reaches only the grid later on.
     */
    public static int scrollIncrement = 30;
    
    /**
     * Each FileNameExtensionFilter takes a description as its first argument and one or more
     * extensions after it. secondaryFileFilter accepts two extensions, and senaryFileFilter uses
     * only s(43), which is also secondaryFileFilter's first extension.
     */
    public static final FileFilter primaryFileFilter = new FileNameExtensionFilter(s(197), s(87));
    public static final FileFilter secondaryFileFilter = new FileNameExtensionFilter(s(20), s(43), s(194));
    public static final FileFilter tertiaryFileFilter = new FileNameExtensionFilter(s(76), s(37));
    public static final FileFilter quaternaryFileFilter = new FileNameExtensionFilter(s(156), s(128));
    public static final FileFilter quinaryFileFilter = new FileNameExtensionFilter(s(157), s(86));
    public static final FileFilter senaryFileFilter = new FileNameExtensionFilter(s(18), s(43));
    
    /**
     * Filter keys for the context table's filter panel, used when the settings source holds no
     * value under s(95).
     */
    protected static final String[] defaultKeys = {
        s(158),
        s(202)
    };
    
    /**
     * The single default filter key for every filter panel except the context table's, used when
     * that table's own settings entry is missing.
     */
    protected static final String[] defaultLabels = {
        s(146)
    };
    
    /**
     * Grid view shown in the view tab. It stays null until late in the constructor, which is why
     * loadByPath and loadFile check it before laying out the grid.
     */
    GridPanel clockPanel;
    private AppContext2 config;
    /**
     * Created in the constructor from config. Both getController and getSession return it.
     */
    Session2 controller;
    /**
     * Toggle built in createToolBar. Its initial selected state copies the frame's always-on-top
     * flag.
     */
    JRadioButton alwaysOnTopButton;
    /**
     * Source of the icon names and paths read by getLastSegment and getPathPrefix. When it is
     * null, both methods return empty strings.
     */
    private Placement bundle;
    private JScrollPane scrollPane;
    /**
     * Holds the result of the last controller.loadStream call made by loadFile. It stays false
     * until such a load runs.
     */
    boolean fileLoaded;
    private JTabbedPane tabbedPane;
    /**
     * Maps a tab's key string to its position in tabbedPane. Positions come from a counter that
     * rises by one with each tab added, so they match JTabbedPane indices.
     */
    private HashMap<String, Integer> tabIndices;
    private CacheTable cacheTable;
    private HistoryTable historyTable;
    private RecentTable recentTable;
    private FavoriteTable favoriteTable;
    private Navigator searchTable;
    OutlineView outline;
    IntervalController mapController;
    /**
     * Reassigned for the recent table and again for the history table, so after construction it
     * refers to the history table's model.
     */
    private TreeTableModel treeModel;
    private GridTable gridTable;
    private FlatTable flatTable;
    /**
     * Built only in expert mode. Otherwise it stays null, and so do getExtraTable and
     * getExtendedActions.
     */
    private ExtendedActions extraTable;
    JButton toggleButton;
    /**
     * Time per frame in nanoseconds, set by setFrameRate. The constructor converts it to whole
     * milliseconds for the IntervalController.
     */
    private long frameIntervalNanos;
    /**
     * Created with the window and only exposed through getSelectionHandler and getPageHandler.
     */
    private final SelectionHandler selectionHandler = new SelectionHandler();
    private final PageHandler pageHandler = new PageHandler();
    
    private static MainWindow2 instance;

    // The string table is stored in two encoded blocks; every chunk after the
    // first of a block is preceded by its length.
    private static String[] decodeStrings() {
        // Both decoded blocks write into this one array. Its 206 slots must hold the entries of
        // both blocks, or the second decodeTable call writes past its end.
        String[] table = new String[206];
        // The returned count is the next free slot, so the second block continues where the first
        // ended.
        int count = decodeTable("", '`', 69, table, 0);
        decodeTable("", '*', 19, table, count);
        return table;
    }

    /**
     * Walks data chunk by chunk. It XORs every character of a chunk with key combined with a mask
     * chosen by the character's position modulo 7, interns the result into table[count] and
     * returns the updated count. position starts at -1 so that the first increment lands on 0.
     * Example with firstLength 3: the first chunk covers indices 0 to 2 and position becomes 3.
     * The character there is read as the next length, say 2. The next increment moves to 4, that
     * chunk covers 4 to 5, and position 6 ends the walk once it reaches data's length.
     */
    private static int decodeTable(String data, int firstLength, int key, String[] table, int count) {
        int length = data.length();
        // The first chunk's length comes from the char argument, widened to int; every later
        // length is a character read from data itself.
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            // substring throws StringIndexOutOfBoundsException if a length character reaches past
            // the end of data.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // A do-while handles chars[0] before testing the length, so each chunk must hold at
            // least one character.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                // The mask cycles through seven values, so characters 0, 7, 14 and so on of a
                // chunk share a mask, and each mask is XORed with key before being applied.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern makes equal strings in the table share a single instance.
            table[count++] = new String(chars).intern();
            position += chunkLength;
            // The walk stops after the chunk that reaches or passes the end of data. A length
            // character is read only when more data follows.
            if (position >= length) {
                return count;
            }
            chunkLength = data.charAt(position);
        }
    }

    /**
     * A direct array lookup; any index outside 0 to 205 throws ArrayIndexOutOfBoundsException.
     */
    private static String s(int index) {
        return STRINGS[index];
    }

	public GridPanel getClockPanel() {
		return clockPanel;
	}

	public AppContext2 getConfig() {
		return config;
	}

	public Session2 getController() {
		return controller;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public HashMap<String, Integer> getTabIndices() {
		return tabIndices;
	}

	public CacheTable getCacheTable() {
		return cacheTable;
	}

	public HistoryTable getHistoryTable() {
		return historyTable;
	}

	public FavoriteTable getFavoriteTable() {
		return favoriteTable;
	}

	public Navigator getSearchTable() {
		return searchTable;
	}

	public OutlineView getOutline() {
		return outline;
	}

	public IntervalController getMapController() {
		return mapController;
	}

	public FlatTable getFlatTable() {
		return flatTable;
	}

	/**
	 * Returns null unless the window was built in expert mode.
	 */
	public ExtendedActions getExtraTable() {
		return extraTable;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	public boolean isFileLoaded() {
		return fileLoaded;
	}

	/**
	 * Returns the same object as getController.
	 */
	public Session2 getSession() {
		return controller;
	}

	/**
	 * Returns the same object as getSearchTable.
	 */
	public Navigator getNavigator() {
		return searchTable;
	}

	/**
	 * Returns the same object as getExtraTable, so it is null outside expert mode.
	 */
	public ExtendedActions getExtendedActions() {
		return extraTable;
	}

	public SelectionHandler getSelectionHandler() {
		return selectionHandler;
	}

	public PageHandler getPageHandler() {
		return pageHandler;
	}

    /**
     * Stores the time per frame in nanoseconds for a rate given in frames per second. The rate
     * first passes through MathUtil.clamp with bounds 0.1 and 60.
     */
    private void setFrameRate(float rate) {
        // The arithmetic runs in float and the long cast truncates it. A rate of 30 gives 1/30
        // times 1E9, about 33,333,333 ns, and a rate of 60 gives about 16,666,667 ns.
        this.frameIntervalNanos = (long) (1.0F / MathUtil.clamp(rate, 0.1F, 60.0F) * 1E09F);
    }

    /**
     * Returns the last piece of the bundle value stored under key, split on s(11). With no bundle
     * it returns an empty string.
     */
    public String getLastSegment(String key) {
        if (this.bundle == null) {
            return "";
        }
        // The looked-up value is cast to String and split with s(11) as a regular expression,
        // following String.split, which also drops trailing empty pieces.
        String[] parts = ((String) this.bundle.lookup(key)).replace("", "").split(s(11));
        // A value that splits into three pieces returns the third; a value without the separator
        // comes back whole.
        return parts[parts.length - 1];
    }

    /**
     * Returns everything but the last piece of the bundle value under key, split on s(4) and
     * joined back together. With no bundle it returns an empty string.
     */
    public String getPathPrefix(String key) {
        if (this.bundle == null) {
            return "";
        }
        String[] parts = ((String) this.bundle.lookup(key)).replace("", "").split(s(4));
        String prefix = parts[0];
        // Three pieces p0, p1 and p2 give p0 followed by p1, and two pieces give p0. A single
        // piece is returned as it is, because the loop does not run and parts[0] is also the last
        // piece.
        for (int i = 1; i < parts.length - 1; i++) {
            prefix = prefix + "" + parts[i];
        }
        return prefix + "";
    }

    /**
     * Returns null until the constructor has registered a window.
     */
    public static MainWindow2 getInstance() {
        return instance;
    }
    
    /**
     * Builds the whole window in a fixed order: the singleton check, the controller and listener
     * registration, frame setup, the tables and their tab panels, the grid and outline views, the
     * toolbar, the tabbed pane, the IntervalController, and finally the content pane. Any
     * exception thrown after the singleton check leaves the constructor with instance already
     * pointing at this object.
     */
    public MainWindow2(AppContext2 config, Placement bundle) 
    {
        // Field defaults are set first. The fresh Placement in bundle is replaced by the argument
        // below, and the frame interval is recomputed by setFrameRate.
        this.clockPanel = null;
        this.config = null;
        this.controller = null;
        this.alwaysOnTopButton = null;
        this.bundle = new Placement();
        this.fileLoaded = false;
        this.tabIndices = new HashMap<>();
        this.outline = null;
        this.frameIntervalNanos = 16666667L;
        
        // The null check and the assignment run under the class lock, so two threads cannot both
        // pass the check. Once instance is set, any later construction throws
        // IllegalStateException here.
        synchronized (MainWindow2.class) 
        {
            if (MainWindow2.instance != null) 
            {
                throw new IllegalStateException(s(34));
            }
            
            MainWindow2.instance = this;
        }
        
        this.bundle = bundle;
        this.config = config;
        // The controller must exist and be registered with config and the ListenerRegistry before
        // any table is built, because every table below is made from a model obtained from it. The
        // window then adds itself as a model listener, so its handler methods receive the
        // controller's events.
        this.controller = new Session2(this.config);
        this.config.register(this.controller);
        ListenerRegistry.getInstance().register(this.controller);
        ListenerRegistry.getInstance().registerWindow(this);
        this.controller.addModelListener((ModelListener)this);
        // The frame starts at 1000 by 1000 pixels at the origin. Later sizes read getWidth and
        // getHeight, so they start from these values.
        this.setBounds(0, 0, 1000, 1000);
        this.setTitle(s(171));
        final URL iconUrl = ResourceLocator.toFileUrl(s(98));
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Replaces the 16666667 default with the interval for 30 frames per second, before the
        // IntervalController reads it near the end of the constructor.
        this.setFrameRate(30.0f);
        
        final ContextModel contextModel = this.controller.getContextModel();
        final EntryNode contextNode = contextModel.getRoot();
        final String[] contextColumns = SettingsLoader.getContextColumns();
        final boolean contextSortable = SettingsLoader.isContextSortable();
        final int contextValue = SettingsLoader.getContextValue();
        SettingsLoader.getContextMode();
        // Codec builds per-column filter and mode placements from the column names; each table
        // block below repeats this pattern for its own columns.
        final Placement contextFilters = Codec.buildFilters(contextColumns);
        final Placement contextModes = Codec.buildModes(contextColumns);
        final ArrayList selection = SettingsLoader.getContextSelection();
        Placement policy = SettingsLoader.getDefaultPolicy();
        
        final TreeTableModel contextTreeModel = new TreeTableModel(contextNode, contextColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        // Unlike the recent and history tables, which get null for the last two arguments, the
        // context table receives both a selection list and a policy from SettingsLoader.
        final ListingTable contextTable = new ListingTable(contextModel, contextTreeModel, contextColumns, SettingsLoader.source, contextSortable, contextValue, contextFilters, contextModes, selection, policy);
        // findRendererColumn returns -1 when no column takes the custom renderer. Any other value
        // is a column index, and that column gets a CellRenderer bound to this table.
        final int rendererCol = contextTable.findRendererColumn();
        
        if (rendererCol != -1) 
        {
            final CellRenderer contextRenderer = new CellRenderer(contextTable);
            try 
            {
                final TableColumnModel columnModel = contextTable.getColumnModel();
                final TableColumn column = columnModel.getColumn(rendererCol);
                column.setCellRenderer(contextRenderer);
            }
            catch (Exception ex) {
                Log.logger.debug(Log.format(ex));
            }
        }
        // The controller keeps the context, recent and history tables. The object, node, script,
        // screen, layer and project tables are handed to their own models through setTable
        // instead.
        this.controller.setContextTable(contextTable);
        
        Placement placements = this.config.getPlacements();
        // The context table takes its expanded and collapsed icons from its own placement keys,
        // s(192) and s(101). Every other table uses the pair s(75) and s(133). All icons are
        // passed through Strings2.resize with 20.
        Object target = placements.lookup(s(192)) ;
        Icon icon = Strings2.resize(ResourceLocator.toFileUrl((String)target), 20);
        contextTable.setExpandedIcon(icon);        
        contextTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(101))), 20));
        // An automatic row sorter is created for each table, so clicking a column header sorts its
        // rows.
        contextTable.setAutoCreateRowSorter(true);
        
        String[] keys = MainWindow2.defaultKeys;
        // A settings value under s(95) replaces defaultKeys with the pieces it splits into;
        // without that value, both default keys apply.
        String value = (String)SettingsLoader.source.lookup(s(95));
        
        if (value != null) {
            keys = value.split("");
        }        
        FilterPanel contextFilter = new FilterPanel(App2.current(), keys);
        // The table is registered as the filter panel's listener, so filter changes go straight to
        // it.
        contextFilter.addListener(contextTable);
        
        JPanel contextPanel = new JPanel(new BorderLayout());
        // The filter panel and the scrolled table are placed with BorderLayout constraint strings
        // from the table. The later panels use s(6) and s(2) for the same two roles.
        contextPanel.add(contextFilter, s(200));
        contextPanel.add(new JScrollPane(contextTable), s(190));
        
        ControllerModel controllerModel = this.controller.getControllerModel();
        EntryNode controllerNode = controllerModel.getRoot();
        String[] controllerColumns = SettingsLoader.getControllerColumns();
        boolean controllerSortable = SettingsLoader.isControllerSortable();
        int controllerValue = SettingsLoader.getControllerValue();
        SettingsLoader.getControllerMode();
        Placement controllerFilters = Codec.buildFilters(controllerColumns);
        Placement controllerModes = Codec.buildModes(controllerColumns);
        SettingsLoader.getDefaultSelection();
        SettingsLoader.getDefaultPolicy();
                
        // treeModel is overwritten here and again for the history table, and only the last
        // assignment remains in the field.
        this.treeModel = new TreeTableModel(controllerNode, controllerColumns);
        // the listener is attached to the context tree model, as for every table below
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        
        // The recent table gets null in place of a selection list and a policy.
        this.recentTable = new RecentTable(controllerModel, this.treeModel, controllerColumns, SettingsLoader.source, controllerSortable, controllerValue, controllerFilters, controllerModes, null, null);
        final int rendererCol1 = this.recentTable.findRendererColumn();
        
        if (rendererCol1 != -1) 
        {
            final CellRenderer controllerRenderer = new CellRenderer(this.recentTable);
            try {
                final TableColumnModel columnModel = this.recentTable.getColumnModel();
                final TableColumn column = columnModel.getColumn(rendererCol1);
                column.setCellRenderer(controllerRenderer);
            }
            catch (Exception ex2) {
                Log.logger.debug(Log.format(ex2));
            }
        }
        this.controller.setRecentTable(this.recentTable);
        
        this.recentTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.recentTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.recentTable.setAutoCreateRowSorter(true);
        
        // From here on, each filter panel falls back to the single defaultLabels key when its
        // settings entry is missing.
        String[] keys2 = MainWindow2.defaultLabels;
        String modeString = (String)SettingsLoader.source.lookup(s(57));
        
        if (modeString != null) {
            keys2 = modeString.split("");
        }        
        FilterPanel controllerFilter = new FilterPanel(App2.current(), keys2);
        controllerFilter.addListener(this.recentTable);
        
        JPanel controllerPanel = new JPanel(new BorderLayout());
        controllerPanel.add(controllerFilter, s(6));
        controllerPanel.add(new JScrollPane(this.recentTable), s(2));
       
        DocumentModel documentModel = this.controller.getDocumentModel();
        EntryNode documentNode = documentModel.getRoot();
        String[] documentColumns = SettingsLoader.getDocumentColumns();
        boolean documentSortable = SettingsLoader.isDocumentSortable();
        int documentValue = SettingsLoader.getDocumentValue();
        SettingsLoader.getDocumentMode();
        Placement documentFilters = Codec.buildFilters(documentColumns);
        Placement documentModes = Codec.buildModes(documentColumns);
        SettingsLoader.getDefaultSelection();
        SettingsLoader.getDefaultPolicy();
        
        this.treeModel = new TreeTableModel(documentNode, documentColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        
        // The history table is built from the document model and, like the recent table, gets null
        // selection and policy.
        this.historyTable = new HistoryTable(documentModel, this.treeModel, documentColumns, SettingsLoader.source, documentSortable, documentValue, documentFilters, documentModes, null, null);
        final int rendererCol2 = this.historyTable.findRendererColumn();        
        if (rendererCol2 != -1) 
        {
            final CellRenderer documentRenderer = new CellRenderer(this.historyTable);
            try {
                final TableColumnModel columnModel2 = this.historyTable.getColumnModel();
                final TableColumn documentColumn = columnModel2.getColumn(rendererCol2);
                documentColumn.setCellRenderer(documentRenderer);
            }
            catch (Exception ex3) {
                Log.logger.debug(Log.format(ex3));
            }
        }
        this.controller.setHistoryTable(this.historyTable);        
        this.historyTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.historyTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.historyTable.setAutoCreateRowSorter(true);
        
        String[] keys3 = MainWindow2.defaultLabels;
        String modeString2 = (String)SettingsLoader.source.lookup(s(9));
        
        if (modeString2 != null) {
            keys3 = modeString2.split("");
        }       
        FilterPanel documentFilter = new FilterPanel(App2.current(), keys3);
        documentFilter.addListener(this.historyTable);
        
        JPanel documentPanel = new JPanel(new BorderLayout());
        documentPanel.add(documentFilter, s(6));
        documentPanel.add(new JScrollPane(this.historyTable), s(2));
                
        ObjectModel objectModel = this.controller.getObjectModel();
        // The object, node, script, screen, layer and project models are each attached to the
        // controller before their tables are built. The context, controller and document models
        // are not attached this way.
        this.controller.attachObjectModel(objectModel);
        EntryNode objectNode = objectModel.getRoot();
        String[] objectColumns = SettingsLoader.getObjectColumns();
        boolean objectSortable = SettingsLoader.isObjectSortable();
        int objectValue = SettingsLoader.getObjectValue();
        SettingsLoader.getObjectMode();
        Placement objectFilters = Codec.buildFilters(objectColumns);
        Placement objectModes = Codec.buildModes(objectColumns);
        ArrayList objectSelection = SettingsLoader.getObjectSelection();
        SettingsLoader.getDefaultPolicy();
        
        TreeTableModel objectTreeModel = new TreeTableModel(objectNode, objectColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        
        // The cache table gets the object selection list but null for the policy.
        this.cacheTable = new CacheTable(objectModel, objectTreeModel, objectColumns, SettingsLoader.source, objectSortable, objectValue, objectFilters, objectModes, objectSelection, null);
        final int rendererCol3 = this.cacheTable.findRendererColumn();
        
        if (rendererCol3 != -1) 
        {
            final CellRenderer objectRenderer = new CellRenderer(this.cacheTable);
            try {
                final TableColumnModel columnModel3 = this.cacheTable.getColumnModel();
                final TableColumn objectColumn = columnModel3.getColumn(rendererCol3);
                objectColumn.setCellRenderer(objectRenderer);
            }
            catch (Exception ex4) {
                Log.logger.debug(Log.format(ex4));
            }
        }
        // The model, not the controller, is told which table shows it.
        objectModel.setTable(this.cacheTable);        
        this.cacheTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.cacheTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.cacheTable.setAutoCreateRowSorter(true);
        
        String[] keys4 = MainWindow2.defaultLabels;
        String modeString3 = (String)SettingsLoader.source.lookup(s(204));
        
        if (modeString3 != null) {
            keys4 = modeString3.split("");
        }
        
        FilterPanel objectFilter = new FilterPanel(App2.current(), keys4);
        objectFilter.addListener(this.cacheTable);
        
        JPanel objectPanel = new JPanel(new BorderLayout());
        objectPanel.add(objectFilter, s(6));
        objectPanel.add(new JScrollPane(this.cacheTable), s(2));
        
        NodeModel nodeModel = this.controller.getNodeModel();
        this.controller.attachNodeModel(nodeModel);
        EntryNode nodeNode = nodeModel.getRoot();        
        String[] nodeColumns = SettingsLoader.getNodeColumns();
        boolean nodeSortable = SettingsLoader.isNodeSortable();
        int nodeValue = SettingsLoader.getNodeValue();
        SettingsLoader.getNodeMode();
        Placement nodeFilters = Codec.buildFilters(nodeColumns);
        Placement nodeModes = Codec.buildModes(nodeColumns);
        ArrayList nodeSelection = SettingsLoader.getNodeSelection();
        Placement nodePolicy = SettingsLoader.getNodePolicy();
        
        TreeTableModel nodeTreeModel = new TreeTableModel(nodeNode, nodeColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        
        // The favorite table receives both the node selection list and the node policy.
        this.favoriteTable = new FavoriteTable(nodeModel, nodeTreeModel, nodeColumns, SettingsLoader.source, nodeSortable, nodeValue, nodeFilters, nodeModes, nodeSelection, nodePolicy);        
        final int rendererCol4 = this.favoriteTable.findRendererColumn();
        
        if (rendererCol4 != -1) 
        {
            final CellRenderer objectRenderer = new CellRenderer(this.favoriteTable);
            try {
                final TableColumnModel columnModel3 = this.favoriteTable.getColumnModel();
                final TableColumn objectColumn = columnModel3.getColumn(rendererCol4);
                objectColumn.setCellRenderer(objectRenderer);
            }
            catch (Exception ex4) {
                Log.logger.debug(Log.format(ex4));
            }
        }
        nodeModel.setTable(this.favoriteTable);        
        this.favoriteTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.favoriteTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.favoriteTable.setAutoCreateRowSorter(true);
        
        String[] keys5 = MainWindow2.defaultLabels;
        String modeString4 = (String)SettingsLoader.source.lookup(s(134));
        
        if (modeString4 != null) {
            keys5 = modeString4.split("");
        }
        
        FilterPanel nodeFilter = new FilterPanel(App2.current(), keys5);
        nodeFilter.addListener(this.favoriteTable);
        
        JPanel nodePanel = new JPanel(new BorderLayout());
        nodePanel.add(nodeFilter, s(6));
        nodePanel.add(new JScrollPane(this.favoriteTable), s(2));
        
        ScriptModel scriptModel = this.controller.getScriptModel();
        this.controller.attachScriptModel(scriptModel);
        EntryNode scriptNode = scriptModel.getRoot();
        String[] scriptColumns = SettingsLoader.getScriptColumns();
        boolean scriptSortable = SettingsLoader.isScriptSortable();
        int scriptValue = SettingsLoader.getScriptValue();
        SettingsLoader.getScriptMode();
        Placement scriptFilters = Codec.buildFilters(scriptColumns);
        Placement scriptModes = Codec.buildModes(scriptColumns);
        ArrayList scriptSelection = SettingsLoader.getScriptSelection();
        SettingsLoader.getDefaultPolicy();
        
        TreeTableModel scriptTreeModel = new TreeTableModel(scriptNode, scriptColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        
        // The navigator is built over the script model. searchTable, getSearchTable and
        // getNavigator all refer to it.
        this.searchTable = new Navigator(scriptModel, scriptTreeModel, scriptColumns, SettingsLoader.source, scriptSortable, scriptValue, scriptFilters, scriptModes, scriptSelection, null);
        final int rendererCol5 = this.searchTable.findRendererColumn();
        
        if (rendererCol5 != -1) 
        {
            final CellRenderer outlineRenderer = new CellRenderer(this.searchTable);
            try {
                final TableColumnModel columnModel5 = this.searchTable.getColumnModel();
                final TableColumn nodeColumn = columnModel5.getColumn(rendererCol5);
                nodeColumn.setCellRenderer(outlineRenderer);
            }
            catch (Exception ex5) {
                Log.logger.debug(Log.format(ex5));
            }
        }
        scriptModel.setTable(this.searchTable);        
        this.searchTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.searchTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.searchTable.setAutoCreateRowSorter(true);
        
        String[] keys6 = MainWindow2.defaultLabels;
        String modeString5 = (String)SettingsLoader.source.lookup(s(183));
        
        if (modeString5 != null) {
            keys6 = modeString5.split("");
        }
        
        FilterPanel outlineFilter = new FilterPanel(App2.current(), keys6);
        outlineFilter.addListener(this.searchTable);
        
        JPanel scriptPanel = new JPanel(new BorderLayout());
        scriptPanel.add(outlineFilter, s(6));
        scriptPanel.add(new JScrollPane(this.searchTable), s(2));
        
        
        ScreenModel screenModel = this.controller.getScreenModel();
        this.controller.attachScreenModel(screenModel);
        EntryNode screenNode = screenModel.getRoot();
        String[] screenColumns = SettingsLoader.getScreenColumns();
        boolean screenSortable = SettingsLoader.isScreenSortable();
        int screenValue = SettingsLoader.getScreenValue();
        SettingsLoader.getScreenMode();
        Placement screenFilters = Codec.buildFilters(screenColumns);
        Placement screenModes = Codec.buildModes(screenColumns);
        ArrayList screenSelection = SettingsLoader.getScreenSelection();
        SettingsLoader.getDefaultPolicy();
        
        TreeTableModel screenTreeModel = new TreeTableModel(screenNode, screenColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        
        // The grid table is built over the screen model with its own selection list and null for
        // the policy.
        this.gridTable = new GridTable(screenModel, screenTreeModel, screenColumns, SettingsLoader.source, screenSortable, screenValue, screenFilters, screenModes, screenSelection, null);
        final int rendererCol6 = this.gridTable.findRendererColumn();
        
        if (rendererCol6 != -1) 
        {
            final CellRenderer screenRenderer = new CellRenderer(this.gridTable);
            try {
                final TableColumnModel columnModel6 = this.gridTable.getColumnModel();
                final TableColumn map3DColumn = columnModel6.getColumn(rendererCol6);
                map3DColumn.setCellRenderer(screenRenderer);
            }
            catch (Exception ex6) {
                Log.logger.debug(Log.format(ex6));
            }
        }
        screenModel.setTable(this.gridTable);        
        this.gridTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.gridTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.gridTable.setAutoCreateRowSorter(true);
        
        String[] keys7 = MainWindow2.defaultLabels;
        String modeString6 = (String)SettingsLoader.source.lookup(s(161));
        
        if (modeString6 != null) {
            keys7 = modeString6.split("");
        }
        
        FilterPanel screenFilter = new FilterPanel(App2.current(), keys7);
        screenFilter.addListener(this.gridTable);
        
        JPanel screenPanel = new JPanel(new BorderLayout());
        screenPanel.add(screenFilter, s(6));
        screenPanel.add(new JScrollPane(this.gridTable), s(2));
        
        
        LayerModel layerModel = this.controller.getLayerModel();
        this.controller.attachLayerModel(layerModel);
        EntryNode layerNode = layerModel.getRoot();
        final String[] layerColumns = SettingsLoader.getLayerColumns();
        SettingsLoader.isLayerSortable();
        final int layerValue = SettingsLoader.getLayerValue();
        SettingsLoader.getLayerMode();
        final Placement layerFilters = Codec.buildFilters(layerColumns);
        final Placement layerModes = Codec.buildModes(layerColumns);
        final ArrayList layerSelection = SettingsLoader.getLayerSelection();
        final Placement layerPolicy = SettingsLoader.getLayerPolicy();
        
        TreeTableModel layerTreeModel = new TreeTableModel(layerNode, layerColumns);
        contextTreeModel.addTreeModelListener(new TreeChangeListener());
        // Besides the layer settings, the flat table takes screenSortable for its sortable
        // argument.
        this.flatTable = new FlatTable(layerModel, layerTreeModel, layerColumns, SettingsLoader.source, screenSortable, layerValue, layerFilters, layerModes, layerSelection, layerPolicy);        
        final int rendererCol7 = this.flatTable.findRendererColumn();
        
        if (rendererCol7 != -1) 
        {
            final CellRenderer layerRenderer = new CellRenderer(this.flatTable);
            try {
                final TableColumnModel columnModel7 = this.flatTable.getColumnModel();
                final TableColumn map3DColumn = columnModel7.getColumn(rendererCol7);
                map3DColumn.setCellRenderer(layerRenderer);
            }
            catch (Exception ex7) {
                Log.logger.debug(Log.format(ex7));
            }
        }
        layerModel.setTable(this.flatTable);        
        this.flatTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
        this.flatTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
        this.flatTable.setAutoCreateRowSorter(true);
        // The flat table is the only one with horizontal scrolling turned on.
        this.flatTable.setHorizontalScrollEnabled(true);
        
        String[] keys8 = MainWindow2.defaultLabels;
        String modeString7 = (String)SettingsLoader.source.lookup(s(58));
        
        if (modeString7 != null) {
            keys8 = modeString7.split("");
        }
        
        FilterPanel layerFilter = new FilterPanel(App2.current(), keys8);
        layerFilter.addListener(this.flatTable);
        
        JPanel layerPanel = new JPanel(new BorderLayout());
        layerPanel.add(layerFilter, s(6));
        layerPanel.add(new JScrollPane(this.flatTable), s(2));
        
        // Stays null outside expert mode. The tab that shows it is added under the same
        // expert-mode check further down.
        JPanel animationPanel = null;
        if (LevelValidator.isExpertMode()) 
        {
            ProjectModel projectModel = this.controller.getAnimationModel();
            this.controller.attachProjectModel(projectModel);
            EntryNode projectNode = projectModel.getRoot();
            String[] projectColumns = SettingsLoader.getProjectColumns();
            SettingsLoader.isProjectSortable();
            int projectValue = SettingsLoader.getProjectValue();
            SettingsLoader.getProjectMode();
            Placement projectFilters = Codec.buildFilters(projectColumns);
            Placement projectModes = Codec.buildModes(projectColumns);
            ArrayList projectSelection = SettingsLoader.getLayerSelection();
            Placement projectPolicy = SettingsLoader.getProjectPolicy();
            
            TreeTableModel projectTreeModel = new TreeTableModel(projectNode, projectColumns);
            contextTreeModel.addTreeModelListener(new TreeChangeListener());
            // Built like the flat table, with screenSortable for its sortable argument and the
            // layer selection list.
            this.extraTable = new ExtendedActions(projectModel, projectTreeModel, projectColumns, SettingsLoader.source, screenSortable, projectValue, projectFilters, projectModes, projectSelection, projectPolicy);            
            final int rendererCol8 = this.extraTable.findRendererColumn();
            
            if (rendererCol8 != -1) 
            {
                final CellRenderer projectRenderer = new CellRenderer(this.extraTable);
                
                try {
                    final TableColumnModel columnModel8 = this.extraTable.getColumnModel();
                    final TableColumn map3DColumn = columnModel8.getColumn(rendererCol8);
                    map3DColumn.setCellRenderer(projectRenderer);
                }
                catch (Exception ex8) {
                    Log.logger.debug(Log.format(ex8));
                }
            }
            projectModel.setTable(this.extraTable);            
            this.extraTable.setExpandedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(75))), 20));
            this.extraTable.setCollapsedIcon(Strings2.resize(ResourceLocator.toFileUrl((String)this.config.getPlacements().lookup(s(133))), 20));
            this.extraTable.setAutoCreateRowSorter(true);
            
            String[] keys9 = MainWindow2.defaultLabels;
            String modeString8 = (String)SettingsLoader.source.lookup(s(19));
            
            if (modeString8 != null) {
                keys9 = modeString8.split("");
            }
            
            FilterPanel projectFilter = new FilterPanel(App2.current(), keys9);
            projectFilter.addListener(this.extraTable);            
            animationPanel = new JPanel(new BorderLayout());
            animationPanel.add(projectFilter, s(6));
            animationPanel.add(new JScrollPane(this.extraTable), s(2));
        }
        
        // The grid panel and its scroll pane refer to each other: the pane wraps the panel, and
        // the panel is given the pane through setScrollPane.
        this.clockPanel = new GridPanel(this);
        JPanel viewPanel = new JPanel();
        viewPanel.setLayout(new MigLayout("", s(52), s(5)));
        this.scrollPane = new JScrollPane(this.clockPanel);
        // The horizontal bar is never shown and the vertical bar always is. Every later resize of
        // the grid therefore changes only its preferred height and takes the width from the frame.
        this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.clockPanel.setScrollPane(this.scrollPane);
        this.clockPanel.getPreferredHeight();
        // At this point the frame is still 1000 by 1000 from setBounds, so the grid later gets
        // this as its first preferred size.
        final Dimension actionDim = new Dimension(this.getWidth(), this.getHeight());
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollIncrement);
        this.scrollPane.setSize(actionDim);
        viewPanel.add(this.scrollPane, s(144));
        
        JToolBar actionStrip = new JToolBar();
        actionStrip.setFloatable(false);
        
        JButton playToggle = new JButton(s(175));
        // Flips the controller's playing state, switches the button label to match, and lays the
        // grid out again from the static bounds in GridPanel. It then sets the panel's preferred
        // size to its new preferred height at the frame's current width, and repaints.
        playToggle.addActionListener(event -> {
        	if(controller.isPlaying()) {
	            controller.setPlaying(false);
	            playToggle.setText(s(181));
	        } else {
	            controller.setPlaying(true);
	            playToggle.setText(s(30));
	        }
        	controller.layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow, GridPanel.lastRow, GridPanel.columnWidth, GridPanel.rowHeight);
        	int height = clockPanel.getPreferredHeight();
        	Dimension size = new Dimension(getWidth(), height);
        	clockPanel.setPreferredSize(size);
        	repaint();
        });
        
        actionStrip.add(playToggle);
        viewPanel.add(actionStrip, s(120));
        
        // The grid's preferred size is set only after the toolbar has been added to the view
        // panel.
        this.clockPanel.setPreferredSize(actionDim);        
        // The outline field is cleared and the controller's selection is set to null before the
        // OutlineView is created, so the view is built while nothing is selected.
        this.outline = null;
        this.controller.setSelected(null);
        this.outline = new OutlineView(this, null);
        JScrollPane selectionScroll = new JScrollPane(this.outline);
        selectionScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        selectionScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);        
        this.outline.setScrollPane(selectionScroll);
        // As with the grid, the outline is sized to its own preferred height at the frame's
        // current width, with the same scroll increment.
        int selHeight = this.outline.getPreferredHeight();
        Dimension selectionDimension = new Dimension(this.getWidth(), selHeight);
        selectionScroll.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollIncrement);
        this.outline.setPreferredSize(selectionDimension);

        // createToolBar runs before tabbedPane exists. It reads only the bundle, the edition
        // checks and the frame's always-on-top state.
        JToolBar mainToolBar = this.createToolBar();
        JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The MigLayout set here replaces the FlowLayout passed to the constructor.
        outerPanel.setLayout(new MigLayout("", s(13), s(182)));
        this.tabbedPane = new JTabbedPane();
        // Counts the tabs added so far, so each tab's position in tabIndices equals its
        // JTabbedPane index. With the full edition and expert mode the positions run: view 0,
        // context 1, document 2, object 3, script 4, layer 5, project 6, screen 7, node 8,
        // selection 9, controller 10. With neither, they are layer 0, screen 1, node 2, controller
        // 3.
        int nextIdx = 0;
        
        // Each of these try blocks rethrows the exception unchanged, so a failure while adding
        // tabs ends construction.
        try {    
            if (LevelValidator.isFullEdition()) 
            {
	            this.tabbedPane.addTab(s(17), null, viewPanel, s(35));
	            this.tabIndices.put(s(17), nextIdx++);
	        }
        }
        catch (Exception ex) {
            throw ex;
        }
        
        try {    
            if (LevelValidator.isFullEdition()) 
            {
	            this.tabbedPane.addTab(s(67), null, contextPanel, s(56));
	            this.tabIndices.put(s(67), nextIdx++);
	        }
        }
        catch (Exception ex) {
            throw ex;
        }
        
        try {    
            if (LevelValidator.isFullEdition()) 
            {
	            this.tabbedPane.addTab(s(55), null, documentPanel, s(131));
	            this.tabIndices.put(s(55), nextIdx++);
	            this.tabbedPane.addTab(s(27), null, objectPanel, s(72));
	            this.tabIndices.put(s(27), nextIdx++);
	            this.tabbedPane.addTab(s(33), null, scriptPanel, s(32));
	            this.tabIndices.put(s(33), nextIdx++);
	        }
        }
        catch (Exception ex) {
            throw ex;
        }
        
        try { 
        	// The layer tab here, and the screen, node and controller tabs below, are added in
        	// every edition.
        	this.tabbedPane.addTab(s(90), null, layerPanel, s(84));
            this.tabIndices.put(s(90), nextIdx++);
            
	        if (LevelValidator.isExpertMode())
	        {
	            // The project tab is added only in expert mode, the same condition under which
	            // animationPanel was built, so it never receives a null panel.
	            this.tabbedPane.addTab(s(92), null, animationPanel, s(165));
	            this.tabIndices.put(s(121), nextIdx++);
	        }
        }
        catch (Exception ex) {
            throw ex;
        }
        
        try {  
	        this.tabbedPane.addTab(s(126), null, screenPanel, s(82));
	        this.tabIndices.put(s(126), nextIdx++);
	        this.tabbedPane.addTab(s(26), null, nodePanel, s(107));
	        this.tabIndices.put(s(26), nextIdx++);
	        
	        if (LevelValidator.isExpertMode()) 
	        {
	            this.tabbedPane.addTab(s(96), null, selectionScroll, s(123));
	            this.tabIndices.put(s(96), nextIdx++);
	        }
	    }
        catch (Exception ex) {
            throw ex;
        }
        // The controller tab is always added last, so it has the highest index.
        this.tabbedPane.addTab(s(62), null, controllerPanel, s(108));
        this.tabIndices.put(s(62), nextIdx++);
        // The change listener is attached only after all tabs exist, so adding the tabs does not
        // call it.
        this.tabbedPane.addChangeListener(new TabChangeListener(this));
        outerPanel.add(this.tabbedPane, s(149));
        
        String tooltip = "";
        String iconPath = null;
        int size = 32;
        String templatePath =  s(118);
        String fileName =  s(85);
        
        // Built once, from whichever tab is selected now. JTabbedPane selects the first tab added,
        // so the key reflects the tab at index 0.
        final Messages messages = new Messages(null, this.buildSelectionKey());
        this.toggleButton = ButtonFactory.createButton(null, templatePath, templatePath, templatePath, templatePath, fileName, iconPath, new ToggleAction(this, tooltip), messages, size);
        // The toggle button starts unselected.
        this.toggleButton.setSelected(false);
        outerPanel.add(this.toggleButton, s(3));
        
        final Map<String, String> fileNames = new HashMap<String, String>();
        // fileNames is not always keyed by the key that was looked up: for example, entry s(22)
        // holds the last segment stored under s(109). prefix, below, is keyed by the looked-up
        // keys themselves.
        fileNames.put(s(168), this.getLastSegment(s(168)));
        fileNames.put(s(22), this.getLastSegment(s(109)));
        fileNames.put(s(142), this.getLastSegment(s(203)));
        fileNames.put(s(66), this.getLastSegment(s(29)));
        fileNames.put(s(179), this.getLastSegment(s(205)));
        fileNames.put(s(48), this.getLastSegment(s(48)));
        
        final Map<String, String> prefix = new HashMap<String, String>();
        prefix.put(s(168), this.getPathPrefix(s(168)));
        prefix.put(s(109), this.getPathPrefix(s(109)));
        prefix.put(s(203), this.getPathPrefix(s(203)));
        prefix.put(s(29), this.getPathPrefix(s(29)));
        prefix.put(s(205), this.getPathPrefix(s(205)));
        prefix.put(s(48), this.getPathPrefix(s(48)));
        
        // Whole milliseconds per frame. With the rate of 30 set earlier, about 33,333,333 ns
        // divided by 1,000,000 gives 33.
        final long convert = this.frameIntervalNanos / 1000000L;
        
        this.mapController = new IntervalController(convert, fileNames, prefix);
        
        // setup takes the controller's start, end and step times. The grid panel and the outline
        // view attached next were both created earlier in this constructor.
        this.mapController.setup(this.getController().getStartTime(), this.getController().getEndTime(), this.getController().getStepTime());
        this.mapController.attachGrid(this.getClockPanel());
        this.mapController.attachOutline(this.getOutline());
        
        // The view factory is attached only when Session has a current user.
        if (Session.getCurrent().getUser() != null)
        {
            final ViewFactory factory = ViewFactory.getDefault();
            this.mapController.attachFactory(factory);
        }        
        this.mapController.attachDialog(TransformDialog.getInstance());
        
        JPanel outerPane = new JPanel();
        outerPane.setLayout(new BorderLayout());
        // Uses the Container.add(String, Component) form, where the string is the BorderLayout
        // constraint. The toolbar and the tab panel get the two constraint strings used for each
        // filter and table pair above.
        outerPane.add(s(6), mainToolBar);
        outerPane.add(s(2), outerPanel);                
        this.setContentPane(outerPane);        
        this.tabbedPane.getSelectedIndex();        
        // The preferred height is fixed at 4000 pixels, at the frame's current width.
        final Dimension windowDim = new Dimension(this.getWidth(), 4000);
        
        try {
            this.setPreferredSize(windowDim);
            // As the last construction step, the window is made focusable and asks for keyboard
            // focus.
            this.setFocusable(true);
            this.requestFocusInWindow();
        }
        catch (Exception exception) {
            throw exception;
        }
    }
    
    /**
     * Builds a key string from a fixed head, a part that wraps reference, a run of strings chosen
     * by the selected tab, and a fixed tail. Each branch needs one key to be present in tabIndices
     * and the selected index to equal the position stored under a second key. That comparison
     * unboxes the Integer, so the second key must be mapped whenever the check on the first key
     * passes. When no branch matches, only the head, the reference part and the tail remain.
     */
    final String buildSelectionKey() {
        String reference = s(159);
        String key = s(136) + s(80);
        
        if (reference != null) {
            // reference wraps between s(102) and s(167) whenever its table entry is not null.
            key = key + s(102) + reference + s(167);
        }
        
        // only the first matching tab adds its part to the key
        if (this.tabIndices.containsKey(s(47)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(17)))
        {
        	key = key + s(185);
        	key = key + s(177);
        	key = key + s(81);
        	key = key + s(112);
        	key = key + s(164);
        	key = key + s(105);
        	key = key + s(184);
        	key = key + s(64);
        	key = key + s(65);
        	key = key + s(105);
        	key = key + s(184);
        	key = key + s(60);
        	key = key + s(91);
        	key = key + s(77);
        	key = key + s(184);
        	key = key + s(154);
        	key = key + s(193);
        	key = key + s(184);
        	key = key + s(99);
        	key = key + s(78);
        	key = key + s(24);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(63)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(96)))
        {
        	key = key + s(176);
        	key = key + s(105);
        	key = key + s(184);
        	key = key + s(103);
        	key = key + s(28);
        	key = key + s(105);
        	key = key + s(184);
        	key = key + s(191);
        	key = key + s(16);
        	key = key + s(199);
        	key = key + s(184);
        	key = key + s(130);
        	key = key + s(115);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(31)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(67)))
        {
        	key = key + s(100);
        	key = key + s(166);
        	key = key + s(184);
        	key = key + s(1);
        	key = key + s(143);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(162)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(62)))
        {
        	key = key + s(137);
        	key = key + s(73);
        	key = key + s(184);
        	key = key + s(79);
        	key = key + s(129);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(39)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(55)))
        {
        	key = key + s(25);
        	key = key + s(97);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(46)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(27)))
        {
        	key = key + s(106);
        	key = key + s(113);
        	key = key + s(184);
        	key = key + s(94);
        	key = key + s(104);
        	key = key + s(184);
        	key = key + s(187);
        	key = key + s(14);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(12)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(33)))
        {
        	key = key + s(40);
        	key = key + s(68);
        	key = key + s(184);
        	key = key + s(188);
        	key = key + s(138);
        	key = key + s(184);
        	key = key + s(21);
        	key = key + s(135);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(122)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(26)))
        {
        	key = key + s(145);
        	key = key + s(141);
        	key = key + s(184);
        	key = key + s(119);
        	key = key + s(174);
        	key = key + s(184);
        	key = key + s(0);
        	key = key + s(114);
        	key = key + s(184);
        	key = key + s(125);
        	key = key + s(178);
        	key = key + s(184);
        	key = key + s(155);
        	key = key + s(196);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(89)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(126)))
        {
        	key = key + s(50);
        	key = key + s(61);
        	key = key + s(184);
        }
        else if (this.tabIndices.containsKey(s(173)) && this.tabbedPane.getSelectedIndex() == this.tabIndices.get(s(90)))
        {
        	key = key + s(45);
        	key = key + s(54);
        	key = key + s(184);
        }
        
        // The same two tail strings end the key in every case.
        return key + s(170) + s(69);
    }
    
    /**
     * Builds a non-floating horizontal toolbar whose buttons depend on the edition. An
     * always-on-top toggle and a disabled blank button come first. Open, reload, state export,
     * refresh and clear-filter need the full edition; save, archive export and settings are left
     * out in viewer-only mode. Zoom in and out need expert mode, while print, help and about are
     * always added. Each button's icon name comes from getLastSegment and its path from
     * getPathPrefix.
     */
    private JToolBar createToolBar() {
        final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        final MainWindow2 parent = this;
        
        final String key = s(163);
        int size = 32;
        String reference = s(116);
        String path = s(23);
        String template =  s(186);
        String fileName =  s(198);
        
        this.alwaysOnTopButton = ButtonFactory.createToggle(null, reference, path, template, fileName, key, null, new AlwaysOnTopAction(this, "", parent), new Messages( s(189)), size);
        // The toggle starts in the frame's current always-on-top state.
        this.alwaysOnTopButton.setSelected(parent.isAlwaysOnTop());
        toolBar.add(this.alwaysOnTopButton);    
        
        // A disabled button with empty strings and no action, placed straight after the toggle.
        JButton delimiterButton = ButtonFactory.createButton(Messages.DEFAULT, "", "", "", "", "", "", null, null , size);
        delimiterButton.setEnabled(false);
        toolBar.add(delimiterButton);
        
        if(LevelValidator.isFullEdition()) {        
	        final String openIcon = getLastSegment(s(172));
	        final String prefix = getPathPrefix(s(41));
	        Messages messages = new Messages( s(169));
	        // The same icon name fills all four icon arguments, and the path prefix is read from a
	        // different bundle key than the icon.
	        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, openIcon, openIcon, openIcon, openIcon, prefix, null, new OpenFileAction(this, "", parent), messages , size));
	    }
        
        boolean viewerOnly = LevelValidator.isViewerOnly();
        
        if (!viewerOnly) 
        {
            final String saveIcon = getLastSegment( s(110));
            final String prefix2 = getPathPrefix( s(7));
            Messages messages = new Messages( s(147));
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, saveIcon, saveIcon, saveIcon, saveIcon, prefix2, null, new SaveFileAction(this, "", parent), messages, size));
        }        
        
        if (LevelValidator.isFullEdition()) 
        {
	        final String reloadIcon = this.getLastSegment(s(36));
	        final String prefix3 = this.getPathPrefix(s(10));
	        final Messages messages = new Messages(s(150) );
	        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, reloadIcon, reloadIcon, reloadIcon, reloadIcon, prefix3, null, new ReloadAction(this, "", parent), messages , size));
	    }        
	    final boolean canExportState = LevelValidator.isFullEdition();
	        
	    if (canExportState) 
	    {
            final String value7 = this.getLastSegment(s(195));
            final String prefix3 = this.getPathPrefix(s(88));
            final Messages messages2 = new Messages(s(124));
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, value7, value7, value7, value7, prefix3, null, new ExportStateAction(this, "", parent), messages2, size));
        }        
        final boolean archiveHidden = LevelValidator.isViewerOnly();
                
        if (!archiveHidden) 
        {
        	final String value7 = this.getLastSegment(s(140));
            final String prefix3 = this.getPathPrefix(s(117));
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, value7, value7, value7, value7, prefix3, null, new ExportArchiveAction(this, "", parent), new Messages(s(93)), size));
        }        
        final boolean canRefresh = LevelValidator.isFullEdition();
        
        if (canRefresh) 
        {
            String icon = this.getLastSegment(s(152));
            String prefix4 = this.getPathPrefix(s(48));
            // The refresh button's path prefix comes from s(48), the same key whose segments feed
            // the IntervalController maps.
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, prefix4, null, new RefreshViewAction(this, ""), new Messages(s(139)), size));
            
            icon = this.getLastSegment(s(44));
            prefix4 = this.getPathPrefix(s(83));
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, prefix4, null, new ClearFilterAction(this, "", parent), new Messages(s(127)), size));
        }        
        
        final boolean canZoom = LevelValidator.isExpertMode();
        
        if (canZoom) {
            // Both zoom buttons read their icon and their prefix from s(83), the same key that
            // supplies the clear-filter prefix, so the three buttons share that prefix.
            String icon = this.getLastSegment(s(83));
            String prefix4 = this.getPathPrefix(s(83));
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, prefix4, null, new ZoomInAction(this, "", parent), new Messages(s(153)), size));
            
            icon = this.getLastSegment(s(83));
            prefix4 = this.getPathPrefix(s(83));
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, icon, icon, icon, icon, prefix4, null, new ZoomOutAction(this, "", parent), new Messages(s(132)), size));
        }
        final String printIcon = this.getLastSegment(s(59));
        final String prefix4 = this.getPathPrefix(s(70));
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, printIcon, printIcon, printIcon, printIcon, prefix4, null, new PrintAction(this, ""), new Messages(s(51)), size));
        
        final String helpIcon = this.getLastSegment(s(38));
        final String prefix5 = this.getPathPrefix(s(42));
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, helpIcon, helpIcon, helpIcon, helpIcon, prefix5, null, new HelpAction(this, ""), new Messages(s(49)), size));
        
        final boolean settingsHidden = LevelValidator.isViewerOnly();
        if (!settingsHidden) {                      
            final String settingsIcon = this.getLastSegment(s(74));
            final String prefix6 = this.getPathPrefix(s(148));            
            toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, settingsIcon, settingsIcon, settingsIcon, settingsIcon, prefix6, null, new SettingsAction(this, "", parent), new Messages( s(111)), size));
        }
        
        final String aboutIcon = this.getLastSegment(s(151));
        // The about button's prefix comes from s(168), which is also the first entry in the
        // IntervalController's maps.
        final String prefix7 = this.getPathPrefix(s(168));
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, aboutIcon, aboutIcon, aboutIcon, aboutIcon, prefix7, null, new AboutAction(this, ""), new Messages( s(201)), size));
        
        return toolBar;
    }
    
    /**
     * Creates a plain Swing button with the given text, tooltip and listener, without going
     * through ButtonFactory.
     */
    private static JButton createButton(final String s, final String toolTipText, final ActionListener actionListener) {
        final JButton button = new JButton(s);
        button.setToolTipText(toolTipText);
        button.addActionListener(actionListener);
        return button;
    }

    /**
     * Loads path through the controller and lays the grid out again only if the grid panel exists.
     * It returns the controller's load result whether or not a layout ran.
     */
    private boolean loadByPath(String path) {
        boolean loaded = this.controller.load(path);
        if (this.clockPanel != null) {
            this.controller.layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow, GridPanel.lastRow, GridPanel.columnWidth, GridPanel.rowHeight);
        }
        return loaded;
    }

    /**
     * Loads the data file s(53) from the context's folder through a DataReader. It returns false
     * if the file is missing or any exception occurs, and true otherwise.
     */
    public boolean loadFile(@NonNull Context context) {
        String folder = context.getFolder();
        Path path = Paths.get(folder, s(53));
        File file = path.toFile();
        // A missing file is only logged at debug level, together with its absolute path.
        if (!file.exists()) {
            Logger logger = Log.logger;
            String absolutePath = file.getAbsolutePath();
            logger.debug(s(15) + absolutePath);
            return false;
        }
        // try-with-resources closes the stream whether loading succeeds or throws.
        try (FileInputStream stream = new FileInputStream(path.toFile())) {
            DataReader reader = new DataReader(stream);
            // Without a grid panel nothing is read and the method still returns true, leaving
            // fileLoaded as it was.
            if (this.clockPanel != null) {
                ProgressTracker tracker = ProgressTracker.getInstance();
                // A progress task is begun before the stream is read.
                tracker.begin(tracker.createTask(s(71)));
                // fileLoaded records the controller's own result. The method's return value only
                // says that no exception occurred.
                this.fileLoaded = this.controller.loadStream(reader, null, context.getOptions());
                this.controller.layoutGrid(GridPanel.firstColumn, GridPanel.lastColumn, GridPanel.firstRow, GridPanel.lastRow, GridPanel.columnWidth, GridPanel.rowHeight);
            }
            return true;
        } catch (Exception ex) {
            Logger logger = Log.logger;
            // Any exception from opening, reading or layout is logged at error level and turns
            // into a false return.
            logger.error(s(160) + Log.format(ex));
            return false;
        }
    }
    
    /**
     * Copies the date and time of day from the controller's calendar into the grid panel's
     * calendar, then resizes the panel to its new preferred height at the frame's width and
     * revalidates it so the scroll pane lays it out again.
     */
    @Override
    public void onClockUpdate(final PropertyEvent e) {
        final Calendar calendar = this.controller.getCalendar();
        final int value = calendar.get(Calendar.HOUR_OF_DAY);
        final int value2 = calendar.get(Calendar.MINUTE);
        final int value3 = calendar.get(Calendar.SECOND);
        final int value4 = calendar.get(Calendar.YEAR);
        final int value5 = calendar.get(Calendar.MONTH);
        final int value6 = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.set with six fields leaves the target's milliseconds and time zone as they
        // were. MONTH is zero-based in both calendars, so it copies across unchanged.
        this.clockPanel.getCalendar().set(value4, value5, value6, value, value2, value3);
        final int preferredHeight = this.clockPanel.getPreferredHeight();
        final Dimension preferredSize = new Dimension(this.getWidth(), preferredHeight);
        // The grid's scroll increment is set again here, so a change to scrollIncrement takes
        // effect on the next clock event.
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollIncrement);
        this.clockPanel.setPreferredSize(preferredSize);
        this.clockPanel.revalidate();
    }
    
    /**
     * Does nothing. The empty handlers here and below exist only to satisfy the listener
     * interfaces.
     */
    @Override
    public void onPanelChangeC(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeD(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeF(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeG(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeH(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeV(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeW(final PropertyEvent e) {
    }
    
    /**
     * Works like onClockUpdate, except that a missing controller calendar is replaced by the
     * current time in the default time zone and locale.
     */
    @Override
    public void onClockSync(final PropertyEvent e) {
        Calendar time = this.controller.getCalendar();
       
        if (time == null) 
        {
            time = Calendar.getInstance();
        }        
        final int value = time.get(Calendar.HOUR_OF_DAY);
        final int value2 = time.get(Calendar.MINUTE);
        final int value3 = time.get(Calendar.SECOND);
        final int value4 = time.get(Calendar.YEAR);
        final int value5 = time.get(Calendar.MONTH);
        final int value6 = time.get(Calendar.DAY_OF_MONTH);
        this.clockPanel.getCalendar().set(value4, value5, value6, value, value2, value3);
        final int n = this.clockPanel.getPreferredHeight();
        final Dimension preferredSize = new Dimension(this.getWidth(), n);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(MainWindow2.scrollIncrement);
        this.clockPanel.setPreferredSize(preferredSize);
        this.clockPanel.revalidate();
    }
    
    @Override
    public void onPanelChangeI(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeJ(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeL(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeM(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeN(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeO(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeK(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeE(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeP(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeQ(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeR(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeS(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeT(final PropertyEvent e) {
    }
    
    @Override
    public void onPanelChangeU(final PropertyEvent e) {
    }
    
    /**
     * Scene data changes of this kind are ignored by the window.
     */
    @Override
    public void onDataChangeH(final SceneDataEvent e) {
    }
    
    @Override
    public void onDataChangeI(final SceneDataEvent e) {
    }
    
    /**
     * Selection events of this kind are ignored by the window.
     */
    @Override
    public void onEventA(final SelectionEvent e) {
    }
    
    @Override
    public void onEventM(final MessageEvent e) {
    }
    
    /**
     * Looks up a Context under s(180) in the event data and loads its file. An event without one
     * is ignored.
     */
    @Override
    public void onFileSelected(final SelectionEvent e) {
        final Context state = (Context)e.getData().lookup( s(180));
        
        if (state == null) {
            return;
        }
        // loadFile's result is not checked; failures only show up in the log.
        this.loadFile(state);        
    }
    
    @Override
    public void onEventC(final SelectionEvent e) {
    }
    
    /**
     * Routes a scene object to the current App2. Document2 nodes are selected and, if a project is
     * active, opened in it; Bone nodes are opened only when a project is active. Any other node,
     * or a missing application, is ignored.
     */
    public static void handleEvent(final SceneObject node) 
    {
        final App2 application = App2.current();

        if (application == null) {
            return;
        }        
        if (node instanceof Document2) 
        {
            // Selection happens before the project check, so a Document2 is selected even when no
            // project is active. The cast requires every Document2 to also be a FileOptions.
            application.select((FileOptions)node);            
            if (application.getActiveProject() == null) {
                return;
            }
            application.open((Document2)node, application.getActiveProject(), null);
            return;
        }        
        // Any node that is neither a Document2 nor a Bone stops here, as does a Bone when no
        // project is active.
        if (!(node instanceof Bone) || application.getActiveProject() == null) {
            return;
        }
        application.openBone((Bone)node, application.getActiveProject(), null);
    }
}
