/*
 * Builds an OpenCL program from an include file, a kernel source and a defined symbol, then runs
 * its kernel over 1000 ints and checks that each output is 3i+1. After cleanup it checks that a
 * source that fails to compile leaves no program behind. The test is skipped, not failed, when no
 * device initializes.
 */
package app.opencl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jogamp.opencl.CLMemory;

/** The OpenCL work builds a program from headers, sources and symbols and runs its kernels over buffers. */
class ClContextTest {

    @TempDir
    Path dir;

    @Test
    void aKernelBuiltFromItsSourcesAndSymbolsRunsOverTheBuffers() throws Exception {
        final ClContext cl = ClContext.create();
        Assumptions.assumeTrue(cl.initialize(), "no OpenCL device on this machine");
        try {
            // OFFSET comes from the include and FACTOR from define below, so the kernel computes
            // in*3+1.
            cl.addInclude(Files.writeString(dir.resolve("offset.h"), "#define OFFSET 1\n").toString());
            cl.addSource(Files.writeString(dir.resolve("scale.cl"), "__kernel void scale(int n, __global const int* in,"
                    + " __global int* out) { int i = get_global_id(0); if (i < n) out[i] = in[i] * FACTOR + OFFSET; }")
                    .toString());
            cl.define("FACTOR", "3");
            assertNotNull(cl.buildProgram("scale"));
            final ClKernel kernel = cl.getKernel("scale");
            // An unknown kernel name yields null rather than an exception.
            assertNull(cl.getKernel("missing"));

            final int n = 1000;
            // The global size is rounded up to a multiple of the kernel's work-group size. The
            // kernel's i < n guard keeps the padding items from writing.
            final int size = cl.getGlobalSize(kernel, n);
            assertTrue(size >= n && size % kernel.getWorkGroupSize() == 0);
            // The aligned size must be a multiple of both 3 and the device's work-group size, and
            // no smaller than n.
            final int aligned = cl.alignSize(3, n);
            assertTrue(aligned >= n && aligned % 3 == 0 && aligned % cl.getWorkGroupSize() == 0);
            // The arrays are sized to the padded global size; entries from n onwards stay 0.
            final int[] values = new int[size];
            for (int i = 0; i < n; i++) {
                values[i] = i;
            }
            final ClBuffer<?> in = cl.createBuffer(size, ClDataTypes.CL_INT, 1, CLMemory.Mem.READ_ONLY);
            final ClBuffer<?> out = cl.createBuffer(size, ClDataTypes.CL_INT, 1, CLMemory.Mem.WRITE_ONLY);
            in.putInts(values);
            // The argument order matches the kernel's signature: n, then in, then out.
            kernel.resetArgs().addInt(n).addBuffer(in).addBuffer(out);
            // A blocking write before enqueue, and finish before the blocking read, so that the
            // result reflects the finished kernel.
            assertTrue(cl.writeBuffer(in, true));
            kernel.enqueue(0, size, 0);
            cl.finish();
            assertTrue(cl.readBuffer(out, true));
            final IntBuffer result = (IntBuffer) out.getBuffer();
            for (int i = 0; i < n; i++) {
                assertEquals(3 * i + 1, result.get(i));
            }

            cl.cleanup();
            cl.addSource(Files.writeString(dir.resolve("broken.cl"), "__kernel void broken( {").toString());
            // A failed build returns null, and the assertion below requires that no program is
            // left over from before.
            assertNull(cl.buildProgram("broken"));
            assertNull(cl.getProgram());
        } finally {
            // Shutdown is in finally, so the context is released even when an assertion fails.
            cl.shutdown();
        }
    }
}
