package unnamed;

import java.util.List;

/**
 * A plugin: a class in a plugin jar (named by its manifest) that the {@link PluginRegistry} loads,
 * registers and asks for its menu entries.
 */
public interface Plugin {

    /** The plugin's id, unique among the installed plugins. */
    String getId();

    /** Whether the plugin works now (it may stop, e.g. when its licence ends). */
    boolean isActive();

    /** Whether the plugin can be installed in this program (version, platform). */
    boolean isUsable();

    /** Gives the plugin the class loader of its jar (for its resources). */
    void attachLoader(ClassLoader loader);

    /**
     * Called once, when the plugin is registered.
     *
     * @param env      the application, or null when the registry runs without one
     * @param registry the registry that loaded the plugin
     */
    void initialize(App2 env, PluginRegistry registry);

    /**
     * Adds the plugin's menu entries for {@code target} (the window or item the menu is for).
     */
    void contribute(Object target, List<MenuEntry> entries);
}
