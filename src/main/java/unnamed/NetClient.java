/*
 * A single shared client that holds the current PacketSender. Packets read on the socket's thread
 * arrive in received and wait in inbox until update, called from the game loop, dispatches them in
 * arrival order and then reports a lost connection. connect replaces the sender and discards
 * packets still queued from the old one. Commands the client sends are positive bytes, and the
 * server's commands handled in dispatch are negative.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/** The game's client of the server: connects, sends, and hands the server's messages to {@link PacketHandler} on the game thread. */
public class NetClient {
    /**
     * Outgoing command numbers, positive; incoming ones are negative.
     */
    public static final byte LOGIN = 1;
    public static final byte READY = 2;
    public static final byte CONFIRM = 3;
    private static NetClient instance;
    public PacketSender connection = new PacketSender();
    public final PacketHandler handler = new PacketHandler();
    /**
     * Filled by the socket's reader thread and emptied by the game thread; Vector's methods are
     * synchronized.
     */
    private final Vector inbox = new Vector();
    /** The connection ended (the server closed it, or a write failed): alerted by the game thread after the messages before it. */
    volatile boolean lost;

    /**
     * Synchronized so the reader thread and the game thread cannot create two instances.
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
        // The old connection is closed first, so its reader loop sees open false and stops.
        connection.close();
        inbox.removeAllElements();
        // Each connection gets a new sender, so received can tell the old sender's late packets
        // apart and drop them.
        connection = new PacketSender();
        // port & 0xFFFF keeps the port in 0..65535; for example, -1 becomes 65535.
        connection.open(new StringBuffer("socket://").append(host).append(':').append(port & 0xFFFF).toString());
    }

    public final void close() {
        connection.close();
        // A loss already flagged is cleared, so update does not report it after this deliberate
        // close.
        lost = false;
    }

    /** Logs in with the stored account; an empty user asks the server for a new one. */
    public final void sendLogin(String user, String password) {
        Packet packet = createPacket(LOGIN);
        try {
            // A null user or password is sent as an empty string, because writeUTF(null) throws
            // NullPointerException.
            packet.getOutput().writeUTF(user == null ? "" : user);
            packet.getOutput().writeUTF(password == null ? "" : password);
            // send does nothing when the connection is not open.
            connection.send(packet);
        } catch (IOException e) {
        }
        // The packet is released whether or not writing succeeded; send has already written its
        // bytes.
        packet.release();
    }

    public final void sendReady() {
        Packet packet = createPacket(READY);
        // READY carries no payload, so send writes the command and a length of 0.
        connection.send(packet);
        packet.release();
    }

    public final void sendConfirm(short id, byte type, byte answer) {
        Packet packet = createPacket(CONFIRM);
        // The payload is 4 bytes: the id as a short, then type, then answer.
        try {
            packet.getOutput().writeShort(id);
            packet.getOutput().writeByte(type);
            packet.getOutput().writeByte(answer);
            connection.send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    public final void received(PacketSender from, Packet packet) {
        // Packets from a replaced sender whose thread is still running are ignored.
        if (from == connection) {
            inbox.addElement(packet);
        }
    }

    /** Called once a frame by the game loop: hands the received packets over on the game thread. */
    public final void update() {
        // The oldest packet is taken first, so handlers see the server's order.
        while (!inbox.isEmpty()) {
            Packet packet = (Packet) inbox.elementAt(0);
            inbox.removeElementAt(0);
            dispatch(packet);
        }
        if (lost) {
            // lost is reset before the message is shown, so each loss is reported once.
            lost = false;
            code.main.App.showMessage(Strings.connectionLost);
        }
    }

    /** Each server message goes to its PacketHandler method by its command number (-1 .. -62, in PacketHandler's order). */
    public final void dispatch(Packet packet) {
        // An unknown command number matches no case; the packet is only released. Some handlers
        // are called on the handler instance and others statically.
        switch (packet.command) {
            case -1: handler.onSaveAccount(packet); break;
            case -2: PacketHandler.onAddNpc(packet); break;
            case -3: PacketHandler.onShowMenu(packet); break;
            case -4: handler.onConfirm(packet); break;
            case -5: PacketHandler.onServerChat(packet); break;
            case -6: PacketHandler.onVerify(packet); break;
            case -7: PacketHandler.onPlayerStats(packet); break;
            case -8: PacketHandler.onResetMap(packet); break;
            case -9: PacketHandler.onEnterMap(packet); break;
            case -10: PacketHandler.onEntityMove(packet); break;
            case -11: PacketHandler.onAttackMonster(packet); break;
            case -12: PacketHandler.onAttackPlayer(packet); break;
            case -13: PacketHandler.onMonsterSkill(packet); break;
            case -14: PacketHandler.onInventory(packet); break;
            case -15: PacketHandler.onRemoveEntity(packet); break;
            case -16: PacketHandler.onAddDrop(packet); break;
            case -17: PacketHandler.onPlayerInfo(packet); break;
            case -18: PacketHandler.onPlayerUpdate(packet); break;
            case -19: PacketHandler.onItemList(packet); break;
            case -20: PacketHandler.onShopData(packet); break;
            case -21: handler.onImageData(packet); break;
            case -22: handler.onImageCount(packet); break;
            case -23: handler.onNpcTalk(packet); break;
            case -24: PacketHandler.onMonsterMove(packet); break;
            case -25: PacketHandler.onEntityChat(packet); break;
            case -26: PacketHandler.onRemoveDrop(packet); break;
            case -27: PacketHandler.onPrepareSkill(packet); break;
            case -28: PacketHandler.onExpGain(packet); break;
            case -29: PacketHandler.onMarkEntity(packet); break;
            case -30: PacketHandler.onSkillData(packet); break;
            case -31: PacketHandler.onMonsterDie(packet); break;
            case -32: PacketHandler.onMonsterTemplates(packet); break;
            case -33: PacketHandler.onEquipment(packet); break;
            case -34: PacketHandler.onGameData(packet); break;
            case -35: PacketHandler.onSpriteData(packet); break;
            case -36: PacketHandler.onMessage(packet); break;
            case -37: PacketHandler.onEffect(packet); break;
            case -38: PacketHandler.onStatusChange(packet); break;
            case -39: PacketHandler.onPrivateChat(packet); break;
            case -40: PacketHandler.onDirection(packet); break;
            case -41: PacketHandler.onNotice(packet); break;
            case -42: PacketHandler.onMail(packet); break;
            case -43: PacketHandler.onFriendList(packet); break;
            case -44: PacketHandler.onParty(packet); break;
            case -45: handler.onTimer(packet); break;
            case -46: PacketHandler.onReward(packet); break;
            case -47: PacketHandler.onBigMapImage(packet); break;
            case -48: PacketHandler.onMarkedIds(packet); break;
            case -49: PacketHandler.onHelp(packet); break;
            case -50: PacketHandler.onReconnect(packet); break;
            case -51: PacketHandler.onTradeOffer(packet); break;
            case -52: PacketHandler.onObjectData(packet); break;
            case -53: PacketHandler.onShopList(packet); break;
            case -54: PacketHandler.onStorage(packet); break;
            case -55: PacketHandler.onClan(packet); break;
            case -56: PacketHandler.onUpgrade(packet); break;
            case -57: PacketHandler.onRewardEvent(packet); break;
            case -58: PacketHandler.onSkillCast(packet); break;
            case -59: PacketHandler.onCompose(packet); break;
            case -60: PacketHandler.onStatus(packet); break;
            case -61: PacketHandler.onMaterials(packet); break;
            case -62: PacketHandler.onFlagToggle(packet); break;
        }
        // The packet is released after its handler returns, so a handler must not keep its reader
        // for later.
        packet.release();
    }
}
