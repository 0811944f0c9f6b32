package unnamed;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;

/**
 * The offline licence request for licences of the online licence vendor: the vendor's portal
 * takes the request as a file, so the request is also written to a file in the licence folder.
 */
public class CryptlexActivationDialog extends LicenseRequestDialog {

    private static final long serialVersionUID = 1L;

    private static final String REQUEST_FILE = "activation-request.txt";

    public CryptlexActivationDialog(final JDialog owner, final boolean isLicenseForAccount, final String note,
                                    final String details, final AppInfo appInfo) {
        super(owner, isLicenseForAccount, note, details, appInfo);
    }

    @Override
    protected void copyAndBrowse(final URL page, final String requestData) {
        final Path folder = AppContext2.getInstance().getDataPath();
        try {
            Files.createDirectories(folder);
            final Path file = folder.resolve(REQUEST_FILE);
            Files.write(file, requestData.getBytes(StandardCharsets.UTF_8));
            Log.logger.info("Licence request written to " + file);
        } catch (IOException e) {
            Log.logger.error("Cannot write the licence request in " + folder + ": " + e.getMessage());
        }
        super.copyAndBrowse(page, requestData);
    }
}
