package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The photos of the open project, with the one the user selected. */
public class Album {

    private final List<Photo> photos = new ArrayList<>();
    private Photo selection;

    public synchronized void add(Photo photo) {
        photos.add(photo);
    }

    public synchronized List<Photo> getPhotoList() {
        return Collections.unmodifiableList(new ArrayList<>(photos));
    }

    /** The selected photo, or null. */
    public synchronized Photo getSelection() {
        return selection;
    }

    public synchronized void setSelection(Photo selection) {
        this.selection = selection;
    }
}
