/*
 * Rewrites the rotation and position values stored in an existing XML file. saveTransform pulls a
 * matrix and a translation vector out of a Transform and passes them to writeTransform.
 * writeTransform reads the file's info and content through XmlFiles and parses it. It then finds
 * or creates the target elements and replaces their children with quaternion and vector
 * components. Finally it serializes the tree through a counting stream into a TempFileOutput and
 * stores the new lengths back with XmlFiles.writeInfo. Tag names, attribute values and output
 * properties all come from the static strings table.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix;
import geometry.Transform;
import geometry.Vector3;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlTransformWriter {

	/**
	 * Target file, fixed at construction and read and rewritten on every writeTransform call.
	 */
	private Path path;
	
	public XmlTransformWriter(Path path) {
		this.path = path;
	}
	
	/**
	 * Copies the rotation matrix and the translation out of the transform into fresh objects, so
	 * the caller's Transform is only read.
	 */
	public boolean saveTransform(Transform transform) {
		final Matrix matrix = new Matrix();
		transform.get(matrix);
		
		final Vector3 vector = new Vector3();
		transform.get(vector);
		
		return writeTransform(matrix, vector);
	}
	
	/**
	 * Returns false when parsing yields null or when a TransformerException or IOException occurs;
	 * other runtime exceptions are not caught and reach the caller.
	 */
	public boolean writeTransform(Matrix matrix, Vector3 vector) {
		try {
			final File file = path.toFile();
			final FileInfo info = XmlFiles.readInfo(file);
			Document document = XmlFiles.parse(XmlFiles.readContent(file, info));
			if(document == null) return false;
			
			final Element documentElement = document.getDocumentElement();
			documentElement.normalize();
			
			// Every matching element is updated. Only when none exist does the fallback below
			// create exactly one under the first matching parent and child, failing with
			// IOException if either is absent.
			List<Node> alTransforms = DomUtil.toList(documentElement.getElementsByTagName(strings[5]));
			if(CollectionUtil.isEmpty(alTransforms)) {
				alTransforms = new ArrayList<Node>(1);
				
				Node alTransformParent = documentElement.getElementsByTagName(strings[15]).item(0);			
				if(alTransformParent == null) {
					throw new IOException(strings[19]);
				}
				
				Element aTransform = (Element) ((Element) alTransformParent).getElementsByTagName(strings[24]).item(0);			
				if(aTransform == null) {
					throw new IOException(strings[17]);
				}
				
				alTransforms.add(DomUtil.appendElement(aTransform, strings[1], ""));
			}
			
			// The quaternion is derived once from the matrix and written identically into each
			// target element.
			final Quat4f quat = new Quat4f();
			quat.set(matrix);
			for(final Node transformNode : alTransforms) {
				final Element aTransform = (Element) transformNode;
				aTransform.setAttribute(strings[18],strings[26]);
				Node node = aTransform.getElementsByTagName(strings[7]).item(0);
				if(!(node instanceof Element)) {
					node = DomUtil.appendElement(aTransform, strings[8], "");
				}
				final Element octNode = (Element) node;
				// Clearing the text content drops the old child values, so repeated saves replace
				// the components instead of appending more.
				octNode.setTextContent("");
				
				octNode.setAttribute(strings[25],strings[11]);
				// The x component gets a different attribute value from y, z and w, and the four
				// are written in x, y, z, w order.
				DomUtil.appendElement(octNode, "", String.valueOf(quat.x)).setAttribute(strings[25], strings[20]);
				DomUtil.appendElement(octNode, "", String.valueOf(quat.y)).setAttribute(strings[25], strings[16]);
				DomUtil.appendElement(octNode, "", String.valueOf(quat.z)).setAttribute(strings[25], strings[16]);
				DomUtil.appendElement(octNode, "", String.valueOf(quat.w)).setAttribute(strings[25], strings[16]);
				
				node = aTransform.getElementsByTagName(strings[23]).item(0);
				if(!(node instanceof Element)) {
					node = DomUtil.appendElement(aTransform, strings[12], "");
				}
				final Element posNode = (Element) node;
				posNode.setAttribute(strings[25],strings[11]);
				// Cleared after the attribute is set, so the attribute survives and only the old
				// value children are removed.
				posNode.setTextContent("");
				DomUtil.appendElement(posNode, "", String.valueOf(vector.x)).setAttribute(strings[25], strings[16]);
				DomUtil.appendElement(posNode, "", String.valueOf(vector.y)).setAttribute(strings[25], strings[16]);
				DomUtil.appendElement(posNode, "", String.valueOf(vector.z)).setAttribute(strings[25], strings[16]);
			}
			
			documentElement.normalize();
			// Both streams are closed at the end of this block, before file.length() is read
			// below, so the stored file length is taken after all output has been flushed.
			try(final TempFileOutput tempOutput = new TempFileOutput(file, info.header, info.format);
				final CountingOutputStream countingOutput = new CountingOutputStream(tempOutput)){
				
				final Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(strings[14], strings[9]);
				transformer.setOutputProperty(strings[21], strings[2]);
				transformer.setOutputProperty(strings[13], strings[10]);
				transformer.setOutputProperty(strings[4], strings[6]);
				transformer.setOutputProperty(strings[22], "");
				transformer.transform(new DOMSource(documentElement), new StreamResult(countingOutput));
				
				// Counts only the bytes the transformer emitted through countingOutput. The header
				// given to TempFileOutput does not pass through this stream, so it is not
				// included.
				info.contentLength = countingOutput.getByteCount();
			}
			info.fileLength = file.length();
			XmlFiles.writeInfo(file, info);
			return true;
			
		} catch (TransformerException e) {
			// Logs a fixed message followed by the stack trace, then reports failure through the
			// return value instead of rethrowing.
			Log.logger.error(strings[0]);
			Log.logger.error(Log.stackTrace(e));
			return false;
		} catch (IOException e) {
			Log.logger.error(strings[3]);
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	private static final String[] strings;
	
	static {
		// Decodes the string table from length-prefixed chunks, each XOR-ed with a rolling key
		String[] decoded = new String[27];
		int count = 0;
		
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 21;
		int pos = -1;
		int key = 33;
		boolean secondPart = false;
		
		while(true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch(j % 7) {
				case 0:
					mask = 116;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 118;
					break;
				case 4:
					mask = 80;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 88;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while(j < chars.length);
			decoded[count++] = new String(chars).intern();
			
			// After each chunk, the next character of the packed text gives the length of the
			// following chunk.
			if((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if(secondPart) {
				break;
			}
			// When the first packed text is used up, decoding restarts on a second segment with
			// its own key and initial chunk length, and stops after that segment ends.
			packed = "";
			packedLength = packed.length();
			chunkLength = 4;
			pos = -1;
			key = 117;
			secondPart = true;
		}
		strings = decoded;
	}
}
