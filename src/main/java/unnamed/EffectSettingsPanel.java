/*
 * Builds a Swing settings panel with three bordered sections: colors, primary settings (size,
 * opacity, toggle) and secondary settings (count, spacing, length). It keeps the widgets, the app
 * context, a preset state and two editable preset objects in step. Each setter takes an
 * UpdateSource that decides which of the combo, the app context and the slider it writes to, and a
 * shared updating flag stops the listener echoes of those writes from re-entering the setters.
 * Color edits go through ColorSelectionModel instances whose changes are saved to the cached
 * preset state. Layout constraints and message keys are looked up by index in the statically
 * decoded string table.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class EffectSettingsPanel extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;

	/* DEPENDENCIES */

	private AppContext3 appContext;
	/**
	 * Receives every value the setters write, plus the matched presets chosen while the two preset
	 * panels are built; the apply methods commit their changes through it.
	 */
	private PresetState state = new PresetState();
	/**
	 * Mutable preset edited by the primary setters; it is also the first entry of primaryPresets,
	 * and findMatch on it picks the combo selection after a slider or load change.
	 */
	private PrimaryPreset primaryPreset = new DefaultPrimaryPreset();
	/**
	 * Mutable preset edited by the count, spacing and length setters; it is the first entry of
	 * secondaryPresets and drives the secondary combo's match.
	 */
	private SecondaryPreset secondaryPreset = new DefaultSecondaryPreset();
	/**
	 * Re-entrancy guard shared by all six setters: each clears it while running, so a listener
	 * fired by its own setSelectedItem or setValue call returns at once instead of recursing;
	 * loadSettings forces it back to true.
	 */
	@Deprecated
	private boolean updating = true;

	/* WIDGETS */

	private JSlider offsetSlider;
	private JSlider sizeSlider;
	private JSlider spacingSlider;
	private JSlider countSlider;
	private JSlider lengthSlider;
	private JCheckBox toggleBox;
	private JComboBox<PrimaryPreset> primaryCombo;
	private JComboBox<SecondaryPreset> secondaryCombo;

	/* CONSTANTS */

	public static final int DEFAULT_SIZE = 50;
	public static final int DEFAULT_COUNT = 20;
	public static final int DEFAULT_SPACING = 50;
	public static final int DEFAULT_LENGTH = 50;
	public static final double DEFAULT_RATIO = 0.2d;
	public static final Color PRIMARY_COLOR = new Color(0, 102, 255);
	public static final Color SECONDARY_COLOR = Color.WHITE;

	/* MODELS */

	private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
	private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
	/**
	 * Selected state of the link check box; loadColors selects it when the two cached colors
	 * differ, and while it is selected the secondary color controls are enabled and applyColors
	 * keeps the two colors separate.
	 */
	private final JToggleButton.ToggleButtonModel linkColorsModel = new JToggleButton.ToggleButtonModel();

	/**
	 * Combo entries in display order; the first is the editable primaryPreset instance rather than
	 * a fixed level.
	 */
	private List<PrimaryPreset> primaryPresets = Checks.listOf(
		primaryPreset,
		PresetLevel.SMALL,
		PresetLevel.MEDIUM,
		PresetLevel.POWERFUL
	);
	private List<SecondaryPreset> secondaryPresets = Checks.listOf(
		secondaryPreset,
		Quality.SMALL,
		Quality.MEDIUM,
		Quality.POWERFUL
	);

	/**
	 * Filled once by the static initializer; indexes into it supply layout constraints and message
	 * keys throughout the panel.
	 */
	private static final String[] strings;

	// Decodes the packed string table
	static {
		// Each part of the packed text is XOR-ed character by character with the current key
		// combined with a mask chosen by position modulo 7, then interned and appended to decoded;
		// the character right after a part gives the next part's length. The first pass uses key
		// 35, the second pass reads a second packed text with key 29 and is marked by stage 0.
		String[] decoded = new String[65];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '6';
		int position = -1;
		outer:
		while (true) {
			int key = 35;
			position++;
			String part = packed.substring(position, position + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 74;
							break;
						case 1:
							mask = 102;
							break;
						case 2:
							mask = 98;
							break;
						case 3:
							mask = 52;
							break;
						case 4:
							mask = 42;
							break;
						case 5:
							mask = 106;
							break;
						default:
							mask = 54;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						// Advancing past the part lands on the next part's length character; only
						// when the text is used up does this stage-0 branch publish the array and
						// leave both loops.
						if ((position += partLength) < packedLength) {
							partLength = packed.charAt(position);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += partLength) < packedLength) {
							partLength = packed.charAt(position);
							continue outer;
						}
						// Switches to the second packed source; position is set to -1 so that the
						// increment that follows starts reading at index 0.
						packed = "";
						packedLength = ""
								.length();
						partLength = '=';
						position = -1;
						break;
				}
				key = 29;
				position++;
				part = packed.substring(position, position + partLength);
				stage = 0;
			}
		}
	}

	/* CONSTRUCTOR */

	public EffectSettingsPanel(DocumentView2 darkroomView) {
		// Order matters: colors load before the color panel is built so its enabled state reflects
		// the cached link state. The panels exist before loadSettings because the setters touch
		// their sliders and combos. The color listeners come last, so loading never triggers a
		// save.
		appContext = darkroomView.getAppContext();
		setLayout(new GridLayoutBuilder().layoutConstraints(strings[33])
			.columnConstraints(strings[3])
			.rowConstraints(strings[22]).build());

		loadColors();
		add(createColorPanel());
		add(createPresetPanel());
		add(createSecondaryPanel());

		loadSettings();

		primaryColorModel.addChangeListener(e -> applyColors());
		secondaryColorModel.addChangeListener(e -> applyColors());
		linkColorsModel.addChangeListener(e -> applyColors());
	}

	/**
	 * Applies colors selected in color panel to the app context.
	 */
	private void applyColors() {
		// When the link box is cleared, the primary color is saved in both slots, so the two
		// cached colors end up equal.
		boolean linkedColors = linkColorsModel.isSelected();

		Color primary = primaryColorModel.getSelectedColor();
		Color secondary = linkedColors ? secondaryColorModel.getSelectedColor() : primary;

		saveColors(primary, secondary);
	}

	/**
	 * Loads colors from cache into active model.
	 */
	private void loadColors() {
		// Reads the shared cached state, not this panel's own state field.
		PresetState state = CacheLocator.getInstance().getPresetState();
		primaryColorModel.setSelectedColor(state.getPrimaryColor());
		secondaryColorModel.setSelectedColor(state.getSecondaryColor());
		// Example: the default blue and white differ, so the box starts selected; two equal cached
		// colors leave it cleared and the secondary controls disabled.
		linkColorsModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
	}

	/**
	 * Creates and configures gui to interact with the open color panels.
	 * @return gui color panel
	 */
	private JPanel createColorPanel() {
		JPanel colorPanel = new JPanel();
		colorPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[8]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		JButton swapBtn = new JButton(Messages.get(strings[54]));
		colorPanel.setLayout(new GridLayoutBuilder().layoutConstraints(strings[58])
			.columnConstraints(strings[60])
			.rowConstraints(strings[16]).build()
		);

		JCheckBox linkCheckBox = new JCheckBox(Messages.get(strings[10]));
		linkCheckBox.setModel(linkColorsModel);
		linkCheckBox.setToolTipText(Messages.get(strings[40]));
		colorPanel.add(linkCheckBox);

		// Each setSelectedColor fires a change event, so applyColors runs twice: the first save
		// briefly holds the old primary color in both slots, and the second holds the swapped
		// pair.
		swapBtn.addActionListener(e -> {
			Color temp = secondaryColorModel.getSelectedColor();
			secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
			primaryColorModel.setSelectedColor(temp);
		});
		colorPanel.add(swapBtn, strings[26]);

		JButton primaryColorBtn = createColorButton(primaryColorModel);
		primaryColorBtn.setToolTipText(Messages.get(strings[63]));
		colorPanel.add(new JLabel(Messages.get(strings[41])));
		colorPanel.add(primaryColorBtn, strings[44]);

		JLabel secondaryColorLabel = new JLabel(Messages.get(strings[50]));
		JButton secondaryColorBtn = createColorButton(secondaryColorModel);
		colorPanel.add(secondaryColorLabel);
		secondaryColorBtn.setToolTipText(Messages.get(strings[19]));
		colorPanel.add(secondaryColorBtn, strings[44]);

		/* update enabled state */

		Runnable updateEnabled = () -> {
			boolean enable = linkColorsModel.isSelected();
			secondaryColorBtn.setEnabled(enable);
			swapBtn.setEnabled(enable);
			secondaryColorLabel.setEnabled(enable);
		};
		linkColorsModel.addChangeListener(e -> updateEnabled.run());
		updateEnabled.run();

		return colorPanel;
	}

	/**
	 * Creates and configures button that interacts with a color panel.
	 * @param colorSelectionModel underlying model
	 * @return color panel launcher
	 */
	private JButton createColorButton(@NotNull ColorSelectionModel colorSelectionModel) {
		final JButton button = ColorChooserHelper.bindColorButton(null, colorSelectionModel, this.getRootPane(), null);
		// A fixed 60 by 25 preferred size with zero margin keeps both color buttons the same size.
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}

	/**
	 * Creates and configures main effects panel.
	 * @return gui element
	 */
	private JPanel createPresetPanel() {
		JPanel settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[12]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		settingsPanel.setLayout(new MigLayout("", strings[32], strings[4]));

		/* presets drop down */

		JLabel primaryPresetsLabel = new JLabel(Messages.get(strings[6]));
		primaryPresetsLabel.setToolTipText(Messages.get(strings[9]));
		primaryPresetsLabel.setHorizontalAlignment(SwingConstants.LEFT);
		settingsPanel.add(primaryPresetsLabel, strings[27]);

		primaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(primaryPresets)));
		primaryCombo.setToolTipText(Messages.get(strings[20]));
		settingsPanel.add(primaryCombo, strings[15]);
		// Builds a preset from the app context's current size, its opacity scaled to percent by
		// truncation (0.755 becomes 75) and its toggle, then lets findMatch choose the entry to
		// show.
		PrimaryPreset currentPreset = new DefaultPrimaryPreset(appContext.getSize(), (int)(appContext.getOpacity() * 100F), appContext.isToggleEnabled()).findMatch();

		state.setPrimaryPreset(currentPreset);
		primaryCombo.setSelectedItem(currentPreset);
		// The listener is attached after the initial selection, so selecting the current preset
		// does not apply it back to the app context.
		primaryCombo.addActionListener(this::onPrimaryComboChanged);

		/* size */

		JLabel sizeLabel = new JLabel(Messages.get(strings[1]));
		sizeLabel.setToolTipText(Messages.get(strings[61]));
		settingsPanel.add(sizeLabel, strings[21]);

		// Range 2 to 50. JSlider clamps out-of-range values, so a size of 60 from loadSettings
		// shows as 50, while the state keeps 60 because the resulting change event meets the
		// cleared guard.
		sizeSlider = new JSlider(2, 50);
		SliderUtils.setValueFormatter(sizeSlider, size -> String.format(strings[35], size));
		// Slider moves arrive as SpinnerUpdate: the value goes to the combo match and the app
		// context, not back to the slider.
		sizeSlider.addChangeListener(changeEvent -> setSize(sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
		sizeSlider.setToolTipText(Messages.get(strings[0]));
		settingsPanel.add(sizeSlider, strings[51]);

		/* opacity */

		JLabel opacityLabel = new JLabel(Messages.get(strings[5]));
		opacityLabel.setToolTipText(Messages.get(strings[29]));
		opacityLabel.setHorizontalAlignment(SwingConstants.LEFT);
		settingsPanel.add(opacityLabel, strings[34]);

		// Spans -100 to 100 and starts at 0; setOpacity divides the value by 100, so -100 sends
		// -1.0 to the app context.
		offsetSlider = new JSlider(-100, 100);
		offsetSlider.setValue(0);
		SliderUtils.setValueFormatter(offsetSlider, opacity -> String.format(strings[23], opacity));
		offsetSlider.addChangeListener(changeEvent -> setOpacity(offsetSlider.getValue(), UpdateSource.SpinnerUpdate));
		offsetSlider.setToolTipText(Messages.get(strings[25]));
		settingsPanel.add(offsetSlider, strings[18]);

		/* toggle */

		toggleBox = new JCheckBox(Messages.get(strings[56]), appContext.isToggleEnabled());
		toggleBox.addActionListener(actionEvent -> setToggle(toggleBox.isSelected(), UpdateSource.SpinnerUpdate));
		settingsPanel.add(toggleBox, strings[38]);

		return settingsPanel;
	}

	/**
	 * Creates and configures secondary effects panel.
	 * @return gui element
	 */
	private JPanel createSecondaryPanel() {
		JPanel settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[36]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		settingsPanel.setLayout(new MigLayout("", strings[52], strings[64]));

		/* presets drop down */

		JLabel qualityLabel = new JLabel(Messages.get(strings[53]));
		qualityLabel.setToolTipText(Messages.get(strings[39]));
		qualityLabel.setHorizontalAlignment(SwingConstants.LEFT);
		settingsPanel.add(qualityLabel, strings[46]);

		secondaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(secondaryPresets)));
		secondaryCombo.setToolTipText(Messages.get(strings[24]));
		settingsPanel.add(secondaryCombo, strings[45]);
		// The preset length is cast to int, truncating any fraction, before findMatch chooses the
		// entry to show.
		SecondaryPreset secondaryPreset = new DefaultSecondaryPreset(appContext.getCount(), appContext.getSpacing(), (int)appContext.getPresetLength()).findMatch();

		state.setSecondaryPreset(secondaryPreset);
		secondaryCombo.setSelectedItem(secondaryPreset);
		// Attached after the initial selection for the same reason as the primary combo's
		// listener.
		secondaryCombo.addActionListener(this::onSecondaryComboChanged);

		/* count */

		JLabel countLabel = new JLabel(Messages.get(strings[57]));
		countLabel.setToolTipText(Messages.get(strings[17]));
		settingsPanel.add(countLabel, strings[47]);

		// Count runs from 1 to 20, spacing and length below from 1 to 50; values the setters push
		// outside these ranges are clamped by the slider.
		countSlider = new JSlider(1, 20);
		SliderUtils.setValueFormatter(countSlider, count -> String.format(strings[31], count));
		countSlider.addChangeListener(changeEvent -> setCount(countSlider.getValue(), UpdateSource.SpinnerUpdate));
		countSlider.setToolTipText(Messages.get(strings[28]));
		settingsPanel.add(countSlider, strings[55]);

		/* spacing */

		JLabel spacingLabel = new JLabel(Messages.get(strings[49]));
		spacingLabel.setToolTipText(Messages.get(strings[14]));
		spacingLabel.setHorizontalAlignment(SwingConstants.LEFT);
		settingsPanel.add(spacingLabel, strings[42]);

		spacingSlider = new JSlider(1, 50);
		SliderUtils.setValueFormatter(spacingSlider, spacing -> String.format(strings[59], spacing));
		spacingSlider.addChangeListener(changeEvent -> setSpacing(spacingSlider.getValue(), UpdateSource.SpinnerUpdate));
		spacingSlider.setToolTipText(Messages.get(strings[7]));
		settingsPanel.add(spacingSlider, strings[37]);

		/* length */

		JLabel lengthLabel = new JLabel(Messages.get(strings[43]));
		lengthLabel.setToolTipText(Messages.get(strings[30]));
		settingsPanel.add(lengthLabel, strings[48]);

		lengthSlider = new JSlider(1, 50);
		SliderUtils.setValueFormatter(lengthSlider, id -> String.format(strings[13], id));
		lengthSlider.addChangeListener(changeEvent -> setLength(lengthSlider.getValue(), UpdateSource.SpinnerUpdate));
		lengthSlider.setToolTipText(Messages.get(strings[11]));
		settingsPanel.add(lengthSlider, strings[62]);

		return settingsPanel;
	}

	private void onPrimaryComboChanged(ActionEvent actionEvent) {
		// Fires on user choice and also on the setters' setSelectedItem calls; in the second case
		// the guard is cleared, so the setters inside applyPrimaryPreset return early.
		applyPrimaryPreset(primaryCombo.getItemAt(primaryCombo.getSelectedIndex()));
	}

	private void onSecondaryComboChanged(ActionEvent actionEvent) {
		applySecondaryPreset(secondaryCombo.getItemAt(secondaryCombo.getSelectedIndex()));
	}

	/**
	 * Applies a primary preset making it active.
	 * @param preset preset
	 */
	private void applyPrimaryPreset(PrimaryPreset preset) {
		// Each setter takes and releases the guard on its own, so each also moves its slider; that
		// slider's change event arrives while the guard is held and is ignored. The commit runs
		// after all three values are set.
		setOpacity(preset.getOpacity(), UpdateSource.ComboUpdate);
		setToggle(preset.isToggleEnabled(), UpdateSource.ComboUpdate);
		setSize(preset.getSize(), UpdateSource.ComboUpdate);

		state.primaryChanges().commit();
	}

	/**
	 * Applies a secondary preset making it active.
	 * @param preset preset
	 */
	private void applySecondaryPreset(SecondaryPreset preset) {
		// Same pattern as applyPrimaryPreset, with length, spacing and count.
		setLength(preset.getLength(), UpdateSource.ComboUpdate);
		setSpacing(preset.getSpacing(), UpdateSource.ComboUpdate);
		setCount(preset.getCount(), UpdateSource.ComboUpdate);

		state.secondaryChanges().commit();
	}

	/**
	 * Sets a new opacity value.
	 * @param opacityPercent opacity in percent
	 * @param updateSource method responsible for origin
	 */
	private void setOpacity(int opacityPercent, UpdateSource updateSource) {
		// UpdateSource picks the targets: SpinnerUpdate updates combo and app context, ComboUpdate
		// updates app context and slider, GUIUpdate updates combo and slider. Example: slider at
		// 40 stores 40 in state and preset, selects findMatch in the combo and sends 0.4 to the
		// app context.
		if (!updating)
			return;
		updating = false;

		final float appOpacity = opacityPercent / 100F;

		state.setOpacity(opacityPercent);
		primaryPreset.setOpacity(opacityPercent);
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
			primaryCombo.setSelectedItem(primaryPreset.findMatch());
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
			appContext.setOpacity(appOpacity, true);
		if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
			offsetSlider.setValue(opacityPercent);

		updating = true;
	}

	/**
	 * Sets a new size value.
	 * @param sizePercent size in percent
	 * @param updateSource method responsible for origin
	 */
	private void setSize(double sizePercent, UpdateSource updateSource) {
		if (!updating)
			return;
		updating = false;

		// Truncates toward zero, so 12.9 becomes 12 before it reaches the preset, state, app
		// context and slider.
		final int sizeInt = Double.valueOf(sizePercent).intValue();
		primaryPreset.setSize(sizeInt);
		state.setSize(sizeInt);
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
			primaryCombo.setSelectedItem(primaryPreset.findMatch());
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
			appContext.setSize(sizeInt, true);
		if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
			sizeSlider.setValue(sizeInt);

		updating = true;
	}

	/**
	 * Sets a new toggle value.
	 * @param toggle toggle enabled
	 * @param updateSource method responsible for origin
	 */
	private void setToggle(boolean toggle, UpdateSource updateSource) {
		if (!updating)
			return;
		updating = false;

		state.setToggle(toggle);
		primaryPreset.setToggle(toggle);
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
			primaryCombo.setSelectedItem(primaryPreset.findMatch());
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
			appContext.setToggle(toggle?1:0, true);
		if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
			toggleBox.setSelected(toggle);

		updating = true;
	}

	/**
	 * Sets a new count value.
	 * @param countCount count in values
	 * @param updateSource method responsible for origin
	 */
	private void setCount(int countCount, UpdateSource updateSource) {
		// Same routing as setOpacity, but on the secondary preset and combo; the primary combo is
		// never touched by count, spacing or length.
		if (!updating)
			return;
		updating = false;

		state.setCount(countCount);
		secondaryPreset.setCount(countCount);
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
			secondaryCombo.setSelectedItem(secondaryPreset.findMatch());
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
			appContext.setCount(countCount, true);
		if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
			countSlider.setValue(countCount);

		updating = true;
	}

	/**
	 * Sets a new spacing value.
	 * @param spacingPercent spacing in percent
	 * @param updateSource method responsible for origin
	 */
	private void setSpacing(int spacingPercent, UpdateSource updateSource) {
		if (!updating)
			return;
		updating = false;

		state.setSpacing(spacingPercent);
		secondaryPreset.setSpacing(spacingPercent);
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
			secondaryCombo.setSelectedItem(secondaryPreset.findMatch());
		// The spacing reaches the app context unchanged as an int, with no percent scaling as
		// opacity has.
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
			appContext.setSpacing(spacingPercent, true);
		if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
			spacingSlider.setValue(spacingPercent);

		updating = true;
	}

	/**
	 * Sets a new length value.
	 * @param lengthPercent length in percent
	 * @param updateSource method responsible for origin
	 */
	private void setLength(int lengthPercent, UpdateSource updateSource) {
		if (!updating)
			return;
		updating = false;

		state.setLength(lengthPercent);
		secondaryPreset.setLength(lengthPercent);
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.GUIUpdate)
			secondaryCombo.setSelectedItem(secondaryPreset.findMatch());
		// The length reaches the app context unchanged, like spacing.
		if (updateSource == UpdateSource.SpinnerUpdate || updateSource == UpdateSource.ComboUpdate)
			appContext.setLength(lengthPercent, true);
		if (updateSource == UpdateSource.GUIUpdate || updateSource == UpdateSource.ComboUpdate)
			lengthSlider.setValue(lengthPercent);

		updating = true;
	}

	private void saveColors(Color primary, Color secondary) {
		// Writes colors to the shared cache only; neither the app context nor this panel's state
		// field receives them.
		CacheLocator.getInstance().getPresetState().setColors(primary, secondary);
	}

	/**
	 * Always returns false.
	 * @param settingsId setting ids
	 * @return false
	 */
	public static boolean isSupported(String[] settingsId) {
		return false;
	}

	/**
	 * Loads settings from the app context.
	 */
	public void loadSettings() {
		try {
			// Set first so the setters run even if an earlier call left the guard cleared.
			updating = true;
			// The setting is cast straight to double; if it is missing or not a Double, unboxing
			// throws, the exception is logged at debug level and none of the later values are
			// loaded.
			double appRatio = (double) appContext.getSettings().get(strings[2]);
			// Passes false as the second argument, unlike the true every setter passes.
			appContext.setRatio(appRatio, false);
			// GUIUpdate refreshes combo and slider without writing the same value back to the app
			// context.
			setSize(appContext.getSize(), UpdateSource.GUIUpdate);
			setToggle(appContext.isToggleEnabled(), UpdateSource.GUIUpdate);
			setSpacing(appContext.getSpacing(), UpdateSource.GUIUpdate);
			setCount(appContext.getCount(), UpdateSource.GUIUpdate);
			setLength((int)appContext.getLength(), UpdateSource.GUIUpdate);
			int rOffset = (int)(appContext.getOpacity() * 100.0);
			// Opacity goes to the slider directly rather than through setOpacity, so the slider's
			// listener calls setOpacity as a SpinnerUpdate and writes the value back to the app
			// context; 0.35 becomes 35. If the slider already holds that value, no change event
			// fires.
			offsetSlider.setValue(rOffset);
		}
		catch (Exception e) {Log2.logger.debug(Log2.format(e));}
		finally {
			// Restores the guard even when an exception stopped a setter partway.
			updating = true;
		}
	}

}
