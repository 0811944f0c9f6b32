package unnamed;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The link between instances of the program on this machine: the running instance registers its
 * window in the RMI registry on the loopback address, and a new start hands its options to it
 * instead of opening a second window.
 */
public class SharedContext {

    private static final String NAME = SharedContext.class.getName();

    /** What a running instance offers to a new start. */
    public interface Instance extends Remote {

        /** Takes the options of a new start; true if this instance handled them. */
        boolean open(Map<String, String> options) throws RemoteException;
    }

    /** Listens on the loopback address only: only the programs of this machine reach the instance. */
    private static final RMIServerSocketFactory LOOPBACK =
            port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

    private java.rmi.registry.Registry registry;
    private Instance exported;

    private java.rmi.registry.Registry registry() throws RemoteException {
        if (registry == null) {
            registry = LocateRegistry.getRegistry("localhost", java.rmi.registry.Registry.REGISTRY_PORT);
        }
        return registry;
    }

    private Instance lookup() throws RemoteException {
        try {
            return (Instance) registry().lookup(NAME);
        } catch (NotBoundException e) {
            return null;
        }
    }

    /** Whether another instance of the program is running and registered. */
    public boolean isConnected() throws RemoteException {
        if (exported != null) {
            return false;
        }
        try {
            return lookup() != null;
        } catch (java.rmi.ConnectException e) {
            return false;
        }
    }

    /** Hands the options of this start to the running instance; true if it handled them. */
    public boolean call(final Map<String, String> options) throws RemoteException {
        final Instance running = lookup();
        return running != null && running.open(new HashMap<>(options));
    }

    /**
     * Registers this instance, with its window, for the next starts: their options go to the
     * run's controller as a command (see {@link AppController2#execute(Map, Placement)}), and the
     * window comes to the front.
     */
    public void register(final Window window) {
        final Instance instance = options -> {
            if (window == null) {
                return false;
            }
            final AppController2 controller = AppController2.getInstance();
            if (controller != null && options != null) {
                controller.execute(new HashMap<>(options), new Placement());
            }
            EventQueue.invokeLater(() -> {
                if (window instanceof Frame) {
                    ((Frame) window).setState(Frame.NORMAL);
                }
                window.toFront();
            });
            return true;
        };
        try {
            // the stub names the loopback address, where the instance listens
            System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
            final Remote stub = UnicastRemoteObject.exportObject(instance, 0, null, LOOPBACK);
            exported = instance;
            try {
                registry = LocateRegistry.createRegistry(java.rmi.registry.Registry.REGISTRY_PORT, null, LOOPBACK);
            } catch (RemoteException e) {
                registry = null;
            }
            registry().rebind(NAME, stub);
        } catch (RemoteException e) {
            Log.logger.warn(Log.stackTraceOf(e));
        }
    }

    /** Removes this instance from the registry. */
    public void close() {
        if (exported == null) {
            return;
        }
        try {
            registry().unbind(NAME);
        } catch (RemoteException | NotBoundException e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
        try {
            UnicastRemoteObject.unexportObject(exported, true);
        } catch (NoSuchObjectException e) {
            Log.logger.debug(Log.stackTraceOf(e));
        }
        exported = null;
    }
}
