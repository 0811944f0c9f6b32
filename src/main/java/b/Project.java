package b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import core.DemoMode;
import unnamed.Log;

/**
 * A project that is published: a folder of images with a description (name, text, date), the
 * target its build is made for, the demo mode of its images, and its {@link Stage}. The
 * description is kept in the file {@value #FILE_NAME} of the folder. Changes of the name, text,
 * date or target since {@link #markUnchanged()} are noted ({@link #isChanged()}): a build made
 * before them no longer matches the project.
 */
public class Project {

    /** The file of the folder that holds the description. */
    public static final String FILE_NAME = "project.properties";

    private final Path folder;
    private String name;
    private String description = "";
    private Date date;
    private BuildTarget target = BuildTarget.NONE;
    private DemoMode demoMode = DemoMode.DISABLED;
    private Stage stage = Stage.DESIGN;
    private Path publishedFolder;
    private Date builtDate;
    private boolean changed;

    /** The project of a folder: its description is read from the folder when it has one. */
    public Project(Path folder) {
        this.folder = Objects.requireNonNull(folder);
        this.name = folder.getFileName() == null ? folder.toString() : folder.getFileName().toString();
        load();
    }

    /** The folder of the project. */
    public Path getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (!Objects.equals(this.name, name)) {
            this.name = name;
            changed = true;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (!Objects.equals(this.description, description)) {
            this.description = description;
            changed = true;
        }
    }

    /** The date the project is shown with, or null. */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        if (!Objects.equals(this.date, date)) {
            this.date = date;
            changed = true;
        }
    }

    public BuildTarget getTarget() {
        return target;
    }

    public void setTarget(BuildTarget target) {
        BuildTarget value = target == null ? BuildTarget.NONE : target;
        if (this.target != value) {
            this.target = value;
            changed = true;
        }
    }

    /** How the demo of the project's images is made. */
    public DemoMode getDemoMode() {
        return demoMode;
    }

    public void setDemoMode(DemoMode demoMode) {
        this.demoMode = demoMode == null ? DemoMode.DISABLED : demoMode;
    }

    public Stage getStage() {
        return stage;
    }

    public void setStage(Stage stage) {
        this.stage = stage == null ? Stage.DESIGN : stage;
    }

    /** Whether the name, text, date or target changed since {@link #markUnchanged()}. */
    public boolean isChanged() {
        return changed;
    }

    /** Takes the description as it is now as the one the changes are counted from. */
    public void markUnchanged() {
        changed = false;
    }

    public void setPublishedFolder(Path publishedFolder) {
        this.publishedFolder = publishedFolder;
    }

    /** Notes that the project was compiled now and saves it. */
    public boolean markCompiled() {
        builtDate = new Date();
        changed = false;
        return save();
    }

    /** The images of the project: the image files of its folder, by name. */
    public List<Path> getImages() {
        Set<String> suffixes = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        suffixes.addAll(Arrays.asList(ImageIO.getReaderFileSuffixes()));
        List<Path> images = new ArrayList<>();
        if (!Files.isDirectory(folder)) {
            return images;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder)) {
            for (Path file : files) {
                String fileName = file.getFileName().toString();
                int dot = fileName.lastIndexOf('.');
                if (dot > 0 && suffixes.contains(fileName.substring(dot + 1)) && Files.isRegularFile(file)) {
                    images.add(file);
                }
            }
        } catch (IOException e) {
            Log.logger.error("Cannot list the images of " + folder + ": " + e.getMessage());
        }
        Collections.sort(images);
        return images;
    }

    /** Reads the description from the folder; a project without one keeps its defaults. */
    public boolean load() {
        Path file = folder.resolve(FILE_NAME);
        if (!Files.isRegularFile(file)) {
            return false;
        }
        Properties values = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            values.load(in);
        } catch (IOException e) {
            Log.logger.error("Cannot read " + file + ": " + e.getMessage());
            return false;
        }
        name = values.getProperty("name", name);
        description = values.getProperty("description", "");
        date = readDate(values.getProperty("date"));
        builtDate = readDate(values.getProperty("built"));
        target = readEnum(BuildTarget.class, values.getProperty("target"), BuildTarget.NONE);
        demoMode = readEnum(DemoMode.class, values.getProperty("demoMode"), DemoMode.DISABLED);
        stage = readEnum(Stage.class, values.getProperty("stage"), Stage.DESIGN);
        String published = values.getProperty("published");
        publishedFolder = published == null || published.isEmpty() ? null : Path.of(published);
        changed = false;
        return true;
    }

    /** Writes the description into the folder. */
    public boolean save() {
        Properties values = new Properties();
        values.setProperty("name", name == null ? "" : name);
        values.setProperty("description", description == null ? "" : description);
        if (date != null) {
            values.setProperty("date", Long.toString(date.getTime()));
        }
        if (builtDate != null) {
            values.setProperty("built", Long.toString(builtDate.getTime()));
        }
        values.setProperty("target", target.name());
        values.setProperty("demoMode", demoMode.name());
        values.setProperty("stage", stage.name());
        if (publishedFolder != null) {
            values.setProperty("published", publishedFolder.toString());
        }
        Path file = folder.resolve(FILE_NAME);
        try {
            Files.createDirectories(folder);
            try (OutputStream out = Files.newOutputStream(file)) {
                values.store(out, null);
            }
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }

    private static Date readDate(String text) {
        try {
            return text == null || text.isEmpty() ? null : new Date(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <E extends Enum<E>> E readEnum(Class<E> type, String text, E fallback) {
        try {
            return text == null ? fallback : Enum.valueOf(type, text.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
