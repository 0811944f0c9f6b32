package app;

/** Quality presets of point-cloud indexing; written with the index's metadata. */
public enum Presets {
    DEFAULT
}
