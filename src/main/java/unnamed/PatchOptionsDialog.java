package unnamed;

import d.BuildMode;
import d.PatchManager;
import d.PatchSettings;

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

import org.apache.logging.log4j.Logger;

/**
 * Modal dialog for editing the {@link PatchSettings} of a {@link BuildMode}.
 * Handles patch option input, the confirmation dialog, and applying the settings.
 */
public class PatchOptionsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Settings shown and edited by the dialog. */
    private PatchSettings settings = null;

    /** The color widget */
    private JColorChooser colorChooser;

    /** Button to pick the primary color */
    private JButton buildModeRadios;
    /** Button to pick the secondary color */
    private JButton secondaryColorButton;

    private int colorTarget; // 0 for primary, 1 for secondary

    /** Groups together the mode radio buttons */
    private final ButtonGroup modeGroup = new ButtonGroup();
    /** Return value for the dialog */
    private int dialogResult = JOptionPane.CANCEL_OPTION;

    private BuildMode patchMode = BuildMode.VIRTUAL;

    // Widgets
    private JSlider opacitySlider;
    private JRadioButton offRadio;
    private JRadioButton customRadio;
    private JRadioButton fixedRadio;
    private JRadioButton fullRadio;
    private JTextField sizeField;
    private JLabel sizeLabel;
    private JTextField factorField;
    private JLabel factorLabel;
    private RangeSlider scaleSlider;
    private RangeSlider densitySlider;
    private RangeSlider thicknessSlider;
    private JSlider levelSlider;
    private JTextArea infoArea;
    private JLabel opacityLabel;

    /** Lock state of the dialog; 0 when not locked */
    private int stateCode = 0;

    // Buttons
    private JButton okButton;
    private JButton resetButton;
    private JButton cancelButton;

    private String applyLabel;
    private String cancelLabel;

    private PatchManager patchManager;

    /** Strings used by the dialog, decoded once when the class is loaded */
    private static final String[] strings;

    static {
        String[] decoded = new String[84];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = '\u0005';
        int position = -1;
        int key = 108;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            key = 86;
            secondBlob = true;
        }
        strings = decoded;
    }

    public PatchOptionsDialog(Window owner, BuildMode patchMode) {
        super(owner, patchMode.a() + Messages.format(strings[19]), Dialog.ModalityType.APPLICATION_MODAL);
        this.patchMode = patchMode;
        patchManager = PatchManager.A();
        applyLabel = Messages.format(strings[83]);
        cancelLabel = Messages.format(strings[43]);
        colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());
        /* Definition of MigLayout grid */
        getContentPane().setLayout(new MigLayout("", strings[72], strings[39]));
        buildInfoArea();
        buildOpacityRow();
        buildSizeRow();
        buildModeRadioButtons();
        buildColorButtons();
        buildDensityRow();
        buildFactorRow();
        buildScaleRow();
        buildRangeRow();
        buildActionButtons();
        pack();
        setLocationRelativeTo(owner);
        applySettings(new PatchSettings(CacheLocator.a().a(this.patchMode)));
        loadInfoText();
        updateControlStates();
    }

    private void buildOpacityRow() {
        String uiTooltip = Messages.format(strings[66]);
        opacityLabel = new JLabel(Messages.format(strings[77]) + "");
        getContentPane().add(opacityLabel, strings[82]);
        opacityLabel.setToolTipText(uiTooltip);

        opacitySlider = new JSlider(1, 128);
        opacitySlider.setToolTipText(uiTooltip);
        opacitySlider.setValue(0);
        getContentPane().add(opacitySlider, strings[48]);
        SliderUtils.a(opacitySlider, value -> value + strings[3]);
        opacitySlider.addChangeListener(new SliderChangeListener(this));
    }

    private void buildSizeRow() {
        String uiTooltip = Messages.format(strings[21]);
        sizeLabel = new JLabel(Messages.format(strings[22]) + strings[0]);
        getContentPane().add(sizeLabel, strings[70]);
        sizeLabel.setToolTipText(uiTooltip);

        sizeField = new JTextField();
        sizeField.setToolTipText(uiTooltip);
        sizeField.setColumns(10);
        getContentPane().add(sizeField, strings[20]);

        uiTooltip = Messages.format(strings[11]);
        factorLabel = new JLabel(Messages.format(strings[32]) + strings[23]);
        factorLabel.setToolTipText(uiTooltip);
        getContentPane().add(factorLabel, strings[64]);

        factorField = new JTextField();
        factorField.setToolTipText(uiTooltip);
        factorField.setColumns(10);
        getContentPane().add(factorField, strings[16]);
    }

    /** Adds the mode label and creates the mode radio buttons */
    private void buildModeRadioButtons() {
        JLabel modeLabel = new JLabel(Messages.format(strings[2]) + "");
        getContentPane().add(modeLabel, strings[40]);

        offRadio = new JRadioButton(Messages.format(strings[60]));
        offRadio.setToolTipText(Messages.format(strings[69]));
        modeGroup.add(offRadio);
        offRadio.addActionListener(e -> refreshEnabledStates());
        getContentPane().add(offRadio, strings[76]);

        customRadio = new JRadioButton(Messages.format(strings[6]));
        customRadio.setToolTipText(Messages.format(strings[50]));
        modeGroup.add(customRadio);
        customRadio.addActionListener(e -> refreshEnabledStates());
        getContentPane().add(customRadio, strings[57]);

        fixedRadio = new JRadioButton(Messages.format(strings[31]));
        fixedRadio.setToolTipText(Messages.format(strings[10]));
        modeGroup.add(fixedRadio);
        fixedRadio.addActionListener(e -> refreshEnabledStates());
        getContentPane().add(fixedRadio, strings[62]);

        fullRadio = new JRadioButton(Messages.format(strings[44]));
        fullRadio.setToolTipText(Messages.format(strings[54]));
        modeGroup.add(fullRadio);
        fullRadio.addActionListener(e -> refreshEnabledStates());
        getContentPane().add(fullRadio, strings[62]);
    }

    /** Adds the row with the primary and secondary color buttons */
    private void buildColorButtons() {
        JLabel colorLabel = new JLabel(Messages.format(strings[59]) + "");
        getContentPane().add(colorLabel, strings[42]);

        ActionListener setColorListener = e -> {
            Color color = colorChooser.getColor();
            if (color != null) {
                int alpha = Math.max(1, ImageSizer.a(color));
                color = new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
                if (colorTarget == 0) {
                    settings.a(color);
                    buildModeRadios.setBackground(color);
                } else {
                    settings.b(color);
                    secondaryColorButton.setBackground(color);
                }
            }
        };

        buildModeRadios = new JButton(Messages.format(strings[81]));
        buildModeRadios.setToolTipText(Messages.format(strings[36]));
        buildModeRadios.addActionListener(e -> {
            colorTarget = 0;
            JDialog dialog = JColorChooser
                    .createDialog(PatchOptionsDialog.this, strings[33], true, colorChooser, setColorListener, null);
            dialog.setVisible(true);
        });
        getContentPane().add(buildModeRadios, strings[38]);

        secondaryColorButton = new JButton(Messages.format(strings[49]));
        secondaryColorButton.setToolTipText(Messages.format(strings[29]));
        secondaryColorButton.addActionListener(e -> {
            colorTarget = 1;
            JDialog dialog = JColorChooser
                    .createDialog(PatchOptionsDialog.this, strings[55], true, colorChooser, setColorListener, null);
            dialog.setVisible(true);
        });
        getContentPane().add(secondaryColorButton, strings[8]);

        Borders.d();
    }

    private void buildDensityRow() {
        String uiTooltip = Messages.format(strings[9]);
        JLabel densityLabel = new JLabel(Messages.format(strings[68]) + "");
        densityLabel.setToolTipText(uiTooltip);
        getContentPane().add(densityLabel, strings[46]);

        densitySlider = new RangeSlider(0.1f, 4.1f, 0.1f);
        densitySlider.setToolTipText(uiTooltip);
        getContentPane().add(densitySlider, strings[7]);

        SliderUtils.a(densitySlider, densitySlider.a()
                .andThen(value -> String.format(strings[30], value)));
    }

    private void buildFactorRow() {
        String uiTooltip = Messages.format(strings[1]);
        JLabel thicknessLabel = new JLabel(Messages.format(strings[35]) + "");
        thicknessLabel.setToolTipText(uiTooltip);
        getContentPane().add(thicknessLabel, strings[12]);

        thicknessSlider = new RangeSlider(0.1f, 6.1f, 0.1f);
        thicknessSlider.setToolTipText(uiTooltip);
        getContentPane().add(thicknessSlider, strings[79]);

        SliderUtils.a(thicknessSlider, thicknessSlider.a()
                .andThen(value -> String.format(strings[41], value)));
    }

    private void buildScaleRow() {
        String uiTooltip = Messages.format(strings[52]);
        JLabel scaleLabel = new JLabel(Messages.format(strings[73]) + "");
        scaleLabel.setToolTipText(uiTooltip);
        getContentPane().add(scaleLabel, strings[56]);

        levelSlider = new JSlider(1, 2);
        levelSlider.setToolTipText(uiTooltip);
        levelSlider.setValue(1);
        getContentPane().add(levelSlider, strings[5]);
        SliderUtils.a(levelSlider, value -> "" + value);
    }

    private void buildRangeRow() {
        String uiTooltip = Messages.format(strings[27]);
        JLabel rangeLabel = new JLabel(Messages.format(strings[63]) + "");
        rangeLabel.setToolTipText(uiTooltip);
        getContentPane().add(rangeLabel, strings[26]);

        scaleSlider = new RangeSlider(-1.0, 1.0, 0.1);
        scaleSlider.setToolTipText(uiTooltip);

        Hashtable<Integer, JLabel> sliderLabels = new Hashtable<>();
        sliderLabels.put(0, new JLabel(Messages.format(strings[28])));
        sliderLabels.put(20, new JLabel(Messages.format(strings[51])));
        scaleSlider.setLabelTable(sliderLabels);
        scaleSlider.setPaintLabels(true);
        getContentPane().add(scaleSlider, strings[18]);

        SliderUtils.a(scaleSlider, scaleSlider.a()
                .andThen(value -> String.format(strings[75], value)));
    }

    private void buildInfoArea() {
        infoArea = new JTextArea();
        infoArea.setWrapStyleWord(true);
        infoArea.setLineWrap(true);
        infoArea.setEditable(false);
        getContentPane().add(infoArea, strings[34]);
    }

    /** Adds the row containing the buttons */
    private void buildActionButtons() {
        cancelButton = new JButton(Messages.format(strings[25]));
        cancelButton.addActionListener(e -> resetToDefaults());
        getContentPane().add(cancelButton, strings[4]);

        okButton = new JButton(applyLabel);
        okButton.setIcon(IconLoader.load(strings[47], strings[78], 12));
        okButton.addActionListener(e -> {
            if (confirmAndApply()) {
                saveSettings(settings, patchManager.b());
                updateControlStates();
                dialogResult = JOptionPane.OK_OPTION;
                setVisible(false);
            }
        });
        getContentPane().add(okButton, strings[24]);

        resetButton = new JButton(cancelLabel);
        resetButton.setIcon(IconLoader.load(strings[67], strings[15], 12));
        resetButton.addActionListener(e -> {
            resetButton.setText(Messages.format(strings[65]));
            resetButton.setEnabled(false);
            if (patchMode == BuildMode.DEMO_HQ_FLATTEN && stateCode == 1) {
                PatchManager.A().P();
            } else {
                setVisible(false);
            }
        });
        getContentPane().add(resetButton, strings[74]);
    }

    /** Shows the info text for the patch manager's settings origin */
    private void loadInfoText() {
        SettingsOrigin settingsOrigin = patchManager.X();
        if (settingsOrigin == null) {
            JOptionPane.showMessageDialog(null, Messages.format(strings[61]), "", JOptionPane.WARNING_MESSAGE);
        }
        String text = PatchManager.a(settingsOrigin);
        if (text != null) {
            if (settingsOrigin == SettingsOrigin.ORIG && patchMode == BuildMode.DEMO_PATCH) {
                text += Messages.format(strings[45]);
                text += Messages.format(strings[71]);
                text += Messages.format(strings[37]);
            }
            infoArea.setText(text);
            Borders.a(infoArea, 2);
        }
    }

    private void updateControlStates() {
        // Enable main dialog when not locked
        final boolean enable = stateCode == 0;
        Borders.a(this, enable);
        okButton.setEnabled(stateCode != 1);
        cancelButton.setEnabled(enable);
        resetButton.setEnabled(
                !PatchManager.A().Q()
                        && stateCode != 2);
        if (enable) {
            refreshEnabledStates();
        }
        final boolean demoMode = patchMode != BuildMode.VIRTUAL;
        opacityLabel.setEnabled(demoMode);
        opacitySlider.setEnabled(demoMode);
        scaleSlider.setEnabled(!PatchManager.O);
    }

    /** Resets everything to the defaults of the current mode */
    private void resetToDefaults() {
        applySettings(null);
    }

    /** Updates the GUI widgets using the values in given settings */
    private void applySettings(final PatchSettings newSettings) {
        settings = newSettings != null ? newSettings : new PatchSettings(patchMode);
        modeGroup.clearSelection();
        switch (settings.a()) {
            case 1:
                customRadio.setSelected(true);
                break;

            case 2:
                fixedRadio.setSelected(true);
                break;

            case 3:
                fullRadio.setSelected(true);
                break;

            case 0:
                offRadio.setSelected(true);
                break;
        }

        refreshEnabledStates();
        buildModeRadios.setBackground(settings.d());
        secondaryColorButton.setBackground(settings.e());
        sizeField.setText(String.format(strings[17], settings.b()));
        factorField.setText(String.format(strings[53], settings.c()));

        scaleSlider.a(settings.f());
        densitySlider.a(settings.g());
        thicknessSlider.a(settings.h());
        levelSlider.setValue(settings.i());
        opacitySlider.setValue(settings.j());

        updateCountLabel();
    }

    final void updateCountLabel() {
        if (patchMode == BuildMode.DEMO_PATCH || patchMode == BuildMode.DEMO_HQ_FLATTEN) {
            final float opacity = opacitySlider.getValue();
            int patchCount = patchManager.a(null, opacity).size();
            int borderStyle;
            if (patchCount <= 0) {
                borderStyle = patchMode == BuildMode.DEMO_PATCH ? 2 : 3;
            } else {
                borderStyle = 0;
            }
            Borders.a(opacityLabel, borderStyle);
            Borders.a(infoArea, borderStyle);
            infoArea.setText(patchCount + Messages.format(strings[13]));

        }
    }

    private void refreshEnabledStates() {
        secondaryColorButton.setEnabled(!offRadio.isSelected());
        sizeField.setEnabled(!offRadio.isSelected());
        sizeLabel.setEnabled(!offRadio.isSelected());
        factorField.setEnabled(customRadio.isSelected());
        factorLabel.setEnabled(customRadio.isSelected());
    }

    /** Verifies the dialog has good values, and stores them */
    public boolean confirmAndApply() {
        if (offRadio.isSelected()) {
            settings.a((byte) 0);
        }
        if (customRadio.isSelected()) {
            settings.a((byte) 1);
        }
        if (fixedRadio.isSelected()) {
            settings.a((byte) 2);
        }
        if (fullRadio.isSelected()) {
            settings.a((byte) 3);
        }

        try {
            settings.a(NumberParser.a(sizeField.getText(), 0.0, 100.0).floatValue());
            settings.b(NumberParser.a(factorField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            Log2.v.error(Log2.stackTrace(e));
            return false;
        }

        settings.c((float) scaleSlider.b());
        settings.d((float) densitySlider.b());
        settings.e((float) thicknessSlider.b());
        settings.b((byte) levelSlider.getValue());
        settings.c((byte) opacitySlider.getValue());

        PatchManager.A();
        return JOptionPane.showConfirmDialog(
                SwingUtilities.getWindowAncestor(this),
                Messages.format(strings[58]),
                Messages.format(strings[80]),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE) != JOptionPane.NO_OPTION;
    }

    /** Returns the settings edited by the dialog */
    public PatchSettings getSettings() {
        return settings;
    }

    public int showAndGetResult() {
        setVisible(true);
        return dialogResult;
    }

    public static boolean showDialog(Window owner, final BuildMode buildMode, final boolean afterApply) {
        switch (buildMode) {
            case DEMO_PATCH, DEMO_HQ_FLATTEN, VIRTUAL -> {
                PatchOptionsDialog dialog = new PatchOptionsDialog(owner, buildMode);
                if (dialog.showAndGetResult() == JOptionPane.OK_OPTION) {
                    PatchSettings newSettings = dialog.getSettings();
                    PatchManager.A().D();
                    saveSettings(newSettings, false);
                    return true;
                }
            }
            default -> {
                Logger logger = Log2.v;
                String name = String.valueOf(buildMode);
                logger.error(strings[14] + name);
            }
        }
        return false;
    }

    /** Hands the given patch settings to the patch manager and refreshes the application context */
    private static void saveSettings(PatchSettings settings, boolean afterApply) {
        PatchManager.A().a(settings, afterApply);
        AppContext3.bI().bC().a().l();
    }
}
