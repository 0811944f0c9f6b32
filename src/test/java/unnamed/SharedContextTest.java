package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ConnectException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/** A second start finds the running instance and hands its options to it. */
class SharedContextTest {

    @Test
    void aSecondStartSeesTheRegisteredInstanceUntilItCloses() throws Exception {
        final SharedContext running = new SharedContext();
        final SharedContext second = new SharedContext();
        assertFalse(second.isConnected());
        running.register(null);
        final SharedContext.Instance stub;
        try {
            assertTrue(second.isConnected());
            assertFalse(running.isConnected());
            // without a window the running instance can't take the start over
            assertFalse(second.call(Collections.singletonMap("a", "b")));
            // only this machine's programs reach it: the registry listens on the loopback address alone
            NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                    .filter(address -> !address.isLoopbackAddress() && !address.isLinkLocalAddress())
                    .forEach(address -> assertThrows(ConnectException.class,
                            () -> new Socket(address, Registry.REGISTRY_PORT).close()));
            stub = (SharedContext.Instance) LocateRegistry.getRegistry("localhost", Registry.REGISTRY_PORT)
                    .lookup(SharedContext.class.getName());
        } finally {
            running.close();
        }
        assertFalse(new SharedContext().isConnected());
        // the instance itself is no longer exported, so the run can end
        assertThrows(NoSuchObjectException.class, () -> stub.open(Collections.emptyMap()));
    }
}
