package app.opencl;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import lombok.SneakyThrows;

import unnamed.AppPaths;
import unnamed.ImageSizer;
import unnamed.Log2;
import unnamed.ImageFormat;

public class OpenClBenchmark {
    private static ClContext manager;
    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed chunks, each char XORed with the block key and a rotating mask.
    static {
        final String[] decoded = new String[79];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\t';
        int position = -1;
        int key = 75;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 10;
            secondPart = true;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        Log2.setup(strings[35]);
        OpenClBenchmark.manager = ClContext.create();
        if (!OpenClBenchmark.manager.initialize()) {
            Log2.LOGGER.error(strings[63]);
            return;
        }
        String[] labels = new String[0];
        String[] keys = new String[0];
        int samples = 1;
        final String mode = OpenClBenchmark.strings[77];
        Function<String, Long> parser = OpenClBenchmark::runNone;
        // the mode picks the benchmark, its column labels and the argument of each column
        switch (mode.hashCode()) {
            case -1965565494: {
                if (mode.equals(OpenClBenchmark.strings[64])) {
                    samples = 1;
                    labels = new String[] { OpenClBenchmark.strings[46], OpenClBenchmark.strings[59] };
                    keys = new String[] { OpenClBenchmark.strings[47], OpenClBenchmark.strings[49] };
                    parser = OpenClBenchmark::runImageBenchmark;
                    break;
                }
                break;
            }
            case -1624097454: {
                if (mode.equals(OpenClBenchmark.strings[45])) {
                    samples = 10;
                    labels = new String[] { OpenClBenchmark.strings[61], OpenClBenchmark.strings[13], OpenClBenchmark.strings[33] };
                    keys = new String[] { OpenClBenchmark.strings[40], OpenClBenchmark.strings[76], OpenClBenchmark.strings[28] };
                    parser = OpenClBenchmark::runGridBenchmark;
                    break;
                }
                break;
            }
            case -1623588402: {
                if (mode.equals(OpenClBenchmark.strings[75])) {
                    samples = 5;
                    labels = new String[] { OpenClBenchmark.strings[56] };
                    keys = new String[] { OpenClBenchmark.strings[8] };
                    parser = OpenClBenchmark::runIterationBenchmark;
                    break;
                }
                break;
            }
            case -1264601194: {
                if (mode.equals(OpenClBenchmark.strings[1])) {
                    samples = 1;
                    labels = new String[] { OpenClBenchmark.strings[53], OpenClBenchmark.strings[62] };
                    keys = new String[] { OpenClBenchmark.strings[30], OpenClBenchmark.strings[38] };
                    parser = OpenClBenchmark::runReductionBenchmark;
                    break;
                }
                break;
            }
        }
        final int count = keys.length;
        final long[][] results = new long[count][samples];
        final float[] averages = new float[count];
        for (int r = count - 1; r >= 0; --r) {
            for (int i = 0; i < samples; ++i) {
                results[r][i] = parser.apply(keys[r]);
                if (results[r][i] <= 0L) {
                    break;
                }
            }
        }
        System.out.println("");
        for (int j = 0; j < count; ++j) {
            System.out.print(labels[j]);
        }
        System.out.println("");
        for (int k = 0; k < samples; ++k) {
            for (int l = 0; l < count; ++l) {
                System.out.printf(OpenClBenchmark.strings[6], results[l][k]);
            }
            System.out.println("");
        }
        for (int m = 0; m < count; ++m) {
            System.out.print(OpenClBenchmark.strings[69]);
        }
        System.out.println("");
        for (int m = 0; m < count; ++m) {
            averages[m] = average(results[m]);
            System.out.printf(OpenClBenchmark.strings[4], averages[m]);
        }
        System.out.println("");
        for (int m = 0; m < count; ++m) {
            System.out.printf(OpenClBenchmark.strings[43], 100.0f * averages[m] / averages[0]);
        }
        System.out.println("");
        OpenClBenchmark.manager.shutdown();
        System.out.println(OpenClBenchmark.strings[36]);
    }

    public static float average(final long[] values) {
        float sum = 0.0f;
        for (int i = 0; i < values.length; ++i) {
            sum += values[i];
        }
        return sum / values.length;
    }

    public static long runNone(final String s) {
        Log2.LOGGER.error(OpenClBenchmark.strings[27]);
        return 0L;
    }

    @SneakyThrows
    public static long runGridBenchmark(final String kernelName) {
        final ClContext manager = OpenClBenchmark.manager;
        final int width = 7000;
        final int height = 2000;
        CLProgram clProgram = manager.getProgram();
        final int size = manager.alignSize(32, width * height);
        if (clProgram == null) {
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[37]);
            OpenClBenchmark.manager.define(OpenClBenchmark.strings[10], "");
            clProgram = OpenClBenchmark.manager.buildProgram(OpenClBenchmark.strings[25]);
            if (clProgram == null) {
                OpenClBenchmark.manager.shutdown();
                return -2L;
            }
        }
        final ClKernel kernel = OpenClBenchmark.manager.getKernel(kernelName);
        if (kernel == null) {
            OpenClBenchmark.manager.shutdown();
            return -3L;
        }
        final int[] grid = new int[size];
        for (int k = 0; k < height; ++k) {
            for (int l = 0; l < width; ++l) {
                grid[l + k * width] = 1;
            }
        }
        ClBuffer input = null;
        ClBuffer output = null;
        try {
            input = OpenClBenchmark.manager.createBuffer(size, ClDataTypes.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            output = OpenClBenchmark.manager.createBuffer(size, ClDataTypes.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            input.putInts(grid);
            kernel.resetArgs();
            kernel.addInt(width).addInt(height).addBuffer(input).addBuffer(output);
        }
        catch (Exception e) {
            Log2.LOGGER.error(OpenClBenchmark.strings[29] + e.getMessage() + "\n" + Log2.getStackTrace(e));
            OpenClBenchmark.manager.releaseBuffer(input);
            OpenClBenchmark.manager.releaseBuffer(output);
            return -1L;
        }
        OpenClBenchmark.manager.writeBuffer(input, true);
        if (size % OpenClBenchmark.manager.getWorkGroupSize() != 0) {
            Log2.LOGGER.error(OpenClBenchmark.strings[11]);
            OpenClBenchmark.manager.shutdown();
            return -4L;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            for (int n = 0; n < 20; ++n) {
                kernel.enqueue(0, size, 0);
            }
        }
        catch (Exception ex) {
            Log2.LOGGER.error(OpenClBenchmark.strings[72] + ex.getMessage() + "\n" + Log2.getStackTrace(ex));
            return -1L;
        }
        OpenClBenchmark.manager.finish();
        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
        OpenClBenchmark.manager.readBuffer(output, true);
        System.out.println(OpenClBenchmark.strings[55] + elapsed + OpenClBenchmark.strings[22]);
        final int[] resultData = new int[width * height];
        OpenClBenchmark.manager.cleanup();
        return elapsed;
    }

    @SneakyThrows
    public static long runImageBenchmark(final String kernelName) {
        CLProgram clProgram = OpenClBenchmark.manager.getProgram();
        if (clProgram == null) {
            OpenClBenchmark.manager.define(OpenClBenchmark.strings[9], "");
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[51]);
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[44]);
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[20]);
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[15]);
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[26]);
            clProgram = OpenClBenchmark.manager.buildProgram(OpenClBenchmark.strings[64]);
            if (clProgram == null) {
                OpenClBenchmark.manager.shutdown();
                return -2L;
            }
        }
        final ClKernel kernel = OpenClBenchmark.manager.getKernel(kernelName);
        if (kernel == null) {
            OpenClBenchmark.manager.shutdown();
            return -3L;
        }
        final BufferedImage image = ImageSizer.toArgb(ImageSizer.loadImage(OpenClBenchmark.strings[50]));
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int globalSize = OpenClBenchmark.manager.getGlobalSize(kernel, width * height);
        final int entryCount = 2;
        // one count word followed by six words per entry
        final int paramLength = 1 + entryCount * 6;
        // 4x4 identity matrix
        final float[] matrix = new float[16];
        matrix[15] = 1.0f;
        matrix[10] = 1.0f;
        matrix[5] = 1.0f;
        matrix[0] = 1.0f;
        final int recordSize = 28;
        ClBuffer output;
        ClBuffer pixels;
        ClBuffer params;
        ClBuffer matrixBuffer;
        ClBuffer scratch;
        try {
            output = OpenClBenchmark.manager.createFloatBuffer(globalSize, ClDataTypes.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            pixels = OpenClBenchmark.manager.createBuffer(globalSize, ClDataTypes.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            params = OpenClBenchmark.manager.createByteBuffer(paramLength, ClDataTypes.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            matrixBuffer = OpenClBenchmark.manager.createFloatBuffer(matrix.length, ClDataTypes.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            scratch = OpenClBenchmark.manager.createRawBuffer(globalSize, recordSize, CLMemory.Mem.READ_WRITE);
            pixels.putInts(((DataBufferInt)image.getRaster().getDataBuffer()).getData());
        }
        catch (Exception ex2) {
            Log2.LOGGER.error(OpenClBenchmark.strings[3] + ex2.getMessage() + "\n" + Log2.getStackTrace(ex2));
            OpenClBenchmark.manager.cleanup();
            return -4L;
        }
        try {
            final ByteBuffer byteBuffer = (ByteBuffer) params.getBuffer();
            byteBuffer.rewind();
            byteBuffer.putInt(entryCount);
            byteBuffer.putInt(3408);
            byteBuffer.putInt(4);
            byteBuffer.putFloat(2.0f);
            byteBuffer.putFloat(0.0f);
            byteBuffer.putFloat(0.0f);
            byteBuffer.putFloat(1.5f);
            byteBuffer.putInt(3408);
            byteBuffer.putInt(4);
            byteBuffer.putFloat(0.0f);
            byteBuffer.putFloat(0.0f);
            byteBuffer.putFloat(0.5f);
            byteBuffer.putFloat(0.4999f);
            byteBuffer.rewind();
        }
        catch (Exception ex3) {
            Log2.LOGGER.error(OpenClBenchmark.strings[24] + ex3.getMessage() + "\n" + Log2.getStackTrace(ex3));
            return -1L;
        }
        try {
            matrixBuffer.putFloats(matrix);
            kernel.resetArgs();
            kernel.addBuffer(output).addBuffer(pixels).addBuffer(params).addBuffer(scratch).addBuffer(matrixBuffer).addInt(width).addInt(height);
        }
        catch (Exception ex4) {
            Log2.LOGGER.error(OpenClBenchmark.strings[78] + ex4.getMessage() + "\n" + Log2.getStackTrace(ex4));
            return -1L;
        }
        OpenClBenchmark.manager.writeBuffer(pixels, false);
        OpenClBenchmark.manager.writeBuffer(matrixBuffer, false);
        OpenClBenchmark.manager.writeBuffer(params, false);
        final int tessellation = kernelName.equals(OpenClBenchmark.strings[5]) ? 2 : 1;
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            kernel.enqueue(0, globalSize, 0);
        }
        catch (Exception ex5) {
            Log2.LOGGER.error(OpenClBenchmark.strings[34] + ex5.getMessage() + "\n" + Log2.getStackTrace(ex5));
            return -1L;
        }
        OpenClBenchmark.manager.finish();
        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
        System.out.println(OpenClBenchmark.strings[67] + elapsed + OpenClBenchmark.strings[7]);
        OpenClBenchmark.manager.readBuffer(output, true);
        final BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final FloatBuffer floatBuffer = (FloatBuffer) output.getBuffer();
        for (int k = 0; k < width * height; ++k) {
            final float sample = floatBuffer.get(k);
            final int y = k / width;
            final int x = k % width;
            if (sample == 0.0f) {
                bufferedImage.setRGB(x, y, Color.BLACK.getRGB());
            }
            else if (sample == Float.POSITIVE_INFINITY) {
                bufferedImage.setRGB(x, y, Color.CYAN.getRGB());
            }
            else if (sample == Float.NEGATIVE_INFINITY) {
                bufferedImage.setRGB(x, y, Color.RED.getRGB());
            }
            else if (sample > 0.0f) {
                bufferedImage.setRGB(x, y, Color.GREEN.getRGB());
            }
            else if (sample < 0.0f) {
                bufferedImage.setRGB(x, y, Color.YELLOW.getRGB());
            }
            else if (Float.isNaN(sample)) {
                bufferedImage.setRGB(x, y, Color.GRAY.getRGB());
            }
            else {
                bufferedImage.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        OpenClBenchmark.manager.releaseBuffer(output);
        OpenClBenchmark.manager.releaseBuffer(pixels);
        OpenClBenchmark.manager.releaseBuffer(params);
        OpenClBenchmark.manager.releaseBuffer(matrixBuffer);
        OpenClBenchmark.manager.releaseBuffer(scratch);
        ImageSizer.saveImage(bufferedImage, AppPaths.get(OpenClBenchmark.strings[18], new String[0]).resolve(OpenClBenchmark.strings[60] + tessellation + ImageFormat.PNG.getExtension()), ImageFormat.PNG);
        return elapsed;
    }

    @SneakyThrows
    public static long runIterationBenchmark(final String kernelName) {
        if (OpenClBenchmark.manager.getProgram() == null) {
            OpenClBenchmark.manager.clearSources();
            OpenClBenchmark.manager.addInclude(OpenClBenchmark.strings[39]);
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[54]);
            OpenClBenchmark.manager.define(OpenClBenchmark.strings[58], "");
            final CLProgram program = OpenClBenchmark.manager.buildProgram(OpenClBenchmark.strings[57]);
            if (program == null) {
                Log2.LOGGER.error(OpenClBenchmark.strings[68]);
                return -1L;
            }
        }
        final ClKernel firstKernel = OpenClBenchmark.manager.getKernel(OpenClBenchmark.strings[23]);
        final ClKernel secondKernel = OpenClBenchmark.manager.getKernel(OpenClBenchmark.strings[74]);
        OpenClBenchmark.manager.getKernel(OpenClBenchmark.strings[12]);
        final int elementCount = 16777216;
        final int globalSize = OpenClBenchmark.manager.getGlobalSize(firstKernel, elementCount);
        final long currentTimeMillis = System.currentTimeMillis();
        ClBuffer first = null;
        ClBuffer second = null;
        try {
            first = OpenClBenchmark.manager.createBuffer(globalSize, ClDataTypes.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            second = OpenClBenchmark.manager.createBuffer(globalSize, ClDataTypes.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        }
        catch (Exception ex) {
            Log2.LOGGER.error(OpenClBenchmark.strings[66] + ex.getMessage() + "\n" + Log2.getStackTrace(ex));
            OpenClBenchmark.manager.cleanup();
            return -4L;
        }
        for (int n = 0; n < 4; ++n) {
            System.out.printf(OpenClBenchmark.strings[14], n);
            final IntBuffer intBuffer = (IntBuffer) first.getBuffer();
            intBuffer.rewind();
            for (int index = 0; index < globalSize; ++index) {
                intBuffer.put(index, 0);
            }
            try {
                firstKernel.resetArgs();
                firstKernel.setInt(0, 1);
                firstKernel.setBuffer(1, first);
                secondKernel.resetArgs();
                secondKernel.setInt(0, 2);
                secondKernel.setBuffer(1, first);
            }
            catch (Exception ex2) {
                Log2.LOGGER.error(OpenClBenchmark.strings[17] + ex2.getMessage() + "\n" + Log2.getStackTrace(ex2));
                return -3L;
            }
            OpenClBenchmark.manager.writeBuffer(first, false);
            if (globalSize % OpenClBenchmark.manager.getWorkGroupSize() != 0) {
                Log2.LOGGER.error(OpenClBenchmark.strings[16]);
                OpenClBenchmark.manager.shutdown();
                return -4L;
            }
            try {
                firstKernel.enqueue(0, globalSize, 0);
                secondKernel.enqueue(0, globalSize, 0);
                firstKernel.resetArgs();
                firstKernel.setInt(0, 1);
                firstKernel.setBuffer(1, second);
                firstKernel.enqueue(0, globalSize, 0);
                OpenClBenchmark.manager.readBuffer(first, true);
            }
            catch (Exception ex3) {
                Log2.LOGGER.error(OpenClBenchmark.strings[65] + ex3.getMessage() + "\n" + Log2.getStackTrace(ex3));
                return -3L;
            }
        }
        OpenClBenchmark.manager.releaseBuffer(second);
        OpenClBenchmark.manager.releaseBuffer(first);
        OpenClBenchmark.manager.cleanup();
        return System.currentTimeMillis() - currentTimeMillis;
    }

    @SneakyThrows
    public static long runReductionBenchmark(final String kernelName) {
        final int elementCount = 2048;
        CLProgram clProgram = OpenClBenchmark.manager.getProgram();
        if (clProgram == null) {
            OpenClBenchmark.manager.clearSources();
            OpenClBenchmark.manager.addInclude(OpenClBenchmark.strings[70]);
            OpenClBenchmark.manager.addSource(OpenClBenchmark.strings[21]);
            OpenClBenchmark.manager.define(OpenClBenchmark.strings[32], "");
            clProgram = OpenClBenchmark.manager.buildProgram(OpenClBenchmark.strings[71]);
            if (clProgram == null) {
                Log2.LOGGER.error(OpenClBenchmark.strings[41]);
                return -2L;
            }
        }
        final ClKernel fillKernel = OpenClBenchmark.manager.getKernel(OpenClBenchmark.strings[31]);
        final ClKernel reduceKernel = OpenClBenchmark.manager.getKernel(OpenClBenchmark.strings[0]);
        final int globalSize = OpenClBenchmark.manager.getGlobalSize(fillKernel, elementCount);
        final int localSize = OpenClBenchmark.manager.getWorkGroupSize() / 4;
        final int groupCount = globalSize / localSize;
        final CLCommandQueue queue = OpenClBenchmark.manager.getQueue();
        ClBuffer bufferInput;
        ClBuffer bufferOutput;
        try {
            bufferInput = OpenClBenchmark.manager.createBuffer(globalSize, ClDataTypes.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            bufferOutput = OpenClBenchmark.manager.createBuffer(groupCount, ClDataTypes.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
        }
        catch (Exception ex) {
            Log2.LOGGER.error(OpenClBenchmark.strings[73] + ex.getMessage() + "\n" + Log2.getStackTrace(ex));
            OpenClBenchmark.manager.cleanup();
            return -4L;
        }
        try {
            fillKernel.resetArgs();
            fillKernel.addInt(1).addBuffer(bufferInput);
            reduceKernel.resetArgs();
            reduceKernel.addBuffer(bufferInput).addBuffer(bufferOutput).addLocal(localSize);
        }
        catch (Exception ex2) {
            Log2.LOGGER.error(OpenClBenchmark.strings[19] + ex2.getMessage() + "\n" + Log2.getStackTrace(ex2));
            return -3L;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            OpenClBenchmark.manager.writeBuffer(bufferInput, true);
            fillKernel.enqueue(0, globalSize, localSize);
            reduceKernel.enqueue(0, globalSize, localSize);
        }
        catch (Exception ex3) {
            Log2.LOGGER.error(OpenClBenchmark.strings[48] + ex3.getMessage() + "\n" + Log2.getStackTrace(ex3));
            return -4L;
        }
        queue.finish();
        final long elapsed = System.currentTimeMillis() - currentTimeMillis;
        OpenClBenchmark.manager.readBuffer(bufferOutput, true);
        int sum = 0;
        final IntBuffer intBuffer = (IntBuffer) bufferOutput.getBuffer();
        intBuffer.rewind();
        for (int group = 0; group < groupCount; ++group) {
            final int partial = intBuffer.get(group);
            System.out.printf(OpenClBenchmark.strings[42], partial);
            sum += partial;
        }
        System.out.printf(OpenClBenchmark.strings[52], sum);
        OpenClBenchmark.manager.cleanup();
        System.out.println(OpenClBenchmark.strings[2] + elapsed + OpenClBenchmark.strings[7]);
        return elapsed;
    }

    public static byte[] floatToBytes(final float value) {
        final int floatToIntBits = Float.floatToIntBits(value);
        final byte[] bytes = new byte[4];
        bytes[0] = (byte)(floatToIntBits >> 24);
        bytes[1] = (byte)(floatToIntBits >> 16);
        bytes[2] = (byte)(floatToIntBits >> 8);
        bytes[3] = (byte)floatToIntBits;
        return bytes;
    }
}
