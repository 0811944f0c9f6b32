/*
 * Shows a borderless, fixed-size dialog with a text label above an indeterminate progress bar,
 * centred over its parent frame. The constructor builds the components through initComponents,
 * which takes the title and label text from the static texts array. That array is filled once,
 * when the class loads, by decoding a source string chunk by chunk, so it is ready before any
 * constructor can read it.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 *
 * Classe boîte de dialogue d'attente d'un traitement
 */
public class ProgressDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private JLabel messageLabel;
    private JProgressBar progressBar;

    /**
     * Creates new form ProgressDialog 
     */
    public ProgressDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run first, because centring uses the size that pack computes at its
        // end.
        initComponents();

        // Centrage de la boite de dialogue au dessus du parent
        setLocationRelativeTo(parent);
    }

    private void initComponents() {
        progressBar = new JProgressBar();
        messageLabel = new JLabel();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(texts[1]);
        setResizable(false);
        setUndecorated(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Indeterminate mode animates without a value, so callers never report progress.
        progressBar.setIndeterminate(true);
        messageLabel.setText(texts[0]);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, a flexible leading gap pushes the 352-pixel bar to the right edge, and the
        // label starts 155 pixels from the left.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE).addContainerGap())
                .addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel).addContainerGap()));
        // Vertically the stack is a 19-pixel gap, the label, an 18-pixel gap, then the bar at a
        // fixed height of 25 pixels.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel).addGap(18, 18, 18)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pack();
    }

    /**
     * Holds two entries: index 0 is the label text and index 1 is the title.
     */
    private static final String[] texts;
	static {
		// Chunks are read in turn: position starts at -1 so the first increment reads from 0, the
		// first chunk is 13 characters long ('\r'), and after each chunk the character at the next
		// position gives the next chunk's length.
		String[] decoded = new String[2];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is xored with a fixed key and a seven-step mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 45;
					break;
				case 4:
					mask = 123;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 109;
					break;
				}
				// The mask cycles every seven characters, so index 0 is XORed with 102 ^ 90 = 60,
				// and index 7 uses the same mask again.
				chars[index] = (char) (chars[index] ^ (102 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The loop stops once position reaches the source length, so the source must hold no
			// more than two chunks for decoded to fit.
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			break;
		}
		texts = decoded;
	}
}
