package unnamed;

/** Another name of {@link Messages}, under which the licence window looks up its texts. */
public class Translator extends Messages {

    private Translator() {
        super("");
    }
}
