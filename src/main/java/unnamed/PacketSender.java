/*
 * Opens a socket through Connector and starts a thread running run. That thread reads frames
 * (command byte, int length, payload) and passes each to NetClient.received. send writes the same
 * frame layout. send, close and the end of run synchronize on the sender. Whichever of them closes
 * first sets open false, so a failure is flagged as lost only once.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/** The connection to the server over a MIDP socket: sends packets, and reads the server's on a thread of its own. */
public class PacketSender implements Runnable {
    public boolean open;
    private SocketConnection socket;
    private DataInputStream in;
    private DataOutputStream out;

    /** The connection of the game's client. */
    public static PacketSender getInstance() {
        return NetClient.getInstance().connection;
    }

    final void open(String url) throws IOException {
        socket = (SocketConnection) Connector.open(url);
        in = socket.openDataInputStream();
        out = socket.openDataOutputStream();
        open = true;
        // The thread starts only after the streams are set and open is true, because run loops
        // while open holds.
        new Thread(this).start();
    }

    public final synchronized void send(Packet packet) {
        if (!open) {
            return;
        }
        try {
            byte[] data = packet.getData();
            out.writeByte(packet.command);
            // Frame layout, for example: command -1 with a 3-byte payload takes 1 + 4 + 3 = 8
            // bytes.
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            close();
            NetClient.getInstance().lost = true;
        }
    }

    /** A message of one byte, {@code value}, under {@code command}. */
    public final void sendAction(byte value, int command) {
        Packet packet = NetClient.createPacket((byte) command);
        try {
            packet.getOutput().writeByte(value);
            send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    public final void run() {
        try {
            while (open) {
                byte command = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                NetClient.getInstance().received(this, new Packet(command, data));
            }
        } catch (IOException e) {
        }
        // After a deliberate close, open is already false, so the ended read is not reported as a
        // loss.
        synchronized (this) {
            if (open) {
                close();
                NetClient.getInstance().lost = true;
            }
        }
    }

    public final synchronized void close() {
        // open is cleared first, so the reader loop stops at its next check and later sends return
        // at once.
        open = false;
        try {
            if (in != null) in.close();
            if (out != null) out.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
        in = null;
        out = null;
        socket = null;
    }
}
