package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The photos of an album, in order, to go through one by one. */
public class PhotoList {

    private final List<Photo> photos;

    public PhotoList(List<Photo> photos) {
        this.photos = new ArrayList<>(photos);
    }

    /**
     * Gives each photo to the visitor until it answers false.
     *
     * @return whether every photo was visited
     */
    public boolean visit(Predicate<Photo> visitor) {
        for (Photo photo : photos) {
            if (!visitor.test(photo)) {
                return false;
            }
        }
        return true;
    }

    public int size() {
        return photos.size();
    }
}
