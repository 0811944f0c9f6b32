/*
 * An undecorated, fixed-size dialog that shows a message label above an indeterminate progress
 * bar, centred on its parent. Both texts come from a two-entry table decoded by the static
 * initializer.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog2 extends JDialog {
	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar;
	private JLabel messageLabel;

	/**
	 * Creates the progress dialog
	 */
	public ProgressDialog2(Frame parent, boolean modal) {
		// modal decides whether showing the dialog blocks the caller until it is hidden.
		super(parent, modal);
		initComponents();
		// Centring happens after initComponents has packed the dialog, so the final size is used.
		setLocationRelativeTo(parent);
	}

	private void initComponents() {
		progressBar = new JProgressBar();
		messageLabel = new JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(strings[1]);
		setResizable(false);
		setUndecorated(true);
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		// Indeterminate mode animates without a value, so no progress updates are needed.
		progressBar.setIndeterminate(true);

		messageLabel.setText(strings[0]);

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The bar has a fixed width of 352 and is pushed to the right by a stretchable leading
		// gap. The label sits 155 pixels from the left edge.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 352, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
			.addGroup(layout.createSequentialGroup()
				.addGap(155, 155, 155)
				.addComponent(messageLabel)
				.addContainerGap())
		);
		// Top to bottom: a 19-pixel gap, the label, an 18-pixel gap, then the 25-pixel-high bar
		// and the container gap.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(19, 19, 19)
				.addComponent(messageLabel)
				.addGap(18, 18, 18)
				.addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);


		pack();
	}
	
	private static final String[] strings;

	// decodes the string table: length-prefixed chunks xored with a fixed key
	static {
		// Chunks are read as in a length-prefixed list. The first is 13 characters ('\r'), and
		// each later length is the character just after the previous chunk.
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\r';
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				// Each character is XORed with 43 and a mask chosen by its position mod 7. A
				// 13-character chunk uses masks 0 to 6 and then 0 to 5.
				chars[pos] ^= 43 ^ ((pos % 7 == 0) ? 107 : ((pos % 7 == 1) ? 21 : ((pos % 7 == 2) ? 93 : ((pos % 7 == 3) ? 61 : ((pos % 7 == 4) ? 77 : ((pos % 7 == 5) ? 43 : 19))))));
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			// Unlike the two-segment table, there is a single segment, so the loop stops when data
			// runs out.
			break;
		}
		strings = decoded;
	}

}
