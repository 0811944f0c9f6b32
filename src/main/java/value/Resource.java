/*
 * Gives a file-backed property whose value is a Source that opens a fresh input stream on the file
 * at each call. The path is fixed when ResourceFactory builds the resource. Loading only creates
 * that opener, so getValue never touches the disk. Size, revision and writability are read from
 * the file system on every call instead of from the loaded value. Two resources are equal when
 * their paths are.
 */
package value;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A file that holds the content of a property. Its own value is the {@link Source} the content
 * is read from, valid while the binding it is bound to (its reader) is ready.
 */
public class Resource extends Property<Source> {

    private final Descriptor descriptor;
    private final Path path;
    /**
     * Anchors are only ever added, so each attached binding stays strongly reachable for as long
     * as this resource is.
     */
    private final List<Binding<?>> anchors = new ArrayList<>();

    Resource(Descriptor descriptor, Owner owner, Path path) {
        super(Source.class, owner);
        this.descriptor = descriptor;
        this.path = path;
    }

    /**
     * Narrows the return type so that a chained call such as open(d).bindTo(r) still yields a
     * Resource.
     */
    @Override
    public synchronized Resource bindTo(Binding<? super Source> reader) {
        super.bindTo(reader);
        return this;
    }

    /** Keeps an anchor reachable for as long as this resource is. */
    public synchronized void attach(Binding<?> anchor) {
        anchors.add(anchor);
    }

    /**
     * Returns the cached opener; once the reader binding stops being ready, getValue builds a new
     * one through readContent.
     */
    public Source openSource() {
        return getValue();
    }

    public boolean sameAs(Resource other) {
        return other != null && sameValue(other);
    }

    @Override
    protected Source readContent() {
        // The stream is opened lazily and must be closed by the caller; a missing file shows up as
        // an IOException from openStream, not here.
        return () -> Files.newInputStream(path);
    }

    @Override
    public StorageType getType() {
        return StorageType.FILE;
    }

    @Override
    protected <R> boolean sameValue(Property<R> that) {
        // Factory paths are normalized, so "a/../b.png" and "b.png" under the same root compare
        // equal.
        return that instanceof Resource r && r.path.equals(path);
    }

    @Override
    public long getSize(boolean lock) {
        if (lock) {
            synchronized (this) {
                return size();
            }
        }
        return size();
    }

    private long size() {
        try {
            // A missing file counts as size 0 rather than an error.
            return Files.exists(path) ? Files.size(path) : 0;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Replaces the count of setValue calls with the file's last-modified time in milliseconds, or
     * 0 while the file is missing.
     */
    @Override
    public long getRevision() {
        try {
            return Files.exists(path) ? Files.getLastModifiedTime(path).toMillis() : 0;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean isWritable(boolean lock) {
        if (lock) {
            synchronized (this) {
                return writable();
            }
        }
        return writable();
    }

    private boolean writable() {
        // The path is made absolute first, so a bare relative name such as "x.png" still has a
        // folder to check.
        Path parent = path.toAbsolutePath().getParent();
        // A file that does not exist yet counts as writable when its folder is.
        return Files.exists(path) ? Files.isWritable(path) : parent != null && Files.isWritable(parent);
    }

    @Override
    public Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
