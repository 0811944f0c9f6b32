/*
 * Aligns fisheye images against reference poses and logs a rotation error for each posed image.
 * align loads the poses and aligns images one at a time in a shuffled order. Once at least five
 * valid results exist, it runs RANSAC on them, stopping when the error falls below 0.6. It then
 * uses two inlier frames to fix a scale and a mean transform. Finally it re-aligns every posed
 * image and logs its angle and distance from that transform. loadPoses parses the pose text with
 * regular expressions; paths, formats, patterns and log texts all come from the table S.
 */
package app.align;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import math.Matrix2;
import unnamed.Angles;
import unnamed.Checks;
import unnamed.Document2;
import unnamed.ImageFormat;
import unnamed.ImageSizer;
import unnamed.Log2;

public class FisheyeAligner {

	public static void align() {
		ImageSizer.init();
		Path poseFilePath = Paths.get(S[23]);
		Map<Integer, FrameInfo> posesMap = loadPoses(poseFilePath);

		// loadPoses returns null when the file can't be read and an empty map when nothing
		// matches; either case ends the run here.
		if (Checks.isNullOrEmpty(posesMap)) {
			return;
		}

		List<Integer> allCodes = new ArrayList<>(posesMap.keySet());
		// The fixed seed gives the same visiting order on every run, so which frames reach the
		// RANSAC threshold first is reproducible.
		Collections.shuffle(allCodes, new Random(0));

		Path sequencesFolderPath = Paths.get(S[10]);
		String uppFileName = S[18];
		Path fisheyeFolderPath = Paths.get(S[12]);
		String ext = ImageFormat.JPG.extension();

		String fisheyeNameFormat = S[9] + ext;

		// Four fisheye distortion coefficients, the count OpenCV's fisheye model takes.
		MatOfFloat distCoeffs = new MatOfFloat(0.054477718F, 0.023057126F, -0.021910382F, 0.0056422194F);
		Mat intrinsics = new Mat(3, 3, CvType.CV_32F);

		// Row-major camera matrix: focal length 847 on both diagonal entries, principal point
		// (959.5, 719.5) in the third column.
		intrinsics.put(0, 0, 847F, 0.0F, 959.5F, 0.0F, 847F, 719.5F, 0.0F, 0.0F, 1.0F);
		CameraModel model = new CameraModel(intrinsics, distCoeffs, ModelType.FISHEYE);

		int[] cameraIndices = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };
		float[] ratios = new float[] { 1, 2, 4 };

		DetectorType detType = DetectorType.SIFT;
		Feature2D featureExtractor = FeatureUtil.createDetector(detType);
		DescriptorMatcher descriptorMatcher = FeatureUtil.createMatcher(detType);

		List<Alignment> computedAlignments = new ArrayList<>();
		List<Alignment> gtAlignments = new ArrayList<>();
		// Stays null unless a RANSAC fit converges; null after the loop means nothing more is
		// reported.
		Set<Integer> codesRemainingAfterRansac = null;
		Iterator<Integer> codeIterator = allCodes.iterator();
		while (codeIterator.hasNext()) {
			int ii = codeIterator.next();
			Alignment alignment = FeatureUtil.align(sequencesFolderPath, uppFileName, cameraIndices, featureExtractor, descriptorMatcher,
					FeatureUtil.loadImage(fisheyeFolderPath, String.format(fisheyeNameFormat, ii), ii), model, ratios);

			Path fisheyeGraphFilePath = sequencesFolderPath.resolve(String.format(S[11], alignment.getCode()));

			Document2 fisheyeGraph = new Document2(fisheyeGraphFilePath);
			fisheyeGraph.load(null, null, null);

			if (!alignment.isValid(5, -1)) {
				Log2.LOGGER.info(S[27] + ii + S[24]);
			}
			else {
				Matrix2 aR = alignment.toMatrix();
				// Camera rotation in the graph's frame: the graph transform times the inverse of
				// the image alignment.
				Matrix2 computedR = Angles.multiply(fisheyeGraph.getTransform(), Angles.invert(aR));
				Matrix2 refR = new Alignment(posesMap.get(ii).getPose()).toMatrix();
				// Residual between the computed rotation and the reference pose; RANSAC is run
				// over these residuals.
				Matrix2 gtR = Angles.multiply(computedR, Angles.invert(refR));

				Log2.LOGGER.info(S[17] + ii + S[4] + alignment.getCode() + S[22] + alignment.getCount() + S[19] + gtR);

				Alignment computedAlignment = new Alignment(computedR);

				computedAlignment.setCode(ii);
				computedAlignment.setCount(alignment.getCount());

				Alignment gtAlignment = new Alignment(gtR);

				gtAlignment.setCode(ii);
				gtAlignment.setCount(alignment.getCount());

				// Both lists grow together, so index i is the same frame in each; the inlier
				// filter below relies on this.
				computedAlignments.add(computedAlignment);
				gtAlignments.add(gtAlignment);
			}

			// With five or more valid frames, RANSAC reruns after each new valid one until its
			// error drops below 0.6 or the codes run out.
			if (gtAlignments.size() < 5) {
				continue;
			}

			Solution solution = FeatureUtil.ransac(gtAlignments, 5);

			Log2.LOGGER.info(S[28] + solution.error);

			if (solution.error < 0.6) {
				codesRemainingAfterRansac = solution.inlierCodes;
				break;
			}
		}

		if (codesRemainingAfterRansac == null) {
			return;
		}

		List<Alignment> inlierComputedAlignments = new ArrayList<>();
		List<Alignment> inlierGtAlignments = new ArrayList<>();
		for (int i = 0; i < gtAlignments.size(); ++i) {
			if (codesRemainingAfterRansac.contains(gtAlignments.get(i).getCode())) {
				inlierComputedAlignments.add(computedAlignments.get(i));
				inlierGtAlignments.add(gtAlignments.get(i));
			}
		}

		// Holds two indices into the inlier lists, not frame codes.
		int[] valClasses = FeatureUtil.pickReferencePair(inlierGtAlignments);

		int cid1 = inlierGtAlignments.get(valClasses[0]).getCode();
		int cid2 = inlierGtAlignments.get(valClasses[1]).getCode();

		Alignment refA1 = inlierComputedAlignments.get(valClasses[0]);
		Alignment refA2 = inlierComputedAlignments.get(valClasses[1]);

		Alignment a1 = new Alignment(posesMap.get(cid1).getPose());
		Alignment a2 = new Alignment(posesMap.get(cid2).getPose());

		// reference scale

		double refNorm = FeatureUtil.distance(a1, a2, -1);
		double gtNorm = FeatureUtil.distance(refA1, refA2, -1);
		double gtScale = gtNorm / refNorm;
		Matrix2 H = new Matrix2(
				new double[] { gtScale, 0, 0, 0, 0, gtScale, 0, 0, 0, 0, gtScale, 0, 0, 0, 0, 1 }
				);

		Matrix2 computedH1 = a1.toMatrix();
		Matrix2 gtH0 = a2.toMatrix();

		Matrix2 gtH1 = refA1.toMatrix();
		// Each reference frame gives computed * H * pose^-1, a map from scaled poses into the
		// computed frame; the two estimates are averaged into meanH.
		gtH1 = Angles.multiply(gtH1, H, Angles.invert(computedH1));

		Matrix2 gtH2 = refA2.toMatrix();
		gtH2 = Angles.multiply(gtH2, H, Angles.invert(gtH0));

		Matrix2 meanH = Alignment.mean(gtH1, gtH2);

		refA1 = new Alignment(gtH1);
		refA2 = new Alignment(gtH2);

		Alignment refA0 = new Alignment(meanH);

		Log2.LOGGER.info(S[0] + cid1 + S[8] + refA1.describe());
		Log2.LOGGER.info(S[6] + cid2 + S[2] + refA2.describe());
		Log2.LOGGER.info(S[16] + refA0.describe());

		// Visits every posed frame in ascending key order, since the map is a TreeMap, including
		// frames that were rejected or were outliers above.
		for (Iterator<Integer> idIterator = posesMap.keySet().iterator(); idIterator.hasNext();) {
			int id = idIterator.next();

			Alignment alignment = FeatureUtil.align(sequencesFolderPath, uppFileName, cameraIndices, featureExtractor, descriptorMatcher,
					FeatureUtil.loadImage(fisheyeFolderPath, String.format(fisheyeNameFormat, id), id), model, ratios);

			Path fisheyeGraphFilePath = sequencesFolderPath.resolve(String.format(S[14], alignment.getCode()));

			Document2 fisheyeGraph = new Document2(fisheyeGraphFilePath);
			fisheyeGraph.load(null, null, null);

			if (!alignment.isValid(5, -1)) {
				Log2.LOGGER.info(S[25] + id + S[15] + alignment.getCode() + S[3] + alignment.getCount() + S[1]);

				continue;

			}

			Matrix2 aR = alignment.toMatrix();

			Matrix2 computedR = Angles.multiply(fisheyeGraph.getTransform(), Angles.invert(aR));

			Matrix2 refR = new Alignment(posesMap.get(id).getPose()).toMatrix();

			// Expected rotation: the reference pose carried through the mean transform, with the
			// scale undone.
			Matrix2 gtR = Angles.multiply(meanH, refR, Angles.invert(H));

			double angle = FeatureUtil.angleBetween(computedR, gtR);
			double norm = FeatureUtil.distanceBetween(computedR, gtR);

			Log2.LOGGER.info(S[29] + id + S[15] + alignment.getCode() + S[3] + alignment.getCount() + S[20] + angle + S[5] + norm);
		}
	}

	/**
	 * Reads the file as text in the platform charset and maps each group code to its frame; a
	 * repeated group code keeps the last frame.
	 */
	private static Map<Integer, FrameInfo> loadPoses(Path filePath) {
		Map<Integer, FrameInfo> map = new TreeMap<>();

		String text;

		try {
			text = new String(Files.readAllBytes(filePath));
		}
		catch (IOException e) {
			Log2.LOGGER.error(Log2.stackTrace(e));

			return null;
		}

		text = text.replace(S[13], "\n");

		Pattern pattern = Pattern.compile(S[21]);
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			// Group 1 is the image code, groups 2 to 10 the nine rotation values, groups 11 to 13
			// the translation.
			int imageCode = Integer.parseInt(matcher.group(1));

			double[] rotation = new double[9];

			for (int i = 0; i < 9; ++i) {
				rotation[i] = Double.parseDouble(matcher.group(2 + i));
			}

			double[] translation = new double[3];

			for (int i = 0; i < 3; ++i) {
				translation[i] = Double.parseDouble(matcher.group(11 + i));
			}

			// A second pattern built around the image code finds its group code in group 2; it
			// rescans the whole text for each image.
			pattern = Pattern.compile(S[7] + imageCode + S[26]);
			Matcher groupMatcher = pattern.matcher(text);

			groupMatcher.find();

			int groupCode = Integer.parseInt(groupMatcher.group(2));

			// Keyed by group code, not image code, so align treats group codes as frame ids.
			map.put(Integer.valueOf(groupCode), new FrameInfo(imageCode, groupCode, rotation, translation));
		}

		return map;
	}

	/**
	 * Decoded strings for paths, name formats, patterns and log messages, filled once when the
	 * class loads.
	 */
	private static final String[] S;

	static {
		String[] s = new String[30];
		int private_index_count = 0;

		// two encoded blocks of length-prefixed chunks; each char is XORed with seed ^ key[j % 7]
		String private_s = "";
		int private_s_length = "".length();
		char c = '?';
		int seed = 115;
		boolean lastBlock = false;
		int i = -1;

		// Each pass decodes c chars starting at i into the next slot of s, then moves i to the
		// following length char. When the first block ends, the second starts with its own length
		// and seed, and the loop stops after that one.
		while (true) {
			i++;
			String k = private_s.substring(i, i + c);
			char[] cs = k.toCharArray();

			for (int j = 0; j < cs.length; j++) {
				int key;

				switch (j % 7) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 127;
					break;
				case 4:
					key = 104;
					break;
				case 5:
					key = 99;
					break;
				default:
					key = 119;
					break;
				}

				// XOR is its own inverse (x ^ m ^ m = x). For example, with seed 115 and key 14
				// the mask is 115 ^ 14 = 125; with seed 110 it is 96.
				cs[j] = (char) (cs[j] ^ (seed ^ key));
			}

			s[private_index_count++] = new String(cs).intern();

			i += c;

			if (i < private_s_length) {
				c = private_s.charAt(i);

			}
			else if (!lastBlock) {
				private_s = "";
				private_s_length = "".length();
				c = '(';
				seed = 110;
				lastBlock = true;
				i = -1;

			}
			else {
				break;
			}

		}

		S = s;
	}
}
