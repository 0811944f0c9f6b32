package unnamed;

import java.awt.Window;
import java.util.prefs.Preferences;

/**
 * A panel that shows documents in a view of items ({@link OptionsPanel2}), with the names its
 * dialogs give the panel's settings: the view's status line, the bar above the view, the
 * editing of points, the labels, and the keys under which the panel keeps its projection and
 * the place of its tool bar.
 */
public class DocumentViewPanel extends OptionsPanel2 {

    private static final long serialVersionUID = 1L;

    private static final Preferences PREFERENCES = Preferences.userNodeForPackage(DocumentViewPanel.class).node("layouts");

    private String layoutKey;

    /** See {@link OptionsPanel2#OptionsPanel2} for the arguments. */
    public DocumentViewPanel(Window owner, AppEnvironment app, RenderMode renderMode, boolean autoFit, KernelSet kernelSet) {
        super(owner, app, renderMode, autoFit, kernelSet);
    }

    /** The view of the panel (the same as {@link #getView()}). */
    public ItemView getViewer() {
        return getView();
    }

    /** Names the panel and its view (see {@link #setPanelName}). */
    public void setViewName(String name) {
        setPanelName(name);
    }

    /** Whether the view's status line (its name, projection and scale) is shown. */
    public void setStatusBarVisible(boolean visible) {
        getView().setOverlayVisible(visible);
    }

    /** Whether the bar above the view, where the kinds of scans are chosen, is shown. */
    public void setNavigatorVisible(boolean visible) {
        setHeaderVisible(visible);
    }

    /** Whether the user may measure the items by dragging their points (see {@link #setEditable}). */
    public void setMeasureEnabled(boolean enabled) {
        setEditable(enabled);
    }

    /** Whether the view writes the items' labels. */
    public void setAnnotationsEnabled(boolean enabled) {
        getView().setLabelsVisible(enabled);
    }

    /** The key under which the panel keeps its projection (see {@link #setSettingsKey}). */
    public void setPreferencesKey(String key) {
        setSettingsKey(key);
    }

    /** The key under which the panel keeps the place of its tool bar; a place kept before is taken. */
    public void setLayoutKey(String key) {
        this.layoutKey = key;
        String saved = key == null || key.isEmpty() ? null : PREFERENCES.get(key + ".toolbar", null);
        if (saved != null) {
            try {
                super.setToolbarPosition(ToolbarPosition.valueOf(saved));
            } catch (IllegalArgumentException e) {
                Log.logger.debug("unknown tool bar place " + saved + " of view " + key);
            }
        }
    }

    /** Puts the tool bar above or below the view and keeps the place under the layout key. */
    @Override
    public void setToolbarPosition(ToolbarPosition position) {
        super.setToolbarPosition(position);
        if (layoutKey != null && !layoutKey.isEmpty() && position != null) {
            PREFERENCES.put(layoutKey + ".toolbar", position.name());
        }
    }
}
