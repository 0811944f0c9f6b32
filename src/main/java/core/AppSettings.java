package core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import unnamed.Messages;
import unnamed.PatchState;

/**
 * The demo-patch settings of the open project: the effect settings of each {@link DemoMode},
 * the state of the patch on the project's images, the image areas the patch can be applied
 * to, and the update that applies new settings (which the user can cancel).
 */
public final class AppSettings {

    /** Whether the brightness offset of the noise reduction cannot be set. */
    public static boolean offsetDisabled = false;

    private static final AppSettings INSTANCE = new AppSettings();

    private final Map<DemoMode, EffectSettings> effects = new EnumMap<>(DemoMode.class);
    private final Map<String, Float> areaScores = new LinkedHashMap<>();
    private volatile PatchState patchState = PatchState.ORIG;
    private volatile boolean updating;
    private volatile boolean cancelRequested;
    private volatile boolean quickPatch = true;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** Whether new settings are applied to the images at once (else when the demo is built). */
    public boolean isQuickPatchEnabled() {
        return quickPatch;
    }

    public void setQuickPatchEnabled(boolean enabled) {
        this.quickPatch = enabled;
    }

    /** How far the patch has been carried out on the images. */
    public PatchState getPatchState() {
        return patchState;
    }

    /** A sentence that tells the user the patch state, or null if there is none. */
    public static String describeState(PatchState state) {
        if (state == null) {
            return null;
        }
        switch (state) {
            case ORIG:
                return Messages.get("The images are the originals; no patch has been applied.");
            case PATCHED:
                return Messages.get("A demo patch lies over the images.");
            case FLATTENED:
                return Messages.get("The demo patch has been flattened into the images.");
            default:
                return Messages.get("The images have been replaced by generated views.");
        }
    }

    /**
     * Records the gradient scores (percent) of the image areas that the analysis of the
     * project's images found; the patch is applied to the areas whose score reaches the
     * chosen strength.
     */
    public synchronized void setAreaScores(Map<String, Float> scores) {
        areaScores.clear();
        areaScores.putAll(scores);
    }

    /**
     * The image areas the patch would be applied to at the given strength: those whose
     * score reaches it and that pass the filter.
     *
     * @param filter  which areas to consider; null for all
     * @param percent the strength
     */
    public synchronized List<String> findMatches(Predicate<String> filter, float percent) {
        List<String> found = new ArrayList<>();
        for (Map.Entry<String, Float> area : areaScores.entrySet()) {
            if (area.getValue() >= percent && (filter == null || filter.test(area.getKey()))) {
                found.add(area.getKey());
            }
        }
        return Collections.unmodifiableList(found);
    }

    /** The settings of the given mode: the last ones applied, else the defaults. */
    public synchronized EffectSettings getEffectSettings(DemoMode mode) {
        EffectSettings saved = effects.get(mode);
        return saved != null ? new EffectSettings(saved) : new EffectSettings(mode);
    }

    /** Starts an update of the settings; until it ends it can be cancelled. */
    public void beginUpdate() {
        cancelRequested = false;
        updating = true;
    }

    /** Asks the running update to stop. */
    public void cancelOperation() {
        if (updating) {
            cancelRequested = true;
        }
    }

    /** Whether the running update was asked to stop. */
    public boolean isCancelRequested() {
        return cancelRequested;
    }

    /**
     * Keeps the settings for their demo mode and ends the update. When the patch is to be
     * applied now, the patch state follows the chosen effect.
     *
     * @param quickPatchNow whether to apply the patch to the images at once
     */
    public void applyEffectSettings(EffectSettings settings, boolean quickPatchNow) {
        synchronized (this) {
            effects.put(settings.getDemoMode(), new EffectSettings(settings));
        }
        if (quickPatchNow && !cancelRequested) {
            switch (settings.getMode()) {
                case EffectSettings.MODE_DISABLED:
                    patchState = PatchState.ORIG;
                    break;
                case EffectSettings.MODE_HQ:
                    patchState = PatchState.FLATTENED;
                    break;
                default:
                    patchState = settings.getDemoMode() == DemoMode.VIRTUAL ? PatchState.Z : PatchState.PATCHED;
                    break;
            }
        }
        updating = false;
        cancelRequested = false;
    }
}
