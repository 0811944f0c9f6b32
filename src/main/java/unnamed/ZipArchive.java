/*
 * Wraps an archive file that is mounted as a java.nio FileSystem, with open, close and reopen
 * steps around it. Every member operation first calls getOpenFileSystem, which throws
 * NotOpenException until open has succeeded. Path arguments are split into name parts by
 * Config2.split and resolved again under the archive's root, so callers can pass paths from any
 * file system. Mount flags from the constructor decide the environment map used by open, and the
 * output methods fall back to APPEND_OR_CREATE when no mode is given.
 */
package unnamed;

import annotations.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Stream;

public class ZipArchive implements AutoCloseable {
	
    /**
     * Six entries filled by the static block: index 0 is the null-check message in list, indexes 1
     * and 3 to 5 are the environment entries used by open, and index 2 becomes schemeName.
     */
    private static final String[] stringTable;
    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with its own key.
    static {
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
        		.length();
        char chunkLength = '\u00ae';
        int pos = -1;
        int key = 72;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 14;
            lastBlock = true;
        }
        stringTable = strings;
        // schemeName is assigned here, after the table is filled, because it is taken from that
        // table.
        schemeName = ZipArchive.stringTable[2];
    }

	private static final WriteMode DEFAULT_ARCHIVE_WRITE_MODE = WriteMode.APPEND_OR_CREATE;
	
    // Constants
    private static final String schemeName;

    // Fields
    private final Path archivePath;
    /**
     * Null until open succeeds, and set back to null by closeFileSystem; the synchronized methods
     * read and write it.
     */
    private FileSystem fileSystem;
    /**
     * Bit flags from OptionUtil.toFlags; the one-argument constructor leaves them at 0, so open
     * then builds an empty environment map.
     */
    private final int options;

    public ZipArchive(Path archivePath) {
        this.archivePath = archivePath;
        this.options = 0;
    }

    /**
     * With AUTO_MOUNT set, the archive is mounted inside the constructor, so any exception from
     * open comes out of the constructor.
     */
    public ZipArchive(Path path, MountOption... options) throws AlreadyOpenException, OpenFailedException, IOException {
        this.archivePath = path;
        this.options = OptionUtil.toFlags(options);
        if (MountOption.AUTO_MOUNT.isSet(this.options)) {
            open();
        }
    }

    public Path getArchivePath() {
        return this.archivePath;
    }

    public Path resolvePath(String... members) throws NotOpenException {
        // Joins the members under the empty root name; for example ("dir", "a.txt") gives
        // dir/a.txt inside the archive.
        return getOpenFileSystem().getPath("", members);
    }

    public synchronized void open() throws AlreadyOpenException, OpenFailedException, IOException {
        // If the archive is already open, nothing happens and no error is raised; a field holding
        // a closed file system is replaced.
        if (!isOpen()) {
            try {
                Map<String, String> map = new HashMap<>();
                if (MountOption.CREATE.isSet(this.options)) {
                    map.put(stringTable[3], stringTable[1]);
                }
                if (MountOption.READONLY.isSet(this.options)) {
                    map.put(stringTable[4], stringTable[5]);
                }
                this.fileSystem = FileSystems.newFileSystem(this.archivePath, map);
            } catch (OpenFailedException | NoSuchFileException e) {
                throw new OpenFailedException(this);
            } catch (FileSystemAlreadyExistsException e) {
                throw new AlreadyOpenException(this);
            }
        }
    }

    public boolean isOpen() {
        return this.fileSystem != null && this.fileSystem.isOpen();
    }

    public synchronized void closeFileSystem() throws IOException {
        if (isOpen()) {
            this.fileSystem.close();
        }
        // This runs only when close returns normally; if close throws, the field keeps the old
        // reference.
        this.fileSystem = null;
    }

    @Override
    public void close() throws IOException {
        closeFileSystem();
    }

    /**
     * Only true for regular files, so a directory at the path gives false.
     */
    public boolean exists(Path path) throws NotOpenException {
        String[] parts = Config2.split(path);
        return isRegularFile(parts);
    }

    public boolean isRegularFile(String... members) throws NotOpenException {
        Path path = getOpenFileSystem().getPath("", members);
        // NOFOLLOW_LINKS makes a symbolic link count as neither existing-as-file-target nor as a
        // regular file through its target.
        if (!java.nio.file.Files.exists(path, new java.nio.file.LinkOption[]{LinkOption.NOFOLLOW_LINKS})) {
            return false;
        }
        if (!Files.isRegularFile(path, new java.nio.file.LinkOption[]{LinkOption.NOFOLLOW_LINKS})) {
            return false;
        }
        return true;
    }

    public boolean isDirectory(Path path) throws NotOpenException {
        String[] parts = Config2.split(path);
        return isDirectory(parts);
    }

    public boolean isDirectory(String... members) throws NotOpenException {
        Path path = getOpenFileSystem().getPath("", members);
        if (!java.nio.file.Files.exists(path, new java.nio.file.LinkOption[]{LinkOption.NOFOLLOW_LINKS})) {
            return false;
        }
        if (!Files.isDirectory(path, new java.nio.file.LinkOption[]{LinkOption.NOFOLLOW_LINKS})) {
            return false;
        }
        return true;
    }

    public InputStream newInputStream(Path path) throws NotOpenException, IOFailedException, IOException {
        return newInputStream(Config2.split(path));
    }
	
	public InputStream newInputStream(String... members) throws NotOpenException, IOFailedException, IOException {

        final Path path = getOpenFileSystem().getPath("", members);
        
		try {
			return java.nio.file.Files.newInputStream(path, StandardOpenOption.READ);
		} catch (NoSuchFileException e) {
			throw new IOFailedException(this, path, e);
		} catch (IOException e) {
			throw e;
		}
	}

    public OutputStream newOutputStream(Path path) throws NotOpenException, IOFailedException, IOException {
        return newOutputStream(DEFAULT_ARCHIVE_WRITE_MODE, Config2.split(path));
    }

    public OutputStream newOutputStream(WriteMode writeMode, Path path) throws NotOpenException, IOFailedException, IOException {
        return newOutputStream(writeMode, Config2.split(path));
    }

    public OutputStream newOutputStream(String... members) throws NotOpenException, IOFailedException, IOException {
        return newOutputStream(DEFAULT_ARCHIVE_WRITE_MODE, members);
    }

    public OutputStream newOutputStream(WriteMode writeMode, String... members) throws NotOpenException, IOFailedException, IOException {
        final Path path = getOpenFileSystem().getPath("", members);
        try {
            OpenOption[] options = writeMode.openOptions();

            // A bare name such as "a.txt" has no parent, so nothing is created for members at the
            // root.
            if (writeMode.createsParentDirectories() && path.getParent() != null) {
                java.nio.file.Files.createDirectories(path.getParent());
            }

            return java.nio.file.Files.newOutputStream(path, options);
        }
        catch (NoSuchFileException e) {
            throw new IOFailedException(this, path, e);
        }
        catch (IOException e) {
            throw e;
        }
    }

	/**
	 * Reuses the flags from construction; if closing throws, open is not attempted.
	 */
	public void reopen() throws IOException {
		closeFileSystem();
		open();
	}

    /**
     * ATOMIC_MOVE is requested, so a move the provider cannot do atomically fails, and every
     * IOException, including that one, becomes MoveException.
     */
    public Path move(Path src, Path dst) throws NotOpenException, MoveException {
        final Path source = toArchivePath(src);
        final Path destination = toArchivePath(dst);

        try {
            return java.nio.file.Files.move(source, destination, StandardCopyOption.ATOMIC_MOVE);
        }
        catch (IOException e) {
            throw new MoveException(this, source, destination, e);
        }
    }

    @NonNull
    public Stream<Path> list(Path path) throws NotOpenException, IOException {
        return list(ListMode.BOTH, Config2.split(path));
    }

    @NonNull
    public Stream<Path> list(String... pathMembers) throws NotOpenException, IOException {
        return list(ListMode.BOTH, pathMembers);
    }

    @NonNull
    public Stream<Path> list(@NonNull ListMode mode, Path path) throws NotOpenException, IOException {
        return list(mode, Config2.split(path));
    }

    @NonNull
    public Stream<Path> list(@NonNull ListMode mode, String... pathMembers) throws NotOpenException, IOException {
        final FileSystem fs = getOpenFileSystem();
        try {
            // The mode is checked after getOpenFileSystem, so an unopened archive reports
            // NotOpenException even when mode is null.
            ListMode md = Objects.requireNonNull(mode, stringTable[0]);
            Path path = fs.getPath("", pathMembers);

            // A missing path gives an empty stream, not an exception.
            if (!Files.exists(path)) {
                return Stream.empty();
            }

            Stream<Path> source;

            // A regular file gives a one-element stream, whichever mode is used, before md.apply
            // filters it.
            if (Files.isRegularFile(path)) {
                source = Stream.of(path);
            } else {
                source = walkTree(path, !md.isFlat());
            }

            return md.apply(source);
        }
        catch (WrappedIOException e) {
            throw e.getCause();
        }
    }

    /**
     * Yields the directory itself, then its regular files sorted, then its subdirectories sorted.
     * With dir a holding files b and c and subdir d holding file e, the recursive order is a, a/b,
     * a/c, a/d, a/d/e; without recursion it is a, a/b, a/c, a/d.
     */
    private static Stream<Path> walkTree(Path dir, boolean recursive) {
        try {
            Stream<Path> self = Stream.of(dir);
            Stream<Path> files = Files.list(dir).filter(Files::isRegularFile).sorted();
            Stream<Path> directories = Files.list(dir).filter(Files::isDirectory).sorted();

            if (recursive) {
                // Each subdirectory expands into its own self, files and subdirectories, which
                // keeps a directory just before its contents.
                directories = directories.flatMap(p -> walkTree(p, true));
            }

            return Stream.of(self, files, directories).flatMap(Function.identity());
        }
        catch (IOException e) {
            throw new WrappedIOException(e);
        }
    }

	/**
	 * Treats a file system that is null or closed as not open, so callers never get a closed
	 * instance back.
	 */
	private synchronized FileSystem getOpenFileSystem() throws NotOpenException {
		if (this.fileSystem == null || !this.fileSystem.isOpen()) {
			throw new NotOpenException(this);
		}
		return this.fileSystem;
	}

	@NonNull
	private Path toArchivePath(@NonNull Path path) throws NotOpenException {
		// This is an identity check: a path already from this archive is used as given, and any
		// other path is split into its names and resolved again under the archive root.
		if (path.getFileSystem() == getOpenFileSystem()) {
			return path;
		} else {
			return resolvePath(Config2.split(path));
		}
	}

}
