package unnamed;

import java.io.File;

/**
 * A document that an import read from a model file: one object of the file, with the numbers of
 * vertices and faces it was read with in its placement.
 */
public class ImportedDocument extends Document2 implements TreeNodeItem, ImportedObject {

    /** The key of the number of vertices in the placement. */
    public static final String VERTICES = "vertices";
    /** The key of the number of faces in the placement. */
    public static final String FACES = "faces";

    private final File sourceFile;
    private boolean markedImported;

    public ImportedDocument(String name, File sourceFile) {
        super(name);
        this.sourceFile = sourceFile;
    }

    @Override
    public File getSourceFile() {
        return sourceFile;
    }

    public void setMarkedImported(boolean markedImported) {
        this.markedImported = markedImported;
    }

    /** The number of faces the document was read with. */
    public int getFaceCount() {
        Object faces = getPlacement().get(FACES);
        return faces instanceof Number ? ((Number) faces).intValue() : 0;
    }
}
