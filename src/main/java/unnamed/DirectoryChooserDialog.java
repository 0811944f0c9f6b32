/*
 * Shows a modal dialog that lists the subdirectories of the cache root in a table and writes the
 * checked ones back to AppConfig.instance.folders. The entry list is built once in the
 * constructor: one extra entry with a localized name comes first, then one entry per subdirectory,
 * each pre-checked if the config already holds its name. OK replaces the folder list with the
 * checked names, runs the registered close listeners and disposes the dialog. Cancel only disposes
 * it, so the config stays as it was.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DirectoryChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTable table;

	private List<DirectoryEntry> entries = new ArrayList<>();
	private DirectoryTableModel tableModel;

	private List<Runnable> closeListeners = new ArrayList<>();

	/**
	 * Create the dialog.
	 */
	public DirectoryChooserDialog() {
		super((Frame)null,  Messages.get(strings[15]), true);
		// The entries must exist before the table model is built, because the model is created
		// over this same list.
		entries = listDirectories();
		tableModel = new DirectoryTableModel(entries);
		setBounds(100, 100, 542, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[6]);
		contentPanel.setLayout(new MigLayout("", strings[13], strings[10]));

		{
			JLabel lblintro = new JLabel(Messages.get(strings[14]));
			lblintro.setFont(new Font(strings[9], Font.BOLD, 11));
			contentPanel.add(lblintro, strings[5]);
		}
		{
			{
				table = new JTable(tableModel);
				contentPanel.add(table, strings[11]);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[20]);
			buttonPane.setLayout(new MigLayout("", strings[18], strings[2]));
			JButton okButton = new JButton(Messages.get(strings[17]));
			okButton.setActionCommand(strings[3]);
			buttonPane.add(okButton, strings[12]);
			getRootPane().setDefaultButton(okButton);
			okButton.addActionListener(evt -> {
				// A new list replaces the old one, and Stream.toList gives an unmodifiable list,
				// so later code cannot add to it in place.
				AppConfig.instance.folders =
					tableModel.getEntries().stream()
						.filter(v -> v.isSelected())
						.map(v -> {
								// The first entry is stored under the fixed value strings[8], not
								// under its localized display name; every other entry is stored by
								// its directory name.
								if (Messages.get(strings[0]).equals(v.getName()))
									return strings[8];
								return v.getName();
						})
						.toList();
				// Listeners run after the config is updated, so they see the new folder list.
				closeListeners.forEach(v -> v.run());
				dispose();
			});
			{
				JButton cancelButton = new JButton(Messages.get(strings[4]));
				cancelButton.setActionCommand(strings[19]);
				cancelButton.addActionListener(evt -> dispose());
				buttonPane.add(cancelButton, strings[7]);
			}
		}
	}

	/**
	 * Listeners run only from the OK button, not on Cancel.
	 */
	public void addCloseListener(Runnable listener) {
		closeListeners.add(listener);
	}

	/**
	 * Returns an empty list when the cache root is null, does not exist or is not a directory;
	 * otherwise the extra entry comes first, followed by the subdirectories in the order listFiles
	 * returns them.
	 */
	private List<DirectoryEntry> listDirectories() {
		List<DirectoryEntry> list = new ArrayList<>();
		Path path = CacheLocator.getInstance().getCacheRoot();
		if (path == null) return list;
		File dir = path.toFile();
		if (dir == null || !dir.exists() || !dir.isDirectory()) return list;
		list.add(new DirectoryEntry(Messages.get(strings[1]), AppConfig.instance.folders.contains(strings[16])));
		File[] files = dir.listFiles(File::isDirectory);
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			list.add(new DirectoryEntry(files[i].getName(), AppConfig.instance.folders.contains(name)));
		}
		return list;
	}

	/**
	 * Filled once in the static initializer by two runs of decodeStrings; the second run starts at
	 * the index the first one returned.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[21];
		int count = decodeStrings(decoded, 0, "", 38, 104);
		decodeStrings(decoded, count, "", 6, 112);
		strings = decoded;
	}

	/**
	 * Decodes the masked chunks of data into target, starting at index;
	 * each chunk is followed by the length of the next one.
	 * @return the index after the last decoded string
	 */
	private static int decodeStrings(String[] target, int index, String data, int firstLength, int key) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				// Each char is XORed with the key combined with a mask for its position; XOR
				// undoes itself, so the same step both masks and unmasks.
				chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return index;
			// The length of the next chunk is taken from the numeric value of a single char, so
			// one chunk holds at most 65535 chars.
			length = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * The mask repeats every 7 positions, and because i restarts at 0 for each chunk, every chunk
	 * uses the cycle from its start.
	 */
	private static int maskAt(int pos) {
		switch (pos % 7) {
			case 0:
				return 102;
			case 1:
				return 102;
			case 2:
				return 19;
			case 3:
				return 53;
			case 4:
				return 32;
			case 5:
				return 122;
			default:
				return 79;
		}
	}
}
