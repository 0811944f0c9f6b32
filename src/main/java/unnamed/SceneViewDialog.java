/*
 * Shows a modeless dialog with a scene table on one side and, on the other, a 3D view split over a
 * selection panel, all driven by an AppContext3 controller. The constructor sets the controller
 * path from the settings, registers the dialog with the controller's document host and installs
 * the view panel in the controller. When the host reports a loaded document, loadDocument stores
 * the document and its scene data, and updateScene collects the branch groups of its figures,
 * pushes them into the viewer and zooms to fit. applySelection copies the filter, selection and
 * options from the selection panel into the document and rebuilds the scene. Settings events mark
 * the dialog dirty unless refreshFromSettings is running, and close asks for confirmation while it
 * is dirty.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import geometry.Transform;

import org.jogamp.java3d.BranchGroup;

public class SceneViewDialog extends JDialog implements SettingsListener, DocumentHostListener, PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Bound to Escape in the constructor, so the key goes through the same confirmation and
	 * cleanup as closing the dialog.
	 */
	ActionListener escapeAction = event -> close();

	/**
	 * Set by onSettingsChanged outside a refresh; cleared by refreshFromSettings and by a
	 * confirmed close.
	 */
	private boolean dirty = false;
	private AppContext3 controller = null;
	/**
	 * Static, so each new dialog replaces the locator that all instances share.
	 */
	static ResourceLocator resourceLocator;
	private SceneViewSettings settings;

	/**
	 * While true, settings events do not mark the dialog dirty.
	 */
	boolean updating = false;

	private FolderChooser pathChooser;

	JPanel statusPanel;
	private SelectionPanel selectionPanel;

	/**
	 * Starts as EMPTY_PATH; loadDocument replaces that with the settings path, and
	 * checkPathChanged compares the chooser path against it.
	 */
	private Path currentPath = AppPaths.EMPTY_PATH;
	protected DocumentHost documentHost = null;
	private SceneDocument document = null;
	private boolean loaded = false;
	private FilterPanel toolbar = null;
	private DocumentViewPanel viewPanel;

	public static final String resourcePath;
	private Document3 sceneData;

	/**
	 * Create the dialog.
	 */
	public SceneViewDialog(
			Window owner,
			AppContext3 controller,
			SceneViewSettings settings,
			ResourceLocator rfl
		) {
		super(owner, ModalityType.MODELESS);
		setIconImage(Toolkit.getDefaultToolkit().getImage(SceneViewDialog.class.getResource(strings[13])));

		addWindowListener(new SceneViewWindowListener(this));
		addComponentListener(new SceneViewComponentListener(this));;

		SceneViewDialog.resourceLocator = rfl;
		this.controller = controller;
		this.settings = settings;

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setTitle(strings[3]);

		this.controller.setPath(settings.getPath());
		// loadDocument and updateScene use selectionPanel and viewPanel, so a load event must
		// arrive after the constructor assigns them below.
		documentHost = this.controller.getDocumentHost();
		documentHost.addListener(this);

		viewPanel = createViewPanel();
		this.controller.setDocumentView(viewPanel);

		JPanel sceneTablePanel = createTablePanel();

		selectionPanel = new SelectionPanel(this);

		JSplitPane split1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewPanel, selectionPanel);

		split1.addPropertyChangeListener(strings[4], new ViewSplitListener(this));
		split1.setOneTouchExpandable(true);
		split1.setContinuousLayout(true);

		JSplitPane split2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sceneTablePanel, split1);

		split2.addPropertyChangeListener(strings[10], new MainSplitListener(this));
		split2.setOneTouchExpandable(true);
		split2.setContinuousLayout(true);
		split2.setDividerLocation(0.6);
		// A resize weight of 0.25 gives the table side a quarter of any extra width when the
		// dialog is resized.
		split2.setResizeWeight(0.25);

		getContentPane().add(strings[1], split2);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		// setSize after pack overrides the packed size with 800 by 500; pack still lays out the
		// components first.
		setSize(800, 500);
		setLocationRelativeTo(controller.getFrame());
	}

	private JPanel createTablePanel() {
		// add the scene table
		SceneTable sc = controller.getSceneTable();
		String[] labels = AppUtils.getStrings();
		JPanel sceneTablePanel = new JPanel(new BorderLayout());

        if (sc == null) {
        	Log.logger.error(strings[15]);
        	// without a table, the empty panel is only returned when no labels are available
            if (labels == null) return sceneTablePanel;
        }
        // Fills the table from the controller's entries and enables sorting by column header
        // before the filter panel is bound to it.
        sc.setEntries(controller.getEntries());
		sc.setAutoCreateRowSorter(true);
		String [] tableFields = controller.getTableFields();

		FilterPanel tp = new FilterPanel(App2.current(), tableFields);
		tp.setTable(sc);

		sceneTablePanel.add(tp, strings[8]);

		JScrollPane mlsp = new JScrollPane(sc);
		sceneTablePanel.add(mlsp, strings[5]);
		return sceneTablePanel;
	}

	/**
	 * Creates the view panel that shows the document.
	 * @return the view panel
	 */
	private DocumentViewPanel createViewPanel() {
		// Creates the view in manual render mode and strips it down: no toolbar, status bar or
		// navigator, and measuring and annotations are turned off.
		DocumentViewPanel ao = new SceneViewPanel(this, controller, RenderMode.MANUAL,true, null);
		ao.setViewName(strings[14]);
		ao.setToolbarVisible(false);
		ao.setScanOption(ScanType.SCAN, false, true);
		ao.setScanOption(ScanType.UHD, false, true);
		ao.setScanOption(ScanType.SCANUHD, false, true);
		ao.setStatusBarVisible(false);
		ao.setNavigatorVisible(false);
		ao.setMeasureEnabled(false);
		ao.setAnnotationsEnabled(false);

		ao.setMinimumSize(new Dimension(300, 300));
		ao.setPreferencesKey(strings[12]);
		ao.setLayoutKey(strings[6]);

		// Reads document and sceneData when the action fires, not when it is created, and does
		// nothing if the document extent is not valid.
		Consumer<PointerInput> aoZoomAction = input -> {
			Extent osd = document.getExtent();
			if (!Extent.isValid(osd)) return;
			viewPanel.getViewer().zoomTo(osd, sceneData.getBounds(), true);
		};

		ViewActions.create(null, ao, strings[7], strings[11], strings[0], aoZoomAction).setEnabled(true);
		ao.getViewer().setPreset(ViewPreset.ESON);
		return ao;
	}

	public void applySelection() {
		// Does nothing until a document with scene data has been loaded.
		if (document == null || sceneData == null) return;
		// Filter, selection and options are all written to the document before the scene is
		// rebuilt, so the rebuild sees every change.
		document.setFilter(selectionPanel.getFilter());
		document.setSelection(selectionPanel.getSelection());
		document.setOptions(selectionPanel.getOptions());
		updateScene(true);
	}

	private void updateScene(boolean viewAll) {
		// A HashSet holds each branch group once, even when several figures map to the same group;
		// figures with no node entry or no group are skipped.
		Collection<BranchGroup> bgs = new HashSet<BranchGroup>();
		if (sceneData != null)
			sceneData.forEachFigure(fig -> {
				NodeEntry jt = SceneNodes.lookup(fig, viewPanel.getViewer());
				if (jt != null && jt.getGroup() != null)
					bgs.add(jt.getGroup());
			});

		Transform gt = null;
		// The default transform is used only when the document has none; otherwise null is passed
		// along.
		if (!document.hasTransform())
			gt = Converter.getDefaultTransform();
		applyToView(bgs, gt, viewAll);
	}

	private void applyToView(Collection<BranchGroup> bgs, Transform gt, boolean viewAll) {
		// Replaces the viewer's branches with the given set instead of adding to them.
		viewPanel.getViewer().getContentRoot().setBranches(bgs, gt);
		if (viewAll) {
			Extent osd = document.getExtent();
			if (!Extent.isValid(osd)) return;
			viewPanel.getViewer().zoomTo(osd, sceneData.getBounds(), true);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public SceneDocument getDocument() {
		return document;
	}

	public void checkPathChanged() {
		// Without a chooser nothing happens; the path is reapplied only when the chooser path
		// differs, and currentPath is updated first.
		if (pathChooser == null) return;
		if (!pathChooser.getPath().equals(currentPath)) {
			currentPath = pathChooser.getPath();
			applyPath(currentPath);
		}
	}

	public void applyPath(Path path) {
		controller.setPath(path);
	}

	final void refreshFromSettings() {
		try {
			// Guards the chooser updates below so the settings events they cause do not mark the
			// dialog dirty.
			updating = true;
			dirty = false;
			if (pathChooser != null) {
				pathChooser.setModified(false);
				pathChooser.setPath(settings.getPath());
			}
			updating = false;
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

	final void close() {
		// Stays OK when nothing is dirty, so a clean dialog closes without a prompt.
		int r = JOptionPane.OK_OPTION;
		// first check to see if any changes needs to be saved
		if (dirty)
			r = JOptionPane.showConfirmDialog(this, strings[2], strings[16], JOptionPane.OK_CANCEL_OPTION);
		if (r == JOptionPane.OK_OPTION) {
			// This reset, the layout save and the controller notification run only when the user
			// confirms or there was nothing to confirm.
			dirty = false;
			loaded = false;
			if (statusPanel != null)
				statusPanel.setVisible(false);
			// save state of dialog
			settings.saveLayout(AppContext4.getInstance().getLayout());
			if (toolbar != null)
				toolbar.reset();
			setViewVisible(false);
			controller.closeDialog();
		}
		dispose();
	}

	public void setViewVisible(boolean show) {
		viewPanel.setActive(show);
		setVisible(show);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}

	@Override
	public void onSettingsChanged(SettingsEvent event) {
		// Each event also checks whether the chooser path changed, even during a refresh.
		if (!updating)
			dirty = true;
		checkPathChanged();
	}

	private void loadDocument(SceneDocument sceneDocument) {
		try {
			Path path = settings.getPath();
			// currentPath takes the settings path only the first time; after that it follows the
			// chooser through checkPathChanged.
			if (currentPath.equals(AppPaths.EMPTY_PATH)) {
				currentPath = path;
			}
			document = sceneDocument;
			selectionPanel.setDocument(document);
			// Scene data is null when the event carries no document.
			sceneData = document != null ? sceneDocument.getSceneData() : null;
			loaded = true;
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			// Any failure while storing the document leaves loaded false.
			loaded = false;
		}
	}

	@Override
	public void onDocumentLoaded(DocumentHostEvent event) {
		loadDocument(event.getDocument());
		// Passing true zooms the view to the new document's extent.
		updateScene(true);
	}

	@Override
	public void onDocumentClosed(DocumentHostEvent event) {

	}

	@Override
	public void onDocumentChanged(DocumentHostEvent event) {

	}

	private static final String[] strings;

	static {
		String[] decoded = new String[17];
		int count = decodeStrings(decoded, 0, "", 17, 106);
		decodeStrings(decoded, count, "", 26, 30);
		strings = decoded;
		// Assigned after the table is filled, so resourcePath is set once class initialization
		// ends.
		resourcePath = strings[9];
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
				// Same masking as in the other dialog, but with its own keys and mask cycle, so
				// the two tables cannot be swapped.
				chars[i] = (char) (chars[i] ^ (key ^ maskAt(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return index;
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int maskAt(int pos) {
		switch (pos % 7) {
			case 0:
				return 10;
			case 1:
				return 108;
			case 2:
				return 83;
			case 3:
				return 89;
			case 4:
				return 99;
			case 5:
				return 57;
			default:
				return 40;
		}
	}
}
