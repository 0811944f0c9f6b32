package ocl.bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.Config2;
import unnamed.ImageIo;
import unnamed.Log;
import unnamed.ImageFormat;

/**
 * OpenCL benchmarks.
 */
public class OclBenchmark {

    private static ClContext context;

    private final static String[] messages;

    static {
        String[] decoded = new String[79];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0003';
        int pos = -1;
        int key = 114;
        boolean secondBlock = false;

        // extract messages
        while (true) {
            pos++;
            char[] ca = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                ca[i] = (char) (ca[i] ^ (key ^ mask));
                i++;
            } while (i < ca.length);

            decoded[count++] = new String(ca).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // continue with the second packed block
            packed = "";
            packedLength = packed.length();
            partLength = '\u0011';
            pos = -1;
            key = 115;
            secondBlock = true;
        }
        messages = decoded;
    }

    /**
     * Main entry point.
     * @param args Command line arguments
     */
    public static void main(String[] args) {
        Log.init(messages[29]);
        ClContext.flags();
        context = ClContext.getInstance();
        if(!context.isReady()) {
            Log.logger.error(messages[11]);
            return;
        }
        String[] names = new String[0];
        String[] files = new String[0];
        Function<String, Long> exec = OclBenchmark::defaultBenchmark;
        int runs = 1;
        String selected = messages[76];
        if(selected.equals(messages[58])) {
            runs = 1;
            names = new String[] {messages[66], messages[10]};
            files = new String[] {messages[42], messages[45]};
            exec = OclBenchmark::benchmarkImageRender;
        } else if(selected.equals(messages[19])) {
            runs = 10;
            names = new String[] { messages[37], messages[56] , messages[73]};
            files = new String[] { messages[72], messages[49], messages[35] };
            exec = OclBenchmark::benchmarkIntKernel;
        } else if(selected.equals(messages[18])) {
            runs = 5;
            names = new String[] {messages[2]};
            files = new String[] {messages[15]};
            exec = OclBenchmark::benchmarkBufferPasses;
        } else if(selected.equals(messages[44])) {
            runs = 1;
            names = new String[] {messages[71], messages[17]};
            files = new String[] {messages[14], messages[51]};
            exec = OclBenchmark::benchmarkReduction;
        }

        long[][] results = new long[files.length][runs];
        float[] means = new float[files.length];
        for(int i = files.length-1; i >= 0;i--) {
            for(int r = 0; r < runs; r++) {
                results[i][r] = exec.apply(files[i]);
                // stop repeating a benchmark once it fails
                if(results[i][r] <= 0) {
                    break;
                }
            }
        }

        System.out.println("");
        for(int i = 0; i < files.length; i++) {
            System.out.print(names[i]);
        }

        System.out.println("");
        for(int r = 0; r < runs; r++) {
            for(int i = 0; i < files.length; i++) {
                System.out.printf(messages[75], results[i][r]);
            }
            System.out.println("");
        }

        for(int i = 0; i < files.length; i++) {
            System.out.print(messages[70]);
        }

        System.out.println("");
        for(int i = 0; i < files.length; i++) {
            means[i] = meanOf(results[i]);
            System.out.printf(messages[65], means[i]);
        }

        System.out.println("");
        for(int i = 0; i < files.length; i++) {
            System.out.printf(messages[53], (100.0f * means[i])/means[0]);
        }

        System.out.println("");
        context.releaseAll();
        System.out.println(messages[39]);
    }

    public static float meanOf(long[] list) {
        ClContext.options();
        int len = list.length;
        float m = 0.0f;
        for(float n : list) {
            m += n;
        }
        return m / len;
    }

    public static long defaultBenchmark(String test) {
        Log.logger.error(messages[12]);
        return 0;
    }

    public static long benchmarkIntKernel(String kernelName) {
        final int columns = 7000, rows = 2000;
        ClContext.options();

        CLProgram program = context.currentProgram();
        int size = context.roundUp(32, columns * rows);
        if (program == null) {
            context.addSource(messages[40]);
            context.compile(messages[0], "");
            program = context.getProgram(messages[63]);
            if(program == null) {
                context.releaseAll();
                return -2;
            }
        }

        ClKernel kernel = context.getKernel(kernelName);
        if(kernel == null) {
            context.releaseAll();
            return -3;
        }
        int[] data = new int[size];
        for(int i = 0;i < rows;i++) {
            for(int d = 0;d < columns;d++) {
                final int idx = d + (columns * i);
                data[idx] = 1;
            }
        }
        ClBuffer buffer1 = null;
        ClBuffer buffer2 = null;
        try {
            buffer1 = context.createBuffer(size, ClDataType.CL_INT, 1, Mem.READ_WRITE);
            buffer2 = context.createBuffer(size, ClDataType.CL_INT, 1, Mem.WRITE_ONLY);
            buffer1.write(data);
            kernel.reset();
            kernel.addInt(columns).addInt(rows).addBuffer(buffer1).addBuffer(buffer2);
        } catch(Exception ex) {
            Log.logger.error(messages[34] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.releaseBuffer(buffer1);
            context.releaseBuffer(buffer2);
            return -1;
        }
        context.syncBuffer(buffer1, true);
        if(size % context.workGroupSize() != 0) {
            Log.logger.error(messages[52]);
            context.releaseAll();
            return -4;
        }
        long start = System.currentTimeMillis();
        try {
            for(int i = 0;i < 20;i++) {
                kernel.execute(0, size, 0);
            }
        } catch(Exception ex) {
            Log.logger.error(messages[16] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        context.flush();
        long time = System.currentTimeMillis() - start;
        context.fetchBuffer(buffer2, true);
        System.out.println(messages[5] + time + messages[74]);

        data = new int[columns * rows];
        context.cleanup();
        return time;
    }

    public static long benchmarkImageRender(String program) {
        ClContext.options();
        CLProgram cprogram = context.currentProgram();
        if(cprogram == null) {
            context.compile(messages[55], "");
            context.addSource(messages[25]);
            context.addSource(messages[9]);
            context.addSource(messages[78]);
            context.addSource(messages[36]);
            context.addSource(messages[57]);

            cprogram = context.getProgram(messages[58]);
            if(cprogram == null) {
                context.releaseAll();
                return -2;
            }
        }
        ClKernel kernel = context.getKernel(program);
        if(kernel == null) {
            context.releaseAll();
            return -3;
        }
        BufferedImage src = ImageIo.read(ImageIo.open(messages[43]));
        int width = src.getWidth(), height = src.getHeight(), background = context.alignSize(kernel, width * height);
        ByteBuffer params;
        FloatBuffer out;

        // Load image to buffers
        final int BYTES = 4, ROW_INFO = 6, DIMENSIONS = 2, PARAM_SIZE = ((DIMENSIONS * ROW_INFO) + 1);
        float[] matrix = new float[16];
        matrix[15] = 1.0f; matrix[10] = 1.0f; matrix[5] = 1.0f; matrix[0] = 1.0f;
        ClBuffer outbuffer, entry_buffer, args, tmp, mat4;
        try {
            outbuffer = context.allocBuffer(background, ClDataType.CL_FLOAT, 1, Mem.WRITE_ONLY);
            entry_buffer = context.createBuffer(background, ClDataType.CL_UCHAR, BYTES, Mem.READ_ONLY);
            args = context.allocTemp(PARAM_SIZE, ClDataType.CL_UCHAR, BYTES, Mem.READ_ONLY);
            mat4 = context.allocBuffer(matrix.length, ClDataType.CL_FLOAT, 1, Mem.READ_ONLY);
            tmp = context.createRawBuffer(background, 28, Mem.READ_WRITE);
            entry_buffer.write(((DataBufferInt) src.getRaster().getDataBuffer()).getData());
        } catch(Exception ex) {
            Log.logger.error(messages[47] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.cleanup();
            return -4;
        }
        try {
            // Fill the kernel parameter block
            params = (ByteBuffer)args.map();
            params.rewind();
            params.putInt(2);
            params.putInt(0xd50);
            params.putInt(4);
            params.putFloat(2.0f); params.putFloat(0.0f); params.putFloat(0.0f); params.putFloat(1.5f);
            params.putInt(0xd50);
            params.putInt(4);
            params.putFloat(0.0f); params.putFloat(0.0f); params.putFloat(0.5f); params.putFloat(0.4999f);
            params.rewind();
        } catch(Exception ex) {
            Log.logger.error(messages[7] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        try {
            mat4.write(matrix);
            kernel.reset();
            kernel.addBuffer(outbuffer).addBuffer(entry_buffer).addBuffer(args).addBuffer(tmp).addBuffer(mat4).
                    addInt(width).addInt(height);
        } catch(Exception ex) {
            Log.logger.error(messages[8] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        context.syncBuffer(entry_buffer, false);
        context.syncBuffer(mat4, false);
        context.syncBuffer(args, false);
        final int mode = program.equals(messages[38]) ? 2 : 1;
        long start = System.currentTimeMillis();
        try {
            kernel.execute(0, background, 0);
        } catch(Exception ex) {
            Log.logger.error(messages[21] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -1;
        }
        context.flush();
        long time = System.currentTimeMillis() - start;
        System.out.println(messages[26] + time + messages[28]);
        context.fetchBuffer(outbuffer, true);
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        out = (FloatBuffer) outbuffer.map();
        for(int i = 0; i < (width * height); i++) {
            float val = out.get(i);
            int y = i / width, x = i % width;
            if(val == 0.0f) {
                output.setRGB(x, y, Color.BLACK.getRGB());
            } else if(val == Float.POSITIVE_INFINITY) {
                output.setRGB(x, y, Color.CYAN.getRGB());
            } else if(val == Float.NEGATIVE_INFINITY) {
                output.setRGB(x, y, Color.RED.getRGB());
            } else if(val > 0.0f) {
                output.setRGB(x, y, Color.GREEN.getRGB());
            } else if(val < 0.0f) {
                output.setRGB(x, y, Color.YELLOW.getRGB());
            } else if(Float.isNaN(val)) {
                output.setRGB(x, y, Color.GRAY.getRGB());
            } else {
                output.setRGB(x, y, Color.WHITE.getRGB());
            }
        }
        context.releaseBuffer(outbuffer);
        context.releaseBuffer(entry_buffer);
        context.releaseBuffer(args);
        context.releaseBuffer(mat4);
        context.releaseBuffer(tmp);
        ImageIo.write(output, Config2.resolve(messages[33]).
                resolve(messages[62] + mode + ImageFormat.PNG.extension()), ImageFormat.PNG);
        return time;
    }

    public static long benchmarkBufferPasses(String program) {
        ClContext.options();
        final int NUMBN = 1 << 24, LOOP = 4;
        IntBuffer buff;
        long runtime;
        CLProgram cprogram = context.currentProgram();
        if(cprogram == null) {
            context.prepare();
            context.addDefine((messages[69]));
            context.addSource(messages[13]);
            context.compile(messages[3], "");
            cprogram = context.getProgram(messages[32]);
            if(cprogram == null) {
                Log.logger.error((messages[46]));
                return -1;
            }
        }
        ClKernel primaryKernel = context.getKernel(messages[68]);
        ClKernel secondaryKernel = context.getKernel(messages[50]);
        context.getKernel(messages[54]);
        int number = context.alignSize(primaryKernel, NUMBN);
        runtime = System.currentTimeMillis();
        ClBuffer buff1, buff2 = null;
        try {
            buff1 = context.createBuffer(number, ClDataType.CL_INT, 1, Mem.READ_WRITE);
            buff2 = context.createBuffer(number, ClDataType.CL_INT, 1, Mem.READ_WRITE);
        } catch(Exception ex) {
            Log.logger.error(messages[61] + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.cleanup();
            return -4;
        }
        for(int i=0;i<LOOP;i++) {
            System.out.printf((messages[41]), i);
            buff = (IntBuffer) buff1.map();
            buff.rewind();
            for(int j = 0; j < number; j++) {
                buff.put(j, 0);
            }
            try {
                primaryKernel.reset();
                primaryKernel.setInt(0, 1);
                primaryKernel.setBuffer(1, buff1);
                secondaryKernel.reset();
                secondaryKernel.setInt(0, 2);
                secondaryKernel.setBuffer(1, buff1);
            } catch(Exception ex) {
                Log.logger.error((messages[77]) + ex.getMessage() + "\n" +Log.stackTrace(ex));
                return -3;
            }
            context.syncBuffer(buff1, false);
            if(number % context.workGroupSize() != 0) {
                Log.logger.error((messages[4]));
                context.releaseAll();
                return -4;
            }
            try {
                primaryKernel.execute(0, number, 0);
                secondaryKernel.execute(0, number, 0);
                primaryKernel.reset();
                primaryKernel.setInt(0, 1);
                primaryKernel.setBuffer(1, buff2);
                primaryKernel.execute(0, number, 0);
                context.fetchBuffer(buff1, true);
            } catch(Exception ex) {
                Log.logger.error((messages[31]) + ex.getMessage() + "\n" + Log.stackTrace(ex));
                return -3;
            }
        }
        context.releaseBuffer(buff2);
        context.releaseBuffer(buff1);
        context.cleanup();
        return System.currentTimeMillis() - runtime;
    }

    public static long benchmarkReduction(String program) {
        ClContext.options();
        IntBuffer out;
        final int NUMBN = 1 << 11;
        CLCommandQueue queue = context.queue();
        long runtime;
        CLProgram cprogram = context.currentProgram();
        if(cprogram == null) {
            context.prepare();
            context.addDefine((messages[59]));
            context.addSource(messages[27]);
            context.compile(messages[20], "");
            cprogram = context.getProgram(messages[24]);
            if(cprogram == null) {
                Log.logger.error((messages[23]));
                return -2;
            }
        }
        ClKernel inputKernel = context.getKernel(messages[6]);
        ClKernel reduceKernel = context.getKernel(messages[48]);
        int number = context.alignSize(inputKernel, NUMBN), bsize = context.workGroupSize() / 4;
        int ngroups = number / bsize;
        ClBuffer buff, result;
        try {
            buff = context.createBuffer(number, ClDataType.CL_INT, 1, Mem.READ_WRITE);
            result = context.createBuffer(ngroups, ClDataType.CL_INT, 1, Mem.WRITE_ONLY);
        } catch(Exception ex) {
            Log.logger.error((messages[22]) + ex.getMessage() + "\n" + Log.stackTrace(ex));
            context.cleanup();
            return -4;
        }
        try {
            inputKernel.reset();
            inputKernel.addInt(1).addBuffer(buff);
            reduceKernel.reset();
            reduceKernel.addBuffer(buff).addBuffer(result).addCount(bsize);
        } catch(Exception ex) {
            Log.logger.error((messages[30]) + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -3;
        }
        runtime = System.currentTimeMillis();
        try {
            context.syncBuffer(buff, true);
            inputKernel.execute(0, number, bsize);
            reduceKernel.execute(0, number, bsize);
        } catch(Exception ex) {
            Log.logger.error((messages[60]) + ex.getMessage() + "\n" + Log.stackTrace(ex));
            return -4;
        }
        queue.finish();
        runtime = System.currentTimeMillis() - runtime;
        context.fetchBuffer(result, true);
        int total = 0;
        out = (IntBuffer) result.map();
        out.rewind();
        for(int i = 0; i < ngroups; i++) {
            int value = out.get(i);
            System.out.printf((messages[67]), value);
            total += value;
        }
        System.out.printf((messages[64]), total);
        context.cleanup();
        System.out.println((messages[1]) + runtime + (messages[28]));
        return runtime;
    }

    public static byte[] floatToBytes(float x) {
        int bits = Float.floatToIntBits(x);
        byte[] b = new byte[4];
        b[0] = (byte) (bits >> 24); b[1] = (byte) (bits >> 16); b[2] = (byte) (bits >> 8); b[3] = (byte) (bits);
        return b;
    }

}
