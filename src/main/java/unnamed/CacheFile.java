package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * The index of the text files loaded into the file-index window ({@link MainWindow}), kept in a
 * file of the cache folder (see {@link #getPath()}). The loaded files are taken as the parts of
 * one document, in order; their pages are separated by form feeds and numbered on from one file
 * to the next. The keys are the names of the groups under the tag the files are loaded for; a
 * page refers to a key (see {@link PageKind}) by a line that begins with it (a definition), by
 * the key in square brackets (a reference) or by the key anywhere else (a mention). The keys of
 * hidden groups are indexed but left out of what is shown. When the files are loaded, the
 * controller has its views shown again.
 */
public class CacheFile {

    private static final AtomicInteger CREATED = new AtomicInteger();

    private final AppController2 app;
    private final AppContext2 context;
    private final int id;
    private final Path path;
    private volatile PageIndex pageIndex = new PageIndex();
    private volatile UIFactory loaded;
    private volatile List<Item> items = Collections.emptyList();
    private volatile List<Bone> groups = Collections.emptyList();
    private volatile Placement options = new Placement();

    /**
     * @param app the controller whose window loads the files
     * @param context the context of the run (its cache folder holds the index)
     */
    public CacheFile(AppController2 app, AppContext2 context) {
        this.app = app;
        this.context = context;
        this.id = CREATED.incrementAndGet();
        this.path = context.getCacheDirectory().resolve("index-" + id + ".txt");
    }

    /** The number of the index (the indexes of a run are numbered from 1). */
    public int getId() {
        return id;
    }

    /** The file of the cache folder that holds the index. */
    public Path getPath() {
        return path;
    }

    /** The index of the pages of the files loaded last. */
    public PageIndex getPageIndex() {
        return pageIndex;
    }

    /** The table factory that shows what was loaded, or null while nothing was loaded. */
    public UIFactory getLoaded() {
        return loaded;
    }

    /** The items of the project filed under the tag the files were loaded for. */
    public List<Item> getItems() {
        return items;
    }

    /** The groups of the keys the files were indexed for. */
    public List<Bone> getGroups() {
        return groups;
    }

    /** The options the files were loaded with: "ignoreCase", and the numbers of "files" and "pages". */
    public Placement getOptions() {
        return options;
    }

    /**
     * Loads text files and indexes their pages for the keys of a tag; the index is written to the
     * cache file. Files that can not be read are left out (the reason is logged).
     *
     * @param files the files, in order
     * @param tag the tag: the group whose groups' names are the keys (null: no keys)
     * @param ignoreCase whether the keys match whatever the case
     * @param progress told how far the loading got (0 to 1), or null
     */
    public void loadFiles(List<File> files, ItemRef tag, boolean ignoreCase, Consumer<Float> progress) {
        final List<Bone> keyGroups = new ArrayList<>();
        if (tag != null) {
            for (final ItemRef child : tag.children()) {
                if (child.group() != null && child.group().getName() != null && !child.group().getName().isEmpty()) {
                    keyGroups.add(child.group());
                }
            }
        }
        final PageIndex index = new PageIndex();
        int pageNumber = 0;
        int read = 0;
        for (int i = 0; i < files.size(); i++) {
            final File file = files.get(i);
            try {
                final String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
                for (final String page : text.split("\f", -1)) {
                    pageNumber++;
                    indexPage(index, page, pageNumber, keyGroups, ignoreCase);
                }
                read++;
            } catch (IOException | RuntimeException e) {
                Log.logger.error("Cannot read " + file + ": " + e.getMessage());
            }
            if (progress != null) {
                progress.accept((i + 1) / (float) files.size());
            }
        }
        final List<Item> tagItems = new ArrayList<>();
        if (tag != null && tag.group() != null) {
            for (final Document2 document : Bone.collectNodes(tag.group())) {
                if (document instanceof Item item) {
                    tagItems.add(item);
                }
            }
        }
        final Placement loadOptions = new Placement();
        loadOptions.put("ignoreCase", ignoreCase);
        loadOptions.put("files", read);
        loadOptions.put("pages", pageNumber);
        this.pageIndex = index;
        this.groups = keyGroups;
        this.items = tagItems;
        this.options = loadOptions;
        this.loaded = context.getConfig().getTableFactory();
        write(index, files);
        if (app != null) {
            javax.swing.SwingUtilities.invokeLater(app::refresh);
        }
    }

    /** Adds the references of a page to the keys. */
    private static void indexPage(PageIndex index, String page, int pageNumber, List<Bone> keyGroups,
            boolean ignoreCase) {
        final String text = ignoreCase ? page.toLowerCase(Locale.ROOT) : page;
        final String[] lines = text.split("\r?\n");
        for (final Bone group : keyGroups) {
            final String key = ignoreCase ? group.getName().toLowerCase(Locale.ROOT) : group.getName();
            PageKind kind = null;
            for (final String line : lines) {
                if (line.stripLeading().startsWith(key)) {
                    kind = PageKind.DEFINITION;
                    break;
                }
            }
            if (kind == null && text.contains("[" + key + "]")) {
                kind = PageKind.REFERENCE;
            } else if (kind == null && text.contains(key)) {
                kind = PageKind.MENTION;
            }
            if (kind != null) {
                index.add(kind, group.getName(), pageNumber, !group.isVisible());
            }
        }
    }

    /** Writes the index to the cache file: the files loaded, then a reference a line (kind, key, page). */
    private void write(PageIndex index, List<File> files) {
        try {
            Files.createDirectories(path.getParent());
            try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                for (final File file : files) {
                    out.write("# " + file + System.lineSeparator());
                }
                for (final PageKind kind : PageKind.values()) {
                    for (final PageRef ref : index.getRefs(kind)) {
                        out.write(kind + "\t" + ref.getKey() + "\t" + ref.getPageNumber() + System.lineSeparator());
                    }
                }
            }
        } catch (IOException e) {
            Log.logger.warn("Cannot write the index " + path + ": " + e.getMessage());
        }
    }

    /**
     * Takes an imported entry: it matches when a page of the loaded files refers to its key; its
     * key then goes, in the map, to the list of each of its flags.
     *
     * @param entry the entry
     * @param context the context of the run
     * @param flagMap the keys to flag, by flag ({@link FlagKind} to a list of keys)
     * @return whether the entry matched
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public boolean applyEntry(ImportEntry entry, AppContext2 context, Map flagMap) {
        if (entry == null || !pageIndex.getKeys().contains(entry.getName())) {
            return false;
        }
        for (final FlagKind flag : entry.getFlags()) {
            ((List<String>) flagMap.computeIfAbsent(flag, k -> new ArrayList<String>())).add(entry.getName());
        }
        return true;
    }

    /**
     * Flags the groups of keys under a tag: each group whose name is among the keys gets the
     * flag (a property named after it); the program's listeners are told.
     *
     * @param flag the flag
     * @param tag the tag, or null
     * @param keys the keys, or null for none
     */
    @SuppressWarnings("rawtypes")
    public void applyFlags(FlagKind flag, ItemRef tag, List keys) {
        if (tag == null || keys == null || keys.isEmpty()) {
            return;
        }
        final Set<Object> wanted = new HashSet<>(keys);
        for (final ItemRef child : tag.children()) {
            final Bone group = child.group();
            if (group != null && wanted.contains(group.getName())) {
                group.setProperty(flag.name(), Boolean.TRUE, true);
            }
        }
    }
}
