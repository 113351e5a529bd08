/*
 * Connection is a single shared client, created on first use, that sends requests and queues the
 * server's replies. Each outgoing request is built the same way: a Packet for a command byte is
 * made, its fields are written, it is sent on the current Channel, and it is released. Incoming
 * packets enter through received, which adds them to a locked queue. Once a frame, update empties
 * that queue and passes each packet to dispatch, which selects a PacketHandler method by the
 * packet's negative command number. connect replaces the Channel and clears the queue, so packets
 * from an earlier connection are neither kept nor accepted later.
 */
package game4;

import game4.code.main.AppMain;


import java.io.IOException;
import java.util.Vector;




/** The network client: the socket to the server, the packets it sends, and the received ones handed to PacketHandler on the game's thread. */
public final class Connection {
    /**
     * These are the command bytes the client sends; the server's messages use the negative numbers
     * handled in dispatch.
     */
    public static final byte LOGIN = 1;
    public static final byte READY = 2;
    public static final byte CONFIRM = 3;
    private static Connection instance;
    public Channel channel = new Channel();
    public final PacketHandler handler = new PacketHandler();
    public ObjectList queue = new ObjectList();
    // the server ended the connection: alerted by the game thread after the messages before it
    volatile boolean lost;

    /**
     * The method is synchronized so that two threads calling it before any instance exists still
     * end up sharing one Connection.
     */
    public static synchronized Connection getInstance() {
        if (instance == null) {
            instance = new Connection();
        }
        return instance;
    }

    public static Packet newPacket(byte command) {
        return new Packet(command);
    }

    public final void connect(String host, int port) throws IOException {
        // The old channel is closed and the queue cleared before the new channel exists, so
        // nothing left from the previous session reaches dispatch.
        channel.close();
        synchronized (queue) {
            queue.clear();
        }
        // Because this is a new object, packets that arrive late from the old channel fail the
        // identity check in received and are dropped.
        channel = new Channel();
        channel.open(new StringBuffer("socket://").append(host).append(':').append(port & 0xFFFF).toString());
    }

    public final void send(byte value, int command) {
        Packet packet = newPacket((byte) command);
        try {
            packet.out().writeByte(value);
            channel.send(packet);
        } catch (IOException e) {
        }
        // release runs after the try block, so the packet is returned even when writing or sending
        // threw, since the catch is empty.
        packet.release();
    }

    // logs in with the stored account; an empty user asks the server for a new one
    public final void sendLogin(String user, String password) {
        Packet packet = newPacket(LOGIN);
        try {
            // A null user or password is written as an empty string, so the LOGIN body always
            // holds two UTF strings in the same order.
            packet.out().writeUTF(user == null ? "" : user);
            packet.out().writeUTF(password == null ? "" : password);
            channel.send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    public final void sendReady() {
        Packet packet = newPacket(READY);
        // READY has no body; the command byte alone is the message.
        channel.send(packet);
        packet.release();
    }

    public final void sendAnswer(short id, byte type, byte answer) {
        Packet packet = newPacket(CONFIRM);
        try {
            // The body is a short id, then a type byte, then the answer byte, four bytes in all,
            // in this order.
            packet.out().writeShort(id);
            packet.out().writeByte(type);
            packet.out().writeByte(answer);
            channel.send(packet);
        } catch (IOException e) {
        }
        packet.release();
    }

    final void received(Channel from, Packet packet) {
        // Only packets from the channel that is current at this moment are queued.
        if (from == channel) {
            synchronized (queue) {
                queue.add(packet);
            }
        }
    }

    // called once a frame by the game loop: hands the received packets over on the game thread
    public final void update() {
        // Each pass holds the lock just long enough to take the head of the queue; the handler
        // runs outside the lock, so received can keep adding packets while a slow handler works.
        while (true) {
            Packet packet;
            synchronized (queue) {
                if (queue.size() == 0) {
                    break;
                }
                packet = (Packet) queue.get(0);
                queue.remove(0);
            }
            dispatch(packet);
        }
        // This check comes after the queue is drained, so any messages that arrived before the
        // loss are handled first; clearing the flag makes the alert appear once.
        if (lost) {
            lost = false;
            AppMain.showAlert(Strings.connectionLost);
        }
    }

    // each server message goes to its PacketHandler method by its command number (-1 .. -62, in PacketHandler's order)
    public final void dispatch(Packet packet) {
        // A command outside -1..-62 matches no case and is simply released.
        switch (packet.command) {
            case -1: handler.execute(packet); break;
            case -2: PacketHandler.addNpcs(packet); break;
            case -3: PacketHandler.openDialog(packet); break;
            case -4: handler.openConfirm(packet); break;
            case -5: PacketHandler.receiveChat(packet); break;
            case -6: PacketHandler.showAuthPrompt(packet); break;
            case -7: PacketHandler.applyStats(packet); break;
            case -8: PacketHandler.resetWorld(packet); break;
            case -9: PacketHandler.reloadMap(packet); break;
            case -10: PacketHandler.updateEntity(packet); break;
            case -11: PacketHandler.onDamage(packet); break;
            case -12: PacketHandler.onAttack(packet); break;
            case -13: PacketHandler.onSkillEffect(packet); break;
            case -14: PacketHandler.onEntityState(packet); break;
            case -15: PacketHandler.onMonsterSpawn(packet); break;
            case -16: PacketHandler.loadMonster(packet); break;
            case -17: PacketHandler.updatePlayer(packet); break;
            case -18: PacketHandler.updatePlayerEntity(packet); break;
            case -19: PacketHandler.receiveShopListPacket(packet); break;
            case -20: PacketHandler.receiveTasks(packet); break;
            case -21: handler.receiveImage(packet); break;
            case -22: handler.startImageStream(packet); break;
            case -23: handler.showTextDialog(packet); break;
            case -24: PacketHandler.onEffect(packet); break;
            case -25: PacketHandler.onChatBubble(packet); break;
            case -26: PacketHandler.onRemoveActor(packet); break;
            case -27: PacketHandler.onSetAction(packet); break;
            case -28: PacketHandler.onExp(packet); break;
            case -29: PacketHandler.onStatusEffect(packet); break;
            case -30: PacketHandler.loadItemTemplates(packet); break;
            case -31: PacketHandler.onEntityGone(packet); break;
            case -32: PacketHandler.loadMonsterTemplates(packet); break;
            case -33: PacketHandler.loadEntity(packet); break;
            case -34: PacketHandler.loadNames(packet); break;
            case -35: PacketHandler.receiveMonsterImage(packet); break;
            case -36: PacketHandler.onMessageBox(packet); break;
            case -37: PacketHandler.onHit(packet); break;
            case -38: PacketHandler.onDamageText(packet); break;
            case -39: PacketHandler.onChat(packet); break;
            case -40: PacketHandler.onStatus(packet); break;
            case -41: PacketHandler.onNotice(packet); break;
            case -42: PacketHandler.onNoticeAlt(packet); break;
            case -43: PacketHandler.onPartyList(packet); break;
            case -44: PacketHandler.onPartyAction(packet); break;
            case -45: handler.onTimer(packet); break;
            case -46: PacketHandler.onInventory(packet); break;
            case -47: PacketHandler.onBigImage(packet); break;
            case -48: PacketHandler.onSkillBar(packet); break;
            case -49: PacketHandler.onTradeDialog(packet); break;
            case -50: PacketHandler.onServerTimer(packet); break;
            case -51: PacketHandler.onChatRecord(packet); break;
            case -52: PacketHandler.onImageBatch(packet); break;
            case -53: PacketHandler.onShopItems(packet); break;
            case -54: PacketHandler.onTaskUpdate(packet); break;
            case -55: PacketHandler.onGuild(packet); break;
            case -56: PacketHandler.onInventoryUpdate(packet); break;
            case -57: PacketHandler.onEffectPlay(packet); break;
            case -58: PacketHandler.onAttackResult(packet); break;
            case -59: PacketHandler.onTeamUpdate(packet); break;
            case -60: PacketHandler.onCombat(packet); break;
            case -61: PacketHandler.onShopList(packet); break;
            case -62: PacketHandler.onTradeFlag(packet); break;
        }
        // Each packet is released after its handler returns, whether or not a case matched.
        packet.release();
    }
}
