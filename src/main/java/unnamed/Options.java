package unnamed;

/**
 * The options of an image export: which processing steps run (crop, mask, trim, gamma, ...),
 * the sizes and limits of the output and its rotation. Edited in {@link OptionsDialog2}.
 */
public class Options {

    private static volatile boolean checked;

    /** Whether the diagnostics of the displays are shown (one switch for the whole program). */
    public static boolean isChecked() {
        return checked;
    }

    public static void setChecked(boolean value) {
        checked = value;
    }

    /** Whether every processing step runs (the single step choices are then ignored). */
    public boolean enableAll;
    public boolean hideOptions;
    public boolean showInfo = true;
    public boolean crop = true;
    public boolean useFast = true;
    public boolean keepCache;
    public boolean mask = true;
    public boolean quality;
    public boolean pageSize;
    public boolean log = true;
    public boolean trim;
    public boolean scale;
    public boolean hint;
    public boolean tooltip;
    public boolean remember;
    public boolean compress;
    public boolean preview;
    public boolean gamma;
    public boolean autoSave = true;
    public boolean lock = true;
    /** The output path. */
    public String path = "";
    /** The number of pages, 512 to 4096. */
    public int pageCount = 512;
    /** The output width in pixels, 4096 to 16384. */
    public int width = 8192;
    /** The grey level, 0 to 255. */
    public int level = 255;
    /** The size of the cache in MB, 1024 to 20480. */
    public int cacheSize = 4096;
    public int limit = 74;
    /** The largest output size in pixels, or -1 for no limit. */
    public int maxSize = -1;
    /** The rotation of the output in radians: 0, -pi/2, pi/2 or pi. */
    public double rotation;
}
