package core;

import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

import b.Project;
import unnamed.AppConfig2;
import unnamed.AppContext2;
import unnamed.AppController2;
import unnamed.Log;
import unnamed.Messages;
import unnamed.Outcome;
import unnamed.PatchState;

/**
 * The demo-patch settings of the open project: the effect settings of each {@link DemoMode},
 * the state of the patch on the project's images, the image areas the patch can be applied
 * to, and the update that applies new settings (which the user can cancel). It also holds the
 * projects that are open for publishing ({@link Project}); the first is the current one, whose
 * images are compiled into its build folder.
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
    private final List<Project> projects = new CopyOnWriteArrayList<>();

    /** The sub-folder of a project's folder that its build is compiled into. */
    public static final String BUILD_FOLDER = "build";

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

    /** Whether an update of the settings is running (see {@link #beginUpdate()}). */
    public boolean isUpdating() {
        return updating;
    }

    /** Ends the running update without applying anything. */
    public void endUpdate() {
        updating = false;
        cancelRequested = false;
    }

    /**
     * Tells that an update is running and what state the images are in: in the log and (when
     * asked) to the user.
     *
     * @param toLog  whether to write it in the log
     * @param toUser whether to show it to the user
     * @param parent the window the message belongs to, or null
     */
    public void reportUpdate(boolean toLog, boolean toUser, Component parent) {
        String state = describeState(patchState);
        String text = Messages.get("An update of the demo patch is running.") + (state == null ? "" : "\n" + state);
        if (toLog) {
            Log.logger.warn(text);
        }
        if (toUser) {
            JOptionPane.showMessageDialog(parent, text, "", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Opens projects for publishing: they become the open ones, the first of them the current one.
     *
     * @param opened   the projects
     * @param keepOpen whether the projects open already stay open (after the new ones)
     */
    public void openProjects(List<Project> opened, boolean keepOpen) {
        List<Project> kept = keepOpen ? new ArrayList<>(projects) : List.of();
        projects.clear();
        for (Project project : opened) {
            if (project != null && !projects.contains(project)) {
                projects.add(project);
            }
        }
        for (Project project : kept) {
            if (!projects.contains(project)) {
                projects.add(project);
            }
        }
    }

    /** The current project: the first of the open ones, or null. */
    public Project getCurrentProject() {
        return projects.isEmpty() ? null : projects.get(0);
    }

    /** The folder the current project is compiled into, or null without a project. */
    public Path getBuildFolder() {
        Project project = getCurrentProject();
        return project == null ? null : project.getFolder().resolve(BUILD_FOLDER);
    }

    /** The images of the current project (none without a project). */
    public Set<Path> getImages() {
        Project project = getCurrentProject();
        return project == null ? new LinkedHashSet<>() : new LinkedHashSet<>(project.getImages());
    }

    /**
     * Compiles the current project in the background: its images (as the demo patch leaves them)
     * are copied into its build folder, with its description. The compile is an update: it can be
     * cancelled ({@link #cancelOperation()}).
     *
     * @param images the images to compile, or null for all of the project's images
     * @return {@link Outcome#SUCCESS} when all are in the build folder, {@link Outcome#SKIPPED}
     *         when the compile was cancelled; it fails when there is no project or a file can't be
     *         copied
     */
    public CompletableFuture<Outcome> compile(Set<Path> images) {
        Project project = getCurrentProject();
        if (project == null) {
            return CompletableFuture.failedFuture(new IllegalStateException("No project is open"));
        }
        Set<Path> selected = new LinkedHashSet<>(images == null ? project.getImages() : images);
        Path build = project.getFolder().resolve(BUILD_FOLDER);
        beginUpdate();
        return CompletableFuture.supplyAsync(() -> {
            try {
                Files.createDirectories(build);
                for (Path image : selected) {
                    if (cancelRequested) {
                        return Outcome.SKIPPED;
                    }
                    Files.copy(image, build.resolve(image.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
                Path description = project.getFolder().resolve(Project.FILE_NAME);
                if (project.save() && Files.isRegularFile(description)) {
                    Files.copy(description, build.resolve(Project.FILE_NAME), StandardCopyOption.REPLACE_EXISTING);
                }
                return cancelRequested ? Outcome.SKIPPED : Outcome.SUCCESS;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                endUpdate();
            }
        });
    }

    /**
     * Notes the folder the current project was published to: the open configuration starts the
     * next choice of a publish folder there.
     */
    public void setPublishedFolder(Path folder) {
        Object context = AppContext2.getInstance().getContext();
        if (context instanceof AppConfig2) {
            ((AppConfig2) context).setLastPublishFolder(folder);
        }
    }

    /** Draws the main window again, with the images as they are now. */
    public void refreshViews() {
        AppController2 controller = AppController2.getInstance();
        Window window = controller == null ? null : controller.getWindow();
        if (window != null) {
            window.repaint();
        }
    }
}
