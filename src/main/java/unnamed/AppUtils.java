/*
 * Builds and runs a tabbed settings dialog for one DocumentView2. The constructor always adds the
 * general and display tabs, then the feature-gated 3D, device, component and tools tabs, and
 * always ends with the secondary and status tabs. Control changes go either through listener
 * objects into the apply methods, or into pushToModel, which walks from the document to the
 * current photo's DisplaySettings and writes every control there. The updating flag is shared by
 * all these paths, so values written into controls from the model do not echo back into it. Labels
 * and layout constraints come by index from a static string table built when the class loads.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/** Boîte de dialogue de paramètres à onglets */
public class AppUtils extends JDialog implements KeyHandler {

    /**
     * Static, so it is shared by every instance of the dialog. onTabChanged records the selection
     * here and updateVisibility selects it again, so a newly built dialog reopens on the last
     * chosen tab.
     */
    private static int selectedTabIndex;
    private static final long serialVersionUID = 1L;
    /**
     * Checked for non-null in the constructor. Every core lookup and every walk to the current
     * photo starts from it.
     */
    private @NotNull DocumentView2 document;

    private javax.swing.JPanel contentPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JRadioButton radioOptionA;
    private javax.swing.JRadioButton radioOptionB;
    private javax.swing.JRadioButton radioOptionC;
    private javax.swing.JPanel modePanel;
    private javax.swing.JPanel advancedPanel;
    private javax.swing.JPanel groupPanel;
    private javax.swing.JPanel sitePanel;
    private javax.swing.JPanel checkPanel;
    private javax.swing.JPanel extraPanel;
    private StatusPanel statusPanel;
    private javax.swing.JPanel sliderPanel;
    private StyleComboBox styleCombo;
    private javax.swing.JCheckBox checkOptionA;
    private javax.swing.JCheckBox checkOptionB;
    private javax.swing.JComboBox<Object> unitCombo;
    private javax.swing.JSlider widthSlider;
    private javax.swing.JSlider heightSlider;
    private javax.swing.JSlider depthSlider;
    private javax.swing.JSlider stepSlider;
    private javax.swing.JSlider spacingSlider;
    private javax.swing.JSlider lengthSlider;
    private javax.swing.JSlider maxSlider;
    private javax.swing.JSlider radiusSlider;
    private javax.swing.JSlider marginSlider;
    private javax.swing.JSlider offsetSlider;
    /**
     * scaleSlider, ratioSlider, timeSlider and distanceSlider have package access rather than
     * private access, so other classes in this package can reach them. reloadFromModel fills them
     * from anchor values.
     */
    javax.swing.JSlider scaleSlider;
    private javax.swing.JSlider detailSlider;
    private javax.swing.JSlider gapSlider;
    javax.swing.JSlider ratioSlider;
    javax.swing.JSlider timeSlider;
    javax.swing.JSlider distanceSlider;

    /**
     * Set around model-to-control writes and around the core updates in the apply methods. While
     * it is set, pushToModel, writeSettings, syncSliders and three of the apply methods return at
     * once. applyQuiet only reads the flag.
     */
    private boolean updating = false; // Prevent recursion

    /**
     * Shared by the Escape binding. It disposes rather than hides, so the dispose override also
     * runs and takes the dialog off the core's key handlers.
     */
    private java.awt.event.ActionListener closeListener = event -> {
        dispose();
    };

    @Override
    public void doLayout() {
        // Applied on every layout pass, before the superclass lays out children. The initial size
        // of 437 by 500 set in the constructor is above this floor.
        setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }

    /**
     * Looked up through the document on every call and never cached, so it always reflects the
     * document's current context.
     */
    private @NotNull AppContext3 getCore() {
        return document.getContext();
    }

    /**
     * Crée une nouvelle boîte de dialogue de paramètres
     *
     * @param owner    Fenêtre parent
     * @param document Document à configurer
     */
    public AppUtils(JFrame owner, @NotNull DocumentView2 document) {
        super(owner);
        // The null-check message is a string table entry. A null document fails here, before any
        // component is built.
        this.document = Objects.requireNonNull(document, strings[159]);

        // TOOLKIT_EXCLUDE keeps this dialog usable while modal dialogs elsewhere in the
        // application are open.
        setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0); // 0 means no modifiers (Shift, Ctrl, etc.)

        getRootPane().registerKeyboardAction(closeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW); // WHEN_IN_FOCUSED_WINDOW ensures it works when the dialog is focused

        // An exception while building is logged, not rethrown. The constructor then returns
        // holding only the tabs built before the failure.
        try {
            setSize(437, 500);
            setLocationRelativeTo(document.getMainWindow());
            setTitle(Localizer.localize(strings[105]));
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(true);

            contentPanel = new JPanel();
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setLayout(new java.awt.BorderLayout(0, 0));
            setContentPane(contentPanel);

            tabbedPane = new JTabbedPane(JTabbedPane.TOP);
            tabbedPane.setBorder(null);
            contentPanel.add(tabbedPane, strings[15]);

            // The three mode buttons are created before buildGeneralTab, which places them and
            // attaches their listeners. updateVisibility and writeSettings read them later.
            radioOptionA = new JRadioButton(Localizer.localize(strings[135]));
            radioOptionB = new JRadioButton(Localizer.localize(strings[35]));
            radioOptionC = new JRadioButton(Localizer.localize(strings[31]));

            modePanel = new JPanel();
            modePanel.setBorder(null);

            // Tab order fixes the indexes that selectTab and selectedTabIndex refer to. Because
            // the middle tabs depend on features, the same index can name different tabs on
            // different setups.
            buildGeneralTab();
            buildDisplayTab();

            // With the touch-screen feature on, the four tabs in this block are never offered,
            // whatever their own checks would say.
            if (!Feature.TOUCH_SCREEN.isEnabled()) {
                addView3DTab();
                addOptionalTab();
                addComponentTab();
                addToolsTab();
            }
            addSecondaryTab();
            addStatusTab();

            // Registered only after every tab exists. Adding the first tab selects it and fires a
            // change event, which would otherwise overwrite the saved selectedTabIndex with 0.
            tabbedPane.addChangeListener(this::onTabChanged);

            // Runs before updateVisibility so that the mode saved in the photo's settings chooses
            // which sub-panels are shown. updateVisibility then restores the remembered tab.
            syncSliders();
            updateVisibility();
        }
        catch (Exception e) {
            Log2.logger.error(Log2.format(e));
        }
    }

    /**
     * Crée un sélecteur de couleurs avec certains panneaux supprimés
     *
     * @return JColorChooser configuré avec certains panneaux supprimés
     */
    public static JColorChooser createColorChooser() {
        // The empty panel passed to setPreviewPanel replaces the default preview area. Any chooser
        // panel whose display name equals one of five table entries is removed, and the remaining
        // panels stay in their original order.
        JColorChooser colorChooser = new JColorChooser();

        String[] s = getStrings();

        colorChooser.setPreviewPanel(new JPanel());

        AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();

        for (AbstractColorChooserPanel panel : panels) {
            String displayName = panel.getDisplayName();
            if (displayName.equals(strings[75])
                    || displayName.equals(strings[113])
                    || displayName.equals(strings[145])
                    || displayName.equals(strings[131])
                    || displayName.equals(strings[85])) {
                colorChooser.removeChooserPanel(panel);
            }
        }
        return colorChooser;
    }

    /**
     * Fills the general tab with four areas. The group panel holds the mode buttons, the width and
     * unit slider panel, the check panel and the advanced panel, and the site panel holds the
     * height, depth and step sliders. Every slider here stores a whole number that writeSettings
     * scales into metres.
     */
    private void buildGeneralTab() {
        generalPanel = new javax.swing.JPanel();
        generalPanel.setBorder(null);

        tabbedPane.addTab(Localizer.localize(strings[49]), null, generalPanel, null);
        generalPanel.setLayout(new net.miginfocom.swing.MigLayout(strings[163], strings[36], strings[8]));
        groupPanel = new javax.swing.JPanel();
        groupPanel.setBorder(new javax.swing.border.TitledBorder(
                new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.localize(strings[88]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null));
        generalPanel.add(groupPanel, strings[27]);
        groupPanel.setLayout(new MigLayout("", strings[121], strings[13]));

        // ===================================================================
        // Panneau des boutons radio
        // ===================================================================
        groupPanel.add(modePanel, strings[20]);

        // The group makes the three mode buttons mutually exclusive. Option A starts selected
        // until syncSliders applies the stored mode.
        ButtonGroup backgroundGroup = new ButtonGroup();
        modePanel.setLayout(new MigLayout(strings[22], strings[100], strings[137]));
        modePanel.add(radioOptionA, strings[76]);
        radioOptionA.setSelected(true);
        backgroundGroup.add(radioOptionA);

        modePanel.add(radioOptionB, strings[124]);
        backgroundGroup.add(radioOptionB);
        modePanel.add(radioOptionC, strings[80]);
        backgroundGroup.add(radioOptionC);

        // ===================================================================
        // Cadre pour les paramètres du panneau
        // ===================================================================
        sliderPanel = new JPanel();
        groupPanel.add(sliderPanel, strings[71]);
        sliderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        sliderPanel.setLayout(new MigLayout("", strings[93], strings[33]));

        JLabel widthLabel = new JLabel(Localizer.localize(strings[37]));
        sliderPanel.add(widthLabel, strings[111]);
        widthLabel.setToolTipText(Localizer.localize(strings[106]));
        // The range comes from DisplaySettings, and the value is in centimetres. writeSettings
        // turns 150 into 1.5 m, and syncSliders rounds the stored default back, turning 1.5 m into
        // 150.
        widthSlider = new JSlider(DisplaySettings.minSliderValue(), DisplaySettings.maxSliderValue());
        widthSlider.addChangeListener(new UnitSliderListener(this));
        // The lambda gives ComponentBinder a centimetre Quantity rounded to whole units for each
        // raw slider value.
        ComponentBinder.bind(widthSlider, value -> new Quantity<>(LengthUnit.CENTIMETER, value).round(0));

        sliderPanel.add(widthSlider, strings[151]);

        JLabel unitLabel = new JLabel(Localizer.localize(strings[46]));
        sliderPanel.add(unitLabel, strings[129]);
        unitCombo = new JComboBox<>();
        sliderPanel.add(unitCombo, strings[127]);

        // The position of the selected item is stored with setUnitIndex. syncSliders selects that
        // position again, so the order of these two items must not change.
        unitCombo.addItem(Localizer.localize(strings[21]));
        unitCombo.addItem(Localizer.localize(strings[153]));

        // Any unit change rewrites the whole settings object through pushToModel, not only the
        // unit.
        unitCombo.addActionListener(evt -> pushToModel());

        // ==========================================================================
        // Panneau à cocher
        // ==========================================================================
        checkPanel = new javax.swing.JPanel();
        groupPanel.add(checkPanel, strings[125]);
        checkPanel.setBorder(null);
        checkPanel.setLayout(new MigLayout("", strings[142], strings[96]));

        JCheckBox view3DCheck = new JCheckBox(Localizer.localize(strings[118]));
        // Disabled and without a listener, so the box shows a fixed state only.
        view3DCheck.setEnabled(false);
        checkPanel.add(view3DCheck, strings[58]);

        JCheckBox diagnosticsCheck = new JCheckBox(Localizer.localize(strings[117]));
        diagnosticsCheck.setEnabled(true);
        // Reads and writes Options directly, apart from pushToModel and the updating flag.
        diagnosticsCheck.setSelected(Options.isChecked());
        checkPanel.add(diagnosticsCheck, strings[110]);
        diagnosticsCheck.addActionListener(evt -> Options.setChecked(diagnosticsCheck.isSelected()));

        JLabel lengthLabel = new JLabel(Localizer.localize(strings[122]));
        lengthLabel.setToolTipText(Localizer.localize(strings[67]));
        checkPanel.add(lengthLabel, strings[134]);

        // The slider counts decimetres, and the lambda shows value × 0.1 in metres to one decimal.
        // writeSettings turns 45 into 4.5 m, so the range covers 1.0 to 30.0 m.
        lengthSlider = new JSlider(10, 300);
        lengthSlider.addChangeListener(new LengthSliderListener(this));
        ComponentBinder.bind(lengthSlider, value -> new Quantity<>(LengthUnit.METRE, value * 0.1f).round(1));

        checkPanel.add(lengthSlider, strings[34]);

        JLabel maxDistanceLabel = new JLabel(Localizer.localize(strings[148]));
        maxDistanceLabel.setToolTipText(Localizer.localize(strings[29]));

        checkPanel.add(maxDistanceLabel, strings[146]);

        // Whole metres from 0 to 40. writeSettings stores the value without any conversion.
        maxSlider = new JSlider(0, 40);
        maxSlider.addChangeListener(new DistanceSliderListener(this));
        ComponentBinder.bind(maxSlider, value -> new Quantity<>(LengthUnit.METRE, value).round(1));

        checkPanel.add(maxSlider, strings[160]);

        advancedPanel = new JPanel();
        advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        groupPanel.add(advancedPanel, strings[7]);
        advancedPanel.setLayout(new MigLayout("", strings[119], strings[90]));

        styleCombo = new StyleComboBox();
        styleCombo.setEditable(false);
        // loadItems fills the combo from a string table key. Index 0 is selected afterwards, so
        // the combo must hold at least one item.
        styleCombo.loadItems(strings[157]);

        styleCombo.setSelectedIndex(0);
        styleCombo.setFont(new java.awt.Font(strings[83], java.awt.Font.BOLD, 12));
        styleCombo.addActionListener(evt -> pushToModel());

        advancedPanel.add(styleCombo, strings[2]);

        // In writeSettings, checkOptionB contributes 1 to styleFlags and checkOptionA contributes
        // 2.
        checkOptionB = new JCheckBox(Localizer.localize(strings[30]));
        checkOptionB.addChangeListener(new CheckListenerA(this));

        advancedPanel.add(checkOptionB, strings[72]);

        checkOptionA = new JCheckBox(Localizer.localize(strings[112]));
        checkOptionA.setHorizontalAlignment(SwingConstants.TRAILING);
        checkOptionA.addChangeListener(new CheckListenerB(this));

        advancedPanel.add(checkOptionA, strings[3]);

        // Hidden, and it has no listener, so it never affects the stored settings.
        JCheckBox optionalCheck = new JCheckBox(Localizer.localize(strings[152]));

        advancedPanel.add(optionalCheck, strings[102]);
        optionalCheck.setVisible(false);

        JLabel spacingLabel = new JLabel(Localizer.localize(strings[54]));
        spacingLabel.setToolTipText(Localizer.localize(strings[89]));
        advancedPanel.add(spacingLabel, strings[6]);

        // Each step is worth 10 cm. writeSettings turns 25 into 250 cm, which is 2.5 m, so the
        // range covers 0.1 to 10 m. syncSliders divides the stored centimetres by 10 to go back.
        spacingSlider = new JSlider(1, 100);
        spacingSlider.addChangeListener(new SpacingListener(this));
        ComponentBinder.bind(spacingSlider, value -> {
            return new Quantity<>(LengthUnit.CENTIMETER, 10 * value).round(0);
        });

        advancedPanel.add(spacingSlider, strings[101]);

        // Option C switches the document's mode off, and options A and B switch it on. All three
        // also refresh the visible panels and push the settings.
        radioOptionC.addActionListener(evt -> {
            onModeSelected(false);
        });
        radioOptionB.addActionListener(evt -> {
            onModeSelected(true);
        });
        radioOptionA.addActionListener(evt -> {
            onModeSelected(true);
        });

        sitePanel = new JPanel();
        sitePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.localize(strings[23]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null));
        generalPanel.add(sitePanel, strings[77]);
        sitePanel.setLayout(new MigLayout("", strings[16], strings[32]));

        JLabel heightLabel = new JLabel(Localizer.localize(strings[154]));
        heightLabel.setToolTipText(Localizer.localize(strings[82]));
        sitePanel.add(heightLabel, strings[6]);

        JLabel siteHeightLabel = new JLabel(Localizer.localize(strings[59]));
        siteHeightLabel.setHorizontalAlignment(SwingConstants.LEFT);
        sitePanel.add(siteHeightLabel, strings[111]);
        siteHeightLabel.setToolTipText(Localizer.localize(strings[38]));

        // Height in whole centimetres, from 20 to 250. writeSettings turns 175 into 1.75 m.
        heightSlider = new JSlider(20, 250);
        ComponentBinder.bind(heightSlider, value -> new Quantity(LengthUnit.CENTIMETER, value).round(0));

        sitePanel.add(heightSlider, strings[151]);
        heightSlider.addChangeListener(new HeightListener(this));

        // Stored as centimetres, so 5 becomes 0.05 m. bind is called without a formatter here.
        depthSlider = new JSlider(1, 10);
        ComponentBinder.bind(depthSlider);

        sitePanel.add(depthSlider, strings[65]);
        depthSlider.addChangeListener(new DepthListener(this));

        JLabel scanStepLabel = new JLabel(Localizer.localize(strings[14]));
        scanStepLabel.setToolTipText(Localizer.localize(strings[5]));
        sitePanel.add(scanStepLabel, strings[74]);

        // Each step is worth 200 cm. writeSettings turns 3 into 600 cm, which is 6 m, and
        // syncSliders divides by 200 to go back.
        stepSlider = new JSlider(1, 10);
        ComponentBinder.bind(stepSlider);
        stepSlider.addChangeListener(new StepListener(this));
        sitePanel.add(stepSlider, strings[138]);

        generalPanel.setBounds(0, 0, 425, 500);
    }

    /**
     * Updates the panels and the document for the selected mode, then pushes the settings to the model.
     */
    private void onModeSelected(boolean select) {
        // The panels are toggled first so the layout matches the new choice. pushToModel then
        // writes the settings, and it does nothing while updating is set.
        updateVisibility();
        document.setModeEnabled(select);
        document.setModeVisible(select);
        pushToModel();
    }

    /**
     * Builds the display tab. It holds the time and distance sliders, whose maximums come from
     * SettingsManager, and four site display mode buttons chosen from the anchor's stored mode. It
     * also holds a hidden attribute panel and a viewpoint panel with the scale and ratio sliders.
     * The two titled panels without a layout manager place their children with absolute bounds.
     */
    private void buildDisplayTab() {
        JPanel displayTab = new JPanel();
        tabbedPane.addTab(Localizer.localize(strings[123]), null, displayTab, null);
        displayTab.setLayout(new MigLayout(strings[57], strings[136], strings[11]));

        JPanel leftSpacer = new JPanel();
        displayTab.add(leftSpacer, strings[18]);

        JPanel flightPanel = new JPanel();
        flightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.localize(strings[86]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null));
        displayTab.add(flightPanel, strings[161]);

        flightPanel.setLayout(new MigLayout("", strings[73], strings[108]));

        JLabel flightLabel = new JLabel(Localizer.localize(strings[43]));
        flightLabel.setToolTipText(Localizer.localize(strings[162]));
        flightPanel.add(flightLabel, strings[139]);

        JLabel distanceLabel = new JLabel(Localizer.localize(strings[143]));
        distanceLabel.setToolTipText(Localizer.localize(strings[114]));
        distanceLabel.setHorizontalAlignment(SwingConstants.LEFT);
        flightPanel.add(distanceLabel, strings[19]);

        // The upper bound is read once, at construction. reloadFromModel clamps the anchor value
        // to the same bound before setting it.
        timeSlider = new JSlider(1, SettingsManager.activeCountA());
        ComponentBinder.bind(timeSlider, value -> new Quantity(LengthUnit.METRE, value).round(0));
        timeSlider.addChangeListener(new TimeListener(this));
        flightPanel.add(timeSlider, strings[97]);

        distanceSlider = new JSlider(1, SettingsManager.activeCountB());
        ComponentBinder.bind(distanceSlider, value -> new Quantity(LengthUnit.METRE, value).round(0));
        distanceSlider.addChangeListener(new DistanceListener(this));
        flightPanel.add(distanceSlider, strings[98]);

        JPanel displayModePanel = new JPanel();
        displayTab.add(displayModePanel, strings[24]);
        displayModePanel.setLayout(new MigLayout("", strings[53], strings[51]));

        // With no anchor the mode stays DEFAULT. Otherwise the stored text is parsed, with
        // DEFAULT's text as the fallback.
        Anchor anchor = getCore().getAnchor();
        SiteDisplayMode mode = SiteDisplayMode.DEFAULT;

        if (anchor != null) {
            mode = DocumentView.parseDisplayMode(anchor.getString((Object) strings[63], SiteDisplayMode.DEFAULT.toString()));
        }

        // Stays false when the album has no selection, which disables the two local-area modes.
        boolean isCentered = false;
        Album group = App.getAlbum();

        if (group.getSelection() != null) {
            isCentered = group.getSelection().isCentered();
        }

        // The two local-area modes need a centered selection. A stored local-area mode without one
        // falls back to DEFAULT, and those buttons are disabled further down.
        if (!isCentered && ( (mode == SiteDisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS) || (mode == SiteDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS) )) {
            mode = SiteDisplayMode.DEFAULT;
        }

        JLabel displayModeLabel = new JLabel(Localizer.localize(strings[104]));

        displayModePanel.add(displayModeLabel, strings[61]);

        if (!isCentered) {
            displayModeLabel.setText(Localizer.localize(strings[4]));
        }

        // The slot is the mode index minus one, so indexes 1 to 4 select buttons 0 to 3. Index 3,
        // for example, selects attachedSiteLocal. An index of 0 or below leaves all four buttons
        // unselected.
        JRadioButton[] modeButtons = new JRadioButton[4];

        JRadioButton originSites = new JRadioButton(Localizer.localize(strings[64]));
        displayModePanel.add(originSites, strings[94]);
        originSites.setEnabled(true);
        modeButtons[0] = originSites;

        JRadioButton originSiteCentered = new JRadioButton(Localizer.localize(strings[56]));
        displayModePanel.add(originSiteCentered, strings[107]);
        originSiteCentered.setEnabled(true);
        modeButtons[1] = originSiteCentered;

        JRadioButton attachedSiteLocal = new JRadioButton(Localizer.localize(strings[126]));
        displayModePanel.add(attachedSiteLocal, strings[140]);
        attachedSiteLocal.setEnabled(isCentered);
        modeButtons[2] = attachedSiteLocal;

        JRadioButton nearestSiteLocal = new JRadioButton(Localizer.localize(strings[45]));
        displayModePanel.add(nearestSiteLocal, strings[130]);
        nearestSiteLocal.setEnabled(isCentered);
        modeButtons[3] = nearestSiteLocal;

        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(originSites);
        modeGroup.add(originSiteCentered);
        modeGroup.add(attachedSiteLocal);
        modeGroup.add(nearestSiteLocal);

        if (mode.getIndex() > 0) {
            modeButtons[mode.getIndex() - 1].setSelected(true);
        }

        JPanel attributePanel = new JPanel();
        // The null layout makes the setBounds calls below decide where each child goes. The whole
        // panel is hidden just after it is added.
        attributePanel.setLayout(null);

        attributePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Localizer.localize(strings[115]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null));
        displayTab.add(attributePanel, strings[155]);
        attributePanel.setVisible(false);

        JLabel styleLabel = new JLabel(Localizer.localize(strings[149]));
        styleLabel.setToolTipText(Localizer.localize(strings[1]));
        styleLabel.setBounds(10, 77, 64, 14);
        attributePanel.add(styleLabel);

        // This local combo is separate from the styleCombo field. writeSettings reads only the
        // field.
        StyleComboBox styleCombo = new StyleComboBox();
        styleCombo.setSelectedIndex(0);
        styleCombo.loadItems(strings[39]);
        styleCombo.setFont(new java.awt.Font(strings[44], java.awt.Font.BOLD, 12));
        styleCombo.setEditable(false);
        styleCombo.setBounds(10, 20, 218, 20);
        attributePanel.add(styleCombo);
        JCheckBox offsetCheck = new JCheckBox(Localizer.localize(strings[40]));
        offsetCheck.setBounds(253, 20, 58, 23);
        attributePanel.add(offsetCheck);
        JCheckBox invertCheck = new JCheckBox(Localizer.localize(strings[84]));
        invertCheck.setHorizontalAlignment(SwingConstants.TRAILING);
        invertCheck.setBounds(313, 20, 70, 23);
        attributePanel.add(invertCheck);
        JLabel radiusLabel = new JLabel(Localizer.localize(strings[68]));
        radiusLabel.setToolTipText(Localizer.localize(strings[10]));
        radiusLabel.setBounds(10, 54, 55, 14);
        attributePanel.add(radiusLabel);

        radiusSlider = new JSlider(1, 100);
        radiusSlider.setBounds(70, 51, 330, 20);
        ComponentBinder.bind(radiusSlider);
        attributePanel.add(radiusSlider);

        marginSlider = new JSlider(1, 30);
        marginSlider.setBounds(70, 74, 330, 20);
        ComponentBinder.bind(marginSlider);
        attributePanel.add(marginSlider);

        offsetSlider = new JSlider(1, 10);
        offsetSlider.setBounds(70, 97, 330, 20);
        ComponentBinder.bind(offsetSlider);
        attributePanel.add(offsetSlider);
        JLabel spacingLabel = new JLabel(Localizer.localize(strings[147]));
        spacingLabel.setToolTipText(Localizer.localize(strings[133]));
        spacingLabel.setBounds(10, 100, 64, 14);
        attributePanel.add(spacingLabel);

        // This local slider is separate from the distanceSlider field. The field keeps referring
        // to the flight panel slider that reloadFromModel sets.
        JSlider distanceSlider = new JSlider(1, 100);
        distanceSlider.setBounds(70, 120, 330, 20);
        attributePanel.add(distanceSlider);
        ComponentBinder.bind(distanceSlider);
        JLabel heightLabel = new JLabel(Localizer.localize(strings[116]));
        heightLabel.setBounds(10, 123, 64, 14);
        attributePanel.add(heightLabel);
        heightLabel.setToolTipText(Localizer.localize(strings[0]));

        JPanel viewpointPanel = new JPanel();
        viewpointPanel.setLayout(null);
        viewpointPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.localize(strings[55]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null));

        displayTab.add(viewpointPanel, strings[91]);

        JLabel originLabel = new JLabel(Localizer.localize(strings[25]));
        originLabel.setToolTipText(Localizer.localize(strings[156]));
        originLabel.setHorizontalAlignment(SwingConstants.LEFT);
        originLabel.setBounds(10, 53, 58, 14);
        viewpointPanel.add(originLabel);

        // reloadFromModel sets this slider to the anchor value × 100, truncated, so 0.357 becomes
        // 35.
        scaleSlider = new JSlider(1, 100);
        scaleSlider.setBounds(70, 50, 330, 20);
        ComponentBinder.bind(scaleSlider);
        viewpointPanel.add(scaleSlider);
        scaleSlider.addChangeListener(new ScaleListener(this));

        // The detail and gap sliders are created disabled and end up hidden, so they take no user
        // input.
        detailSlider = new JSlider(1, 10);
        detailSlider.setEnabled(false);
        detailSlider.setVisible(true);
        detailSlider.setBounds(70, 73, 330, 20);
        ComponentBinder.bind(detailSlider);
        viewpointPanel.add(detailSlider);
        detailSlider.setVisible(false);

        gapSlider = new JSlider(1, 10);
        gapSlider.setEnabled(false);
        gapSlider.setVisible(true);
        gapSlider.setBounds(70, 96, 330, 20);
        ComponentBinder.bind(gapSlider);

        viewpointPanel.add(gapSlider);
        gapSlider.setVisible(false);

        JLabel ratioLabel = new JLabel(Localizer.localize(strings[132]));
        ratioLabel.setToolTipText(Localizer.localize(strings[141]));
        ratioLabel.setHorizontalAlignment(SwingConstants.LEFT);
        ratioLabel.setBounds(10, 30, 58, 14);
        viewpointPanel.add(ratioLabel);

        // Filled the same way as scaleSlider, at 100 times the anchor value.
        ratioSlider = new JSlider(1, 100);
        ratioSlider.setVisible(true);
        ComponentBinder.bind(ratioSlider);
        ratioSlider.setBounds(70, 27, 330, 20);
        viewpointPanel.add(ratioSlider);

        ratioSlider.addChangeListener(new RatioListener(this));
    }

    private void addView3DTab() {
        // Do not show the 3D tab if it is not allowed by the system constraints
        if (Feature.view3D.isActive() && !PerformanceLevel.VERY_LOW.allows(getCore().getLevel())) {
            EffectSettingsPanel effectPanel = new EffectSettingsPanel(document);
            tabbedPane.addTab(Localizer.localize(strings[103]), null, effectPanel, null);
        }
    }

    private void addSecondaryTab() {
        // The panel is kept in extraPanel, and its tab is always added.
        extraPanel = createSecondaryPanel();
        tabbedPane.addTab(Localizer.localize(strings[158]), null, extraPanel, null);
    }

    private void addStatusTab() {
        // The status panel is built from the current Environment, and its tab is always added.
        statusPanel = createStatusPanel();
        tabbedPane.addTab(Localizer.localize(strings[28]), null, statusPanel, null);
    }

    private void addOptionalTab() {
        // Needs at least one of the two features. If building the panel throws, the error is
        // logged and the tab is left out.
        if (!Feature.DEMOL_VIEW.isEnabled() && !Feature.CloudSegmentation.isEnabled()) {
            return;
        }

        try {
            DeviceSettingsPanel devicePanel = new DeviceSettingsPanel();
            // This tab title is used as it stands in the table, without localizing.
            tabbedPane.addTab(strings[17], null, wrapInScrollPane(devicePanel), null);
        }
        catch (Exception e) {
            Log2.logger.error(Log2.format(e));
        }
    }

    private void addComponentTab() {
        // Needs any one of the three features. If ComponentHost returns null, the tab still
        // appears with an empty panel.
        if (!Feature.isAnyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
            return;
        }

        try {
            JComponent advancedComponent = ComponentHost.create(AppContext.getInstance());
            JPanel advancedPanel = new JPanel();
            advancedPanel.setLayout(new MigLayout(strings[48], strings[70], strings[47]));
            if (advancedComponent != null) {
                advancedPanel.add(advancedComponent);
            }
            tabbedPane.addTab(strings[99], null, advancedPanel, null);
        }
        catch (Exception e) {
            Log2.logger.error(Log2.format(e));
        }
    }

    private void addToolsTab() {
        if (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) {
            // Only when this runs does toolPanel become non-null, which refreshToolPanel depends
            // on.
            toolPanel = buildToolPanel();
            tabbedPane.addTab(Localizer.localize(strings[109]), null, toolPanel, null);
        }
    }

    private void addInfoTab() {
        InfoPanel infoPanel = new InfoPanel(null, null, null);
        tabbedPane.addTab(Localizer.localize(strings[144]), null, wrapInScrollPane(infoPanel), null);
    }

    private void onTabChanged(ChangeEvent tabEvent) {
        // The selected index is recorded even when it is -1. The new component is then validated
        // so its layout is up to date when it shows.
        Component component = tabbedPane.getSelectedComponent();

        selectedTabIndex = tabbedPane.getSelectedIndex();

        if (component != null) {
            component.validate();
        }
    }

    private JScrollPane wrapInScrollPane(Component component) {
        JScrollPane scrollPane = new JScrollPane(component);

        // With no horizontal bar, content wider than the viewport is cut off instead of scrolled
        // sideways.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        return scrollPane;
    }

    /**
     * Stays null unless the tools tab was built.
     */
    private RenderToolsPanel toolPanel;
    private JLabel statusLabel;

    private RenderToolsPanel buildToolPanel() {
        // Two mode buttons choose between the depth and emphasis settings in SettingsManager.
        // syncUI loads the sliders from whichever settings apply, and the value listeners write
        // the sliders back into them. syncFromModel chooses the mode from the saved state or from
        // the active document's colour scheme.
        ToolStateHolder state = new ToolStateHolder(this);

        String[] texts = strings;
        LabeledSlider redRangeSlider = new LabeledSlider(Localizer.localize(strings[50]), 0, 255, SettingsManager.channelAc);
        LabeledSlider sensitivitySlider = new LabeledSlider(Localizer.localize(strings[9]), 0, 255, SettingsManager.channelAd);

        // Only marks every document view as out of date. The views redraw later, elsewhere.
        Runnable refreshTask = () -> {
            String[] s = getStrings();

            for (DocumentView channel : getCore().getDocumentViews()) {
                channel.setUpToDate(false);
            }
        };

        // Mode de rendu
        JRadioButtonMenuItem depthButton = new JRadioButtonMenuItem(Localizer.localize(strings[62]));
        JRadioButtonMenuItem emphasisButton = new JRadioButtonMenuItem(Localizer.localize(strings[164]));
        ButtonGroup modeGroup = new ButtonGroup();

        modeGroup.add(depthButton);
        modeGroup.add(emphasisButton);

        // In emphasis mode the range sliders write channelAc and channelAd. In depth mode they
        // write channelAe and channelAf, and also Ac and Ad when getStrings is non-null. Either
        // way the refresh is handed to Scheduler with the two constants shown, instead of being
        // run at once.
        ActionListener rangeChangeListener = e -> {
            String[] s = getStrings();
            if (depthButton.isSelected()) {
                SettingsManager.channelAe = redRangeSlider.getSliderValue();
                SettingsManager.channelAf = sensitivitySlider.getSliderValue();

                if (s != null) {
                    SettingsManager.channelAc = redRangeSlider.getSliderValue();
                    SettingsManager.channelAd = sensitivitySlider.getSliderValue();
                }
            }
            else {
                SettingsManager.channelAc = redRangeSlider.getSliderValue();
                SettingsManager.channelAd = sensitivitySlider.getSliderValue();
            }
            Scheduler.schedule(refreshTask, 500_000_000L, 50L);
        };

        redRangeSlider.setEnabled(true);
        sensitivitySlider.setEnabled(true);
        redRangeSlider.addValueListener(rangeChangeListener);
        sensitivitySlider.addValueListener(rangeChangeListener);

        // Each slider opens on the depth set's stored value, converted to the −100 to 100 slider
        // scale.
        int minSlider = SettingsManager.scaleToInt(SettingsManager.gainAg);

        LabeledSlider pointSizeSlider = new LabeledSlider(Localizer.localize(strings[81]), -100, 100, minSlider);

        int maxSlider = SettingsManager.gainToInt(SettingsManager.gainAi);
        LabeledSlider brightnessSlider = new LabeledSlider(Localizer.localize(strings[95]), -100, 100, maxSlider);

        int zoomSlider2 = SettingsManager.zoomToInt(SettingsManager.gainAl);
        LabeledSlider zoomSlider = new LabeledSlider(Localizer.localize(strings[69]), -100, 100, zoomSlider2);

        // Mettre à jour l'interface selon le mode sélectionné
        ChangeListener syncUI = evt -> {
            // Depth mode loads gainAg, gainAi, channelAe and channelAf, locks the range sliders
            // and unlocks zoom. While getStrings is null it returns there. Otherwise the emphasis
            // values gainAh, gainAj, channelAc and channelAd are loaded, the range sliders are
            // unlocked and zoom is locked.
            String[] s = getStrings();
            if (depthButton.isSelected()) {
                pointSizeSlider.setSliderValue(SettingsManager.scaleToInt(SettingsManager.gainAg));
                brightnessSlider.setSliderValue(SettingsManager.gainToInt(SettingsManager.gainAi));
                zoomSlider.setSliderValue(SettingsManager.zoomToInt(SettingsManager.gainAl));
                redRangeSlider.setSliderValue(SettingsManager.channelAe);
                sensitivitySlider.setSliderValue(SettingsManager.channelAf);
                redRangeSlider.setEnabled(false);
                sensitivitySlider.setEnabled(false);
                zoomSlider.setEnabled(true);

                if (s == null) {
                    return;
                }
            }
            pointSizeSlider.setSliderValue(SettingsManager.scaleToInt(SettingsManager.gainAh));
            brightnessSlider.setSliderValue(SettingsManager.gainToInt(SettingsManager.gainAj));
            zoomSlider.setSliderValue(SettingsManager.zoomToInt(SettingsManager.gainAl));
            redRangeSlider.setSliderValue(SettingsManager.channelAc);
            sensitivitySlider.setSliderValue(SettingsManager.channelAd);
            redRangeSlider.setEnabled(true);
            sensitivitySlider.setEnabled(true);
            zoomSlider.setEnabled(false);
        };

        // Synchroniser le choix du mode avec l'état stocké ou le document actif
        Runnable syncFromModel = () -> {
            // The saved choice in state.depthSelected wins. Otherwise, or when getStrings is
            // non-null, an active document whose colour scheme is not GRAY means depth mode. With
            // neither source available, emphasis mode is assumed.
            String[] s = getStrings();
            boolean depth = false;
            if (state.depthSelected != null) {
                depth = state.depthSelected;
            }
            if (state.depthSelected == null || s != null) {
                DocumentNode active = DocumentNode.getActive();
                if (active != null) {
                    depth = active.getColorSettings().getScheme() != ColorScheme.GRAY;
                }
            }
            // Calling setSelected on depthButton fires its change listener, syncUI. The early
            // return avoids running syncUI a second time, and when nothing changes syncUI is
            // called directly below.
            if (depthButton.isSelected() != depth) {
                depthButton.setSelected(depth);
                emphasisButton.setSelected(!depth);
                if (s == null) {
                    return;
                }
            }
            syncUI.stateChanged(null);
        };

        // Créer le panneau d'outils
        RenderToolsPanel tools = new RenderToolsPanel(this, 1, syncFromModel);
        tools.addFocusListener(new FocusHandler(this, refreshTask, syncFromModel));
        tools.addComponentListener(new ComponentResizeHandler(this, refreshTask, syncFromModel, depthButton, emphasisButton, state));

        ActionListener modeChanged = e -> {
            // The slider values are turned back into model units with intToScale, intToGain and
            // intToZoom. Depth mode stores all three, zoom included. Emphasis mode stores only the
            // scale and gain, since zoom is locked there. The refresh then runs at once.
            int minSlider2 = pointSizeSlider.getSliderValue();
            float minScale = SettingsManager.intToScale(minSlider2);
            String[] s = getStrings();
            int maxSlider2 = brightnessSlider.getSliderValue();
            float maxScale = SettingsManager.intToGain(maxSlider2);
            int zoomSlider3 = zoomSlider.getSliderValue();
            float zoomValue = SettingsManager.intToZoom(zoomSlider3);
            String[] s1 = s;
            if (depthButton.isSelected()) {
                SettingsManager.gainAg = minScale;
                SettingsManager.gainAi = maxScale;
                SettingsManager.gainAl = zoomValue;
                if (s1 != null) {
                    SettingsManager.gainAh = minScale;
                    SettingsManager.gainAj = maxScale;
                }
            }
            else {
                SettingsManager.gainAh = minScale;
                SettingsManager.gainAj = maxScale;
            }
            refreshTask.run();
        };

        // Écouteurs d'action
        depthButton.addChangeListener(syncUI);
        pointSizeSlider.addValueListener(modeChanged);
        brightnessSlider.addValueListener(modeChanged);
        zoomSlider.addValueListener(modeChanged);

        // Construire la disposition
        Box modePanel = Box.createHorizontalBox();
        modePanel.add(depthButton);
        modePanel.add(emphasisButton);
        tools.add(modePanel);

        Box rangePanel = Box.createHorizontalBox();
        rangePanel.add(redRangeSlider);
        rangePanel.add(sensitivitySlider);
        tools.add(rangePanel);

        // Séparateur
        tools.add(new JSeparator(JSeparator.HORIZONTAL));

        Box globalPanel = Box.createHorizontalBox();
        globalPanel.add(pointSizeSlider);
        globalPanel.add(brightnessSlider);
        tools.add(globalPanel);
        tools.add(zoomSlider);
        // Widening the maximum size to the dialog's maximum width lets the box stretch the zoom
        // slider across, while its height stays the same.
        zoomSlider.setMaximumSize(new Dimension(getMaximumSize().width, zoomSlider.getMaximumSize().height));

        // Séparateur
        tools.add(new JSeparator(JSeparator.HORIZONTAL));

        // Bouton de réinitialisation
        JButton reset = new JButton(texts[66]);
        // restoreBackups restores the stored SettingsManager values. The views are then marked out
        // of date and the controls reloaded, in that order, so the sliders show the restored
        // values.
        reset.addActionListener(e -> {
            SettingsManager.restoreBackups();
            refreshTask.run();
            syncFromModel.run();
        });
        tools.add(reset);

        return tools;
    }

    /**
     * Rafraîchir le panneau d'outils si visible
     */
    public void refreshToolPanel() {
        // Does nothing when the tools tab was never built or is not showing.
        if ((toolPanel != null) && toolPanel.isVisible()) {
            toolPanel.refresh();
        }
    }

    private javax.swing.JPanel createSecondaryPanel() {
        return new SecondaryPanel(document);
    }

    private StatusPanel createStatusPanel() {
        return new StatusPanel(Environment.current());
    }

    /**
     * Sélectionner un onglet spécifique
     *
     * @param tabIndex Index de l'onglet
     */
    public void selectTab(int tabIndex) {
        // An index at or beyond the tab count is ignored. Which tab an index names depends on the
        // features that were enabled at construction.
        if (tabIndex < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(tabIndex);
            tabbedPane.getSelectedComponent().invalidate();
        }
    }

    private void updateVisibility() {
        // Option A shows only the width slider panel, B shows only the advanced panel, and C hides
        // both.
        boolean modeA = radioOptionA.isSelected();
        boolean modeB = radioOptionB.isSelected();

        sliderPanel.setVisible(modeA);
        advancedPanel.setVisible(modeB);

        sliderPanel.revalidate();
        advancedPanel.revalidate();
        groupPanel.revalidate();

        // Selects the remembered tab again, since showing or hiding panels and the first build can
        // leave a different tab selected.
        tabbedPane.setSelectedIndex(selectedTabIndex);
        this.revalidate();
    }

    /**
     * Always returns false.
     */
    public static boolean isEnabled(String[] enters) {
        return false;
    }

    void applyModeChange(double option, boolean value) {
        // The flag is raised around the core update, so any update that fires control changes
        // cannot reach the core again. Calls made while the flag is already set are dropped.
        if (!updating) {
            updating = true;
            getCore().updatePrimary(option, value);
            updating = false;
        }
    }

    final void applySecondary(double option, boolean value) {
        if (!updating) {
            updating = true;
            getCore().updateSecondary(option, value);
            updating = false;
        }
    }

    final void applyTertiary(double option, boolean value) {
        if (!updating) {
            updating = true;
            getCore().updateTertiary(option, value);
            updating = false;
        }
    }

    /**
     * Unlike the other apply methods, this one never raises the flag, so changes fired during this
     * update can still come back here.
     */
    final void applyQuiet(double option, boolean value) {
        if (!updating) {
            getCore().updateValue(option, value);
        }
    }

    /**
     * Stops without a message at the first missing link between the document and the current
     * photo's DisplaySettings. Only a complete chain reaches writeSettings.
     */
    final void pushToModel() {
        if (updating) {
            return;
        }

        if (document == null) {
            return;
        }

        ContextHolder doc = document.getContextHolder();
        SessionState state = doc != null ? doc.getSession() : null;

        if (state == null) {
            return;
        }

        SceneNode node = state.getCurrentNode();

        if (node == null) {
            return;
        }

        Photo photo = node.getPhoto();

        if (photo == null) {
            return;
        }

        DisplaySettings settings = photo.getDisplaySettings();

        if (settings == null) {
            return;
        }

        writeSettings(photo, settings);
    }

    /**
     * Writes the values of the dialog's controls into the given settings.
     */
    private void writeSettings(Photo photo, DisplaySettings defaults) {
        // Option C is always written as false, so C is stored as A and B both false. The slider
        // values are converted as in the examples above, scale is always reset to 1, and
        // styleFlags goes from 0 to 3, with both boxes checked giving 3. An exception is logged at
        // debug level and skips refreshSelection.
        if (updating) {
            return;
        }
        try {
            DisplaySettings mutate = null;

            if ((mutate = defaults) != null) {
                boolean select = radioOptionA.isSelected();
                boolean approve = radioOptionB.isSelected();

                mutate.setOptionA(select);
                mutate.setOptionB(approve);
                mutate.setOptionC(false);

                mutate.setUnitIndex(unitCombo.getSelectedIndex());

                float width = widthSlider.getValue();
                mutate.setWidth((new Quantity(LengthUnit.CENTIMETER, width)).to(LengthUnit.METRE).floatValue());

                float thresholdDistance = lengthSlider.getValue();
                mutate.setLength((new Quantity(LengthUnit.DECIMETER, thresholdDistance)).to(LengthUnit.METRE).floatValue());

                float maxNetworkDistance = maxSlider.getValue();
                mutate.setMaxDistance((new Quantity(LengthUnit.METRE, maxNetworkDistance)).floatValue());

                float spacing = 10 * spacingSlider.getValue();
                mutate.setSpacing((new Quantity(LengthUnit.CENTIMETER, spacing)).to(LengthUnit.METRE).floatValue());

                float scaleF = heightSlider.getValue();
                // Scale is forced to 1 on every write. heightSlider's value goes to setHeight, not
                // to scale.
                mutate.setScale(1f);
                mutate.setHeight((new Quantity(LengthUnit.CENTIMETER, scaleF)).to(LengthUnit.METRE).floatValue());

                float scanWidth = depthSlider.getValue();
                mutate.setDepth((new Quantity(LengthUnit.CENTIMETER, scanWidth)).to(LengthUnit.METRE).floatValue());

                float detections = 200 * stepSlider.getValue();
                mutate.setStep((new Quantity(LengthUnit.CENTIMETER, detections)).to(LengthUnit.METRE).floatValue());

                mutate.setStyle((String) styleCombo.getSelectedValue());

                int styleFlags = 0;
                if (checkOptionB.isSelected()) {
                    ++styleFlags;
                }
                if (checkOptionA.isSelected()) {
                    styleFlags += 2;
                }
                mutate.setStyleFlags(styleFlags);

                refreshSelection();
            }
        }
        catch (Exception e) {
            Log2.logger.debug(Log2.format(e));
        }
    }

    /**
     * When the current node is the session's main node, refreshes it and every view's node
     * that shows the same photo.
     */
    private void refreshSelection() {
        String[] enters = getStrings();
        if (document == null) {
            return;
        }
        ContextHolder doc = document.getContextHolder();
        SessionState state = doc != null ? doc.getSession() : null;
        if (state == null) {
            return;
        }
        SceneNode node = state.getCurrentNode();
        // Photos are compared by identity, so only views holding this exact Photo object are
        // refreshed. Nothing is refreshed unless the current node is the session's main node.
        Photo photo = node.getPhoto();
        if (photo == null) {
            return;
        }
        if (node == state.getMainNode()) {
            node.refreshDisplay();
            for (DocumentView view : getCore().getDocumentViews()) {
                ControlPanel controlPanel = view.getControlPanel();
                if (controlPanel != null) {
                    SceneNode nodeOfView = controlPanel.getView();
                    if (nodeOfView.getPhoto() == photo) {
                        nodeOfView.refreshDisplay();
                    }
                }
            }
        }
    }

    /** Derives a step count from the photo's image size, capped at 100. */
    public int computeStepSize(Photo photo) {
        String[] enters = getStrings();
        // Without an image, or without image info, 1000 is used, giving 14 steps (1000 / 70 =
        // 14.28, truncated). A 4000 × 3000 image uses its larger side, giving 57 steps. An
        // 8000-wide image would give 114, capped to 100. When getStrings is non-null the width is
        // used instead.
        float imageSize = 1000;
        String[] s = enters;

        if (photo.hasImage()) {
            if (photo.getImageInfo() != null) {
                String filename = photo.getImageInfo().getFileName();

                Path imagePath = photo.getFolder().resolve(filename);
                File file = imagePath.toFile();

                // Measures the image file on disk on every call, so each call costs a read of that
                // file.
                Dimension size = ImageSizer.measure(file);
                imageSize = size.height > size.width ? size.height : size.width;

                if (s != null) {
                    imageSize = size.width;
                }
            }
        }
        int steps = (int) (imageSize / 70);

        if (steps > 100) {
            steps = 100;
        }
        return steps;
    }

    /**
     * Scales a default value by a factor chosen from the given key.
     */
    public int mapValue(String val, int defaultValue) {
        String[] enters = getStrings();
        // Halving uses integer division, so 7 gives 3. val must be non-null, since equals is
        // called on it. When getStrings is non-null, defaultValue is returned whatever the key.
        int halfSize = defaultValue / 2;
        String[] s = enters;

        int result;
        if (val.equals(strings[79]) || val.equals(strings[87])) {
            result = defaultValue;
        }
        else if (val.equals(strings[12])) {
            result = defaultValue * 3;
        }
        else if (val.equals(strings[128])
                || val.equals(strings[52])
                || val.equals(strings[42])
                || val.equals(strings[150])
                || val.equals(strings[41])) {
            result = halfSize;
        }
        else {
            result = defaultValue;
        }

        return s == null ? result : defaultValue;
    }

    /** Reads slider values from the model and refreshes the controls. */
    public void reloadFromModel() {
        try {

            // --- Display settings tab sliders ---
            double interpolationAsDouble = 0.0;
            // While the flag is set, the change events fired by the setValue calls below are
            // dropped instead of being written back into the model.
            updating = true;
            Anchor anchor = getCore().getAnchor();

            String[] s = strings;
            // Every anchor value is cast to Double. A missing anchor or a non-Double value throws,
            // is logged at debug level, and leaves the sliders after that point unchanged.
            double display = (Double) anchor.getValue(s[92]);
            getCore().updateDisplay(display, false);

            double scaleFactor = 100 * (Double) getCore().getAnchor().getValue(s[60]);
            scaleSlider.setValue((int) scaleFactor);

            double ratioFactor = 100 * (Double) getCore().getAnchor().getValue(s[120]);
            ratioSlider.setValue((int) ratioFactor);

            // Clamped to the slider's own maximum. JSlider would also clamp on its own, but the
            // minimum keeps the value inside the bound read at construction.
            double upperDistance = Math.min((Double) getCore().getAnchor().getValue(s[26]), SettingsManager.activeCountB());
            distanceSlider.setValue((int) upperDistance);

            double timeDistance = Math.min((Double) getCore().getAnchor().getValue(s[78]), SettingsManager.activeCountA());
            timeSlider.setValue((int) timeDistance);
        }
        catch (Exception e) {
            Log2.logger.debug(Log2.format(e));
        }
        finally {
            // The flag is cleared here even after a failure, and syncSliders, which needs the flag
            // clear, runs after it.
            updating = false;
        }

        syncSliders();
    }

    /**
     * Surcharge de dispose pour supprimer cette boîte de dialogue en tant qu'écouteur.
     */
    @Override
    public void dispose() {
        // Pairs with the registration in setVisible. The Escape binding also ends up here, through
        // closeListener.
        getCore().removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public void setVisible(final boolean visible) {
        String[] enters = getStrings();
        if (visible) {
            // The controls are reloaded from the model every time the dialog is shown. The dialog
            // is then registered as a key handler while it is visible, and taken off again when it
            // is hidden.
            reloadFromModel();
            getCore().addKeyHandler(this);
            if (enters != null) {
                getCore().removeKeyHandler(this);
            }
        }
        else {
            getCore().removeKeyHandler(this);
        }
        super.setVisible(visible);
    }

    /**
     * Synchronize all sliders/controls from the current model state.
     */
    private void syncSliders() {
        // Returns at once when re-entered. The unit index comes from the active session's current
        // node, the slider values from DisplaySettings.getDefaults(), and the mode buttons from
        // the current photo's own settings.
        if (updating) return;
        updating = true;
        try {
            int unitIdx = 0;

            SessionState state = getCore().getActiveSession();

            if (state != null && state.getCurrentNode().getDisplayOptions() != null) {
                unitIdx = state.getCurrentNode().getDisplayOptions().getUnitIndex();
            }

            unitCombo.setSelectedIndex(unitIdx);

            float width = DisplaySettings.getDefaults().getWidth();
            int widthCm = Math.round((new Quantity<>(LengthUnit.METRE, width)).to(LengthUnit.CENTIMETER).floatValue());
            widthSlider.setValue(widthCm);

            float length = DisplaySettings.getDefaults().getLength();
            int lengthDm = Math.round((new Quantity<>(LengthUnit.METRE, length)).to(LengthUnit.DECIMETER).floatValue());
            lengthSlider.setValue(lengthDm);

            float maxDist = DisplaySettings.getDefaults().getMaxDistance();
            int maxDistM = Math.round((new Quantity<>(LengthUnit.METRE, maxDist)).floatValue());
            maxSlider.setValue(maxDistM);

            float heightM = DisplaySettings.getDefaults().getHeight();
            int heightCm = Math.round((new Quantity<>(LengthUnit.METRE, heightM)).to(LengthUnit.CENTIMETER).floatValue());
            heightSlider.setValue(heightCm);

            float scanStep = DisplaySettings.getDefaults().getStep();
            int scanStepCm = Math.round((new Quantity<>(LengthUnit.METRE, scanStep)).to(LengthUnit.CENTIMETER).floatValue());
            // Integer division truncates here, so a stored 500 cm sets the slider to 2 rather than
            // 2.5.
            stepSlider.setValue(scanStepCm / 200);

            float spacing = DisplaySettings.getDefaults().getSpacing();
            int spacingCm = Math.round((new Quantity<>(LengthUnit.METRE, spacing)).to(LengthUnit.CENTIMETER).floatValue());
            spacingSlider.setValue(spacingCm / 10);

            Optional<DisplaySettings> found = findSettings();

            // With getStrings null, option A wins, then B, and C is chosen when neither is set.
            // setSelected fires no ActionEvent, so onModeSelected is not triggered by this.
            found.ifPresent(settings -> {
                boolean optionA = settings.isOptionA();
                String[] s = getStrings();
                boolean optionB = settings.isOptionB();
                String[] s1 = s;

                if (optionA) {
                    radioOptionA.setSelected(true);
                    if (s1 == null) {
                        return;
                    }
                }
                if (optionB) {
                    radioOptionB.setSelected(true);
                    if (s1 == null) {
                        return;
                    }
                }
                radioOptionC.setSelected(true);
            });

        }
        finally {
            updating = false;
        }
    }

    /**
     * Find the DisplaySettings for the current active document & photo, if any.
     */
    private Optional<DisplaySettings> findSettings() {
        // Each map step turns a null link into an empty result, so no missing link throws here.
        return Optional.ofNullable(document.getContextHolder())
                       .map(ContextHolder::getSession)
                       .map(SessionState::getCurrentNode)
                       .map(SceneNode::getPhoto)
                       .map(Photo::getDisplaySettings);
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        // Returns true only while this dialog is the active window.
        return isActive();
    }

    // String table
    private static String[] savedStrings;

    /**
     * Filled once, in the static initializer below. Code throughout the class reads labels and
     * layout constraints from it by fixed index, from 0 to 164.
     */
    private final static String[] strings;

    public static void setStrings(String[] strings) {
        savedStrings = strings;
    }

    /**
     * Returns savedStrings, not the decoded table. The static initializer sets it to null, and
     * several methods branch on whether it is null.
     */
    public static String[] getStrings() {
        return AppUtils.savedStrings;
    }

    // Runtime state of the settings dialog, tested for null by the screens it opens
    private static int[] runtimeState = new int[4];

    public static void setRuntimeState(int[] state) {
        runtimeState = state;
    }

    /**
     * Returns the stored array itself, so callers share it and can change it.
     */
    public static int[] getRuntimeState() {
        return runtimeState;
    }

    static {
        // Builds the table in two passes over encoded text. The character before each chunk gives
        // that chunk's length, and each character is XORed with the pass key combined with one of
        // seven masks chosen by its position. The second pass uses its own key and starting
        // length.
        String[] decoded = new String[165];
        int count = 0;
        setStrings(null);
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '0';
        int position = -1;
        int key = 46;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                // The mask cycles through seven values by position within the chunk, so characters
                // 0 and 7 share a mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            // Entries are stored in the order they are decoded, so the order of chunks in the
            // encoded text fixes every table index used elsewhere.
            decoded[count++] = new String(chars).intern();
            // The position skips past the chunk just read. The next character, if any, gives the
            // following chunk's length.
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // The loop ends only after the second pass is used up.
            if (lastPart) {
                break;
            }
            // Second part of the table
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\n';
            position = -1;
            key = 89;
            lastPart = true;
        }
        strings = decoded;
        // Resets the remembered tab to the first one when the class loads.
        selectedTabIndex = 0;
    }
}
