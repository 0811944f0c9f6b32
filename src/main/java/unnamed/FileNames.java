package unnamed;

/**
 * How names of sources (addresses, paths) become names of local files.
 */
public enum FileNames {
    /** Characters that file systems refuse become underscores. */
    DEFAULT;

    /**
     * The local file name of a source name.
     *
     * @param name the name: a file name, a path or an address
     * @param keepFolders whether the folders of the name are kept (as a relative path); else
     *                    only its last part is taken
     * @return the file name; never one that leads out of the folder it is resolved in
     */
    public String toFileName(String name, boolean keepFolders) {
        String text = name == null ? "" : name.trim();
        final int query = text.indexOf('?');
        if (query >= 0 && text.contains("://")) {
            text = text.substring(0, query);
        }
        if (!keepFolders) {
            final int slash = Math.max(text.lastIndexOf('/'), text.lastIndexOf('\\'));
            text = text.substring(slash + 1);
        }
        final StringBuilder file = new StringBuilder();
        for (final String part : text.split("[/\\\\]")) {
            final String safe = part.replaceAll("[:*?\"<>|\\p{Cntrl}]", "_");
            if (safe.isEmpty()) {
                continue;
            }
            if (file.length() > 0) {
                file.append('/');
            }
            // "." and ".." would lead out of the folder
            file.append(safe.matches("\\.+") ? safe.replace('.', '_') : safe);
        }
        return file.length() == 0 ? "_" : file.toString();
    }
}
