package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The options of a working set's checks: one configuration per kind of check, made on first use. */
public class OptionsProvider {

    private final Map<ValidationKind, ValidationConfig> configs = new EnumMap<>(ValidationKind.class);

    /** The configuration of a kind of check. */
    public synchronized ValidationConfig getConfig(ValidationKind kind) {
        return configs.computeIfAbsent(kind, ValidationConfig::new);
    }
}
