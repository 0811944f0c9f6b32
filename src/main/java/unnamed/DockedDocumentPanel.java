/*
 * Hosts one DocumentNode in a dockable panel, builds its toolbar actions, keeps those actions and
 * the tab title in step with the node, and drives opening, closing and XML restore. setNode
 * attaches the panel as the node's holder and then calls refresh. refresh recomputes cached flags
 * from the node in refreshStates and pushes them into the check actions while updating is true, so
 * listeners ignore those programmatic changes, then rebuilds the title. User toggles go through
 * applyDisplayState, applyDeletable, setTracking and setUnlocked, which write to the node and
 * refresh again. Labels, icon names and settings keys are read from stringTable, which the static
 * initializer fills.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class DockedDocumentPanel extends DockablePanel implements NodeHolder, Persistable {

    private static final String emptyLabel = "";
    private static final String emptyHint = "";
    private static final String titleText;
    private static final String noSelectionText;
    private static final String unsetText;
    private static final String emptyStatusText;
    @Nullable
    private DocumentNode node = null;
    /**
     * Null until createAutoAction runs, and stays null in touch-screen mode because createActions
     * returns early, so each use checks for null.
     */
    @Nullable
    private SimpleSelectableAction autoAction = null;
    private boolean editable = false;
    /**
     * Like autoAction, null unless createVisibleAction ran; refreshStates and
     * updateActionSelections skip it when null.
     */
    SimpleSelectableAction visibleAction = null;
    private boolean visibleState = false;
    private boolean deletable = false;
    SimpleSelectableAction trackAction = null;
    private boolean tracking = false;
    SimpleSelectableAction lockAction = null;
    /**
     * Cached inverse of the node's lock flag; it starts true and lockAction's selection is shown
     * as its negation.
     */
    private boolean unlocked = true;
    /**
     * True while selections are set from code (refresh, createAutoAction); the auto action's
     * listener checks it so those changes don't loop back into applyDisplayState.
     */
    boolean updating = false;
    private SimpleButtonAction secondaryButton;
    private SimpleButtonAction primaryButton;
    /**
     * Filled by reloadNode just before the node's document is cleared; openNode prefers it over
     * the active document.
     */
    private Document2 savedDocument;
    /**
     * Prefixed to a settings key in resolveFile to find this panel's file.
     */
    private String keyPrefix;

    @Nullable
    public DocumentNode getNode() {return node;}

    protected boolean hasNode() {return this.getNode() != null;}

    public DocumentNode getSubject() {
        return this.getNode();
    }

    public boolean isEditable() {return editable;}

    public boolean isVisibleState() {return visibleState;}

    public boolean isDeletable() {return deletable;}

    /**
     * Actions are created before setNode so that the refresh inside setNode can push the node's
     * state into existing actions; the dock id is a fixed prefix followed by the panel number.
     */
    public DockedDocumentPanel(@NotNull DocumentView2 documentView, int number,
                               String camKey) {
        super(documentView, new Path(stringTable[41] + number));
        this.keyPrefix = camKey;
        this.setLayout(new BorderLayout());
        initialize();
        DefaultDockActionSource source = this.createActionSource();
        createActions(source);
        this.setActionOffers(source);
        this.setNode(this.getContext());
    }

    private void createActions(DefaultDockActionSource source) {
        // In touch-screen mode no actions are made, so every action field stays null and refresh
        // skips refreshStates and updateActionSelections.
        if (Feature.TOUCH_SCREEN.isEnabled()) return;
        createVisibleAction(source);
        createAutoAction(source);
        createRefreshAction(source);
        createSearchAction(source);
        createOpenAction(source);
        createButtons(source);
    }


    /**
     * Places this panel's actions in the guard area, left of all other actions, starting with an
     * empty action list.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint
                (LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL),
                new DockAction[0]);
    }

    /**
     * The current document is kept in savedDocument so the next openNode can restore it; the panel
     * is closed even when no node is set, after only logging an error.
     */
    public void reloadNode() {
        if (!hasNode()) {
            Log2.logger.error(stringTable[24]);
        } else {
            this.savedDocument = this.getNode().getDocument();
            this.getNode().setDocument(null);
        }
        this.closeOnEdt();
    }

    /**
     * The old node is detached before the new one is attached, so it no longer treats this panel
     * as its holder; passing null just clears the node and refreshes.
     */
    public void setNode(@Nullable DocumentNode node) {
        if (this.hasNode()) {
            this.getNode().detachHolder(this);
        }
        if (node != null) {
            node.attachHolder(this);
            this.add(node);
        }
        this.node = node;
        this.updateTitle();
        this.refresh();
    }

    /**
     * Three cases: no node gives emptyLabel; a node without a document gives its caption plus a
     * fixed suffix; otherwise the title is caption, then the project name in multi-project mode,
     * then owner display name and document name, then the PASS property if present.
     */
    public void updateTitle() {
        if (!hasNode()) {
            this.setTitleText(emptyLabel);
        } else {
            Document2 doc = this.getNode().getDocument();
            if (doc == null)
                this.setTitleText(this.getNode().getCaption() + stringTable[0]);
            else {
                String title = doc.getSource().getOwner().getDisplayName() + stringTable[17] +
                        doc.getName();
                if (AppContext4.isMultiProject())
                    title = AppContext4.projectOf(doc).getName() +
                            stringTable[38] + title;
                // The caption is prepended last so it ends up in front of the project name as
                // well.
                title = this.getNode().getCaption() + stringTable[16] + title;
                Object o = doc.getProperty(DocumentKeys.PASS);
                if (o != null) {
                    String pass = String.valueOf(o);
                    title += stringTable[37] + pass + emptyLabel;
                }
                title += " " + (this.getNode().isModified() ? emptyLabel : emptyLabel);
                this.setTitleText(title);
            }
        }
    }

    /**
     * Bound to primaryButton; steps the node's history back and does nothing without a node.
     */
    private void startNodeAction() {
        if (this.hasNode())
            this.getNode().historyBack();
    }

    /**
     * Bound to secondaryButton; steps the node's history forward.
     */
    private void stopNodeAction() {
        if (this.hasNode())
            this.getNode().historyForward();
    }

    /**
     * Returns without change when there is no node or no document, leaving the previous flags.
     * deletable needs the document to accept ToggleState.DEFAULT and an idle node; visibleState
     * also needs the node's state visible; editable needs AUTO support and an idle node. Example:
     * a busy node makes all three false, which disables both the visible and the auto check
     * actions.
     */
    public void refreshStates() {
        DocumentNode node = this.getNode();
        if (node == null) return;
        Document2 document = node.getDocument();
        if (document == null) return;
        boolean nodeBusy = node.isBusy();
        deletable = document.canApply(ToggleState.DEFAULT) && !nodeBusy;
        this.visibleState = this.isDeletable() && node.isStateVisible();
        if (visibleAction != null)
            visibleAction.setEnabled(this.isDeletable());
        if (trackAction != null) {
            // The lock flag is only re-read when trackAction exists.
            unlocked = !node.isLocked();
        }
        tracking = node.isTracking();
        this.editable =
                document.supports(ToggleState.AUTO) && !nodeBusy;
        if (autoAction != null)
            autoAction.setEnabled(this.isEditable());
    }

    /**
     * Any Exception is logged instead of propagated, so the updating flag is still reset at the
     * end.
     */
    public void refresh() {
        updating = true;
        try {
            if (!Feature.TOUCH_SCREEN.isEnabled()) {
                this.refreshStates();
                this.updateActionSelections();
            }
            this.updateTitle();
        } catch (Exception e) {
            Log2.logger.error(e.getStackTrace());
        }
        updating = false;
    }

    /**
     * The auto action shows the node's pinned flag, not editable, and the lock action shows the
     * inverse of unlocked.
     */
    private void updateActionSelections() {
        if (autoAction != null)
            autoAction.setSelected(this.isPinned());
        if (visibleAction != null)
            visibleAction.setSelected(this.visibleState);
        if (lockAction != null) {
            lockAction.setSelected(!this.unlocked);
        }
        if (trackAction != null)
            trackAction.setSelected(this.tracking);
    }
    /**
     * Both buttons start with fixed labels; onPanelEvent rewrites their text, tooltip and enabled
     * state on each history change.
     */
    private void createButtons(DefaultDockActionSource source) {
        primaryButton = ButtonFactory2.addButton(source,
                stringTable[19],
                stringTable[13], 18, event -> this.startNodeAction());
        secondaryButton = ButtonFactory2.addButton(source,
                stringTable[14], stringTable[20],
                18, event -> this.stopNodeAction());
    }

    /**
     * Asks the current node to redraw its view when clicked.
     */
    private void createRefreshAction(DefaultDockActionSource source) {
        ButtonFactory2.addButton(source,
                stringTable[35],
                stringTable[31], 18,
                event -> this.getNode().refreshView());
    }

    /**
     * The button label is looked up in the context's settings rather than taken directly from the
     * table.
     */
    private void createSearchAction(DefaultDockActionSource source) {
        ButtonFactory2.addButton(source,
                this.getContext().getSettings().getString(
                        stringTable[12],
                        stringTable[36]),
                stringTable[1],
                18, event -> this.showDocument());
    }

    /**
     * Does nothing without a node or a document; otherwise asks the context to open the document
     * with both flags set.
     */
    private void showDocument() {
        DocumentNode node = this.getNode();
        Document2 document = null;
        if (node != null)
            document = node.getDocument();
        if (document != null) {
            this.getContext().openDocument(document, true, true);
        }
    }

    private void createAutoAction(final DefaultDockActionSource source) {
        autoAction = new SimpleSelectableAction.Check();
        autoAction.setText(Messages.get(stringTable[34]));
        autoAction.setIcon(IconLoader
                .load(stringTable[33],
                        stringTable[29], 18));
        autoAction.setSelectedIcon(
                IconLoader.load(stringTable[33],
                        stringTable[28], 18));
        // Wrapping the initial selection in updating keeps the listener from calling
        // applyDisplayState while the action is built.
        updating = true;
        autoAction.setSelected(false);
        updating = false;
        autoAction.addSelectableListener((action, value) -> {
            if (!updating) this.applyDisplayState(autoAction.isSelected());
        });
        source.add(autoAction);
    }


    /**
     * Turning display on is refused when not editable, while turning it off is always allowed. A
     * busy node gets a refresh instead, which resets the check box to the node's state. A missing
     * toggle state is logged and treated as DEFAULT, and a null result from withDisplayed leaves
     * the node unchanged.
     */
    private void applyDisplayState(boolean displayed) {
        if (displayed && !this.isEditable()) return;
        if (this.getNode().isBusy()) {
            this.refresh();
            return;
        }
        ToggleState current = this.getNode().getToggleState();
        if (current == null) {
            Log2.logger.error(stringTable[25]);
            current = ToggleState.DEFAULT;
        }
        ToggleState state = current.withDisplayed(displayed);
        this.refresh();
        if (state != null)
            this.getNode().setToggleState(state);
    }

    /**
     * A null toggle state counts as not displayed, so the request is displayed = true.
     */
    public void toggleDisplay() {
        this.applyDisplayState(this.getNode().getToggleState() == null || !this.getNode().getToggleState().isDisplayed());
    }

    private boolean isPinned() {
        return node != null && node.isPinned();
    }

    private void createVisibleAction(final DefaultDockActionSource source) {
        visibleAction = new SimpleSelectableAction.Check();
        visibleAction.setText(Messages.get(stringTable[27]));
        visibleAction.setIcon(IconLoader.load(stringTable[33],
                stringTable[2], 18));
        visibleAction.setSelectedIcon(IconLoader.load(stringTable[33],
                stringTable[3], 18));
        visibleAction.addSelectableListener(new PinListener(this));
        source.add(visibleAction);

    }

    /**
     * Same pattern as applyDisplayState. The early return when the request already matches
     * isDeleted is needed because toggleDeleted flips the flag rather than setting it: current
     * false and request true toggles to true, while current true and request true returns without
     * change.
     */
    public void applyDeletable(boolean deleted) {
        if (deleted && !this.isDeletable()) return;
        if (this.getNode().isBusy()) {
            this.refresh();
            return;
        }
        ToggleState current = this.getNode().getToggleState();
        if (current == null) {
            Log2.logger.error(stringTable[32]);
            current = ToggleState.DEFAULT;
        }
        if (deleted == current.isDeleted()) return;
        ToggleState state = current.toggleDeleted();
        this.refresh();
        if (state != null)
            this.getNode().setToggleState(state);
    }

    /**
     * A null toggle state makes the request false.
     */
    public void toggleDeletable() {
        this.applyDeletable(this.getNode().getToggleState() != null && !this.getNode().getToggleState().isDeleted());
    }

    /**
     * Adding this action makes trackAction non-null, which also lets refreshStates re-read the
     * node's lock flag.
     */
    private void createTrackAction(final DefaultDockActionSource source) {
        trackAction = new SimpleSelectableAction.Check();
        trackAction.setText(Messages.get(stringTable[18]));
        trackAction.setIcon(IconLoader.load(stringTable[33],
                stringTable[39], 18));
        trackAction.setSelectedIcon(IconLoader.load(stringTable[33],
                stringTable[7], 18));
        trackAction.addSelectableListener(new TrackListener(this));
        source.add(trackAction);
    }

    /**
     * refresh re-reads node.isTracking into the tracking field, so toggleTracking flips whatever
     * the last refresh saw.
     */
    public void setTracking(boolean tracking) {
        this.getNode().setTracking(tracking);
        this.refresh();
    }

    public void toggleTracking() {
        this.setTracking(!tracking);
    }

    /**
     * Selection changes are handled by a LockListener bound to this panel; selected means locked.
     */
    private void createLockAction(DefaultDockActionSource source) {
        lockAction = new SimpleSelectableAction.Check();
        lockAction.setText(Messages.get(stringTable[9]));
        lockAction.setIcon(IconLoader.load(stringTable[33],
                stringTable[21], 18));
        lockAction.setSelectedIcon(IconLoader
                .load(stringTable[33], stringTable[8], 18));
        lockAction.addSelectableListener(new LockListener(this));
        source.add(lockAction);
    }

    /**
     * Runs the same openNode(true) path as onShow.
     */
    private void createOpenAction(DefaultDockActionSource source) {
        SimpleButtonAction openAction = new SimpleButtonAction();
        openAction.setText(Messages.get(stringTable[42]));
        openAction.setIcon(IconLoader.load(stringTable[4], stringTable[23], 18));
        openAction.addActionListener(e -> {
            this.openNode(true);
        });
        source.add(openAction);
    }

    /**
     * The field changes at once, the node receives the inverse as its lock flag, and refresh then
     * re-reads state.
     */
    public void setUnlocked(boolean value) {
        unlocked = value;
        getNode().setLocked(!this.unlocked);
        this.refresh();
    }

    public void toggleUnlocked() {
        this.setUnlocked(!this.unlocked);
    }

    /**
     * Synchronized on the same monitor as openNode so opening and closing don't interleave; the
     * node is only released when it is open, so a second close leaves it alone.
     */
    @Override
    public synchronized void onClose() {
        super.onClose();
        if (this.hasNode() && this.getNode().isOpen()) {
            this.getNode().setOpen(false);
            this.getNode().release();
        }
    }

    @Override
    public void onShow() {
        this.openNode(true);
    }

    /**
     * Returns false only when createDocument is true and neither a saved nor an active document
     * exists; then super.onShow is not called. With createDocument false the node's document is
     * left as it is. savedDocument is not cleared here, so it is reused on later opens.
     */
    public synchronized boolean openNode(boolean createDocument) {
        Document2 document = this.savedDocument;
        if (document == null && createDocument) {
            document = AppContext4.getInstance().getActiveDocument(true);
            if (document == null) {
                Log2.logger.error(stringTable[11]);
                return false;
            } else {
                Log2.logger.warn(stringTable[15] + document.getName());
            }
        }
        super.onShow();
        this.getNode().setOpen(true);
        this.getDockParent().setFrontDockable(this);
        this.getContext().execute(CommandType.SHOW_POV_WINDOW, this);
        if (createDocument)
            this.getNode().setDocument(document);
        return true;
    }

    /**
     * Image-ok and finished events update the node's model and refresh. History changes relabel
     * the two buttons from the first entry of each history: an empty history disables its button,
     * restores the base text and clears the tooltip. The break on a null primaryButton covers
     * touch-screen mode, where no buttons exist.
     */
    @Override
    public void onPanelEvent(PanelEvent event) {
        String defaultPrimaryActionText = Messages.get(stringTable[5]);
        String defaultSecondaryActionText = Messages.get(stringTable[30]);
        switch (event.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                if (this.getNode() != null) {
                    this.getNode().getController()
                            .getModel().update();
                    this.refresh();                }
                return;
            case EVT_TYPE_HISTORY_CHANGE:
                if (primaryButton == null) break;
                String[] primaryActions =
                        this.getNode().getBackHistory();
                if (primaryActions.length == 0) {
                    primaryButton.setEnabled(false);
                    primaryButton.setText(defaultSecondaryActionText);
                    primaryButton.setTooltip(null);
                } else {
                    primaryButton.setEnabled(true);
                    primaryButton.setText(defaultSecondaryActionText +
                                    stringTable[6] +
                            primaryActions[0]);
                    primaryButton.setTooltip(defaultSecondaryActionText +
                                    stringTable[16] +
                            primaryActions[0]);
                }
                String[] nodeActions =
                        this.getNode().getForwardHistory();
                if (nodeActions.length == 0) {
                    secondaryButton.setEnabled(false);
                    secondaryButton.setText(defaultPrimaryActionText);
                    secondaryButton.setTooltip(null);
                } else {
                    secondaryButton.setEnabled(true);
                    secondaryButton.setText(defaultPrimaryActionText +
                                    stringTable[16] +
                            nodeActions[0]);
                    secondaryButton.setTooltip(defaultPrimaryActionText +
                                    stringTable[16] +
                            nodeActions[0]);
                }
        }
    }

    /**
     * Returns false without a node. After reading the XML the panel opens or closes to match the
     * restored open flag; openNode(false) keeps the document the XML left on the node.
     */
    public boolean loadFromXml(Element elem, XmlContext ctx) {
        DocumentNode node = this.getNode();
        if (node == null) return false;
        node.readXml(elem, ctx);
        this.updateTitle();
        this.refresh();
        if (node.isOpen())
            this.openNode(false);
        else closeOnEdt();
        return true;
    }

    /**
     * Runs onClose on the event dispatch thread and blocks the caller until it finishes; on
     * interruption the thread's interrupt flag is set again after logging.
     */
    private void closeOnEdt() {
        if (SwingUtilities.isEventDispatchThread()) this.onClose();
        else
            try {
                SwingUtilities.invokeAndWait(this::onClose);
            } catch (InvocationTargetException e) {
                Log2.logger.error(e.toString());
            } catch (InterruptedException e) {
                Log2.logger.error(e.toString());
                Thread.currentThread().interrupt();
            }
    }

    /**
     * Gives a fixed prefix plus the document name, or emptyHint when there is no node or no
     * document.
     */
    public String getDescription() {
        DocumentNode node = this.getNode();
        return (node != null && node.getDocument() != null) ?
                stringTable[10] +
                        node.getDocument().getName() + emptyLabel
                : emptyHint;
    }

    @Override
    protected java.nio.file.Path resolveFile() {
        Object object = this.getContext().getSettings().get(
                this.getKeyPrefix() + stringTable[22]);
        if (object == null) return null;
        return Paths.get(object.toString());
    }

    private String getKeyPrefix() {
        return keyPrefix;
    }

    /**
     * The node doubles as the panel's view and, through getSubject, as its component.
     */
    @Override
    @Nullable
    public ComponentView getView() {
        return this.getNode();
    }

    @Override
    public Component getNodeComponent() {
        return this.getSubject();
    }

    /**
     * Filled once by the static initializer with 43 entries; every label, icon name and key used
     * above is an index into it.
     */
    private static final String[] stringTable;

    // Decodes the string table: two blobs of length-prefixed chunks, each character XOR-masked by position.
    static {
        String[] stringDecodingTable = new String[43];
        int stringDecodingTableStart = 0;
        String encoded = "";
        int encodedLen = encoded.length();
        int chunkLen = 4;
        int charIdx = -1;
        boolean secondPart = false;
        while (true) {
            int xorIdx = 118;
            charIdx++;
            char[] charArray = encoded.substring(charIdx, charIdx + chunkLen).toCharArray();
            int i = 0;
            do {
                int xorInt;
                switch (i % 7) {
                    case 0:
                        xorInt = 52;
                        break;
                    case 1:
                        xorInt = 2;
                        break;
                    case 2:
                        xorInt = 20;
                        break;
                    case 3:
                        xorInt = 46;
                        break;
                    case 4:
                        xorInt = 84;
                        break;
                    case 5:
                        xorInt = 28;
                        break;
                    default:
                        xorInt = 80;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (xorIdx ^ xorInt));
                i++;
            } while (i < charArray.length);
            stringDecodingTable[stringDecodingTableStart++] = new String(charArray).intern();
            charIdx += chunkLen;
            // The character right after each chunk gives the length of the next chunk; when the
            // first blob runs out the loop switches to the second one, and it stops once that one
            // is exhausted.
            if (charIdx < encodedLen) {
                chunkLen = encoded.charAt(charIdx);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLen = encoded.length();
            chunkLen = 7;
            charIdx = -1;
        }
        // The named constants are copied out only after the whole table is built, since they read
        // entries from it.
        stringTable = stringDecodingTable;
        titleText = stringTable[5];
        emptyStatusText = stringTable[40];
        unsetText = stringTable[26];
        noSelectionText = stringTable[30];
    }
}
