/*
 * Checks three refusals. An AppInfo built from a licence text is neither usable, valid nor
 * activated, and reports the licence-file vendor. A hosted mode with credentials is still invalid
 * after a refresh. A licence text naming an edition parses as not valid and has no status, and
 * applying its header drops the level from EXPERT to VIEWER. The third test swaps the shared
 * session and restores it in finally.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.license4j.License;
import com.license4j.ValidationStatus;

/** The licence checks of the start stay in force: no licence text or account passes them. */
class LicenceRefusalTest {

    @Test
    void aLicenceTextIsRefusedAndNotActivated() {
        final AppInfo info = new AppInfo(null, ProductType.MYSURVEYAPPLICATION, "KEY-1234", true);
        assertFalse(info.isUsable());
        assertFalse(info.isValid());
        assertFalse(info.isActivated());
        assertEquals(LicenseVendor.LICENSE_FILE, info.getVendor());
    }

    @Test
    void aHostedLicenceIsRefused() {
        final LicenseMode mode = LicenseMode.HOSTED;
        mode.init(null, new Credentials("user", "KEY-1234"), false);
        // Validity is checked after refresh, so the refusal holds once the mode has been updated.
        mode.refresh();
        assertFalse(mode.isValid());
    }

    @Test
    void aLicenceNamingAnEditionLeavesTheViewersLevel() {
        final String text = "EDFAVANCEE licence\nKEY-1234";
        final License license = new LicenseParser(text, ProductType.MYSURVEYAPPLICATION).parse(false);
        assertNotEquals(ValidationStatus.LICENSE_VALID, license.getValidationStatus());
        // A licence that is not valid gives no status at all, rather than a lower one.
        assertNull(LicenseParser.getStatus(license));
        final AppContext2 context = AppContext2.getInstance();
        // The context is a shared singleton, so its session is saved here and put back in finally
        // to keep other tests unaffected.
        final AppInfo before = context.getSession();
        context.setSession(new AppInfo(null, ProductType.MYSURVEYAPPLICATION, text, true));
        try {
            // Starting from EXPERT makes the drop to VIEWER observable.
            LevelValidator.setLevel(LevelValidator.Level.EXPERT);
            // as the licence manager puts the edition its files name in force
            LevelValidator.update(Distribution.fromHeader(text));
            assertEquals(LevelValidator.Level.VIEWER, LevelValidator.getLevel());
            // The gate reports UNDEFINED, so no edition from the text has taken effect.
            assertEquals(Distribution.UNDEFINED, LevelGate.current());
        } finally {
            context.setSession(before);
        }
    }
}
