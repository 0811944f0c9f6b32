/*
 * Builds a tabbed Swing settings dialog whose sliders, radio buttons and combo boxes edit the view
 * options of the current scene's document, plus color shift values held in static SettingsManager
 * fields. The constructor builds the units and display tabs and adds further tabs depending on
 * feature flags. It then fills the controls through updateControls and updateVisibility. User
 * edits reach listeners that call pushToProject and applyOptions, which walk holder, scene, layer
 * and document to the ViewOptions, write every control into them and refresh matching layers. A
 * shared updating flag keeps programmatic control changes, as in loadValues and updateControls,
 * from being pushed back. setVisible(true) loads stored values and registers the dialog with the
 * controller, and hiding or dispose unregisters it.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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

/**
 * The settings dialog.
 */
public class SettingsDialog extends JDialog implements KeyHandler {

  private static final long serialVersionUID = 1L;

  /**
   * Index of the last selected tab. It is static, so it carries over to the next dialog instance:
   * onTabChanged stores it and updateVisibility reselects it. Class initialization resets it to 0.
   */
  private static int selectedIndex = 0;

  /**
   * The application context.
   */
  @NonNull
  private AppContext4 project;

  /**
   * The content panel.
   */
  private JPanel contentPanel;

  /**
   * The tabs.
   */
  private JTabbedPane tabs;

  /**
   * First tab, holding the main options group and the scale group in a MigLayout.
   */
  private JPanel unitsPanel;

  /**
   * The three option radios share one ButtonGroup built in buildUnitsTab. This one starts
   * selected, and while it is selected primaryPanel is shown.
   */
  private JRadioButton firstOptionRadio;

  /**
   * While selected, secondaryPanel is shown and primaryPanel hidden.
   */
  private JRadioButton secondOptionRadio;

  /**
   * While selected, both primaryPanel and secondaryPanel are hidden, and its click passes false to
   * onFlagChanged.
   */
  private JRadioButton thirdOptionRadio;

  /**
   * The panel options group.
   */
  private JPanel optionsGroupPanel;

  /**
   * Visible only while secondOptionRadio is selected. It holds unitCombo, both mode checkboxes and
   * the speed slider.
   */
  private JPanel secondaryPanel;

  /**
   * Titled group holding the radio group, primaryPanel, sizePanel and secondaryPanel. It is
   * revalidated whenever their visibility changes.
   */
  private JPanel mainOptionsPanel;

  /**
   * Titled group holding the width, depth and spacing sliders.
   */
  private JPanel scalePanel;

  /**
   * Holds the camera checkboxes and the range and altitude sliders. It is not toggled by the
   * radios.
   */
  private JPanel sizePanel;

  /**
   * Preview tab content, built by createNavigationPanel from the context.
   */
  private JPanel navigationPanel;

  /**
   * Overview tab content, built from Environment.current().
   */
  private OverviewPanel overviewPanel;

  /**
   * Visible only while firstOptionRadio is selected. It holds the height slider and unitSelector.
   */
  private JPanel primaryPanel;

  /**
   * Its selected value is cast to String and stored as the unit in applyOptions.
   */
  private UnitComboBox unitCombo;

  /**
   * Adds 2 to the mode bit field written by applyOptions.
   */
  private JCheckBox secondCheck;

  /**
   * Adds 1 to the mode bit field written by applyOptions.
   */
  private JCheckBox firstCheck;

  /**
   * Holds two entries. Its selected index is stored as the unit index by applyOptions and restored
   * from the view container by updateControls.
   */
  private JComboBox<Object> unitSelector;

  /**
   * Value in centimetres, converted to metres in applyOptions and back from the default options in
   * updateControls.
   */
  private JSlider heightSlider;

  /**
   * Value in centimetres, 20 to 250.
   */
  private JSlider widthSlider;

  /**
   * Range 1 to 10, which applyOptions reads as centimetres.
   */
  private JSlider depthSlider;

  /**
   * Each step stands for 200 centimetres: a value of 3 is stored as 600 cm, that is 6 m.
   */
  private JSlider spacingSlider;

  /**
   * Each step stands for 10 centimetres: a value of 25 is stored as 250 cm, that is 2.5 m.
   */
  private JSlider speedSlider;

  /**
   * Value in decimetres, 10 to 300, which is 1 to 30 metres.
   */
  private JSlider rangeSlider;

  /**
   * Value in whole metres, 0 to 40.
   */
  private JSlider altitudeSlider;

  /**
   * Lives in the hidden absolutely positioned panel of the display tab.
   */
  private JSlider levelsSlider;

  /**
   * Lives in the hidden absolutely positioned panel of the display tab.
   */
  private JSlider alignmentSlider;

  /**
   * Lives in the hidden absolutely positioned panel of the display tab.
   */
  private JSlider threadsSlider;

  /**
   * Added disabled and then hidden in the opacity group.
   */
  private JSlider hiddenUpperSlider;

  /**
   * Added disabled and then hidden in the opacity group.
   */
  private JSlider hiddenLowerSlider;

  /**
   * The opacity slider.
   */
  JSlider opacitySlider;

  /**
   * The alpha slider.
   */
  JSlider alphaSlider;

  /**
   * Upper bound is SettingsManager.getMetreLimit(). loadValues clamps the stored value to that
   * limit before setting it.
   */
  JSlider metreSlider;

  /**
   * Upper bound is SettingsManager.getCentimetreLimit(). loadValues clamps the stored value to
   * that limit before setting it.
   */
  JSlider centimetreSlider;

  /**
   * The project updating flag.
   */
  private boolean updating = false;

  /**
   * The ESC close action.
   */
  private java.awt.event.ActionListener escListener = ev -> dispose();

  /**
   * Set only by addPocTab and null otherwise, which hideOptionsPanel checks.
   */
  private OptionsPanel colorPanel;

  private JLabel titleLabel;

  /**
   * Static array shared by every instance. Class initialization sets it to a new four-element
   * array. Several methods below take different branches depending on whether getRuntimeState()
   * returns null.
   */
  private static int[] runtimeState;
  /**
   * Text table filled once by the static initializer. Its entries serve as message keys, layout
   * constraints, tab titles and comparison names.
   */
  private static final String[] strings;

  // Decodes the string table from its two encoded blocks
  static {
    // Table of 165 slots. count advances by one for each chunk decoded.
    final String[] result = new String[165];
    final int[] seed = new int[4];
    int count = 0;
    // Sets the shared runtime state before decoding, so it is non-null once the class is
    // initialized.
    setRuntimeState(seed);

    String data = "";
    int dataSize = data.length();
    int length = 13;
    // index starts at -1 because the loop increments it before reading each chunk.
    int index = -1;
    // State for the first block: first chunk length 13 and key 39.
    int key = 39;
    boolean lastBlock = false;
    while (true) {
      index++;
      // Takes the next chunk of length characters starting at index.
      final char[] chars = data.substring(index, index + length).toCharArray();
      int position = 0;
      do {
        int mask;
        // The mask cycles with period 7 over positions within a chunk. Each character is XORed
        // with key XOR mask, so the same position in every chunk uses the same mask.
        switch (position % 7) {
          case 0:
            mask = 61;
            break;
          case 1:
            mask = 108;
            break;
          case 2:
            mask = 20;
            break;
          case 3:
            mask = 46;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 12;
            break;
          default:
            mask = 62;
            break;
        }
        chars[position] = (char) (chars[position] ^ (key ^ mask));
        position++;
      } while (position < chars.length);
      // Interned, so each entry is the canonical instance of its text.
      result[count++] = new String(chars).intern();

      // Steps past the chunk. If data remains, the character there gives the next chunk's length.
      // Trace: the first chunk spans 0 to 12, index becomes 13, length is read from position 13,
      // and the next chunk starts at 14.
      index += length;
      if (index < dataSize) {
        length = data.charAt(index);
        continue;
      }

      // After the first block the state is switched to the second block, with first chunk length
      // 25 and key 60. The end of the second block leaves the loop.
      if (lastBlock) {
        break;
      }

      data = "";
      dataSize = data.length();
      length = 25;
      index = -1;
      key = 60;
      lastBlock = true;
    }

    strings = result;
    selectedIndex = 0;
  }

  @Override
  public void doLayout() {
    // Sets the minimum size on each layout pass, before the superclass lays out the children, so
    // the window cannot shrink below 430 by 450.
    setMinimumSize(new Dimension(430, 450));

    super.doLayout();
  }

  /**
   * Gets the project.
   *
   * @return the project
   */
  @NonNull
  private AppController2 getProject() {
    // Every placement, source, scale, level and register call below goes through this controller.
    return project.getController();
  }

  /**
   * Instantiates a new settings dialog.
   *
   * @param parent  the parent
   * @param settings the holder
   */
  public SettingsDialog(JFrame parent, @NonNull AppContext4 settings) {
    super(parent);

    // Throws NullPointerException at once when no context is given. The message text comes from
    // the string table.
    this.project = Objects.requireNonNull(settings, strings[105]);

    // Excludes the dialog from toolkit-modal blocking, so it stays usable while such a dialog is
    // open.
    setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

    final KeyStroke escKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // Escape pressed anywhere in the focused window runs escListener, which disposes the dialog.
    getRootPane().registerKeyboardAction(escListener, escKeystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    // Any exception while building is logged rather than thrown. Controls after the failing step
    // are then never created.
    try {
      setSize(437, 500);
      // Positions the dialog relative to the context's main window.
      setLocationRelativeTo(settings.getMainWindow());

      setTitle(Messages2.getString(strings[22]));

      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

      setResizable(true);

      contentPanel = new JPanel();
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      contentPanel.setLayout(new BorderLayout(0, 0));
      setContentPane(contentPanel);

      tabs = new JTabbedPane(JTabbedPane.TOP);
      tabs.setBorder(null);
      contentPanel.add(tabs, strings[5]);

      // The three radios are created before the tabs because buildUnitsTab places them and wires
      // their listeners.
      firstOptionRadio = new JRadioButton(Messages2.getString(strings[104]));

      secondOptionRadio = new JRadioButton(Messages2.getString(strings[121]));

      thirdOptionRadio = new JRadioButton(Messages2.getString(strings[31]));

      optionsGroupPanel = new JPanel();
      optionsGroupPanel.setBorder(null);

      buildUnitsTab();
      buildDisplayTab();

      // On touch screens the view, advanced, extra and color tabs are all skipped. Otherwise each
      // one still applies its own feature check.
      if (!Feature.TOUCH_SCREEN.isEnabled()) {
        addViewTab();
        addAdvancedTab();
        addExtraTab();
        addPocTab();
      }

      // Preview and overview are always added, after the optional tabs, so their indexes shift
      // with the feature flags.
      addPreviewTab();

      addOverviewTab();

      // Attached after all tabs exist, so the selection changes made by addTab do not overwrite
      // the remembered selectedIndex.
      tabs.addChangeListener(this::onTabChanged);

      // updateControls fills the controls from defaults and picks the radio from stored options.
      // updateVisibility then shows the matching panel and reselects the remembered tab.
      updateControls();
      updateVisibility();
    } catch (Exception e) {
      Log.logger.error(Log.format(e));
    }
  }

  /**
   * Creates a Color Chooser, removes all unwanted Panels.
   *
   * @return JColorChooser
   */
  public static JColorChooser createColorChooser() {
    final JColorChooser chooser = new JColorChooser();

    // An empty panel replaces the default preview area.
    chooser.setPreviewPanel(new JPanel());

    // Removes each chooser panel whose display name equals one of five table entries. Panels with
    // other names remain.
    for (AbstractColorChooserPanel panel : chooser.getChooserPanels()) {
      final String name = panel.getDisplayName();

      if (name.equals(strings[98])) {
        chooser.removeChooserPanel(panel);
      } else if (name.equals(strings[96])) {
        chooser.removeChooserPanel(panel);
      } else if (name.equals(strings[79])) {
        chooser.removeChooserPanel(panel);
      } else if (name.equals(strings[44])) {
        chooser.removeChooserPanel(panel);
      } else if (name.equals(strings[28])) {
        chooser.removeChooserPanel(panel);
      }
    }

    return chooser;
  }

  /**
   * Builds the panel options.
   */
  private void buildUnitsTab() {
    unitsPanel = new JPanel();
    unitsPanel.setBorder(null);
    tabs.addTab(Messages2.getString(strings[119]), null, unitsPanel, null);
    // Every MigLayout below takes its layout, column and row constraints from the string table; an
    // empty string means no layout constraints.
    unitsPanel.setLayout(new MigLayout(strings[131], strings[136], strings[159]));

    mainOptionsPanel = new JPanel();
    mainOptionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.getString(strings[20]), TitledBorder.LEADING, TitledBorder.TOP,
            null));
    unitsPanel.add(mainOptionsPanel, strings[82]);
    mainOptionsPanel.setLayout(new MigLayout("", strings[32], strings[40]));

    mainOptionsPanel.add(optionsGroupPanel, strings[91]);

    // One group makes the three radios exclusive. firstOptionRadio starts selected, so
    // primaryPanel is the panel shown first.
    final ButtonGroup group = new ButtonGroup();

    optionsGroupPanel.setLayout(new MigLayout(strings[68], strings[3], strings[99]));

    optionsGroupPanel.add(firstOptionRadio, strings[132]);
    firstOptionRadio.setSelected(true);
    group.add(firstOptionRadio);

    optionsGroupPanel.add(secondOptionRadio, strings[133]);
    group.add(secondOptionRadio);

    optionsGroupPanel.add(thirdOptionRadio, strings[42]);
    group.add(thirdOptionRadio);

    primaryPanel = new JPanel();
    mainOptionsPanel.add(primaryPanel, strings[138]);

    primaryPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    primaryPanel.setLayout(new MigLayout("", strings[117], strings[100]));

    final JLabel heightLabel = new JLabel(Messages2.getString(strings[152]));
    primaryPanel.add(heightLabel, strings[128]);
    heightLabel.setToolTipText(Messages2.getString(strings[118]));

    // Range comes from the ViewOptions minimum and maximum. The labels show the value as whole
    // centimetres.
    heightSlider = new JSlider(ViewOptions.getMinimum(), ViewOptions.getMaximum());
    heightSlider.addChangeListener(new HeightSliderListener(this));
    SliderUtil.setLabelFormatter(heightSlider, cm -> new Measure<>(LengthUnit.CENTIMETER, cm).format(0));
    primaryPanel.add(heightSlider, strings[124]);

    final JLabel unitLabel = new JLabel(Messages2.getString(strings[137]));
    primaryPanel.add(unitLabel, strings[144]);

    unitSelector = new JComboBox<>();
    primaryPanel.add(unitSelector, strings[48]);

    // The order of the two entries is the unit index stored by applyOptions and restored by
    // updateControls.
    unitSelector.addItem(Messages2.getString(strings[87]));
    unitSelector.addItem(Messages2.getString(strings[65]));
    // Any selection change pushes every dialog value to the view options, unless an update is in
    // progress.
    unitSelector.addActionListener(a -> pushToProject());

    sizePanel = new JPanel();
    mainOptionsPanel.add(sizePanel, strings[156]);
    sizePanel.setBorder(null);

    sizePanel.setLayout(new MigLayout("", strings[163], strings[8]));

    // Shown disabled with no listener.
    JCheckBox showCamera = new JCheckBox(Messages2.getString(strings[24]));
    showCamera.setEnabled(false);

    sizePanel.add(showCamera, strings[76]);

    JCheckBox cameraSync = new JCheckBox(Messages2.getString(strings[41]));
    cameraSync.setEnabled(true);
    // Reads and writes a setting held by OptionsPanel2 directly, not through the view options.
    cameraSync.setSelected(OptionsPanel2.isCameraSync());
    sizePanel.add(cameraSync, strings[77]);

    cameraSync.addActionListener(e -> OptionsPanel2.setCameraSync(cameraSync.isSelected()));

    final JLabel rangeLabel = new JLabel(Messages2.getString(strings[143]));
    rangeLabel.setToolTipText(Messages2.getString(strings[67]));
    sizePanel.add(rangeLabel, strings[89]);

    rangeSlider = new JSlider(10, 300);
    rangeSlider.addChangeListener(new RangeSliderListener(this));
    // The labels multiply by 0.1, so a value of 150 is shown as 15.0 metres.
    SliderUtil.setLabelFormatter(rangeSlider, cm -> new Measure<>(LengthUnit.METRE, cm * 0.1f).format(1));
    sizePanel.add(rangeSlider, strings[51]);

    final JLabel viewAltitudeLabel = new JLabel(Messages2.getString(strings[97]));
    viewAltitudeLabel.setToolTipText(Messages2.getString(strings[47]));
    sizePanel.add(viewAltitudeLabel, strings[27]);

    altitudeSlider = new JSlider(0, 40);
    altitudeSlider.addChangeListener(new AltitudeSliderListener(this));
    // The labels show whole metres with one decimal place.
    SliderUtil.setLabelFormatter(altitudeSlider, cm -> new Measure<>(LengthUnit.METRE, cm).format(1));
    sizePanel.add(altitudeSlider, strings[33]);

    secondaryPanel = new JPanel();
    secondaryPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    mainOptionsPanel.add(secondaryPanel, strings[145]);

    secondaryPanel.setLayout(new MigLayout("", strings[55], strings[23]));

    // Items come from one table entry. The first item is selected before the listener is attached,
    // so that initial selection pushes nothing.
    unitCombo = new UnitComboBox();
    unitCombo.setEditable(false);
    unitCombo.setItems(strings[93]);
    unitCombo.setSelectedIndex(0);
    unitCombo.setFont(new Font(strings[134], Font.BOLD, 12));
    unitCombo.addActionListener(a -> pushToProject());

    secondaryPanel.add(unitCombo, strings[101]);

    firstCheck = new JCheckBox(Messages2.getString(strings[153]));
    // Change listeners fire on every button model change, including rollover and press, not only
    // on selection.
    firstCheck.addChangeListener(new FirstCheckListener(this));
    secondaryPanel.add(firstCheck, strings[14]);

    secondCheck = new JCheckBox(Messages2.getString(strings[6]));
    secondCheck.setHorizontalAlignment(SwingConstants.TRAILING);
    secondCheck.addChangeListener(new SecondCheckListener(this));
    secondaryPanel.add(secondCheck, strings[46]);

    // Created and then hidden, with no listener.
    JCheckBox orthogonalCheck = new JCheckBox(Messages2.getString(strings[12]));
    secondaryPanel.add(orthogonalCheck, strings[62]);
    orthogonalCheck.setVisible(false);

    final JLabel flightLabel = new JLabel(Messages2.getString(strings[29]));
    flightLabel.setToolTipText(Messages2.getString(strings[72]));
    secondaryPanel.add(flightLabel, strings[90]);

    speedSlider = new JSlider(1, 100);
    speedSlider.addChangeListener(new SpeedSliderListener(this));
    // The labels show the value times 10 as centimetres, so 25 is shown as 250.
    SliderUtil.setLabelFormatter(speedSlider, cm -> new Measure<>(LengthUnit.CENTIMETER, (cm * 10)).format(0));
    secondaryPanel.add(speedSlider, strings[92]);

    // The third radio passes false to onFlagChanged and the first two pass true.
    thirdOptionRadio.addActionListener(ev -> onFlagChanged(false));

    secondOptionRadio.addActionListener(ev -> {
      onFlagChanged(true);
    });

    firstOptionRadio.addActionListener(ev -> {
      onFlagChanged(true);
    });

    scalePanel = new JPanel();
    scalePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.getString(strings[18]), TitledBorder.LEADING, TitledBorder.TOP, null));
    unitsPanel.add(scalePanel, strings[39]);

    scalePanel.setLayout(new MigLayout("", strings[94], strings[95]));

    final JLabel cellSizeLabel = new JLabel(Messages2.getString(strings[164]));
    cellSizeLabel.setToolTipText(Messages2.getString(strings[54]));
    scalePanel.add(cellSizeLabel, strings[11]);

    final JLabel widthLabel = new JLabel(Messages2.getString(strings[74]));
    widthLabel.setHorizontalAlignment(SwingConstants.LEFT);
    scalePanel.add(widthLabel, strings[85]);
    widthLabel.setToolTipText(Messages2.getString(strings[38]));

    widthSlider = new JSlider(20, 250);
    SliderUtil.setLabelFormatter(widthSlider, cm -> new Measure<>(LengthUnit.CENTIMETER, cm).format(0));
    scalePanel.add(widthSlider, strings[59]);
    widthSlider.addChangeListener(new WidthSliderListener(this));

    // Depth and spacing use the default numeric labels instead of a unit formatter.
    depthSlider = new JSlider(1, 10);
    SliderUtil.setDefaultLabels(depthSlider);
    scalePanel.add(depthSlider, strings[63]);
    depthSlider.addChangeListener(new DepthSliderListener(this));

    final JLabel spacingLabel = new JLabel(Messages2.getString(strings[56]));
    spacingLabel.setToolTipText(Messages2.getString(strings[66]));
    scalePanel.add(spacingLabel, strings[120]);

    spacingSlider = new JSlider(1, 10);
    SliderUtil.setDefaultLabels(spacingSlider);
    spacingSlider.addChangeListener(new SpacingSliderListener(this));
    scalePanel.add(spacingSlider, strings[0]);

    unitsPanel.setBounds(0, 0, 425, 500);
  }

  /**
   * Runs on each radio click. It shows the panel for the selected radio, stores and applies the
   * flag on the context, then pushes all control values. pushToProject returns early while
   * updating is set.
   */
  private void onFlagChanged(boolean unitsAreMetric) {
    updateVisibility();
    project.setOptionFlag(unitsAreMetric);
    project.applyOptionFlag(unitsAreMetric);
    pushToProject();
  }

  private void buildDisplayTab() {
    final JPanel displayPanel = new JPanel();
    tabs.addTab(Messages2.getString(strings[69]), null, displayPanel, null);
    displayPanel.setLayout(new MigLayout(strings[2], strings[70], strings[78]));

    final JPanel row1 = new JPanel();
    displayPanel.add(row1, strings[52]);

    final JPanel inputLabels = new JPanel();
    inputLabels.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.getString(strings[150]), TitledBorder.LEADING, TitledBorder.TOP, null));
    displayPanel.add(inputLabels, strings[127]);

    inputLabels.setLayout(new MigLayout("", strings[155], strings[125]));

    final JLabel minHeightLabel = new JLabel(Messages2.getString(strings[111]));
    minHeightLabel.setToolTipText(Messages2.getString(strings[108]));
    inputLabels.add(minHeightLabel, strings[11]);

    final JLabel minLabel = new JLabel(Messages2.getString(strings[106]));
    minLabel.setToolTipText(Messages2.getString(strings[53]));
    minLabel.setHorizontalAlignment(SwingConstants.LEFT);
    inputLabels.add(minLabel, strings[85]);

    // Upper bounds come from SettingsManager limits, the same ones loadValues clamps to.
    metreSlider = new JSlider(1, SettingsManager.getMetreLimit());
    SliderUtil.setLabelFormatter(metreSlider, cm -> new Measure<>(LengthUnit.METRE, cm).format(0));
    metreSlider.addChangeListener(new MetreSliderListener(this));
    inputLabels.add(metreSlider, strings[59]);

    centimetreSlider = new JSlider(1, SettingsManager.getCentimetreLimit());
    SliderUtil.setLabelFormatter(centimetreSlider, cm -> new Measure<>(LengthUnit.METRE, cm).format(0));
    centimetreSlider.addChangeListener(new CentimetreSliderListener(this));
    inputLabels.add(centimetreSlider, strings[61]);

    final JPanel mainRasterLayerPanel = new JPanel();
    displayPanel.add(mainRasterLayerPanel, strings[86]);

    mainRasterLayerPanel.setLayout(new MigLayout("", strings[50], strings[45]));

    // Reads the stored view mode from the placement and falls back to DEFAULT when there is no
    // placement or no entry.
    final Placement options = getProject().getPlacement();
    ViewMode mode = ViewMode.DEFAULT;

    if (options != null) {
      mode = AudioSource.parseViewMode(options.getOrDefault(strings[112], ViewMode.DEFAULT.toString()));
    }

    // The two site-based modes need an active target in the session selection. Without one, the
    // mode falls back to DEFAULT, both site radios are disabled and the label text changes.
    boolean sectionLookupActive = false;
    final Selection selection = Session.getSelection();

    if (selection.getTarget() != null) {
      sectionLookupActive = selection.getTarget().isActive();
    }

    if (!sectionLookupActive && (mode == ViewMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || mode == ViewMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
      mode = ViewMode.DEFAULT;
    }

    final JLabel selectLabel = new JLabel(Messages2.getString(strings[160]));
    mainRasterLayerPanel.add(selectLabel, strings[25]);

    if (!sectionLookupActive) {
      selectLabel.setText(Messages2.getString(strings[83]));
    }

    // Radios are stored in mode index order, offset by one.
    final JRadioButton[] orthophotoRadios = new JRadioButton[4];

    final JRadioButton cadOnlyRadio = new JRadioButton(Messages2.getString(strings[102]));
    mainRasterLayerPanel.add(cadOnlyRadio, strings[75]);
    cadOnlyRadio.setEnabled(true);
    orthophotoRadios[0] = cadOnlyRadio;

    final JRadioButton orthophotosRadio = new JRadioButton(Messages2.getString(strings[129]));
    mainRasterLayerPanel.add(orthophotosRadio, strings[107]);
    orthophotosRadio.setEnabled(true);
    orthophotoRadios[1] = orthophotosRadio;

    final JRadioButton nearestSiteRadio = new JRadioButton(Messages2.getString(strings[17]));
    mainRasterLayerPanel.add(nearestSiteRadio, strings[9]);
    nearestSiteRadio.setEnabled(sectionLookupActive);
    orthophotoRadios[2] = nearestSiteRadio;

    final JRadioButton attachedSiteRadio = new JRadioButton(Messages2.getString(strings[60]));
    mainRasterLayerPanel.add(attachedSiteRadio, strings[15]);
    attachedSiteRadio.setEnabled(sectionLookupActive);
    orthophotoRadios[3] = attachedSiteRadio;

    final ButtonGroup orthophotosGroup = new ButtonGroup();
    orthophotosGroup.add(cadOnlyRadio);
    orthophotosGroup.add(orthophotosRadio);
    orthophotosGroup.add(nearestSiteRadio);
    orthophotosGroup.add(attachedSiteRadio);

    // A mode index of 0 leaves every radio unselected. Index n selects orthophotoRadios[n - 1], so
    // an index of 3 selects nearestSiteRadio.
    if (mode.getIndex() > 0) {
      orthophotoRadios[mode.getIndex() - 1].setSelected(true);
    }

    JPanel row2 = new JPanel();
    // Null layout, so every child needs explicit bounds. The whole panel is hidden.
    row2.setLayout(null);
    row2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.getString(strings[13]), TitledBorder.LEADING, TitledBorder.TOP, null));
    displayPanel.add(row2, strings[30]);
    row2.setVisible(false);

    final JLabel alignmentLabel = new JLabel(Messages2.getString(strings[139]));
    alignmentLabel.setToolTipText(Messages2.getString(strings[113]));
    alignmentLabel.setBounds(10, 77, 64, 14);
    row2.add(alignmentLabel);

    UnitComboBox alignmentCombo = new UnitComboBox();
    alignmentCombo.setSelectedIndex(0);
    alignmentCombo.setItems(strings[157]);
    alignmentCombo.setFont(new Font(strings[43], Font.BOLD, 12));
    alignmentCombo.setEditable(false);
    alignmentCombo.setBounds(10, 20, 218, 20);
    row2.add(alignmentCombo);

    final JCheckBox lazyLoadingCheck = new JCheckBox(Messages2.getString(strings[161]));
    lazyLoadingCheck.setBounds(253, 20, 58, 23);
    row2.add(lazyLoadingCheck);

    final JCheckBox parallelLoadingCheck = new JCheckBox(Messages2.getString(strings[36]));
    parallelLoadingCheck.setHorizontalAlignment(SwingConstants.TRAILING);
    parallelLoadingCheck.setBounds(313, 20, 70, 23);
    row2.add(parallelLoadingCheck);

    final JLabel levelsLabel = new JLabel(Messages2.getString(strings[73]));
    levelsLabel.setToolTipText(Messages2.getString(strings[147]));
    levelsLabel.setBounds(10, 54, 55, 14);
    row2.add(levelsLabel);

    levelsSlider = new JSlider(1, 100);
    levelsSlider.setBounds(70, 51, 330, 20);
    SliderUtil.setDefaultLabels(levelsSlider);
    row2.add(levelsSlider);

    alignmentSlider = new JSlider(1, 30);
    alignmentSlider.setBounds(70, 74, 330, 20);

    SliderUtil.setDefaultLabels(alignmentSlider);
    row2.add(alignmentSlider);

    threadsSlider = new JSlider(1, 10);
    threadsSlider.setBounds(70, 97, 330, 20);
    SliderUtil.setDefaultLabels(threadsSlider);
    row2.add(threadsSlider);

    final JLabel threadsLabel = new JLabel(Messages2.getString(strings[114]));
    threadsLabel.setToolTipText(Messages2.getString(strings[148]));
    threadsLabel.setBounds(10, 100, 64, 14);
    row2.add(threadsLabel);

    JSlider cacheSlider = new JSlider(1, 100);
    cacheSlider.setBounds(70, 120, 330, 20);
    row2.add(cacheSlider);
    SliderUtil.setDefaultLabels(cacheSlider);

    final JLabel cacheLabel = new JLabel(Messages2.getString(strings[10]));
    cacheLabel.setBounds(10, 123, 64, 14);
    row2.add(cacheLabel);
    cacheLabel.setToolTipText(Messages2.getString(strings[80]));

    JPanel row3 = new JPanel();
    // Also uses a null layout with explicit bounds, but stays visible.
    row3.setLayout(null);
    row3.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages2.getString(strings[142]), TitledBorder.LEADING, TitledBorder.TOP, null));
    displayPanel.add(row3, strings[140]);

    final JLabel opacityLabel = new JLabel(Messages2.getString(strings[81]));
    opacityLabel.setToolTipText(Messages2.getString(strings[34]));
    opacityLabel.setHorizontalAlignment(SwingConstants.LEFT);
    opacityLabel.setBounds(10, 53, 58, 14);
    row3.add(opacityLabel);

    opacitySlider = new JSlider(1, 100);
    opacitySlider.setBounds(70, 50, 330, 20);
    SliderUtil.setDefaultLabels(opacitySlider);
    row3.add(opacitySlider);
    // Opacity and alpha are the only sliders in this tab with listeners. loadValues sets them from
    // percentages.
    opacitySlider.addChangeListener(new OpacitySliderListener(this));

    // Made visible, positioned, then hidden again. It stays disabled.
    hiddenUpperSlider = new JSlider(1, 10);
    hiddenUpperSlider.setEnabled(false);
    hiddenUpperSlider.setVisible(true);
    hiddenUpperSlider.setBounds(70, 73, 330, 20);
    SliderUtil.setDefaultLabels(hiddenUpperSlider);
    row3.add(hiddenUpperSlider);
    hiddenUpperSlider.setVisible(false);

    hiddenLowerSlider = new JSlider(1, 10);
    hiddenLowerSlider.setEnabled(false);
    hiddenLowerSlider.setVisible(true);
    hiddenLowerSlider.setBounds(70, 96, 330, 20);
    SliderUtil.setDefaultLabels(hiddenLowerSlider);
    row3.add(hiddenLowerSlider);
    hiddenLowerSlider.setVisible(false);

    final JLabel alphaLabel = new JLabel(Messages2.getString(strings[35]));
    alphaLabel.setToolTipText(Messages2.getString(strings[141]));
    alphaLabel.setHorizontalAlignment(SwingConstants.LEFT);
    alphaLabel.setBounds(10, 30, 58, 14);
    row3.add(alphaLabel);

    alphaSlider = new JSlider(1, 100);
    alphaSlider.setVisible(true);
    SliderUtil.setDefaultLabels(alphaSlider);
    alphaSlider.setBounds(70, 27, 330, 20);
    row3.add(alphaSlider);
    alphaSlider.addChangeListener(new AlphaSliderListener(this));
  }

  /**
   * Add view panel.
   */
  private void addViewTab() {
    // Skipped when the 3D view feature is unavailable or the controller's quality matches
    // VERY_LOW.
    if (!Feature.view3D.isAvailable() || Quality.VERY_LOW.matches(getProject().getQuality())) {
      return;
    }

    ColorPanelEditor ade = new ColorPanelEditor(project);
    tabs.addTab(Messages2.getString(strings[146]), null, ade, null);
  }

  /**
   * Adds the navigation panel tab.
   */
  private void addPreviewTab() {
    // The field keeps the panel so it stays reachable after the tab is added.
    navigationPanel = createNavigationPanel();
    tabs.addTab(Messages2.getString(strings[4]), null, navigationPanel, null);
  }

  /**
   * Add overview panel
   */
  private void addOverviewTab() {
    overviewPanel = createOverviewPanel();
    tabs.addTab(Messages2.getString(strings[57]), null, overviewPanel, null);
  }

  /**
   * Add advanced panel.
   */
  private void addAdvancedTab() {
    // Added when at least one of the two features is enabled. If building the panel throws, the
    // error is logged and no tab is added. The title comes straight from the string table, not
    // through Messages2.
    if (!Feature.DEMOL_VIEW.isEnabled() && !Feature.CloudSegmentation.isEnabled()) {
      return;
    }

    try {
      DeviceSettingsPanel jp = new DeviceSettingsPanel();

      tabs.addTab(strings[64], null, wrapInScrollPane(jp), null);
    } catch (Exception ex) {
      Log.logger.error(Log.format(ex));
    }
  }

  /**
   * Adds the extra tab.
   */
  private void addExtraTab() {
    // Added only when Feature.areEnabled accepts all three given features. A null editor still
    // gives an empty tab.
    if (!Feature.areEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
      return;
    }

    try {
      JComponent panel = Widgets.createEditor(Config.getDefault());

      final JPanel contentPanel = new JPanel();
      contentPanel.setLayout(new MigLayout(strings[58], strings[84], strings[16]));

      if (panel != null) {
        contentPanel.add(panel);
      }

      tabs.addTab(strings[71], null, contentPanel, null);
    } catch (Exception ex) {
      Log.logger.error(Log.format(ex));
    }
  }

  private void addPocTab() {
    // Added when the POC features or debug mode are enabled. This is the only place colorPanel is
    // assigned.
    if (!Feature.POCFeatures.isEnabled() && !Feature.DebugMode.isEnabled()) {
      return;
    }

    colorPanel = createOptionsPanel();
    tabs.addTab(Messages2.getString(strings[19]), null, colorPanel, null);
  }

  private void addCompassTab() {
    // The compass panel is placed in a vertically scrolling pane.
    final CompassPanel compassPanel = new CompassPanel();
    tabs.addTab(Messages2.getString(strings[154]), null, wrapInScrollPane(compassPanel), null);
  }

  /**
   * On tab changed.
   *
   * @param ce the change event
   */
  private void onTabChanged(ChangeEvent ce) {
    // Stores the index in the static field, so the next updateVisibility, even in a new dialog,
    // reselects this tab. validate lays out the newly shown component, which is null when no tab
    // is selected.
    final Component component = tabs.getSelectedComponent();
    selectedIndex = tabs.getSelectedIndex();

    if (component != null) {
      component.validate();
    }
  }

  /**
   * Wrap in scroll pane.
   *
   * @param contents the contents
   * @return the j scroll pane
   */
  private JScrollPane wrapInScrollPane(Component contents) {
    final JScrollPane scrollPane = new JScrollPane(contents);
    // No horizontal bar is ever shown, and the vertical bar appears only when the contents are
    // taller than the view.
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    return scrollPane;
  }

  /**
   * Create Options-Panel
   *
   * @return OptionsPanel
   */
  private OptionsPanel createOptionsPanel() {
    // Builds the color tab. Two primary sliders (0 to 255) and three shift sliders (-100 to 100)
    // edit static SettingsManager fields. Which fields they edit depends on whether the dark or
    // light item is selected.
    ItemStateHelper listener = new ItemStateHelper(this);
    final ColorSlider alphaPl = new ColorSlider(Messages2.getString(strings[1]), 0, 255, SettingsManager.lightPrimaryValue);
    final ColorSlider alphaPl2 = new ColorSlider(Messages2.getString(strings[110]), 0, 255, SettingsManager.lightSecondaryValue);

    // Refresh views
    final Runnable refresh = () -> {
      // Marks every controller source as not up to date. Primary slider edits schedule this, while
      // shift edits and reset run it at once.
      for (AudioSource view : getProject().getSources()) {
        view.setUpToDate(false);
      }
    };

    JRadioButtonMenuItem mItemDarkMode = new JRadioButtonMenuItem(Messages2.getString(strings[130]));
    JRadioButtonMenuItem mItemLightMode = new JRadioButtonMenuItem(Messages2.getString(strings[109]));
    ButtonGroup group = new ButtonGroup();
    group.add(mItemDarkMode);
    group.add(mItemLightMode);

    ActionListener al = ev -> {
      // Writes the primary values into the dark fields or the light fields, following the selected
      // item. With a null runtime state, a dark edit also copies into the light fields. The
      // refresh is handed to Scheduler rather than run directly.
      if (mItemDarkMode.isSelected()) {
        SettingsManager.darkPrimaryValue = alphaPl.getSliderValue();
        SettingsManager.darkSecondaryValue = alphaPl2.getSliderValue();
        if (getRuntimeState() == null) {
          SettingsManager.lightPrimaryValue = alphaPl.getSliderValue();
          SettingsManager.lightSecondaryValue = alphaPl2.getSliderValue();
        }
      } else {
        // lightmode
        SettingsManager.lightPrimaryValue = alphaPl.getSliderValue();
        SettingsManager.lightSecondaryValue = alphaPl2.getSliderValue();
      }

      Scheduler.schedule(refresh, 500000000L, 50L);
    };

    // Enable fader
    alphaPl.setEnabled(true);
    alphaPl2.setEnabled(true);

    // Add listener
    alphaPl.addSliderListener(al);
    alphaPl2.addSliderListener(al);

    // Shifts are stored as floats and mapped to the -100 to 100 slider scale by SettingsManager
    // conversions. shiftListener maps them back. The initial positions come from the dark fields.
    int alpha1 = SettingsManager.backgroundShiftToSlider(SettingsManager.darkBackgroundShift);
    final ColorSlider alphaBg = new ColorSlider(Messages2.getString(strings[88]), -100, 100, alpha1);

    int hBg = SettingsManager.hueShiftToSlider(SettingsManager.darkHueShift);
    final ColorSlider hBgl = new ColorSlider(Messages2.getString(strings[7]), -100, 100, hBg);

    int hSBa = SettingsManager.hsbShiftToSlider(SettingsManager.hsbShift);
    final ColorSlider hsbA = new ColorSlider(Messages2.getString(strings[103]), -100, 100, hSBa);

    // Listener for Darkmode-setting

    ChangeListener ml = ev -> {
      // Loads slider positions for the selected mode. Dark mode shows the dark shifts and primary
      // values, locks the primaries and enables hsbA. With a non-null runtime state it stops
      // there; otherwise it falls through to the light branch. The light branch shows the light
      // values, unlocks the primaries and disables hsbA. hsbShift is shared by both modes.
      if (mItemDarkMode.isSelected()) {
        // darkmode code-logic

        alphaBg.setSliderValue(SettingsManager.backgroundShiftToSlider(SettingsManager.darkBackgroundShift));
        hBgl.setSliderValue(SettingsManager.hueShiftToSlider(SettingsManager.darkHueShift));
        hsbA.setSliderValue(SettingsManager.hsbShiftToSlider(SettingsManager.hsbShift));

        alphaPl.setSliderValue(SettingsManager.darkPrimaryValue);
        alphaPl2.setSliderValue(SettingsManager.darkSecondaryValue);
        alphaPl.setEnabled(false);
        alphaPl2.setEnabled(false);
        hsbA.setEnabled(true);

        if (getRuntimeState() != null) {
          return;
        }
      }

      alphaBg.setSliderValue(SettingsManager.backgroundShiftToSlider(SettingsManager.lightBackgroundShift));
      hBgl.setSliderValue(SettingsManager.hueShiftToSlider(SettingsManager.lightHueShift));
      hsbA.setSliderValue(SettingsManager.hsbShiftToSlider(SettingsManager.hsbShift));

      alphaPl.setSliderValue(SettingsManager.lightPrimaryValue);
      alphaPl2.setSliderValue(SettingsManager.lightSecondaryValue);
      alphaPl.setEnabled(true);
      alphaPl2.setEnabled(true);
      hsbA.setEnabled(false);
    };

    // Selects the mode item matching the current color scheme
    final Runnable modeSync = () -> {
      // The helper's darkMode wins only when it is non-null and the runtime state is set.
      // Otherwise the AppState scheme decides, with any scheme other than GRAY counting as dark,
      // and light when there is no AppState.
      boolean isDarkMode = false;
      boolean resolved = false;
      if (listener.darkMode != null) {
        isDarkMode = listener.darkMode;
        resolved = getRuntimeState() != null;
      }

      if (!resolved) {
        final AppState state = AppState.getInstance();

        if (state != null) {
          isDarkMode = state.getColorSettings().getScheme() != ColorScheme.GRAY;
        }
      }

      // Changing the selection already fires ml through the dark item's change listener. When
      // nothing changes, ml is called directly so the sliders still match the mode.
      if (mItemDarkMode.isSelected() != isDarkMode) {
        mItemDarkMode.setSelected(isDarkMode);
        mItemLightMode.setSelected(!isDarkMode);

        if (getRuntimeState() != null) {
          return;
        }
      }

      ml.stateChanged(null);
    };

    // The panel receives modeSync. Both helpers also receive refresh and modeSync, and the
    // component helper also gets the two mode items and listener.
    OptionsPanel pPl = new OptionsPanel(this, 1, modeSync);
    pPl.addFocusListener(new FocusHelper(this, refresh, modeSync));
    pPl.addComponentListener(new ComponentHelper(this, refresh, modeSync, mItemDarkMode, mItemLightMode, listener));

    ActionListener shiftListener = ce -> {
      // Maps the three slider positions back to shift floats. Dark mode writes the dark background
      // and hue shifts and hsbShift, and with a null runtime state also copies background and hue
      // into the light fields. Light mode writes only the light background and hue, leaving
      // hsbShift unchanged. The views are then refreshed at once.
      int selectedPlColor = alphaBg.getSliderValue();
      int selectedPlColor2 = hBgl.getSliderValue();
      int selectedPlColor3 = hsbA.getSliderValue();

      float hval = SettingsManager.sliderToBackgroundShift(selectedPlColor);
      float hval2 = SettingsManager.sliderToHueShift(selectedPlColor2);
      float hval3 = SettingsManager.sliderToHsbShift(selectedPlColor3);

      if (mItemDarkMode.isSelected()) {
        SettingsManager.darkBackgroundShift = hval;
        SettingsManager.darkHueShift = hval2;
        SettingsManager.hsbShift = hval3;

        if (getRuntimeState() == null) {
          SettingsManager.lightBackgroundShift = hval;
          SettingsManager.lightHueShift = hval2;
        }
      } else {
        SettingsManager.lightBackgroundShift = hval;
        SettingsManager.lightHueShift = hval2;
      }

      refresh.run();

    };

    // Only the dark item gets ml. The ButtonGroup deselects it whenever the light item is chosen,
    // so both choices fire ml.
    mItemDarkMode.addChangeListener(ml);

    alphaBg.addSliderListener(shiftListener);
    hBgl.addSliderListener(shiftListener);
    hsbA.addSliderListener(shiftListener);

    Box bx = Box.createHorizontalBox();
    bx.add(mItemDarkMode);
    bx.add(mItemLightMode);
    pPl.add(bx);

    Box box = Box.createHorizontalBox();
    box.add(alphaPl);
    box.add(alphaPl2);
    pPl.add(box);

    pPl.add(new JSeparator(SwingConstants.HORIZONTAL));

    Box box2 = Box.createHorizontalBox();
    box2.add(alphaBg);
    box2.add(hBgl);
    pPl.add(box2);

    pPl.add(hsbA);
    // Lets hsbA stretch to the dialog's maximum width while keeping its own maximum height.
    hsbA.setMaximumSize(new Dimension(getMaximumSize().width, hsbA.getMaximumSize().height));
    pPl.add(new JSeparator(SwingConstants.HORIZONTAL));

    // The button text comes straight from the table, not through Messages2.
    JButton reset = new JButton(strings[162]);

    reset.addActionListener(al2 -> {
      // Restores the SettingsManager colors, refreshes the views, then resyncs the mode items and
      // sliders with the restored values.
      SettingsManager.resetColors();
      refresh.run();
      modeSync.run();
    });

    pPl.add(reset);

    return pPl;
  }

  public void hideOptionsPanel() {
    // Does nothing when the color tab was never built or is not visible.
    if (colorPanel != null && colorPanel.isVisible()) {
      colorPanel.hidePanel();
    }
  }

  /**
   * Creates the navigation panel.
   *
   * @return the navigation panel
   */
  private JPanel createNavigationPanel() {
    return new NavigationPanel(project);
  }

  /**
   * Creates the overview panel.
   *
   * @return the overview panel
   */
  private OverviewPanel createOverviewPanel() {
    return new OverviewPanel(Environment.current());
  }

  /**
   * Select tab.
   *
   * @param index the index
   */
  public void selectTab(int index) {
    // Indexes at or beyond the tab count, which varies with the feature flags, are ignored. The
    // selected component is invalidated so it is laid out again.
    if (index < tabs.getTabCount()) {
      tabs.setSelectedIndex(index);
      Component selected = tabs.getSelectedComponent();
      selected.invalidate();
    }
  }

  /**
   * Update visibility.
   */
  private void updateVisibility() {
    // With the third radio selected both panels are hidden. Reselects the remembered static tab
    // index; the constructor relies on this to reopen the last tab used.
    boolean pr = firstOptionRadio.isSelected();
    boolean sr = secondOptionRadio.isSelected();
    primaryPanel.setVisible(pr);
    secondaryPanel.setVisible(sr);
    primaryPanel.revalidate();
    secondaryPanel.revalidate();
    mainOptionsPanel.revalidate();
    tabs.setSelectedIndex(selectedIndex);
    revalidate();
  }

  public static boolean isSupported(String[] args) {
    // Returns false for every argument array.
    return false;
  }

  /**
   * Apply scaling changes.
   *
   * @param scale  the scale
   * @param apply2 the flag passed on to the controller
   */
  private void applyScaleChange(double scale, boolean apply2) {
    // The call is dropped while updating is set, during loadValues, updateControls or another
    // apply. Setting the flag around the controller call stops listeners fired by that change from
    // calling back in.
    if (this.updating) {
      return;
    }

    this.updating = true;
    getProject().applyScale(scale, apply2);
    this.updating = false;
  }

  /**
   * Apply level changes.
   *
   * @param zlevel         the level
   * @param isVisibleLevel the flag passed on to the controller
   */
  final void applyLevelChange(double zlevel, boolean isVisibleLevel) {
    // Same reentry guard as applyScaleChange, around the controller's level update.
    if (this.updating) {
      return;
    }

    this.updating = true;
    getProject().applyLevel(zlevel, isVisibleLevel);
    this.updating = false;
  }

  /**
   * Apply depth changes.
   *
   * @param depth the depth
   * @param apply the flag passed on to the controller
   */
  final void applyDepthChange(double depth, boolean apply) {
    // Same reentry guard as applyScaleChange, around the controller's depth update.
    if (this.updating) {
      return;
    }

    this.updating = true;
    getProject().applyDepth(depth, apply);
    this.updating = false;
  }

  /**
   * Apply z-offset changes.
   *
   * @param offset the offset
   * @param apply  the flag passed on to the controller
   */
  final void applyOffsetChange(double offset, boolean apply) {
    // Dropped while updating is set. Unlike the other apply methods it does not set the flag
    // around its own controller call.
    if (this.updating) {
      return;
    }

    getProject().applyOffset(offset, apply);
  }

  /**
   * Pushes the dialog values to the current view options.
   */
  final void pushToProject() {
    // Walks context, holder, scene, layer, document and view options. It returns silently at the
    // first null link, then writes every control into those options.
    if (this.updating) {
      return;
    }

    if (project == null) {
      return;
    }

    ProjectHolder container = project.getProjectHolder();

    // From here on the local named project is a Scene2 and hides the context field.
    Scene2 project = container != null ? container.getScene() : null;

    if (project == null) {
      return;
    }

    final Layer document = project.getLayer();

    if (document == null) {
      return;
    }

    Document3 d = document.getDocument();

    if (d == null) {
      return;
    }

    ViewOptions options = d.getViewOptions();

    if (options == null) {
      return;
    }

    applyOptions(d, options);
  }

  /**
   * Apply options.
   *
   * @param dataset the document
   * @param options the options
   */
  private void applyOptions(Document3 dataset, ViewOptions options) {
    if (this.updating) {
      return;
    }

    try {
      Object bands = null;

      if (null != options) {

        // The first two radio states are written and the third flag is always written false. With
        // the third radio selected, all three stored flags are false.
        boolean meter = firstOptionRadio.isSelected();
        boolean feet = secondOptionRadio.isSelected();

        options.setFirstOptionSelected(meter);
        options.setSecondOptionSelected(feet);
        options.setThirdOptionSelected(false);

        options.setUnitIndex(unitSelector.getSelectedIndex());

        float cm = heightSlider.getValue();
        // Example: a height slider of 180 is stored as 1.8 metres.
        options.setHeight(new Measure<Float>(LengthUnit.CENTIMETER, cm).convertTo(LengthUnit.METRE).floatValue());

        float range = rangeSlider.getValue();
        // Example: a range of 150 decimetres is stored as 15 metres.
        options.setRange(new Measure<Float>(LengthUnit.DECIMETER, range).convertTo(LengthUnit.METRE).floatValue());

        float altitude = altitudeSlider.getValue();
        // Altitude is already in metres and is stored unchanged.
        options.setAltitude(new Measure<Float>(LengthUnit.METRE, altitude).floatValue());

        float speedValue = speedSlider.getValue() * 10;
        // Example: a speed slider of 25 becomes 250 cm and is stored as 2.5 m.
        options.setSpeed(new Measure<Float>(LengthUnit.CENTIMETER, speedValue).convertTo(LengthUnit.METRE).floatValue());

        float value = widthSlider.getValue();
        // The factor is reset to 1 on every push, whatever it held before.
        options.setFactor(1.0f);
        options.setWidth(new Measure<Float>(LengthUnit.CENTIMETER, value).convertTo(LengthUnit.METRE).floatValue());

        value = depthSlider.getValue();
        // Depth is read as centimetres, so a slider of 5 is stored as 0.05 m.
        options.setDepth(new Measure<Float>(LengthUnit.CENTIMETER, value).convertTo(LengthUnit.METRE).floatValue());

        value = spacingSlider.getValue() * 200;
        // Example: a spacing slider of 3 becomes 600 cm and is stored as 6 m.
        options.setSpacing(new Measure<Float>(LengthUnit.CENTIMETER, value).convertTo(LengthUnit.METRE).floatValue());

        // If the selected value is not a String, the cast throws. The exception is caught below
        // and the remaining fields are not written.
        String unit = (String) this.unitCombo.getSelectedValue();
        options.setUnit(unit);

        // Bit field: firstCheck adds 1 and secondCheck adds 2, so both selected give 3 and neither
        // gives 0.
        int mode = 0;

        if (firstCheck.isSelected()) {
          mode++;
        }

        if (secondCheck.isSelected()) {
          mode += 2;
        }

        options.setMode(mode);
        refreshViews();

      }
    } catch (Exception ex) {
      // Failures are logged only at debug level, and the dialog carries on.
      Log.logger.debug(Log.format(ex));
    }
  }

  /**
   * Refresh the view.
   */
  private void refreshViews() {
    // Refreshes only when the scene's current layer is its main layer. In that case the layer is
    // refreshed, and so is every source's zoom panel layer that shows the same document.
    if (project == null) {
      return;
    }

    ProjectHolder container = project.getProjectHolder();

    Scene2 project = container != null ? container.getScene() : null;

    if (project == null) {
      return;
    }

    Layer root = project.getLayer();
    Document3 document = root.getDocument();

    if (document == null) {
      return;
    }

    if (root == project.getMainLayer()) {
      root.refresh();

      for (AudioSource v : getProject().getSources()) {
        ZoomControlPanel tile = v.getZoomControlPanel();
        if (tile != null) {
          Layer l = tile.getLayer();
          if (l.getDocument() == document) {
            l.refresh();
          }
        }
      }
    }
  }

  public int computeResolution(Document3 dataset) {
    // 1000 is the base when the document has no image. Otherwise an image dimension is used: with
    // the runtime state set that is the larger side, and with it null the width.
    float res = 1000.0f;

    if (dataset.hasImage() && dataset.getImage() != null) {
      String path = dataset.getImage().getPath();
      final Dimension d = ImageIo.getImageSize(dataset.getBaseDirectory().resolve(path).toFile());
      if (d.height > d.width) {
        res = d.height;
        if (getRuntimeState() == null) {
          res = d.width;
        }
      } else {
        res = d.width;
      }
    }

    // Divides by 70, truncates and caps at 100. Example: no image gives 14, a 4000 by 3000 image
    // gives 57, and an 8000 wide image gives 114, capped to 100.
    int result = (int) (res / 70.0f);
    if (result > 100) {
      result = 100;
    }

    return result;
  }

  /**
   * Compute scaled value.
   *
   * @param variable the variable
   * @param value    the value
   * @return the int
   */
  public int computeScaledValue(String variable, int value) {
    final int[] state = getRuntimeState();
    final int half = value / 2;
    int result;

    // Chooses a factor by name. Five names halve the value with integer division (7 becomes 3),
    // one triples it, and the rest keep it.
    if (variable.equals(strings[158])) {
      result = value;
    } else if (variable.equals(strings[122])) {
      result = half;
    } else if (variable.equals(strings[151])) {
      result = half;
    } else if (variable.equals(strings[116])) {
      result = value * 3;
    } else if (variable.equals(strings[37])) {
      result = value;
    } else if (variable.equals(strings[26])) {
      result = half;
    } else if (variable.equals(strings[135])) {
      result = half;
    } else if (variable.equals(strings[115])) {
      result = half;
    } else {
      result = value;
    }

    // With a null runtime state the input is returned unchanged, whatever the name.
    if (state == null) {
      return value;
    }

    return result;
  }

  /**
   * Load values.
   */
  public void loadValues() {
    try {
      // updating is set for the whole read, so listeners fired by setValue do not push values
      // back. The finally block clears it even when a placement entry is null or not a Double.
      // Such a failure is logged at debug level and skips the remaining reads.
      this.updating = true;

      double azimuth = (double) getProject().getPlacement().get(strings[123]);
      getProject().applyStoredValue(azimuth, false);

      // Percents
      double opacity = ((double) getProject().getPlacement().get(strings[149])) * 100;
      opacitySlider.setValue((int) opacity);

      // Percents
      double alpha = ((double) getProject().getPlacement().get(strings[126])) * 100;
      alphaSlider.setValue((int) alpha);

      // Clamped to the slider's upper limit before setting, so larger stored values show as the
      // maximum.
      double cmb = Math.min((double) getProject().getPlacement().get(strings[21]), SettingsManager.getCentimetreLimit());
      centimetreSlider.setValue((int) cmb);

      double mb = Math.min((double) getProject().getPlacement().get(strings[49]), SettingsManager.getMetreLimit());
      metreSlider.setValue((int) mb);
    } catch (Exception ex) {
      Log.logger.debug(Log.format(ex));
    } finally {
      this.updating = false;
    }

    // Runs after the flag is cleared, because updateControls returns at once while updating is
    // set.
    updateControls();
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.Window#dispose()
   */
  @Override
  public void dispose() {
    // Also reached through Escape and the window close button (DISPOSE_ON_CLOSE), so the
    // controller loses this dialog in every closing path.
    getProject().unregister(this);
    super.dispose();
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.Component#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean value) {
    if (value) {
      // Stored values are loaded before registering.
      loadValues();

      getProject().register(this);

      // The loop body runs at most once. It unregisters again at once when the runtime state is
      // null.
      while (getRuntimeState() == null) {
        getProject().unregister(this);
        break;
      }
    } else {
      getProject().unregister(this);
    }

    super.setVisible(value);
  }

  /**
   * Update controls.
   */
  private void updateControls() {
    // Fills the sliders from the active scene's view container and from ViewOptions.getDefault(),
    // not from the document's options. Only the radio choice comes from the document's options,
    // through findViewOptions.
    if (this.updating) {
      return;
    }

    this.updating = true;

    try {
      int value = 0;

      Scene2 project = getProject().getActiveScene();

      if (project != null && project.getLayer().getViewContainer() != null) {
        // Stays 0 when there is no active scene or view container.
        value = project.getLayer().getViewContainer().getUnitIndex();
      }

      this.unitSelector.setSelectedIndex(value);

      float h = ViewOptions.getDefault().getHeight();
      // Inverse of applyOptions: a default height of 1.8 m becomes slider value 180.
      value = Math.round(new Measure<Float>(LengthUnit.METRE, h).convertTo(LengthUnit.CENTIMETER).floatValue());
      this.heightSlider.setValue(value);

      float range = ViewOptions.getDefault().getRange();
      value = Math.round(new Measure<Float>(LengthUnit.METRE, range).convertTo(LengthUnit.DECIMETER).floatValue());
      this.rangeSlider.setValue(value);

      float altitude = ViewOptions.getDefault().getAltitude();
      value = Math.round(new Measure<Float>(LengthUnit.METRE, altitude).floatValue());
      this.altitudeSlider.setValue(value);

      float w = ViewOptions.getDefault().getWidth();
      value = Math.round(new Measure<Float>(LengthUnit.METRE, w).convertTo(LengthUnit.CENTIMETER).floatValue());
      this.widthSlider.setValue(value);

      float sp = ViewOptions.getDefault().getSpacing();
      value = Math.round(new Measure<Float>(LengthUnit.METRE, sp).convertTo(LengthUnit.CENTIMETER).floatValue());
      // Example: 6 m becomes 600 cm, and dividing by 200 gives slider value 3. Integer division
      // drops any remainder.
      this.spacingSlider.setValue(value / 200);

      float sp2 = ViewOptions.getDefault().getSpeed();
      value = Math.round(new Measure<Float>(LengthUnit.METRE, sp2).convertTo(LengthUnit.CENTIMETER).floatValue());
      // Example: 2.5 m becomes 250 cm, and dividing by 10 gives slider value 25.
      this.speedSlider.setValue(value / 10);

      findViewOptions().ifPresent(options -> {
        boolean meter = options.isFirstOptionSelected();
        boolean feet = options.isSecondOptionSelected();

        // With the runtime state set, the first flag that holds decides the radio and returns, and
        // the third radio is chosen when neither holds. With it null, each flag that holds is
        // selected in turn and the third radio ends up selected.
        if (meter) {
          this.firstOptionRadio.setSelected(true);
          if (getRuntimeState() != null) {
            return;
          }
        }

        if (feet) {
          this.secondOptionRadio.setSelected(true);
          if (getRuntimeState() != null) {
            return;
          }
        }

        this.thirdOptionRadio.setSelected(true);
      });

    } finally {
      this.updating = false;
    }

  }

  /**
   * Find view options.
   *
   * @return the optional view options
   */
  private Optional<ViewOptions> findViewOptions() {
    // Same chain as pushToProject, written as an Optional that is empty at the first null link.
    return Optional.ofNullable(project.getProjectHolder()).map(ProjectHolder::getScene).map(Scene2::getLayer).map(Layer::getDocument)
            .map(Document3::getViewOptions);
  }

  @Override
  public boolean handleKeyEvent(KeyEvent keyEvent) {
    // Reports the event as handled only while this dialog is the active window, and takes no other
    // action.
    return isActive();
  }

  public static void setRuntimeState(int[] runtimeState) {
    // Replaces the state shared by every instance. Passing null switches all the branches that
    // test getRuntimeState() for null.
    SettingsDialog.runtimeState = runtimeState;
  }

  public static int[] getRuntimeState() {
    return runtimeState;
  }
}
