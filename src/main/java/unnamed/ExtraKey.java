package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The properties a frame item adds to those of every item: its centre and its directions. */
public final class ExtraKey {

    private ExtraKey() {
    }

    /** The keys: those of {@link CenterKey}, then those of {@link DirectionKey}. */
    public static LinkTarget[] values() {
        List<LinkTarget> keys = new ArrayList<>(Arrays.asList(CenterKey.values()));
        keys.addAll(Arrays.asList(DirectionKey.values()));
        return keys.toArray(new LinkTarget[0]);
    }
}
