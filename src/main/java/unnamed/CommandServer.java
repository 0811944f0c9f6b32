package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import javafx.util.Pair;

/**
 * The command server of the application controller ({@link MediaLoader}): it listens on a TCP
 * port of the loopback address only (the port is a setting, see
 * {@link AppContext2#getCommandPort()}), so only programs on this machine reach it. The
 * programs that connect send commands, which the controller runs; the server sends them the
 * controller's parameters when they change ({@link #publish}) and asks them for things
 * ({@link #request}), whose answers go back to the asker.
 * <p>
 * A message is one line of UTF-8 text: {@code key=value} pairs joined by {@code &}, keys and
 * values URL-encoded. A command is answered by one line: what the controller gave back, with
 * {@link #RESULT_KEY} (true or false). A request carries {@link #REQUEST_KEY} with its number;
 * the client's line with that number is the answer.
 */
public class CommandServer {

    /** The key of a command's answer that tells whether the command did something. */
    public static final String RESULT_KEY = "result";

    /** The key of a request's number, in the request and in its answer. */
    public static final String REQUEST_KEY = "request";

    /** The longest line a client may send (longer lines end its connection). */
    private static final int MAX_LINE = 1 << 20;

    private final BiFunction<Map<String, String>, Placement, Boolean> executor;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, Consumer<Map<String, String>>> pending = new ConcurrentHashMap<>();
    private final AtomicLong nextRequest = new AtomicLong(1);
    private volatile ServerSocket server;

    /**
     * @param executor runs a command: its parameters and where it puts what it gives back; it
     *                 tells whether the command did something
     */
    public CommandServer(BiFunction<Map<String, String>, Placement, Boolean> executor) {
        this.executor = executor;
    }

    /** Whether the server listens. */
    public boolean isStarted() {
        final ServerSocket socket = server;
        return socket != null && !socket.isClosed();
    }

    /** The port the server listens on, or -1 when it does not listen. */
    public int getPort() {
        final ServerSocket socket = server;
        return socket == null || socket.isClosed() ? -1 : socket.getLocalPort();
    }

    /**
     * Starts listening on a port of the loopback address; nothing if the server listens already.
     *
     * @throws IOException if the port can not be had
     */
    public synchronized void start(int port) throws IOException {
        if (isStarted()) {
            return;
        }
        final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = socket;
        Log.info("Command server listens on {}:{}", socket.getInetAddress().getHostAddress(), socket.getLocalPort());
        final Thread acceptor = new Thread(() -> accept(socket), "command-server-" + socket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening and ends the connections; the requests waiting for an answer are dropped. */
    public synchronized void stop() {
        final ServerSocket socket = server;
        server = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.warn(e.getMessage());
            }
        }
        for (final Client client : clients) {
            client.close();
        }
        pending.clear();
    }

    /**
     * Forgets the requests that wait for an answer and those queued for the next client (see
     * {@link #request}); the connections stay.
     */
    public void reset() {
        pending.clear();
        synchronized (MediaLoader.pendingActions) {
            MediaLoader.pendingActions.clear();
        }
    }

    /** Sends parameters to every connected client. */
    public void publish(Map<String, String> params) {
        final String line = encode(params);
        for (final Client client : clients) {
            client.send(line);
        }
    }

    /**
     * Asks the connected clients for something; the first answer goes to the action. Without a
     * client the request waits (see {@link MediaLoader#pendingActions}) and goes to the next
     * client that connects.
     */
    public void request(Map<String, String> params, Consumer<Map<String, String>> answer) {
        if (clients.isEmpty()) {
            synchronized (MediaLoader.pendingActions) {
                MediaLoader.pendingActions.add(new Pair<>(new LinkedHashMap<>(params), answer));
            }
            return;
        }
        send(params, answer);
    }

    private void send(Map<String, String> params, Consumer<Map<String, String>> answer) {
        final String number = String.valueOf(nextRequest.getAndIncrement());
        final Map<String, String> message = new LinkedHashMap<>(params);
        message.put(REQUEST_KEY, number);
        if (answer != null) {
            pending.put(number, answer);
        }
        publish(message);
    }

    private void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket connection = socket.accept();
                final Client client = new Client(connection);
                clients.add(client);
                client.start();
                final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> waiting;
                synchronized (MediaLoader.pendingActions) {
                    waiting = new ArrayList<>(MediaLoader.pendingActions);
                    MediaLoader.pendingActions.clear();
                }
                for (final Pair<Map<String, String>, Consumer<Map<String, String>>> request : waiting) {
                    send(request.getKey(), request.getValue());
                }
            } catch (SocketException e) {
                // the server socket was closed
                break;
            } catch (IOException e) {
                Log.error(Log.stackTrace(e));
            }
        }
    }

    /** A message as its line. */
    static String encode(Map<String, String> params) {
        final StringBuilder line = new StringBuilder();
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (line.length() > 0) {
                line.append('&');
            }
            line.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return line.toString();
    }

    /** A line as its message; a pair without '=' is a key with an empty value. */
    static Map<String, String> decode(String line) {
        final Map<String, String> params = new LinkedHashMap<>();
        for (final String pair : line.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            final int equals = pair.indexOf('=');
            final String key = equals < 0 ? pair : pair.substring(0, equals);
            final String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** A connected program: its commands are run and answered; the answers to requests go to their askers. */
    private final class Client extends Thread {

        private final Socket socket;
        private final Writer out;

        Client(Socket socket) throws IOException {
            super("command-client-" + socket.getPort());
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            setDaemon(true);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = readLine(in)) != null) {
                    if (!line.isBlank()) {
                        handle(decode(line.trim()));
                    }
                }
            } catch (IOException e) {
                Log.debug("Command client left: {}", e.getMessage());
            } finally {
                close();
            }
        }

        /** The next line, without its end; null at the end of the stream or when the line is too long. */
        private String readLine(BufferedReader in) throws IOException {
            final StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && c != '\n') {
                if (line.length() >= MAX_LINE) {
                    Log.warn("Command line longer than {} characters; the connection ends", MAX_LINE);
                    return null;
                }
                line.append((char) c);
            }
            return c < 0 && line.length() == 0 ? null : line.toString();
        }

        private void handle(Map<String, String> message) {
            final String number = message.remove(REQUEST_KEY);
            if (number != null) {
                final Consumer<Map<String, String>> answer = pending.remove(number);
                if (answer != null) {
                    answer.accept(message);
                } else {
                    Log.warn("Answer to an unknown request {}", number);
                }
                return;
            }
            final Placement results = new Placement();
            boolean done;
            try {
                done = Boolean.TRUE.equals(executor.apply(message, results));
            } catch (RuntimeException e) {
                Log.error(Log.stackTrace(e));
                done = false;
            }
            final Map<String, String> reply = results.toMap();
            reply.put(RESULT_KEY, String.valueOf(done));
            send(encode(reply));
        }

        synchronized void send(String line) {
            try {
                out.write(line);
                out.write('\n');
                out.flush();
            } catch (IOException e) {
                Log.debug("Cannot send to a command client: {}", e.getMessage());
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                Log.debug(e.getMessage());
            }
        }
    }
}
