/*
 * Swing panel that edits mouse navigation settings: a profile chooser, three mouse-button
 * sections, a rotation and zoom group and a 3D navigation group, stacked in one scrolling column.
 * Widget values move to and from static settings classes through the sections' own load and save
 * and through SettingsBinding pairs of load and save actions, with sections always handled before
 * bindings. Every widget edit goes through notifyChanged, which runs the optional listener and
 * recounts pending section changes, and saveIfValid refuses to save while that count is positive.
 * setOption pushes one option string into the widget registered for it, or hands mouse-button
 * options to the sections. Labels, tooltips, layout constraints and log messages are read from a
 * string table built once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import input.MouseButtonBinding;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;

	/**
	 * Upper bound of the integer speed spinners and of the linear speed spinner, and also passed
	 * into their tooltip messages.
	 */
	private static final int MAX_SPIN = 40;
	private static final int MIN_SPIN = 1;

	/**
	 * Run on each widget edit and handed to every section at creation; may be null, in which case
	 * edits only recount changes.
	 */
	@Nullable
	protected Runnable				changeListener;
	@NonNull
	private List<MouseButtonSection>	sections;
	@NonNull
	List<SettingsBinding>			bindings;
	@NonNull
	private AppContext4					settings;
	/**
	 * Cached total from the last countChanges call.
	 */
	private int changeCount = 0;
	JComboBox<Step> profileCombo;

	@NonNull
	AppContext4 getSettings() {
		return settings;
	}

	@NonNull
	AppController2 getSettingsModel() {
		return settings.getController();
	}

	/**
	 * Lookup used by setOption to find the widget for an option; options never put here are
	 * reported with a warning.
	 */
	private EnumMap <MouseOption, JComponent> components = new EnumMap <>(MouseOption.class);

	MouseSettingsPanel(AppContext4 owner, @Nullable Runnable changeListener) {
		this.sections = new ArrayList <> ();
		this.bindings = new ArrayList <> ();
		this.settings = Objects.requireNonNull(owner);
		this.changeListener = changeListener;

		setLayout(new MigLayout("", strings[37], strings[10]));

		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, strings[21]);

		JPanel scrollContainer = new JPanel();
		scrollPane.setViewportView(scrollContainer);

		scrollContainer.setLayout(new MigLayout(strings[18], strings[10], strings[32]));
		// Cleared before the panel builders run, because each builder appends its own binding.
		this.bindings.clear();
		JPanel profilePanel = createProfilePanel();
		scrollContainer.add(profilePanel);
		// Sections are added between the profile panel and the rotation panel, which fixes their
		// place in the column.
		addSections(scrollContainer);
		JPanel rotationPanel = createRotationPanel();
		scrollContainer.add(rotationPanel);
		JPanel panel3D = create3DPanel();
		scrollContainer.add(panel3D);

		// Runs only after every widget and binding exists; spinner setValue calls during load can
		// fire their change listeners, so the listener may already run here.
		refresh();
	}

	private void addSections(JPanel scrollContainer) {
		// Cleared so repeated calls do not keep stale sections in the list.
		this.sections.clear();
		MouseButtonSection sectionHuman = createSection(NavigationSettings3D.getMouseButtons(), NavigationSettings3D.getName().toString());
		scrollContainer.add(sectionHuman);
		MouseButtonSection sectionUFO = createSection(UfoSettings.getMouseButtons(),
			UfoSettings.getName().toString());
		scrollContainer.add(sectionUFO);
		MouseButtonSection sectionScroll = createSection(ScrollSettings.getMouseButtons(), ScrollSettings.getName().toString());
		scrollContainer.add(sectionScroll);
	}

	private void notifyChanged() {
		// The listener runs before the recount, so it sees changeCount from the previous edit.
		if (changeListener != null) changeListener.run();
		countChanges();
	}

	/**
	 * @return changes at the moment
	 */
	protected int countChanges() {
		// Only the button sections add to the total; the rotation and 3D widgets never raise it.
		this.changeCount = 0;
		for (MouseButtonSection p : this.sections) {
			this.changeCount += p.countChanges();
		}
		return changeCount;
	}

	private JPanel createProfilePanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[28], strings[41], strings[14]));
		JLabel label = new JLabel(Messages.get(strings[51]));
		panel.add(label, strings[34]);
		panel.setToolTipText(Messages.get(strings[30]));

		List <Step> list = new ArrayList <> ();
		// Steps are copied into a list and then an array because the combo model takes an array;
		// the model also gets this panel.
		list.addAll(AppEnvironment.getInstance().getSteps());

		ProfileComboModel model = new ProfileComboModel(this, list.toArray(new Step [list.size()]));

		profileCombo = new JComboBox <Step> (model);
		panel.add(profileCombo);
		return panel;
	}

	/**
	 * Sets an option from the model
	 * and updates the UI counterpart
	 * 
	 * @param option not {@code null}
	 * @param value not {@code null}
	 */
	public void setOption(MouseOption option, String value) {
		JComponent component = components.get(option);
		// Mouse-button options need no widget of their own, so only the other types must find one
		// in the map.
		if (option.getType() != AxisPosition.MOUSE_BUTTON && component == null) {
			Log.warn(strings[57], option);
			return;
		}
		switch (option.getType()) {
		case INTEGER: {
			JSpinner spinner = (JSpinner) component;
			// A non-numeric string is ignored without any log entry, leaving the spinner
			// unchanged.
			if (!ColorParser.isNumber(value)) {
				return;
			}
			spinner.setValue(ColorParser.parseInteger(value));
			return;
		}
		case SCALE: {
			JSpinner spinner = (JSpinner) component;
			if (!ColorParser.isNumber(value)) {
				return;
			}
			spinner.setValue(ColorParser.parseDouble(value));
			return;
		}
		case ENUMERATION: {
			// Only one enumeration option is handled; see applySmoothOption.
			applySmoothOption(option, value);
			return;
		}
		case BOOLEAN: {
			Boolean bool = ColorParser.parseBoolean(value);
			if (bool == null) {
				Log.error(strings[9], value);
				return;
			}
			((JCheckBox) component).setSelected(bool);
			return;
		}
		case MOUSE_BUTTON: {
			// Button options are offered to the sections, not to a widget.
			notifySections(option, value);
			return;
		}
		default:
			Log.error(strings[11], option.getType());
			break;
		}
	}

	private void applySmoothOption(MouseOption option, String value) {
		// Any other enumeration option is ignored; the checkbox is ticked only for a SMOOTH value.
		if (option == MouseOption.MOUSE_ROTATION_IN_PANEL_MODE)
			((JCheckBox) components.get(option)).setSelected(RotationMode.valueOf(value) == RotationMode.SMOOTH);
	}

	/**
	 * @param option may be {@code null}
	 * @param value not {@code null}
	 */
	private void notifySections(MouseOption option, String value) {
		// The first section whose applyOption returns true takes the option and later sections are
		// not asked.
		if (option != null && option.getType() == AxisPosition.MOUSE_BUTTON) {
			for (MouseButtonSection p : this.sections) {
				if (p.applyOption(option, value)) return;
			}
		}
	}

	private MouseButtonSection createSection(@NonNull List<MouseButtonBinding> list, @NonNull String string) {
		// Each section gets the same listener and is registered so counting, loading and saving
		// reach it.
		MouseButtonSection p = new MouseButtonSection(list, string, this.changeListener);
		this.sections.add(p);
		return p;
	}

	public boolean loadAll() {
		// Stops at the first section that fails; for example, if the second fails, the third
		// section and every binding stay unloaded.
		for (MouseButtonSection p : this.sections) {
			if (!p.load()) return false;
		}
		for (SettingsBinding b : this.bindings)
			b.load();
		return true;
	}

	public boolean saveAll() {
		// Same early stop as loadAll, so a failing section leaves later sections and all bindings
		// unsaved.
		for (MouseButtonSection p : this.sections) {
			if (!p.save()) return false;
		}
		for (SettingsBinding b : this.bindings)
			b.save();
		return true;
	}

	/**
	 * @return {@code false} with a warning if there are pending changes,
	 * otherwise the result of {@link #saveAll()}
	 */
	public final boolean saveIfValid() {
		// Pending section changes block the save and show a warning dialog instead.
		if (hasChanges()){
			JOptionPane.showMessageDialog(getSettings().getFrame(),
					Messages.get(strings[47]),
					Messages.get(strings[52]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return saveAll();
	}

	private boolean hasChanges() {
		boolean _hasChanges = countChanges() > 0;
		if (_hasChanges) return true;
		return false;
	}

	public final boolean refresh() {
		// The loadAll result is dropped, so refresh reports true even when a section fails to
		// load.
		loadAll();
		return true;
	}

	public final JPanel createRotationPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[0]), Messages.get(strings[38]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[4], strings[39]));

		JCheckBox smoothRotation = new JCheckBox(Messages.get(strings[19]));
		// Checkbox action listeners fire on user clicks, not on the setSelected calls made while
		// loading.
		smoothRotation.addActionListener(a -> notifyChanged());
		panel.add(smoothRotation, strings[36]);
		components.put(MouseOption.MOUSE_ROTATION_IN_PANEL_MODE, smoothRotation);

		panel.add(new JLabel(Messages.get(strings[44])), strings[5]);

		JSpinner horizontalRotationSpeed = new JSpinner();
		horizontalRotationSpeed.setToolTipText(Messages.get(strings[13], MIN_SPIN, MAX_SPIN));
		horizontalRotationSpeed.addChangeListener(a -> notifyChanged());
		// Range 1 to 40 in steps of 1, starting at 5 until the binding loads the stored value.
		horizontalRotationSpeed.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
		panel.add(horizontalRotationSpeed, strings[2]);
		components.put(MouseOption.MOUSE_ROTATION_DIRECTION_SPEED, horizontalRotationSpeed);

		// Kept out of the components map, so only the binding below reads and writes it.
		JCheckBox reverseHorizontalRotation = new JCheckBox(Messages.get(strings[3]));
		reverseHorizontalRotation.addActionListener(a -> notifyChanged());
		panel.add(reverseHorizontalRotation, strings[27]);

		JCheckBox invertVerticalMouseZoomBox = new JCheckBox(Messages.get(strings[31]));
		invertVerticalMouseZoomBox.setEnabled(true);
		invertVerticalMouseZoomBox.addActionListener(a -> notifyChanged());
		components.put(MouseOption.MOUSE_ZOOM_CONTROL_INVERT, invertVerticalMouseZoomBox);
		panel.add(invertVerticalMouseZoomBox, strings[7]);

		panel.add(new JLabel(Messages.get(strings[12])), strings[22]);

		JSpinner mouseZoomSpeed = new JSpinner();
		mouseZoomSpeed.setEnabled(true);
		mouseZoomSpeed.setToolTipText(Messages.get(strings[29], MIN_SPIN, MAX_SPIN));
		mouseZoomSpeed.addChangeListener(a -> notifyChanged());
		mouseZoomSpeed.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
		components.put(MouseOption.MOUSE_ZOOM_SPEED, mouseZoomSpeed);

		// Load splits the stored signed rotation step into a magnitude and a reverse flag; save
		// joins them again.
		bindings.add(new SettingsBinding(() -> {
			smoothRotation.setSelected(
					UfoSettings.getRotationMode() == RotationMode.SMOOTH);
			int horizontalRotationSingleStepInMouseMotion = UfoSettings.getRotationStep();
			// A stored step of -7 ticks reverse and shows 7 in the spinner.
			reverseHorizontalRotation.setSelected(horizontalRotationSingleStepInMouseMotion < 0);
			horizontalRotationSpeed.setValue(Math.abs(horizontalRotationSingleStepInMouseMotion));
			mouseZoomSpeed.setValue(Math.abs(
							UfoSettings.getZoomSpeed()));
			invertVerticalMouseZoomBox.setSelected(
					UfoSettings.isZoomInverted());
		}, () -> {
			RotationMode rotationType = smoothRotation.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
			UfoSettings.setRotationMode(rotationType);
			int horizontalRotationSingleStepInMouseMotion = (int) horizontalRotationSpeed.getValue();
			// Spinner 7 with reverse ticked is saved as -7.
			if (reverseHorizontalRotation.isSelected()) {
				horizontalRotationSingleStepInMouseMotion = -horizontalRotationSingleStepInMouseMotion;
			}
			UfoSettings.setRotationStep(horizontalRotationSingleStepInMouseMotion);
			int zoomSpeed= (int) mouseZoomSpeed.getValue();
			UfoSettings.setZoomSpeed(zoomSpeed);
			// Zoom speed and inversion go both to the static settings and to the live controller.
			getSettings().getController().setZoomSpeed(zoomSpeed);
			UfoSettings.setZoomInverted(invertVerticalMouseZoomBox.isSelected());
			getSettings().getController().setZoomInverted(
					invertVerticalMouseZoomBox.isSelected());
		}));

		// Added to the layout last, after its binding, so it ends the panel's rows.
		panel.add(mouseZoomSpeed, strings[33]);
		return panel;
	}

	public final JPanel create3DPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[42]), Messages.get(strings[25]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", strings[17], strings[23]));

		JCheckBox panelModeInvertHorizontalMouseControlBox = new JCheckBox(
			Messages.get(strings[40]));
		panelModeInvertHorizontalMouseControlBox.addActionListener(a -> notifyChanged());
		panel.add(panelModeInvertHorizontalMouseControlBox, strings[54]);
		components.put(MouseOption.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, panelModeInvertHorizontalMouseControlBox);

		panel.add(new JLabel(Messages.get(strings[49])), strings[24]);

		JSpinner horizontalRotationSpeed = new JSpinner();
		horizontalRotationSpeed.setToolTipText(Messages.get(strings[8], MIN_SPIN, MAX_SPIN));
		horizontalRotationSpeed.addChangeListener(a -> notifyChanged());
		horizontalRotationSpeed.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
		panel.add(horizontalRotationSpeed, strings[53]);
		components.put(MouseOption.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, horizontalRotationSpeed);

		JCheckBox panelModeMouseInvertVerticalRotationBox = new JCheckBox(Messages.get(strings[56]));
		panelModeMouseInvertVerticalRotationBox.setEnabled(true);
		panelModeMouseInvertVerticalRotationBox.addActionListener(a -> notifyChanged());
		panel.add(panelModeMouseInvertVerticalRotationBox, strings[1]);
		components.put(MouseOption.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, panelModeMouseInvertVerticalRotationBox);

		panel.add(new JLabel(Messages.get(strings[15])), strings[50]);

		JSpinner verticalRotationSpeed = new JSpinner();
		verticalRotationSpeed.setToolTipText(Messages.get(strings[26], MIN_SPIN, MAX_SPIN));
		verticalRotationSpeed.setEnabled(true);
		verticalRotationSpeed.addChangeListener(a -> notifyChanged());
		verticalRotationSpeed.setModel(new SpinnerNumberModel(5, MIN_SPIN, MAX_SPIN, 1));
		panel.add(verticalRotationSpeed, strings[43]);
		components.put(MouseOption.MOUSE_ZOOM_SPEED_IN_3D, verticalRotationSpeed);

		panel.add(new JLabel(Messages.get(strings[6])), strings[35]);

		JSpinner linearSpeed = new JSpinner();
		linearSpeed.setToolTipText(Messages.get(strings[16], MIN_SPIN, MAX_SPIN));
		linearSpeed.setEnabled(true);
		linearSpeed.addChangeListener(a -> notifyChanged());
		// All-double arguments give a model whose values are Doubles, which the save cast depends
		// on; the start value is read from the settings now.
		linearSpeed.setModel(new SpinnerNumberModel(NavigationSettings3D.getLinearSpeed(), 0.001d, MAX_SPIN, 1d));
		panel.add(linearSpeed, strings[55]);
		components.put(MouseOption.LINEAR_SPEED_3D, linearSpeed);

		JSpinner heightSpinner = new JSpinner();
		// Range 0.1 to 10 in steps of 0.2; the start value is read from the settings at build
		// time.
		heightSpinner.setModel(new SpinnerNumberModel(NavigationSettings3D.getHeight(), 0.1d, 10d, 0.2d));
		panel.add(new JLabel(Messages.get(strings[20])), strings[48]);
		panel.add(heightSpinner, strings[45]);
		heightSpinner.setToolTipText(Messages.get(strings[46]));
		heightSpinner.addChangeListener(a -> notifyChanged());
		components.put(MouseOption.HEIGHT_HUMAN_METERS, heightSpinner);
	
		// Load does not touch the linear speed or height spinners; they keep the values they had
		// at build time.
		bindings.add(new SettingsBinding(() -> {
			int horizontalRotationSingleStepInMouseMotion = NavigationSettings3D.getRotationStep();
			horizontalRotationSpeed.setValue(Math.abs(horizontalRotationSingleStepInMouseMotion));
			// In this panel the box is ticked for a positive step: a stored 7 ticks it and a
			// stored -7 clears it, both showing 7.
			panelModeInvertHorizontalMouseControlBox.setSelected(horizontalRotationSingleStepInMouseMotion > 0);
			verticalRotationSpeed.setValue(Math.abs(NavigationSettings3D.getZoomSpeed()));
			panelModeMouseInvertVerticalRotationBox.setSelected(NavigationSettings3D.isZoomInverted());
		}, () -> {
			int horizontalRotationSingleStepInMouseMotion = (int) horizontalRotationSpeed.getValue();
			// Ticked saves the spinner value as is and unticked saves it negated, matching the
			// load above.
			if (panelModeInvertHorizontalMouseControlBox.isSelected()) {
				NavigationSettings3D.setRotationStep(horizontalRotationSingleStepInMouseMotion);
			} else
				NavigationSettings3D.setRotationStep(-horizontalRotationSingleStepInMouseMotion);
			NavigationSettings3D.setZoomSpeed((int) verticalRotationSpeed.getValue());
			getSettings().getController().setZoomSpeed3D((int) verticalRotationSpeed.getValue());
			NavigationSettings3D.setZoomInverted(panelModeMouseInvertVerticalRotationBox.isSelected());
			getSettings().getController().setZoomInverted3D(
					panelModeMouseInvertVerticalRotationBox.isSelected());
			// Safe cast because the model built above holds Double values.
			NavigationSettings3D.setLinearSpeed(
					((Double) linearSpeed.getValue()).doubleValue());
			// Height is stored as a float, so the double spinner value is narrowed.
			NavigationSettings3D.setHeight(
					((Double) heightSpinner.getValue()).floatValue());
		}));
		return panel;
	}

	private static final String[] strings;
	// decodes the string table from two encoded blocks of length-prefixed chunks
	static {
		// One slot per chunk; count tracks the next free slot.
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 19;
		int offset = -1;
		// Key for the first block; the second block switches to its own key.
		int key = 14;
		boolean secondBlock = false;
		while (true) {
			// Steps past the length character read below; starting at -1 makes the first chunk
			// begin at 0.
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles through seven values by position inside the chunk, restarting
				// for every chunk.
				switch (pos % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 73;
					break;
				}
				// Each character is XORed with the block key combined with the position mask.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// When data remains, the character right after the chunk gives the next chunk's
			// length.
			if ((offset += chunkLength) < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// The loop ends once the second block is exhausted.
			if (secondBlock) {
				break;
			}
			// Switches to the second block with a new key and first-chunk length, restarting the
			// offset.
			data = "";
			dataLength = data.length();
			chunkLength = '.';
			offset = -1;
			key = 124;
			secondBlock = true;
		}
		// Assigned once here, so every later read of the table sees the full array.
		strings = decoded;
	}

}
