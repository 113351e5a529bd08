// Part of the stand-in for the game's server: one outgoing message (command + payload, DataOutputStream encoding).
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Msg {
    interface Put { void put() throws IOException; }

    final int cmd;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buf);

    Msg(int cmd) { this.cmd = cmd; }

    private Msg put(Put p) {
        try { p.put(); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    Msg b(int v) { return put(() -> out.writeByte(v)); }
    Msg s(int v) { return put(() -> out.writeShort(v)); }
    Msg i(int v) { return put(() -> out.writeInt(v)); }
    Msg l(long v) { return put(() -> out.writeLong(v)); }
    Msg z(boolean v) { return put(() -> out.writeBoolean(v)); }
    Msg u(String v) { return put(() -> out.writeUTF(v)); }
    Msg raw(byte[] v) { return put(() -> out.write(v)); }
    byte[] bytes() { return buf.toByteArray(); }
}
