package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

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
    void withoutLicenceTextTheLicenceMustBeActivatedOnline() {
        final AppInfo info = new AppInfo(null, ProductType.MYSURVEYAPPLICATION);
        assertFalse(info.verify(false));
        assertEquals(LicenseVendor.CRYPTLEX, info.getVendor());
        assertFalse(info.needsConfirmation());
    }

    @Test
    void aHostedLicenceIsRefused() {
        final LicenseMode mode = LicenseMode.HOSTED;
        mode.init(null, new Credentials("user", "KEY-1234"), false);
        mode.refresh();
        assertFalse(mode.isValid());
    }
}
