package unnamed;

/** How far the load of a media source has come (see {@link LoadState}). */
public enum LoadStatus {
    /** The source is being downloaded and imported. */
    LOADING,
    /** The source was imported. */
    OK,
    /** The download or the import failed. */
    ERROR
}
