/*
 * Lets the user edit the EffectSettings of one DemoMode in a modal dialog. The constructor builds
 * labelled rows in a MigLayout grid, then fills them from a new EffectSettings built from the
 * stored settings for that mode. The dialog edits that object and shares it with the color chooser
 * listener, which writes picked colors into it at once. On OK, applyInput copies the widgets into
 * it and asks for confirmation, then saveSettings hands it to AppSettings and repaints the main
 * window. The static edit method opens the dialog and blocks until it is hidden, and on OK applies
 * the result a second time.
 */
package unnamed;

import core.AppSettings;
import core.DemoMode;
import core.EffectSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchSettingsDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private EffectSettings settings = null;
    private JColorChooser colorChooser;
    private JButton primaryColorButton;
    private JButton secondaryColorButton;
    /**
     * Set by the button that opened the color chooser and read by its OK listener: 0 routes the
     * pick to the primary color, any other value to the secondary color.
     */
    private int colorTarget;
    private final ButtonGroup modeGroup = new ButtonGroup();
    /**
     * Stays CANCEL_OPTION unless the OK button completes, so closing the window or the flatten
     * button makes showAndGetResult report a cancel.
     */
    private int result = JOptionPane.CANCEL_OPTION;
    private DemoMode mode = DemoMode.VIRTUAL;
    private JSlider strengthSlider;
    private JRadioButton disabledRadio;
    private JRadioButton demoPatchRadio;
    private JRadioButton demoHqRadio;
    private JRadioButton augmentRadio;
    private JTextField thresholdField;
    private JLabel thresholdLabel;
    private JTextField ratioField;
    private JLabel ratioLabel;
    private DoubleSlider offsetSlider;
    private DoubleSlider scaleSlider;
    private DoubleSlider contrastSlider;
    private JSlider levelSlider;
    private JTextArea infoArea;
    private JLabel strengthLabel;
    /**
     * Drives updateEnableState: 0 enables the parameter controls and Defaults, 1 disables OK, 2
     * disables the flatten button. The shown code never changes it from 0.
     */
    private int patchState = 0;
    private JButton okButton;
    private JButton flattenButton;
    private JButton defaultsButton;
    private String okText;
    private String flattenText;
    private AppSettings config;
    /**
     * Filled once by the static initializer and indexed by fixed positions throughout the class
     * for message keys, layout constraints, format patterns and icon names.
     */
    private static final String[] strings;

    static {
        // Packed string table: two blobs of length-prefixed chunks, each character XOR-masked
        String[] decoded = new String[84];
        // Number of entries written to decoded so far.
        int count = 0;
        String data = "";
        int chunkLength = 30;
        int key = 125;
        int pos = 0;
        boolean secondBlob = false;
        while (true) {
            // Takes the current chunk. Its length is 30 for the first chunk of the first blob and
            // 8 for the first chunk of the second.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // The mask cycles every seven characters, so character 7 of a chunk uses the same
                // mask as character 0.
                switch (index % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                // Every character is XORed with the blob key combined with the positional mask.
                // XOR is its own inverse, so the same step both packs and unpacks.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Inside a blob, the character right after a chunk gives the length of the next chunk,
            // and pos skips past it.
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
                pos++;
            } else if (!secondBlob) {
                secondBlob = true;
                data = "";
                chunkLength = 8;
                key = 39;
                pos = 0;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public PatchSettingsDialog(Window owner, DemoMode mode) {
        // APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is hidden,
        // which showAndGetResult relies on.
        super(owner, mode.getTitle() + Messages.get(strings[48], new Object[0]), Dialog.ModalityType.APPLICATION_MODAL);
        this.mode = mode;
        config = AppSettings.getInstance();
        okText = Messages.get(strings[43], new Object[0]);
        flattenText = Messages.get(strings[19], new Object[0]);
        colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());
        getContentPane().setLayout(new MigLayout("", strings[3], strings[79]));
        // Every widget must exist before loadSettings, loadInfo and updateEnableState run, because
        // those methods write to the widgets directly.
        initInfoArea();
        initStrengthRow();
        initThresholdRow();
        initModeRadios();
        initColorButtons();
        initScaleRow();
        initContrastRow();
        initLevelRow();
        initOffsetRow();
        initButtons();
        // pack runs before setLocationRelativeTo, so centering uses the final dialog size.
        pack();
        setLocationRelativeTo(owner);
        // Wraps the stored settings for this mode in a new EffectSettings, which becomes the
        // object the dialog edits.
        loadSettings(new EffectSettings(config.getEffectSettings(this.mode)));
        // Runs after loadSettings, so when describeState returns text it replaces the match count
        // that refreshCount wrote into the info area.
        loadInfo();
        updateEnableState();
    }

    private void initStrengthRow() {
        String descr = Messages.get(strings[0], new Object[0]);
        strengthLabel = new JLabel(Messages.get(strings[33], new Object[0]) + "");
        getContentPane().add(strengthLabel, strings[5]);
        strengthLabel.setToolTipText(descr);
        // Range 1 to 128. JSlider clamps the setValue(0) below to the minimum of 1.
        strengthSlider = new JSlider(1, 128);
        strengthSlider.setToolTipText(descr);
        strengthSlider.setValue(0);
        getContentPane().add(strengthSlider, strings[29]);
        SliderUtil.installFormatter(strengthSlider, n -> n + strings[46]);
        // Registered after the initial setValue, so building the row does not trigger a match
        // count. Later value changes, including the one in loadSettings, recount.
        strengthSlider.addChangeListener(e -> refreshCount());
    }

    private void initThresholdRow() {
        String descGradDiff = Messages.get(strings[1], new Object[0]);
        thresholdLabel = new JLabel(Messages.get(strings[9], new Object[0]) + strings[8]);
        getContentPane().add(thresholdLabel, strings[74]);
        thresholdLabel.setToolTipText(descGradDiff);
        // The threshold and ratio fields take free text. It is only parsed and range-checked by
        // applyInput when OK is pressed.
        thresholdField = new JTextField();
        thresholdField.setToolTipText(descGradDiff);
        thresholdField.setColumns(10);
        getContentPane().add(thresholdField, strings[70]);
        String descDeltaDev = Messages.get(strings[31], new Object[0]);
        ratioLabel = new JLabel(Messages.get(strings[24], new Object[0]) + strings[21]);
        ratioLabel.setToolTipText(descDeltaDev);
        getContentPane().add(ratioLabel, strings[44]);
        ratioField = new JTextField();
        ratioField.setToolTipText(descDeltaDev);
        ratioField.setColumns(10);
        getContentPane().add(ratioField, strings[82]);
    }

    private void initModeRadios() {
        JLabel lblTitle = new JLabel(Messages.get(strings[35], new Object[0]) + "");
        getContentPane().add(lblTitle, strings[69]);
        disabledRadio = new JRadioButton(Messages.get(strings[83], new Object[0]));
        disabledRadio.setToolTipText(Messages.get(strings[73], new Object[0]));
        // The ButtonGroup allows at most one mode radio to be selected. Each click reruns
        // updateFieldStates so the mode-dependent fields follow the choice.
        modeGroup.add(disabledRadio);
        disabledRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(disabledRadio, strings[23]);
        demoPatchRadio = new JRadioButton(Messages.get(strings[36], new Object[0]));
        demoPatchRadio.setToolTipText(Messages.get(strings[66], new Object[0]));
        modeGroup.add(demoPatchRadio);
        demoPatchRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(demoPatchRadio, strings[54]);
        demoHqRadio = new JRadioButton(Messages.get(strings[57], new Object[0]));
        demoHqRadio.setToolTipText(Messages.get(strings[64], new Object[0]));
        modeGroup.add(demoHqRadio);
        demoHqRadio.addActionListener(e -> updateFieldStates());
        getContentPane().add(demoHqRadio, strings[14]);
        augmentRadio = new JRadioButton(Messages.get(strings[81], new Object[0]));
        augmentRadio.setToolTipText(Messages.get(strings[71], new Object[0]));
        modeGroup.add(augmentRadio);
        augmentRadio.addActionListener(event -> updateFieldStates());
        getContentPane().add(augmentRadio, strings[14]);
    }

    private void initColorButtons() {
        JLabel lblColors = new JLabel(Messages.get(strings[77], new Object[0]) + "");
        getContentPane().add(lblColors, strings[10]);
        ActionListener okListener = event -> {
            Color bc = colorChooser.getColor();
            if (bc != null) {
                // Forces alpha to at least 1, so a fully transparent pick (alpha 0) is stored with
                // alpha 1, while alpha 200 stays 200.
                int minAlpha = Math.max(1, ImageIo.alphaOf(bc));
                Color color = new Color(bc.getRed(), bc.getGreen(), bc.getBlue(), minAlpha);
                // Writes straight into settings and the button color before OK. Pressing Defaults
                // later replaces settings and drops these picks.
                if (colorTarget == 0) {
                    settings.setPrimaryColor(color);
                    primaryColorButton.setBackground(color);
                } else {
                    settings.setSecondaryColor(color);
                    secondaryColorButton.setBackground(color);
                }
            }
        };
        // A null cancel listener means cancelling the chooser just closes it and leaves settings
        // untouched.
        ActionListener cancelListener = null;
        primaryColorButton = new JButton(Messages.get(strings[28], new Object[0]));
        primaryColorButton.setToolTipText(Messages.get(strings[59], new Object[0]));
        primaryColorButton.addActionListener(event -> {
            colorTarget = 0;
            // Both buttons share one JColorChooser, so the chooser opens on whichever color was
            // last chosen in it, for either target.
            JDialog dialog = JColorChooser.createDialog(this, PatchSettingsDialog.strings[13], true, colorChooser, okListener, cancelListener);
            dialog.setVisible(true);
        });
        getContentPane().add(primaryColorButton, strings[22]);
        secondaryColorButton = new JButton(Messages.get(strings[50], new Object[0]));
        secondaryColorButton.setToolTipText(Messages.get(strings[18], new Object[0]));
        secondaryColorButton.addActionListener(event -> {
            colorTarget = 1;
            JDialog dialog = JColorChooser.createDialog(this, PatchSettingsDialog.strings[16], true, colorChooser, okListener, cancelListener);
            dialog.setVisible(true);
        });
        getContentPane().add(secondaryColorButton, strings[55]);
        BorderUtil.refreshDefaults();
    }

    private void initScaleRow() {
        String descScaleFactor = Messages.get(strings[27], new Object[0]);
        JLabel lblDnrScale = new JLabel(Messages.get(strings[63], new Object[0]) + "");
        lblDnrScale.setToolTipText(descScaleFactor);
        getContentPane().add(lblDnrScale, strings[62]);
        scaleSlider = new DoubleSlider(0.1f, 4.1f, 0.1f);
        scaleSlider.setToolTipText(descScaleFactor);
        getContentPane().add(scaleSlider, strings[7]);
        // The formatter maps the slider's integer position through valueMapper before formatting,
        // so it shows the double value rather than the raw position.
        SliderUtil.installFormatter(scaleSlider, scaleSlider.valueMapper().andThen(d -> {
            return String.format(strings[38], d);
        }));
    }

    private void initContrastRow() {
        String descContrastFactor = Messages.get(strings[11], new Object[0]);
        JLabel lblDnrContrast = new JLabel(Messages.get(strings[40], new Object[0]) + "");
        lblDnrContrast.setToolTipText(descContrastFactor);
        getContentPane().add(lblDnrContrast, strings[6]);
        contrastSlider = new DoubleSlider(0.1f, 6.1f, 0.1f);
        contrastSlider.setToolTipText(descContrastFactor);
        getContentPane().add(contrastSlider, strings[37]);
        SliderUtil.installFormatter(contrastSlider, contrastSlider.valueMapper().andThen(d -> {
            return String.format(strings[78], d);
        }));
    }

    private void initLevelRow() {
        String descDnrLevel = Messages.get(strings[80], new Object[0]);
        JLabel lblDnrLevel = new JLabel(Messages.get(strings[72], new Object[0]) + "");
        lblDnrLevel.setToolTipText(descDnrLevel);
        getContentPane().add(lblDnrLevel, strings[45]);
        // Only two levels, 1 and 2. applyInput stores the value as a byte.
        levelSlider = new JSlider(1, 2);
        levelSlider.setToolTipText(descDnrLevel);
        levelSlider.setValue(1);
        getContentPane().add(levelSlider, strings[75]);
        SliderUtil.installFormatter(levelSlider, n -> "" + n);
    }

    private void initOffsetRow() {
        String descDnrBrightness = Messages.get(strings[30], new Object[0]);
        JLabel lblDnrBrightness = new JLabel(Messages.get(strings[67], new Object[0]) + "");
        lblDnrBrightness.setToolTipText(descDnrBrightness);
        getContentPane().add(lblDnrBrightness, strings[47]);
        offsetSlider = new DoubleSlider(-1, 1, 0.1);
        offsetSlider.setToolTipText(descDnrBrightness);
        // Keys are the slider's raw integer positions, not the double values, so the two text
        // labels sit at integer positions 0 and 20.
        Hashtable<Integer, JLabel> brightnessLabels = new Hashtable<>();
        brightnessLabels.put(Integer.valueOf(0), new JLabel(Messages.get(strings[76], new Object[0])));
        brightnessLabels.put(Integer.valueOf(20), new JLabel(Messages.get(strings[26], new Object[0])));
        offsetSlider.setLabelTable(brightnessLabels);
        offsetSlider.setPaintLabels(true);
        getContentPane().add(offsetSlider, strings[60]);
        SliderUtil.installFormatter(offsetSlider, offsetSlider.valueMapper().andThen(v -> {
            return String.format(strings[25], v);
        }));
    }

    private void initInfoArea() {
        infoArea = new JTextArea();
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setEditable(false);
        // Read-only wrapping text area. It shows either the patch-state description from loadInfo
        // or the match count from refreshCount, whichever wrote last.
        getContentPane().add(infoArea, strings[51]);
    }

    private void initButtons() {
        defaultsButton = new JButton(Messages.get(strings[58], new Object[0]));
        // Discards all edits, including color picks, by loading fresh defaults for the mode.
        defaultsButton.addActionListener(e -> resetSettings());
        getContentPane().add(defaultsButton, strings[12]);
        okButton = new JButton(okText);
        okButton.setIcon(IconLoader.load(strings[41], strings[52], 12));
        okButton.addActionListener(event -> {
            // A parse error, or choosing No in the confirmation, keeps the dialog open with
            // nothing saved.
            if (!applyInput()) {
                return;
            }
            // Applies the settings using the configured quick-patch flag before hiding. When the
            // dialog was opened through edit, they are applied again there.
            saveSettings(settings, config.isQuickPatchEnabled());
            updateEnableState();
            result = JOptionPane.OK_OPTION;
            // Hiding the modal dialog returns control to the setVisible call inside
            // showAndGetResult.
            this.setVisible(false);
        });
        getContentPane().add(okButton, strings[65]);
        flattenButton = new JButton(flattenText);
        flattenButton.setIcon(IconLoader.load(strings[2], strings[61], 12));
        flattenButton.addActionListener(event -> {
            String flattenMsg = Messages.get(strings[68], new Object[0]);
            flattenButton.setText(flattenMsg);
            flattenButton.setEnabled(false);
            // The flatten button closes the dialog without setting result, unless the mode is
            // DEMO_HQ_FLATTEN with patchState 1. In that case it only requests cancellation and
            // the dialog stays open.
            if (mode != DemoMode.DEMO_HQ_FLATTEN || patchState != 1) {
                setVisible(false);
                return;
            }
            AppSettings.getInstance().cancelOperation();
        });
        getContentPane().add(flattenButton, strings[15]);
    }

    private void loadInfo() {
        PatchState state = config.getPatchState();
        if (state == null) {
            // A missing patch state only produces a warning; the method goes on to describe the
            // null state.
            JOptionPane.showMessageDialog(null, Messages.get(strings[4], new Object[0]), "", JOptionPane.WARNING_MESSAGE);
        }
        String info = AppSettings.describeState(state);
        if (info != null) {
            // The extra text is appended only for the ORIG state in DEMO_PATCH mode.
            if (state == PatchState.ORIG && mode == DemoMode.DEMO_PATCH) {
                info = info + Messages.get(strings[17], new Object[0]) + Messages.get(strings[56], new Object[0]) + Messages.get(strings[42], new Object[0]);
            }
            infoArea.setText(info);
            BorderUtil.setHighlight(infoArea, 2);
        }
    }

    private void updateEnableState() {
        boolean paramsEnabled = patchState == 0;
        // setTreeEnabled switches the whole component tree first. The lines after it override
        // single controls, so they must run after it.
        BorderUtil.setTreeEnabled(this, paramsEnabled);
        okButton.setEnabled(patchState != 1);
        defaultsButton.setEnabled(paramsEnabled);
        // The flatten button is also disabled once a cancellation has been requested, so it cannot
        // ask twice.
        flattenButton.setEnabled(!AppSettings.getInstance().isCancelRequested() && patchState != 2);
        if (paramsEnabled) {
            // Re-applies the radio-dependent disabling that the blanket tree enable above just
            // undid.
            updateFieldStates();
        }
        // Despite its name, this is true when the mode is not VIRTUAL, so the strength controls
        // are disabled only in VIRTUAL mode.
        boolean virtualNode = mode != DemoMode.VIRTUAL;
        strengthLabel.setEnabled(virtualNode);
        strengthSlider.setEnabled(virtualNode);
        offsetSlider.setEnabled(!AppSettings.offsetDisabled);
    }

    private void resetSettings() {
        loadSettings(null);
    }

    private void loadSettings(EffectSettings value) {
        // A null argument means defaults: a new EffectSettings for the current mode.
        settings = value == null ? new EffectSettings(mode) : value;
        // Clearing first means a mode value matched by no case leaves no radio selected.
        // applyInput then leaves that mode unchanged in settings.
        modeGroup.clearSelection();
        switch (settings.getMode()) {
            case EffectSettings.MODE_DISABLED:
                disabledRadio.setSelected(true);
                break;
            case EffectSettings.MODE_PATCH:
                demoPatchRadio.setSelected(true);
                break;
            case EffectSettings.MODE_HQ:
                demoHqRadio.setSelected(true);
                break;
            case EffectSettings.MODE_AUGMENT:
                augmentRadio.setSelected(true);
                break;
            default:
                break;
        }
        updateFieldStates();
        primaryColorButton.setBackground(settings.getPrimaryColor());
        secondaryColorButton.setBackground(settings.getSecondaryColor());
        thresholdField.setText(String.format(strings[20], Float.valueOf(settings.getThreshold())));
        ratioField.setText(String.format(strings[34], Float.valueOf(settings.getRatio())));
        offsetSlider.setDoubleValue(settings.getOffset());
        scaleSlider.setDoubleValue(settings.getScale());
        contrastSlider.setDoubleValue(settings.getContrast());
        levelSlider.setValue(settings.getLevel());
        // Changing the slider value fires the change listener, which recounts. The explicit
        // refreshCount below covers the case where the value is unchanged and no event fires.
        strengthSlider.setValue(settings.getStrength());
        refreshCount();
    }

    final void refreshCount() {
        // Counts matches only in the two demo modes. In other modes the info area keeps its
        // loadInfo text.
        if (mode == DemoMode.DEMO_PATCH || mode == DemoMode.DEMO_HQ_FLATTEN) {
            float percent = strengthSlider.getValue();
            int count = config.findMatches(null, percent).size();
            int matchCount = 0;
            // The highlight level is 0 when there are matches and 2 when there are none, or 3 in
            // DEMO_HQ_FLATTEN. For example, no matches in DEMO_PATCH gives level 2.
            if (count <= 0) {
                matchCount = 2;
                if (mode == DemoMode.DEMO_HQ_FLATTEN) {
                    matchCount = 3;
                }
            }
            BorderUtil.setHighlight(strengthLabel, matchCount);
            BorderUtil.setHighlight(infoArea, matchCount);
            infoArea.setText(count + Messages.get(strings[39], new Object[0]));
        }
    }

    private void updateFieldStates() {
        // Disabled mode turns off the secondary color and the threshold row. The ratio row is on
        // only with the patch radio, so choosing augment enables threshold but disables ratio.
        secondaryColorButton.setEnabled(!disabledRadio.isSelected());
        thresholdField.setEnabled(!disabledRadio.isSelected());
        thresholdLabel.setEnabled(!disabledRadio.isSelected());
        ratioField.setEnabled(demoPatchRadio.isSelected());
        ratioLabel.setEnabled(demoPatchRadio.isSelected());
    }

    /**
     * Copies the widgets into settings and returns true only if both text fields parse and the
     * user does not answer No. The caller saves only on true.
     */
    public boolean applyInput() {
        // With no radio selected, the mode already in settings is kept.
        if(disabledRadio.isSelected()) {
            this.settings.setMode(EffectSettings.MODE_DISABLED);
        } else if(this.demoPatchRadio.isSelected()) {
            this.settings.setMode(EffectSettings.MODE_PATCH);
        } else if(this.demoHqRadio.isSelected()) {
            this.settings.setMode(EffectSettings.MODE_HQ);
        } else if(this.augmentRadio.isSelected()) {
            this.settings.setMode(EffectSettings.MODE_AUGMENT);
        }

        try {
            this.settings.setThreshold(ColorParser.parseInRange(this.thresholdField.getText(), 0.0D, 100.0D).floatValue());
            // If the ratio fails to parse, the threshold has already been stored on settings.
            this.settings.setRatio(ColorParser.parseInRange(this.ratioField.getText(), 0.0D, 1.0D).floatValue());
        } catch (Exception parseError) {
            Toolkit.getDefaultToolkit().beep();
            Log.LOGGER.error(Log.describe(parseError));
            return false;
        }

        // Slider values are narrowed to float, and level and strength to byte, to match the
        // EffectSettings setters.
        this.settings.setOffset((float)this.offsetSlider.getDoubleValue());
        this.settings.setScale((float)this.scaleSlider.getDoubleValue());
        this.settings.setContrast((float)this.contrastSlider.getDoubleValue());
        this.settings.setLevel((byte)this.levelSlider.getValue());
        this.settings.setStrength((byte)this.strengthSlider.getValue());
        AppSettings.getInstance();
        Window window = SwingUtilities.getWindowAncestor(this);
        int answer = JOptionPane.showConfirmDialog(window, Messages.get(strings[53], new Object[0]), Messages.get(strings[32], new Object[0]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        // Only an explicit No rejects: Yes and closing the confirmation window (CLOSED_OPTION)
        // both return true.
        return answer != JOptionPane.NO_OPTION;
    }

    public EffectSettings getSettings() {
        return settings;
    }

    /**
     * Blocks while the modal dialog is shown and returns OK_OPTION only if the OK handler ran,
     * otherwise CANCEL_OPTION.
     */
    public int showAndGetResult() {
        this.setVisible(true);
        return result;
    }

    public static boolean edit(Window parent, DemoMode mmode, boolean allowQuick) {
        // Only VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN get a dialog. Any other mode is logged and
        // returns false without showing anything.
        switch (mmode) {
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
                break;
            default:
                Log.LOGGER.error(strings[49] + mmode);
                return false;
        }
        PatchSettingsDialog dialog = new PatchSettingsDialog(parent, mmode);
        if (dialog.showAndGetResult() == JOptionPane.OK_OPTION) {
            EffectSettings newSettings = dialog.getSettings();
            // The OK handler has already applied these settings with the configured quick-patch
            // flag. Here they are applied again after beginUpdate, with quick-patch off.
            AppSettings.getInstance().beginUpdate();
            saveSettings(newSettings, false);
            return true;
        }
        return false;
    }

    /**
     * Shared by the OK handler and edit: pushes the settings into AppSettings, then repaints the
     * main window so it reflects them.
     */
    private static void saveSettings(EffectSettings settings, boolean quickPatchNow) {
        AppSettings.getInstance().applyEffectSettings(settings, quickPatchNow);
        AppController2.getInstance().getWindow().repaint();
    }
}
