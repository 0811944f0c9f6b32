/*
 * Provides an application-modal base dialog whose subclasses supply the filters, chooser mode,
 * initial file, default filter and acceptance checks. chooseFiles reads those hooks and shows the
 * dialog through FileDialogs. It then checks each returned file, adding accepted ones to
 * selectedFiles and warning about rejected ones with text decoded by the static initializer.
 * resolveFile is a separate static helper that falls back to configured paths.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class AbstractFileChooserDialog extends JDialog {
	private static final long serialVersionUID = -5460344758856904363L;

	public @NotNull List<File> getSelectedFiles() {
		return selectedFiles;
	}

	protected @NotNull Environment2 context;
	/**
	 * Filled only by chooseFiles, which never clears it, so a second call appends to the first
	 * call's files.
	 */
	protected @NotNull List<File> selectedFiles = new ArrayList<>();

	protected AbstractFileChooserDialog(Window owner, Environment2 context) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		this.context = Objects.requireNonNull(context);
	}

	public abstract @Nullable List<ExtensionFilter> getExtensionFilters();

	public abstract @NotNull ChooserMode getDialogType();

	public abstract @Nullable File getInitialFile();

	protected abstract boolean isFileAcceptable(@Nullable File file);

	public abstract @Nullable ExtensionFilter getDefaultFilter();

	protected abstract boolean isFilterAcceptable(@Nullable ExtensionFilter filter);

	protected Messages getFooter() {
		return null;
	}

	protected boolean isSortEnabled() {
		return true;
	}

	/**
	 * Returns false on no result or cancel, and true once the returned files run out, even if none
	 * was accepted.
	 */
	public boolean chooseFiles() {
		String sessionId = Session.getId();
		List<ExtensionFilter> filters = getExtensionFilters();
		if (isSortEnabled()) {
			FileSorter.sort(filters);
		}
		ChooserResult result = FileDialogs.show(getDialogType(), getInitialFile(), "", filters, getDefaultFilter(), getFooter());
		if (result == null || !result.isConfirmed()) {
			return false;
		}
		Iterator<File> iterator = result.getFiles().iterator();
		// without a session id the first file is taken unchecked and valid files are reported too
		boolean checkNext = sessionId != null;
		while (true) {
			if (checkNext && !iterator.hasNext()) {
				return true;
			}
			File file = iterator.next();
			checkNext = true;
			// The filter check sees the filter picked in the dialog, so it answers the same for
			// every file; the file check sees the normalized path, but the original file is what
			// gets stored.
			if (FileValidator.isValid(file) && isFileAcceptable(AppPaths.normalize(file))
					&& isFilterAcceptable(result.getFilter())) {
				selectedFiles.add(file);
				if (sessionId != null) {
					continue;
				}
			}
			// strings[0] is combined with the rejected file's name, and strings[1] is the title.
			Messages title = new Messages(strings[1]);
			Messages message = new Messages(strings[0], file.getName());
			JOptionPane.showMessageDialog(context.getOwner(), message, title.toString(), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Replaces an unset file with the config path, then replaces a file that does not exist with
	 * getPath(settings, false); e.g. an unset file whose config path is missing ends as the
	 * getPath result.
	 */
	public static File resolveFile(@Nullable File file, @NotNull AppContext2 context, @NotNull AppSettings settings) {
		if (Checks.isUnset(file)) {
			file = context.getConfigPath(settings).toFile();
		}
		if (!file.exists()) {
			file = context.getPath(settings, false).toFile();
		}
		return file;
	}

	private static final String[] strings;
	static {
		String[] s = new String[2];
		int i = 0;

		// a row of segments led by their length char;
		// every char is xored with the key and a key of its position
		String text = "";
		int length = text.length();
		// The first segment has no length char and is 41 long; the key is 31 throughout, and the
		// position key repeats every seven chars.
		char offset = 41;
		int key = 31;
		int k = -1;
		while (true) {
			k++;
			char[] data = text.substring(k, k + offset).toCharArray();
			int l = 0;
			do {
				int mask;
				switch (l % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 122;
					break;
				}
				data[l] ^= key ^ mask;
				l++;
			} while (l < data.length);
			s[i++] = new String(data).intern();
			k += offset;
			if (k < length) {
				offset = text.charAt(k);
				continue;
			}
			break;
		}

		strings = s;
	}
}
