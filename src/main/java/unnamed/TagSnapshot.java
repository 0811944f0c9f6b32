package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The groups of a part of the project's layer tree as they are now (see
 * {@link AppConfig2#createSnapshot}): the group that holds the elements of a category and key,
 * and the groups under it (depth first), those flagged with a flag the snapshot leaves out aside.
 * Its searcher finds a group by its name.
 */
public class TagSnapshot {

    private final ItemRef root;
    private final List<Bone> groups = new ArrayList<>();
    private final Searcher searcher = new Searcher();

    /**
     * @param root the group that holds the elements
     * @param since only the groups changed since then (milliseconds; 0: all)
     * @param flags by flag, whether the groups flagged with it are taken (missing: taken)
     */
    public TagSnapshot(Bone root, long since, Map<FlagKind, Boolean> flags) {
        this.root = root.item();
        collect(root, since, flags == null ? Collections.emptyMap() : flags);
    }

    private void collect(Bone group, long since, Map<FlagKind, Boolean> flags) {
        for (final FileOptions child : group.getChildren()) {
            if (child instanceof Bone bone) {
                if (isTaken(bone, since, flags)) {
                    groups.add(bone);
                }
                collect(bone, since, flags);
            }
        }
    }

    private static boolean isTaken(Bone group, long since, Map<FlagKind, Boolean> flags) {
        if (since > 0 && (group.getLastModified() == null || group.getLastModified().getTime() < since)) {
            return false;
        }
        for (final Map.Entry<FlagKind, Boolean> flag : flags.entrySet()) {
            if (Boolean.FALSE.equals(flag.getValue()) && Boolean.TRUE.equals(group.getProperty(flag.getKey().name()))) {
                return false;
            }
        }
        return true;
    }

    /** The group that holds the elements. */
    public ItemRef getRoot() {
        return root;
    }

    /** The number of groups taken. */
    public int getItemCount() {
        return groups.size();
    }

    /** What finds a group of the snapshot by its name. */
    public Searcher getSearcher() {
        return searcher;
    }

    /** Finds a group of the snapshot by its name. */
    public final class Searcher {

        private Searcher() {
        }

        /**
         * The first group, among those from {@code from} on ({@code count} of them at most), whose
         * name holds the text (whatever the case); the snapshot's root when none does.
         *
         * @param listener told of the search's progress, or null
         */
        public ItemRef search(String text, int from, int count, TaskListener listener) {
            final String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
            final int end = Math.min(groups.size(), Math.max(from, 0) + Math.max(count, 0));
            for (int i = Math.max(from, 0); i < end; i++) {
                final Bone group = groups.get(i);
                if (group.getName() != null && group.getName().toLowerCase(Locale.ROOT).contains(wanted)) {
                    if (listener != null) {
                        listener.message(new Message(group.getName()));
                    }
                    return group.item();
                }
            }
            return root;
        }
    }
}
