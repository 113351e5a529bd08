/*
 * Network is the single client link to the game server. A Connection runs a reader thread that
 * turns each incoming frame into a Packet and queues it in the inbox. The game loop's update
 * empties that queue on the game thread, sends each packet through dispatch to a
 * ServerMessageHandler method, and then reports a lost connection. Outgoing messages are built in
 * a Packet and written by Connection.send as one frame: a command byte, an int length, then the
 * payload. The lost flag is the only state written by the socket threads and read by the game
 * thread, apart from the inbox.
 */
package game2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class Network {
    /**
     * Command bytes the client sends; messages from the server use the negative numbers handled in
     * dispatch.
     */
    public static final byte LOGIN = 1;
    public static final byte READY = 2;
    public static final byte CONFIRM = 3;
    private static Network instance;
    /**
     * Replaced on every connect, so received can compare identities and ignore a reader thread
     * left over from an earlier socket.
     */
    public Connection connection = new Connection();
    public final ServerMessageHandler handler = new ServerMessageHandler();
    /**
     * Only the reader thread appends and only update removes, so the element at index 0 stays
     * valid between the reads in update.
     */
    private final Vector inbox = new Vector();
    // the server ended the connection: alerted by the game thread after the messages before it (a -50 goodbye closes first)
    private volatile boolean lost;

    /**
     * Synchronized because both the reader thread and the game thread call this, and they must
     * share one instance.
     */
    public static synchronized Network getInstance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    /**
     * The one-argument Packet constructor gives a writable buffer, so output() can be used on the
     * result.
     */
    public static Packet createPacket(byte command) {
        return new Packet(command);
    }

    /**
     * Closing first makes the old reader thread's blocking read fail while its open flag is
     * already false, so it ends without raising lost. Clearing the inbox drops packets from the
     * old server before the new socket starts. Masking keeps the port within 0..65535; for
     * example, -1 becomes 65535.
     */
    public final void connect(String host, int port) throws IOException {
        connection.close();
        inbox.removeAllElements();
        connection = new Connection();
        connection.open(new StringBuffer("socket://").append(host).append(':').append(port & 0xFFFF).toString());
    }

    /**
     * Resetting lost here drops any pending lost-connection notice, because the connection was
     * closed on purpose.
     */
    public final void close() {
        connection.close();
        lost = false;
    }

    /**
     * Sends a one-byte payload under the given command. The IOException only comes from writing to
     * the in-memory buffer, since socket errors are handled in Connection.send. finish runs even
     * when sending failed, so the packet's streams are released either way.
     */
    public final void send(byte value, int command) {
        Packet packet = createPacket((byte) command);
        try {
            packet.output().writeByte(value);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.finish();
    }

    // logs in with the stored account; an empty user asks the server for a new one
    public final void sendLogin(String user, String password) {
        Packet packet = createPacket(LOGIN);
        try {
            packet.output().writeUTF(user == null ? "" : user);
            packet.output().writeUTF(password == null ? "" : password);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.finish();
    }

    /**
     * Sends a frame with a zero-length payload: the READY byte, then a length of 0.
     */
    public final void sendReady() {
        Packet packet = createPacket(READY);
        connection.send(packet);
        packet.finish();
    }

    /**
     * The payload is 4 bytes: a short id, a type byte and an answer byte, in that order.
     */
    public final void sendConfirm(short id, byte type, byte answer) {
        Packet packet = createPacket(CONFIRM);
        try {
            packet.output().writeShort(id);
            packet.output().writeByte(type);
            packet.output().writeByte(answer);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.finish();
    }

    /**
     * This runs on the reader thread. A packet is kept only when it comes from the current
     * connection, so frames read by a replaced socket are discarded.
     */
    final void received(Connection from, Packet packet) {
        if (from == connection) {
            inbox.addElement(packet);
        }
    }

    // called once a frame by the game loop: hands the received packets over on the game thread
    public final void update() {
        while (!inbox.isEmpty()) {
            Packet packet = (Packet) inbox.elementAt(0);
            inbox.removeElementAt(0);
            dispatch(packet);
        }
        if (lost) {
            lost = false;
            GameCanvas.showError(Strings.connectionLost);
        }
    }

    // each server message goes to its ServerMessageHandler method by its command number (-1 .. -62, in ServerMessageHandler's order)
    public final void dispatch(Packet packet) {
        switch (packet.command) {
            case -1: handler.onCredentials(packet); break;
            case -2: ServerMessageHandler.onAddNpcs(packet); break;
            case -3: ServerMessageHandler.onShowDialog(packet); break;
            case -4: handler.onTargetPrompt(packet); break;
            case -5: ServerMessageHandler.onChatMessage(packet); break;
            case -6: ServerMessageHandler.onAuthRequest(packet); break;
            case -7: ServerMessageHandler.onPlayerStatus(packet); break;
            case -8: ServerMessageHandler.onReset(packet); break;
            case -9: ServerMessageHandler.onLoadWorld(packet); break;
            case -10: ServerMessageHandler.onUnitUpdate(packet); break;
            case -11: ServerMessageHandler.onAttackResult(packet); break;
            case -12: ServerMessageHandler.onHitReceived(packet); break;
            case -13: ServerMessageHandler.onMoveUnit(packet); break;
            case -14: ServerMessageHandler.onItemList(packet); break;
            case -15: ServerMessageHandler.onRemoveUnit(packet); break;
            case -16: ServerMessageHandler.onAddUnit(packet); break;
            case -17: ServerMessageHandler.onPlayerData(packet); break;
            case -18: ServerMessageHandler.onUpdatePlayer(packet); break;
            case -19: ServerMessageHandler.onServerList(packet); break;
            case -20: ServerMessageHandler.onShopList(packet); break;
            case -21: handler.onUnitAttrs(packet); break;
            case -22: handler.onImageStart(packet); break;
            case -23: handler.onVerify(packet); break;
            case -24: ServerMessageHandler.onTeleport(packet); break;
            case -25: ServerMessageHandler.onUnitChat(packet); break;
            case -26: ServerMessageHandler.onUnitRefresh(packet); break;
            case -27: ServerMessageHandler.onUnitStatus(packet); break;
            case -28: ServerMessageHandler.onExpGain(packet); break;
            case -29: ServerMessageHandler.onUnitEffect(packet); break;
            case -30: ServerMessageHandler.onSkillBook(packet); break;
            case -31: ServerMessageHandler.onUnitDead(packet); break;
            case -32: ServerMessageHandler.onMonsterTemplate(packet); break;
            case -33: ServerMessageHandler.onUnitSnapshot(packet); break;
            case -34: ServerMessageHandler.onNameTable(packet); break;
            case -35: ServerMessageHandler.onMonsterImage(packet); break;
            case -36: ServerMessageHandler.onNotice(packet); break;
            case -37: ServerMessageHandler.onDamageText(packet); break;
            case -38: ServerMessageHandler.onDamageText2(packet); break;
            case -39: ServerMessageHandler.onSystemMessage(packet); break;
            case -40: ServerMessageHandler.onUnitDirection(packet); break;
            case -41: ServerMessageHandler.onWarning(packet); break;
            case -42: ServerMessageHandler.onServerAlert(packet); break;
            case -43: ServerMessageHandler.onPartyList(packet); break;
            case -44: ServerMessageHandler.onGroupData(packet); break;
            case -45: handler.onTimedEvent(packet); break;
            case -46: ServerMessageHandler.onItemDrop(packet); break;
            case -47: ServerMessageHandler.onBigMap(packet); break;
            case -48: ServerMessageHandler.onSpawnPoints(packet); break;
            case -49: ServerMessageHandler.onTradeMenu(packet); break;
            case -50: ServerMessageHandler.onServerTime(packet); break;
            case -51: ServerMessageHandler.onNewItem(packet); break;
            case -52: ServerMessageHandler.onMapTiles(packet); break;
            case -53: ServerMessageHandler.onShopUpdate(packet); break;
            case -54: ServerMessageHandler.onFriendList(packet); break;
            case -55: ServerMessageHandler.onRoomData(packet); break;
            case -56: ServerMessageHandler.onTeamList(packet); break;
            case -57: ServerMessageHandler.onStatusFlag(packet); break;
            case -58: ServerMessageHandler.onSkillUse(packet); break;
            case -59: ServerMessageHandler.onGroupList(packet); break;
            case -60: ServerMessageHandler.onUnitAction(packet); break;
            case -61: ServerMessageHandler.onShopUpdate2(packet); break;
            case -62: ServerMessageHandler.onFlagUpdate(packet); break;
        }
        packet.finish();
    }

    /**
     * Holds one socket and its two data streams, and runs its own reader thread.
     */
    public static final class Connection implements Runnable {
        /**
         * Read by the reader loop and by send, and cleared by close. It tells a local close apart
         * from an unexpected end.
         */
        public boolean open;
        private SocketConnection socket;
        private DataInputStream in;
        private DataOutputStream out;

        /**
         * The streams are opened before open is set and the thread is started, so run never sees
         * null streams. If Connector.open throws, open stays false and no thread starts.
         */
        final void open(String url) throws IOException {
            socket = (SocketConnection) Connector.open(url);
            in = socket.openDataInputStream();
            out = socket.openDataOutputStream();
            open = true;
            new Thread(this).start();
        }

        /**
         * Synchronized with close, so the streams cannot be nulled in the middle of a frame. For
         * example, sendReady writes 5 bytes: the command 2 followed by a four-byte zero length. A
         * write failure closes the socket and sets lost, which update then reports.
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
                Network.getInstance().lost = true;
            }
        }

        /**
         * Reads frames until an IOException, which includes end of stream and the streams being
         * closed by close(). Each frame's length comes from readInt, and an array of that size is
         * allocated before readFully.
         */
        public final void run() {
            try {
                while (open) {
                    byte command = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    Network.getInstance().received(this, new Packet(command, data));
                }
            } catch (IOException e) {
            }
            // If close() already ran, open is false and the disconnect was requested locally, so
            // lost stays unset. Only an unexpected end closes the socket here and raises the
            // notice.
            synchronized (this) {
                if (open) {
                    close();
                    Network.getInstance().lost = true;
                }
            }
        }

        /**
         * Can be called repeatedly: the null checks skip streams that are already released, and
         * any close error is ignored.
         */
        public final synchronized void close() {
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
}
