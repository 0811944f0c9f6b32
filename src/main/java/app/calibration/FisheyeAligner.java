/*
 * Estimates how a set of previously calibrated camera poses relates to freshly aligned ones from a
 * fisheye image sequence, and reports how well the two agree. The calibration file is parsed into
 * poses keyed by reference frame index. Frames are then aligned one by one until five of them
 * agree closely enough. Two of those agreeing frames fix a scale and a mean model-to-aligned
 * transform. Every calibrated frame is then checked against that mean transform, and each frame's
 * result is logged.
 */
package app.calibration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;

import geometry.Transform;
import unnamed.Angles;
import unnamed.CollectionUtil;
import unnamed.ImageFormat;
import unnamed.ImageIo;
import unnamed.Log;
import unnamed.Record;

public class FisheyeAligner {

  /**
   * Filled once by the static initializer and indexed by position everywhere else, so entry order
   * matters.
   */
  private static final String[] STRINGS;

  // The string table is stored as two blobs of length-prefixed, xor-encoded segments
  static {
    var decoded = new String[30];
    var count = 0;
    var blob = "";
    var blobLength = blob.length();
    // The first segment's length is fixed here, and pos starts at -1 so that the increment at the
    // top of the loop lands on index 0.
    int segmentLength = 12;
    var pos = -1;
    var key = 77;
    var lastBlob = false;
    while (true) {
      // After the first segment, pos points at a length character; this increment steps past it to
      // the segment's first character.
      pos++;
      var segment = blob.substring(pos, pos + segmentLength);
      decoded[count++] = decode(segment.toCharArray(), key);
      pos += segmentLength;
      if (pos < blobLength) {
        // The character after a segment is read as the next segment's length.
        segmentLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob) {
        break;
      }
      // When the first blob runs out, the state is reset for the second blob, which uses its own
      // first length and key; lastBlob ends the loop after that.
      blob = "";
      blobLength = blob.length();
      segmentLength = 4;
      pos = -1;
      key = 127;
      lastBlob = true;
    }
    STRINGS = decoded;
  }

  /**
   * Reverses the encoding in place by XOR-ing each character with the blob key combined with a
   * mask that repeats every seven positions.
   */
  private static String decode(char[] chars, int key) {
    for (int j = 0; j < chars.length; j++) {
      int mask;
      switch (j % 7) {
        case 0:
          mask = 74;
          break;
        case 1:
          mask = 114;
          break;
        case 2:
          mask = 1;
          break;
        case 3:
          mask = 53;
          break;
        case 4:
          mask = 45;
          break;
        case 5:
          mask = 44;
          break;
        default:
          mask = 62;
          break;
      }
      chars[j] = (char) (chars[j] ^ (key ^ mask));
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  public static void alignImageSequence() {
    ImageIo.initialize();

    // 1) Get map of calibrations

    var calibrationMap = loadCalibration(Paths.get(STRINGS[27]));
    // calibrationMap[frame image idx] => calibration

    if (CollectionUtil.isEmpty(calibrationMap)) {
      return;
    }

    var validFrameList = new ArrayList<>(calibrationMap.keySet());
    // Seeding the shuffle with 0 gives the same random frame order on every run, so the frames
    // tried and the early stop below are repeatable.
    Collections.shuffle(validFrameList, new Random(0));

    // 2) Config properties

    var alignImageFolder = Paths.get(STRINGS[9]);
    var alignImageBaseName = STRINGS[1];
    var alignBeforeCalibrationFolder = Paths.get(STRINGS[5]);
    // A String.format template, filled with a frame index to name each pre-calibration image.
    var calibrationImageBaseName = STRINGS[14] + ImageFormat.JPG.extension();

    // 3) Equipment

    var distortionCoeffs = new MatOfFloat(
        0.054477718f,
        0.023057126f,
        -0.021910382f,
        0.0056422194f
    );
    // Row-major pinhole intrinsics: equal focal lengths on the diagonal and the principal point in
    // the third column.
    var intrinsicCameraMatrix = new Mat(3, 3, CvType.CV_32F);
    intrinsicCameraMatrix.put(0, 0, new float[] {
        847.000000f, 0.000000f, 959.500000f,
        0.000000f, 847.000000f, 719.500000f,
        0.000000f, 0.000000f, 1.000000f
    });
    // Four distortion coefficients, as the OpenCV fisheye model uses.
    var camera = new CameraModel(intrinsicCameraMatrix, distortionCoeffs, ProjectionType.FISHEYE);

    // 4) Align frames

    var tempFrameIdxList = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
    // Each downsample factor is handed to alignFrame together with the same detector and matcher.
    var tempDownsample = new float[] {1, 2, 4};
    var tempFeatureType = FeatureType.SIFT;
    var tempDetector = FeatureUtils.createDetector(tempFeatureType);
    var tempDescriptorMatcher = FeatureUtils.createMatcher(tempFeatureType);

    // alignList and modelTransformList are always appended together, so index i refers to the same
    // frame in both; the filtering below relies on this.
    var alignList = new ArrayList<ImageMatch>();

    var modelTransformList = new ArrayList<ImageMatch>();

    // Stays null unless some window of five transforms has low enough deviation, which makes the
    // method return early.
    Set<Integer> goodFrameSet = null;

    for (var idx : validFrameList) {
      var modelIdx = idx;
      var modelImageList = FeatureUtils.loadFrame(alignBeforeCalibrationFolder, String.format(calibrationImageBaseName, idx), idx);

      var alignMch = FeatureUtils.alignFrame(alignImageFolder, alignImageBaseName, tempFrameIdxList, tempDetector, tempDescriptorMatcher, modelImageList, camera, tempDownsample);

      // Loads the stored record of the sequence frame that the alignment picked, so that its
      // calibration transform can be combined with the match.
      var path = alignImageFolder.resolve(String.format(STRINGS[17], alignMch.getFrameIndex()));
      var record = new Record(path);
      record.load(null, null, null);

      if (alignMch.isValid(5, -1.0)) {
        var trans = alignMch.getTransform();
        // Combines the record's calibration with the inverse of the match transform, giving the
        // frame's pose in aligned coordinates.
        var transMap = Angles.multiply(new Transform[] {record.getCalibrationTransform(), Angles.invert(trans)});

        var modelTrans = new ImageMatch(calibrationMap.get(modelIdx).getTransform()).getTransform();
        // Removes the calibrated pose, so this transform should be nearly the same for every frame
        // if both pose sets agree up to a common transform.
        var transMapMatch = Angles.multiply(new Transform[] {transMap, Angles.invert(modelTrans)});

        Log.LOGGER.info(STRINGS[29] + modelIdx + STRINGS[20] + alignMch.getFrameIndex() + STRINGS[8] + alignMch.getMatchCount() + STRINGS[13] + transMapMatch);

        var mch = new ImageMatch(transMap);
        mch.setFrameIndex(modelIdx);
        mch.setMatchCount(alignMch.getMatchCount());

        {
          var am = new ImageMatch(transMapMatch);
          am.setFrameIndex(modelIdx);
          am.setMatchCount(alignMch.getMatchCount());
          alignList.add(mch);
          modelTransformList.add(am);
        }

      } else {
        Log.LOGGER.info(STRINGS[4] + modelIdx + STRINGS[15]);
      }

      // Frames that fail validation add nothing, so the median test starts only after five
      // successful alignments, however many frames have been tried.
      if (modelTransformList.size() < 5) {
        continue;
      }

      var medianAverageSiftMatchCount = FeatureUtils.medianAverage(modelTransformList, 5);
      Log.LOGGER.info(STRINGS[7] + medianAverageSiftMatchCount.deviation);
      // The first group whose deviation is under 0.6 is accepted, and the remaining shuffled
      // frames are not aligned.
      if (medianAverageSiftMatchCount.deviation < 0.6) {
        goodFrameSet = medianAverageSiftMatchCount.frameIndices;
        break;
      }
    }

    if (goodFrameSet == null) {
      return;
    }

    var goodAlignFrameList = new ArrayList<ImageMatch>();

    var goodAlignModelList = new ArrayList<ImageMatch>();

    // Keeps only the entries whose frame index is in the accepted set, preserving the parallel
    // order of the two lists.
    for (int i = 0; i < modelTransformList.size(); i++) {
      var modelTransMatch = modelTransformList.get(i);

      if (goodFrameSet.contains(modelTransMatch.getFrameIndex())) {
        goodAlignFrameList.add(alignList.get(i));
        goodAlignModelList.add(modelTransformList.get(i));
      }
    }

    // Pick a pair of frames and re-compute their transforms
    var pair = FeatureUtils.selectPair(goodAlignModelList);
    // The pair indices point into goodAlignModelList, and because of the parallel order they are
    // also valid in goodAlignFrameList.
    var halfIdx0 = goodAlignModelList.get(pair[0]).getFrameIndex();
    var halfIdx1 = goodAlignModelList.get(pair[1]).getFrameIndex();
    var half0Align = goodAlignFrameList.get(pair[0]);
    var half1Align = goodAlignFrameList.get(pair[1]);
    var half0Model = new ImageMatch(calibrationMap.get(halfIdx0).getTransform());
    var half1Model = new ImageMatch(calibrationMap.get(halfIdx1).getTransform());

    // Scale the model distance between the pair to the aligned distance

    var modelHalfDist = FeatureUtils.distance(half0Model, half1Model, -1);
    var alignHalfDist = FeatureUtils.distance(half0Align, half1Align, -1);

    // For example, if the pair is 2.0 apart in model units and 5.0 apart after alignment, the
    // scale is 2.5.
    var scaleModelToAlign = alignHalfDist / modelHalfDist;

    // A homogeneous 4x4 uniform scale: it scales position and leaves the last row untouched.
    var scaleModelToAlignTransform = new Transform(new double[] {
        scaleModelToAlign, 0, 0, 0,
        0, scaleModelToAlign, 0, 0,
        0, 0, scaleModelToAlign, 0,
        0, 0, 0, 1
    });

    var half0ModelHalfTransM = half0Model.getTransform();
    var half1ModelHalfTransM = half1Model.getTransform();

    var half0AlignTransM = half0Align.getTransform();
    // Maps calibrated coordinates to aligned coordinates using the first frame of the pair: undo
    // its model pose, rescale, then apply its aligned pose. The next product does the same with
    // the second frame.
    var halfTransMd = Angles.multiply(new Transform[] {
        half0AlignTransM,
        scaleModelToAlignTransform,
        Angles.invert(half0ModelHalfTransM)});

    var half1AlignTransM = half1Align.getTransform();
    var halfTransDm = Angles.multiply(new Transform[] {
        half1AlignTransM,
        scaleModelToAlignTransform,
        Angles.invert(half1ModelHalfTransM)});

    // Averaging the two estimates gives a single model-to-aligned transform, which step 5 tests
    // against every frame.
    var meanHalfTransM = ImageMatch.average(halfTransMd, halfTransDm);

    half0Model = new ImageMatch(halfTransMd);
    half1Model = new ImageMatch(halfTransDm);
    var meanHalfModel = new ImageMatch(meanHalfTransM);
    Log.LOGGER.info(STRINGS[3] + halfIdx0 + STRINGS[12] + half0Model.describe());
    Log.LOGGER.info(STRINGS[26] + halfIdx1 + STRINGS[28] + half1Model.describe());
    Log.LOGGER.info(STRINGS[18] + meanHalfModel.describe());

    // 5) Compare every calibrated frame against the mean transform
    for (var idx : calibrationMap.keySet()) {
      // This runs over all calibrated frames in ascending key order, not just the shuffled subset
      // used above, so every frame is aligned again.
      var alignBeforeCalibrationImage = FeatureUtils.loadFrame(alignBeforeCalibrationFolder, String.format(calibrationImageBaseName, idx), idx);
      var alignAfterCalibrationImage = FeatureUtils.alignFrame(alignImageFolder, alignImageBaseName, tempFrameIdxList, tempDetector, tempDescriptorMatcher, alignBeforeCalibrationImage, camera, tempDownsample);

      var path = alignImageFolder.resolve(String.format(STRINGS[25], alignAfterCalibrationImage.getFrameIndex()));
      var record = new Record(path);
      record.load(null, null, null);

      if (alignAfterCalibrationImage.isValid(5, -1.0)) {
        var afterTransM = alignAfterCalibrationImage.getTransform();
        var afterTransMd = Angles.multiply(new Transform[] {record.getCalibrationTransform(), Angles.invert(afterTransM)});

        var modelIdxBeforeTransM = new ImageMatch(calibrationMap.get(idx).getTransform()).getTransform();
        // Predicts the aligned pose from the calibrated pose through the mean transform; the
        // inverse scale is applied after the model pose.
        var afterTransMdm = Angles.multiply(new Transform[] {meanHalfTransM, modelIdxBeforeTransM, Angles.invert(scaleModelToAlignTransform)});

        // Measures both the pose difference and the scale difference between the measured and
        // predicted transforms, and the log line reports both.
        var stdDiff = FeatureUtils.compareTransforms(afterTransMd, afterTransMdm);
        var stdScale = FeatureUtils.compareScales(afterTransMd, afterTransMdm);

        Log.LOGGER.info(STRINGS[19] + idx + STRINGS[21] + alignAfterCalibrationImage.getFrameIndex() + STRINGS[24] + alignAfterCalibrationImage.getMatchCount()
            + STRINGS[6] + stdDiff + STRINGS[10] + stdScale);
      } else {
        Log.LOGGER.info(STRINGS[2] + idx + STRINGS[21] + alignAfterCalibrationImage.getFrameIndex() + STRINGS[24] + alignAfterCalibrationImage.getMatchCount()
            + STRINGS[22]);
      }

    }
  }

  /**
   * Reads the whole calibration text and turns each regex match into an entry holding a 3x3
   * rotation and a translation. Returns null if the file cannot be read.
   */
  private static Map<Integer, CalibrationEntry> loadCalibration(Path resultAlignPairMatchAverage) {
    var map = new TreeMap<Integer, CalibrationEntry>();
    String text;
    try {
      text = new String(Files.readAllBytes(resultAlignPairMatchAverage));
    } catch (IOException e) {
      Log.LOGGER.error(Log.stackTrace(e));
      return null;
    }
    // Rewrites one separator sequence to newlines before matching, so that the patterns see one
    // entry per line.
    text = text.replace(STRINGS[16], "\n");

    var regex = Pattern.compile(STRINGS[23]);
    var matcher = regex.matcher(text);

    while (matcher.find()) {
      // Group 1 holds the frame number, groups 2 to 10 hold the nine rotation values in row order,
      // and groups 11 to 13 hold the translation.
      var frame = Integer.parseInt(matcher.group(1));

      var rot = new double[9];
      for (int i = 0; i < rot.length; i++) {
        rot[i] = Double.parseDouble(matcher.group(2 + i));
      }

      var trans = new double[3];
      for (int i = 0; i < trans.length; i++) {
        trans[i] = Double.parseDouble(matcher.group(11 + i));
      }

      // A second pattern, built around this frame number, finds the reference index that the frame
      // is stored under.
      var refPattern = Pattern.compile(STRINGS[0] + frame + STRINGS[11]);
      var refMatcher = refPattern.matcher(text);
      refMatcher.find();
      var ref = Integer.parseInt(refMatcher.group(2));

      var ale = new CalibrationEntry(frame, ref, rot, trans);

      // The map is keyed by reference index rather than by frame number, so a later entry with the
      // same reference replaces an earlier one.
      map.put(ref, ale);
    }

    return map;
  }
}
