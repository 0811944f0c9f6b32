package unnamed;

/** Adds records to the import table by hand (the table finds the files of the cache by itself). */
public final class ImportItems {

    private ImportItems() {
    }

    /**
     * Adds the file of a document to the import table of the run as a record of the user's own
     * batch, and shows the dialog's records again.
     */
    public static void add(ImportPreviewDialog dialog, Document3 document, AppContext2 settings, AppContext3 host) {
        if (document == null || document.getLocation() == null) {
            return;
        }
        host.getImportTable().addFile(document.getLocation(), settings.getChargeId());
        dialog.applyFilters();
    }
}
