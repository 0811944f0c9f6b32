/*
 * Imports and exports CAD models through a native library, using a table of strings built once in
 * the static initializer for every log message, library name and lookup key. loadNativeLibraries
 * loads a fixed sequence of native libraries, and activateLicense activates the license and
 * remembers success in a static flag. importModel and exportModel both call activateLicense first.
 * importModel reads the file through an ImportJob, parses the working file with a ModelReader and
 * passes the document to a ModelExporter. exportModel converts through the job and writes the
 * document next to the destination.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

public class CadexLoader extends LoaderBase {

    /**
     * Set to true only after a successful activation and never reset, so later activateLicense
     * calls skip the activation call.
     */
    private static boolean loaded = false;
    /**
     * Set to 0 by the static initializer; getCheckValue returns 53 while it stays 0.
     */
    private static int state = 0;
    /**
     * Indexed table filled once by the static block; every message, library name and result key
     * below is looked up here by position.
     */
    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed chunks.
    static {
        // Holds up to 41 entries; count grows by one for each chunk decoded.
        String[] decoded = new String[41];
        int count = 0;
        String block = "";
        int blockLength = "".length();

        setState(0);

        // The first chunk's length and key are fixed here; every later length is read from the
        // character that follows the previous chunk.
        int chunkLength = 41;
        int key = 37;
        boolean lastBlock = false;
        // Starts at -1 so the increment at the top of the loop puts the first chunk at 0; after
        // that it skips the length character.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats with period 7, so indexes 0 and 7 use the same value.
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                // Each character is XORed with key ^ mask, e.g. in the first block index 0 uses 37
                // ^ 36 = 1 and index 1 uses 37 ^ 22 = 51.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // Moves pos past the chunk; if it is still inside the block, that character gives the
            // next chunk's length.
            if ((pos += chunkLength) < blockLength) {
                chunkLength = block.charAt(pos);
                continue;
            }
            // Only the second block ends the loop; finishing the first switches to the second.
            if (lastBlock) {
                break;
            }
            // The second block starts with chunk length 12 and key 24, and pos is reset so the
            // next increment lands on 0.
            block = "";
            blockLength = "".length();
            chunkLength = '\f';
            key = 24;
            pos = -1;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Synchronized, so concurrent callers load one after another. Returns true only when every
     * library loads; an UnsatisfiedLinkError is logged and gives false, while other errors
     * propagate.
     */
    public synchronized static boolean loadNativeLibraries() {
        String fullPath = System.getProperty(strings[5]);
        Log2.logger.debug(strings[1], fullPath);

        AtomicBoolean result = new AtomicBoolean(false);
        try {
            System.loadLibrary(strings[18]);
            System.loadLibrary(strings[26]);
            System.loadLibrary(strings[37]);
            System.loadLibrary(strings[16]);

            System.loadLibrary(strings[12]);
            System.loadLibrary(strings[28]);
            System.loadLibrary(strings[31]);
            System.loadLibrary(strings[24]);

            System.loadLibrary(strings[38]);
            System.loadLibrary(strings[7]);
            System.loadLibrary(strings[17]);

            System.loadLibrary(strings[36]);
            System.loadLibrary(strings[39]);
            System.loadLibrary(strings[27]);
            System.loadLibrary(strings[40]);

            // Reached only after the last library has loaded, so one failure anywhere leaves the
            // result false, although earlier libraries stay loaded.
            result.set(true);
        } catch (UnsatisfiedLinkError linkError) {
            // In verbose mode it logs a candidate library path for each piece of the property
            // value, using a name chosen by Platform.isDefault() plus the active type's suffix,
            // and whether that file exists.
            if(ClassCheck.isVerbose()) {
                for(String str : fullPath.split("")) {
                    Path p = Paths.get(str).resolve((Platform.isDefault() ? strings[22] : strings[32]) + ExportUtils.activeGbType.getSuffix());
                    Log2.logger.error(String.format(strings[30], p, p.toFile().exists()));
                }
                Log2.logger.error(strings[23] + String.valueOf(linkError));
                Log2.logger.error(Log2.stackTrace(linkError));
                Log2.logger.error("");
            }
            // The summary and stack trace are logged whether or not verbose mode is on.
            Log2.logger.error(strings[13]);
            Log2.logger.error(String.format(strings[2], Log2.stackTrace(linkError)));
            Log2.logger.error("");
        }

        return result.get();
    }

    /**
     * Returns true at once once the flag is set; otherwise it calls LicenseManager.Activate and
     * sets the flag only on success.
     */
    public static boolean activateLicense() {
        if (!loaded) {
            boolean result = LicenseManager.Activate(strings[19]);

            if (!result) {
                // Falls back to standard error when no logger is set up yet.
                if (Log2.logger != null) Log2.logger.error(strings[0]);
                else System.err.println(strings[15]);
                return false;
            } else loaded = true;
        }
        return true;
    }

    @Override
    public ImportContext createContext() {
        throw new LicenseException();
    }

    /**
     * Returns null when activation fails, when job.read fails, or when the reader yields no
     * document; an exception after parsing is logged, and the document is still returned.
     */
    public static Document3 importModel(ImportRequest request) {
        File originalFile = request.getFile();
        String modelname = originalFile.getName();

        // Both the activation time and the total import time are measured from this moment.
        long startTime = System.currentTimeMillis();
        if (!activateLicense()) {
            Log2.logger.info(strings[8]);
            return null;
        }

        long stopTime = System.currentTimeMillis();
        Log2.logger.info(strings[10] + (stopTime - startTime));
        Log2.logger.info(String.format(strings[20], originalFile));

        boolean isLocal = true;
        boolean exceptions = true;
        ModelData_Model settings = new ModelData_Model();

        // Configure connection if provided.
        ModelSource source = request.getSource();
        ConnectionConfig connection = source != null ? source.getConnection() : null;

        // Initialize the context.
        ImportJob job = new ImportJob(originalFile.toString(), request, settings, connection);

        // Read the file and collect the model data.
        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
        // Returning here happens before the working file is opened, so no cleanup is scheduled.
        if (!job.read(modelname, settings, isLocal, exceptions, request))
            return null;

        Document3 doc = null;
        // Volume size optimization is turned on only for full, not lightweight, requests.
        boolean isVolSizeOptimization = !request.isLightweight();
        try (FileInputStream fileStream = new FileInputStream(job.getWorkingFile())) {
            // Read bytes.
            byte[] modelBytes = fileStream.readAllBytes();
            // Prepare stream data.
            BinaryReader reader = new BinaryReader(new ByteArrayInputStream(modelBytes));
            // Keeps the bytes read from disk, because modelBytes may be replaced with serialized
            // bytes below, and the model info is given these original bytes afterwards.
            byte[] originalBytes = modelBytes;

            // Prepare a model reader.
            ModelReader modelReader = new ModelReader(Environment2.current(), connection);
            ReadOptions ro = new ReadOptions();
            ro.lightweight = request.isLightweight();
            ro.source = source;
            ro.optimizeVolumeSize = isVolSizeOptimization;
            modelReader.setOptions(ro);
            // Read the file, construct and get the document.
            modelReader.read(reader);

            // Get the resulting document and set data.
            doc = modelReader.getResult().get(strings[3], Document3.class);
            if (doc == null)
                return null;

            boolean hideInvisible = request.getSettings().isHideInvisible();
            if (hideInvisible) doc.visit(node -> { if (!node.isVisible()) node.setVisible(false); });
            // Conversion or hiding changes the document, so model info is attached only for
            // serialization and then removed.
            if (job.isConverted() || hideInvisible) {
                ContentKind ck = ContentKind.of(source.getContentType());
                ModelInfo mi = ModelWriter.createInfo(originalFile.toPath(), ck, connection);
                mi.kind = strings[4];
                mi.data = modelBytes;
                mi.units = job.getUnits();
                mi.scale = job.getScale();
                doc.setModelInfo(mi);
                modelBytes = ModelSerializer.serialize(doc, true, true, false, job.getUnits(), job.getScale());
                doc.setModelInfo((ModelInfo) null);
            }

            // Convert the file for MSZ target
            ModelExporter exporter = new ModelExporter(doc, originalFile, FileValidator.MSZ, true, request.isLightweight(),
                    true,
                    request.getOutputName(),
                    false, source, null,
                    request.getListener(),
                    request.getOutputOptions(),
                    modelBytes, true,
                    modelReader.getMaterials(),
                    modelReader.getImages(),
                    null);
            // Pass the extracted files to the exporter
            exporter.setExtractedFiles(job.getExtractedFiles());
            exporter.export();
            // The model info present on the document after export gets the original file bytes and
            // the conversion flag.
            ModelInfo modelInfo = doc.getModelInfo();
            modelInfo.data = originalBytes;
            modelInfo.converted = job.isConverted();
        } catch (Exception e) {
            // Any failure from reading through export is logged and not rethrown.
            Log2.logger.error(strings[25]);
            Log2.logger.error(Log2.stackTrace(e));
        }
        // Clean up when done
        SwingUtilities.invokeLater(() -> AppPaths.cleanUp(job.getWorkingFile()));

        // The Boolean part of the pair decides whether the temporary file is deleted.
        Pair<Path, Boolean> tmpMSZFile = job.getTempFile();
        if (tmpMSZFile != null && tmpMSZFile.getValue()) AppPaths.cleanUp(tmpMSZFile.getKey().toFile());

        // The total time includes license activation, since startTime was never reset.
        stopTime = System.currentTimeMillis();
        final String fileExtension = FilenameUtils.getExtension(originalFile.toString());

        Log2.logger.info(String.format(strings[9], fileExtension.toUpperCase(), originalFile));
        Log2.logger.info(strings[29] + fileExtension.toUpperCase() + strings[11] + (stopTime - startTime));

        return doc;
    }

    /**
     * Returns false on failed activation or failed conversion; an IOException while writing is
     * logged, and true is still returned.
     */
    public static boolean exportModel(ImportRequest request, File destinationLocation) {
        File originalFile = request.getFile();
        File targetPath = destinationLocation;

        long startTime = System.currentTimeMillis();
        if (!activateLicense()) {
            Log2.logger.info(strings[6]);
            return false;
        }

        long stopTime = System.currentTimeMillis();
        Log2.logger.info(strings[34] + (stopTime - startTime));
        Log2.logger.info(String.format(strings[14], originalFile));

        boolean isLocal = true;
        boolean exceptions = true;
        ModelData_Model settings = new ModelData_Model();

        // Configure connection if provided.
        ModelSource source = request.getSource();
        ConnectionConfig connection = source != null ? source.getConnection() : null;

        // Initialize the context.
        ImportJob job = new ImportJob(originalFile.toString(), request, settings, connection);

        Base_Settings.Default().SetValue(Base_Settings.Id.UseExceptions, true);
        ProgressListener progress = (ProgressListener) ExpandableController.createProgress(null, strings[21], -1f);
        Document3 doc = job.convert(destinationLocation, settings, isLocal, exceptions, request, progress);
        if (doc == null)
            return false;

        try {
            // The result goes to the destination's folder under its base name, e.g. /out/part.step
            // gives /out/part.
            targetPath = targetPath.getParentFile();
            String targetFileBaseName = FilenameUtils.getBaseName(destinationLocation.getName());
            File resultFile = targetPath.toPath().resolve(targetFileBaseName).toFile();

            // copy the extracted files next to the result
            if (job.getExtractedFiles().size() > 0) {
                // Each extracted file is copied into the result location under the parent
                // directory of its mapped path.
                for (Map.Entry<Path, Path> entry : job.getExtractedFiles().entrySet()) {
                    Path sourceP = entry.getKey();
                    Path destinationP = entry.getValue().getParent();
                    SessionExporter.copyToDirectory(sourceP, resultFile.toPath(), destinationP);
                }
            }

            if(resultFile == null) {
                Log2.logger.error(strings[33]);
                return false;
            }

            // write doc
            ModelSerializer.write(doc, resultFile);

            // Replaces the destination file with the written result, reporting through the same
            // progress listener.
            SessionExporter.replaceFile(destinationLocation, "", resultFile, progress);

            // update progress
            progress.accept(Float.valueOf(1.0f), "");
        } catch (IOException e) {
            // The message is logged and the stack trace printed, but the method still reports
            // success.
            Log2.logger.error(strings[35] + e.getMessage());
            e.printStackTrace();
        }

        return true;
    }

    public static void setState(int state) {
        CadexLoader.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Yields 53 while the state is 0 and 0 for any other state.
     */
    public static int getCheckValue() {
        int check = (getState() == 0) ? 53 : 0;
        return check;
    }

}
