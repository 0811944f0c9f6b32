/*
 * Builds a settings panel with three bordered sections: a pair of colours with an optional second
 * colour and a swap button, a zoom preset combo with a flag checkbox and two sliders, and a phase
 * preset combo with three sliders. Colour edits go straight to the shared ColorSettings held by
 * AppContext. Slider, checkbox and combo edits pass through the apply* methods. Those methods copy
 * each value into colorState, into the editable default spec and into the controller, and move the
 * matching widget or combo. The syncing flag is shared by every apply* method and stops the Swing
 * events they trigger from re-entering them. The constructor builds the widgets before it loads
 * the settings and adds its colour listeners only after both, so loading does not write colours
 * back.
 */
package unnamed;

import annotations.NonNull;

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

public class ColorPanelEditor extends JPanel {

	private static final long serialVersionUID = -6616527905946889856L;

	/**
	 * Controller taken from the context in the constructor; it supplies the starting values and
	 * receives every change from a slider, the checkbox or a combo.
	 */
	private AppController2 settings;

	/**
	 * Local copy of the current zoom and phase values; each apply* method writes to it, and the
	 * two preset paths call resolve() on its specs.
	 */
	private ColorSettings colorState = new ColorSettings();

	/**
	 * Editable zoom spec that the sliders and checkbox write to; it is also the first entry of
	 * presetList, so manual edits re-select the combo from it.
	 */
	private ZoomSpec defaultSpec = new DefaultZoomSpec();

	private PhaseSpec defaultPhaseSpec = new DefaultPhaseSpec();

	@Deprecated
	private boolean syncing = true;

	private JSlider scaleSlider;
	private JSlider zoomSlider;
	private JSlider widthSlider;
	private JSlider heightSlider;
	private JSlider depthSlider;

	private JCheckBox flagBox;

	private JComboBox<ZoomSpec> presetCombo;
	private JComboBox<PhaseSpec> phaseCombo;

	/**
	 * Upper bound of zoomSlider, whose lower bound is 2.
	 */
	public static final int MAX_ZOOM = 50;

	public static final int MAX_HEIGHT = 20;

	public static final int MAX_WIDTH = 50;

	public static final int MAX_DEPTH = 50;

	public static final double DEFAULT_RATIO = .2;

	/**
	 * Initial colour of the first model, with red 0, green 0x66 and blue 255; loadSelectedColors
	 * overwrites it in the constructor.
	 */
	public static final Color DEFAULT_FIRST_COLOR = new Color(0, 0x66, 255);

	public static final Color DEFAULT_SECOND_COLOR = Color.WHITE;

	private final ColorSelectionModel firstColorModel = new DefaultColorSelectionModel(DEFAULT_FIRST_COLOR);

	private final ColorSelectionModel secondColorModel = new DefaultColorSelectionModel(DEFAULT_SECOND_COLOR);

	/**
	 * Shared by the enable checkbox and the listeners: when it is unselected the second colour
	 * follows the first, and the second-colour widgets are disabled.
	 */
	private final JToggleButton.ToggleButtonModel swapToggleModel = new JToggleButton.ToggleButtonModel();

	/**
	 * Default spec first, then three fixed presets; this order is the order shown in presetCombo.
	 */
	private List<ZoomSpec> presetList = CollectionUtil.asList(new ZoomSpec[] {defaultSpec, ZoomPreset.SMALL, ZoomPreset.MEDIUM, ZoomPreset.POWERFUL});

	private List<PhaseSpec> phaseList = CollectionUtil.asList(new PhaseSpec[] {defaultPhaseSpec, PhasePreset.SMALL, 
					PhasePreset.MEDIUM, PhasePreset.POWERFUL});

	/**
	 * Strings used as message keys, layout constraints and format patterns; each is read by a
	 * fixed index, so the order of the decoded entries matters.
	 */
	private static final String[] labels;

	static {
		// Array of 65 slots, filled in order by count.
		String[] decoded = new String[65];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The char is used as an int: its code value is the length of the first chunk.
		char chunkLength = '8';
		int key = 57;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			// Each chunk begins just after the character that gave its length.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			// every chunk is unmasked at least once, cycling through a seven-entry mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 62;
					break;
				}
				// Each character is XORed with the pass key combined with a mask that repeats
				// every seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			// Skip past the chunk; the character at the new position, if any, holds the length of
			// the next chunk.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// After the first string runs out, one second pass starts with a new key and a new
			// initial length; lastBlock stops the loop once that pass is done.
			packed = "";
			packedLength = packed.length();
			chunkLength = ':';
			pos = -1;
			key = 109;
			lastBlock = true;
		}
		labels = decoded;
	}

	public ColorPanelEditor(AppContext4 context) {
		settings = context.getController();
		FormLayoutBuilder colorPanelBuilder = new FormLayoutBuilder();
		// The panel's own constraints and those of its sub-panels come from labels entries, so
		// layouts change only through that array.
		setLayout(colorPanelBuilder.layoutConstraints(labels[2]).columnConstraints(labels[14]).rowConstraints(labels[46]).build());
		// Colours are loaded before the colour panel is built, because that panel reads
		// swapToggleModel once to set its initial enabled state.
		loadSelectedColors();
		add(createColorPanel());
		add(createScalePanel());
		add(createOptionsPanel());
		// loadSettings runs only after all three panels exist, because the apply* methods touch
		// presetCombo, phaseCombo and every slider.
		loadSettings();
		// These listeners are added last, so setting the models during construction saves nothing.
		firstColorModel.addChangeListener(event -> refreshColorSelection());
		secondColorModel.addChangeListener(event -> refreshColorSelection());
		swapToggleModel.addChangeListener(event -> refreshColorSelection());
	}

	private void refreshColorSelection() {
		// With the toggle off the second colour is saved as a copy of the first; for example,
		// first blue and second white save (blue, blue).
		boolean enabled = swapToggleModel.isSelected();
		Color first = firstColorModel.getSelectedColor();
		Color second = enabled ? secondColorModel.getSelectedColor() : first;
		saveColors(first, second);
	}

	private void loadSelectedColors() {
		ColorSettings color = AppContext.getInstance().getColorSettings();
		firstColorModel.setSelectedColor(color.getFirstColor());
		secondColorModel.setSelectedColor(color.getSecondColor());
		// The toggle starts selected only when the stored colours differ, so a stored pair of
		// equal colours opens with the second colour disabled.
		swapToggleModel.setSelected(!firstColorModel.getSelectedColor().equals(secondColorModel.getSelectedColor()));
	}

	private JPanel createColorPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(labels[13]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		JButton swapButton = new JButton(Messages.get(labels[8]));
		panel.setLayout(new FormLayoutBuilder().layoutConstraints(labels[38]).columnConstraints(labels[43]).rowConstraints(labels[31]).build());

		JCheckBox enableSwapBox = new JCheckBox(Messages.get(labels[0]));
		enableSwapBox.setModel(swapToggleModel);
		enableSwapBox.setToolTipText(Messages.get(labels[9]));
		panel.add(enableSwapBox);

		// Each setSelectedColor fires refreshColorSelection, so a swap saves twice: first
		// (oldFirst, oldFirst), then (oldSecond, oldFirst).
		swapButton.addActionListener(event -> {
			Color oldSecond = secondColorModel.getSelectedColor();
			secondColorModel.setSelectedColor(firstColorModel.getSelectedColor());
			firstColorModel.setSelectedColor(oldSecond);
		});

		panel.add(swapButton, labels[29]);

		JButton firstColorButton = createColorButton(firstColorModel);
		firstColorButton.setToolTipText(Messages.get(labels[22]));

		JLabel firstColorLabel = new JLabel(Messages.get(labels[53]));

		panel.add(firstColorLabel);
		panel.add(firstColorButton, labels[36]);

		JLabel secondColorLabel = new JLabel(Messages.get(labels[18]));
		JButton secondColorButton = createColorButton(secondColorModel);

		panel.add(secondColorLabel);

		secondColorButton.setToolTipText(Messages.get(labels[19]));

		panel.add(secondColorButton, labels[36]);

		// Keeps the second-colour button, its label and the swap button enabled exactly while the
		// toggle is selected.
		Runnable secondColorEnabled = () -> {
			boolean enabled = swapToggleModel.isSelected();
			secondColorButton.setEnabled(enabled);
			swapButton.setEnabled(enabled);
			secondColorLabel.setEnabled(enabled);
		};

		swapToggleModel.addChangeListener(event -> secondColorEnabled.run());

		// Runs once so that the initial state matches the toggle, which was set before this
		// listener existed.
		secondColorEnabled.run();

		return panel;
	}// createColorPanel

	private JButton createColorButton(@NonNull ColorSelectionModel selectedColorModel) {
		// The returned button is bound to the given model; the lines below only adjust its look.
		JButton button = ColorChooserHelper.bindColorButton(null, selectedColorModel, getRootPane(), null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		button.setCursor(new Cursor(Cursor.HAND_CURSOR));
		return button;
	}// createColorButton

	private JPanel createScalePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(labels[24]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", labels[7], labels[11]));
		JLabel presetLabel = new JLabel(Messages.get(labels[10]));
		presetLabel.setToolTipText(Messages.get(labels[27]));
		presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(presetLabel, labels[25]);

		presetCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(presetList)));
		presetCombo.setToolTipText(Messages.get(labels[57]));
		panel.add(presetCombo, labels[17]);

		// Zoom is stored as a fraction and shown as a whole percentage, so 0.257 becomes 25,
		// truncated toward zero.
		ZoomSpec curSpec = new DefaultZoomSpec(settings.getScale(), (int) (settings.getZoom() * 100), settings.isFlag()).resolve();
		colorState.setZoomSpec(curSpec);
		// The combo is selected before its listener is added, so this does not call applyPreset.
		presetCombo.setSelectedItem(curSpec);
		presetCombo.addActionListener(this::onPresetSelected);

		JLabel zoomValueLabel = new JLabel(Messages.get(labels[39]));
		zoomValueLabel.setToolTipText(Messages.get(labels[1]));
		panel.add(zoomValueLabel, labels[26]);

		zoomSlider = new JSlider(2, MAX_ZOOM);
		SliderUtil.setValueFormatter(zoomSlider, value -> String.format(labels[23], value));
		// zoomSlider changes go to applyScale, and its value is also what applyScale writes back
		// into this slider.
		zoomSlider.addChangeListener(event -> applyScale(zoomSlider.getValue(), UpdateSource.SpinnerUpdate));
		zoomSlider.setToolTipText(Messages.get(labels[3]));
		panel.add(zoomSlider, labels[62]);

		JLabel scaleLabel = new JLabel(Messages.get(labels[20]));
		scaleLabel.setToolTipText(Messages.get(labels[41]));
		scaleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(scaleLabel, labels[30]);

		// Range -100 to 100 starting at 0; the value is set before the listener is added, so
		// nothing is applied yet.
		scaleSlider = new JSlider(-100, 100);
		scaleSlider.setValue(0);
		SliderUtil.setValueFormatter(scaleSlider, value -> String.format(labels[44], value));
		// scaleSlider changes go to applyZoom, which divides by 100; for example 40 becomes a zoom
		// of 0.4.
		scaleSlider.addChangeListener(event -> applyZoom(scaleSlider.getValue(), UpdateSource.SpinnerUpdate));
		scaleSlider.setToolTipText(Messages.get(labels[48]));
		panel.add(scaleSlider, labels[40]);

		flagBox = new JCheckBox(Messages.get(labels[45]), settings.isFlag());
		flagBox.addActionListener(event -> applyFlag(flagBox.isSelected(), UpdateSource.SpinnerUpdate));
		panel.add(flagBox, labels[60]);

		return panel;
	}// createScalePanel

	private JPanel createOptionsPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(labels[49]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", labels[51], labels[5]));
		JLabel presetLabel = new JLabel(Messages.get(labels[33]));
		presetLabel.setToolTipText(Messages.get(labels[54]));
		presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(presetLabel, labels[47]);

		phaseCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(phaseList)));
		phaseCombo.setToolTipText(Messages.get(labels[28]));
		panel.add(phaseCombo, labels[12]);

		// Depth setting is truncated to an int when the current phase spec is built.
		PhaseSpec curSpec = new DefaultPhaseSpec(settings.getWidth(), settings.getHeight(), (int) settings.getDepthSetting()).resolve();
		colorState.setPhaseSpec(curSpec);
		phaseCombo.setSelectedItem(curSpec);
		phaseCombo.addActionListener(this::onPhaseSelected);

		JLabel heightLabel = new JLabel(Messages.get(labels[64]));
		heightLabel.setToolTipText(Messages.get(labels[55]));
		panel.add(heightLabel, labels[34]);

		heightSlider = new JSlider(1, MAX_HEIGHT);
		SliderUtil.setValueFormatter(heightSlider, value -> String.format(labels[35], value));
		// heightSlider is handled by applyWidth, and applyWidth writes back into heightSlider, so
		// the two stay paired.
		heightSlider.addChangeListener(event -> applyWidth(heightSlider.getValue(), UpdateSource.SpinnerUpdate));
		heightSlider.setToolTipText(Messages.get(labels[56]));
		panel.add(heightSlider, labels[50]);

		JLabel phaseWidthLabel = new JLabel(Messages.get(labels[63]));
		phaseWidthLabel.setToolTipText(Messages.get(labels[61]));
		phaseWidthLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(phaseWidthLabel, labels[15]);

		widthSlider = new JSlider(1, MAX_WIDTH);
		SliderUtil.setValueFormatter(widthSlider, value -> String.format(labels[32], value));
		// widthSlider is handled by applyHeight, which writes back into widthSlider.
		widthSlider.addChangeListener(event -> applyHeight(widthSlider.getValue(), UpdateSource.SpinnerUpdate));
		widthSlider.setToolTipText(Messages.get(labels[16]));
		panel.add(widthSlider, labels[58]);

		JLabel phaseScaleLabel = new JLabel(Messages.get(labels[21]));
		phaseScaleLabel.setToolTipText(Messages.get(labels[6]));
		panel.add(phaseScaleLabel, labels[4]);

		depthSlider = new JSlider(1, MAX_DEPTH);
		SliderUtil.setValueFormatter(depthSlider, value -> String.format(labels[52], value));
		depthSlider.addChangeListener(event -> applyDepth(depthSlider.getValue(), UpdateSource.SpinnerUpdate));
		depthSlider.setToolTipText(Messages.get(labels[37]));
		panel.add(depthSlider, labels[59]);

		return panel;
	}

	private void onPresetSelected(ActionEvent event) {
		// Reads the item by selected index; an index of -1, with nothing selected, yields null
		// from getItemAt and fails in applyPreset.
		applyPreset(presetCombo.getItemAt(presetCombo.getSelectedIndex()));
	}

	private void onPhaseSelected(ActionEvent event) {
		applyPhaseSpec(phaseCombo.getItemAt(phaseCombo.getSelectedIndex()));
	}

	private void applyPreset(ZoomSpec preset) {
		// Each call uses ComboUpdate, which writes the controller and moves the widget; the slider
		// listener fired by that move returns early because syncing is false.
		applyZoom(preset.getZoom(), UpdateSource.ComboUpdate);
		applyFlag(preset.isFlag(), UpdateSource.ComboUpdate);
		applyScale(preset.getScale(), UpdateSource.ComboUpdate);
		// The result of resolve() is not used here.
		colorState.getZoomSpec().resolve();
	}

	private void applyPhaseSpec(PhaseSpec phaseSpec) {
		// Order is depth, height, width; each is applied independently under its own syncing
		// window.
		applyDepth(phaseSpec.getDepth(), UpdateSource.ComboUpdate);
		applyHeight(phaseSpec.getHeight(), UpdateSource.ComboUpdate);
		applyWidth(phaseSpec.getWidth(), UpdateSource.ComboUpdate);
		colorState.getPhaseSpec().resolve();
	}

	private void applyZoom(int value, UpdateSource source) {
		if (syncing) {
			syncing = false;
			// Percent to fraction for the controller: 25 gives 0.25.
			float zoom = value / 100f;
			colorState.setZoom(value);
			defaultSpec.setZoom(value);
			// Source matrix shared by every apply* method: SpinnerUpdate re-selects the combo and
			// writes the controller, GUIUpdate re-selects the combo and moves the widget,
			// ComboUpdate writes the controller and moves the widget.
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				// Selecting a combo item fires onPresetSelected, which reaches applyPreset, but
				// its apply* calls return at once while syncing is false.
				presetCombo.setSelectedItem(defaultSpec.resolve());
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate))
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate)) {
				settings.setZoom(zoom, true);
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate))
			if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				scaleSlider.setValue(value);
			}// if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate))
			syncing = true;
		}// if (syncing)
	}// applyZoom

	private void applyScale(double value, UpdateSource source) {
		if (syncing) {
			syncing = false;
			// intValue truncates toward zero: 3.9 becomes 3 and -3.9 becomes -3.
			int newValue = Double.valueOf(value).intValue();
			defaultSpec.setScale(newValue);
			colorState.setScale(newValue);
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				presetCombo.setSelectedItem(defaultSpec.resolve());
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate))
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate)) {
				settings.setScale(newValue, true);
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate))
			if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				zoomSlider.setValue(newValue);
			}// if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate))
			syncing = true;
		}// if (syncing)
	}// applyScale

	private void applyFlag(boolean value, UpdateSource source) {
		if (syncing) {
			syncing = false;
			colorState.setFlag(value);
			defaultSpec.setFlag(value);
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				presetCombo.setSelectedItem(defaultSpec.resolve());
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate))
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate)) {
				// The controller takes the flag as an int, 1 for true and 0 for false.
				settings.setFlag(value ? 1 : 0, true);
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate))
			if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				flagBox.setSelected(value);
			}// if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate))
			syncing = true;
		}// if (syncing)
	}// applyFlag

	private void applyWidth(int value, UpdateSource source) {
		if (syncing) {
			syncing = false;
			colorState.setWidth(value);
			defaultPhaseSpec.setWidth(value);
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				phaseCombo.setSelectedItem(defaultPhaseSpec.resolve());
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate))
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate)) {
				settings.setWidth(value, true);
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate))
			if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				// The width value is written into heightSlider, matching the listener pairing set
				// up in createOptionsPanel.
				heightSlider.setValue(value);
			}// if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate))
			syncing = true;
		}// if (syncing)
	}// applyWidth

	private void applyHeight(int value, UpdateSource source) {
		if (syncing) {
			syncing = false;
			colorState.setHeight(value);
			defaultPhaseSpec.setHeight(value);
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				phaseCombo.setSelectedItem(defaultPhaseSpec.resolve());
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate))
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate)) {
				settings.setHeight(value, true);
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate))
			if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				widthSlider.setValue(value);
			}// if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate))
			syncing = true;
		}// if (syncing)
	}// applyHeight

	private void applyDepth(int value, UpdateSource source) {
		if (syncing) {
			syncing = false;
			colorState.setDepth(value);
			defaultPhaseSpec.setDepth(value);
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate)) {
				phaseCombo.setSelectedItem(defaultPhaseSpec.resolve());
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.GUIUpdate))
			if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate)) {
				settings.setDepth(value, true);
			}// if ((source == UpdateSource.SpinnerUpdate) || (source == UpdateSource.ComboUpdate))
			if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate)) {
				depthSlider.setValue(value);
			}// if ((source == UpdateSource.GUIUpdate) || (source == UpdateSource.ComboUpdate))
			syncing = true;
		}// if (syncing)
	}// applyDepth

	private void saveColors(Color first, Color second) {
		// Both colours are written in one call to the shared instance held by AppContext, not to
		// colorState.
		ColorSettings colorSettings = AppContext.getInstance().getColorSettings();
		colorSettings.setColors(first, second);
	}

	/**
	 * Ignores its argument and returns false for every input.
	 */
	public static boolean isValid(String[] settings) {
		boolean result = false;
		return result;
	}

	public void loadSettings() {
		try {
			// Forces the guard open, so each apply* below runs even if an earlier one ended in an
			// exception.
			syncing = true;

			// A missing key unboxes null and throws, and a value that is not a Double throws a
			// ClassCastException; either way the catch below skips every remaining step.
			double initValue = (Double) settings.getConfig().get(labels[42]);

			settings.setConfiguredValue(initValue, false);
			// GUIUpdate moves the widgets and re-selects the combos without writing the same
			// values back to the controller.
			applyScale((double) settings.getScale(), UpdateSource.GUIUpdate);
			applyFlag(settings.isFlag(), UpdateSource.GUIUpdate);
			applyHeight(settings.getHeight(), UpdateSource.GUIUpdate);
			applyWidth(settings.getWidth(), UpdateSource.GUIUpdate);
			applyDepth((int) settings.getDepth(), UpdateSource.GUIUpdate);

			int zoom = (int) (settings.getZoom() * 100.0);
			// Set outside any apply* call, so if the value changes the slider listener runs
			// applyZoom with SpinnerUpdate, which writes the zoom back to the controller and
			// re-selects the preset; JSlider limits the value to -100..100.
			scaleSlider.setValue(zoom);
		}// try

		catch (Exception e) {
			// Failures are only logged at debug level, so the panel can open with some widgets
			// left at their defaults.
			Log.logger.debug(Log.stackTrace(e));
		}// catch (Exception e)

		finally {
			// Restores the guard even after an exception, so later widget events are not ignored.
			syncing = true;
		}// finally
	}// loadSettings

}// ColorPanelEditor - end
