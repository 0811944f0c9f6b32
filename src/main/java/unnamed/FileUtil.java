package unnamed;

/** Another name of {@link PathUtil}. */
public class FileUtil extends PathUtil {

    private FileUtil() {
    }
}
