package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog extends JDialog {

	private static final long	serialVersionUID	= -5460344758856904363L;
	@NonNull
	protected App2 host;
	@NonNull
	protected List<File> selectedFiles = new ArrayList<>();
	private static final String[] strings;

	static {
		String[] table = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int partLength = '&';
		int index = -1;
		while(true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int pos = 0;
			// each entry is stored XOR-encoded
			do {
				int mask;
				switch(pos % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 18;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (22 ^ mask));
				pos++;
			} while(pos < chars.length);
			table[count++] = new String(chars).intern();
			index += partLength;
			if(index >= packedLength) {
				break;
			}
			partLength = packed.charAt(index);
		}
		strings = table;
	}

	/**
	 * Get a list of the files that were chosen using the FileChooser dialog.
	 * @return The list of chosen files.
	 */
	@NonNull
	public List<File> getFiles() {
		return selectedFiles;
	}

	protected FileChooserDialog(final Window owner, final App2 host) {
		super(owner, ModalityType.APPLICATION_MODAL);
		this.host = Objects.requireNonNull(host);
	}

	/**
	 * Returns the extension filters offered by the file dialog.
	 */
	@Nullable
	public abstract List<ExtensionFilter> getExtensionFilters();

	/**
	 * Returns the mode handed to the file dialog.
	 */
	public abstract @NonNull DialogMode getInitialDirectory();

	/**
	 * Determines the initial file handed to the file dialog, may be {@code null}.
	 */
	public abstract @Nullable File getInitialFile();

	/**
	 * Receives the file derived from the first chosen file.
	 * @param f
	 * @see #chooseFiles()
	 */
	protected abstract boolean isAcceptedFile(@Nullable File f);

	/**
	 * Determines the initially selected filter.
	 */
	public abstract @Nullable ExtensionFilter getSelectedFilter();

	/**
	 * Receives the filter chosen in the file dialog.
	 * @param f
	 * @see #chooseFiles()
	 */
	protected abstract boolean isAcceptedFilter(@Nullable ExtensionFilter f);

	/**
	 * Returns an optional title for the file dialog. The default implementation returns {@code null}.
	 */
	protected Messages getDialogTitle() {
		return null;
	}

	/**
	 * Indicates if the extension filters should be sorted before the dialog opens. The default implementation returns {@code true}.
	 */
	protected boolean isSortEnabled() {
		return true;
	}

	public boolean chooseFiles() {
		int[] flags = Flags3.get();
		List<ExtensionFilter> selectionFilter = getExtensionFilters();
		if(isSortEnabled()) {
			FileSorter.sort(selectionFilter);
		}
		ChooserResult result = FileDialogs.show(getInitialDirectory(), getInitialFile(), "", selectionFilter, getSelectedFilter(), getDialogTitle());
		if(result == null || !result.isApproved()) {
			return false;
		}
		Iterator<File> iterator = result.getFiles().iterator();
		// with flags set the first element is read without checking for it
		boolean skipCheck = flags != null;
		while(skipCheck || iterator.hasNext()) {
			skipCheck = false;
			final File file = iterator.next();
			if(FileFormat.isSupported(file)) {
				selectedFiles.add(file);
				// Post process the chosen file.
				isAcceptedFile(Config2.locate(getFiles().get(0)));
				isAcceptedFilter(result.getSelectedFilter());
				if(flags == null) {
					continue;
				}
			}
			Messages messageTitle = new Messages(strings[0]);
			Messages errorMessage = new Messages(strings[1], file.getName());
			JOptionPane.showMessageDialog(host.getFrame(), errorMessage, messageTitle.toString(), JOptionPane.WARNING_MESSAGE);
		}
		return true;
	}
	
	/**
	 * Falls back to paths from the environment when the given file is missing or does not exist.
	 * @param rv -- The file to resolve
	 * @return The resolved {@link File}.
	 */
	public static File resolveFile(@Nullable File rv, @NonNull AppEnvironment config, @NonNull Context context) {
		if(CollectionUtil.isNull(rv)) {
			rv = config.getDefaultPath(context).toFile();
		}
		if(!rv.exists()) {
			rv = config.getPath(context, false).toFile();
		}
		return rv;
	}

}
