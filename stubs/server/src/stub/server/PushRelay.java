// Stand-in for the app's backend, which cannot be had. This class is the order push socket that
// PushService keeps a connection to (BaseRequest.SocketIP:SocketPORT).
package stub.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on 127.0.0.1. Clients speak the app's framing (a 2-byte big-endian length, then that many
 * bytes, as Client.java writes and ByteArrayCodecFactory reads); every frame a client sends is
 * relayed to every other connected client. So Client.java, or a test, pushes an order (the JSON of
 * OrderVO) to the app's PushService.
 */
public final class PushRelay {

    /** The app's push port (BaseRequest.SocketPORT) when coach.push.port is not set. */
    public static final int DEFAULT_PORT = 9123;

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private PushRelay(ServerSocket server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port, accepting clients on a daemon thread. */
    static PushRelay start(int port) throws IOException {
        PushRelay relay = new PushRelay(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        daemon("push-relay", relay::accept);
        return relay;
    }

    /** How many clients are connected now. */
    public int clients() {
        return clients.size();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket s : clients) {
            close(s);
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                daemon("push-client", () -> read(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket from) {
        try {
            DataInputStream in = new DataInputStream(from.getInputStream());
            while (true) {
                byte[] frame = new byte[in.readUnsignedShort()];
                in.readFully(frame);
                System.out.println("[stub] push " + new String(frame, StandardCharsets.UTF_8));
                for (Socket to : clients) {
                    if (to != from) {
                        send(to, frame);
                    }
                }
            }
        } catch (IOException e) {
            // the client closed or dropped the connection
        } finally {
            clients.remove(from);
            close(from);
        }
    }

    private static void send(Socket to, byte[] frame) {
        synchronized (to) {
            try {
                DataOutputStream out = new DataOutputStream(to.getOutputStream());
                out.writeShort(frame.length);
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                // its reader drops it
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already gone
        }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
