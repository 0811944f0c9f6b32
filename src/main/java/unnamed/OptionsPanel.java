package unnamed;

import options.Options;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JPanel {

	private static final long serialVersionUID = -6351478280801270029L;

	private static final int padding = 6;

	private JLabel label;
	protected final Options settings;
	protected JCheckBox checkBoxOne;
	protected JCheckBox checkBoxTwo;
	protected JCheckBox checkBoxThree;
	protected JCheckBox checkBoxFour;
	protected JComboBox<String> modeBox;

	@NotNull
	protected final Runnable onChange;

	/**
	 * Returns the {@code Options} this panel was built upon.
	 * 
	 * @return the {@code Options} (never {@code null})
	 */
	@NotNull
	public Options getSettings() {
		return settings;
	}

	/**
	 * Constructs a new OptionsPanel.
	 * 
	 * @param settings
	 * @param text
	 * @param onChange
	 *            called when user changes a value
	 */
	OptionsPanel(@NotNull Options settings, @NotNull String text, @Nullable Runnable onChange) {
		super(new MigLayout(labels[10], labels[6], labels[8]));
		this.settings = Objects.requireNonNull(settings);
		this.onChange = onChange;
		buildControls(text);
	}

	/**
	 * Builds the controls using given text for label.
	 * 
	 * @param text
	 */
	protected final void buildControls(String text) {
		this.label = new JLabel(text);
		add(label, labels[7]);

		add(createModeBox());

		this.checkBoxOne = new JCheckBox(labels[11]);
		checkBoxOne.addActionListener(e -> notifyChanged());
		add(checkBoxOne);

		checkBoxTwo = new JCheckBox(labels[14]);
		checkBoxTwo.addActionListener(e -> notifyChanged());
		add(checkBoxTwo);

		this.checkBoxThree = new JCheckBox(labels[5]);
		checkBoxThree.addActionListener(e -> notifyChanged());
		add(checkBoxThree);

		this.checkBoxFour = new JCheckBox(labels[12]);
		checkBoxFour.addActionListener(e -> notifyChanged());
		add(checkBoxFour);

		loadFromSettings();
	}

	/**
	 * Loads settings into controls.
	 * 
	 * @return always {@code true}
	 */
	public final boolean loadFromSettings() {
		modeBox.setSelectedIndex(settings.getMode());
		checkBoxOne.setSelected(settings.isFirstOption());
		checkBoxTwo.setSelected(settings.isSecondOption());
		checkBoxThree.setSelected(settings.isThirdOption());
		checkBoxFour.setSelected(settings.isFourthOption());
		return true;
	}

	/**
	 * Writes values out from controls into the {@code Options} this panel uses.
	 * 
	 * @return always {@code true}
	 */
	public final boolean saveToSettings() {
		this.settings.setMode(modeBox.getSelectedIndex(), true, true);
		this.settings.setFirstOption(checkBoxOne.isSelected());
		this.settings.setSecondOption(checkBoxTwo.isSelected());
		this.settings.setThirdOption(checkBoxThree.isSelected());
		this.settings.setFourthOption(checkBoxFour.isSelected());
		return true;
	}

	/**
	 * Invokes {@code onChange} runnable.
	 */
	protected void notifyChanged() {
		if (onChange != null) {
			onChange.run();
		}
	}

	/**
	 * Constructs a combo box for mode selection.
	 * 
	 * @return the combo box
	 */
	private JComboBox<String> createModeBox() {
		modeBox = new JComboBox<String>();
		modeBox.addItem(Messages.get(labels[0]));
		modeBox.addItem(Messages.get(labels[9]));
		modeBox.addItem(Messages.get(labels[13]));
		modeBox.addItem(Messages.get(labels[2]));
		String itemPrefix = Messages.get(labels[3]);
		String[] strings = AppUtils.getStrings();
		for (int i = 4; i <= 6; i++) {
			modeBox.addItem(String.format(labels[4], itemPrefix, i));
		}
		modeBox.addActionListener(e -> notifyChanged());
		return modeBox;
	}

	/**
	 * Determines whether the options are the same for the two panels.
	 * 
	 * @param other
	 * @return {@code true} if options describing this panel and the given
	 *         panel are the same; false otherwise
	 */
	boolean isSameAs(@Nullable OptionsPanel other) {
		if (Objects.equals(this, other)) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (modeBox.getSelectedIndex() != other.modeBox.getSelectedIndex()) {
			return false;
		}
		if (checkBoxOne.isSelected() != other.checkBoxOne.isSelected()) {
			return false;
		}
		if (checkBoxTwo.isSelected() != other.checkBoxTwo.isSelected()) {
			return false;
		}
		if (checkBoxThree.isSelected() != other.checkBoxThree.isSelected()) {
			return false;
		}
		if (checkBoxFour.isSelected() != other.checkBoxFour.isSelected()) {
			return false;
		}
		return true;
	}

	/**
	 * Highlights the label if given {@code true}. Otherwise uses regular
	 * foreground color.
	 * 
	 * @param b
	 *            whether to make label red so as to draw attention
	 */
	public void setHighlighted(boolean b) {
		label.setForeground(b ? Color.RED : getForeground());
	}

	/**
	 * Applies given {@code Options} to the components on this panel.
	 * 
	 * @param opts
	 */
	public void applySettings(Options opts) {
		String[] strings = AppUtils.getStrings();
		if (opts == null) {
			this.modeBox.setSelectedIndex(0);
			this.checkBoxOne.setSelected(false);
			this.checkBoxTwo.setSelected(false);
			this.checkBoxThree.setSelected(false);
			this.checkBoxFour.setSelected(false);
		} else {
			// ignore mode setting if invalid
			int m = opts.getMode();
			if (m < modeBox.getItemCount()) {
				this.modeBox.setSelectedIndex(m);
				if (strings != null) {
					Log2.info(labels[1], m);
					modeBox.setSelectedIndex(0);
				}
			} else {
				Log2.info(labels[1], m);
				modeBox.setSelectedIndex(0);
			}
			this.checkBoxOne.setSelected(opts.isFirstOption());
			this.checkBoxTwo.setSelected(opts.isSecondOption());
			this.checkBoxThree.setSelected(opts.isThirdOption());
			this.checkBoxFour.setSelected(opts.isFourthOption());
		}
	}
	
	private static final String[] labels;
	static {
		String[] result = new String[15];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char nextChar = '\u0017';
		int intIndex = -1;
		int key = 48;
		boolean secondPart = false;
		// decodes the string table chunk by chunk, in two parts
		while (true) {
			intIndex++;
			String string = encoded.substring(intIndex, intIndex + nextChar);
			char[] chars = string.toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 29;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 111;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			result[index++] = new String(chars).intern();
			if ((intIndex += nextChar) < encodedLength) {
				nextChar = encoded.charAt(intIndex);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			nextChar = '\u0019';
			intIndex = -1;
			key = 90;
			secondPart = true;
		}
		labels = result;
	}
}
