/*
 * A Swing panel that pairs three toggle buttons with three read-only text fields, and adds a
 * folder combo box and an icon button that opens a modal wait dialog. Toggle state flows both ways
 * with the AppSettings2 singleton: refresh() copies the stored flags onto the buttons, and
 * onToggleChanged() writes a clicked button's flag back. Each field's font and border follow its
 * toggle, and a toggle is disabled while the other two are both selected. The combo lists the
 * folders returned by EventBus, minus mailbox folders in the trash, and the panel listens for
 * folder events to keep that list current. All component texts, layout constraints and font names
 * are read from the static labels array built in the class's static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class AccountSwitchPanel extends JPanel implements FolderEventListener {

	private static final long serialVersionUID = 1L;

	private static final Color colorRed;

	private static final Color colorGreen;

	private static final Color colorBlue;

	private static final Color colorGray;

	/**
	 * One-pixel gray frame for an unselected field; a selected field instead gets a two-pixel
	 * frame in its toggle's colour, built in styleField.
	 */
	private static final Border idleBorder;

	private static final Border emptyBorder;

	private static final Font normalFont;

	private static final Font selectedFont;

	/**
	 * While this is null, refresh() and onToggleChanged() return without touching any button or
	 * setting.
	 */
	private AppContext2 context = null;

	private PanelSettings settings = null;

	public PanelSettings getSettings() {
		return settings;
	}

	public void setSettings(PanelSettings settings) {
		this.settings = settings;
	}

	public JToggleButton getFirstToggle() {
		return firstToggle;
	}

	public JToggleButton getSecondToggle() {
		return secondToggle;
	}

	public JToggleButton getThirdToggle() {
		return thirdToggle;
	}

	public void setContext(AppContext2 context) {
		this.context = context;
	}

	public JTextField getFirstField() {
		return firstField;
	}

	public JTextField getSecondField() {
		return secondField;
	}

	public JTextField getThirdField() {
		return thirdField;
	}

	public JTextField getFourthField() {
		return fourthField;
	}

	/**
	 * Flips the selection only if the button is enabled. A programmatic setSelected fires no
	 * ActionEvent, so onToggleChanged does not run and neither settings nor field styling change
	 * until the next refresh or click.
	 */
	public void toggleFirst() {
		if (firstToggle.isEnabled()) {
			firstToggle.setSelected(!firstToggle.isSelected());
		}
	}

	public void toggleSecond() {
		if (secondToggle.isEnabled()) {
			secondToggle.setSelected(!secondToggle.isSelected());
		}
	}

	public void toggleThird() {
		if (thirdToggle.isEnabled()) {
			thirdToggle.setSelected(!thirdToggle.isSelected());
		}
	}

	public void setFirstText(String text) {
		firstToggle.setText(text);
	}

	public void setSecondText(String text) {
		secondToggle.setText(text);
	}

	public void setThirdText(String text) {
		thirdToggle.setText(text);
	}

	private JToggleButton firstToggle;
	private JToggleButton secondToggle;
	private JToggleButton thirdToggle;

	JComboBox<Folder> folderCombo;

	private JButton iconButton;
	private JPanel comboPanel;

	private JTextField firstField;
	private JTextField secondField;
	private JTextField thirdField;
	private JTextField fourthField;

	private JPanel togglePanel;

	/**
	 * Set just before open() and cleared right after it returns, so reloadFolders only updates the
	 * dialog while it is showing.
	 */
	private WaitDialog waitDialog;

	/**
	 * Any exception during construction is logged and swallowed, which leaves the panel with only
	 * the components created up to that point.
	 */
	public AccountSwitchPanel(AppContext2 context) {
		this.context = context;
		this.settings = AppContext2.getPanelSettings();

		try {
			setLayout(new MigLayout(labels[22], labels[27], labels[21]));
			this.setPreferredSize(new Dimension(465, 48));
			togglePanel = new JPanel();
			togglePanel.setLayout(new MigLayout(
				labels[16],
				labels[8], labels[5]));

			final String iconName = labels[1];

			final List values1 = ChoiceModel.createLabels(labels[23], labels[34]);
			firstToggle = ChoiceModel.createToggleButton(
				Messages.DEFAULT,
				values1, iconName, new Messages(labels[0], ""),
				20, true);
			// Each listener passes its own button so onToggleChanged can tell which flag and field
			// to update.
			firstToggle.addActionListener(event -> {
				onToggleChanged(firstToggle);
			});
			togglePanel.add(firstToggle, labels[12]);

			final List values2 = ChoiceModel.createLabels(labels[25], labels[24]);
			secondToggle = ChoiceModel.createToggleButton(
				Messages.DEFAULT,
				values2, iconName, new Messages(labels[11], ""),
				20, true);
			secondToggle.addActionListener(event -> onToggleChanged(secondToggle));
			togglePanel.add(secondToggle, labels[29]);

			final List values3 = ChoiceModel.createLabels(labels[6], labels[26]);
			thirdToggle = ChoiceModel.createToggleButton(
				Messages.DEFAULT,
				values3, iconName, new Messages(labels[11], ""),
				20, true);
			thirdToggle.addActionListener(event -> {
				onToggleChanged(thirdToggle);
			});
			togglePanel.add(thirdToggle, labels[13]);

			comboPanel = new JPanel();
			add(comboPanel, labels[35]);
			comboPanel.setLayout(new MigLayout("", labels[7], labels[9]));
			final String iconName2 = labels[14];
			this.iconButton = new JButton();

			// The icon button's only action is to show the wait dialog.
			iconButton.addActionListener(event -> {
				showWaitDialog();
			});
			// The normal, selected and rollover icons share one icon name and differ only in the
			// variant argument, all at size 20.
			iconButton.setIcon(IconLoader.load(iconName2, labels[17], 20));
			iconButton.setSelectedIcon(IconLoader.load(iconName2, labels[32], 20));
			iconButton.setRolloverIcon(IconLoader.load(iconName2, labels[20], 20));
			comboPanel.add(iconButton, labels[10]);

			folderCombo = new JComboBox<Folder>();
			folderCombo.setEditable(false);
			comboPanel.add(folderCombo, labels[15]);
			folderCombo.setRenderer(new FolderCellRenderer());

			// The first three fields start with the same text. The fourth starts empty and is
			// shown only when debug flags are on, but it is always created and styled so its
			// getter never returns null.
			final String noItemString = labels[3];
			try {
				firstField = new JTextField(noItemString);
				styleField(firstField);
				togglePanel.add(firstField, labels[4]);

				secondField = new JTextField(noItemString);
				styleField(secondField);
				togglePanel.add(secondField, labels[18]);

				thirdField = new JTextField(noItemString);
				styleField(thirdField);
				togglePanel.add(thirdField, labels[19]);

				fourthField = new JTextField();
				styleField(fourthField);

				if (DebugFlags.isEnabled()) {
					togglePanel.add(fourthField, labels[30]);
				}
			} catch (Exception iex) {
				// wrap returns the same exception, so this rethrow hands it unchanged to the outer
				// catch, which logs it.
				throw wrap(iex);
			}

			// The fields are display-only; their look is changed only through styleField.
			firstField.setEditable(false);
			secondField.setEditable(false);
			thirdField.setEditable(false);
			fourthField.setEditable(false);
			add(togglePanel, labels[28]);
			final AppEnvironment environment = AppEnvironment.getInstance();
			// Registers the panel with the environment so folder events reach onItemEvent.
			environment.addListener(this);
		} catch (Exception ex) {
			Log.LOGGER.error(ex);
		}
	}

	private void showWaitDialog() {
		final ParentFrame frame = context.getView().getParentFrame();
		this.waitDialog = new WaitDialog(
			frame, Messages.format(
				labels[33], new Object[0]),
			true);
		waitDialog.open();
		// Cleared only once open() returns.
		this.waitDialog = null;
	}

	/**
	 * Base look shared by all four fields: plain font, right alignment and the idle border inside
	 * an empty border.
	 */
	private void styleField(JTextField inputField) {
		inputField.setFont(normalFont);
		inputField.setHorizontalAlignment(JTextField.RIGHT);
		inputField.setMargin(new Insets(20, 0, 0, 30));
		inputField.setBorder(new CompoundBorder(emptyBorder, idleBorder));
	}

	/**
	 * Pulls the stored flags onto the buttons and restyles the fields. For example, if the
	 * settings say first and third are selected, second becomes disabled because both others are
	 * on, while first and third stay enabled because second is off. In the disabled branch the
	 * buttons are cleared and greyed, but the stored flags and the field styles are left as they
	 * are.
	 */
	public void refresh() {
		if (context == null) {
			return;
		}

		final AppSettings2 settings = AppSettings2.getInstance();
		final boolean disabled = settings.isDisabled();

		if (disabled) {
			firstToggle.setSelected(false);
			secondToggle.setSelected(false);
			thirdToggle.setSelected(false);
			firstToggle.setEnabled(false);
			secondToggle.setEnabled(false);
			thirdToggle.setEnabled(false);
			return;
		}

		firstToggle.setSelected(settings.isFirstSelected());
		secondToggle.setSelected(settings.isSecondSelected());
		thirdToggle.setSelected(settings.isThirdSelected());

		styleField(firstField, firstToggle.isSelected(), colorRed);
		styleField(secondField, secondToggle.isSelected(), colorGreen);
		styleField(thirdField, thirdToggle.isSelected(), colorBlue);
		firstToggle.setEnabled(
			!secondToggle.isSelected() || !thirdToggle.isSelected());
		secondToggle.setEnabled(
			!firstToggle.isSelected() || !thirdToggle.isSelected());
		thirdToggle.setEnabled(
			!firstToggle.isSelected() || !secondToggle.isSelected());
	}

	/**
	 * Swing has already flipped the source's selection when this runs. When settings are disabled,
	 * all three stored flags are forced to false as well as the buttons. Otherwise only the
	 * source's flag and field are updated, and the other two buttons' enabled state is recomputed.
	 * For example, turning first on while second is on disables third.
	 */
	private void onToggleChanged(JToggleButton source) {
		final String[] strings = AccountSwitchPanel.getStrings();

		if (context == null) {
			return;
		}

		final AppSettings2 settings = AppSettings2.getInstance();
		final boolean disabled = settings.isDisabled();

		if (disabled) {
			firstToggle.setSelected(false);
			secondToggle.setSelected(false);
			thirdToggle.setSelected(false);
			firstToggle.setEnabled(false);
			secondToggle.setEnabled(false);
			thirdToggle.setEnabled(false);
			settings.setFirstSelected(false);
			settings.setThirdSelected(false);
			settings.setSecondSelected(false);
			return;
		}

		if (source == firstToggle) {
			thirdToggle.setEnabled(
				!firstToggle.isSelected() || !secondToggle.isSelected());
			secondToggle.setEnabled(
				!firstToggle.isSelected() || !thirdToggle.isSelected());
			settings.setFirstSelected(firstToggle.isSelected());
			styleField(firstField, firstToggle.isSelected(), colorRed);

			// The source matches only one of the three branches, so returning here skips
			// comparisons that could not match anyway.
			if (strings == null) {
				return;
			}
		}

		if (source == secondToggle) {
			thirdToggle.setEnabled(
				!secondToggle.isSelected() || !firstToggle.isSelected());
			firstToggle.setEnabled(
				!secondToggle.isSelected() || !thirdToggle.isSelected());
			settings.setSecondSelected(secondToggle.isSelected());
			styleField(secondField, secondToggle.isSelected(), colorGreen);

			if (strings == null) {
				return;
			}
		}

		if (source == thirdToggle) {
			firstToggle.setEnabled(
				!thirdToggle.isSelected() || !secondToggle.isSelected());
			secondToggle.setEnabled(
				!thirdToggle.isSelected() || !firstToggle.isSelected());
			settings.setThirdSelected(thirdToggle.isSelected());
			styleField(thirdField, thirdToggle.isSelected(), colorBlue);
		}
	}

	/**
	 * Selected fields get the bold font and a two-pixel matte frame in the given colour inside the
	 * empty border. Unselected fields go back to the normal font and the idle border.
	 */
	private void styleField(
		JTextField field, boolean selected, Color selectedColor) {
		final String[] strings = AccountSwitchPanel.getStrings();

		if (selected) {
			field.setFont(selectedFont);
			field.setBorder(
				new CompoundBorder(
					emptyBorder,
					BorderFactory.createMatteBorder(
						2, 2, 2, 2, selectedColor)));

			if (strings == null) {
				return;
			}
		}

		field.setFont(normalFont);
		field.setBorder(new CompoundBorder(emptyBorder, idleBorder));
	}

	/**
	 * Each call attaches another FolderComboListener, so calling it once keeps combo actions from
	 * being handled twice. The environment argument is not read.
	 */
	public void initFolders(AppEnvironment environment) {
		folderCombo.addActionListener(new FolderComboListener(this));

		final String[] strings = AccountSwitchPanel.getStrings();
		final Folder[] folders = visibleFolders();

		folderCombo.setModel(new DefaultComboBoxModel<>(folders));

		// Stays 0 unless some folder equals the active folder of its own selection. The last such
		// index wins; for items A, B, C where only B is its own active folder, selected becomes 1.
		int selected = 0;
		// With strings set, the first entry is visited before the bound is checked.
		for (int index = 0; (strings != null && index == 0) || index < folderCombo.getItemCount(); index++) {
			final Folder folder = folderCombo.getItemAt(index);
			final Folder activeFolder =
				(folder.getSelection() != null)
					? folder.getSelection().getActiveFolder()
					: null;

			if (activeFolder != null) {
				if (folder.equals(activeFolder)) {
					selected = index;
				}
			}
		}
		folderCombo.setSelectedIndex(selected);
	}

	/**
	 * A new model drops the previous selection, so the current folder is selected again after the
	 * wait dialog has been refreshed.
	 */
	public void reloadFolders() {
		final Folder[] folders = visibleFolders();
		folderCombo.setModel(new DefaultComboBoxModel<>(folders));
		if (waitDialog != null) {
			waitDialog.update();
		}
		selectCurrentFolder();
	}

	/**
	 * An empty array is returned as is. Otherwise mailbox folders in the trash are removed and
	 * every other folder type is kept, so for [inbox, trashed mailbox, archive] the result is
	 * [inbox, archive].
	 */
	private Folder[] visibleFolders() {
		final Folder[] folders = EventBus.getFolders(true);

		if (ArrayUtils.isEmpty(folders)) {
			return folders;
		}

		return Arrays.stream(folders)
			.filter(fe -> {
				return !((fe instanceof MailboxFolder)
					&& ((MailboxFolder) fe).isInTrash());
			})
			.toArray(Folder[]::new);
	}

	/**
	 * Selects the first entry matching the current folder. If that entry is already selected, the
	 * method returns without setting it again, which avoids a redundant selection event. With no
	 * match the selection stays unchanged.
	 */
	public void selectCurrentFolder() {
		final String[] strings = AccountSwitchPanel.getStrings();

		final Folder folder = EventBus.getDefault().getCurrentFolder();
		int startIndex = folderCombo.getSelectedIndex();

		// With strings set, the first entry is visited before the bound is checked.
		for (int index = 0; (strings != null && index == 0) || index < folderCombo.getItemCount(); index++) {
			if (folder.matches(folderCombo.getItemAt(index))) {
				if (startIndex != index) {
					folderCombo.setSelectedIndex(index);
					if (strings == null) {
						return;
					}
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Reacts only to mailbox folders moving into or out of the trash; every other event is
	 * ignored.
	 */
	@Override
	public void onItemEvent(ItemEvent event) {
		final String[] strings = AccountSwitchPanel.getStrings();

		final Object node = event.getItem();

		if (node instanceof MailboxFolder) {
			final MailboxFolder mailbox = (MailboxFolder) node;
			final ItemEventType eventType = event.getType();
			if (eventType == ItemEventType.ITEM_MOVED_TO_OR_FROM_TRASH) {
				@SuppressWarnings({"rawtypes", "unchecked"}) final DefaultComboBoxModel model =
					(DefaultComboBoxModel) folderCombo.getModel();
				if (model == null) {
					return;
				}

				if (mailbox.isInTrash()) {
					// Removing the entry may change the combo's selection, so the active folder,
					// or else the default folder, is looked up and reselected.
					model.removeElement(mailbox);
					final FolderSelection selection =
						EventBus.getSelection();
					if (selection == null) {
						return;
					}
					Folder folder = selection.getActiveFolder();
					if (folder == null) {
						folder = selection.getDefaultFolder();
					}
					if (folder == null) {
						return;
					}
					// With strings set, the first entry is visited before the bound is checked.
					for (int position = 0; (strings != null && position == 0) || position < folderCombo.getItemCount(); position++) {
						if (folder.matches(folderCombo.getItemAt(position))) {
							folderCombo.setSelectedIndex(position);
							if (strings == null) {
								return;
							}
						}
					}
					// With strings null, a trashed mailbox never reaches the re-add step below.
					if (strings == null) {
						return;
					}
				}

				// A restored mailbox is appended at the end only when absent, so repeated events
				// create no duplicates.
				final int index = model.getIndexOf(mailbox);
				if (index < 0) {
					model.addElement(mailbox);
				}
			}
		}
	}

	/**
	 * Set to null by the static initializer and changed only through setStrings. Several methods
	 * check it to decide whether to return early or keep going.
	 */
	private static String[] strings;
	private static final String[] labels;

	public static void setStrings(String[] strings) {
		AccountSwitchPanel.strings = strings;
	}

	public static String[] getStrings() {
		return AccountSwitchPanel.strings;
	}

	private static Exception wrap(Exception exc) {
		return exc;
	}

	static {
		// Decodes the packed label strings; the first part uses key 97, the second key 117.
		final String[] decoded = new String[36];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\u001d';
		int position = -1;
		setStrings(null);
		int key = 97;
		boolean secondPart = false;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 42;
						break;
					case 2:
						mask = 94;
						break;
					case 3:
						mask = 87;
						break;
					case 4:
						mask = 27;
						break;
					case 5:
						mask = 24;
						break;
					default:
						mask = 86;
						break;
				}
				// Each char is XORed with the current key combined with one of seven masks chosen
				// by its position within the chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char after each chunk gives the next chunk's length. When the first packed
			// string is used up, the loop resets once for the second part, then stops.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\t';
			position = -1;
			key = 117;
			secondPart = true;
		}
		// Assigned before the fonts are created, because both font names come from this array.
		labels = decoded;
		colorRed = Color.RED;
		colorGreen = Color.GREEN;
		colorBlue = Color.BLUE;
		colorGray = Color.GRAY;
		idleBorder = BorderFactory.createMatteBorder(1, 1, 1,
			1, colorGray);
		emptyBorder = new EmptyBorder(0, 0, 0, 0);
		normalFont = new Font(labels[31], Font.PLAIN, 11);
		selectedFont = new Font(labels[2], Font.BOLD, 11);
	}

}
