package unnamed;

/** Copies a group of settings into the fields that edit them, and back. */
class SettingsBinding {

    private final Runnable loader;
    private final Runnable saver;

    /**
     * @param loader puts the current settings into the fields
     * @param saver  writes the fields into the settings
     */
    SettingsBinding(Runnable loader, Runnable saver) {
        this.loader = loader;
        this.saver = saver;
    }

    void load() {
        loader.run();
    }

    void save() {
        saver.run();
    }
}
