package unnamed;

import java.util.Locale;

/**
 * The products that a licence can be issued for.
 */
public enum ProductType {
    MYSURVEYAPPLICATION,
    MYSURVEYPROJECT,
    MYSURVEYADMIN;

    /** Base of the names of this product's licence and activation files. */
    public String getBaseName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
