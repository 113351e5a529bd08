/*
 * A singleton client over a TCP socket. Each Connection runs a reader thread that reads frames
 * (command byte, int length, payload) and queues them in inbox. update runs on the game thread,
 * drains that queue and sends each packet through dispatch to PacketHandler. Outgoing packets use
 * the same frame format, written under Connection's lock. A failed read or write closes the
 * connection and sets lost, which update turns into an alert after the packets already queued have
 * been handled.
 */
package game3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetClient {
    public static final byte LOGIN = 1;
    public static final byte READY = 2;
    public static final byte CONFIRM = 3;
    private static NetClient instance;
    /**
     * Replaced on each connect; received drops packets from any connection other than this one.
     */
    public Connection connection = new Connection();
    public final PacketHandler handler = new PacketHandler();
    /**
     * Filled by the reader thread and emptied by the game thread; the Vector's own synchronization
     * covers each single call.
     */
    private final Vector inbox = new Vector();
    // the server ended the connection: alerted by the game thread after the messages before it (a -50 goodbye closes first)
    private volatile boolean lost;

    /**
     * Synchronized, because both the reader thread and the game thread call it and must get the
     * same instance.
     */
    public static synchronized NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    public static Packet createPacket(byte command) {
        return new Packet(command);
    }

    public final void connect(String host, int port) throws IOException {
        // The old connection is closed first, so open is already false when its reader fails, and
        // it ends without setting lost.
        connection.close();
        // Packets still queued from the previous connection are thrown away.
        inbox.removeAllElements();
        connection = new Connection();
        // Masking keeps the low 16 bits, so a port passed as a negative short such as -1 becomes
        // 65535.
        connection.open(new StringBuffer("socket://").append(host).append(':').append(port & 0xFFFF).toString());
    }

    public final void close() {
        connection.close();
        // Clearing lost means a close started by the client raises no alert.
        lost = false;
    }

    public final boolean isConnected() {
        return connection.open;
    }

    public final void send(byte value, int command) {
        Packet packet = createPacket((byte) command);
        try {
            // The command goes out as a single byte carrying one byte of data. The packet is
            // released whether or not the write succeeds, and a send on a closed connection does
            // nothing.
            packet.output().writeByte(value);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    // logs in with the stored account; an empty user asks the server for a new one
    public final void sendLogin(String user, String password) {
        Packet packet = createPacket(LOGIN);
        try {
            // Null is written as an empty string, which asks the server for a new account.
            packet.output().writeUTF(user == null ? "" : user);
            packet.output().writeUTF(password == null ? "" : password);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    public final void sendReady() {
        Packet packet = createPacket(READY);
        // A READY packet has no payload, so a frame of length 0 is sent.
        connection.send(packet);
        packet.release();
    }

    public final void sendConfirm(short id, byte type, byte answer) {
        Packet packet = createPacket(CONFIRM);
        try {
            packet.output().writeShort(id);
            packet.output().writeByte(type);
            packet.output().writeByte(answer);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    final void received(Connection from, Packet packet) {
        // A packet that arrives late from a replaced connection is ignored.
        if (from == connection) {
            inbox.addElement(packet);
        }
    }

    // called once a frame by the game loop: hands the received packets over on the game thread
    public final void update() {
        while (!inbox.isEmpty()) {
            Packet packet = (Packet) inbox.elementAt(0);
            // Only this method removes elements, so the element just read is still first when it
            // is removed.
            inbox.removeElementAt(0);
            dispatch(packet);
        }
        // Checked after the queue is drained, so the handlers see every packet that arrived before
        // the alert.
        if (lost) {
            lost = false;
            game3.code.main.Game.showAlert(Strings.connectionLost);
        }
    }

    // each server message goes to its PacketHandler method by its command number (-1 .. -62, in PacketHandler's order)
    public final void dispatch(Packet packet) {
        // Unknown command numbers match no case and fall through.
        switch (packet.command) {
            case -1: handler.saveLoginCredentials(packet); break;
            case -2: PacketHandler.addNpcs(packet); break;
            case -3: PacketHandler.openSelectDialog(packet); break;
            case -4: handler.showConfirmDialog(packet); break;
            case -5: PacketHandler.showChatMessage(packet); break;
            case -6: PacketHandler.showVerifyDialog(packet); break;
            case -7: PacketHandler.updateCharacterStats(packet); break;
            case -8: PacketHandler.resetWorldState(packet); break;
            case -9: PacketHandler.loadWorldState(packet); break;
            case -10: PacketHandler.updateEntity(packet); break;
            case -11: PacketHandler.applyAttackResult(packet); break;
            case -12: PacketHandler.applyAttackResultOther(packet); break;
            case -13: PacketHandler.updateMonsterState(packet); break;
            case -14: PacketHandler.updateInventory(packet); break;
            case -15: PacketHandler.updateEntityFlag(packet); break;
            case -16: PacketHandler.addNewEntity(packet); break;
            case -17: PacketHandler.loadPlayerData(packet); break;
            case -18: PacketHandler.updatePlayerData(packet); break;
            case -19: PacketHandler.loadMapObjects(packet); break;
            case -20: PacketHandler.updateItemLists(packet); break;
            case -21: handler.receiveImageChunk(packet); break;
            case -22: handler.startImageDownload(packet); break;
            case -23: handler.startDialogInput(packet); break;
            case -24: PacketHandler.updateEntityPosition(packet); break;
            case -25: PacketHandler.showEntityMessage(packet); break;
            case -26: PacketHandler.removeEntity(packet); break;
            case -27: PacketHandler.updateEntityAction(packet); break;
            case -28: PacketHandler.showExpGain(packet); break;
            case -29: PacketHandler.playEntityAnimation(packet); break;
            case -30: PacketHandler.loadSkillTemplates(packet); break;
            case -31: PacketHandler.handleEntityEnd(packet); break;
            case -32: PacketHandler.loadMonsterTemplates(packet); break;
            case -33: PacketHandler.updateEntityData(packet); break;
            case -34: PacketHandler.loadNames(packet); break;
            case -35: PacketHandler.loadImageData(packet); break;
            case -36: PacketHandler.showSystemMessage(packet); break;
            case -37: PacketHandler.updateCombatEffect(packet); break;
            case -38: PacketHandler.showDamageText(packet); break;
            case -39: PacketHandler.showChatLine(packet); break;
            case -40: PacketHandler.setEntityFlag(packet); break;
            case -41: PacketHandler.showNotice(packet); break;
            case -42: PacketHandler.showExpMessage(packet); break;
            case -43: PacketHandler.loadPartyData(packet); break;
            case -44: PacketHandler.handleProgress(packet); break;
            case -45: handler.handleTimer(packet); break;
            case -46: PacketHandler.handleItemTrade(packet); break;
            case -47: PacketHandler.receiveBigImage(packet); break;
            case -48: PacketHandler.setItemIds(packet); break;
            case -49: PacketHandler.showTradeWindow(packet); break;
            case -50: PacketHandler.handleServerInfo(packet); break;
            case -51: PacketHandler.handleInventoryUpdate(packet); break;
            case -52: PacketHandler.handleMapUpdate(packet); break;
            case -53: PacketHandler.loadShopItems(packet); break;
            case -54: PacketHandler.handleGroupUpdate(packet); break;
            case -55: PacketHandler.handleClanData(packet); break;
            case -56: PacketHandler.handleUpgradeData(packet); break;
            case -57: PacketHandler.showRewardEffect(packet); break;
            case -58: PacketHandler.handleFollowerSkill(packet); break;
            case -59: PacketHandler.handleTradeData(packet); break;
            case -60: PacketHandler.handleEntityFlag(packet); break;
            case -61: PacketHandler.loadEntityLists(packet); break;
            case -62: PacketHandler.setFeatureEnabled(packet); break;
        }
        // Every packet is released here, whether a case handled it or not.
        packet.release();
    }

    public static final class Connection implements Runnable {
        public boolean open;
        private SocketConnection socket;
        private DataInputStream in;
        private DataOutputStream out;

        final void open(String url) throws IOException {
            // Opening the socket or its streams can throw before open is set, and then no reader
            // thread is started.
            socket = (SocketConnection) Connector.open(url);
            in = socket.openDataInputStream();
            out = socket.openDataOutputStream();
            // Set before the thread starts, so run's loop begins at once.
            open = true;
            new Thread(this).start();
        }

        /**
         * Synchronized with close and with the end of run, so frames are never interleaved and no
         * write happens while the streams are being closed.
         */
        public final synchronized void send(Packet packet) {
            if (!open) {
                return;
            }
            try {
                byte[] data = packet.getData();
                // Frame layout: command byte, payload length as an int, then the payload bytes.
                out.writeByte(packet.command);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
                NetClient.getInstance().lost = true;
            }
        }

        public final void run() {
            try {
                while (open) {
                    byte command = in.readByte();
                    // The length is read from the stream, so a frame of length 0 gives an empty
                    // payload.
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    NetClient.getInstance().received(this, new Packet(command, data));
                }
            } catch (IOException e) {
            }
            // Under the lock, open is still true only if the reader failed by itself; after a
            // deliberate close the thread ends quietly.
            synchronized (this) {
                if (open) {
                    close();
                    NetClient.getInstance().lost = true;
                }
            }
        }

        public final synchronized void close() {
            // Cleared first, so the reader loop and send stop using the streams.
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
