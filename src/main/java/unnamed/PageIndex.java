package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EventListener;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The index of the pages of a loaded file (see {@link CacheFile}): for each kind of reference
 * ({@link PageKind}), the references of its pages to the keys, in the order of the keys, then
 * of the pages.
 */
public class PageIndex {

    private final Map<PageKind, List<PageRef>> refs = new EnumMap<>(PageKind.class);
    private final Set<String> keys = new LinkedHashSet<>();

    /**
     * Adds a reference.
     *
     * @param kind how the page refers to the key
     * @param key the key
     * @param pageNumber the number of the page (from 1)
     * @param ignored whether the reference is left out of what is shown
     */
    public synchronized void add(PageKind kind, String key, int pageNumber, boolean ignored) {
        refs.computeIfAbsent(kind, k -> new ArrayList<>()).add(new Ref(kind, key, pageNumber, ignored));
        keys.add(key);
    }

    /** The references of a kind, by key, then by page. */
    public synchronized List<PageRef> getRefs(PageKind kind) {
        final List<PageRef> list = new ArrayList<>(refs.getOrDefault(kind, Collections.emptyList()));
        list.sort(Comparator.comparing(PageRef::getKey).thenComparingInt(PageRef::getPageNumber));
        return list;
    }

    /** The keys some page refers to, in the order they were first found. */
    public synchronized Set<String> getKeys() {
        return new LinkedHashSet<>(keys);
    }

    /** The number of references (of every kind). */
    public synchronized int size() {
        int count = 0;
        for (final List<PageRef> list : refs.values()) {
            count += list.size();
        }
        return count;
    }

    /** A reference of a page to a key. */
    private static final class Ref implements PageRef {

        private final PageKind kind;
        private final String key;
        private final int pageNumber;
        private final boolean ignored;

        Ref(PageKind kind, String key, int pageNumber, boolean ignored) {
            this.kind = kind;
            this.key = key;
            this.pageNumber = pageNumber;
            this.ignored = ignored;
        }

        @Override
        public PageKind getKind() {
            return kind;
        }

        @Override
        public boolean isIgnored() {
            return ignored;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public int getPageNumber() {
            return pageNumber;
        }

        /** A reference carries no listeners of its own. */
        @Override
        public Map<String, EventListener> getProperties() {
            return Collections.emptyMap();
        }
    }
}
