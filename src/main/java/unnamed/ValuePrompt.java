/*
 * Builds a Swing panel with an optional centered message and a column of SliderField controls,
 * shows it in an OK/Cancel dialog, and returns the slider values. The constructor prepares the
 * label and panel. promptValues appends one slider per name and fills min, initial and max from
 * optional arrays, defaulting to 0, the minimum and 100. It reads the sliders back only on OK.
 * When FeatureFlags.isEnabled() is true, the label is blanked and both slider loops run their
 * first pass regardless of length.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ValuePrompt {
	private String title;

	/**
	 * Vertical BoxLayout holding the label and then, after promptValues, the sliders.
	 */
	JPanel panel;

	private JFrame frame;

	JLabel messageLabel;

	public ValuePrompt(String title, boolean isTitleBold, String message, JFrame frame) {
		boolean fc = FeatureFlags.isEnabled();
		this.frame = frame;

		this.title = title;

		messageLabel = new JLabel();
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		if (message != null) {
			// Wraps the message between two entries of texts and replaces each newline with
			// another entry.
			messageLabel.setText(texts[8] + message.replace("\n", texts[0]) + texts[2]);
			if (fc) messageLabel.setText("");
		}
		else messageLabel.setText("");
		panel.add(messageLabel, texts[11]);
	}

	/**
	 * Returns null if names is null or the dialog is not confirmed, otherwise one value per name.
	 * Each call appends sliders to the same panel.
	 */
	public Integer[]/*nullable*/ promptValues(String[] names, Integer[]/*nullable*/ initData, Integer[]/*nullable*/ minVals, Integer[]/*nullable*/ maxVals) {
		boolean fc = FeatureFlags.isEnabled();
		if (names == null) {
			Log.logger.error(texts[5]);
			return null;
		}
		Integer[] out = new Integer[names.length];
		// A null initData is treated as empty, so every slider starts at its minimum.
		if (initData == null) initData = new Integer[0];
		// A length mismatch is only logged; missing entries fall back to defaults.
		if (names.length != initData.length) Log.logger.debug(texts[1]);
		SliderField[] sliders = new SliderField[names.length];
		// when the flag is set, the first entry is built without checking the bound
		for (int i = 0; (fc && i == 0) || i < names.length; i++) {
			int minVal = 0;
			// With main's inputs (initData {2,25,0}, maxVals {200,50}, four names), slider 0 gets
			// min 0, init 2, max 200, and slider 3 gets min 0, init 0, max 100.
			if (minVals == null ? false : i < minVals.length) minVal = minVals[i];
			int initVal = minVal;
			if (initData == null ? false : i < initData.length) initVal = initData[i];
			int maxVal = 100;
			if (maxVals == null ? false : i < maxVals.length) maxVal = maxVals[i];

			SliderField sf = new SliderField(names[i], minVal, maxVal, initVal);
			// Holds the initial values until OK replaces them with the sliders' values.
			out[i] = initVal;// current value
			sliders[i] = sf;
			// Puts a 5-pixel gap between sliders, with none above the first.
			if (i > 0) panel.add(Box.createRigidArea(new Dimension(0, 5)));
			panel.add(sf);
		}
		int value = JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE);
		// Cancel or closing the dialog returns null and discards the slider changes.
		if (value != JOptionPane.OK_OPTION) return null;
		for (int i = 0; (fc && i == 0) || i < sliders.length; i++)
			out[i] = sliders[i].getValue();
		return out;
	}

	/**
	 * Demo loop: each result becomes the next initData, and a null result from cancelling ends it.
	 * A fresh ValuePrompt each pass keeps the sliders from piling up on an old panel.
	 */
	public static void main(String[] args) {
		boolean fc = FeatureFlags.isEnabled();
		Log.setup(texts[7]);
		Integer[] nums = { 2, 25, 0 };
		for (; fc || nums != null; fc = false) {
			ValuePrompt vp = new ValuePrompt(texts[12], true, texts[6], null);
			nums = vp.promptValues(new String[] { texts[9], texts[4], texts[3], texts[10] }, nums, null,
				new Integer[] { 200, 50 });
			System.out.println(Arrays.toString(nums));
		}
	}

	public static final Dimension LARGE_SIZE = new Dimension(500, 600), SMALL_SIZE = new Dimension(400, 400);

	private static final String[] texts;

	static {
		// The second decode call fills entries after the count returned by the first.
		String[] decoded = new String[13];
		int count = decodeStrings(decoded, 0, "", 4, 95);
		decodeStrings(decoded, count, "", 5, 89);
		texts = decoded;
	}

	// Decodes length-prefixed chunks of data into out, starting at count; returns the new count.
	private static int decodeStrings(String[] out, int count, String data, int firstLength, int key) {
		int chunkLength = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 44;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 47;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 83;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= data.length()) return count;
			chunkLength = data.charAt(position);
			position++;
		}
	}
}
