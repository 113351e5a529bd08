/*
 * Packet is one message: a command byte plus either a growing output buffer (outgoing, filled
 * through output) or a fixed received payload (incoming, read through reader). getData returns the
 * buffer's bytes or the payload, whichever the constructor set up. finish closes both streams and
 * drops all references, so reader, output and getData return null afterwards.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Packet {
    public byte command;
    private byte[] payload;
    private DataInputStream in;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;

    /**
     * Outgoing form: reader() returns null for this packet.
     */
    public Packet(byte command) {
        this.command = command;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    /**
     * Incoming form: output() returns null, and getData returns this same array.
     */
    public Packet(byte command, byte[] payload) {
        this.command = command;
        this.payload = payload;
        in = new DataInputStream(new ByteArrayInputStream(payload));
    }

    public final DataInputStream reader() {
        return in;
    }

    public final DataOutputStream output() {
        return out;
    }

    /**
     * toByteArray builds a new array on each call, so bytes written after a call are not in its
     * result.
     */
    public final byte[] getData() {
        return buffer != null ? buffer.toByteArray() : payload;
    }

    public final void finish() {
        try {
            if (in != null) in.close();
            if (out != null) out.close();
        } catch (Exception e) {
        }
        in = null;
        out = null;
        buffer = null;
        payload = null;
    }
}
