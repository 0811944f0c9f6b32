package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;

/**
 * A choice of the languages the program has texts for (English always; others where a messages
 * bundle is on the class path), shown by language code.
 */
public class LanguageSelector extends JComboBox<String> {

    private static final long serialVersionUID = 1L;

    private String defaultLanguage = Locale.ENGLISH.getLanguage();

    public LanguageSelector() {
        super(availableLanguages().toArray(new String[0]));
    }

    /** The language codes that have texts: English and those with a messages bundle. */
    static List<String> availableLanguages() {
        final List<String> languages = new ArrayList<>();
        languages.add(Locale.ENGLISH.getLanguage());
        for (final String language : Locale.getISOLanguages()) {
            if (!languages.contains(language)
                    && LanguageSelector.class.getResource("/" + Messages.BUNDLE_NAME + "_" + language + ".properties") != null) {
                languages.add(language);
            }
        }
        return languages;
    }

    /** Sets the language chosen when nothing else is chosen. */
    public void setDefaultLanguage(final String language) {
        this.defaultLanguage = language;
        setSelectedLanguage(language);
    }

    /** Chooses without asking: the default language if it has texts, else English. */
    public String selectLanguage() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i).equals(defaultLanguage)) {
                return defaultLanguage;
            }
        }
        return Locale.ENGLISH.getLanguage();
    }

    public String getSelectedLanguage() {
        return (String) getSelectedItem();
    }

    public void setSelectedLanguage(final String language) {
        setSelectedItem(language);
    }
}
