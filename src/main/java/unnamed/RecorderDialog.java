package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecorderDialog
extends JDialog {

	private static final String EMPTY = "";

	private static String[] args;
	private static final String[] strings;

	protected static final String suffix;
	protected static final String defaultName;
	protected static final String extension;

	private final JPanel mainPanel = new JPanel();

	private FolderChooser pathChooser;
	JComboBox<String> sourceBox;
	private RecordingSession session;
	private final ButtonGroup modeGroup = new ButtonGroup();
	private AbstractButton finishButton = new JButton();
	private AbstractButton pauseButton = new JToggleButton();
	private AbstractButton recordButton = new JToggleButton();
	private RecorderState state = RecorderState.READY;

	Map<String, DocumentView> itemsByName = new HashMap<String, DocumentView>();
	private JProgressBar progressBar = new JProgressBar( 0, 100);

	// Decodes the string table from two encoded blocks.
	static {
		final String[] decoded = new String[55];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u000e';
		int position = -1;
		setArgs(null);
		int key = 107;
		boolean lastBlock = false;

		while (true) {
			final char[] chars = data.substring(++position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 40;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}

			data = "";
			dataLength = "".length();
			partLength = '%';
			position = -1;
			key = 113;
			lastBlock = true;
		}

		strings = decoded;
		suffix = strings[14];
		defaultName = strings[17];
		extension = strings[32];
	}

	public RecorderDialog(final Window parent) {

		super(parent, Messages.getString(strings[8], new Object[0]));

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setSize(new Dimension(410, 450));

		if (parent != null) {
			this.setLocationRelativeTo(parent);
		}

		final GridLayoutBuilder g = new GridLayoutBuilder(EMPTY,
				strings[43], strings[40]);

		this.getContentPane().setLayout(g.build());
		this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.mainPanel, strings[52]);

		final GridLayoutBuilder g2 = new GridLayoutBuilder(EMPTY,
				strings[6], strings[54]);
		this.mainPanel.setLayout(g2.build());

		this.addWindowFocusListener(new FocusHandler3(this));
		this.addComponentListener(new ComponentHandler(this));

		final JPanel panel1 = new JPanel();
		panel1.setBorder(new TitledBorder(null, Messages.getString(strings[39], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.mainPanel.add(panel1, strings[23]);
		panel1.setLayout(new MigLayout(EMPTY, strings[4], strings[33]));

		final JLabel sourceLabel = new JLabel(Messages.getString(strings[30], new Object[0]));
		panel1.add(sourceLabel, strings[26]);

		for (final DocumentView v : AppContext3.getInstance().getDocumentViews().toArray(new DocumentView[0])) {
			this.itemsByName.put(v.getName(), v);
		}

		final DefaultComboBoxModel<String> m = new DefaultComboBoxModel<>(
				this.itemsByName.keySet().toArray(new String[0]));

		this.sourceBox = new JComboBox<>(m);
		this.sourceBox.addActionListener(e -> {
			this.setSource(this.itemsByName.get(this.sourceBox.getSelectedItem()));
		});
		panel1.add(this.sourceBox, strings[0]);

		final AppSettings s = AppContext4.getInstance().getSettings();
		final String defaultOutput = CacheLocator.getInstance().getDirectory(s)
				.resolve(strings[3]).toString();

		this.pathChooser = new FolderChooser(
				this, null, null, Messages.getString(strings[28], new Object[0]), defaultOutput, strings[34], false, false, true);
		this.pathChooser.setDescription(Messages.getString(strings[53], new Object[0]));
		this.pathChooser.setPath(defaultOutput);

		this.mainPanel.add(this.pathChooser, strings[37]);

		final JPanel panel2 = new JPanel();
		panel2.setBorder(new TitledBorder(null, Messages.getString(strings[27], new Object[0]),
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.mainPanel.add(panel2, strings[45]);
		panel2.setLayout(new MigLayout(EMPTY, strings[9], strings[1]));

		final JTextArea t = new JTextArea(
				Messages.getString(strings[46], new Object[0]));
		t.setEditable(false);
		t.setOpaque(false);
		t.setBorder(null);
		panel2.add(t, strings[35]);

		// ************************************************************
		// ********************* Progress Bar *************************
		// ************************************************************
		final JPanel panel2b = new JPanel();
		panel2b.setLayout(new MigLayout(EMPTY, strings[44], strings[42]));
		this.progressBar.setString(Messages.getString(strings[38], new Object[0]));
		this.progressBar.setVisible(false);
		this.progressBar.setValue(0);
		panel2b.add(this.progressBar, strings[23]);
		this.mainPanel.add(panel2b, strings[31]);

		// ***********************************************************
		// *********************** Buttons ***************************
		// ***********************************************************

		final JPanel panel3 = new JPanel();
		final FlowLayout f = (FlowLayout) panel3.getLayout();
		f.setVgap(0);
		f.setHgap(0);
		this.mainPanel.add(panel3, strings[47]);

		final JPanel panel4 = new JPanel();
		panel3.add(panel4);

		this.modeGroup.add(this.recordButton);
		this.recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel4.add(this.recordButton);
		this.recordButton.setPreferredSize(new Dimension(64, 64));
		this.recordButton.setToolTipText(Messages.getString(strings[11], new Object[0]));
		this.recordButton.setIcon(IconLoader.load(strings[36], strings[48], 64));
		this.recordButton.setSelectedIcon(
				IconLoader.load(strings[12], strings[25], 64));
		this.recordButton.addActionListener(e -> toggleRecording());

		this.modeGroup.add(this.pauseButton);
		this.pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel4.add(this.pauseButton);
		this.pauseButton.setPreferredSize(new Dimension(64, 64));
		this.pauseButton.setToolTipText(Messages.getString(strings[51], new Object[0]));
		this.pauseButton.setIcon(
				IconLoader.load(strings[12], strings[13], 64));
		this.pauseButton.setSelectedIcon(
				IconLoader.load(strings[12], strings[2], 64));
		this.pauseButton.addActionListener(e -> pauseRecording());

		this.modeGroup.add(this.finishButton);
		this.finishButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel4.add(this.finishButton);
		this.finishButton.setPreferredSize(new Dimension(64, 64));
		this.finishButton.setToolTipText(Messages.getString(strings[22], new Object[0]));
		this.finishButton.setIcon(IconLoader.load(strings[12], strings[41], 64));
		this.finishButton.setPressedIcon(
				IconLoader.load(strings[12], strings[49], 64));
		this.finishButton.addActionListener(e -> finishRecording());

		// ***********************************************************
		// ************************* Close ***************************
		// ***********************************************************

		final JPanel panel5 = new JPanel();
		this.getContentPane().add(panel5, strings[5]);
		panel5.setLayout(new MigLayout("", strings[15], strings[18]));

		final JButton okButton = new JButton(Messages.getString(strings[16], new Object[0]));
		okButton.setActionCommand(strings[20]);
		okButton.addActionListener(e -> closeDialog());
		panel5.add(okButton, strings[19]);

		this.addWindowListener(this.createWindowListener());
		this.setState(null);

		this.setVisible(true);
	}

	private WindowAdapter createWindowListener() {
		return new CloseListener(this);
	}

	private void setSource(final DocumentView source) {
		if ((this.session != null) && !this.session.getSource().equals(source)) {
			this.session.setSource(source);
		}
	}

	private void setState(final RecorderState newState) {
		if (newState != null) {
			this.state = newState;
		}
		this.pauseButton.setVisible(false);

		switch(state) {

		case RECORDING: {
			this.recordButton.setEnabled(true);
			this.recordButton.setDisabledIcon(this.recordButton.getSelectedIcon());
			this.pauseButton.setEnabled(true);
			this.finishButton.setEnabled(true);
			this.recordButton.setSelected(true);
			this.pauseButton.setSelected(false);
			this.finishButton.setSelected(false);
			this.pathChooser.setEnabled(false);
			this.progressBar.setVisible(true);
			this.progressBar.setStringPainted(true);

			break;
		}

		case FINALIZING: {
			this.progressBar.setVisible(true);
			this.progressBar.setStringPainted(true);
			this.setControlsEnabled(false);
			this.recordButton.setDisabledIcon(this.recordButton.getIcon());
			this.recordButton.setSelected(false);
			this.pauseButton.setSelected(false);
			this.finishButton.setSelected(false);

			break;
		}

		case REINITIALIZING: {
			this.progressBar.setValue(0);
			this.progressBar.setVisible(false);
			this.recordButton.setEnabled(false);
			this.pauseButton.setEnabled(false);
			this.finishButton.setEnabled(false);
			this.recordButton.setSelected(false);
			this.pauseButton.setSelected(false);
			this.finishButton.setSelected(false);

			this.setState(RecorderState.READY);

			break;
		}

		case PAUSED: {
			this.recordButton.setEnabled(true);
			this.pauseButton.setEnabled(false);
			this.finishButton.setEnabled(true);
			this.recordButton.setSelected(false);
			this.pauseButton.setSelected(true);
			this.finishButton.setSelected(false);

			break;
		}

		default: {
			Log2.LOGGER.error(strings[10]);

			// You shouldn't get here.
			break;
		}

		case READY:
			this.sourceBox.setEnabled(true);
			this.pathChooser.setEnabled(true);
			this.recordButton.setEnabled(true);
			this.pauseButton.setEnabled(false);
			this.finishButton.setEnabled(false);
			this.recordButton.setSelected(false);
			this.pauseButton.setSelected(false);
			this.finishButton.setSelected(false);

			break;
		}

		this.revalidate();
		this.repaint();
	}

	private void toggleRecording() {
		if (this.startSession()) {
			this.setState(RecorderState.RECORDING);
		} else {
			this.modeGroup.clearSelection();
		}
	}

	private boolean startSession() {
		Path destination = this.pathChooser.getPath();

		final String sourceName = this.sourceBox.getSelectedItem().toString();

		// If path is a directory, use the source key as filename.
		if (destination.toFile().isDirectory()) {
			int i = 0;
			String iString = EMPTY;
			File testFile;

			do { // Increment i until the filename is unique.

				testFile =
						new File(destination.toString() + EMPTY
								+ sourceName + strings[7] + iString + EMPTY
								+ strings[50].toLowerCase());

				i++;
				iString = EMPTY + i;

			} while (testFile.exists());

			destination = Paths.get(testFile.toString());

			try {
				Files.createDirectories(destination.getParent());
			} catch (final IOException e) {
				e.printStackTrace();
			}
		} else if (destination.toFile().exists()) {

			// Append a number to the base name until the filename no longer clashes.
			int i = 0;
			String iString = EMPTY;

			while (true) {

				final File testFile =
						new File(FilenameUtils.getFullPath(destination.toString())
								+ EMPTY
								+ FilenameUtils
								.getBaseName(destination.toString())
								+ iString
								+ strings[24]);

				i++;
				iString = EMPTY + i;

				if (!testFile.exists()) {
					destination = Paths.get(testFile.toString());
					break;
				}
			}
		} else if (!FilenameUtils.getExtension(destination.toString())
				.equalsIgnoreCase(extension)) { // File name typed without the expected extension.

			if (EMPTY.equals(FilenameUtils.getExtension(destination
					.toString()))) {
				JOptionPane.showMessageDialog(this,
						Messages.getString(strings[21], new Object[0]),
						Messages.getString(strings[29], new Object[0]), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			destination = Paths.get(FilenameUtils.getFullPath(destination.toString())
							+ FilenameUtils.getBaseName(destination.toString()) + suffix);
		}

		final ProgressListener pu = (progress, message) -> {
			final boolean determinate = (progress != null);
			
			progressBar.setIndeterminate(!determinate);
			if (determinate) {
				progressBar.setValue((int) (progress * 100.0f));
			}
			if (message != null) {
				progressBar.setString(message);
			}
		};

		if (this.session == null) {
			this.session =
					new RecordingSession(this.itemsByName.get(sourceName), pu);
			return this.session.start(destination);
		}

		return false;
	}

	private void finishRecording() {
		this.modeGroup.clearSelection();

		if (this.completeSession()) {
			this.setState(RecorderState.FINALIZING);
			this.setState(RecorderState.REINITIALIZING);
		}
	}

	private boolean completeSession() {
		if (this.session.finish()) {
			FileOps.open(this.session.getOutputFile().toPath(), true, EMPTY,
					this);
			this.session = null;
			return true;
		}

		return false;
	}

	private void pauseRecording() {
		this.setState(RecorderState.PAUSED);

		this.canPause();
	}

	// Pausing is not supported.
	private boolean canPause() {
		return false;
	}

	private void closeDialog() {
		this.resetSession();
		this.setVisible(false);
	}

	final void resetSession() {
		if (this.session != null) {
			this.session.finish();
		}
		this.session = null;
		this.state = RecorderState.READY;
	}

	private void setControlsEnabled(final boolean enabled) {
		final Enumeration<AbstractButton> en = this.modeGroup.getElements();
		while (en.hasMoreElements()) {
			en.nextElement().setEnabled(enabled);
		}
		this.sourceBox.setEnabled(enabled);
	}

	public static void setArgs(String[] q) {
		args = q;
	}

	public static String[] getArgs() {
		return args;
	}
}
