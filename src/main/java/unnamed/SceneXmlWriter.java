package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import math.Matrix;
import math.Matrix2;
import math.RotationData;
import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SceneXmlWriter {
   private static final String[] STRINGS = decryptStrings();

   private Path path;

   public SceneXmlWriter(Path path) {
      this.path = path;
   }

   public boolean updateScene(Matrix2 objectTransform) {
      RotationData rotationMatrix = new RotationData();
      objectTransform.get(rotationMatrix);
      Matrix translation = new Matrix();
      objectTransform.get(translation);
      return this.writeTransform(rotationMatrix, translation);
   }

   public boolean writeTransform(RotationData rotationMatrix, Matrix translation) {
      try {
         File file = this.path.toFile();
         XmlFileInfo xmlInfo = XmlFiles.readInfo(file);
         Document document = XmlFiles.parse(XmlFiles.openContent(file, xmlInfo));
         if (document == null) {
            return false;
         }

         Element root = document.getDocumentElement();
         root.normalize();
         List targets = XmlElements.toList(root.getElementsByTagName(STRINGS[7]));
         if (Checks.isEmpty((Collection) targets)) {
            // No matching elements yet: create one below the expected parent
            targets = new ArrayList<>(1);
            Element parent = (Element) root.getElementsByTagName(STRINGS[19]).item(0);
            if (parent == null) {
               throw new IOException(STRINGS[1]);
            }

            Element child = (Element) parent.getElementsByTagName(STRINGS[3]).item(0);
            if (child == null) {
               throw new IOException(STRINGS[17]);
            }

            targets.add(XmlElements.appendChild(child, STRINGS[2], ""));
         }

         Quat4f rotation = new Quat4f();
         rotation.set(rotationMatrix);
         Iterator iterator = targets.iterator();

         while (iterator.hasNext()) {
            Element target = (Element) iterator.next();
            target.setAttribute(STRINGS[8], STRINGS[9]);
            Node rotationNode = target.getElementsByTagName(STRINGS[13]).item(0);
            if (!(rotationNode instanceof Element)) {
               rotationNode = XmlElements.appendChild(target, STRINGS[21], "");
            }

            Element rotationElement = (Element) rotationNode;
            rotationElement.setTextContent("");
            rotationElement.setAttribute(STRINGS[14], STRINGS[22]);
            XmlElements.appendChild(rotationElement, "", String.valueOf(rotation.x)).setAttribute(STRINGS[14], STRINGS[15]);
            XmlElements.appendChild(rotationElement, "", String.valueOf(rotation.y)).setAttribute(STRINGS[14], STRINGS[12]);
            XmlElements.appendChild(rotationElement, "", String.valueOf(rotation.z)).setAttribute(STRINGS[14], STRINGS[12]);
            XmlElements.appendChild(rotationElement, "", String.valueOf(rotation.w)).setAttribute(STRINGS[14], STRINGS[12]);
            Node translationNode = target.getElementsByTagName(STRINGS[6]).item(0);
            if (!(translationNode instanceof Element)) {
               translationNode = XmlElements.appendChild(target, STRINGS[5], "");
            }

            Element translationElement = (Element) translationNode;
            translationElement.setAttribute(STRINGS[14], STRINGS[22]);
            translationElement.setTextContent("");
            XmlElements.appendChild(translationElement, "", String.valueOf(translation.x)).setAttribute(STRINGS[14], STRINGS[12]);
            XmlElements.appendChild(translationElement, "", String.valueOf(translation.y)).setAttribute(STRINGS[14], STRINGS[12]);
            XmlElements.appendChild(translationElement, "", String.valueOf(translation.z)).setAttribute(STRINGS[14], STRINGS[12]);
         }

         root.normalize();

         try (TempFileStream tempOutputStream = new TempFileStream(file, xmlInfo.format, xmlInfo.options);
              CountingOutputStream countingStream = new CountingOutputStream(tempOutputStream)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(STRINGS[16], STRINGS[20]);
            transformer.setOutputProperty(STRINGS[4], STRINGS[25]);
            transformer.setOutputProperty(STRINGS[26], STRINGS[0]);
            transformer.setOutputProperty(STRINGS[18], STRINGS[24]);
            transformer.setOutputProperty(STRINGS[10], "");
            transformer.transform(new DOMSource(root), new StreamResult(countingStream));
            long previousSize = xmlInfo.contentSize;
            xmlInfo.contentSize = countingStream.getByteCount();
         }

         xmlInfo.fileSize = file.length();
         XmlFiles.writeInfo(file, xmlInfo);
         return true;
      } catch (TransformerException e) {
         Log2.logger.error(STRINGS[11]);
         Log2.logger.error(Log2.stackTraceOf(e));
      } catch (IOException e) {
         Log2.logger.error(STRINGS[23]);
         Log2.logger.error(Log2.stackTraceOf(e));
      }

      return false;
   }

   // Decodes the two packed string tables; each chunk is preceded by its length
   private static String[] decryptStrings() {
      String[] result = new String[27];
      int resultIndex = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0005';
      int key = 87;
      boolean secondPart = false;
      int offset = -1;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            chars[index] = (char) (chars[index] ^ (key ^ keyAt(index)));
            index++;
         } while (index < chars.length);

         result[resultIndex++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         if (secondPart) {
            return result;
         }

         secondPart = true;
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0003';
         key = 127;
         offset = -1;
      }
   }

   private static int keyAt(int index) {
      switch (index % 7) {
         case 0:
            return 57;
         case 1:
            return 80;
         case 2:
            return 78;
         case 3:
            return 44;
         case 4:
            return 29;
         case 5:
            return 64;
         default:
            return 35;
      }
   }
}
