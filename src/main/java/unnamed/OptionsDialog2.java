/*
 * Builds a modal options dialog whose check boxes, spinners and rotation radio buttons sit in two
 * bordered panels. Every label, tooltip and layout constraint is taken from a string table that
 * the static block fills when the class loads. The constructor creates one Options object and
 * builds the widgets, then loadSettings copies that object's fields into them. OK runs
 * saveSettings, which copies the widgets back into the same object and hides the dialog, while
 * Cancel and Escape only hide it. The enable-all box also writes to that object at once, so
 * callers reading getSettings see its changes even after Cancel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Form for setting options
 */
public class OptionsDialog2 extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * already exists when the constructor registers it for Escape.
	 */
	ActionListener escapeAction = e -> closeDialog();
	private final JPanel mainPanel = new JPanel();
	/**
	 * The single Options instance that loadSettings reads and that saveSettings and the enable-all
	 * listener write; it is replaced nowhere in this class.
	 */
	private Options settings;
	private JCheckBox hideOptionsCheck;
	/**
	 * Returns the live object rather than a copy, so later edits made through the dialog show up
	 * in any reference a caller holds.
	 */
	public Options getSettings() {
		return settings;
	}

	private JCheckBox showInfoCheck;
	private JCheckBox useFastCheck;
	private JPanel optionsPanel;
	private JPanel sizePanel;
	private JSpinner cacheSizeSpinner;
	private JCheckBox lockCheck;
	private JCheckBox keepCacheCheck;
	private JCheckBox maskCheck;
	private JCheckBox pageSizeCheck;
	private JCheckBox compressCheck;
	private JSpinner pageCountSpinner;
	private JCheckBox fixedSizeCheck;
	private JSpinner fixedSizeSpinner;
	private JCheckBox autoSaveCheck;
	private JCheckBox enableAllCheck;
	private JCheckBox logCheck;
	private JCheckBox qualitySpinnerCheck;
	private JCheckBox scaleCheck;
	private JCheckBox trimCheck;
	private JCheckBox cropCheck;
	private JTextField pathField;
	private JLabel pathLabel;
	private JCheckBox previewCheck;
	private JCheckBox hintCheck;
	private JPanel sizeSubPanel;
	private JRadioButton rotateNoneRadio;
	private JRadioButton rotateQuarterRadio;
	private JLabel rotateLabel;
	private JRadioButton rotateHalfRadio;
	private JRadioButton rotateFullRadio;
	/**
	 * Grouping the four radios keeps at most one selected, which saveSettings relies on when it
	 * picks a rotation with separate if tests.
	 */
	private final ButtonGroup rotateGroup = new ButtonGroup();
	private JCheckBox gammaCheck;
	private JSpinner limitSpinner;
	private JCheckBox limitCheck;
	private JSpinner maxSizeSpinner;
	private JLabel limitLabel;
	private JSpinner levelSpinner;
	private JCheckBox tooltipCheck;
	private JLabel widthLabel;
	private JSpinner widthSpinner;
	private JCheckBox rememberCheck;
	private JCheckBox lockedCheck;
	private JSpinner qualitySpinner;
	/**
	 * Indexed by fixed positions throughout the class; with 143 slots the highest index read, 142
	 * in decorate, is the last valid one.
	 */
	private static final String[] STRINGS;

	// decodes the string table
	static {
		// Entries are stored in the order their chunks are decoded, and count is the next free
		// slot.
		String[] decoded = new String[143];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Length of the first chunk; after that, each chunk's length is read from the character
		// just before it.
		char chunkLength = '\u0088';
		// Starts at -1 so the increment below skips nothing for the first chunk, and skips the
		// length character for every later one.
		int offset = -1;
		outer: while (true) {
			// XOR seed for the first source; the second source uses another seed, set below.
			int seed = 14;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int end = charCount;
				char[] buffer = chars;
				int currentSeed = seed;
				int pending;
				// A one-character chunk starts straight at the XOR step; longer ones first pass
				// the end check, which finds characters still left and falls through to the XOR
				// step.
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int endCopy = end;
						char[] bufferCopy = buffer;
						int seedCopy = currentSeed;
						end = endCopy;
						// Once index reaches the chunk's end, every character has been XORed
						// exactly once and the buffer is turned into an interned String.
						if (endCopy <= index) {
							String value = new String(buffer).intern();
							int endSnapshot = end;
							// The stage tells the two sources apart: -1 while the first is read, 0
							// while the second is read; only stage 0 can publish the table and
							// leave the loop.
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									// Moves past the chunk just decoded; if more data remains, the
									// character there is the next chunk's length.
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									// The final static field is assigned only here, after the
									// second source runs out, so the table is complete before any
									// constructor reads it.
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									// The first source is used up, so the second source, its first
									// chunk length and a reset offset are loaded before decoding
									// carries on with a new seed.
									packed = "";
									packedLength = ""
											.length();
									chunkLength = '+';
									offset = -1;
									break;
							}
							seed = 75;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					// Each character is XORed with the seed combined with one of seven masks
					// chosen by index % 7, so the mask pattern repeats every seven characters.
					int xorSeed = currentSeed;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] targetCopy = target;
						int positionCopy = position;
						int seedValue = xorSeed;
						char original = target[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 86;
								break;
							case 1:
								mask = 51;
								break;
							case 2:
								mask = 36;
								break;
							case 3:
								mask = 56;
								break;
							case 4:
								mask = 120;
								break;
							case 5:
								mask = 11;
								break;
							default:
								mask = 102;
								break;
						}
						targetCopy[positionCopy] = (char) (original ^ (seedValue ^ mask));
						index++;
						// The seeds used here are nonzero, so after one character this always goes
						// back to the end check, alternating check and XOR until the chunk is
						// done.
						if (currentSeed != 0) {
							pending = 1;
							break;
						}
						xorSeed = currentSeed;
						target = buffer;
						position = currentSeed;
					}
				}
			}
		}
	}

	/**
	 * Create the dialog.
	 */
	public OptionsDialog2(Window owner) {
		// APPLICATION_MODAL blocks input to the other windows of the application while the dialog
		// is visible, so code that calls setVisible(true) waits there until OK, Cancel or Escape
		// hides it.
		super(owner, ModalityType.APPLICATION_MODAL);
		settings = new Options();

		addComponentListener(new BoundsListener(this));

		// ESC closes the dialog
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the binding whichever child has focus, so Escape behaves
		// like Cancel anywhere in the dialog.
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[79]);

		// Captured before any widget is built and checked again only at the end of the
		// constructor.
		Checks entries = Checks.current();
		
		// MigLayout takes layout, column and row constraints in that order.
		mainPanel.setLayout(new MigLayout(STRINGS[19], STRINGS[26], STRINGS[123]));

		// row 1
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[115]), STRINGS[76], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(optionsPanel, STRINGS[113]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[40], STRINGS[129]));

		enableAllCheck = new JCheckBox(STRINGS[42]);
		enableAllCheck.setToolTipText(STRINGS[37]);

		// Runs only on user clicks, not on setSelected, so loadSettings never triggers it.
		enableAllCheck.addActionListener(e -> {
            Checks entriesLoc = Checks.current();
            // Written straight into settings, so this flag survives Cancel and is what
            // saveSettings later tests.
            settings.enableAll = enableAllCheck.isSelected();

            // toggle buttons
            hideOptionsCheck.setEnabled(!settings.enableAll);
            showInfoCheck.setEnabled(!settings.enableAll);
            useFastCheck.setEnabled(!settings.enableAll);
            keepCacheCheck.setEnabled(!settings.enableAll);
            maskCheck.setEnabled(!settings.enableAll);
            pageSizeCheck.setEnabled(!settings.enableAll);
            compressCheck.setEnabled(!settings.enableAll);
            logCheck.setEnabled(!settings.enableAll);
            trimCheck.setEnabled(!settings.enableAll);
            cropCheck.setEnabled(!settings.enableAll);

            // Clears the matching flags but leaves the boxes' checked state alone, so unticking
            // enable-all brings the old selections back into settings through the copy below.
            if (settings.enableAll) {
                settings.hideOptions = false;
				settings.showInfo = false;
                settings.crop = false;
                settings.useFast = false;
                settings.keepCache = false;
                settings.mask = false;
                settings.quality = false;
                settings.pageSize = false;
                settings.log = false;
                settings.trim = false;
				if (entriesLoc != null) {
					return;
				}
            }

            // Reached when enable-all was turned off, or when Checks.current() returned null; the
            // selected state of each box is copied as it stands.
            settings.hideOptions = hideOptionsCheck.isSelected();
			settings.showInfo = showInfoCheck.isSelected();
            settings.crop = cropCheck.isSelected();
            settings.useFast = useFastCheck.isSelected();
            settings.trim = trimCheck.isSelected();
            settings.keepCache = keepCacheCheck.isSelected();
            settings.mask = maskCheck.isSelected();
            settings.quality = qualitySpinnerCheck.isSelected();
            settings.pageSize = pageSizeCheck.isSelected();
            settings.log = logCheck.isSelected();
            settings.scale = scaleCheck.isSelected();
			settings.hint = hintCheck.isSelected();
			settings.tooltip = tooltipCheck.isSelected();
			settings.remember = rememberCheck.isSelected();
        });

		optionsPanel.add(enableAllCheck, STRINGS[88]);

		hintCheck = new JCheckBox(STRINGS[23]);
		hintCheck.setToolTipText(STRINGS[132]);
		optionsPanel.add(hintCheck, STRINGS[20]);

		keepCacheCheck = new JCheckBox(STRINGS[90]);
		optionsPanel.add(keepCacheCheck, STRINGS[138]);

		hideOptionsCheck = new JCheckBox(STRINGS[60]);
		hideOptionsCheck.setForeground(new Color(25, 25, 112));
		hideOptionsCheck.setToolTipText(STRINGS[89]);
		optionsPanel.add(hideOptionsCheck, STRINGS[116]);

		showInfoCheck = new JCheckBox(STRINGS[65]);
		optionsPanel.add(showInfoCheck, STRINGS[35]);
		// Defaults like this one are overwritten by loadSettings for every control it sets; they
		// remain in effect only for controls it skips.
		showInfoCheck.setSelected(true);

		tooltipCheck = new JCheckBox(STRINGS[56]);
		// The tooltip is four table entries joined together and then wrapped by decorate.
		tooltipCheck.setToolTipText(decorate(STRINGS[38] + STRINGS[17] + STRINGS[1] + STRINGS[30]));
		tooltipCheck.setSelected(false);
		optionsPanel.add(tooltipCheck, STRINGS[94]);

		rememberCheck = new JCheckBox(STRINGS[99]);
		rememberCheck.setToolTipText(STRINGS[12]);
		rememberCheck.setSelected(false);
		optionsPanel.add(rememberCheck, STRINGS[81]);

		sizeSubPanel = new JPanel();
		sizeSubPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(sizeSubPanel, STRINGS[119]);
		sizeSubPanel.setLayout(new MigLayout("", STRINGS[91], STRINGS[128]));

		cropCheck = new JCheckBox(STRINGS[8]);
		sizeSubPanel.add(cropCheck, STRINGS[2]);
		cropCheck.setSelected(true);

		pathField = new JTextField();
		sizeSubPanel.add(pathField, STRINGS[101]);
		pathField.setHorizontalAlignment(SwingConstants.CENTER);
		pathField.setText(STRINGS[96]);
		pathField.setColumns(10);

		rotateLabel = new JLabel(STRINGS[47]);
		sizeSubPanel.add(rotateLabel, STRINGS[3]);

		rotateNoneRadio = new JRadioButton(STRINGS[18]);
		rotateGroup.add(rotateNoneRadio);
		sizeSubPanel.add(rotateNoneRadio, STRINGS[68]);

		rotateQuarterRadio = new JRadioButton(STRINGS[57]);
		rotateGroup.add(rotateQuarterRadio);
		// The quarter radio is the one that leaves settings.rotation at 0 in saveSettings.
		rotateQuarterRadio.setSelected(true);
		sizeSubPanel.add(rotateQuarterRadio, STRINGS[85]);

		rotateHalfRadio = new JRadioButton(STRINGS[27]);
		rotateGroup.add(rotateHalfRadio);
		sizeSubPanel.add(rotateHalfRadio, STRINGS[69]);

		rotateFullRadio = new JRadioButton(STRINGS[104]);
		rotateGroup.add(rotateFullRadio);
		sizeSubPanel.add(rotateFullRadio, STRINGS[15]);

		useFastCheck = new JCheckBox(STRINGS[67]);
		useFastCheck.setSelected(true);
		optionsPanel.add(useFastCheck, STRINGS[135]);

		trimCheck = new JCheckBox(STRINGS[133]);
		trimCheck.setForeground(Color.BLACK);
		optionsPanel.add(trimCheck, STRINGS[109]);

		maskCheck = new JCheckBox(STRINGS[4]);
		maskCheck.setToolTipText(STRINGS[124]);
		maskCheck.setSelected(true);
		optionsPanel.add(maskCheck, STRINGS[120]);

		qualitySpinnerCheck = new JCheckBox(STRINGS[41]);
		qualitySpinnerCheck.setForeground(Color.BLACK);
		qualitySpinnerCheck.setToolTipText(STRINGS[77]);
		optionsPanel.add(qualitySpinnerCheck, STRINGS[16]);

		pageSizeCheck = new JCheckBox(STRINGS[125]);
		pageSizeCheck.setToolTipText(STRINGS[46]);
		optionsPanel.add(pageSizeCheck, STRINGS[140]);
		
		limitCheck = new JCheckBox(STRINGS[92]);
		// Starts disabled and unselected, which makes saveSettings store -1 for maxSize unless the
		// box gets ticked.
		limitCheck.setEnabled(false);
		limitCheck.setToolTipText(STRINGS[86]);
		optionsPanel.add(limitCheck, STRINGS[29]);
		
		lockedCheck = new JCheckBox(STRINGS[31]);
		lockedCheck.setToolTipText(STRINGS[36]);
		lockedCheck.setEnabled(false);
		optionsPanel.add(lockedCheck, STRINGS[39]);

		compressCheck = new JCheckBox(STRINGS[5]);
		compressCheck.setToolTipText(STRINGS[34]);
		optionsPanel.add(compressCheck, STRINGS[49]);

		pageCountSpinner = new JSpinner();
		// Runs from 512 to 4096 in steps of 512 and starts at 512; loadSettings then sets it from
		// settings.pageCount.
		pageCountSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		pageCountSpinner.setToolTipText(STRINGS[110]);
		optionsPanel.add(pageCountSpinner, STRINGS[70]);

		logCheck = new JCheckBox(STRINGS[61]);
		logCheck.setForeground(new Color(25, 25, 112));
		// Preview can be used only while log is ticked; because setSelected below fires no action
		// event, preview starts disabled even though log starts ticked.
		logCheck.addActionListener(e -> previewCheck.setEnabled(logCheck.isSelected()));
		logCheck.setToolTipText(STRINGS[139]);
		logCheck.setSelected(true);
		optionsPanel.add(logCheck, STRINGS[126]);

		previewCheck = new JCheckBox(STRINGS[59]);
		previewCheck.setEnabled(false);
		previewCheck.setSelected(false);
		optionsPanel.add(previewCheck, STRINGS[103]);

		scaleCheck = new JCheckBox(STRINGS[53]);
		scaleCheck.setForeground(new Color(25, 25, 112));
		optionsPanel.add(scaleCheck, STRINGS[32]);

		pathLabel = new JLabel(STRINGS[9]);
		pathLabel.setForeground(new Color(25, 25, 112));
		optionsPanel.add(pathLabel, STRINGS[50]);
		
		gammaCheck = new JCheckBox(STRINGS[11]);
		gammaCheck.setToolTipText(STRINGS[107]);
		optionsPanel.add(gammaCheck, STRINGS[97]);

		limitSpinner = new JSpinner();
		// A null maximum leaves the spinner without an upper bound; the lower bound is 0 and the
		// step is 1.
		limitSpinner.setModel(new SpinnerNumberModel(74, 0, null, 1));
		limitSpinner.setToolTipText(STRINGS[130]);
		optionsPanel.add(limitSpinner, STRINGS[121]);

		maxSizeSpinner = new JSpinner();
		maxSizeSpinner.setEnabled(false);
		// Read in saveSettings only when limitCheck is selected.
		maxSizeSpinner.setModel(new SpinnerNumberModel(32768, 2048, 32768, 1024));
		maxSizeSpinner.setToolTipText(STRINGS[44]);
		optionsPanel.add(maxSizeSpinner, STRINGS[95]);

		limitLabel = new JLabel(STRINGS[87]);
		optionsPanel.add(limitLabel, STRINGS[28]);

		levelSpinner = new JSpinner();
		// Bounds of 0 to 255 cap the level that saveSettings copies.
		levelSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		levelSpinner.setToolTipText(STRINGS[117]);
		optionsPanel.add(levelSpinner, STRINGS[118]);

		qualitySpinner = new JSpinner();
		qualitySpinner.setEnabled(false);
		qualitySpinner.setToolTipText(STRINGS[7]);
		optionsPanel.add(qualitySpinner, STRINGS[14]);

		// row 2
		sizePanel = new JPanel();
		sizePanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[136]), STRINGS[102], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(sizePanel, STRINGS[63]);
		sizePanel.setLayout(new MigLayout("", STRINGS[114], STRINGS[134]));

		autoSaveCheck = new JCheckBox(STRINGS[10]);
		autoSaveCheck.setSelected(true);
		sizePanel.add(autoSaveCheck, STRINGS[84]);

		lockCheck = new JCheckBox(STRINGS[74]);
		lockCheck.setSelected(true);
		sizePanel.add(lockCheck, STRINGS[58]);

		cacheSizeSpinner = new JSpinner();
		cacheSizeSpinner.setToolTipText(STRINGS[83]);
		// From 1024 to 20480 in steps of 1024, starting at 4096 until loadSettings applies
		// settings.cacheSize.
		cacheSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		sizePanel.add(cacheSizeSpinner, STRINGS[108]);

		fixedSizeCheck = new JCheckBox(STRINGS[137]);
		fixedSizeCheck.setEnabled(false);
		fixedSizeCheck.setSelected(true);
		sizePanel.add(fixedSizeCheck, STRINGS[66]);

		fixedSizeSpinner = new JSpinner();
		fixedSizeSpinner.setEnabled(false);
		fixedSizeSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		fixedSizeSpinner.setToolTipText(STRINGS[71]);
		sizePanel.add(fixedSizeSpinner, STRINGS[105]);

		widthLabel = new JLabel(STRINGS[127]);
		sizePanel.add(widthLabel, STRINGS[112]);

		widthSpinner = new JSpinner();
		widthSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		widthSpinner.setToolTipText(STRINGS[100]);
		sizePanel.add(widthSpinner, STRINGS[51]);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, STRINGS[33]);

		JButton okButton = new JButton(STRINGS[55]);
		okButton.addActionListener(e -> saveSettings());
		okButton.setActionCommand(STRINGS[52]);
		buttonPane.add(okButton);
		// Makes Enter press OK, which saves the settings rather than just closing.
		getRootPane().setDefaultButton(okButton);

		JButton cancelButton = new JButton(STRINGS[45]);
		cancelButton.addActionListener(e -> closeDialog());
		cancelButton.setActionCommand(STRINGS[106]);
		buttonPane.add(cancelButton);

		// Must run after every widget it touches exists; otherwise one of its calls would hit a
		// null field.
		loadSettings();

		// Uses the value captured before the widgets were built, so a change during construction
		// does not affect this test.
		if (entries == null) {
			Checks.apply(new int[2]);
		}
	}

	/**
	 * Final, so the constructor's call always runs this version and a subclass cannot substitute
	 * one that sees its own fields before they are set. Controls not set here, such as
	 * enableAllCheck, compressCheck, previewCheck, scaleCheck, limitSpinner and the rotation
	 * radios, keep the state given while building.
	 */
	final void loadSettings() {
		hideOptionsCheck.setSelected(settings.hideOptions);
		showInfoCheck.setSelected(settings.showInfo);
		cropCheck.setSelected(settings.crop);
		pathField.setText(settings.path);
		useFastCheck.setSelected(settings.useFast);
		trimCheck.setSelected(settings.trim);
		keepCacheCheck.setSelected(settings.keepCache);
		maskCheck.setSelected(settings.mask);
		qualitySpinnerCheck.setSelected(settings.quality);
		pageSizeCheck.setSelected(settings.pageSize);
		pageCountSpinner.setValue(settings.pageCount);
		widthSpinner.setValue(settings.width);
		tooltipCheck.setSelected(settings.tooltip);
		rememberCheck.setSelected(settings.remember);
		logCheck.setSelected(settings.log);
		gammaCheck.setSelected(settings.gamma);
		levelSpinner.setValue(settings.level);
		autoSaveCheck.setSelected(settings.autoSave);
		lockCheck.setSelected(settings.lock);
		cacheSizeSpinner.setValue(settings.cacheSize);
		hintCheck.setSelected(settings.hint);
	}

	private void saveSettings() {
		// With enable-all on, each guarded flag is stored as false whatever its box shows:
		// enableAll true and hideOptionsCheck ticked still gives false.
		settings.hideOptions = !settings.enableAll && hideOptionsCheck.isSelected();
		settings.showInfo = !settings.enableAll && showInfoCheck.isSelected();
		settings.crop = !settings.enableAll && cropCheck.isSelected();
		settings.path = pathField.getText();
		settings.useFast = !settings.enableAll && useFastCheck.isSelected();
		settings.trim = !settings.enableAll && trimCheck.isSelected();
		settings.keepCache = !settings.enableAll && keepCacheCheck.isSelected();
		settings.mask = !settings.enableAll && maskCheck.isSelected();
		settings.quality = !settings.enableAll && qualitySpinnerCheck.isSelected();
		settings.pageSize = !settings.enableAll && pageSizeCheck.isSelected();
		settings.tooltip = tooltipCheck.isSelected();
		settings.remember = rememberCheck.isSelected();
		settings.compress = compressCheck.isSelected();
		// The number models hold Integer values, so the cast unboxes them.
		settings.pageCount = (int) pageCountSpinner.getValue();
		settings.width = (int) widthSpinner.getValue();
		settings.log = !settings.enableAll && logCheck.isSelected();
		settings.preview = previewCheck.isSelected();
		settings.gamma = gammaCheck.isSelected();
		settings.limit = (int) limitSpinner.getValue();
		settings.level = (int) levelSpinner.getValue();
		settings.scale = scaleCheck.isSelected();
		settings.autoSave = autoSaveCheck.isSelected();
		settings.lock = lockCheck.isSelected();
		settings.cacheSize = (int) cacheSizeSpinner.getValue();
		settings.hint = hintCheck.isSelected();
		
		// Starts at 0, the value kept when the quarter radio is selected; each other radio
		// overwrites it, for example the half radio gives Math.PI/2.0 and the full radio gives
		// Math.PI.
		settings.rotation = 0;
		if (rotateNoneRadio.isSelected()) {
			settings.rotation = -Math.PI/2.0;
		}
		if (rotateHalfRadio.isSelected()) {
			settings.rotation = Math.PI/2.0;
		}
		if (rotateFullRadio.isSelected()) {
			settings.rotation = Math.PI;
		}

		// -1 marks the limit as off; with limitCheck ticked and the spinner at 32768, maxSize
		// becomes 32768.
		settings.maxSize = limitCheck.isSelected() ? (int)maxSizeSpinner.getValue() : -1;
		
		// Hiding rather than disposing lets the owner show the same dialog again with its widgets
		// as they were left.
		setVisible(false);
	}

	/**
	 * Leaves settings untouched apart from what the enable-all listener has already written.
	 */
	private void closeDialog() {
		setVisible(false);
	}

	/**
	 * Joins a fixed run of table entries, then src between two entries, then two closing entries,
	 * and returns the whole string, which becomes the tooltip text.
	 */
	private static String decorate(String src) {
		String s = "";

		s += STRINGS[64];
		s += STRINGS[24];
		s += STRINGS[82];
		s += STRINGS[62];
		s += STRINGS[78];
		s += STRINGS[80];
		s += STRINGS[0];
		s += STRINGS[122];
		s += STRINGS[54];
		s += STRINGS[22];
		s += STRINGS[72];
		s += STRINGS[141];
		s += STRINGS[13];
		s += STRINGS[131];
		s += STRINGS[75];
		s += STRINGS[25];
		s += STRINGS[43];
		s += STRINGS[6];
		s += STRINGS[73];
		s += STRINGS[111];
		s += STRINGS[93];

		s += STRINGS[142] + src + STRINGS[98];

		s += STRINGS[48];
		s += STRINGS[21];

		return s;
	}

}
