package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import value.Descriptor;
import value.Owner;
import value.Scope;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

public class PageBuilder
{
   private static final String[] strings;

   // Decodes the class's string table
   static
   {
      String[] decoded = new String[31];
      int count = 0;
      int[] mask = {52, 103, 18, 58, 42, 30, 105};
      String encoded = "";
      int encodedLength = encoded.length();
      int chunkLength = '\u000e';
      int key = 35;
      boolean secondPart = false;
      int pos = -1;
      while(true)
      {
         pos++;
         char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
         int index = 0;
         do
         {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
            index++;
         }
         while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if(pos < encodedLength)
         {
            chunkLength = encoded.charAt(pos);
            continue;
         }
         if(secondPart)
            break;
         secondPart = true;
         encoded = "";
         encodedLength = encoded.length();
         chunkLength = '\u0006';
         key = 113;
         pos = -1;
      }
      strings = decoded;
   }

   public Path inputDir = Paths.get(strings[1]);
   public Path templateDir = Paths.get(strings[23]);
   public Path pageName = Paths.get(strings[0]);
   @NotNull
   protected final ConnectionConfig context;
   public static final String appRoot = strings[20] + ExportUtils.gbMiscType.getName();
   public static final String outputName = strings[10] + ExportUtils.gbMiscType.getName();
   public static final Messages titleSource = new Messages(strings[30]);
   public String title;
   public Path indexDir;
   public Path assetsDir;
   public Path pagePath;

   private Path cacheRoot;
   private Path tempDir;
   public String firstName;
   public String lastName;


   public Path resolvePagePath()
   {
      return tempDir.resolve(pageName);
   }



   public Path assetsDir()
   {
      return Path.of(strings[18], strings[22], strings[13], strings[9]);
   }

   public Path indexDir()
   {
      return Path.of(strings[14], strings[22], strings[13], strings[24]);
   }
   public PageBuilder(@NotNull ConnectionConfig config)
   {
      cacheRoot = (context = Objects.requireNonNull(config)).getRootDir().resolve(strings[16]);
      tempDir = cacheRoot.resolve(strings[7]);
      initPaths();
   }


   private void initPaths()
   {
      title = titleSource.toString();
      indexDir = indexDir();
      assetsDir = assetsDir();
      pagePath = resolvePagePath();
      firstName = context.getFirstName();
      lastName = context.getLastName();

   }


   protected boolean generateDefault()
   {
      return generate(false);
   }

   protected boolean generate(boolean silent)
   {
      var titleKey = context.getTitleKey();
      var progressListener = Progress.create(strings[25] + titleKey);
      var sourceFile = Paths.get(appRoot);
      var imageRef = Descriptor.of(Scope.APP_PACKAGE, sourceFile);
      var contextDefaults = ConnectionConfig.defaults();
      var templateEntity = Owner.DEFAULT.resolve(imageRef);

      String rawTemplate = templateEntity.getText();

      if(rawTemplate == null)
      {
         LogUtils.logger.error(strings[26] + sourceFile);
         return false;
      }

      String contentHtml = rawTemplate;

      contentHtml = embedImage(progressListener, contentHtml, indexDir, 0, new Dimension(0, 70));

      String namePlaceholder = strings[3];
      String firstLastName = firstName + strings[2] + lastName;
      contentHtml = contentHtml.replace(namePlaceholder, firstLastName);

      if(!silent && (firstName.isEmpty() || lastName.isEmpty()))
      {
         progressListener.warn(strings[4]);
      }

      var timeFormat = new SimpleDateFormat(strings[19]);
      var formattedTime = context.format(timeFormat);
      formattedTime =
            formattedTime.substring(0, 1).toUpperCase()
                  + formattedTime.substring(1);

      if(!silent && (title.isEmpty() || formattedTime.isEmpty()))
      {
         progressListener.warn(strings[17]);
      }

      contentHtml = contentHtml.replace(
            strings[8], title + strings[21] + formattedTime
      );

      contentHtml = embedImage(progressListener, contentHtml, assetsDir, 3, new Dimension(0, 70));
      contentHtml = embedImage(progressListener, contentHtml, pagePath, 4, new Dimension(1200, 728));

      if(contentHtml.contains("") || contentHtml.contains(""))
      {
         progressListener.fail(strings[11]);
         return false;
      }

      Path outPath = cacheRoot.resolve(outputName);
      try(var out = new PrintStream(new FileOutputStream(outPath.toFile()), false, strings[29]))
      {
         out.print(contentHtml);
      }
      catch(Exception e)
      {
         LogUtils.logger.error(LogUtils.describe(e));
         progressListener.error(strings[28] + outPath);
         return false;
      }

      progressListener.accept(100f, null);
      progressListener.finish();

      if(!silent)
         notifyDone();

      return true;
   }


   private void notifyDone()
   {
      var scene = Scene2.current();
      if(scene != null)
         scene.getViewer().refresh();
   }




   public String embedImage(final ProgressListener progressListener,
                             final String html,
                             final Object input,
                             final int imageId,
                             @Nullable Dimension maxSize)
   {
      var contextDefaults = ConnectionConfig.defaults();
      Dimension dimension;
      BufferedImage image;

      String content = html;

      if(input instanceof Path src)
      {
         File imgFile = src.toFile();
         String imgFileName = imgFile.getName();


         if(!imgFile.exists())
         {
            progressListener.warn(strings[27] + imgFile);
            dimension = new Dimension(70, 70);
         }
         else
         {
            image = ImageSizer.read(imgFile);
            if(maxSize != null)
               image = ImageSizer.resize(image, maxSize);

            File resizedFile = tempDir.resolve(imgFileName).toFile();
            ImageSizer.write(image, resizedFile);
            progressListener.info(String.format(strings[12], imgFile, resizedFile.toString()));
            dimension = new Dimension(image.getWidth(), image.getHeight());
         }

         content = content.replace(String.format(strings[5], imageId), imgFileName);

         if(imageId == 4)
            content = content.replace(strings[6], Integer.toString(dimension.width))
                        .replace(strings[15], Integer.toString(dimension.height));
      }

      return content;
   }


   public Path getOutputPath()
   {
      return cacheRoot.resolve(outputName);
   }

   public Path getTempDir()
   {
      return tempDir;
   }
}
