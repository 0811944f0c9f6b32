package unnamed;

import java.net.URL;

/** {@link IconLoader} under another name: where the program's icons are found. */
public final class IconLoader2 {

    private IconLoader2() {
    }

    /** The address of the icon or image at the path, or null (see {@link IconLoader#getIconUrl}). */
    public static URL getIconUrl(String path) {
        return IconLoader.getIconUrl(path);
    }
}
