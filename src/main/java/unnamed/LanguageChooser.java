package unnamed;

/** A {@link LanguageSelector} under the names the project dialog uses. */
public class LanguageChooser extends LanguageSelector {

    private static final long serialVersionUID = 1L;

    /** The language chosen (its code). */
    public String getLanguage() {
        return getSelectedLanguage();
    }

    /** Chooses the language (its code). */
    public void setLanguage(final String language) {
        setSelectedLanguage(language);
    }
}
