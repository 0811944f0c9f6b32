package unnamed;

import java.net.URL;

/** Finds the program's own resources (images, texts) on its class path. */
public final class Resources {

    private Resources() {
    }

    /** The address of the resource of the name (a path from the class path's root), or null when there is none. */
    public static URL getUrl(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        final String path = name.startsWith("/") ? name.substring(1) : name;
        final ClassLoader loader = Resources.class.getClassLoader();
        return loader == null ? ClassLoader.getSystemResource(path) : loader.getResource(path);
    }
}
