/*
 * Holds one frame's feature data for alignment: a possibly downscaled image, its OpenCV keypoints
 * and descriptors, and optional index, scale, transform and homography values. Data comes from
 * direct assignment, from running a Feature2D detector, or from cache files on disk. loadOrDetect
 * ties these paths together: it builds three cache file names from a file name and index, reads
 * them when all exist, and otherwise detects, writes the cache and logs. Every loading or
 * detecting path starts from reset, so fields left over from an earlier frame are cleared.
 */
package app.align;

import java.nio.file.Files;
import java.nio.file.Path;

import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.Feature2D;
import org.opencv.imgcodecs.Imgcodecs;

import unnamed.Log2;

public class FeatureCache {
    
    /**
     * Frame number; -1 means unset. It is formatted into the cache file names together with the
     * file name, and into the name written by saveImage.
     */
    int index;
    /**
     * Stays -1.0 after detectFeatures and the file loaders, even though detectFeatures resizes the
     * image; only the full constructor and the manual-detection constructor set it.
     */
    double scale;
    Mat image;
    double[] transform;
    Mat descriptors;
    MatOfKeyPoint keypoints;
    double[] homography;
    
    private static final String[] STRINGS;
    
    // decodes the string table, stored as two length-prefixed parts with their own keys
    static {
        final String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 26;
        int pos = -1;
        int key = 53;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                // Each character is XORed with the part's key combined with one of seven masks
                // picked by position modulo 7, so equal characters at different offsets decode
                // differently.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Past the end of an entry, the next character gives the length of the following
            // entry. When a part is used up, the second part is loaded once with its own length
            // and key, and finishing that second part ends the loop.
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            partLength = 18;
            pos = -1;
            key = 68;
        }
        STRINGS = decoded;
    }
    
    FeatureCache() {
        index = -1;
        scale = -1.0;
        image = null;
        transform = null;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        homography = null;
    }
    
    FeatureCache(Mat image, Mat descriptors, MatOfKeyPoint keypoints) {
        index = -1;
        scale = -1.0;
        // The given Mats are stored as they are, so this cache and the caller share the same
        // objects.
        this.image = image;
        transform = null;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
        homography = null;
    }
    
    FeatureCache(int index, double scale, Mat image, Mat descriptors, MatOfKeyPoint keypoints, double[] transform, double[] homography) {
        this.index = index;
        this.scale = scale;
        this.image = image;
        this.transform = transform;
        this.descriptors = descriptors;
        this.keypoints = keypoints;
        this.homography = homography;
    }
    
    //manual loading from files
    FeatureCache(int index, Path keypoints, Path descriptors, Path image) {
        // loadFromFiles calls reset first, so scale, transform and homography end up at their
        // unset values.
        loadFromFiles(index, keypoints, descriptors, image);
    }
    //manual detection and loading from files
    FeatureCache(Path cacheDir, String fileName, int index, Mat frame, int maxRes, Feature2D detector) {
        loadOrDetect(cacheDir, fileName, index, frame, maxRes, detector);
    }
    //manual detection
    FeatureCache(Mat frame, Feature2D detector, int index, double scale, double[] transform) {
        this.index = index;
        this.scale = scale;
        image = frame;
        this.transform = transform;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        // Detects on the frame at full size, unlike detectFeatures, which resizes first. An empty
        // Mat as the mask means the whole image is searched.
        detector.detectAndCompute(image, new Mat(), keypoints, descriptors);
    }
    
    /**
     * Allocates new Mat containers instead of clearing the old ones, so the next detectAndCompute
     * cannot overwrite objects that a caller may still hold.
     */
    private void reset() {
        index = -1;
        scale = -1.0;
        image = null;
        transform = null;
        descriptors = new Mat();
        keypoints = new MatOfKeyPoint();
        homography = null;
    }
    //detects features(keypoints) from input image
    public void detectFeatures(Mat frame, Feature2D detector, int maxRes) {
        reset();
        // Keypoint coordinates refer to this resized copy, not to the original frame.
        image = AlignUtils.resize(frame, maxRes);
        detector.detectAndCompute(image, new Mat(), keypoints, descriptors);
    }
    
    private void loadOrDetect(Path cacheDir, String fileName, int index, Mat frame, int maxRes, Feature2D detector) {
        reset();
        final String portablePath = AlignUtils.getPortablePath();
        final Path keypointsPath = cacheDir.resolve(String.format(STRINGS[3], fileName, index));
        final Path descriptorsPath = cacheDir.resolve(String.format(STRINGS[2], fileName, index));
        final Path imagePath = cacheDir.resolve(String.format(STRINGS[1], fileName, index));
        if (Files.exists(keypointsPath) && Files.exists(descriptorsPath) && Files.exists(imagePath)) {
            loadFromFiles(index, keypointsPath, descriptorsPath, imagePath);
            // Cached data is kept only when a portable path is set. Otherwise execution falls
            // through, and detection replaces the loaded data and rewrites the cache files.
            if (portablePath != null) {
                return;
            }
        }
        detectFeatures(frame, detector, maxRes);
        // Set after detectFeatures, because its reset would otherwise turn the index back to -1.
        this.index = index;
        saveToFiles(keypointsPath, descriptorsPath, imagePath);
        Log2.LOG.info(STRINGS[4] + index + STRINGS[0] + fileName);
    }
    
    private void loadFromFiles(int index, Path keypoints, Path descriptors, Path image) {
        reset();
        this.index = index;
        // Flag -1 (IMREAD_UNCHANGED) keeps each file's stored depth and channel count, so the
        // descriptor matrix is not converted to an 8-bit colour image.
        this.image = Imgcodecs.imread(image.toString(), -1);
        this.descriptors = Imgcodecs.imread(descriptors.toString(), -1);
        this.keypoints = AlignUtils.readKeyPoints(keypoints.toString());
    }
    private void saveToFiles(Path keypoints, Path descriptors, Path image) {
        // The imwrite results are ignored. If a file is not written, the next loadOrDetect finds
        // it missing and runs detection again.
        AlignUtils.writeKeyPoints(keypoints.toString(), this.keypoints);
        Imgcodecs.imwrite(descriptors.toString(), this.descriptors);
        Imgcodecs.imwrite(image.toString(), this.image);
    }
    
    void setHomography(double[] homo) {
        this.homography = homo;
    }
    
    void saveImage(String path, String fileSuffix) {
        // fileSuffix must hold a format specifier for the int index. For example, path "out/",
        // suffix "f%03d.png" and index 7 give "out/f007.png".
        Imgcodecs.imwrite(path + String.format(fileSuffix, index), image);
    }
    
    int pixelCount() {
        // Rows times columns of a 2-D image, so 1080 × 1920 gives 2073600. Calling this with the
        // image still null, as the no-argument constructor leaves it, throws.
        return image.size(0)*image.size(1);
    }
    
}
