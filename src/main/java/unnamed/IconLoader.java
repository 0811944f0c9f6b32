package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Loads icons and images from the class path. A resource is looked up by its
 * path as given and then below the {@value #ICON_ROOT} folder; a name without
 * an extension gets {@value #EXTENSION}. Icons are scaled to the asked size and
 * kept for reuse. An icon that cannot be found comes back as an empty
 * (transparent) icon of that size, so that it can still be laid out; images that
 * cannot be found come back as null.
 */
public final class IconLoader {

    public static final String ICON_ROOT = "icons/";
    public static final String EXTENSION = ".png";

    private static final Map<String, ImageIcon> cache = new HashMap<>();

    /** The size of the icons that {@link #load(Object, String)} gives, in pixels. */
    private final int size;

    private IconLoader() {
        this(16);
    }

    /** A loader of icons of the given size (in pixels). */
    public IconLoader(int size) {
        this.size = size;
    }

    /** The icon {@code name} of the folder {@code folder}, at this loader's size. */
    public ImageIcon load(Object folder, String name) {
        return load(folder == null ? "" : folder.toString(), name, size);
    }

    /**
     * The icon {@code name} of the folder {@code folder}, scaled so that its
     * larger side is {@code size} pixels.
     */
    public static synchronized ImageIcon load(String folder, String name, int size) {
        String path = join(folder, name);
        String key = path + "@" + size;
        ImageIcon icon = cache.get(key);
        if (icon == null) {
            URL url = find(path);
            if (url == null) {
                Log.logger.debug("icon not found: " + path);
                icon = new ImageIcon(new BufferedImage(Math.max(size, 1), Math.max(size, 1),
                        BufferedImage.TYPE_INT_ARGB), path);
            } else {
                icon = scale(new ImageIcon(url), size, url.toExternalForm());
            }
            cache.put(key, icon);
        }
        return icon;
    }

    public static ImageIcon getIcon(String folder, String name, int size) {
        return load(folder, name, size);
    }

    public static ImageIcon loadIcon(String folder, String name, int size) {
        return load(folder, name, size);
    }

    /** The icon at {@code path} in its own size, or null if there is none. */
    public static ImageIcon loadIcon(String path) {
        URL url = find(path);
        return url == null ? null : new ImageIcon(url);
    }

    /** The image at {@code path}, or null if there is none or it cannot be read. */
    public static BufferedImage load(String path) {
        URL url = find(path);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return ImageIO.read(in);
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return null;
        }
    }

    public static BufferedImage loadImage(String path) {
        return load(path);
    }

    private static ImageIcon scale(ImageIcon icon, int size, String description) {
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        if (size <= 0 || w <= 0 || h <= 0 || Math.max(w, h) == size) {
            icon.setDescription(description);
            return icon;
        }
        double f = (double) size / Math.max(w, h);
        int sw = Math.max(1, (int) Math.round(w * f));
        int sh = Math.max(1, (int) Math.round(h * f));
        return new ImageIcon(icon.getImage().getScaledInstance(sw, sh, Image.SCALE_SMOOTH), description);
    }

    private static String join(String folder, String name) {
        String n = name == null ? "" : name;
        if (folder == null || folder.isEmpty()) {
            return n;
        }
        return folder.endsWith("/") || n.startsWith("/") ? folder + n : folder + "/" + n;
    }

    private static URL find(String path) {
        if (path == null) {
            return null;
        }
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.lastIndexOf('/');
        if (p.indexOf('.', slash + 1) < 0) {
            p = p + EXTENSION;
        }
        ClassLoader loader = IconLoader.class.getClassLoader();
        URL url = loader.getResource(p);
        if (url == null && !p.startsWith(ICON_ROOT)) {
            url = loader.getResource(ICON_ROOT + p);
        }
        return url;
    }

    /** The address of the icon or image at {@code path} (as the loaders find it), or null if there is none. */
    public static URL getIconUrl(String path) {
        return find(path);
    }
}
