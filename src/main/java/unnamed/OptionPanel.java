/*
 * Builds a row of radio buttons that switch the controller's interactive mode, plus an optional
 * preview panel of mode items. The constructor reads the read-only flag from the controller, and
 * initButtons then either adds a fixed set of buttons (read-only) or builds buttons from a
 * configuration list property. Selecting a button goes through canSelect to the controller's
 * activateMode, and deselecting a configured button returns the controller to its default mode.
 * Labels, commands and icon suffixes come from a static string table filled once at class load.
 * The preview panel and its item list are static, so every instance shares them and each
 * createPreview call replaces them.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class OptionPanel extends BaseOptionPanel implements ActionListener {

  private static final long serialVersionUID = 1L;
  /**
   * Read from table slot 25 at class load; updateEnabledState compares against that slot directly
   * to switch the preview off.
   */
  private static final String PREVIEW_OFF_COMMAND;
  /**
   * Set once in the constructor; it picks the initButtons path and gates most of the add*Button
   * methods.
   */
  protected boolean readOnly = false;
  /**
   * Created only in initButtons when read-only, or by removeAll; addRadioButton adds to it without
   * a null check, so it must exist before any addRadioButton call.
   */
  @Nullable
  private ButtonGroup buttonGroup = null;// group of select/hot commands
  /**
   * Assigned by createDefaultButton; selectDefault needs it to be set first.
   */
  private JRadioButton defaultButton;// default selection button
  @Deprecated
  private List<JRadioButton> radioButtons = new ArrayList<>();
  @Deprecated
  private List<String> keys = new ArrayList<>();
  @Deprecated
  private List<Integer> codes = new ArrayList<>();
  @Deprecated
  private List<String> extras = new ArrayList<>();
  // current selection
  public String selectedCommand = OptionPanel.STRINGS[1];
  private static PreviewPanel previewPanel;
  private static List<ButtonFactory> items;
  private static final String[] STRINGS;

  // Decodes the string table
  static {
    // Holds 72 entries filled from two encoded blocks, the first decoded with key 17 and the
    // second with key 21; count carries over, so the second block's entries follow the first's.
    final String[] strings = new String[72];
    int count = 0;
    String data = "";
    int length = "".length();
    char size = '\b';
    // Each block is a run of chunks: the first chunk's length is the initial size, and after each
    // chunk the character at pos gives the next chunk's length, which pos++ then skips. The loop
    // ends once pos reaches the block length.
    int pos = -1;
    while (true) {
      pos++;
      strings[count++] = decode(data.substring(pos, pos + size), 17);
      if ((pos += size) < length) {
        size = data.charAt(pos);
        continue;
      }
      break;
    }
    data = "";
    length = "".length();
    size = '\u0015';
    pos = -1;
    while (true) {
      pos++;
      strings[count++] = decode(data.substring(pos, pos + size), 21);
      if ((pos += size) < length) {
        size = data.charAt(pos);
        continue;
      }
      break;
    }
    // The table is published only after both blocks are decoded, and only then can the preview-off
    // command be read from it.
    STRINGS = strings;
    PREVIEW_OFF_COMMAND = OptionPanel.STRINGS[25];
  }

  /**
   * XORs each character with key XOR a mask chosen by position modulo 7; for example, index 8
   * gives 8 % 7 = 1, mask 55, so with key 17 the character is XORed with 38. The result is
   * interned, so equal entries share one instance.
   */
  private static String decode(final String chunk, final int key) {
    final char[] chars = chunk.toCharArray();
    int index = 0;
    do {
      final int mask;
      switch (index % 7) {
        case 0:
          mask = 1;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 68;
          break;
        case 3:
          mask = 4;
          break;
        case 4:
          mask = 18;
          break;
        case 5:
          mask = 24;
          break;
        default:
          mask = 10;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }

  /**
   * readOnly must be read before initButtons runs, because it decides which path builds the
   * buttons; the layout is set after the buttons are added.
   */
  OptionPanel(final DocumentView2 documentView, final int tabMode) {
    super(documentView, tabMode);
    readOnly = getController().isReadOnly();
    initButtons();
    setLayout(new RowLayout(0));
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public static PreviewPanel getPreviewPanel() {
    return previewPanel;
  }

  public static List<ButtonFactory> getItems() {
    return items;
  }

  /**
   * Always returns true; any exception is logged as two error lines and not rethrown, so a bad
   * configuration can leave the panel partly filled.
   */
  @Override
  public boolean initButtons() {
    if (readOnly) {
      buttonGroup = new ButtonGroup();
    }
    getController().execute(CommandType.SET_ITEM_CREATE_MODE_CLASS,
        null);
    try {
      if (isReadOnly()) {
        Log2.LOG.info(STRINGS[44]);
        createAllButtons();
      } else {
        loadButtons();
      }
    } catch (final Exception ex) {
      Log2.LOG.error(STRINGS[27]);
      Log2.LOG.error(ex.getLocalizedMessage());
    }
    return true;
  }

  /**
   * Загружает режимы интерактивной работы из конфигурации
   */
  @SuppressWarnings("unchecked")
  @Deprecated
  private void loadButtons() {
    // Try to load configuration
    for (final String line : (List<String>) AppController2.getInstance().getProperty(
        STRINGS[16])) {
      // Each configuration line yields key, command, icon resource and message key, then an
      // optional integer code and an optional extra. Lines with fewer than four fields, or with a
      // non-numeric code, are skipped, and a missing code stays -1.
      final String[] ss = line.split("");
      if (ss == null || ss.length < 4) continue;
      final String key = ss[0].trim();
      final String command = ss[1].trim();
      final String resource = ss[2].trim();
      final Messages loc = new Messages(null, ss[3].trim());
      int tmp = -1;
      if (ss.length >= 5) try {
        tmp = Integer.parseInt(ss[4].trim());
      } catch (final Exception ex) {
        continue;
      }
      final int code = tmp;
      String extra = "";
      if (ss.length >= 6) {
        extra = ss[5].trim();
      }
      // Button preparation
      final String[] names = {
          resource,
          resource + STRINGS[45],
          resource + STRINGS[29],
      };
      final List<ButtonFactory> bbs = ButtonFactory.loadIcons(names);
      // The entry with code 3202 produces the preview panel instead of a button and is not
      // recorded in the parallel lists.
      if (code == 3202) {
        createPreview();
        continue;
      }
      // Создание кнопки
      final JRadioButton button = ButtonFactory.createRadioButton(
          Messages.DEFAULT_CONTEXT, bbs, getButtonStyle(), command, null, loc,
          getIconSize());
      button.addActionListener(this);
      button.setSelected(command.equals(STRINGS[1]));
      radioButtons.add(button);
      // An entry with code 3425 is still recorded in the lists but is shown only when the RFTAG
      // feature is on, which keeps the lists aligned with radioButtons.
      if (code == 3425) {
        if (Feature.RFTAG.isEnabled()) {
          add(button);
        }
      } else {
        add(button);
      }
      keys.add(key);
      codes.add(Integer.valueOf(code));
      extras.add(extra);
    }
  }

  /**
   * Only buttons built by loadButtons register this listener. A source that is not a radio button
   * counts as selected.
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    boolean selected = true;
    final Object source = e.getSource();
    if (source instanceof JRadioButton) {
      selected = ((JRadioButton) source).isSelected();
    }
    if (selected) {
      this.setSelectedCommand(e.getActionCommand());
    } else {
      // Выкл режим
      getController().setMode(getController().getDefaultMode());
    }
  }

  @Override
  public void removeAll() {
    // A fresh group is made first so that buttons added later are not grouped with the removed
    // ones.
    this.buttonGroup = new ButtonGroup();
    super.removeAll();
  }

  // Creating all possible buttons
  private void createAllButtons() {
    // The default button is created and selected before the others, and the call order sets the
    // left-to-right order in the row. With readOnly set, only the default, auto, rotate and frame
    // buttons are added, plus the hint button in extended mode.
    createDefaultButton();
    selectDefault();
    addLinearButton();
    addCurveButton();
    addSplineButton();
    addAutoButton();
    addRotateButton();
    addScaleButton();
    addPivotButton();
    addShearButton();
    addMirrorButton();
    addVolumeButton();
    addClusterButton();
    addSurfaceButton();
    addSegmentButton();
    addObjectButton();
    addSnapButton();
    addTagButton();
    addFrameButton();
    addGridButton();
    addHintButton();
  }

  public void createDefaultButton() {
    defaultButton = addRadioButton(STRINGS[0], STRINGS[1], 0);
  }

  public void addLinearButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[5], STRINGS[37], 3202);
    }
  }

  public void addCurveButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[62], STRINGS[34], 3204);
    }
  }

  public void addSplineButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[14], STRINGS[51], 3203);
    }
  }

  public void addAutoButton() {
    addRadioButton(STRINGS[47], STRINGS[2], 3201);
  }

  public void addRotateButton() {
    // The extra value is passed on to activateMode when the button is clicked.
    addRadioButton(STRINGS[13], STRINGS[9], 3105,
        STRINGS[36]);
  }

  /**
   * Rotate, scale, pivot and shear all use code 3105 and differ only in their extra value.
   */
  public void addScaleButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[3], STRINGS[70], 3105);
    }
  }

  public void addPivotButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[32], STRINGS[24], 3105,
          STRINGS[49]);
    }
  }

  public void addShearButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[50], STRINGS[43], 3105,
          STRINGS[71]);
    }
  }

  public void addMirrorButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[68], STRINGS[26], 3306);
    }
  }

  public void addVolumeButton() {
    if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
      addRadioButton(STRINGS[4], STRINGS[57], 3430,
          STRINGS[53]);
    }
  }

  public void addClusterButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[63], STRINGS[6], 3430,
          STRINGS[61]);
    }
  }

  public void addSurfaceButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[55], STRINGS[64], 3430,
          STRINGS[8]);
    }
  }

  public void addSegmentButton() {
    if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
      addRadioButton(STRINGS[15], STRINGS[17], 3413,
          STRINGS[10]);
    }
  }

  public void addObjectButton() {
    if (!readOnly && Feature.VolumeObjectCreation.isEnabled()) {
      addRadioButton(STRINGS[60], STRINGS[41], 3408);
    }
  }

  public void addSnapButton() {
    if (!readOnly) {
      addRadioButton(STRINGS[33], STRINGS[11], 3424,
          STRINGS[35]);
    }
  }

  public void addTagButton() {
    if (!readOnly && Feature.RFTAG.isEnabled()) {
      addRadioButton(STRINGS[30], STRINGS[48], 3425,
          STRINGS[46]);
    }
  }

  public void addFrameButton() {
    addRadioButton(STRINGS[67], STRINGS[18], 1005);
  }

  public void addGridButton() {
    // Shown only when editable and the controller is in extended mode.
    if (!readOnly && getController().isExtendedMode()) {
      addRadioButton(STRINGS[22], STRINGS[65], 3408,
          STRINGS[28]);
    }
  }

  public void addHintButton() {
    if (getController().isExtendedMode()) {
      addRadioButton(STRINGS[54], STRINGS[12], 1002);
    }
  }

  /*
   * Default button selection
   */
  public void selectDefault() {
    defaultButton.setSelected(true);
  }

  /*
   * Add a new action to panel
   */
  @NotNull
  public JRadioButton addRadioButton(@NotNull final String name,
      @NotNull final String command, final int code) {
    // Delegates with a null extra.
    return addRadioButton(name, command, code, null);
  }

  /*
   * Add a new action to panel
   */
  @NotNull
  public JRadioButton addRadioButton(@NotNull final String name,
      @NotNull final String command, final int code, @Nullable final String extra) {
    // The message key is a fixed prefix plus the command, and the icon names are the base name
    // plus two suffixes.
    final Messages loc = new Messages(STRINGS[52] + command);
    final String[] names = {
        name,
        name + STRINGS[69],
        name + STRINGS[19],
    };
    final List<ButtonFactory> bbs = ButtonFactory.loadIcons(names);
    final JRadioButton button = ButtonFactory.createRadioButton(
        Messages.DEFAULT_CONTEXT, bbs, getButtonStyle(), command, null, loc,
        getIconSize());
    // Adding action
    button.addActionListener(event -> {
      final Entity entity = getController().getSelectedEntity();
      final int value = (entity != null) ? entity.getModeCode() : -1;
      canSelect(value, code, extra);
    });
    // Update group
    buttonGroup.add(button);
    // Add to panel
    add(button);
    return button;
  }

  public void createPreview() {
    // The preview is sized from the icon size: a 24-pixel icon gives 24+4+20 = 48 by 24+4+4 = 32.
    final int size = getIconSize().intValue();
    populateItems(ModeService.getInstance().getModeManager()
        .getModes());
    previewPanel = new PreviewPanel(items, new Dimension(size + 4 + 20, size + 4 + 4));
    add(previewPanel);
  }

  /**
   * Replaces the static item list. An empty descriptor list yields one default item under the
   * cache path; otherwise each descriptor yields one item at userFolder/folder/name, for example
   * folder a and name b give userFolder/a/b.
   */
  public void populateItems(final List<ModeDescriptor> modeDescriptors) {
    items = new ArrayList<>();
    final AppSettings appSettings = AppContext4
        .getInstance().getSettings();
    final Path rootPath = CacheLocator.getInstance()
        .getPath(appSettings);
    if (modeDescriptors.isEmpty()) {
      addDefaultItem(rootPath);
      return;
    }
    final AppSettings appSettings2 = AppContext4.getInstance()
        .getSettings();
    final Path userFolder = AppContext2.getInstance()
        .getPath(appSettings2);
    for (final ModeDescriptor md : modeDescriptors) {
      final Path path = userFolder.resolve(md.getFolder())
          .resolve(md.getName());
      final ButtonFactory item = new ButtonFactory(new ImageRef(md.getName()), new Messages(STRINGS[39]), "", path.toString(),
          Integer.valueOf(getIconSize()), ItemState.ENABLED, Boolean
          .valueOf(true), JButton.class, null, null, createAction());
      items.add(item);
    }
  }

  private void addDefaultItem(final Path rootPath) {
    final ButtonFactory item = new ButtonFactory(new ImageRef(
        AppPaths.resolve(STRINGS[56])), new Messages(STRINGS[38]), "",
        rootPath + STRINGS[21], Integer.valueOf(getIconSize()),
        ItemState.ENABLED, Boolean.valueOf(true),
        JButton.class, null, null, createAction());
    items.add(item);
  }

  /**
   * Each item gets its own ClearAction bound to this panel.
   */
  private Action createAction() {
    return new ClearAction(this, "");
  }

  @Override
  public boolean updateVisibility() {
    if (readOnly) {
      resetVisibility();
      return true;
    }
    for (final JRadioButton button : radioButtons) {
      final String command = button.getActionCommand();
      boolean visible = true;
      if (command.startsWith(STRINGS[42])) visible = Feature.CloudSegmentation.isEnabled();
      if (command.startsWith(STRINGS[58]))
        visible = Feature.VolumeObjectCreation.isEnabled();
      if (command.startsWith(STRINGS[59]))
        visible = Feature.VolumeObjectCreation.isEnabled();
      if (command.startsWith(STRINGS[66]))
        visible = Feature.VolumeObjectCreation.isEnabled();
      if (command.startsWith(STRINGS[7]))
        visible = Feature.VolumeObjectCreation.isEnabled();
      if (command.startsWith(STRINGS[40])) visible = getController().isExtendedMode();
      if (command.startsWith(STRINGS[20])) visible = getController().isExtendedMode();
      button.setVisible(visible);
      button.setEnabled(visible);
    }
    return true;
  }

  @Deprecated
  public void setSelectedCommand(final String command) {
    String cm = command;
    int index = 0;
    final Entity entity = getController().getSelectedEntity();
    final int selectedCode = (entity != null) ? entity.getModeCode() : -1;
    // Call to all buttons
    for (final JRadioButton button : radioButtons) {
      if (cm.equals(button.getActionCommand())) {
        // Button with specified actionCommand
        if (!updateButton(selectedCode, index, button)) {
          cm = STRINGS[1];
        }
      }
      index++;
    }
    updateEnabledState(cm);
    if (cm != null && !cm.equals(STRINGS[1])) selectedCommand = cm;
  }

  @Deprecated
  public boolean updateButton(final int selectedCode, final int index,
      final JRadioButton button) {
    // Selects the button only on success and never deselects it on failure.
    final boolean selected = canSelect(selectedCode, codes.get(index)
        .intValue(), extras.get(index));
    if (selected) {
      button.setSelected(true);
    }
    return selected;
  }

  public boolean canSelect(final int selectedCode, final int code,
      final String extra) {
    // A positive code equal to the selected entity's mode code is refused without asking the
    // controller; for example, code 3105 with entity mode 3105 returns false. Code 0 or -1 never
    // matches here, so it always reaches activateMode.
    if (code > 0 && code == selectedCode) return false;
    return getController().activateMode(code, extra);
  }

  /**
   * Updates selection indicators
   */
  public void updateEnabledState(final String command) {
    // Read-only panels only react to table slot 23, by selecting the default button.
    if (readOnly) {
      if (STRINGS[23].equals(command)) {
        selectDefault();
      }
      return;
    }
    boolean enabled = true;
    final SessionState2 mode = SessionState2.getInstance();
    // An active frame combined with a translate or rotate transform mode locks the other buttons;
    // this check runs before the null-command return.
    boolean frameSelected = App.getActiveFrame() != null;
    boolean moveSelected = false;
    boolean rotateSelected = false;
    if (mode != null) switch (mode.transformMode) {
      case TRANSLATE:
        moveSelected = frameSelected;
        break;
      case ROTATE:
        rotateSelected = frameSelected;
        break;
      default:
        break;
    }
    if (command == null) return;
    // Modification case
    enabled = !getController().isEditing() && !rotateSelected && !moveSelected
        && command.equals(STRINGS[1]);
    // The default button stays enabled. The others are enabled only when nothing locks them or
    // when they hold the current command. The static preview panel must already exist.
    for (final JRadioButton button : radioButtons) {
      button.setSelected(button.getActionCommand().equals(command));
      if (button.getActionCommand().equals(STRINGS[1])) {
        button.setEnabled(true);
        continue;
      }
      button.setEnabled(enabled || button.getActionCommand().equals(command));
    }
    previewPanel.setEnabled((enabled || command.equals(STRINGS[31])));
    if (command.equals(STRINGS[25])) {
      previewPanel.setActive(false);
    }
  }

  /**
   * Resets selection to default state.
   */
  @Deprecated
  public void resetSelection() {
    // Only the default button's enabled state is left untouched.
    for (final JRadioButton radioButton : this.radioButtons) {
      // Select the default button, deselect and enable the others
      if (radioButton.getActionCommand().equals(STRINGS[1])) {
        radioButton.setSelected(true);
        continue;
      }
      radioButton.setSelected(false);
      radioButton.setEnabled(true);
    }
  }
}
