package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/** The documents of a view, to go through one by one. */
public class DocumentList {

    private final List<Document3> documents;

    public DocumentList(Collection<Document3> documents) {
        this.documents = new ArrayList<>(documents);
    }

    /**
     * Hands each document to the visitor, in order, until it returns false.
     *
     * @return whether every document was visited
     */
    public boolean visit(Predicate<Document3> visitor) {
        for (Document3 document : documents) {
            if (!visitor.test(document)) {
                return false;
            }
        }
        return true;
    }

    public int size() {
        return documents.size();
    }
}
