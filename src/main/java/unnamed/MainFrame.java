package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainFrame extends JFrame implements ProgressEventListener, KeyHandler
{
    private static final String stringTable;
    private static final String buttonLabel;
    private static final int ICON_SIZE = 32;
    public static final String lookupKey;
    public static final int FLAG_NONE = 0;

    private static final Predicate<Item> matchesPrimaryKind;
    private static final Predicate<Item> matchesBbKindA;
    private static final Predicate<Item> matchesKindB;
    private static final Predicate<Item> matchesKindC;
    private static final Predicate<Item> matchesKindD;
    private static final Predicate<Item> matchesKindAndTagA;
    private static final Predicate<Item> matchesBbKindB;
    private static final Predicate<Item> matchesKindAndNotTagB;
    private static MainFrame instance;
    AppEnvironment mainApp = null;
    private OptionsPanel2 optionsPanel;
    private ActionLogger initialSettings = null;
    private Task currentTask = null;
    ExportSink reportLog = new ExportSink();
    ProgressBarHolder progressDialog = new ProgressBarHolder();
    InfoPanel detailPanel = null;
    private ActionLogger preferences = new ActionLogger();
    boolean keyNavigationEnabled = false;
    AppController itemView = null;
    private OptionsDialog exportHelper;
    private static final String[] strings;

    static
    {
        // Decodes the packed string table; the second part uses a different key
        String[] table = new String[131];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 57;
        boolean secondPart = false;

        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            data = "";
            dataLength = data.length();
            chunkLength = '\u001a';
            position = -1;
            key = 102;
            secondPart = true;
        }

        strings = table;
        stringTable = strings[79];
        buttonLabel = strings[38];
        lookupKey = strings[5];
        matchesPrimaryKind = (item) -> {
            return strings[109].equals(item.getType()) || strings[35].equals(item.getType());
        };
        matchesBbKindA = (item) -> {
            return strings[56].equals(item.getCategory());
        };
        matchesKindB = (item) -> {
            return strings[45].equals(item.getType());
        };
        matchesKindC = (item) -> {
            return strings[43].equals(item.getType());
        };
        matchesKindD = (item) -> {
            return strings[82].equals(item.getType());
        };
        matchesKindAndTagA = (item) -> {
            return strings[29].equals(item.getType()) && strings[126].equals(item.getProperty(strings[11]));
        };
        matchesBbKindB = (item) -> {
            return strings[46].equals(item.getCategory());
        };
        matchesKindAndNotTagB = (item) -> {
            return strings[29].equals(item.getType()) && !strings[12].equals(item.getProperty(strings[105]));
        };
        projectFilter = new FileNameExtensionFilter(strings[72], new String[] {strings[0]});
        archiveFilter = new FileNameExtensionFilter(strings[95], new String[] {strings[57]});
        splitMarkers = new String[] {strings[91], strings[114], strings[103], strings[62], strings[37], strings[13], strings[70], strings[61], strings[50]};
    }

    public static MainFrame getInstance()
    {
        return instance;
    }

    public AppEnvironment getApp()
    {
        return mainApp;
    }

    JRadioButton alwaysOnTopButton = null;
    long lastActionTime;
    private Map<FolderSelection, Path> lastDirectories = new HashMap();
    static final FileFilter projectFilter;
    static final FileFilter archiveFilter;
    private static final String[] splitMarkers;

    public Item getSelectedItem()
    {
        return null != this.itemView ? this.itemView.getCurrentItem() : null;
    }

    public ActionLogger getPreferences()
    {
        return this.preferences;
    }

    public String getTitleText()
    {
        return this.titleText;
    }

    private String titleText = "";

    public MainFrame(AppEnvironment app, ActionLogger bag, String title, ActionLogger preferences)
    {
        instance = this;
        this.preferences = preferences;
        this.setAlwaysOnTop(false);
        this.mainApp = app;
        this.titleText = title;
        this.initialSettings = bag;
        this.addWindowListener(new WindowCloseAdapter(this));
        this.addWindowFocusListener(new WindowFocusHandler(this));
        Image img = Toolkit.getDefaultToolkit().getImage(IconLoader2.getIconUrl(strings[24]));
        this.setIconImage(img);
        this.buildLayout(app);
        Settings.load();
        this.setTitle(this.buildTitle());
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        this.pack();
        this.setSize(1300, 800);
        this.setLocationRelativeTo(app.getMainWindow());
    }

    private String buildTitle()
    {
        return FeatureFlags.PLATINE_DETECTION.isActive() ? Messages.format(strings[41], new Object[0]) : Messages.format(strings[15], new Object[0]);
    }

    private void buildLayout(AppEnvironment app)
    {
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        this.itemView = new AppController(this, app, true);
        this.itemView.setMinimumSize(new Dimension(20, 20));
        this.mainApp.addFolderListener((FolderEventListener) this.itemView);
        this.mainApp.addRenderer(this.itemView.getView().getRenderer());
        this.mainApp.addSelectionListener(this.itemView);
        AppRegistry.getNotifier().register(this.itemView);
        TaskFactory.setController(this.itemView);
        JTabbedPane leftTabs = this.buildLeftTabsPane();
        JSplitPane topSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftTabs, this.itemView);
        topSplit.setDividerLocation(0.3D);
        topSplit.setOneTouchExpandable(true);
        topSplit.setResizeWeight(0.25D);
        content.add(topSplit, strings[14]);
        OptionsProvider optionsProvider = AppRegistry.getActiveKernelSet().getOptionsProvider();
        leftTabs = this.buildLeftTabs(optionsProvider);
        JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftTabs, content);
        mainSplit.setOneTouchExpandable(true);
        mainSplit.setDividerLocation(0.6D);
        mainSplit.setResizeWeight(0.25D);
        this.getContentPane().add(strings[128], this.buildToolBar());
        this.getContentPane().add(strings[8], mainSplit);
    }

    private JTabbedPane buildLeftTabs(OptionsProvider optionsProvider)
    {
        List<Predicate<Item>> predicates = new ArrayList();
        predicates.add(matchesKindB);
        predicates.add(matchesKindC);
        predicates.add(matchesKindAndNotTagB);
        predicates.add(matchesKindAndTagA);
        predicates.add(matchesBbKindB);
        predicates.add(matchesKindD);
        List<String> keys = new ArrayList();
        String[] detail = strings;
        keys.add(detail[107]);
        keys.add(detail[18]);
        keys.add(detail[4]);
        keys.add(detail[1]);
        keys.add(detail[112]);
        keys.add(detail[39]);
        List<String> labels = new ArrayList();
        labels.add(Messages.format(detail[117], new Object[0]));
        labels.add(Messages.format(detail[129], new Object[0]));
        labels.add(Messages.format(detail[124], new Object[0]));
        labels.add(Messages.format(detail[88], new Object[0]));
        labels.add(Messages.format(detail[27], new Object[0]));
        labels.add(Messages.format(detail[47], new Object[0]));
        List<String> tips = new ArrayList();
        tips.add(Messages.format(detail[101], new Object[0]));
        tips.add(Messages.format(detail[92], new Object[0]));
        tips.add(Messages.format(detail[52], new Object[0]));
        tips.add(Messages.format(detail[44], new Object[0]));
        tips.add(Messages.format(detail[96], new Object[0]));
        tips.add(Messages.format(detail[26], new Object[0]));
        JTabbedPane tabs = new JTabbedPane();

        for (int i = 0; i < predicates.size(); ++i)
        {
            Predicate<Item> predicate = predicates.get(i);
            String key = keys.get(i);
            ClickModel model = new ClickModel(this.mainApp, this, predicate);
            this.mainApp.addFolderListener(model);
            AppFactory.current().addListener(model);
            model.setOptionsProvider(optionsProvider);
            DataPanel source = model.getDataPanel();
            String[] cfg = Settings.getColumns(key);
            boolean visibleAtStartup = Settings.isVisibleAtStartup(key);
            int maxRows = Settings.getMaxRows(key);
            ActionLogger styleCfg = ConfigParser.parseStyles(cfg);
            ActionLogger widthCfg = ConfigParser.parseWidths(cfg);
            ArrayList orderCfg = Settings.getColumnOrder(key);
            ActionLogger compareCfg = Settings.getComparators(key);
            TableConfig tableCfg = new TableConfig(source, cfg);
            tableCfg.addTreeModelListener(new TreeListener());
            ClickCountTable matchTable = new ClickCountTable(model, tableCfg, Settings.tableDefaults, visibleAtStartup, maxRows, styleCfg, widthCfg, orderCfg, compareCfg);
            model.setTable(matchTable);
            AppRegistry.getNotifier().register(matchTable);
            matchTable.setColorScheme(this.mainApp.getColorScheme());
            matchTable.setAutoCreateRowSorter(true);
            String[] filterMarkers = splitMarkers;
            String special = Settings.getFilterMarkers(key);
            if (special != null)
            {
                filterMarkers = special.split("");
            }

            FilterPanel filterPanel = new FilterPanel(App2.getInstance(), filterMarkers);
            filterPanel.attachTable(matchTable);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(filterPanel, strings[3]);
            panel.add(new JScrollPane(matchTable), strings[8]);
            Settings.groups.add(model);
            tabs.addTab(labels.get(i), null, panel, tips.get(i));
        }

        return tabs;
    }

    private JTabbedPane buildLeftTabsPane()
    {
        JTabbedPane tabs = new JTabbedPane();
        this.configureOptionsPanel();
        String[] detail = strings;
        tabs.addTab(Messages.format(detail[31], new Object[0]), null, this.optionsPanel, Messages.format(detail[54], new Object[0]));
        this.detailPanel = new InfoPanel(null, this, this.itemView);
        tabs.addTab(Messages.format(detail[2], new Object[0]), null, new JScrollPane(this.detailPanel), Messages.format(detail[120], new Object[0]));
        tabs.setSelectedIndex(1);
        return tabs;
    }

    private void configureOptionsPanel()
    {
        this.optionsPanel = new OptionsPanel2(this, this.mainApp, RenderMode.MANUAL, true, null);
        this.optionsPanel.setPanelName(strings[59]);
        this.optionsPanel.setEditable(false);
        this.optionsPanel.setScanOption(ScanType.SCAN, false, true);
        this.optionsPanel.setScanOption(ScanType.UHD, false, true);
        this.optionsPanel.setScanOption(ScanType.SCANUHD, false, true);
        this.optionsPanel.setToolbarVisible(false);
        this.optionsPanel.setHeaderVisible(false);
        this.optionsPanel.setSelectionEnabled(true);
        this.optionsPanel.setDragEnabled(false);
        this.optionsPanel.getView().setOverlayVisible(false);
        this.optionsPanel.setMinimumSize(new Dimension(20, 20));
        this.optionsPanel.setHelpKey(strings[17]);
        this.optionsPanel.setSettingsKey(strings[127]);
        this.optionsPanel.setToolbarPosition(ToolbarPosition.TOP);
        this.mainApp.addFolderListener((FolderEventListener) this.optionsPanel);
        this.optionsPanel.getView().setPreset(ViewPreset.ESON);
        this.optionsPanel.getView().setProjection(Projection.ORTHOGRAPHIC);
        this.mainApp.addRenderer(this.optionsPanel.getView().getRenderer());
        this.mainApp.addSelectionListener(this.optionsPanel);
    }

    final Item currentItem()
    {
        return this.itemView != null ? this.itemView.getCurrentItem() : null;
    }

    public void activate(boolean focused)
    {
        KernelSet kernel = AppRegistry.getActiveKernelSet();
        this.optionsPanel.setActive(focused);
        if (focused)
        {
            this.optionsPanel.setKernelSet(kernel);
        }

        this.setVisible(focused);
        if (null != this.itemView)
        {
            this.itemView.setActive(focused);
        }
    }

    private JToolBar buildToolBar()
    {
        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        this.addAlwaysOnTopButton(toolBar);
        toolBar.addSeparator(new Dimension(32, 32));
        this.addExportButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addHelpButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addClearButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addFilterButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        this.addRefreshButton(toolBar);
        toolBar.add(new JToolBar.Separator());
        JLabel progressLabel = new JLabel("");
        progressLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
        progressLabel.setMinimumSize(new Dimension(200, 30));
        toolBar.add(progressLabel);
        toolBar.add(this.progressDialog);
        this.progressDialog.setVisible(false);
        String htmlText2 = Messages.format(strings[23], new Object[0]);
        new FileDropTarget(toolBar, ComponentUtil.createDropBorder(Color.BLUE, htmlText2), true, this::importFiles);
        return toolBar;
    }

    private void addRefreshButton(JToolBar toolBar)
    {
        String[] detail = strings;
        Messages tooltip = new Messages(detail[108]);
        HelpAction onClick = new HelpAction(this, "");
        JButton button = ChoiceModel.createButton(null, ChoiceModel.iconSet(new String[] {detail[123]}), detail[38], null, onClick, tooltip, 32);
        button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addFilterButton(JToolBar toolBar)
    {
        String[] detail = strings;
        Messages tooltip = new Messages(detail[125]);
        FilterAction onClick = new FilterAction(this, "");
        JButton button = ChoiceModel.createButton(null, ChoiceModel.iconSet(new String[] {detail[32]}), detail[38], null, onClick, tooltip, 32);
        button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addClearButton(JToolBar toolBar)
    {
        String[] detail = strings;
        Messages tooltip = new Messages(detail[10]);
        ClearAction onClick = new ClearAction(this, "");
        JButton button = ChoiceModel.createButton(null, ChoiceModel.iconSet(new String[] {detail[48]}), detail[38], null, onClick, tooltip, 32);
        button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addHelpButton(JToolBar toolBar)
    {
        String[] detail = strings;
        Messages tooltip = new Messages(detail[99]);
        RefreshAction onClick = new RefreshAction(this, "");
        JButton button = ChoiceModel.createButton(null, ChoiceModel.iconSet(new String[] {detail[40]}), detail[38], null, onClick, tooltip, 32);
        button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private boolean confirm(String title, String message)
    {
        return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    private void addExportButton(JToolBar toolBar)
    {
        OptionsProvider optionsProvider = AppRegistry.getActiveKernelSet().getOptionsProvider();
        String[] detail = strings;
        Messages tooltip = new Messages(detail[73]);
        ExportItemsAction onClick = new ExportItemsAction(this, "", optionsProvider);
        JButton button = ChoiceModel.createButton(null, ChoiceModel.iconSet(new String[] {detail[67]}), detail[38], null, onClick, tooltip, 32);
        button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
        toolBar.add(button);
    }

    private void addAlwaysOnTopButton(JToolBar toolBar)
    {
        String[] detail = strings;
        Messages tooltip = new Messages(detail[51]);
        AlwaysOnTopAction onClick = new AlwaysOnTopAction(this, "");
        this.alwaysOnTopButton = ChoiceModel.createRadioButton(null, ChoiceModel.togglePair(detail[80], detail[90]), detail[66], null, onClick, tooltip, 32);
        this.alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
        toolBar.add(this.alwaysOnTopButton);
    }

    final void exportFile()
    {
        KernelSet key = AppRegistry.getActiveKernelSet();
        if (null == this.exportHelper)
        {
            this.exportHelper = new OptionsDialog(this);
        }

        List<String> selection = null;

        while (Checks.isNullOrEmpty(selection))
        {
            if (2 == this.exportHelper.showDialog(this))
            {
                return;
            }

            selection = this.exportHelper.getSelectedOptions();
        }

        Path projectDir = this.resolveDirectory(key);
        File projectFile = projectDir.resolve(key.getFileName()).toFile();
        LicenseFileChooser chooser = new LicenseFileChooser(projectDir.toFile());
        chooser.setDialogTitle(Messages.format(strings[130], new Object[0]));
        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        String errorMessage = "";

        if (this.exportHelper.isFirstRadioSelected())
        {
            Predicate<Item> filter = null;

            for (String expression : selection)
            {
                if (expression.equals(strings[29]))
                {
                    filter = filter == null ? matchesBbKindA : filter.or(matchesBbKindA);
                } else if (expression.equals(strings[49]))
                {
                    filter = filter == null ? matchesKindD : filter.or(matchesKindD);
                } else if (expression.equals(strings[76]))
                {
                    filter = filter == null ? matchesBbKindB : filter.or(matchesBbKindB);
                } else if (expression.equals(strings[109]))
                {
                    filter = filter == null ? matchesPrimaryKind : filter.or(matchesPrimaryKind);
                }
            }

            if (filter == null)
            {
                return;
            }

            chooser.setDialogTitle(Messages.format(strings[30], new Object[0]));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(this))
            {
                return;
            }

            projectFile = chooser.getSelectedFile();
            this.lastDirectories.put(key, projectFile.toPath().getParent());
            List<Item> items = this.collectItems(filter, false, null);
            if (Checks.isNullOrEmpty(items))
            {
                JOptionPane.showMessageDialog(this, Messages.format(strings[106], new Object[0]));
                return;
            }

            String path = projectFile.getAbsolutePath();
            Date timestamp = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[118]);
            String stamp = dateFormat.format(timestamp);
            String ext = FilenameUtils.getExtension(path);
            String outputBase = FilenameUtils.removeExtension(path) + "" + stamp + "" + ext;
            if (!PathUtil.isWritable(outputBase))
            {
                JOptionPane.showMessageDialog(this, strings[87] + outputBase + strings[104]);
                return;
            }

            errorMessage = ArchiveWriter.exportArchive(items, path, outputBase);
            if (null != errorMessage)
            {
                JOptionPane.showMessageDialog(this, errorMessage);
            }
        } else
        {
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setSelectedFile(projectFile);
            if (JFileChooser.APPROVE_OPTION != chooser.showSaveDialog(this))
            {
                return;
            }

            projectFile = chooser.getSelectedFile();
            this.lastDirectories.put(key, projectFile.toPath().getParent());
            String projectPath = chooser.getSelectedFile().getAbsolutePath();
            String fileExtension = strings[116];
            if (projectPath.endsWith(fileExtension))
            {
                projectPath = projectPath.substring(0, projectPath.length() - fileExtension.length());
            }

            for (int i = 0; i < selection.size(); ++i)
            {
                String base = projectPath;
                String[] flags = null;
                String withoutExt = strings[6];
                Predicate<Item> predicate = null;
                String selected = selection.get(i);
                String resultZip;
                if (selected.equals(strings[29]))
                {
                    resultZip = base + strings[68] + fileExtension;
                    flags = Settings.categoryAExportColumns;
                    predicate = matchesBbKindA;
                } else if (selected.equals(strings[49]))
                {
                    resultZip = base + strings[111] + fileExtension;
                    flags = Settings.exportColumns;
                    predicate = matchesKindD;
                } else if (selected.equals(strings[76]))
                {
                    resultZip = base + strings[86] + fileExtension;
                    flags = Settings.categoryBExportColumns;
                    predicate = matchesBbKindB;
                } else if (selected.equals(strings[109]))
                {
                    resultZip = base + strings[9] + fileExtension;
                    flags = Settings.exportColumns;
                    predicate = matchesPrimaryKind;
                } else
                {
                    resultZip = "";
                }

                if (!resultZip.equals("") && !ArchiveWriter.exportTable(this.collectItems(predicate, false, null), flags, resultZip, withoutExt))
                {
                    JOptionPane.showMessageDialog(this, Messages.format(strings[21], new Object[0]));
                    return;
                }
            }
        }

        if (projectFile != null && Checks.isBlank(errorMessage))
        {
            AppLog.logger.info(strings[16] + projectFile);
            Path parentDirectory = projectFile.toPath().getParent();
            int answer = JOptionPane.showConfirmDialog(this, Messages.format(strings[20], new Object[0]) + parentDirectory + "\n" + Messages.format(strings[36], new Object[0]), strings[102], JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION != answer)
            {
                return;
            }

            FileOps.open(parentDirectory, true, "", this);
        } else
        {
            AppLog.logger.fatal(strings[25]);
        }
    }

    private List<Item> collectItems(Predicate<Item> predicate, boolean excludeSelected, Counter matchCount)
    {
        final List<Item> selection = new ArrayList();
        final boolean fExclude = excludeSelected;
        final Counter fMatchCount = matchCount;
        if (fMatchCount != null)
        {
            fMatchCount.set(0);
        }

        this.forEachModel(new Consumer<Item>()
        {
            public void accept(Item clickItem)
            {
                if (predicate != null && predicate.test(clickItem))
                {
                    if (!fExclude || clickItem.hasFlag((byte) 2))
                    {
                        selection.add(clickItem);
                        return;
                    }

                    // counts matching items that were left out
                    if (fMatchCount != null)
                    {
                        fMatchCount.increment();
                    }
                }
            }
        });
        return selection;
    }

    private void forEachModel(Consumer<Item> consumer)
    {
        Iterator iterator = Settings.groups.iterator();

        while (iterator.hasNext())
        {
            ClickModel model = (ClickModel) iterator.next();
            if (null == model)
            {
                continue;
            }

            model.forEachItem(consumer);
        }
    }

    private void importFiles(File[] files)
    {
        if (files.length > 0)
        {
            OptionsProvider optionsProvider = AppRegistry.getActiveKernelSet().getOptionsProvider();

            for (File file : files)
            {
                String fileType = FilenameUtils.getExtension(file.getAbsolutePath());
                fileType = fileType.toLowerCase();
                if (fileType.equals(strings[122]))
                {
                    this.importFile(optionsProvider, file);
                }
            }
        }
    }

    private Path resolveDirectory(FolderSelection mode)
    {
        AppContext context = AppContext.get();
        Path dir = this.lastDirectories.computeIfAbsent(mode, (m) -> {
            return this.ensureDirectory(mode, context);
        });
        File folder = dir.toFile();
        if (!folder.exists() && !folder.mkdirs())
        {
            AppLog.logger.warn(strings[119] + String.valueOf(dir) + strings[78]);
        }

        return dir;
    }

    private Path ensureDirectory(FolderSelection m, AppContext context)
    {
        Path dir = context.getDefaultDirectory(m);
        File folder = dir.toFile();
        if (!folder.exists() && !folder.mkdirs())
        {
            String msg = strings[121] + folder.getAbsolutePath();
            AppLog.logger.error(msg);
            String errorMsg = strings[110] + folder.getAbsolutePath();
            JOptionPane.showMessageDialog(getInstance(), errorMsg, strings[63], JOptionPane.WARNING_MESSAGE);
            return context.getFallbackDirectory(m, false);
        } else
        {
            return folder.toPath();
        }
    }

    private void importFile(OptionsProvider provider, File file)
    {
        AppLog.logger.info(strings[7] + file.getName());
        ExportSink logger = new ExportSink();
        String originalFileName = file.getName().trim();
        String extension = originalFileName.substring(originalFileName.lastIndexOf("") + 1).toLowerCase();
        if (!extension.equals(strings[57]) && !extension.equals(strings[74]))
        {
            return;
        }

        ValidationConfig cfg = provider.getConfig(ValidationKind.DacElements);
        ElementGroup group = cfg.getGroup();
        cfg.prepare();
        DacImporter importer = new DacImporter(this.mainApp, logger);
        boolean success = importer.load(file.getAbsolutePath(), group, null);
        String[] detail = strings;
        ResultDialog resultDialog = new ResultDialog(Messages.format(detail[58], new Object[0]), success ? Messages.format(detail[71], new Object[0]) : Messages.format(strings[60], new Object[0]), logger.getEntries(), this);
        resultDialog.setDialogKey(strings[85]);
        resultDialog.setVisible(true);
    }

    void editPercentages()
    {
        String[] detail = new String[]{Messages.format(strings[53], new Object[0]), Messages.format(strings[77], new Object[0])};
        Integer[] value = new Integer[]{Settings.firstThreshold, Settings.secondThreshold};
        Integer[] min = new Integer[]{0, 0};
        Integer[] max = new Integer[]{100, 100};
        ValueDialog prompt = new ValueDialog(Messages.format(strings[69], new Object[0]), true, "", this);
        Integer[] newValues = prompt.prompt(detail, value, min, max);
        if (newValues != null)
        {
            Settings.firstThreshold = newValues[0];
            Settings.secondThreshold = newValues[1];
        }
    }

    public void rebuildItem(Item item)
    {
        if (null == item)
        {
            return;
        }
        if (item.rebuildShape())
        {
            this.refreshItem(item, true, true);
        }
    }

    public void resetItem(Item item)
    {
        if (null == item)
        {
            return;
        }
        if (item.reset())
        {
            this.refreshItem(item, true, false);
        }
    }

    public void refreshItem(Item item, boolean untagChildren, boolean afterSplit)
    {
        if (item != null)
        {
            item.clearCache();
            item.setModified(new Date(), true);
            item.setSaved(false);
            item.fireEvent(ItemEventType.RECALCULATE_SHAPE, false);
        }

        if (null != this.itemView && this.itemView.getCurrentItem() == item)
        {
            this.itemView.refresh(untagChildren, afterSplit);
        }

        if (null != this.detailPanel)
        {
            this.detailPanel.refresh();
        }
    }

    public void showItemInfo(List<Item> selection, List<ActionLogger> configuration)
    {
        if (null != this.reportLog)
        {
            this.reportLog.clear();
            String title = strings[75];
            String now = (new Date()).toString();
            this.reportLog.add(title, strings[115] + now);
        }

        int caret = 0;

        for (Item item : selection)
        {
            ActionLogger active = configuration.get(caret);
            ActionLogger styles = (ActionLogger) active.get(strings[113]);
            boolean filterSettings = active.getBoolean(strings[94], false);
            if (filterSettings)
            {
                item.applyStyle(styles, filterSettings);
            }

            ++caret;
        }

        if (this.currentTask != null)
        {
            this.currentTask.cancel();
        }
        this.currentTask = TaskFactory.createTask(selection, configuration, this.titleText, this.preferences, this.reportLog);
        if (null != this.currentTask)
        {
            this.currentTask.addProgressListener(this);
            Messages tooltip = new Messages(strings[84]);
            this.mainApp.showStatus(tooltip, 0, Messages.STATUS_STYLE);
            this.currentTask.start();
        }
    }

    public void showItems(List<Item> selection, boolean restrictToLab, boolean restrictToProject)
    {
        List<Item> items = new ArrayList();
        List<ActionLogger> filterSettings = new ArrayList();

        for (Item item : selection)
        {
            boolean tracking = true;
            boolean locked = item.isLocked();
            if (restrictToLab && locked)
            {
                continue;
            }

            if (restrictToProject)
            {
                if (!(item instanceof DirectoryItem) && item.getElementCount() == 0)
                {
                    tracking = false;
                }
            }

            if (!tracking)
            {
                continue;
            }

            items.add(item);
            ActionLogger styleSettings = new ActionLogger();
            styleSettings.put(strings[89], false);
            styleSettings.put(strings[34], false);
            if (item.isDoubleSided())
            {
                for (int i = 0; i < 2; ++i)
                {
                    styleSettings.put(strings[42] + i, true);
                }
            } else
            {
                styleSettings.put(strings[55], true);
            }

            styleSettings.put(strings[22], item.getType().equals(strings[109]));
            filterSettings.add(styleSettings);
        }

        this.showItemInfo(items, filterSettings);
    }

    public void showAllItems(List<Item> items)
    {
        this.lastActionTime = System.currentTimeMillis();
        this.showItems(items, false, false);
    }

    public void resetItems(List<Item> items, boolean restrictToLab, boolean restrictToProject)
    {
        this.progressDialog.setVisible(true);
        this.progressDialog.setMessage(strings[83]);
        this.progressDialog.setRunning(true);
        AppLog.logger.info(strings[19]);
        int count = 0;

        for (Item item : items)
        {
            boolean include = true;
            boolean locked = item.isLocked();
            if (restrictToLab && locked)
            {
                continue;
            }

            if (restrictToProject)
            {
                if (!(item instanceof DirectoryItem) && item.getElementCount() == 0)
                {
                    include = false;
                }
            }

            if (!include || !item.reset())
            {
                continue;
            }

            ++count;
            this.refreshItem(item, true, false);
        }

        this.detailPanel.refresh();
        AppLog.logger.info(strings[64]);
        this.progressDialog.setVisible(false);
        this.progressDialog.setMessage("");
        JOptionPane.showMessageDialog(this, new Messages(strings[93], Integer.valueOf(count)), Messages.format(strings[33], new Object[0]), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public void onProgress(ProgressEvent evt)
    {
        ActionLogger context = evt.getData();
        Task task = (Task) context.get(strings[100]);
        int processed = (Integer) context.get(strings[97]);
        int state = (Integer) context.get(strings[28]);
        int total = (Integer) context.get(strings[98]);
        double progress = (Double) context.get(strings[65]);
        if (this.progressDialog != null)
        {
            if (state == 3)
            {
                SwingUtilities.invokeLater(new ShowProgressTask(this));
                SwingUtilities.invokeLater(new HideProgressTask(this));
                context.put(strings[81], progress);
                return;
            }

            SwingUtilities.invokeLater(new ResetProgressTask(this));
            SwingUtilities.invokeLater(new SetProgressTask(this, (int) (100.0D * progress)));
        }

        context.put(strings[81], progress);
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            AppEnvironment.getKeyDispatcher().addHandler(this);
        } else
        {
            AppEnvironment.getKeyDispatcher().removeHandler(this);
        }

        super.setVisible(visible);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e)
    {
        if (this.keyNavigationEnabled)
        {
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_END:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_DOWN:
                    return true;
            }
        }

        return false;
    }

    public void refreshSelection()
    {
        Document2 selected = this.currentItem();
        Set<Document2> docs = new HashSet();
        if (null != selected)
        {
            docs.add(selected);
        }

        KernelSet bag = null != selected ? selected.getKernelSet() : AppRegistry.getActiveKernelSet();
        this.optionsPanel.showDocuments(docs, bag, false);
        this.optionsPanel.getView().refreshView();
        if (null != this.itemView)
        {
            this.itemView.showDocuments(docs, bag, false);
        }
    }

    /**
     * Remembers where the user saved a file from the frame (a picture of a view): the frame's
     * export dialogs open in its folder.
     */
    public void setSavePath(Path path)
    {
        if (path != null && path.getParent() != null)
        {
            this.lastDirectories.put(AppRegistry.getActiveKernelSet(), path.getParent());
        }
    }

    /** Shows the current item again, in the views and in the information panel. */
    public void refresh()
    {
        this.refreshSelection();
        if (null != this.detailPanel)
        {
            this.detailPanel.refresh();
        }
    }

    public void lookAt(Item item)
    {
        this.optionsPanel.getView().focus(item, null, true, CameraAction.LOOKAT);
        if (null != this.itemView)
        {
            this.itemView.getView().focus(item, null, true, CameraAction.LOOKAT);
        }
    }

}
