package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The scene of a project as its items see it when they draw: the keys of what it holds and
 * whether selected items are highlighted.
 */
public class Selection {

    private final Set<String> keys = new HashSet<>();
    private boolean enabled = true;

    /** Whether selected items are drawn highlighted. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the scene holds the key. */
    public boolean contains(String key) {
        return keys.contains(key);
    }

    public void add(String key) {
        keys.add(key);
    }
}
