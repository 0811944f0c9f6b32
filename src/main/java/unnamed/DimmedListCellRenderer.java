package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class DimmedListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
	final FileOps owner;
	private static final String[] strings;

	// Decodes the string table, chunk by chunk.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 86;
					case 1 -> 106;
					case 2 -> 17;
					case 3 -> 124;
					case 4 -> 81;
					case 5 -> 80;
					default -> 56;
				};
				chars[index] = (char) (chars[index] ^ (50 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}

	DimmedListCellRenderer(FileOps owner) {
		this.owner = owner;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		label.setBorder(BorderFactory.createEmptyBorder(1, 10, 2, 2));
		label.setFont(new Font(strings[0], Font.BOLD, 11));
		if (value instanceof ListItem) {
			ListItem listItem = (ListItem)value;
			if (!listItem.isAvailable()) {
				label.setFont(new Font(strings[1], Font.ITALIC, 11));
				label.setForeground(Color.LIGHT_GRAY);
			}
		}
		return label;
	}
}
