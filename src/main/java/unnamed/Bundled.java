package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin class that needs resources shipped beside it: each value names a folder whose
 * files the {@link PluginRegistry} copies to the plugin folder before it creates the plugin.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Bundled {

    /** The resource folders the plugin needs. */
    String[] value();
}
