package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The photos of the open project, with the one the user selected. */
public class Album {

    private final List<Photo> photos = new ArrayList<>();
    private Photo selection;
    private boolean changed;

    public synchronized void add(Photo photo) {
        photos.add(photo);
    }

    public synchronized List<Photo> getPhotoList() {
        return Collections.unmodifiableList(new ArrayList<>(photos));
    }

    /** The photos, to go through one by one. */
    public synchronized PhotoList getPhotos() {
        return new PhotoList(photos);
    }

    /** Whether the album has a photo with the given key (its image file's name). */
    public synchronized boolean contains(String key) {
        for (Photo photo : photos) {
            if (key != null && key.equals(photo.getFileName())) {
                return true;
            }
        }
        return false;
    }

    /** The photo whose image is the given file; a new photo of the album if there is none yet. */
    public synchronized Photo getPhoto(Path imageFile) {
        Path folder = imageFile.toAbsolutePath().getParent();
        String name = imageFile.getFileName().toString();
        Photo photo = find(folder, name);
        if (photo == null) {
            photo = new Photo(folder, name);
            photos.add(photo);
            changed = true;
        }
        return photo;
    }

    /** The photo whose image is the file of the name in the folder (an absolute one), or null. */
    private synchronized Photo find(Path folder, String name) {
        for (Photo photo : photos) {
            if (name.equals(photo.getFileName()) && folder.equals(photo.getFolder().toAbsolutePath())) {
                return photo;
            }
        }
        return null;
    }

    /**
     * Brings an image file into the album as the image of a photo: it goes to the photo's place.
     *
     * @param replace whether an image already there is replaced
     * @param mode    how the file gets there
     * @throws IOException if the file can not be put there
     */
    public void addFile(PhotoSource source, Photo photo, boolean replace, CopyMode mode) throws IOException {
        Path target = photo.getFolder().resolve(photo.getFileName());
        Files.createDirectories(photo.getFolder());
        if (mode == CopyMode.COPY) {
            if (replace) {
                Files.copy(source.getFile(), target, StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.COPY_ATTRIBUTES);
            } else {
                Files.copy(source.getFile(), target, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        setChanged(true);
    }

    /** Whether the album changed since it was last saved. */
    public synchronized boolean isChanged() {
        return changed;
    }

    public synchronized void setChanged(boolean changed) {
        this.changed = changed;
    }
    /** The selected photo, or null. */
    public synchronized Photo getSelection() {
        return selection;
    }

    public synchronized void setSelection(Photo selection) {
        this.selection = selection;
    }

    /**
     * Whether the open project's album shows the document's image: its stored file is the image
     * of one of the album's photos. The album then sees through to the document's files, which
     * go where the document goes.
     */
    public static boolean isTransparent(Document2 document) {
        Path file = document.getStoredFile();
        if (file == null || file.getFileName() == null) {
            return false;
        }
        return App.getAlbum().find(file.toAbsolutePath().getParent(), file.getFileName().toString()) != null;
    }
}
