/*
 * Holds one image's feature-detection results: the image, its keypoints and descriptor matrix,
 * plus an index, score, point array and transform. The constructors either take these values
 * directly, run a Feature2D detector on a given image, or go through loadOrDetect. loadOrDetect
 * reuses keypoint, descriptor and image files cached in a folder, or detects afresh and writes
 * those three files. Every load or detection begins with reset, so values from an earlier use of
 * the object do not carry over. File-name patterns and a log message come from a five-entry string
 * table that the static initializer builds once.
 */
package app.calibration;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log;

public class ImageFeatures {

    /**
     * -1 marks an index that has not been assigned; reset restores it, and loadOrDetect sets the
     * real value only after detection.
     */
    int index = -1;
    double score = -1;
    Mat image = null;
    double[] points = null;
    /**
     * Descriptors and keypoints start as empty containers so detectAndCompute has objects to write
     * into.
     */
    Mat descriptors = new Mat();
    MatOfKeyPoint keyPoints = new MatOfKeyPoint();
    /**
     * Stays null until setTransform is called or the full constructor supplies it.
     */
    double[] transform = null;

    ImageFeatures() {
    }

    /**
     * Only stores the given references and detects nothing, so index and score keep their -1
     * defaults.
     */
    ImageFeatures(final Mat image, final Mat descriptors, final MatOfKeyPoint keyPoints) {
        this.image = image;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
    }

    ImageFeatures(int index, double score, Mat image, Mat descriptors, MatOfKeyPoint keyPoints, double[] points,
            double[] transform) {
        this.index = index;
        this.score = score;
        this.image = image;
        this.points = points;
        this.descriptors = descriptors;
        this.keyPoints = keyPoints;
        this.transform = transform;
    }

    ImageFeatures(int index, Path keyPointsPath, Path descriptorsPath, Path imagePath) {
        loadFromFiles(index, keyPointsPath, descriptorsPath, imagePath);
    }

    /**
     * All work happens in loadOrDetect, so the object holds either cached data or freshly detected
     * data.
     */
    ImageFeatures(Path folder, String fileId, int index, Mat image, int scale, Feature2D detector) {
        loadOrDetect(folder, fileId, index, image, scale, detector);
    }

    /**
     * Unlike detectFeatures, this runs detection on the image exactly as passed, without resizing;
     * the empty Mat means no mask, so the whole image is searched.
     */
    ImageFeatures(final Mat image, final Feature2D detector, final int index, final double score, final double[] points) {
        this.index = index;
        this.score = score;
        this.image = image;
        this.points = points;
        detector.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
    }

    /**
     * New Mat objects are created instead of clearing the old ones, so containers handed out
     * earlier are not overwritten by a later detection.
     */
    private void reset() {
        this.index = -1;
        this.score = -1;
        this.image = null;
        this.points = null;
        this.descriptors = new Mat();
        this.keyPoints = new MatOfKeyPoint();
        this.transform = null;
    }

    /**
     * reset also clears index back to -1, so a caller that needs the index must set it afterwards,
     * as loadOrDetect does.
     */
    public void detectFeatures(final Mat image, final Feature2D detector, final int scale) {
        reset();
        this.image = FeatureUtils.resize(image, scale);
        detector.detectAndCompute(this.image, new Mat(), keyPoints, descriptors);
    }

    private void loadOrDetect(Path folder, final String fileId, final int index, Mat image, final int scale, Feature2D detector) {
        // The token is read before anything else; a cache hit ends the method early only when it
        // is non-null.
        String token = FeatureUtils.token();
        reset();

        // Each of the three file names comes from formatting a table pattern with fileId and
        // index, so each (fileId, index) pair has its own cached set.
        final Path keyPointsPath = folder.resolve(String.format(strings[3], fileId, index));
        final Path descriptorsPath = folder.resolve(String.format(strings[1], fileId, index));
        final Path imagePath = folder.resolve(String.format(strings[2], fileId, index));

        // All three files must exist; if any is missing, the partial cache is ignored and
        // everything is detected and rewritten.
        if (Files.exists(keyPointsPath) && Files.exists(descriptorsPath) && Files.exists(imagePath)) {
            loadFromFiles(index, keyPointsPath, descriptorsPath, imagePath);
            if (token != null) {
                return;
            }
        }

        // When the cache was loaded but the token is null, this detection resets and replaces the
        // loaded data, and the files below are overwritten.
        detectFeatures(image, detector, scale);
        // Restored here because detectFeatures called reset, which set index back to -1.
        this.index = index;

        saveToFiles(keyPointsPath, descriptorsPath, imagePath);
        Log.LOGGER.info(strings[4] + index + strings[0] + fileId);
    }

    /**
     * IMREAD_UNCHANGED keeps each file's stored channels and bit depth rather than converting to
     * 8-bit colour. Score, points and transform stay at their reset defaults.
     */
    private void loadFromFiles(final int index, final Path keyPointsPath, final Path descriptorsPath, final Path imagePath) {
        reset();
        this.index = index;
        this.image = Imgcodecs.imread(imagePath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.descriptors = Imgcodecs.imread(descriptorsPath.toString(), Imgcodecs.IMREAD_UNCHANGED);
        this.keyPoints = FeatureUtils.readKeyPoints(keyPointsPath.toString());
    }

    private void saveToFiles(final Path keyPointsPath, final Path descriptorsPath, final Path imagePath) {
        FeatureUtils.writeKeyPoints(keyPointsPath.toString(), keyPoints);
        Imgcodecs.imwrite(descriptorsPath.toString(), descriptors);
        Imgcodecs.imwrite(imagePath.toString(), image);
    }

    /**
     * The array reference is kept as passed.
     */
    void setTransform(final double[] transform) {
        this.transform = transform;
    }

    /**
     * The name is fileId followed by the pattern formatted with index, e.g. fileId "a", pattern
     * "_%d.png", index 3 gives "a_3.png".
     */
    void writeImage(final String fileId, final String pattern) {
        Imgcodecs.imwrite(fileId + String.format(pattern, index), image);
    }

    /**
     * Dimension 0 is rows and dimension 1 is columns, so a 480 by 640 image gives 307200; the
     * image must be non-null.
     */
    int area() {
        return image.size(0) * image.size(1);
    }

    /**
     * Five entries, filled only by the static initializer; loadOrDetect uses all of them.
     */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] table = new String[5];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        // Length of the first chunk; each later chunk's length is read from the character just
        // before that chunk.
        char chunkLength = '\u001a';
        int offset = -1;
        // Each outer pass skips the length character and cuts the next chunk. In the first phase
        // (-1, seed 76) it continues here for every chunk.
        outer: while (true) {
            int seed = 76;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                int phaseCopy = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                // The key is the seed of the current phase, and each character is XORed with the
                // key combined with a position mask.
                int key = seed;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        // Once every character has been transformed, the chunk becomes the next
                        // table entry.
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            // In phase -1, running out of chunks switches to the second source
                            // with seed 81 and phase 0. Phase 0 goes on reading chunks until its
                            // source ends, then publishes the table and exits.
                            switch (currentPhase) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    // The table is assigned to the field only after its final
                                    // entry is stored.
                                    strings = table;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < length) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    length = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    offset = -1;
                                    break;
                            }
                            // Shared start of the next chunk in the second phase, reached from
                            // both switch branches when they do not leave the loop.
                            seed = 81;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = key;
                    char[] target = buffer;
                    int position = charIndex;
                    while (true) {
                        char[] out = target;
                        int slot = position;
                        int keyValue = mixKey;
                        char current = target[position];
                        int mask;
                        // The mask cycles through seven values by position. For example, position
                        // 9 gives 9 % 7 = 2, mask 72, so with seed 76 the character is XORed with
                        // 76 ^ 72 = 4.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 96;
                                break;
                            case 1:
                                mask = 51;
                                break;
                            case 2:
                                mask = 72;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            case 4:
                                mask = 101;
                                break;
                            case 5:
                                mask = 125;
                                break;
                            default:
                                mask = 106;
                                break;
                        }
                        out[slot] = (char) (current ^ (keyValue ^ mask));
                        charIndex++;
                        // The seeds are non-zero, so this always breaks after one character and
                        // goes back to the end-of-chunk check.
                        if (key != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }
}
