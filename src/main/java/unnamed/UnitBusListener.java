package unnamed;

import java.util.Locale;
import java.util.function.Consumer;

/**
 * Checks the fields of an open preferences dialog again when the locale of numbers and units
 * changes (their texts and tips follow the locale).
 */
class UnitBusListener implements Consumer<Locale> {

    private final PreferencesDialog dialog;

    UnitBusListener(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void accept(Locale locale) {
        if (dialog.isDisplayable()) {
            dialog.validateInputs();
        }
    }
}
