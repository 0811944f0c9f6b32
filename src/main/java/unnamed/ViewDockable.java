package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Wraps a state object into a DockableBase so it can be used in a titled frame, and offers the title bar actions
 * that work on that state.
 */
public class ViewDockable extends DockableBase implements StateListener, Activatable {

	// fields
	@Nullable
	private AppState model = null;
	@Nullable
	private SimpleSelectableAction pinAction = null;
	private boolean editable = false;
	SimpleSelectableAction gridAction = null;
	private boolean gridOn = false;
	private boolean writable = false;
	SimpleSelectableAction mirrorAction = null;
	private boolean mirrored = false;
	SimpleSelectableAction visibleAction = null;
	private boolean visible = true;
	boolean updating = false;

	// GUI


	private SimpleButtonAction secondaryButton;
	private SimpleButtonAction primaryButton;
	private Record currentObject;
	private String viewId;
    private static final String emptyPrefix = "";
    private static final String emptySuffix = "";
	private static final String[] stringTable;

	static {
		// decodes the string table from two encoded blocks of length-prefixed chunks
		final String[] table = new String[43];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 16;
		int key = 112;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 6;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 22;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 21;
						break;
					default:
						mask = 68;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			data = "";
			dataLength = data.length();
			chunkLength = 3;
			key = 91;
			pos = -1;
		}
		stringTable = table;
	}

	@Nullable
	public AppState getModel() {
		return this.model;
	}

	protected boolean hasModel() {
		return getModel() != null;
	}

	public AppState getDocument() {
		return this.getModel();
	}

	public boolean isEditable() {
		return this.editable;
	}

	public boolean isGridOn() {
		return this.gridOn;
	}

	/**
	 * Determines if changes to this view are allowed
	 */
	public boolean isWritable() {
		return this.writable;
	}

	public ViewDockable(@NonNull AppContext4 nbc, int viewIndex, String id) {
		super(nbc, new Path(stringTable[1] + viewIndex));
		this.viewId = id;
		setLayout(new BorderLayout());
		initialize();
		// create selectable actions buttons for the title bar
		final DefaultDockActionSource actions = createActionSource();
		this.buildActions(actions);
		this.setActionOffers(actions);
		setModel(new AppState());
    }

	/**
	 * Builds the actions for each accordingly titled frame
	 */
	private void buildActions(DefaultDockActionSource actions) {
		if (FeatureFlags.TOUCH_SCREEN.isEnabled()) return;
		buildGridAction(actions);
		buildPinAction(actions);
		buildExtraButton(actions);
        buildLabelButton(actions);
		buildGridLabel(actions);
		buildSecondaryButtons(actions);
	}

	// makes sure that these actions are located at the left of the button bar
	@Override
	protected final DefaultDockActionSource createActionSource() {
		final DockAction[] buttonDefs = new DockAction[0];
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL),
				buttonDefs);
	}

	/**
	 * Remembers the record of the model, detaches it from the model and deactivates the view
	 */
	public void reloadObject() {
		if (!hasModel()) {
			Log.LOGGER.error(stringTable[5]);
		} else {
			this.currentObject = getModel().getRecord();
			getModel().setRecord((Record) null);
		}
		deactivateSafely();
	}

	/**
	 * Connects or disconnects to another document (model)
	 *
	 * @param om the new document, may be null
	 */
	public void setModel(@Nullable AppState om) {
		if (hasModel()) {
			getModel().removeStateListener(this);
		}
		if (om != null) {
			om.addStateListener(this);
			add(om);
		}
		this.model = om;
		updateTitle();
		refresh();
	}

	/**
	 * Updates the title of the view.
	 */
	public void updateTitle() {
		// any model at all?
		if (!hasModel()) {
			setTitleText(emptyPrefix);
		} else {
			final Record r = getModel().getRecord();
			// no record loaded: the title comes from the view name
			if (r == null) {
				setTitleText(getModel().getViewName() + stringTable[11]);
			} else {
                String title = r.getSource().getGroup().getLabel() + stringTable[42] + r.getName();
				if (AppFactory.isOwnerShown()) {
					title = AppFactory.getOwner((Object) r).getDisplayName() + stringTable[41] + title;
				}
				title = getModel().getViewName() + stringTable[12] + title;
				final Object imageNr = r.getProperty(ConfigKeys.IMAGE_NUMBER);
				if (imageNr != null) {
					final String num = String.valueOf(imageNr);
					title = title + stringTable[40] + num + emptyPrefix;
				}
                String modeSuffix = getModel().isMarked() ? "" : "";
                setTitleText(title + " " + modeSuffix);
			}
		}
	}

	/**
	 * Runs the primary history action of the model
	 */
	private void runPrimary() {
		if (!hasModel()) {
			return;
		}
		getModel().runPrimaryHistory();
	}

	/**
	 * Runs the secondary history action of the model
	 */
	private void runSecondary() {
		if (!hasModel()) {
			return;
		}
		getModel().runSecondaryHistory();
	}

	/**
	 * This gathers state info from the model object. If the objects do not
	 * exist any more, this action fails, otherwise it adjusts the state of the
	 * gui to reflect the status of the model obj.
	 */
	public void refreshState() {
		// any model at all?
		final AppState current = getModel();
		if (current == null) {
			return;
		}
		final Record r = current.getRecord();
		if (r == null) {
			return;
		}
		final boolean pinned = current.isLocked();
		// writable, i.e. we may change things in the record
		this.writable = r.canWrite(PageKey.STANDARD) && !pinned;
		this.gridOn = isWritable() && current.isGridShown();
		if (this.gridAction != null) {
			this.gridAction.setEnabled(isWritable());
		}
		if (this.visibleAction != null) {
			this.visible = !current.isHidden();
		}
		this.mirrored = current.isMirrored();
		this.editable = r.canEdit(PageKey.EDITABLE) && !pinned;
		if (this.pinAction != null) {
			this.pinAction.setEnabled(isEditable());
		}
	}

	/**
	 * Updates all states and actions in GUI for this view
	 */
	public void refresh() {
		this.updating = true;
		try {
			if (!FeatureFlags.TOUCH_SCREEN.isEnabled()) {
				refreshState();
				syncActions();
			}
			updateTitle();
		} catch (final Exception e) {
			Log.LOGGER.error(e.getStackTrace());
		}
		this.updating = false;
	}

	/**
	 * Sync the buttons in GUI with state of the model
	 */
	private void syncActions() {
		if (this.pinAction != null) {
			this.pinAction.setSelected(isPinned());
		}
		if (this.gridAction != null) {
			this.gridAction.setSelected(this.gridOn);
		}
		if (this.visibleAction != null) {
			this.visibleAction.setSelected(!this.visible);
		}
		if (this.mirrorAction != null) {
			this.mirrorAction.setSelected(this.mirrored);
		}
	}

	private void buildSecondaryButtons(DefaultDockActionSource actionSource) {
		this.primaryButton = ActionFactory.addButton(actionSource, stringTable[29], stringTable[23], 18, e -> runPrimary());
		this.secondaryButton = ActionFactory.addButton(actionSource, stringTable[18], stringTable[13], 18, e -> runSecondary());
	}

	private void buildExtraButton(DefaultDockActionSource actions) {
		ActionFactory.addButton(actions, stringTable[6], stringTable[37], 18, e -> getModel().runExtraAction());
	}

    private void buildLabelButton(DefaultDockActionSource actions){
        ActionLogger actionLogger = getContext().getActionLogger();
        ActionFactory.addButton(actions, actionLogger.getString((Object) stringTable[27], stringTable[7]), stringTable[33], 18, e -> selectCurrent());
    }

	/**
	 * Selects the record of the current view
	 */
	private void selectCurrent() {
		final AppState m = getModel();
		final Record r = m != null ? m.getRecord() : null;
		if (r != null) {
			getContext().selectRecord(r, true, true);
		}
	}

	/**
	 * adds the pin action of the current view
	 *
	 * @param actions the collection of window actions to modify
	 */
	private void buildPinAction(DefaultDockActionSource actions) {
		final SimpleSelectableAction pin = this.pinAction = new SimpleSelectableAction.Check();
		pin.setText(Messages.get(stringTable[0]));
		pin.setIcon(IconLoader.load(stringTable[36], stringTable[34], 18));
		pin.setSelectedIcon(IconLoader.load(stringTable[36], stringTable[25], 18));
		this.updating = true;
		pin.setSelected(false);
		this.updating = false;
		pin.addSelectableListener((action, dockables) -> {
			if (this.updating) {
				return;
			}
			applyMode(pin.isSelected());
		});
		actions.add(new DockAction[]{pin});
	}

	private void applyMode(boolean pinned) {
		if (pinned && !isEditable()) {
			return;
		}
		if (getModel().isLocked()) {
			refresh();
			return;
		}
		PageKey m = getModel().getPageKey();
		if (m == null) {
			Log.LOGGER.error(stringTable[9]);
			m = PageKey.STANDARD;
		}
		String path = null;
		final PageKey newMode = m.withPinned(pinned);
		refresh();
		if (newMode != null) {
			getModel().setPageKey(newMode);
		}
	}

	public void togglePin() {
		final boolean newmode = getModel().getPageKey() == null || !getModel().getPageKey().isPinnedMode();
		applyMode(newmode);
	}

	private boolean isPinned() {
		return (this.model != null && this.model.isPinned());
	}

	private void buildGridAction(DefaultDockActionSource actions) {
		this.gridAction = new SimpleSelectableAction.Check();
		this.gridAction.setText(Messages.get(stringTable[22]));
		this.gridAction.setIcon(IconLoader.load(stringTable[38], stringTable[39], 18));
		this.gridAction.setSelectedIcon(IconLoader.load(stringTable[36], stringTable[35], 18));
		this.gridAction.addSelectableListener(new GridToggleListener(this));
		actions.add(new DockAction[]{this.gridAction});
	}

	public void applyGrid(boolean newmode) {
		if (newmode && !isWritable()) {
			return;
		}
		if (getModel().isLocked()) {
			refresh();
			return;
		}
		PageKey m = getModel().getPageKey();
		if (m == null) {
			Log.LOGGER.error(stringTable[4]);
			m = PageKey.STANDARD;
		}
		if (newmode && m.isGridMode()) {
			return;
		}
		String path = null;

		final PageKey newMode = m.toggledGrid();
		refresh();
		if (newMode != null) {
			getModel().setPageKey(newMode);
		}
	}

	public void toggleGrid() {
		final boolean newmode = getModel().getPageKey() != null && !getModel().getPageKey().isGridMode();
		applyGrid(newmode);
	}

	/**
	 * adds a mirror action button to the titled frame
	 *
	 * @param actions the collection of title actions
	 */
	private void buildMirrorAction(DefaultDockActionSource actions) {
		this.mirrorAction = new SimpleSelectableAction.Check();
		this.mirrorAction.setText(Messages.get(stringTable[28]));
		this.mirrorAction.setIcon(IconLoader.load(stringTable[36], stringTable[20], 18));
		this.mirrorAction.setSelectedIcon(IconLoader.load(stringTable[36], stringTable[30], 18));
		this.mirrorAction.addSelectableListener(new MirrorListener(this));
		actions.add(new DockAction[]{this.mirrorAction});
	}

	/**
	 * Sets the view mode to be mirrored or not
	 *
	 * @param newmode true or false (mirrored or not)
	 */
	public void setMirrored(boolean newmode) {
		getModel().setMirrored(newmode);
		refresh();
	}

	/**
	 * toggles the mirror state of the view
	 */
	public void toggleMirror() {
		setMirrored(!this.mirrored);
	}

	/**
	 * adds the visibility action button to the panel
	 *
	 * @param actions the collection of title actions
	 */
	private void buildVisibleAction(DefaultDockActionSource actions) {
		this.visibleAction = new SimpleSelectableAction.Check();
		this.visibleAction.setText(Messages.get(stringTable[21]));
		this.visibleAction.setIcon(IconLoader.load(stringTable[36], stringTable[17], 18));
		this.visibleAction.setSelectedIcon(IconLoader.load(stringTable[36], stringTable[10], 18));
		this.visibleAction.addSelectableListener(new VisibleListener(this));
		actions.add(new DockAction[]{this.visibleAction});
	}

	/**
	 * adds a button whose action is handled by the base dockable
	 *
	 * @param actions the collection of title actions
	 */
	private void buildGridLabel(DefaultDockActionSource actions) {
		final SimpleButtonAction button = new SimpleButtonAction();
		button.setText(Messages.get(stringTable[15]));
		button.setIcon(IconLoader.load(stringTable[36], stringTable[3], 18));
		button.addActionListener(this::handleAction);
		actions.add(new DockAction[]{button});
	}

	/**
	 * sets the view to be visible or not, also modifies the model
	 *
	 * @param newmode either displayed or hidden.
	 */
	public void setVisible(boolean newmode) {
		// the value is changed on the model and then the action button is
		// adjusted accordingly
		this.visible = newmode;
		getModel().setHidden(!newmode);
		refresh();
	}

	public void toggleVisible() {
		final boolean newmode = !this.visible;
		setVisible(newmode);
	}

	/**
	 * deactivates the view and shuts down an active model
	 */
	@Override
	public synchronized void deactivate() {
		super.deactivate();
		if (!hasModel()) {
			return;
		}
		if (getModel().isActive()) {
			getModel().setActive(false);
			getModel().shutdown();
		}
	}

	/**
	 * Activates the view and loads the current record
	 */
	@Override
	public void activate() {
		open(true);
	}

	public synchronized boolean open(boolean calledFromDock) {
		Record ah = this.currentObject;
		if (ah == null && calledFromDock) {
			ah = AppFactory.getManager().getCurrentRecord(true);
			if (ah == null) {
				Log.LOGGER.error(stringTable[24]);
				return false;
			}
			Log.LOGGER.warn(stringTable[32] + ah.getName());
		}
		super.activate();
		getModel().setActive(true);
		final DockStation station = getDockParent();
		station.setFrontDockable(this);
		final AppContext4 nbc = getContext();
		nbc.fireViewEvent(ViewEvent.SHOW_POV_WINDOW, this);
		if (calledFromDock) {
			getModel().setRecord(ah);
		}
		return true;
	}

	/**
	 * bridges events taking place in the view to the titled frame
	 *
	 * @param event the event to react to
	 */
	@Override
	public void onStateEvent(UpdateEvent event) {
		final String y = Messages.get(stringTable[8]);
		final String x = Messages.get(stringTable[14]);
		switch (event.getType()) {
			case EVT_TYPE_HISTORY_CHANGE:
				if (this.primaryButton == null) break;
				final String[] primaryHistory = getModel().getPrimaryHistory();
				if (primaryHistory.length == 0) {
					this.primaryButton.setEnabled(false);
					this.primaryButton.setText(x);
					this.primaryButton.setTooltip(null);
				} else {
					this.primaryButton.setEnabled(true);
					this.primaryButton.setText(x + stringTable[26] + primaryHistory[0]);
					this.primaryButton.setTooltip(x + stringTable[26] + primaryHistory[0]);
				}
				final String[] secondaryHistory = getModel().getSecondaryHistory();
				if (secondaryHistory.length == 0) {
					this.secondaryButton.setEnabled(false);
					this.secondaryButton.setText(y);
					this.secondaryButton.setTooltip(null);
				} else {
					this.secondaryButton.setEnabled(true);
					this.secondaryButton.setText(y + stringTable[26] + secondaryHistory[0]);
					this.secondaryButton.setTooltip(y + stringTable[26] + secondaryHistory[0]);
				}
				break;
			case EVT_TYPE_IMAGE_OK:
			case EVT_TYPE_FINISHED:
				if (getModel() != null) {
					final AppState m = getModel();
					m.getRenderer().getCanvas().redraw();
					refresh();
				}
				break;
			default:
		}
	}

	/**
	 * loads the state of the view from the given XML element
	 */
	public boolean loadFromXml(Element node, XmlContext context) {
		final AppState menu = getModel();
		if (menu == null) {
			return false;
		}
		menu.loadFromXml(node, context);
		updateTitle();
		refresh();
		if (menu.isActive()) {
			open(false);
		} else {
			deactivateSafely();
		}
		return true;
	}

	private void deactivateSafely() {
		if (SwingUtilities.isEventDispatchThread()) {
			deactivate();
		} else {
			try {
				SwingUtilities.invokeAndWait(this::deactivate);
			} catch (final InvocationTargetException e1) {
				Log.LOGGER.error(e1.toString());
			} catch (final InterruptedException e1) {
				Log.LOGGER.error(e1.toString());
				Thread.currentThread().interrupt();
			}
		}
	}

	public String describeObject() {
		final AppState m = getModel();
		final Record r = m != null ? m.getRecord() : null;
		if (r == null) {
			return "";
		}
        String name = r.getName();
        return stringTable[31] + name + emptyPrefix;

	}

	/**
	 * Finds icon associated with this dockable
	 *
	 * @return path of icon
	 */
	@Override
	protected java.nio.file.Path resolveIconPath() {
		final ActionLogger actionLogger = getContext().getActionLogger();
		final String key = getViewId() + stringTable[19];
		final Object value = actionLogger.getValue(key);
		if (value == null) {
			return null;
		}
		return Paths.get(value.toString());
	}

	private String getViewId() {
		return this.viewId;
	}

	@Override
	@Nullable
	public AudioSource getComponentModel() {
		// is the same model as the view's model
		return getModel();
	}


	@Override
	public Component getDisplayComponent() {
		return this.getDocument();
	}

}
