/*
 * A framed connection to the server. open connects and starts a reader thread. That thread loops
 * reading frames (a command byte, an int length, the payload) and hands each packet to Connection.
 * send writes frames in the same layout.
 */
package game4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/** The socket to the server: a byte command, an int length, the payload; read on a thread of its own. */
public final class Channel implements Runnable {
    public boolean open;
    private SocketConnection socket;
    private DataInputStream in;
    private DataOutputStream out;

    final void open(String url) throws IOException {
        socket = (SocketConnection) Connector.open(url);
        in = socket.openDataInputStream();
        out = socket.openDataOutputStream();
        // open must be true before the thread starts, because run loops only while it is set.
        open = true;
        new Thread(this).start();
    }

    /**
     * Being synchronized keeps frames sent from different threads from interleaving. On a closed
     * channel a packet is dropped silently.
     */
    public final synchronized void send(Packet packet) {
        if (!open) {
            return;
        }
        try {
            byte[] data = packet.getData();
            out.writeByte(packet.command);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            close();
            Connection.getInstance().lost = true;
        }
    }

    public final void run() {
        try {
            while (open) {
                byte command = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                // Packets are delivered on this reader thread, not on the game thread.
                Connection.getInstance().received(this, new Packet(command, data));
            }
        } catch (IOException e) {
        }
        synchronized (this) {
            // The check under the lock means a deliberate close() does not mark the connection
            // lost; only an unexpected read failure does.
            if (open) {
                close();
                Connection.getInstance().lost = true;
            }
        }
    }

    public final synchronized void close() {
        open = false;
        try {
            if (in != null) in.close();
            if (out != null) out.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
        in = null;
        // Errors while closing are ignored. The fields are nulled so a later close is harmless.
        out = null;
        socket = null;
    }
}
