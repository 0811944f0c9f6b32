package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class ExportAction extends AbstractAction {
	final MainWindow3 frame;
	private final MainWindow3 parent;
	private static final String[] strings;

	// Decodes the string table: the first data block with seed 77, the second with seed 124.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '"';
		int pos = -1;
		int seed = 77;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 119;
					case 1 -> 32;
					case 2 -> 21;
					case 3 -> 112;
					case 4 -> 42;
					case 5 -> 124;
					default -> 14;
				};
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0003';
			pos = -1;
			seed = 124;
			secondBlock = true;
		}
		strings = decoded;
	}

	ExportAction(MainWindow3 frame, String name, MainWindow3 parent) {
		super(name);
		this.frame = frame;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		ArrayUtil[] flags = ArrayUtilProvider.get();
		FileChooser fileChooser = new FileChooser();
		fileChooser.setDialogTitle(Messages.get(strings[0], new Object[0]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(MainWindow3.archiveFileFilter);
		fileChooser.addChoosableFileFilter(MainWindow3.textFileFilter);
		fileChooser.setFileFilter(MainWindow3.archiveFileFilter);
		int value = fileChooser.showDialog(parent, Messages.get(strings[4], new Object[0]));
		if (value == JFileChooser.APPROVE_OPTION) {
			String fileExtension;
			String filePath = fileChooser.getSelectedFile().getAbsolutePath();
			if (fileChooser.getFileFilter().getDescription().equals(strings[5])) {
				fileExtension = strings[6];
			} else {
				fileExtension = strings[1];
			}

			filePath = filePath + "" + fileExtension;

			try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
				DataOutputStream outFile = new DataOutputStream(fileOutputStream);
				FormUtil.writeMap(outFile, frame.controller.getSettings());
				Iterator<Map.Entry<String, EntryWriter>> entries = frame.controller.getEntries().entrySet().iterator();

				// With flags set, the first entry is written before hasNext() is consulted
				boolean checkNext = flags == null;
				while (true) {
					if (checkNext) {
						if (!entries.hasNext()) {
							outFile.flush();
							outFile.close();
							break;
						}
						checkNext = false;
					} else {
						Map.Entry<String, EntryWriter> entry = entries.next();
						String name = (String)entry.getKey();
						EntryWriter writeable = (EntryWriter)entry.getValue();
						writeable.writeTo(outFile);
						Telemetry telemetry = Telemetry.getInstance();
						telemetry.record(telemetry.createEvent(new Object[]{ strings[3] }));
						checkNext = true;
					}
				}
			} catch (Exception ex) {
				log.logger.error(strings[2] + log.describe(ex));
			}

			frame.setVisible(true);
		}
	}
}
