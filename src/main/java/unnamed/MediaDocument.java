package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A document of the project that holds media files: images and videos, shown by the
 * {@link MediaViewerDialog}.
 */
public class MediaDocument extends Document2 {

    private final List<MediaItem> media = new ArrayList<>();

    public MediaDocument() {
        super();
    }

    public MediaDocument(String name) {
        super(name);
    }

    @Override
    public int getTypeId() {
        return 3203;
    }

    /**
     * Attaches a media file.
     *
     * @param path the image or video file
     * @param again whether a file already attached is attached once more
     * @param markModified whether the document counts as changed
     * @return the place of the file in the list, or -1 if it is no image or video
     */
    public synchronized int addMedia(Path path, boolean again, boolean markModified) {
        MediaItem item;
        if (ImageItem.accepts(path)) {
            item = new ImageItem(path);
        } else if (VideoItem.accepts(path)) {
            item = new VideoItem(path);
        } else {
            Log.logger.warn("Not an image or video: {}", path);
            return -1;
        }
        if (!again) {
            int index = media.indexOf(item);
            if (index >= 0) {
                return index;
            }
        }
        media.add(item);
        if (markModified) {
            setModified(true);
        }
        return media.size() - 1;
    }

    /**
     * Removes the media file at the given place.
     *
     * @param markModified whether the document counts as changed
     */
    public synchronized void removeMedia(int index, boolean markModified) {
        if (index < 0 || index >= media.size()) {
            return;
        }
        media.remove(index);
        if (markModified) {
            setModified(true);
        }
    }

    /** The attached media files, in order (a copy). */
    public synchronized List<ListItem> getMediaItems() {
        return new ArrayList<>(media);
    }

    /** Whether files may be added by dropping them on the viewer: the document can be changed. */
    public boolean isDropEnabled() {
        return isEditable();
    }
}
