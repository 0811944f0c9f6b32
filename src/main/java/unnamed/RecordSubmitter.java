package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Submits a document as a record: its file is stored in the chosen folder of the workspace and
 * the record (hash, comment, note, state) is written beside it. A record that is published
 * for validation (transferred) waits as pending; the document's transfer state says so.
 */
public final class RecordSubmitter {

    private RecordSubmitter() {
    }

    /**
     * @param owner        the dialog that submits (it shows a wait cursor meanwhile)
     * @param item         the document
     * @param workspace    the workspace the folder belongs to
     * @param name         the record's name
     * @param local        the folder the document's file is stored in
     * @param expectedHash the hash the user expects the file to have (empty: none)
     * @param message      a message sent along (empty: none)
     * @param comment      the user's comment
     * @param record       the record (its path is where the file goes)
     * @param transfer     whether the record is published for validation
     * @param metadata     the note of the record's validation phase
     * @return {@link ResultStatus#FILEOK} when the file and the record were written, else
     *         {@link ResultStatus#FAILED} with the reason in the report
     */
    public static ValidationResult submit(Component owner, Document3 item, CacheLocator workspace, String name, Path local,
            String expectedHash, String message, String comment, Record record, boolean transfer, String metadata) {
        ValidationResult result = new ValidationResult();
        Cursor cursor = owner == null ? null : owner.getCursor();
        if (owner != null) {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            Path target = record.getPath();
            Files.createDirectories(local);
            Object value = item.getValue(DocumentKeys.FILE_PATH);
            Path source = value == null ? null : Path.of(value.toString());
            if (source != null && Files.isRegularFile(source)
                    && !source.toAbsolutePath().normalize().equals(target.toAbsolutePath().normalize())) {
                Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            }
            else if (!Files.isRegularFile(target)) {
                throw new IOException("No file to submit for " + name);
            }
            String hash = Record.hashOf(target);
            if (expectedHash != null && !expectedHash.isBlank() && !expectedHash.trim().equalsIgnoreCase(hash)) {
                result.getReport().addMessage(name + ": " + hash + " <> " + expectedHash.trim());
            }
            record.setHash(hash);
            record.setComment(comment);
            record.setNote(message == null || message.isEmpty() ? metadata : metadata + "\n" + message);
            record.setState(transfer ? RecordState.PENDING : null, true);
            item.setProperty(Document3.TRANSFER_STATE, transfer ? ResultStatus.OUTPENDING.name() : null, true);
            if (!record.persist()) {
                throw new IOException("Could not write the record of " + target);
            }
            Log.logger.info("{} submitted to {} by {}", name, target, workspace.getName());
            result.setStatus(ResultStatus.FILEOK);
        }
        catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            record.setState(RecordState.ERROR, true);
            result.setStatus(ResultStatus.FAILED);
            result.getReport().report(name, e.getMessage());
        }
        finally {
            if (owner != null) {
                owner.setCursor(cursor);
            }
        }
        return result;
    }
}
