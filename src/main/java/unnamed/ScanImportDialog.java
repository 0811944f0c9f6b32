/*
 * Runs an import dialog that collects a source image or an existing capture session, a name, an
 * output location, a resolution, pose coordinates and a target scan, and drives a ScanSession
 * through preview, full processing and final creation. The constructor creates the session, builds
 * the panels and calls refresh(true) to copy session state into the fields. Image browsing goes
 * through showFileChooser, loadImage and setImage, which adds the viewer and overlay. Preview and
 * Start call startProcessing, then loadResult, then scanSession.run, then onResultLoaded; the
 * stage field records how far processing got. finish(true) starts the session and onFinished
 * closes the dialog, while Escape or Cancel call finish(false).
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import core.DemoMode;
import capture.ScanSession;

import geometry.Point3d;
import geometry.Transform;
import geometry.Vector3;

import value.Resolution;
import media.codec.ImageDecoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Point2d;

public class ScanImportDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 2980663771578329442L;
	/**
	 * File-chooser filter for image types, added only when the chooser is opened for an image;
	 * built in the static block once the string table exists.
	 */
	private static final FileNameExtensionFilter imageFilter;

	private final JPanel mainPanel = new JPanel();

	@NonNull
	private final ScanSession scanSession;

	private JButton browseButton;
	private JButton outputBrowseButton;
	private JButton startButton;
	private JButton cancelButton;
	private JComboBox<Path> sceneComboBox;
	private JLabel descriptionLabel;
	private JLabel outputPathLabel;
	private JLabel angleLabel;
	JTextField pathField;
	private JTextField folderField;
	private JTextField nameField;
	/**
	 * Three coordinate inputs, each mirrored into the same index of position by refresh (field
	 * text from the value) and validateInputs (value from the field text).
	 */
	private JTextField[] poseFields = new JTextField[3];
	private JTextField outputPathField;
	private JTextArea descriptionArea;
	private ImagePanel imageViewer;
	@NonNull
	private Result2 imageResult;
	private JComboBox<String> formatComboBox;
	protected JButton addButton;
	private JButton previewButton;
	private JCheckBox autoCheckBox;
	private JButton modeButton;
	JPanel settingsPanel;

	private JPanel sourcePanel;
	private JPanel outputPanel;
	/**
	 * Current overlay drawn on the viewer; replaced on every setImage call that asks for one and
	 * set to null otherwise.
	 */
	ImageOverlay overlay;
	private MouseAdapter mouseHandler;
	private final DropTarget dropTarget;
	private final InputVerifier inputVerifier;
	private JCheckBox saveCheckBox;
	/**
	 * Set only by the Dataset constructor, and only after the delegated constructor has already
	 * shown the dialog, so it is null during construction.
	 */
	private Dataset dataset;
	/**
	 * Scan to import into; when null, assignScan may fill it in from the session or the locator.
	 */
	private Document3 selectedScan;

	/**
	 * Base panel size in pixels; the dialog's minimum width grows by viewerWidth once an image is
	 * shown, e.g. 400 + 800 = 1200.
	 */
	private int panelHeight = 450;
	private int panelWidth = 400;
	private int viewerWidth = 800;
	/**
	 * Pose in localized units, indexed like poseFields.
	 */
	private double[] position = new double[] { 0.0, 0.0, 0.0 };
	/**
	 * Rotation in radians, starting at π; applyChanges normalizes it and rotates about Z.
	 */
	double rotation =  Math.PI;
	private File imageFile = null;
	/**
	 * Index into scanSession.getScans(); -1 means no selection and makes getSelectedScan return
	 * null.
	 */
	private int selectedIndex;
	/**
	 * Processing progress: 0 initially, the requested nextStage after a successful run (1 for
	 * preview, 2 for full), and dropped from 2 back to 1 by advanceStage when inputs change.
	 */
	private int stage = 0;
	/**
	 * Ensures the image viewer is added to the content pane only once.
	 */
	private boolean viewerAdded = false;
	/**
	 * Start folder for both browse buttons; after a selection it holds the approved file itself.
	 */
	private File lastDirectory = Paths.get(STRINGS[35]).toFile();

	private static final String[] STRINGS;

	// Decodes the string table: two blocks of length-prefixed chunks, each chunk
	// XOR-masked with the block key and a repeating seven-value pattern.
	static {
		String[] strings = new String[115];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 14;
		int key = 19;
		boolean lastBlock = false;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 103;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			key = 36;
			lastBlock = true;
			offset = -1;
		}
		STRINGS = strings;
		// The filter is created here because its labels come from STRINGS, which exists only after
		// the loop above.
		imageFilter = new FileNameExtensionFilter(STRINGS[26], STRINGS[23], STRINGS[76], STRINGS[17], STRINGS[107],
				STRINGS[11]);
	}

	/**
	 * Ignores keys while the dialog is not active. While it is active, Escape cancels exactly as
	 * the Cancel button does, and every key, Escape or not, returns true.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (!isActive())
			return false;

		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			finish(false);
		}
		return true;
	}

	/**
	 * Wraps the current pose array as a point; applyChanges resolves it through Context before
	 * using it as the translation.
	 */
	public Point3d getPosition() {
		return new Point3d(position);
	}

	/**
	 * Builds the session in the given scan's space, or in the global session space when scan is
	 * null, at 8K resolution. The build order matters: buildSettingsPanel enables addButton from
	 * buildPosePanel, and refresh(true) relies on nameField, poseFields, sceneComboBox and
	 * startButton already existing. The dialog is non-modal and shows itself before returning.
	 */
	public ScanImportDialog(@Nullable Frame frame, Transform monitor, CellValue mode,
			@Nullable Document3 scan, String filter) {
		super(frame, "", false);
		dropTarget = new FileDropHandler(this);
		inputVerifier = new InputChecker(this);

		scanSession = ScanSession.create(scan != null ? scan.getSpace() : Session.get().getSpace(), monitor, mode,
				Resolution._8K, filter, false, false);
		selectedScan = scan;
		mainPanel.setPreferredSize(new java.awt.Dimension(panelWidth, panelHeight));
		mainPanel.setMinimumSize(new java.awt.Dimension(panelWidth, panelHeight));

		imageResult = Result2.of(Outcome.UNKNOWN);
		setMinimumSize(new Dimension(panelWidth + 10, panelHeight));

		updateTitle(mode);

		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(this.mainPanel, STRINGS[78]);
		mainPanel.setLayout(new MigLayout("", STRINGS[100], STRINGS[48]));

		buildSourcePanel();
		buildOutputPanel();
		buildPosePanel();
		imageViewer = new ImagePanel(null, "", STRINGS[113], new Color(128, 128, 128));
		imageViewer.setPreferredSize(new Dimension(viewerWidth, panelHeight));

		buildSettingsPanel();

		buildButtonPanel();
		refresh(true);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());

		setVisible(true);

		if (Checks.getKey() == null) {
			Flags3.set(new int[4]);
		}
	}

	public ScanImportDialog(Frame frame, Transform monitor, CellValue mode, String label) {
		this(frame, monitor, mode, null, label);
	}

	/**
	 * Always uses POI mode and the dataset's label as the filter; the dataset field is set only
	 * after the dialog is visible.
	 */
	public ScanImportDialog(Frame frame, Transform monitor, Dataset dataset) {
		this(frame, monitor, CellValue.POI, null, dataset.getLabel());
		this.dataset = dataset;
	}

	@NonNull
	private App2 getOptions() {
		return App2.getInstance();
	}

	/**
	 * Chooses the title key from the mode, so VIRTUAL and POI each get their own title and every
	 * other mode shares a third.
	 */
	private void updateTitle(CellValue mode) {
		String key;
		switch (mode) {
		case VIRTUAL:
			key = STRINGS[44];
			break;
		case POI:
			key = STRINGS[114];
			break;
		default:
			key = STRINGS[9];
			break;
		}
		setTitle(Messages2.get(key));
	}

	/**
	 * POI mode has no source path field or browse button, so pathField and browseButton stay null
	 * there; later code checks for this before using them.
	 */
	private void buildSourcePanel() {
		sourcePanel = new JPanel();
		sourcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[39]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(sourcePanel, STRINGS[75]);
		sourcePanel.setLayout(new MigLayout("", STRINGS[104], STRINGS[41]));

		// An active session shows a fixed label, while an inactive one shows a localized prompt.
		String pathMessage = scanSession.isActive() ? STRINGS[79]
				: Messages2.get((STRINGS[42]));

		CellValue mode = getMode();

		if (mode != CellValue.POI) {
			JLabel pathLabel = new JLabel(pathMessage);
			sourcePanel.add(pathLabel, STRINGS[56]);

			pathField = new JTextField();
			pathField.setToolTipText(Messages2.get(STRINGS[70]));
			pathField.setDropTarget(dropTarget);
			pathField.setInputVerifier(inputVerifier);
			pathField.setFont(new Font(STRINGS[80], Font.PLAIN, 11));
			pathField.setColumns(10);
			pathField.setEditable(false);
			sourcePanel.add(pathField, STRINGS[0]);

			pathField.getDocument().addDocumentListener(new PathListener(this));

			browseButton = createImageBrowseButton();
			sourcePanel.add(browseButton, STRINGS[99]);
		}

		JLabel absFolderLabel = new JLabel(Messages2.get(STRINGS[98]));
		sourcePanel.add(absFolderLabel, STRINGS[16]);

		folderField = new JTextField(scanSession.getDirectory().toString());
		folderField.setToolTipText(Messages2.get(STRINGS[82]));
		folderField.setEditable(false);
		folderField.setFont(new Font(STRINGS[112], Font.PLAIN, 11));
		folderField.setColumns(10);
		sourcePanel.add(folderField, STRINGS[29]);

		JLabel nameLabel = new JLabel(Messages2.get((STRINGS[43])));
		sourcePanel.add(nameLabel, STRINGS[92]);

		nameField = new JTextField("");
		sourcePanel.add(nameField, STRINGS[32]);
		nameField.setInputVerifier(inputVerifier);

		nameField.setFont(new Font(STRINGS[112], Font.PLAIN, 11));
		nameField.setColumns(10);

		// Only POI mode gets the save checkbox, selected by default; onFinished reads it to decide
		// whether a dataset is added or released.
		if (mode == CellValue.POI) {
			saveCheckBox = new JCheckBox(Messages.format(STRINGS[91]));
			sourcePanel.add(saveCheckBox, STRINGS[61]);
			saveCheckBox.setSelected(true);
			if (Flags3.get() == null) {
				return;
			}
		}

		JLabel formatLabel = new JLabel(STRINGS[50]);
		sourcePanel.add(formatLabel, STRINGS[61]);

		// Combo entries follow Resolution.labels(), so getSelectedFormat can map the selected
		// index straight to Resolution.values().
		formatComboBox = new JComboBox<String>(Resolution.labels());
		formatComboBox.setToolTipText(Messages2.get(STRINGS[110]));
		sourcePanel.add(formatComboBox, STRINGS[1]);

	}

	/**
	 * Holds the free-text description and output path; applyChanges pushes both into the session
	 * when finishing.
	 */
	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.get(STRINGS[65]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		mainPanel.add(outputPanel, STRINGS[22]);
		outputPanel.setLayout(new MigLayout("", STRINGS[25], STRINGS[46]));
		descriptionLabel = new JLabel(Messages2.get(STRINGS[51]));

		outputPanel.add(descriptionLabel, STRINGS[72]);

		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, STRINGS[58]);

		outputPathLabel = new JLabel(Messages2.get((STRINGS[68])));
		outputPanel.add(outputPathLabel, STRINGS[10]);
		outputPathField = new JTextField();
		outputPanel.add(outputPathField, STRINGS[97]);
		outputPathField.setColumns(10);

		outputBrowseButton = createOutputBrowseButton();
		outputPanel.add(outputBrowseButton, STRINGS[49]);
	}

	/**
	 * All three pose fields share one format.
	 */
	private void buildPosePanel() {
		NumberFormat fmt = NumberFormat.getNumberInstance(Locale.getDefault());
		DecimalFormat format = (DecimalFormat) fmt;
		// The separator is forced to '.' so the fields read the text written by Double.toString in
		// refresh in any locale, e.g. "1.5".
		DecimalFormatSymbols sym = new DecimalFormatSymbols();
		sym.setDecimalSeparator('.');

		format.setDecimalFormatSymbols(sym);

		for (int i = 0; i < poseFields.length; ++i) {
			poseFields[i] = new JFormattedTextField(format);
		}
		JPanel poseCoordinatesPanel = new JPanel();
		poseCoordinatesPanel.setLayout(new MigLayout("", STRINGS[52], STRINGS[67]));

		poseCoordinatesPanel.add(new JLabel(Messages2.get(STRINGS[90])), STRINGS[95]);
		poseCoordinatesPanel.add(poseFields[0], STRINGS[84]);

		poseCoordinatesPanel.add(new JLabel(Messages2.get((STRINGS[66]))), STRINGS[7]);
		poseCoordinatesPanel.add(poseFields[1], STRINGS[96]);

		poseCoordinatesPanel.add(new JLabel(Messages2.get(STRINGS[3])), STRINGS[24]);
		poseCoordinatesPanel.add(poseFields[2], STRINGS[47]);
		poseCoordinatesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[106]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		// addButton must exist before buildSettingsPanel runs, which enables it according to the
		// session's active state.
		addButton = new JButton(Messages2.get(STRINGS[14]));
		poseCoordinatesPanel.add(addButton, STRINGS[8]);
		addButton.addActionListener(e -> {
			addFiles();
		});

		poseCoordinatesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get((STRINGS[74])), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		mainPanel.add(poseCoordinatesPanel, STRINGS[77]);
	}

	/**
	 * Loads a transform from a chosen file, places it between the root transform and the root's
	 * inverse, and gives the result to the session. It then refreshes the pose fields and calls
	 * advanceStage, so a finished run drops back to stage 1.
	 */
	private void addFiles() {
		List<ExtensionFilter> filterList = new ArrayList<>();
		filterList.add(new ExtensionFilter(STRINGS[18], new String[] { STRINGS[64] }));

		ChooserResult chooserResult = FileDialogs.chooseFiles(DialogMode.OPEN_MULTIPLE, null, filterList);

		// A cancelled or missing chooser result leaves the session unchanged.
		if (chooserResult == null || !chooserResult.isApproved())
			return;

		Path path = chooserResult.getFile().toPath();
		if (PathUtils.isInvalid(path)) {
			return;
		}
		Transform inner = TransformUtils.fromPath(path);

		Transform root = Context.resolveTransform(null, Session.getRoot(), true);
		Transform invRoot = TransformUtils.inverse(root);
		Transform combined = TransformUtils.combine(new Transform[] { root, inner, invRoot });

		scanSession.setTransform(combined);
		refresh(false);
		advanceStage();
	}

	/**
	 * Angle, auto-update and mode controls are enabled only for an active session, so a new image
	 * import sees them disabled.
	 */
	private void buildSettingsPanel() {

		boolean active = scanSession.isActive();
		settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
				Messages2.get(STRINGS[111]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

		mainPanel.add(settingsPanel, STRINGS[89]);
		settingsPanel.setLayout(new MigLayout("", STRINGS[13], STRINGS[94]));

		// Active sessions get an empty angle caption.
		String angleText = active ? "" : Messages2.get(STRINGS[87]);
		JLabel angleLabelLabel = new JLabel(angleText);
		angleLabelLabel.setEnabled(!active);
		settingsPanel.add(angleLabelLabel, STRINGS[73]);

		angleLabel = new JLabel("");
		angleLabel.setEnabled(!active);
		settingsPanel.add(angleLabel, STRINGS[4]);
		updateAngleLabel(AngleUtils.toDegrees(rotation));

		JLabel compensationLabel = new JLabel(Messages2.get(STRINGS[105]));
		settingsPanel.add(compensationLabel, STRINGS[20]);

		autoCheckBox = new JCheckBox(Messages2.get((STRINGS[54])), true);
		autoCheckBox.setToolTipText(Messages2.get((STRINGS[38])));
		autoCheckBox.setEnabled(active);
		autoCheckBox.addActionListener(e -> advanceStage());
		autoCheckBox.setSelected(true);

		settingsPanel.add(autoCheckBox, STRINGS[101]);

		modeButton = new JButton(Messages2.get((STRINGS[34])));
		modeButton.addActionListener(e -> {
			boolean[] apply = { false };
			// The one-element array only holds the dialog's result; advanceStage runs only when
			// the settings were applied.
			apply[0] = PatchSettingsDialog.edit(SwingUtilities.getWindowAncestor(this), DemoMode.VIRTUAL, false);
			if (apply[0]) {
				advanceStage();
			}
		});

		addButton.setEnabled(active);
		modeButton.setEnabled(active);
		settingsPanel.add(modeButton, STRINGS[21]);

		autoCheckBox.addActionListener(e -> advanceStage());
		// The scene model wraps the session's scan list; setSceneModel creates the combo box, so
		// the listener below must be attached after it.
		ScanListModel model = new ScanListModel(this, scanSession.getScanList());
		setSceneModel(model);
		// A change of scene updates selectedIndex, which getSelectedScan and finish use, and
		// re-runs validation.
		sceneComboBox.addActionListener((event) -> {
			JComboBox<?> combo = (JComboBox<?>) event.getSource();
			selectedIndex = combo.getSelectedIndex();
			validateInputs();

		});
		settingsPanel.add(sceneComboBox, STRINGS[31]);
	}

	/**
	 * Creates a fresh combo box each call. An empty model returns before any selection is made.
	 * Otherwise selectScan looks up selectedScan in the session's scan list.
	 */
	protected void setSceneModel(ScanListModel model) {
		sceneComboBox = new JComboBox<>();
		sceneComboBox.setModel(model);
		sceneComboBox.setInputVerifier(inputVerifier);
		if (model.getSize() == 0) {
			return;
		}
		if (selectedScan == null) {
			sceneComboBox.setSelectedIndex(0);
		}
		selectScan(selectedScan);
	}

	/**
	 * The Start button runs full processing first when the session is active and stage is below 2;
	 * otherwise it finishes directly.
	 */
	private void buildButtonPanel() {
		// Captured by the listeners below, so they use the session's active state from when the
		// panel was built.
		boolean name = scanSession.isActive();
		JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, STRINGS[60]);

		startButton = new JButton();
		startButton.setIcon(IconLoader.load(STRINGS[81], STRINGS[5], 12));
		updateStartText();
		startButton.addActionListener(event -> {
			if (name && stage < 2) {
				startProcessing(getSelectedFormat(), 2);
				if (Flags3.get() == null) {
					return;
				}
			}
			finish(true);
		});

		buttonPanel.add(startButton, STRINGS[16]);
		cancelButton = new JButton(Messages.format(STRINGS[36]));
		cancelButton.setIcon(IconLoader.load(STRINGS[45], STRINGS[28], 12));
		cancelButton.addActionListener((e) -> {
			finish(false);
		});
		buttonPanel.add(cancelButton, STRINGS[92]);

		previewButton = new JButton(Messages.format((STRINGS[71])));
		previewButton.setToolTipText(Messages.format((STRINGS[102])));
		previewButton.setIcon(IconLoader.load(STRINGS[45], STRINGS[103], 16));
		previewButton.setEnabled(name);
		// Preview always runs at 2K and aims for stage 1, so it never unlocks the final create
		// step by itself.
		previewButton.addActionListener((event) -> {
			startProcessing(Resolution._2K, 1);
		});
		buttonPanel.add(previewButton);
	}

	/**
	 * Any input change after full processing moves stage from 2 to 1, so Start reprocesses before
	 * creating; stages 0 and 1 are kept.
	 */
	private void advanceStage() {
		if (stage >= 2) {
			stage = 1;
		}
		updateStartText();
	}

	/**
	 * The button text depends on the session state and stage. Every path ends by passing the
	 * auto-update checkbox state to the session, so this also runs whenever that checkbox is
	 * toggled.
	 */
	private void updateStartText() {
		if (!scanSession.isActive() || stage == 2) {
			startButton.setText(Messages2.get((STRINGS[69])));
			if (Flags3.get() == null) {
				scanSession.setAutoUpdate(autoCheckBox.isSelected());
				return;
			}
		}

		if (stage < 2) {
			startButton.setText(STRINGS[37]);
		}
		scanSession.setAutoUpdate(autoCheckBox.isSelected());
	}

	/**
	 * State 0 is idle; any other value (1 while loading, 2 while finishing) disables the controls,
	 * blocks window closing and switches the Cancel text.
	 */
	private void setBusy(int state) {
		setDefaultCloseOperation(state == 0 ? WindowConstants.DISPOSE_ON_CLOSE
				: WindowConstants.DO_NOTHING_ON_CLOSE);
		startButton.setEnabled(state == 0);

		if (modeButton != null) {
			modeButton.setEnabled(state == 0);
		}

		if (formatComboBox != null) {
			formatComboBox.setEnabled(state == 0);
		}

		autoCheckBox.setEnabled(state == 0);
		previewButton.setEnabled(state == 0);
		cancelButton.setText(Messages.format(state == 0 ? STRINGS[109] : STRINGS[40]));
	}

	/**
	 * Relies on the combo entries being in the same order as Resolution.values().
	 */
	private Resolution getSelectedFormat() {
		return Resolution.values()[formatComboBox.getSelectedIndex()];
	}

	/**
	 * Sets the session resolution, runs it, and moves stage to nextStage only on success.
	 */
	private void startProcessing(Resolution format, int nextStage) {
		scanSession.setResolution(format);
		loadResult(format).thenAcceptAsync((result) -> {
			// Without a pose there is nothing to update, so stage and the button text stay as they
			// were.
			if (scanSession.getPose() == null) {
				return;
			}

			if (result.isSuccess()) {
				stage = nextStage;
			}
			updateStartText();
		});
	}

	/**
	 * Locks the controls before the run. thenApplyAsync without an executor runs onResultLoaded on
	 * the common fork-join pool.
	 */
	private CompletableFuture<Result2> loadResult(Resolution format) {
		setBusy(1);
		return scanSession.run().thenApplyAsync(this::onResultLoaded);
	}

	/**
	 * Unlocks the controls and stores the result, which refresh then shows in the viewer together
	 * with the pose.
	 */
	private Result2 onResultLoaded(Result2 result) {
		setBusy(0);
		imageResult = result;
		refresh(false);

		return result;
	}

	/**
	 * start is true only from the constructor, where the name, format and path fields are first
	 * filled from the session. Every call updates the browse button, pose fields and validation,
	 * then packs the dialog.
	 */
	private void refresh(boolean start) {
		boolean active = scanSession.isActive();
		boolean poi = getMode() == CellValue.POI;
		String baseName = scanSession.getBaseName();

		if (start) {
			checkName(false, baseName);
			// Builds the expected pose file path, e.g. directory "d" and base name "a" give d/a
			// plus the pose extension.
			Path matchPath = scanSession.getDirectory().resolve(baseName + Pose.EXTENSION.value());
			nameField.setText(baseName);
			if (formatComboBox != null) {
				if (active) {
					formatComboBox.setSelectedItem(scanSession.getFormat().getLabel());
					// Attached only on the first refresh, so a format change drops a finished
					// stage back to 1.
					formatComboBox.addActionListener((event) -> {

						advanceStage();
					});

					if (Flags3.get() != null) {
						formatComboBox.setSelectedIndex(0);
						formatComboBox.setEnabled(false);
					}
				} else {
					formatComboBox.setSelectedIndex(0);
					formatComboBox.setEnabled(false);
				}
			}

			if (pathField != null) {
				pathField.setText(active ? matchPath.toString() : "");
			}
		}

		// A new image can be browsed only when no session is active.
		if (browseButton != null)
			browseButton.setEnabled(!active);

		Pose pose = scanSession.getPose();
		if (pose != null) {
			Point3d positionMM = new Point3d();
			// Transforming the origin gives the pose position in millimetres.
			pose.getTransform().transform(positionMM);

			Point3d pt = Context.localize(positionMM, (Context) null, (Format) null);
			// Each coordinate is rounded to float precision, e.g. 0.1 is stored as
			// 0.10000000149011612.
			position[0] = (float) pt.x;
			position[1] = (float) pt.y;
			position[2] = (float) pt.z;

			BufferedImage resultImage = imageResult.isSuccess() ? imageResult.getImage() : null;

			if (resultImage != null) {
				setImage(resultImage, null, false);
			}

		    assignScan(positionMM);

		}
		for (int i = 0; i < 3; i++) {
			poseFields[i].setText(Double.toString(position[i]));
			poseFields[i].setInputVerifier(inputVerifier);
			// Pose fields are editable only for an inactive, non-POI session; otherwise the pose
			// comes from the session.
			poseFields[i].setEnabled(!active && !poi);
		}

		validateInputs();
		pack();
	}

	/**
	 * Takes the session's scan, or when there is none asks the locator for one at the given
	 * position. It assigns it only when no scan was chosen yet, and returns true only then.
	 */
	public boolean assignScan(Point3d positionMM) {
		Document3 autoScan = scanSession.getScan();
		if (autoScan == null) {
			autoScan = ScanLocator.factory(positionMM);
		}

		if (selectedScan == null && autoScan != null) {
			selectedScan = autoScan;
			sceneComboBox.setSelectedItem(autoScan.getDisplayName(false));
			return true;
		}
		return false;
	}

	/**
	 * Keeps the current width and sets the height to the layout's minimum plus 35, e.g. 400
	 * becomes 435, applied later on the event thread.
	 */
	final void fitToContent() {
		Dimension size = mainPanel.getLayout().minimumLayoutSize(mainPanel);
		Dimension current = getSize();
		size.width = current.width;
		size.height += 35;
		SwingUtilities.invokeLater(() -> setSize(size));
	}

	/**
	 * Parses the pose fields into position and enables Start only when the name is present, the
	 * angle is set for modes other than VIRTUAL and POI, the folder text is non-empty and the
	 * selected scene path passes PathUtils.
	 */
	final void validateInputs() {
		boolean okEnabled = true;
		for (int i = 0; i < 3; i++) {
			String text = poseFields[i].getText();
			// An empty coordinate already disables Start.
			if (text.isEmpty()) {
				okEnabled = false;
				if (Flags3.get() == null) {
					break;
				}
			}
			Number number = ColorParser.parseNumber(text);
			position[i] = number.doubleValue();
		}
		String fileName = nameField.getText();
		// Without a path field (POI mode) a fixed string stands in for the folder.
		Path folder = Paths.get(pathField != null ? pathField.getText() : STRINGS[88]);
		scanSession.setName(fileName);
		boolean sphericalMode = getMode() == CellValue.VIRTUAL || getMode() == CellValue.POI;

		// The name is passed to the session before this check, so the session always holds the
		// latest text even when Start stays disabled.
		if (fileName.isEmpty() || !sphericalMode && angleLabel.getText().isEmpty())
			okEnabled = false;
		else if (folder.toString().isEmpty())
			okEnabled = false;

		else if (PathUtils.isInvalid((Path) sceneComboBox.getSelectedItem())) {
			okEnabled = false;
		}
		startButton.setEnabled(okEnabled);
	}

	/**
	 * The type string passed to showFileChooser decides whether the image filter is offered and
	 * what happens to the chosen file.
	 */
	private JButton createImageBrowseButton() {
		JButton button = new JButton(STRINGS[27]);
		button.setToolTipText(Messages2.get((STRINGS[30])));
		button.addActionListener((e) -> {
			showFileChooser(e, Messages2.get((STRINGS[12])), lastDirectory, STRINGS[93]);
		});
		return button;
	}

	private JButton createOutputBrowseButton() {
		JButton button = new JButton(STRINGS[57]);
		button.setToolTipText(Messages2.get((STRINGS[55])));
		button.addActionListener(e -> {
			showFileChooser(e, Messages2.get((STRINGS[53])), lastDirectory, STRINGS[2]);
		});
		return button;
	}

	/**
	 * Returns false only when a chosen image fails to load; cancelling returns true. An image
	 * choice goes through loadImage, while an output choice fills the output path field.
	 */
	private boolean showFileChooser(ActionEvent e, String title, File directory, String typeLabel) {
		FileChooser fileChooser = new FileChooser(directory);
		fileChooser.setDialogTitle(title);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// The image filter is added alongside the accept-all filter, which stays enabled.
		if (typeLabel.equals(STRINGS[85])) {
			fileChooser.addChoosableFileFilter(imageFilter);
		}

		fileChooser.setAcceptAllFileFilterUsed(true);

		int choice = fileChooser.showDialog(ScanImportDialog.this, Messages2.get(STRINGS[19]));
		if (choice == JFileChooser.APPROVE_OPTION) {
			File approved = fileChooser.getSelectedFile();

			if (typeLabel.equals(STRINGS[85])) {
				if (!loadImage(approved.toPath()))
					return false;
			} else if (typeLabel.equals(STRINGS[63])) {
				String path = approved.getAbsolutePath();
				outputPathField.setText(path);
			}

			// Set after any approved choice, except an image that failed to load, which returns
			// before this.
			lastDirectory = approved;
		}
		return true;
	}

	/**
	 * Registers the dialog with the application options while it is shown and unregisters it on
	 * hide, then shows or hides it.
	 */
	@Override
	public void setVisible(boolean visible) {

		App2 options = this.getOptions();
		if (visible) {
			options.register(this);
			if (Flags3.get() != null) {
				options.unregister(this);
			}
		} else {
			options.unregister(this);
		}

		super.setVisible(visible);
	}

	/**
	 * Decodes the image and picks the scan type from its width. Widths at or above the UHD
	 * threshold need an unlocked application, otherwise a message is shown and nothing changes.
	 * The image then goes to setImage with an overlay.
	 */
	private boolean loadImage(Path path) {
		if (PathUtils.isInvalid(path)) {
			return false;
		} else {
			BufferedImage inputImage = ImageDecoder.read(path).toImage();
			if (inputImage.getWidth() >= ImageLimits.uhdThreshold()) {
				App2 options = this.getOptions();
				if (!options.isUnlocked()) {
					JOptionPane.showMessageDialog(this, STRINGS[33], STRINGS[15],
							JOptionPane.INFORMATION_MESSAGE);
					return false;
				}
				scanSession.setScanType(CellValue.UHD);
				if (Flags3.get() != null) {
					scanSession.setScanType(CellValue.PANO);
				}
			} else {
				scanSession.setScanType(CellValue.PANO);
			}
			return setImage(inputImage, path, true);
		}
	}

	CellValue getMode() {
		return scanSession.getScanType();
	}

	/**
	 * Returns false for a null image or one the session rejects, with a message in the second
	 * case. Otherwise it shows the image, optionally adds a centred overlay with its mouse
	 * handler, fills name, format and path from the file for a new import, and revalidates.
	 */
	private boolean setImage(@Nullable BufferedImage origImage, @Nullable Path path, boolean needOverlay) {

		if (origImage == null) {
			return false;
		}

		if (path != null) {
			imageFile = path.toFile();
		}
		// The image is stored in imageResult before validation, so a rejected image still replaces
		// the previous one there.
		imageResult.setImage(origImage);
		if (!ScanSession.isValidImage(origImage)) {
			JOptionPane.showMessageDialog(this, STRINGS[83], STRINGS[59],
					JOptionPane.INFORMATION_MESSAGE);

			return false;
		}

		// On first display the viewer is added and the minimum width grows to include it.
		if (!viewerAdded) {
			imageViewer.setSize(viewerWidth, getHeight());
			setMinimumSize(new Dimension(viewerWidth + panelWidth, panelHeight));
			getContentPane().add(imageViewer, STRINGS[6]);
			viewerAdded = true;
		}

		imageViewer.setImage(ImageConverter.convert(origImage));

		if (needOverlay) {
			if (overlay != null) {
				imageViewer.clearLayers();
			}

			overlay = new ImageOverlay(origImage);
			// Integer halves give the centre, e.g. 4001 x 2000 gives (2000, 1000).
			overlay.setCenter(new Point2d(origImage.getWidth() / 2, origImage.getHeight() / 2));
			imageViewer.addLayer(0, overlay, true);

			// The old handler is removed first so only one handler listens to the viewer.
			if (mouseHandler != null) {
				imageViewer.removeMouseListener(mouseHandler);
			}

			mouseHandler = new ImageMouseHandler(this, origImage);

			if (Flags3.get() != null) {
				mouseHandler = null;
				overlay = null;
				imageViewer.clearLayers();
			}
		} else {
			// Without an overlay the handler is cleared; addMouseListener ignores null, so no
			// listener is added below.
			overlay = null;
			imageViewer.clearLayers();
			mouseHandler = null;
		}

		imageViewer.addMouseListener(mouseHandler);

		// Only a new import takes its name from the file, e.g. "scans/hall.jpg" gives "hall".
		if (!scanSession.isActive() && path != null) {
			String baseName = FilenameUtils.getBaseName(path.getFileName().toString());
			nameField.setText(baseName);
			// The combo index is the panorama size ordinal minus one, e.g. ordinal 3 selects index
			// 2.
			formatComboBox.setSelectedIndex(PanoramaSize.fromHeight(imageResult.getImage().getHeight()).ordinal() - 1);
			pathField.setText(path.toString());
		}

		validateInputs();
		setLocationRelativeTo(getParent());
		revalidate();
		pack();

		return true;
	}

	/**
	 * VIRTUAL and POI modes have no angle display, so nothing is written for them. Otherwise the
	 * value is shown with exactly two decimals, e.g. 12.5 as 12.50.
	 */
	private void updateAngleLabel(double value) {

		if (getMode() == CellValue.VIRTUAL || getMode() == CellValue.POI) {
			return;
		}

		DecimalFormat fmt = new DecimalFormat();
		fmt.setMaximumFractionDigits(2);
		fmt.setMinimumFractionDigits(2);
		fmt.setDecimalSeparatorAlwaysShown(true);

		String degrees = fmt.format(value);

		if (angleLabel != null) {
			angleLabel.setText(degrees + STRINGS[62]);
		}
	}

	/**
	 * With create true the session is started with the current result, image file, selected scan
	 * and an error sink, and onFinished runs when the task completes or at once when there is no
	 * task. With create false a running session only unlocks the controls, while an idle one
	 * closes the dialog.
	 */
	private CompletableFuture<Void> finish(boolean create) {

		// Any session stage other than 0 counts as running.
		int state = scanSession.getStage();
		boolean active = state != 0;
		if (create) {

			ErrorSink listener = ErrorSinks.create(STRINGS[108]);
			Document3 selectedScan = getSelectedScan();
			// selectedScan here shadows the field and comes from the combo index, not from
			// assignScan.
			CompletableFuture<Void> task = scanSession.start(imageResult, imageFile, selectedScan, create, listener);
			setBusy(2);
			applyChanges();
			// A null task means nothing runs asynchronously, so the result is checked right away.
			if (task == null) {
				onFinished(listener);
				if (Flags3.get() == null) {
					return task;
				}
			}
			// Runs onFinished on the common pool after the task completes.
			task.thenRunAsync(() -> {
				onFinished(listener);
			});
			return task;
		}

		// Cancelling during a run leaves the dialog open with the controls unlocked.
		if (active) {
			setBusy(0);
			if (Flags3.get() == null) {
				return CompletableFuture.completedFuture(null);
			}
		}

		// The viewer's mouse handler is removed before the dialog is disposed.
		if (imageViewer != null && mouseHandler != null) {
			imageViewer.removeMouseListener(mouseHandler);
		}

		dispose();
		return CompletableFuture.completedFuture(null);
	}

	/**
	 * Pushes the description and output path. For an inactive session it also builds the pose from
	 * rotation and position: a Z rotation wrapped by DefaultRoot, with the resolved position as
	 * its translation.
	 */
	private void applyChanges() {
		scanSession.setDescription(descriptionArea.getText()).setOutputPath(outputPathField.getText());

		if (scanSession.isActive()) {
			return;
		}
		Transform camRot = TransformUtils.identity();
		camRot.rotZ(AngleUtils.normalizeAngle(rotation));
		Transform t1Xform = DefaultRoot.wrap(camRot);
		Point3d pt = Context.resolve(getPosition(), (Format) null, (Context) null);
		t1Xform.setTranslation(new Vector3(pt));
		scanSession.setTransform(t1Xform);
	}

	/**
	 * indexOf gives -1 when the scan is not in the session's list, which clears the combo
	 * selection.
	 */
	protected void selectScan(Document3 scan) {
		List<Document3> matches = scanSession.getScans();
		selectedIndex = matches.indexOf(scan);
		sceneComboBox.setSelectedIndex(selectedIndex);
	}

	/**
	 * Returns null for no selection (-1) or an index past the end of the session's current list.
	 */
	protected Document3 getSelectedScan() {
		List<Document3> scans = scanSession.getScans();
		if (selectedIndex >= scans.size() || selectedIndex == -1) {
			return null;
		}
		return scans.get(selectedIndex);
	}

	/**
	 * Unlocks the controls and disables the error sink in every case. Only a successful session
	 * closes the dialog and then keeps or releases the dataset.
	 */
	private void onFinished(@NonNull ErrorSink listener) {

		// The status is read before setBusy(0).
		boolean success = scanSession.getStatus() == Outcome.SUCCESS;
		setBusy(0);
		listener.setEnabled(false);

		// On failure the dialog stays open so the user can change inputs and try again.
		if (!success) {
			return;
		}

		if (this.imageViewer != null && mouseHandler != null) {
			imageViewer.removeMouseListener(mouseHandler);
		}

		dispose();

		// the save option only exists for point-of-interest captures
		finishDataset(dataset, saveCheckBox != null && saveCheckBox.isSelected());
	}

	/**
	 * Does nothing for a null dataset. A dataset with save selected and an options instance
	 * available is added to the application; otherwise it is released. The method always returns
	 * true.
	 */
	private static boolean finishDataset(Dataset dataset, boolean save) {
		if (dataset == null) {
			return true;
		}

		App2 options = App2.getInstance();
		if (save && options != null) {
			options.addDataset(dataset);
		} else {
			dataset.release(false, true);
		}
		return true;
	}

	/**
	 * Asks the session to accept the folder and name; on failure it shows a message with no parent
	 * window and returns false.
	 */
	private boolean checkName(boolean create, String fileName) {
		boolean success = scanSession.trySetFolder(create, fileName);
		if (success)
			return true;
		JOptionPane.showMessageDialog(null, STRINGS[86]);
		return false;
	}
}
