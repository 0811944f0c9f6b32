/*
 * A dialog for building a spatial transform from a position, an offset, a value triple, a scale
 * and a pair of formats, and applying it to a scene object through placement snapshots. The
 * constructor builds five input panels and a button row, and every radio button routes through
 * updateFieldStates to show or enable the matching fields. Saving turns the fields into a
 * Transform through createSnapshot and applies it on top of currentSnapshot; Apply, Escape and the
 * close button restore backupSnapshot instead. DialogMode decides the modality and which inputs
 * and buttons can be used, and getState reports whether an OK, save or cancel path ran.
 */
package unnamed;

import geometry.Point3d;
import geometry.Transform;
import geometry.Tuple3Base;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Also registers itself as a KeyHandler while visible, so application-wide key dispatch asks
 * isKeyActive before routing events here.
 */
public class SpatialTransformDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = -2448291289378697311L;
    /**
     * Filled once by the static initializer below; the code indexes it for message keys, MigLayout
     * constraints, icon names and the title suffix, so any reordering shifts every caller.
     */
    private static final String strings[], defaultTitle;

    /**
     * Shows the placement origin converted to display coordinates; it is editable only in FREE
     * mode and read-only otherwise.
     */
    private ChartPanel positionInput;
    private JRadioButton customRadio;
    /**
     * The offset fields are read by getOffset, and their labels are rewritten by
     * updateFieldStates.
     */
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    private JLabel xLabel;
    private JLabel yLabel;
    private JLabel zLabel;
    /**
     * The value triple read by getValues; the whole panel is disabled in EXPORT mode.
     */
    private JTextField valueXField;
    private JTextField valueYField;
    private JTextField valueZField;

    /**
     * These three radios share one ButtonGroup, so exactly one of plain, per-axis scale or fixed
     * unit scale is selected.
     */
    private JRadioButton plainRadio;
    private JRadioButton scaleRadio;
    private JRadioButton fixedRadio;
    /**
     * Uniform scale; in fixed mode it is disabled and overwritten by updateScale with the unit
     * conversion factor.
     */
    private JTextField scaleField;
    private JTextField scaleXField;
    private JTextField scaleZField;
    private JLabel scaleLabel;
    private JLabel scaleXLabel;
    private JLabel scaleZLabel;

    /**
     * Both combos start empty and only get a selection from the session default format;
     * createSnapshot passes both to the transform builder.
     */
    private JComboBox<Format> exportFrameCombo;
    private JComboBox<Format> importFrameCombo;
    /**
     * Visible only in fixed scale mode, and changing either one recomputes scaleField.
     */
    private JComboBox<LengthUnit> sourceUnitCombo;
    private JComboBox<LengthUnit> targetUnitCombo;

    // Dialog return state
    private int state = 2;
    /**
     * The initial state value 2 equals JOptionPane.CANCEL_OPTION, so closing without any OK, save
     * or cancel path reports a cancel.
     */
    private JLabel sourceUnitLabel;
    private JLabel targetUnitLabel;

    // Document this dialog operates on
    @SuppressWarnings("rawtypes")
    private SceneObject document;

    // Snapshots
    private Placement currentSnapshot;
    /**
     * Baseline that apply() restores; only markSaved moves it forward to currentSnapshot.
     */
    private Placement backupSnapshot;

    // UI base context
    private AppConfig2 context;

    // Dialog mode
    private DialogMode mode;
    /**
     * Shared by the Escape key binding; like the close button, it reverts to the backup before
     * disposing.
     */
    ActionListener escapeAction = evt -> confirmAndClose();
    private JButton applyButton;
	private JButton okButton;

    /**
     * Requires document to be either null or able to produce snapshots; with a null document every
     * commit path returns early and nothing is applied.
     */
    public SpatialTransformDialog(Window parent, @SuppressWarnings("rawtypes") SceneObject document, AppConfig2 context, DialogMode mode) {
        // FREE mode is modeless so the user can keep working in the main window while applying
        // changes; the other modes block the application until closed.
        super(parent, mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);

        this.mode = mode;
		if (this.mode == DialogMode.FREE) {
            setType(Type.UTILITY);
        }
        this.context = context;
        // Both snapshots start from the document's state at open time, so an immediate Apply or
        // Escape restores the same placement.
        if (document != null) {
            this.document = document;
            currentSnapshot = this.document.snapshot();
            backupSnapshot = this.document.snapshot();
        }

        // Binding on the root pane with WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child
        // field has focus.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The document name, when present, is prefixed to the localized title using a separator
		// taken from the string table.
		String titlePrefix = this.document != null && this.document.getName() != null ? this.document.getName() + strings[78] : "";
        setTitle(titlePrefix + Messages.format(strings[12]));
 		setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowCloseAdapter(this));

        JPanel content = new JPanel();
        getContentPane().setLayout(new BorderLayout());
		content.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(content, strings[75]);
        // The panels are added in order with constraints from the string table, which decide their
        // placement in the MigLayout grid.
        content.setLayout(new MigLayout("", strings[60], strings[50]));

        JPanel coordinatePanel = createCoordinatePanel();
        content.add(coordinatePanel, strings[46]);
        JPanel offsetPanel = createOffsetPanel();
        content.add(offsetPanel, strings[21]);
        JPanel valuePanel = createValuePanel();
        content.add(valuePanel, strings[14]);
        JPanel scalePanel = createScalePanel();
		content.add(scalePanel, strings[71]);
        JPanel frameTypePanel = createFormatPanel();
        content.add(frameTypePanel, strings[19]);

        JPanel buttonPanel = createButtonPanel();
        getContentPane().add(buttonPanel, strings[23]);
        // Field visibility must be settled before pack(), because pack sizes the non-resizable
        // dialog from the components that are visible at that moment.
        updateFieldStates();
        pack();
    }

    /**
     * Builds the frame selectors; in EXPORT mode the export combo is locked, in IMPORT mode the
     * import combo is locked.
     */
    private JPanel createFormatPanel() {
        JPanel formatPanel = new JPanel();
		JLabel label = new JLabel(strings[79]);
		label.setOpaque(true);
		formatPanel.setBorder(new LabeledBorder(label, formatPanel, BorderFactory.createEtchedBorder()));
        formatPanel.setLayout(new MigLayout("", strings[76], strings[2]));

        formatPanel.add(new JLabel(Messages.format(strings[84])), strings[10]);
        boolean isConversion = mode == DialogMode.EXPORT;
        boolean isImport = mode == DialogMode.IMPORT;

        // Export options
        exportFrameCombo = ImportDialog.createEmptyFormatCombo();
        exportFrameCombo.setEnabled(!isConversion);
        formatPanel.add(exportFrameCombo, strings[1]);

        // Import options
        JLabel importFormatLabel = new JLabel(Messages.format(strings[28]));
        formatPanel.add(importFormatLabel, strings[34]);
        importFrameCombo = ImportDialog.createEmptyFormatCombo();
        importFrameCombo.setEnabled(!isImport);
        formatPanel.add(importFrameCombo, strings[3]);
        // With no session default format both combos stay empty and disabled, so getImportFrame
        // and getExportFrame then return null.
        Format currentFrame = Session.getInstance().getDefaultFormat();
        if (currentFrame != null) {
            setExportFrame(currentFrame);
            setImportFrame(currentFrame);
        } else {
            exportFrameCombo.setEnabled(false);
            importFrameCombo.setEnabled(false);
        }

        return formatPanel;
    }

    /**
     * Apply and the second action button are shown only in FREE mode; close and OK are always
     * present, with labels and icons chosen by mode.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", strings[22], strings[51]));
        JButton closeButton = new JButton(Messages.format(mode == DialogMode.FREE ? strings[36] : strings[73]));
		if (mode != DialogMode.FREE) {
            closeButton.setIcon(IconLoader.load(strings[52], strings[89], 16));
        }
        closeButton.addActionListener(e -> confirmAndClose());
        buttonPanel.add(closeButton, strings[6]);
        applyButton = new JButton(Messages.format(strings[42]));
        applyButton.setIcon(IconLoader.load(strings[59], strings[81], 16));
        applyButton.addActionListener(e -> apply());
        applyButton.setVisible(mode == DialogMode.FREE);
        buttonPanel.add(applyButton, strings[31]);
        JButton saveButton = new JButton(Messages.format(strings[83]));
        saveButton.setIcon(IconLoader.load(strings[59], strings[54], 24));
        saveButton.addActionListener(e -> save());
        buttonPanel.add(saveButton, strings[37]);
        saveButton.setVisible(mode == DialogMode.FREE);
        okButton = new JButton(Messages.format(mode == DialogMode.FREE ? strings[69] : strings[4]));
        okButton.setIcon(IconLoader.load(strings[59], strings[74], 16));
        okButton.addActionListener(e -> commitOkAction());
        buttonPanel.add(okButton, strings[27]);
        // Enter in any field triggers the OK button.
        getRootPane().setDefaultButton(okButton);
        // Starts with Apply disabled and, in FREE mode, OK disabled until a save has produced
        // something to confirm.
        setButtonsEnabled(false);
        return buttonPanel;
    }

	/**
	 * Marks the dialog as confirmed; in FREE mode it also reapplies currentSnapshot with an
	 * identity rotation before closing, and a failure there is only printed so the dialog still
	 * closes.
	 */
	private void commitOkAction() {
		state = JOptionPane.OK_OPTION;
		if (mode != DialogMode.FREE || document == null) {
			dispose();
			return;
		}

		try {
			Placement p = currentSnapshot;
			document.applyFromSnapshot(Angles.identity(), p, false, true, false);
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}

		dispose();
	}

    /**
     * The position input is read-only outside FREE mode, so only FREE mode lets the user pick a
     * custom origin.
     */
    private JPanel createCoordinatePanel() {
        JPanel coordinatePanel = new JPanel();
		String title = strings[9];
		JLabel label = new JLabel(Messages.format(title));
		label.setOpaque(true);
		coordinatePanel.setToolTipText(Messages.format(title + strings[29]));
		coordinatePanel.setLayout(new MigLayout(strings[61], strings[87], strings[35]));
        ItemState state = mode == DialogMode.FREE ? ItemState.ENABLED : ItemState.READ_ONLY;
        positionInput = new ChartPanel(new Messages(title), true, AxisPosition.POSITION3, state, null);
        resetPosition();
        coordinatePanel.add(positionInput, strings[43]);
        return coordinatePanel;
    }

    /**
     * Outside FREE mode the position is always the zero point; in FREE mode it is the document
     * origin, or zero when there is no document, converted for display.
     */
    private void resetPosition() {
        if (mode != DialogMode.FREE) {
            positionInput.setPosition((Tuple3Base) new Point3d());
            return;
        }

        Point3d defaultPosition = document == null ? new Point3d() : document.getPlacementOrigin();
		// Copies the origin before conversion so the display transform works on a new Point3d
		// rather than on the instance returned by the document.
		Point3d point = Context.toDisplay(new Point3d(defaultPosition), context, Session.getInstance().getFormat());
        positionInput.setPosition((Tuple3Base) point);
    }

    /**
     * Default versus custom offset; the custom choice is only enabled in FREE mode, and both
     * radios refresh the field states when clicked.
     */
    private JPanel createOffsetPanel() {
        JPanel offsetPanel = new JPanel();
		JLabel label = new JLabel(Messages.format(strings[40]));
		label.setOpaque(true);
		offsetPanel.setBorder(new LabeledBorder(label, offsetPanel, BorderFactory.createEtchedBorder()));
		offsetPanel.setLayout(new MigLayout("", strings[44], strings[0]));
        JRadioButton defaultRadio = new JRadioButton(Messages.format(strings[68]));
        defaultRadio.addActionListener(e -> updateFieldStates());
        ButtonGroup offsetGroup = new ButtonGroup();
        offsetGroup.add(defaultRadio);
        defaultRadio.setSelected(true);
        offsetPanel.add(defaultRadio, strings[7]);
        customRadio = new JRadioButton(Messages.format(strings[91]));
        customRadio.addActionListener(e -> updateFieldStates());
        customRadio.setEnabled(mode == DialogMode.FREE);
        offsetGroup.add(customRadio);
        customRadio.setSelected(false);
        offsetPanel.add(customRadio, strings[86]);

        // Labels start blank and are rewritten by updateFieldStates.
        xLabel = new JLabel("");
        offsetPanel.add(xLabel, strings[18]);
        xField = new JTextField("");
        offsetPanel.add(xField, strings[82]);

        yLabel = new JLabel("");
        offsetPanel.add(yLabel, strings[53]);
        yField = new JTextField("");
        offsetPanel.add(yField, strings[30]);

        zLabel = new JLabel("");
        offsetPanel.add(zLabel, strings[45]);
        zField = new JTextField("");
        offsetPanel.add(zField, strings[16]);
        return offsetPanel;
    }

    /**
     * Value fields for three components; the spacer labels fill the MigLayout cells between them.
     */
    private JPanel createValuePanel() {
        JPanel valuePanel = new JPanel();
		JLabel label = new JLabel(Messages.format(strings[20]));
		label.setOpaque(true);
		valuePanel.setBorder(new LabeledBorder(label, valuePanel, BorderFactory.createEtchedBorder()));
		valuePanel.setLayout(new MigLayout("", strings[62], strings[26]));

        JLabel valueXLabel = new JLabel(Messages.format(strings[70]));
        valueXLabel.setHorizontalAlignment(SwingConstants.CENTER);
        valuePanel.add(valueXLabel, strings[63]);
        JLabel valueYLabel = new JLabel(strings[72]);
        valueYLabel.setHorizontalAlignment(SwingConstants.CENTER);
        valuePanel.add(valueYLabel, strings[88]);

        JLabel spacingLabel1 = new JLabel("");
        valuePanel.add(spacingLabel1, strings[65]);
        valueXField = new JTextField();
        valueXField.setText("");
        valuePanel.add(valueXField, strings[77]);
        JLabel spacingLabel2 = new JLabel("");
        valuePanel.add(spacingLabel2, strings[48]);
        valueYField = new JTextField();
        valueYField.setText("");
        valuePanel.add(valueYField, strings[57]);
        JLabel spacingLabel3 = new JLabel("");
        valuePanel.add(spacingLabel3, strings[32]);

        valueZField = new JTextField();
        valueZField.setText("");
        valuePanel.add(valueZField, strings[85]);

        // In EXPORT mode the title label and the panel contents are disabled together.
        if (mode == DialogMode.EXPORT) {
			label.setEnabled(false);
			BorderUtil.setEnabled(valuePanel, false);
        }
        return valuePanel;
    }

    /**
     * The unit combos and per-axis fields are all created here, even when hidden, because
     * updateFieldStates toggles them by reference.
     */
    private JPanel createScalePanel() {
        JPanel scalePanel = new JPanel();
		JLabel label = new JLabel(Messages.format(strings[90]));
		label.setOpaque(true);
		scalePanel.setBorder(new LabeledBorder(label, scalePanel, BorderFactory.createEtchedBorder()));
        scalePanel.setLayout(new MigLayout("", strings[39], strings[0]));

        ButtonGroup scaleGroup = new ButtonGroup();
        plainRadio = new JRadioButton(Messages.format(strings[67]));
        plainRadio.addActionListener(e -> updateFieldStates());
        plainRadio.setSelected(true);
        scalePanel.add(plainRadio, strings[56]);
        scaleGroup.add(plainRadio);

        scaleRadio = new JRadioButton(Messages.format(strings[5]));
        scaleRadio.addActionListener(e -> updateFieldStates());
        scalePanel.add(scaleRadio, strings[33]);
        scaleGroup.add(scaleRadio);

        fixedRadio = new JRadioButton(Messages.format(strings[49]));
        fixedRadio.addActionListener(e -> updateFieldStates());
        scalePanel.add(fixedRadio, strings[33]);
        scaleGroup.add(fixedRadio);

        scaleLabel = new JLabel(Messages.format(strings[17], ""));
        scalePanel.add(scaleLabel, strings[18]);
        scaleField = new JTextField(strings[47]);
        scalePanel.add(scaleField, strings[24]);

        scaleXLabel = new JLabel(Messages.format(strings[17], ""));
        scalePanel.add(scaleXLabel, strings[13]);
        scaleXField = new JTextField(strings[80]);
        scalePanel.add(scaleXField, strings[38]);

        scaleZLabel = new JLabel(Messages.format(strings[17], ""));
        scalePanel.add(scaleZLabel, strings[64]);
        scaleZField = new JTextField(strings[80]);
        scalePanel.add(scaleZField, strings[25]);

        sourceUnitLabel = new JLabel(Messages.format(strings[41]));
        scalePanel.add(sourceUnitLabel, strings[66]);
        sourceUnitCombo = new JComboBox<>();
        sourceUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        sourceUnitCombo.setSelectedItem(LengthUnit.METRE);
        // Any unit change recomputes the uniform scale immediately.
        sourceUnitCombo.addActionListener(e -> updateScale());
        scalePanel.add(sourceUnitCombo, strings[8]);

        targetUnitLabel = new JLabel(Messages.format(strings[11]));
        scalePanel.add(targetUnitLabel, strings[58]);
        targetUnitCombo = new JComboBox<>();
        targetUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
        targetUnitCombo.setSelectedItem(LengthUnit.METRE);
        targetUnitCombo.addActionListener(e -> updateScale());
        // EXPORT mode locks the source unit and IMPORT mode locks the target unit, mirroring the
        // frame combo rules.
        sourceUnitLabel.setEnabled(mode != DialogMode.EXPORT);
        sourceUnitCombo.setEnabled(mode != DialogMode.EXPORT);
        targetUnitLabel.setEnabled(mode != DialogMode.IMPORT);
        targetUnitCombo.setEnabled(mode != DialogMode.IMPORT);
        scalePanel.add(targetUnitCombo, strings[55]);

        // Outside FREE mode only fixed unit scaling is allowed. The explicit updateFieldStates
        // call is needed because setSelected does not fire the radio's ActionListener.
        if (mode != DialogMode.FREE) {
            plainRadio.setEnabled(false);
            scaleRadio.setEnabled(false);
            fixedRadio.setSelected(true);
            updateFieldStates();
        }
        return scalePanel;
    }

    /**
     * Converts one source unit into the target unit with Measure and writes the factor into
     * scaleField; with METRE on both sides, as at startup, it writes "1.0".
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void updateScale() {
        LengthUnit fromUnit = (LengthUnit) sourceUnitCombo.getSelectedItem();
        LengthUnit toUnit = (LengthUnit) targetUnitCombo.getSelectedItem();
        Measure measure = new Measure<>(fromUnit, 1.0);
        measure = measure.to(toUnit);
        scaleField.setText(Double.toString(measure.doubleValue()));
    }

    /**
     * Central refresh for radio and scale choices, called at construction and on every radio
     * click.
     */
    private void updateFieldStates() {
        boolean customSelected = customRadio.isSelected();
        String unit = customSelected ? "" : "";
        xLabel.setText(unit + "");
        yLabel.setText(unit + "");
        zLabel.setText(unit + "");
        boolean scaleVisible = scaleRadio.isSelected();
        boolean fixedVisible = fixedRadio.isSelected();
        // In fixed mode the uniform field is computed, so it is disabled to keep manual edits from
        // diverging from the unit pair.
        scaleField.setEnabled(!fixedVisible);
        scaleLabel.setEnabled(!fixedVisible);
        // The per-axis fields appear only for per-axis scaling, and the unit selectors only for
        // fixed scaling.
        scaleXField.setVisible(scaleVisible);
        scaleXLabel.setVisible(scaleVisible);
        scaleZField.setVisible(scaleVisible);
        scaleZLabel.setVisible(scaleVisible);
        sourceUnitLabel.setVisible(fixedVisible);
        sourceUnitCombo.setVisible(fixedVisible);
        targetUnitLabel.setVisible(fixedVisible);
        targetUnitCombo.setVisible(fixedVisible);
        if (fixedVisible) {
            updateScale();
        }
        // Picks the label message for the uniform scale field depending on whether per-axis
        // scaling is selected.
        if (!scaleVisible) {
            scaleLabel.setText(Messages.format(strings[15], ""));
        } else {
            scaleLabel.setText(Messages.format(strings[17], ""));
        }
    }

    /**
     * Registers for application key handling only while shown, and centers on the main frame on
     * every show.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            App2.getInstance().registerKeyHandler(this);
            setLocationRelativeTo(App2.getInstance().getFrame());
        } else {
            App2.getInstance().unregisterKeyHandler(this);
        }
        super.setVisible(visible);
    }

    public int getState() {
        return state;
    }

    /**
     * Applies the current inputs but keeps the backup, so Apply or Escape can still revert.
     */
    protected void save() {
        commit(true);
    }

    // Reapplies the backup snapshot with an identity transform
    protected void apply() {
        try {
			Transform transform = new Transform();
			transform.setIdentity();
			if (document != null) {
                document.applyFromSnapshot(transform, backupSnapshot, false, true, true);
                currentSnapshot = backupSnapshot;
            }
            setButtonsEnabled(false);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * OK is toggled only in FREE mode; in the other modes it stays enabled for the dialog's
     * lifetime.
     */
    private void setButtonsEnabled(boolean save) {
        applyButton.setEnabled(save);
        if (mode == DialogMode.FREE) {
            okButton.setEnabled(save);
        }
    }

    /**
     * Used by Escape and the close button: any saved-but-unconfirmed change is reverted before
     * disposal.
     */
    protected void confirmAndClose() {
        apply();
        dispose();
    }

    /**
     * Commits without saving, which through markSaved also moves the backup forward, then closes.
     */
    protected void cancel() {
        commit(false);
        dispose();
    }

    /**
     * Builds a transform from the fields, applies it on currentSnapshot and re-snapshots the
     * document. With save true Apply and OK become enabled; with save false markSaved makes the
     * result the new baseline.
     */
    private void commit(boolean save) {
        try {
            state = JOptionPane.OK_OPTION;
            if (document == null) {
                return;
            }

            Transform transform = createSnapshot();
            document.applyFromSnapshot(transform, currentSnapshot, false, true, save);
            // A fresh snapshot is taken after applying so the next commit stacks on this result
            // instead of re-applying from the older state.
            currentSnapshot = document.snapshot();
            setButtonsEnabled(save);
            if (!save) {
                markSaved();
            }

            // After a custom-origin commit the position field is refreshed from the document's new
            // placement origin.
            if (customRadio.isSelected()) {
                resetPosition();
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Makes the current state the revert baseline and disables Apply and OK.
     */
    protected void markSaved() {
        backupSnapshot = currentSnapshot;
        state = JOptionPane.OK_OPTION;
        setButtonsEnabled(false);
    }

    /**
     * Feeds every input and both frames to DefaultRoot.createTransform; the custom radio decides
     * whether the entered position is used as the origin.
     */
    protected Transform createSnapshot() {
		return DefaultRoot.createTransform(customRadio.isSelected(), getPosition(), getOffset(), getValues(), getScaleVector(), context, getImportFrame(), getExportFrame());
    }

    protected Point3d getPosition() {
        return positionInput.getPosition();
    }

    /**
     * Writes each component with Double.toString, so 1.5 appears as "1.5".
     */
    public void setOffset(Vector3 offset) {
        xField.setText(Double.toString(offset.x));
        yField.setText(Double.toString(offset.y));
        zField.setText(Double.toString(offset.z));
    }

    /**
     * Any field that LengthUnit.parse cannot read yields 0 for that component, so a blank field
     * means no offset on that axis.
     */
    public Vector3 getOffset() {
        Vector3 offset = new Vector3();
        Double value = LengthUnit.parse(xField.getText());
        offset.x = value == null ? 0 : value.doubleValue();
        value = LengthUnit.parse(yField.getText());
        offset.y = value == null ? 0 : value.doubleValue();
        value = LengthUnit.parse(zField.getText());
        offset.z = value == null ? 0 : value.doubleValue();
        return offset;
    }

	public void setValues(Vector3 offset) {
        valueXField.setText(Double.toString(offset.x));
        valueYField.setText(Double.toString(offset.y));
        valueZField.setText(Double.toString(offset.z));
    }

    /**
     * Same parsing rule as getOffset: each unreadable component becomes 0.
     */
    public Vector3 getValues() {
        Vector3 offset = new Vector3();
        Double value = LengthUnit.parse(valueXField.getText());
        offset.x = value == null ? 0 : value.doubleValue();
        value = LengthUnit.parse(valueYField.getText());
        offset.y = value == null ? 0 : value.doubleValue();
        value = LengthUnit.parse(valueZField.getText());
        offset.z = value == null ? 0 : value.doubleValue();
        return offset;
    }

    public Format getExportFrame() {
        return (Format) exportFrameCombo.getSelectedItem();
    }

    public Format getImportFrame() {
        return (Format) importFrameCombo.getSelectedItem();
    }

    public void setExportFrame(Format selectedExport) {
        exportFrameCombo.setSelectedItem(selectedExport);
    }

    public void setImportFrame(Format selectedImport) {
        importFrameCombo.setSelectedItem(selectedImport);
    }

    public LengthUnit getSourceUnit() {
        return (LengthUnit) sourceUnitCombo.getSelectedItem();
    }

    public LengthUnit getTargetUnit() {
        return (LengthUnit) targetUnitCombo.getSelectedItem();
    }

    public void setSourceUnit(LengthUnit sourceUnit) {
        sourceUnitCombo.setSelectedItem(sourceUnit);
    }

    public void setTargetUnit(LengthUnit targetUnit) {
        targetUnitCombo.setSelectedItem(targetUnit);
    }

    /**
     * Unreadable entries fall back to 1. Uniform scaling fills all three slots with the same
     * value, while per-axis scaling takes the axis fields. For example, per-axis scaling with "2",
     * blank and "-3" gives (2, 1, -3); after conversion to project axes the signs are dropped.
     */
    private Vector3 getScaleVector() {
        Double uniform = LengthUnit.parse(scaleField.getText());
        if (uniform == null) {
            uniform = 1d;
        }
        Double xScale = scaleRadio.isSelected() ? LengthUnit.parse(scaleXField.getText()) : uniform;
        if (xScale == null) {
            xScale = 1d;
        }
        Double zScale = scaleRadio.isSelected() ? LengthUnit.parse(scaleZField.getText()) : uniform;
        if (zScale == null) {
            zScale = 1d;
        }

        FormatSpec formatSpec = Session.getInstance().getFormat();
		// The uniform value goes in the x slot and the scaleX value in the y slot before axis
		// conversion.
		Vector3 vector = new Vector3(uniform, xScale, zScale);
        vector = Context.toProjectAxes(vector, formatSpec, context);
        vector.x = Math.abs(vector.x);
        vector.y = Math.abs(vector.y);
        vector.z = Math.abs(vector.z);
        return vector;
    }

    @Override
    public boolean isKeyActive(KeyEvent event) {
        return isActive();
    }

	static {
		// Unpacks the encoded string table
		String[] decodedStrings = new String[92];
		// Fills the table one segment at a time: each segment is decoded and stored in order, and
		// stringCount tracks the next free slot.
		int stringCount = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first segment's length is given here; after each segment, the next length is read
		// from the character that follows it.
		char segmentLength = '\f';
		// The offset starts at -1 because the substring call pre-increments it past the length
		// character.
		int offset = -1;
		int key = 95;
		boolean lastBlock = false;
		while (true) {
			String segment = packed.substring(++offset, offset + segmentLength);
			decodedStrings[stringCount++] = decode(segment, key);
			// When the packed input is used up, the loop either stops or switches once to a second
			// block with its own first length and key.
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u001f';
			offset = -1;
			key = 90;
			lastBlock = true;
		}
		// Publishes the array only after every segment has been decoded, since static final fields
		// must be assigned exactly once.
		strings = decodedStrings;
		// Shares the same entry that the scale labels format.
		defaultTitle = strings[17];
	}

	/**
	 * Each character is XORed with the block key combined with a position mask, so the same
	 * character decodes differently at different positions. The result is interned.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ keyMask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * The mask repeats every seven characters, cycling by index modulo 7.
	 */
	private static int keyMask(int index) {
		return switch (index % 7) {
			case 0 -> 2;
			case 1 -> 49;
			case 2 -> 11;
			case 3 -> 113;
			case 4 -> 89;
			case 5 -> 104;
			default -> 1;
		};
	}
}
