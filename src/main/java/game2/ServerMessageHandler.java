/*
 * Decodes server packets and applies them to the client's shared static state: units on screen,
 * the local player, inventory, shops, quests, chat, dialogs, the map, images and stored records.
 * Each onX handler pulls fields from packet.reader() in one fixed order, so its reads must match
 * the packet layout field for field; several handlers read optional trailing fields inside their
 * own try and fall back to defaults when the packet ends early. Most handlers swallow exceptions,
 * so a short or malformed packet keeps whatever was applied before the failing read. Some handlers
 * rely on earlier ones: onNameTable sizes the FlagArray arrays that onPlayerData marks,
 * onImageStart sets up the chunk counters and loader that onUnitAttrs advances, and onTargetPrompt
 * and onVerify leave state on this instance that onCommand reads when their buttons are pressed.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import game2.GameCanvas;

public final class ServerMessageHandler implements PacketListener
{
    /**
     * Id of the target from the last onTargetPrompt, echoed back by onCommand in sendConfirm; a
     * second prompt before the player answers overwrites it.
     */
    private short targetId;
    
    /**
     * Kind of that target, stored and overwritten together with targetId and sent back beside it.
     */
    private byte targetType;
    
    /**
     * Filled by onReset from a byte count followed by that many shorts; null after initStatics and
     * clearStatics.
     */
    public static short[] shortList;
    
    /**
     * Set by onImageStart and written as text under the storage key vsImg each time onUnitAttrs
     * passes its completion threshold; -1 after initStatics, 0 after clearStatics.
     */
    public static byte imageSetId;
    
    /**
     * Chunks received in the current download; onUnitAttrs increments it before each threshold
     * test and sets it back to 0 together with chunkTotal once it reaches the total.
     */
    public static int chunkIndex;
    
    /**
     * Chunk count announced by onImageStart; while it is above zero, onUnitAttrs saves each
     * payload to storage instead of decoding it as an image.
     */
    public static int chunkTotal;
    
    /**
     * Progress screen created by onImageStart on this instance; onUnitAttrs sets its done flag, so
     * both must be called on the same handler object.
     */
    private ImageLoader imageLoader;
    
    static
    {
        // Runs once when the class loads, registering with Static and putting the statics into
        // their starting state before any handler reads them.
        Static.regClass(17);
        initStatics();
    }
    
    public ServerMessageHandler()
    {
        // Stays null until onImageStart creates a loader.
        this.imageLoader = null;
    }
    
    /**
     * chunkTotal is not touched here, so calling this mid-download restarts the index at zero
     * while keeping the announced total.
     */
    public static void initStatics()
    {
        ServerMessageHandler.shortList = null;
        ServerMessageHandler.imageSetId = -1;
        ServerMessageHandler.chunkIndex = 0;
    }
    
    /**
     * Reads the account name, then the password, saves each under its own key, and also saves one
     * packed record: a true flag, then the name and the password as UTF strings written by
     * DataOutputStream. A failed read skips everything silently; a failure while packing is
     * printed and the slot defaults are still set.
     */
    public final void onCredentials(final Packet packet) {
        try {
            final String utf = packet.reader().readUTF();
            final String utf2 = packet.reader().readUTF();
            Storage.saveString(Storage.userKey, utf);
            Storage.saveString(Storage.passwordKey, utf2);
            String password = utf2;
            String accountName = utf;
            // The packed layout is boolean, UTF, UTF; any code reading Storage.accountKey must use
            // the same order.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                dataOutputStream.writeBoolean(true);
                dataOutputStream.writeUTF(accountName);
                dataOutputStream.writeUTF(password);
                Storage.saveBytes(Storage.accountKey, byteArrayOutputStream.toByteArray());
                dataOutputStream.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // Sits outside the inner try, so slot defaults are set whether or not the packed
            // record was saved.
            LocalPlayer.initSlotsDefault();
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Adds or refreshes a batch of NPCs. The first byte is the count; zero or a negative count
     * reads nothing more. Each record is three strings, five shorts, two bytes, a short-prefixed
     * byte array, two shorts and a trailing byte that is discarded. An NPC already known by id
     * (unit kind 2) is reset in place and never added again; a new one is added only when no NPC
     * already stands on the same x and y.
     */
    public static void onAddNpcs(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            for (int i = 0; i < byte1; ++i) {
                final String utf = packet.reader().readUTF();
                final String utf2 = packet.reader().readUTF();
                final String utf3 = packet.reader().readUTF();
                final short short1 = packet.reader().readShort();
                final short short2 = packet.reader().readShort();
                final short short3 = packet.reader().readShort();
                final short short4 = packet.reader().readShort();
                final short short5 = packet.reader().readShort();
                final byte byte2 = packet.reader().readByte();
                final byte byte3 = packet.reader().readByte();
                final short length;
                // A negative length throws NegativeArraySizeException, which the outer catch
                // prints; NPCs earlier in the batch stay added and the rest are lost.
                final byte[] array = new byte[length = packet.reader().readShort()];
                for (int j = 0; j < length; ++j) {
                    array[j] = packet.reader().readByte();
                }
                final short short6 = packet.reader().readShort();
                final short short7 = packet.reader().readShort();
                // Consumed only so the next record starts at the right byte.
                packet.reader().readByte();
                NpcActor mob = null;
                Actor2 monster;
                // findUnit with kind 2 searches NPCs by id; the reset branch leaves mob null, so
                // an existing NPC is never put into units a second time.
                if ((monster = GameCanvas.screen.findUnit(short1, 2)) != null) {
                    ((NpcActor) monster).reset(short1, short2, short3, utf, short6, array, short7);
                }
                else {
                    // The first string goes to the constructor; the second and third become
                    // displayName and description.
                    final NpcActor mob2 = new NpcActor(short1, short2, short3, utf, short6, array, short7);
                    mob = mob2;
                    final String description = utf3;
                    final String subName = utf2;
                    mob2.displayName = subName;
                    mob2.description = description;
                }
                // Runs for both new and reset NPCs, and also when the position check below drops
                // the new one.
                Flags.markNpc(short4, short5, byte2, byte3);
                // The new mob is not in units yet, so it cannot match itself; only an NPC already
                // there with x equal to short2 and y equal to short3 cancels the add.
                for (int k = 0; k < GameCanvas.screen.units.size(); ++k) {
                    final Actor2 monster2;
                    if ((monster2 = (Actor2)GameCanvas.screen.units.get(k)) != null && monster2.isNpc()
                            && short2 == monster2.x && short3 == monster2.y) {
                        // an NPC already stands at this position
                        mob = null;
                        break;
                    }
                }
                if (mob != null) {
                    GameCanvas.screen.units.add(mob);
                }
            }
        }
        catch (Exception ex) {
            new StringBuffer("loi ham add npc ").append(ex.toString()).toString();
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds a button dialog from a mode, an id, a type byte and a button count. Mode 0 feeds
     * GameCanvas.timedDialog and mode 1 feeds GameCanvas.dialog; for any other mode nothing is
     * shown. Each button entry is a label and a number of seconds that becomes an absolute
     * deadline.
     */
    public static void onShowDialog(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final short short1 = packet.reader().readShort();
            final byte byte2 = packet.reader().readByte();
            final byte byte3 = packet.reader().readByte();
            final ItemList list = new ItemList();
            for (int i = 0; i < byte3; ++i) {
                final String utf = packet.reader().readUTF();
                final short n = packet.reader().readShort();
                Button button = null;
                if (byte1 == 0) {
                    // The deadline is GameClock.now() plus n seconds in milliseconds: n = 5 gives
                    // now + 5000. Inside each branch the conditional resolves to a fixed listener
                    // command, -1 for mode 0 and 3 for mode 1.
                    button = new Button(utf, GameCanvas.timedDialog, (byte1 == 0) ? -1 : 3, GameClock.now() + n * 1000);
                }
                if (byte1 == 1) {
                    button = new Button(utf, GameCanvas.dialog, (byte1 == 0) ? -1 : 3, GameClock.now() + n * 1000);
                }
                list.add(button);
            }
            // Title and a trailing short come after every label and seconds pair, so they can only
            // be read once the loop has consumed all buttons.
            final String utf2 = packet.reader().readUTF();
            final short short2 = packet.reader().readShort();
            if (byte1 == 0) {
                // The timed dialog receives the list, type, id, title and trailing short and lays
                // itself out; mode 1 instead sets DialogScreen fields directly below.
                GameCanvas.timedDialog.show(list, byte2, short1, utf2, short2);
            }
            if (byte1 == 1) {
                final DialogScreen b = GameCanvas.dialog;
                final short r = short1;
                final byte s = byte2;
                final String o = utf2;
                b.scroller.scrollTo(0);
                // The 140 by 130 size set here is replaced a few steps down; the final size
                // depends on the button count.
                b.itemHeight = 40;
                b.mode = 5;
                b.items = list;
                b.width = 140;
                b.height = 130;
                b.selectedType = s;
                b.selectedId = r;
                // Each button takes a 65-pixel column plus a 10-pixel margin overall, so three
                // buttons make the dialog 205 wide; it is centred horizontally and sits 5 pixels
                // above the bottom edge.
                b.width = list.size() * 65 + 10;
                b.height = 79;
                b.x = GameCanvas.screenWidth / 2 - b.width / 2;
                b.y = GameCanvas.screenHeight - b.height - 5;
                // Buttons start 7 pixels in from the dialog's left edge and step by 65, 11 pixels
                // below its top; with screen width 240 and three buttons, x is 120 - 102 = 18, so
                // the buttons sit at 25, 90 and 155.
                for (int j = 0; j < list.size(); ++j) {
                    final Button button2;
                    if ((button2 = (Button)list.get(j)) != null) {
                        button2.setStyle(2);
                        button2.setPosition(b.x + 7 + j * 65, b.y + 11);
                    }
                }
                b.closeButton = new Button("\u0110\u00f3ng", b, 200);
                final int n2 = b.x + b.width / 2 - Button.buttonWidth / 2;
                b.selectedIndex = -1;
                b.closeButton.setPosition(n2, b.y + b.height + 2);
                b.title = o;
                b.visible = true;
                b.closeButton = null;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Closes open dialogs, keeps the target id and kind on this instance, then asks the player to
     * confirm the server's text. The first button carries command 0 and the second command 1;
     * onCommand sends the stored id and kind back with 1 or 0 respectively. The fields must be set
     * before the dialog opens, because the answer can only be sent from what they hold.
     */
    public final void onTargetPrompt(final Packet packet) {
        try {
            GameCanvas.closeDialogs();
            this.targetId = packet.reader().readShort();
            this.targetType = packet.reader().readByte();
            GameCanvas.showConfirm(packet.reader().readUTF(), new Button("Ok", this, 0), new Button("H\u1ee7y", this, 1));
        }
        catch (Exception ex) {}
    }
    
    /**
     * Shows a server message with its type byte; an empty text is dropped after both fields are
     * read. Only type 1 is also added as a line under Strings.chatTab.
     */
    public static void onChatMessage(final Packet packet) {
        try {
            final String utf = packet.reader().readUTF();
            final byte byte1 = packet.reader().readByte();
            if (utf.equals("")) {
                return;
            }
            GameCanvas.showMessage(utf, byte1);
            if (byte1 != 1) {
                return;
            }
            GameCanvas.messageLog.addMessage(Strings.chatSender, (byte)0, new StringBuffer(String.valueOf(Strings.chatSender)).append(": ").append(Strings.chatSender).toString(), 0);
            GameCanvas.chat.addLine(Strings.chatTab, new StringBuffer(String.valueOf(Strings.chatSender)).append(": ").toString(), utf, (byte)1, false);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Fills the auth form: an id, a type, a prompt, a byte-counted list of option labels each
     * followed by a byte, then two more strings. The labels and their bytes go to setup as
     * parallel arrays of equal length. A negative count throws when the arrays are sized, so
     * nothing is shown, although closeDialogs has already run.
     */
    public static void onAuthRequest(final Packet packet) {
        try {
            GameCanvas.closeDialogs();
            final short short1 = packet.reader().readShort();
            final byte byte1 = packet.reader().readByte();
            final String utf = packet.reader().readUTF();
            final byte byte2 = packet.reader().readByte();
            final String[] array = new String[byte2];
            final byte[] array2 = new byte[byte2];
            for (int i = 0; i < byte2; ++i) {
                array[i] = packet.reader().readUTF();
                array2[i] = packet.reader().readByte();
            }
            final String utf2 = packet.reader().readUTF();
            final String utf3 = packet.reader().readUTF();
            GameCanvas.authForm.setup(array, utf, array2, false, byte1, short1, utf2, utf3);
            GameCanvas.authForm.show();
            // The screen's menu index goes back to 0 once the form is up.
            GameCanvas.screen.menuIndex = 0;
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        }
        catch (Exception ex) {}
    }
    
    /**
     * Reads a class, four part shorts and a mode. Mode 0 applies the class and parts to the local
     * player; mode 1 only refreshes the character screen. Any other mode consumes the fields and
     * changes nothing.
     */
    public static void onPlayerStatus(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final short short1 = packet.reader().readShort();
            final short short2 = packet.reader().readShort();
            final short short3 = packet.reader().readShort();
            final short short4 = packet.reader().readShort();
            final byte byte2;
            if ((byte2 = packet.reader().readByte()) == 0) {
                Assets.player.classType = byte1;
                // Parts are passed as a new four-element array in the order received.
                final short[] array = { short1, short2, short3, short4 };
                Assets.player.setParts(array);
            }
            if (byte2 != 1) {
                return;
            }
            CharacterScreen.getInstance().refresh();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads shortList and then clears all map state: a new LoadingScreen is shown with loaded
     * false, and Flags, targets, effects, units, both screen layers, map name, pet unit, icons,
     * monster instances and NPCs are reset. The clearing sits after the try, so it runs even when
     * the list read fails, and an exception from it reaches the caller. Unlike onLoadWorld,
     * nothing is re-added and no map is read.
     */
    public static void onReset(final Packet packet) {
        try {
            final byte byte1;
            // shortList is replaced before the loop; if the packet runs short, the new array keeps
            // zeros in the slots that were not read.
            ServerMessageHandler.shortList = new short[byte1 = packet.reader().readByte()];
            for (int i = 0; i < byte1; ++i) {
                ServerMessageHandler.shortList[i] = packet.reader().readShort();
            }
        }
        catch (Exception ex) {}
        final LoadingScreen loading;
        (loading = new LoadingScreen()).show(GameCanvas.screen);
        // Set false here and never set true in this method.
        loading.loaded = false;
        Flags.reset();
        Assets.pendingTarget = null;
        Assets.testMode = false;
        LocalPlayer.slotsLocked = false;
        if (Assets.effectList != null) {
            Assets.effectList.clear();
        }
        GameCanvas.clearEffects();
        MonsterTemplate.instances.table.clear();
        GameCanvas.selectedTarget = null;
        if (GameCanvas.screen.units != null) {
            GameCanvas.screen.units.clear();
        }
        if (ScreenManager.backLayer != null) {
            ScreenManager.backLayer.clear();
        }
        if (ScreenManager.frontLayer != null) {
            ScreenManager.frontLayer.clear();
        }
        Assets.mapName = "";
        GameCanvas.screen.petUnit = null;
        IconLoader.clear();
        IconLoader.effects.table.clear();
        // Every image still held by IconLoader.images is released before the table is emptied;
        // emptying it first would drop the references and leave nothing to release.
        for (Enumeration e = IconLoader.images.table.elements(); e.hasMoreElements();) {
            Graphics.release(((Entry) e.nextElement()).image); // the icons left, the map's among them
        }
        IconLoader.images.table.clear();
        Assets.selectedNpc = null;
        MonsterTemplate.instances.table.clear();
        Assets.npcList.clear();
    }
    
    /**
     * Switches the client to a new map. It clears per-map state, then reads the player spawn, map
     * id, name, optional map data, gates, two flags, icons and zone type in that fixed order. The
     * player and the unit found under the player's id are added back, the player is turned
     * according to the nearest gate when arriving from a different map, and an optional event
     * trailer is read last. An exception in the main part is printed and skips the step that sets
     * loaded to true.
     */
    public static void onLoadWorld(final Packet packet) {
        try {
            // The cache is emptied here and again after the map data is read when caching is
            // enabled.
            CacheEntry.cache.table.clear();
            GameCanvas.screen.eventId = -1;
            GameCanvas.screen.eventActive = false;
            GameCanvas.screen.notices.clear();
            Assets.dropItems.clear();
            GameCanvas.screen.partyMembers.clear();
            Assets.timedMessage = null;
            GameCanvas.resetCamera();
            final LoadingScreen loading;
            (loading = new LoadingScreen()).show(GameCanvas.screen);
            Flags.reset();
            Assets.pendingTarget = null;
            Assets.testMode = false;
            LocalPlayer.slotsLocked = false;
            if (Assets.effectList != null) {
                Assets.effectList.clear();
            }
            GameCanvas.clearEffects();
            MonsterTemplate.instances.table.clear();
            GameCanvas.selectedTarget = null;
            final Actor2 follower = Assets.findUnitById(Assets.player.id); // made by the player's data (-17), which comes before
            // The follower lookup above must run before units is cleared; otherwise the reference
            // would be lost and the unit could not be added back at the end.
            if (GameCanvas.screen.units != null) {
                GameCanvas.screen.units.clear();
            }
            if (ScreenManager.backLayer != null) {
                ScreenManager.backLayer.clear();
            }
            if (ScreenManager.frontLayer != null) {
                ScreenManager.frontLayer.clear();
            }
            Assets.mapName = "";
            GameCanvas.screen.petUnit = null;
            // The first short is read and dropped.
            packet.reader().readShort();
            // Each position byte is unsigned and shifted left by four: a byte of 10 gives 160, and
            // the largest, 255, gives 4080, which fits in the short.
            Assets.player.posX = (short)(packet.reader().readUnsignedByte() << 4);
            Assets.player.posY = (short)(packet.reader().readUnsignedByte() << 4);
            // Target equals position, so the player has nowhere to walk to on arrival.
            Assets.player.targetX = Assets.player.posX;
            Assets.player.targetY = Assets.player.posY;
            GameCanvas.screen.cameraLocked = false;
            ((LocalPlayer) Assets.player).path = null; // the walk on the old map ends here
            Assets.player.updateState(true);
            final short mapId = packet.reader().readShort();
            Assets.mapName = packet.reader().readUTF();
            // Length of the optional map data; zero or less leaves array2 null and nothing is read
            // for it.
            final short n = packet.reader().readShort();
            byte[] array2 = null;
            if (n > 0) {
                array2 = new byte[n];
                packet.reader().read(array2);
            }
            if (GameClock.cacheEnabled) {
                CacheEntry.cache.table.clear();
            }
            // The gate side test below reads Flags.width and Flags.height, and it runs after this
            // call.
            Flags.load(mapId, array2);
            Assets.gates = null;
            final byte byte1;
            // A negative gate count throws here, leaving Assets.gates null and the rest of the map
            // unread.
            Assets.gates = new SpawnPoint[byte1 = packet.reader().readByte()];
            for (int i = 0; i < byte1; ++i) {
                final SpawnPoint spawnPoint;
                (spawnPoint = new SpawnPoint()).x = packet.reader().readShort();
                spawnPoint.y = packet.reader().readShort();
                // the gate's side follows from its position on the map
                if (spawnPoint.x <= (Flags.width << 4) / 2 && spawnPoint.y > 100 && spawnPoint.y < (Flags.height << 4) - 100) {
                    // With Flags.width 50 and Flags.height 40 the shifted size is 800 by 640; a
                    // gate at x 100, y 300 is in the left half and between 100 and 540, so it is
                    // side 0 with its label at 92, 282.
                    spawnPoint.side = 0;
                    spawnPoint.labelX = spawnPoint.x - 8;
                    spawnPoint.labelY = spawnPoint.y - 18;
                    spawnPoint.arrowType = 0;
                    spawnPoint.dx = -1;
                }
                else if (spawnPoint.x > (Flags.width << 4) / 2 && spawnPoint.y > 100 && spawnPoint.y < (Flags.height << 4) - 100) {
                    // Gates in the right half mirror side 0: label 8 pixels to the right and dx of
                    // +1.
                    spawnPoint.side = 1;
                    spawnPoint.arrowType = 1;
                    spawnPoint.labelX = spawnPoint.x + 8;
                    spawnPoint.labelY = spawnPoint.y - 18;
                    spawnPoint.dx = 1;
                }
                else if (spawnPoint.y < (Flags.height << 4) / 2) {
                    // Only gates within 100 pixels of the top or bottom edge get here; those in
                    // the upper half become side 2, and the point moves up 10 before the label is
                    // placed 10 below the new y.
                    spawnPoint.y -= 10;
                    spawnPoint.side = 2;
                    spawnPoint.arrowType = 2;
                    spawnPoint.labelX = spawnPoint.x;
                    spawnPoint.labelY = spawnPoint.y + 10;
                    spawnPoint.dy = -1;
                }
                else {
                    // The remaining case, the bottom band, is side 3 with the label 20 pixels
                    // above the gate.
                    spawnPoint.side = 3;
                    spawnPoint.arrowType = 2;
                    spawnPoint.labelX = spawnPoint.x;
                    spawnPoint.labelY = spawnPoint.y - 20;
                    spawnPoint.dy = 1;
                }
                // The gate name follows its two coordinates in the packet.
                spawnPoint.name = packet.reader().readUTF();
                Assets.gates[i] = spawnPoint;
            }
            Flags.restricted = packet.reader().readBoolean();
            Assets.zoneFlag = packet.reader().readUnsignedByte();
            // The icon set is cleared before this map's icons load; each entry is an id and a
            // length, and a length of zero or less loads nothing and reads no bytes.
            IconLoader.clear();
            final byte byte2 = packet.reader().readByte();
            for (int j = 0; j < byte2; ++j) {
                final short short3 = packet.reader().readShort();
                final short n3;
                if ((n3 = packet.reader().readShort()) > 0) {
                    final byte[] array3 = new byte[n3];
                    packet.reader().read(array3);
                    IconLoader.loadIcon(short3, array3);
                }
            }
            Flags.zoneType = packet.reader().readByte();
            GameCanvas.screen.autoMoving = false;
            // The player is stopped and reset before being put back, so movement from the previous
            // map does not carry over.
            Assets.player.stop();
            Assets.player.state = 0;
            Assets.player.walkTarget = null;
            // The player goes into the emptied units list first, then the follower when one was
            // found.
            GameCanvas.screen.units.add(Assets.player);
            if (follower != null) {
                GameCanvas.screen.units.add(follower);
            }
            // Gate index 0 is the default; it is only used inside the branch below.
            int n2 = 0;
            // Facing changes only when gates exist and the previous map id is known and differs
            // from the current one; a lastMapId of -1 skips the turn.
            if (Assets.gates != null && Assets.gates.length > 0 && !Assets.testMode && Assets.lastMapId != -1 && Assets.lastMapId != Flags.mapId) {
                // The strict less-than keeps the earlier gate on ties: distances 300, 120 and 120
                // select gate 1.
                int n4 = 10000000;
                for (int k = 0; k < Assets.gates.length; ++k) {
                    if (Distance.between(Assets.player.x, Assets.player.y, Assets.gates[k].x, Assets.gates[k].y) < n4) {
                        n4 = Distance.between(Assets.player.x, Assets.player.y, Assets.gates[k].x, Assets.gates[k].y);
                        n2 = k;
                    }
                }
                final int g;
                // The facing comes from the nearest gate's side alone: side 0 gives 3, side 1
                // gives 2, side 2 gives 0 and side 3 gives 1.
                if ((g = Assets.gates[n2].side) == 0) {
                    Assets.player.facing = 3;
                }
                else if (g == 1) {
                    Assets.player.facing = 2;
                }
                else if (g == 2) {
                    Assets.player.facing = 0;
                }
                else {
                    Assets.player.facing = 1;
                }
            }
            // Updated only after the check, so the comparison above sees the map the player came
            // from.
            Assets.lastMapId = Flags.mapId;
            loading.loaded = true;
            Assets.player.ready = true;
            // The event fields are optional; a packet that ends before them leaves eventId -1 and
            // eventActive false instead of failing the map load.
            try {
                GameCanvas.screen.eventId = packet.reader().readInt();
                GameCanvas.screen.eventActive = packet.reader().readBoolean();
            }
            catch (Exception ex) {
                GameCanvas.screen.eventId = -1;
                GameCanvas.screen.eventActive = false;
            }
            if (GameCanvas.screen.eventActive) {
                GameCanvas.screen.startEvent();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Moves a known unit or creates a new one. Fields are kind, a short passed to createUnit, id,
     * x, y, direction and a status byte; findUnit uses the id and kind. A known unit is moved and
     * turned and the rest of the packet is ignored; for the local player its walkTarget is cleared
     * first.
     */
    public static void onUnitUpdate(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final short short1 = packet.reader().readShort();
            final short short2 = packet.reader().readShort();
            final short short3 = packet.reader().readShort();
            final short short4 = packet.reader().readShort();
            final byte byte2 = packet.reader().readByte();
            final byte byte3 = packet.reader().readByte();
            final Actor2 a;
            if ((a = GameCanvas.screen.findUnit(short2, (int)byte1)) != null) {
                if (a.equals(Assets.player)) {
                    Assets.player.walkTarget = null;
                }
                a.moveTo(short3, short4);
                a.setDirection(byte2);
                return;
            }
            final Actor2 a2;
            // Only created units whose type is above 2 get the status byte and read a trailing
            // name; they are cast to Item for that.
            if ((a2 = Assets.createUnit(byte1, short1, short2, short3, short4, byte2)) != null && a2.type > 2) {
                a2.setStatus(byte3);
                ((Item)a2).name = packet.reader().readUTF();
            }
            if (a2 != null) {
                GameCanvas.screen.units.add(a2);
            }
            // A kind-1 unit whose second field is 88 becomes the pet; onUnitDead compares
            // templateId with 88 to drop it again.
            if (short1 == 88 && a2 != null && byte1 == 1) {
                Assets.pet = a2;
                GameCanvas.screen.petUnit = a2;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Plays an attack by a kind-0 unit. Each target entry is an id, a damage int and a new hp;
     * targets that findMob does not know are left out of the list but keep their slot in the
     * damage array, so the array follows packet order and can be longer than the list. After the
     * targets come an int used as the player's mp and a skill id.
     */
    public static void onAttackResult(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final Actor2 a = GameCanvas.screen.findUnit(short1, 0);
            final byte byte1 = packet.reader().readByte();
            final byte byte2 = packet.reader().readByte();
            final ItemList list = new ItemList();
            final int[] array = new int[byte2];
            for (int i = 0; i < byte2; ++i) {
                final short short2 = packet.reader().readShort();
                final int int1 = packet.reader().readInt();
                final int int2 = packet.reader().readInt();
                final Actor2 b;
                if ((b = GameCanvas.screen.findMob(short2)) != null) {
                    b.setHp(int2);
                    list.add(b);
                }
                array[i] = int1;
            }
            final int int3 = packet.reader().readInt();
            final byte b2 = packet.reader().readByte();
            if (a != null) {
                if (a.id != Assets.player.id) {
                    // Units other than the local player draw the skill at index byte1 of their own
                    // skill group and stop there.
                    final ItemList list2 = (ItemList)GameCanvas.screen.skillGroups.get(a.getSkillGroup());
                    final SkillInfo monsterInfo = (SkillInfo)list2.get(byte1);
                    a.attack(list, monsterInfo.animationId, monsterInfo.hitAnimation, array);
                    return;
                }
                if (a.id == Assets.player.id) {
                    int n = 0;
                    final Holder holder;
                    // When a buff is tracked by onPlayerData (ids 86 to 88), each attack result by
                    // the player takes one from its value; at zero the icon and the tracking
                    // fields are cleared, so a value of 2 lasts two more results.
                    if (LocalPlayer.slotOwner != null && LocalPlayer.slotState != -1 && (holder = (Holder)Assets.player.buffs.get(LocalPlayer.slotState)) != null) {
                        --holder.value;
                        if (holder.value <= 0) {
                            holder.value = 0;
                            GameCanvas.screen.buffIconId = -1;
                            LocalPlayer.slotOwner = null;
                            LocalPlayer.slotState = -1;
                        }
                    }
                    // When the result belongs to the skill the player is casting, that skill
                    // receives the damages and applies them, and n stays 1 so the generic
                    // animation is skipped unless the skill reports it has finished.
                    if (Assets.player.currentSkill != null && b2 == Assets.player.currentSkill.id) {
                        Assets.player.currentSkill.damages = array;
                        n = 1;
                        Assets.player.currentSkill.apply();
                        if (Assets.player.currentSkill.isFinished()) {
                            n = 0;
                        }
                    }
                    // For class 0, skill index 6 always falls back to the generic animation.
                    if (Assets.player.classType == 0 && byte1 == 6) {
                        n = 0;
                    }
                    if (n == 0) { // drawn with its skill's effects, as another's blow above
                        final SkillInfo skill = (SkillInfo)((ItemList)GameCanvas.screen.skillGroups.get(a.getSkillGroup())).get(byte1);
                        a.attack(list, skill.animationId, skill.hitAnimation, array);
                    }
                    // The player's mp is only taken when at least one target was found.
                    if (list.size() > 0) {
                        Assets.player.mp = int3;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Works like onAttackResult, but targets are looked up among kind-0 units and flagged as hit,
     * and the trailer carries hp, mp and the skill id. For the local player, hp and mp are applied
     * only when at least one target was found, and no buff value is spent here.
     */
    public static void onHitReceived(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final Actor2 a = GameCanvas.screen.findUnit(short1, 0);
            final byte byte1 = packet.reader().readByte();
            final byte byte2 = packet.reader().readByte();
            final ItemList list = new ItemList();
            System.out.println(new StringBuffer("ng tan cong: ").append(short1).toString());
            final int[] array = new int[byte2];
            for (int i = 0; i < byte2; ++i) {
                final short short2 = packet.reader().readShort();
                final int int1 = packet.reader().readInt();
                final int int2 = packet.reader().readInt();
                final Actor2 a2;
                if ((a2 = GameCanvas.screen.findUnit(short2, 0)) != null) {
                    a2.setHp(int2);
                    a2.setHit(true);
                    list.add(a2);
                }
                array[i] = int1;
            }
            final int int3 = packet.reader().readInt();
            final int int4 = packet.reader().readInt();
            final byte b = packet.reader().readByte();
            if (a != null) {
                if (a.id != Assets.player.id) {
                    final ItemList list2 = (ItemList)GameCanvas.screen.skillGroups.get(a.getSkillGroup());
                    final SkillInfo monsterInfo = (SkillInfo)list2.get(byte1);
                    a.attack(list, monsterInfo.animationId, monsterInfo.hitAnimation, array);
                    return;
                }
                if (a.id == Assets.player.id && list.size() > 0) {
                    Assets.player.hp = int3;
                    Assets.player.mp = int4;
                    int b2 = 0;
                    if (Assets.player.currentSkill != null && b == Assets.player.currentSkill.id) {
                        Assets.player.currentSkill.damages = array;
                        b2 = 1;
                        Assets.player.currentSkill.apply();
                        if (Assets.player.currentSkill.isFinished()) {
                            b2 = 0;
                        }
                    }
                    if (b2 == 0) { // drawn with its skill's effects, as -11's
                        final SkillInfo skill = (SkillInfo)((ItemList)GameCanvas.screen.skillGroups.get(a.getSkillGroup())).get(byte1);
                        a.attack(list, skill.animationId, skill.hitAnimation, array);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * The first byte picks the phase and the second field names the mob. Phase 1 reads an unused
     * int, the target kind and a list of id, damage and hp entries, then a skill index, and hands
     * targets, skill and damages to that mob. Phase 0 tells the mob to finish its attack. Other
     * phases read the two fields and stop.
     */
    public static void onMoveUnit(final Packet packet) {
        try {
            final byte readByte = packet.reader().readByte();
            final short readShort = packet.reader().readShort();
            if (readByte == 1) {
                packet.reader().readInt();
                final byte byte1 = packet.reader().readByte();
                final byte byte2 = packet.reader().readByte();
                final ItemList list = new ItemList();
                final int[] array = new int[byte2];
                for (int i = 0; i < byte2; ++i) {
                    final short short2 = packet.reader().readShort();
                    final int int1 = packet.reader().readInt();
                    final int int2 = packet.reader().readInt();
                    final Actor2 a;
                    if ((a = GameCanvas.screen.findUnit(short2, (int)byte1)) != null) {
                        a.setHp(int2);
                        // Positive damage to the local player sets both hurt counters to 2.
                        if (a.equals(Assets.player) && int1 > 0) {
                            GameCanvas.screen.hurtFlash = 2;
                            GameCanvas.screen.hurtShake = 2;
                        }
                        // Zero or negative damage, and targets that were not found, leave the slot
                        // at 0, the array's default.
                        if (int1 > 0) {
                            array[i] = int1;
                        }
                        list.add(a);
                    }
                }
                final byte byte3 = packet.reader().readByte();
                final Actor b;
                if ((b = GameCanvas.screen.findMob(readShort)) != null) {
                    b.setTargets(list);
                    b.setSkill((int)byte3);
                    b.setDamages(array);
                }
            }
            final Actor b2;
            if (readByte != 0 || (b2 = GameCanvas.screen.findMob(readShort)) == null) {
                return;
            }
            b2.finishAttack();
        }
        catch (Exception ex) {}
    }
    
    /**
     * The first byte is the operation: 0 replaces the whole inventory, 1 adds an item, 2 updates
     * one, 3 swaps two slots, 4 only sets currency; other values do nothing. Item records share
     * one layout: id, type, template id, category, name, marked, shape, icon base, ring index,
     * visible, selected, price, stack count, a byte-counted attribute list and a facing byte.
     * Modes 0, 3 and 4 end with gold as a long, gems as an int and one skipped int.
     */
    public static void onItemList(final Packet packet) {
        try {
            final byte byte1;
            if ((byte1 = packet.reader().readByte()) == 0) {
                final short short1 = packet.reader().readShort();
                final ItemList list = new ItemList();
                // The count is a signed short; a negative value builds an empty list, and the
                // inventory and currency are still set.
                for (int i = 0; i < short1; ++i) {
                    final Item monster2;
                    (monster2 = new Item()).id = packet.reader().readShort();
                    monster2.type = packet.reader().readByte();
                    monster2.templateId = packet.reader().readShort();
                    monster2.category = packet.reader().readByte();
                    monster2.name = packet.reader().readUTF();
                    monster2.marked = packet.reader().readByte();
                    monster2.shape = packet.reader().readByte();
                    monster2.iconBase = packet.reader().readShort();
                    monster2.ringIndex = packet.reader().readByte();
                    monster2.visible = packet.reader().readBoolean();
                    monster2.selected = packet.reader().readBoolean();
                    monster2.price = packet.reader().readInt();
                    monster2.stackCount = packet.reader().readInt();
                    final byte byte2 = packet.reader().readByte();
                    for (int b = 0; b < byte2; ++b) {
                        final Holder holder;
                        (holder = new Holder()).id = packet.reader().readShort();
                        // A byte between the attribute id and its value is read and dropped; every
                        // attribute reader in this class skips it the same way.
                        packet.reader().readByte();
                        holder.value = packet.reader().readInt();
                        holder.param = packet.reader().readInt();
                        monster2.items.add(holder);
                    }
                    monster2.facing = packet.reader().readByte();
                    list.add(monster2);
                }
                Assets.player.gold = packet.reader().readLong();
                Assets.player.gems = packet.reader().readInt();
                packet.reader().readInt();
                // The inventory is replaced only after the whole list and the currency trailer are
                // read, so a short packet leaves the old inventory in place.
                Hero.setInventory(list);
                return;
            }
            if (byte1 == 1) {
                final Item monster2;
                (monster2 = new Item()).id = packet.reader().readShort();
                monster2.type = packet.reader().readByte();
                monster2.templateId = packet.reader().readShort();
                monster2.category = packet.reader().readByte();
                monster2.name = packet.reader().readUTF();
                monster2.marked = packet.reader().readByte();
                monster2.shape = packet.reader().readByte();
                monster2.iconBase = packet.reader().readShort();
                monster2.ringIndex = packet.reader().readByte();
                monster2.visible = packet.reader().readBoolean();
                monster2.selected = packet.reader().readBoolean();
                monster2.price = packet.reader().readInt();
                monster2.stackCount = packet.reader().readInt();
                final byte byte3 = packet.reader().readByte();
                for (int b2 = 0; b2 < byte3; ++b2) {
                    final Holder holder2;
                    (holder2 = new Holder()).id = packet.reader().readShort();
                    packet.reader().readByte();
                    holder2.value = packet.reader().readInt();
                    holder2.param = packet.reader().readInt();
                    monster2.items.add(holder2);
                }
                monster2.facing = packet.reader().readByte();
                Hero.addItem(monster2);
                return;
            }
            if (byte1 == 2) {
                final Item monster2;
                (monster2 = new Item()).id = packet.reader().readShort();
                monster2.type = packet.reader().readByte();
                monster2.templateId = packet.reader().readShort();
                monster2.category = packet.reader().readByte();
                monster2.name = packet.reader().readUTF();
                monster2.marked = packet.reader().readByte();
                monster2.shape = packet.reader().readByte();
                monster2.iconBase = packet.reader().readShort();
                monster2.ringIndex = packet.reader().readByte();
                monster2.visible = packet.reader().readBoolean();
                monster2.selected = packet.reader().readBoolean();
                monster2.price = packet.reader().readInt();
                monster2.stackCount = packet.reader().readInt();
                final byte byte4 = packet.reader().readByte();
                for (int b3 = 0; b3 < byte4; ++b3) {
                    final Holder holder3;
                    (holder3 = new Holder()).id = packet.reader().readShort();
                    packet.reader().readByte();
                    holder3.value = packet.reader().readInt();
                    holder3.param = packet.reader().readInt();
                    monster2.items.add(holder3);
                }
                monster2.facing = packet.reader().readByte();
                Hero.updateItem(monster2);
                return;
            }
            if (byte1 == 3) {
                // Java evaluates the arguments left to right, so the first byte read is the first
                // argument to swapItems.
                Hero.swapItems(packet.reader().readByte(), packet.reader().readByte());
                Assets.player.gold = packet.reader().readLong();
                Assets.player.gems = packet.reader().readInt();
                packet.reader().readInt();
                ServerData.getInstance().refresh();
                return;
            }
            if (byte1 != 4) {
                return;
            }
            Assets.player.gold = packet.reader().readLong();
            Assets.player.gems = packet.reader().readInt();
            packet.reader().readInt();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Finds the first Actor2 with the given id and type and acts on it by type: type 1 only drops
     * its target and stays in units, type 0 dies and auto-moving stops, any other type is flagged
     * removed. The size is taken once before the loop and nothing is taken out of the list here.
     */
    public static void onRemoveUnit(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final byte byte1 = packet.reader().readByte();
            final int n = GameCanvas.screen.units.size();
            for (int i = 0; i < n; ++i) {
                final Actor2 actor2;
                if (!(GameCanvas.screen.units.get(i) instanceof Actor2)) {
                    continue; // an effect on the ground (-37)
                }
                if ((actor2 = (Actor2)GameCanvas.screen.units.get(i)).id == short1 && actor2.type == byte1) {
                    if (byte1 == 1) {
                        actor2.setTarget((Actor2)null);
                        return;
                    }
                    if (byte1 == 0) {
                        GameCanvas.screen.autoMoving = false;
                        actor2.die();
                        return;
                    }
                    actor2.removed = true;
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Builds a MonsterSpawn from fixed fields, skipping one int between type and max hp, then
     * hands it to addMonster. Race, speed and name are optional: the inner catch lets a shorter
     * packet through and keeps whichever of the three were read.
     */
    public static void onAddUnit(final Packet packet) {
        try {
            final MonsterSpawn spawn;
            (spawn = new MonsterSpawn()).id = packet.reader().readShort();
            spawn.templateId = packet.reader().readShort();
            spawn.x = packet.reader().readShort();
            spawn.y = packet.reader().readShort();
            spawn.targetY = packet.reader().readShort();
            spawn.hp = packet.reader().readInt();
            spawn.level = packet.reader().readByte();
            spawn.type = packet.reader().readByte();
            packet.reader().readInt();
            spawn.maxHp = packet.reader().readInt();
            spawn.boss = packet.reader().readBoolean();
            spawn.direction = packet.reader().readByte();
            spawn.aggressive = packet.reader().readBoolean();
            try {
                spawn.race = packet.reader().readByte();
                spawn.speed = packet.reader().readShort();
                spawn.name = packet.reader().readUTF();
            }
            catch (Exception ex) {}
            GameCanvas.screen.addMonster(spawn);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Loads the local player's state in one long fixed sequence: identity, hp and mp, class,
     * buffs, skill levels, level, slot names, stats, pet image, unlocked categories, clan,
     * shortcut names and skill slot assignments, then title, invisibility, aura, wings, fashion,
     * pk mode, mount, attribute and resistance pairs and pet id. sendReady goes out midway, after
     * the slot assignments. A failure anywhere is swallowed and leaves the fields after it as they
     * were.
     */
    public static void onPlayerData(final Packet packet) {
        try {
            // Buff tracking is reset before the buff list is read, so only a buff in this packet
            // can set it again.
            GameCanvas.screen.buffIconId = -1;
            LocalPlayer.slotOwner = null;
            LocalPlayer.slotState = -1;
            Assets.player.id = packet.reader().readShort();
            Assets.player.name = packet.reader().readUTF();
            // Character settings are loaded as soon as the name is known, before any other field
            // is read.
            Storage.loadCharacterSettings();
            Assets.player.hp = packet.reader().readInt();
            Assets.player.maxHp = packet.reader().readInt();
            Assets.player.mp = packet.reader().readInt();
            Assets.player.maxMp = packet.reader().readInt();
            Assets.player.classType = packet.reader().readByte();
            Assets.player.buffs.clear();
            final byte byte1 = packet.reader().readByte();
            for (int i = 0; i < byte1; ++i) {
                final Holder holder;
                (holder = new Holder()).id = packet.reader().readShort();
                packet.reader().readByte();
                holder.value = packet.reader().readInt();
                holder.param = packet.reader().readInt();
                Assets.player.buffs.add(holder);
                // Only the first buff with a positive value and id 86, 87 or 88 is tracked: its
                // icon is 318, 319 or 320 plus Drawer.iconBase and slotState is its index. For
                // buffs [id 10 value 5, id 87 value 3] the icon is 319 + iconBase and slotState is
                // 1; onAttackResult spends this value.
                if (GameCanvas.screen.buffIconId == -1 && holder.value > 0) {
                    if (holder.id == 86) {
                        GameCanvas.screen.buffIconId = (short)(318 + Drawer.iconBase);
                        LocalPlayer.slotOwner = holder;
                        LocalPlayer.slotState = (short)i;
                    }
                    else if (holder.id == 87) {
                        GameCanvas.screen.buffIconId = (short)(319 + Drawer.iconBase);
                        LocalPlayer.slotOwner = holder;
                        LocalPlayer.slotState = (short)i;
                    }
                    else if (holder.id == 88) {
                        GameCanvas.screen.buffIconId = (short)(320 + Drawer.iconBase);
                        LocalPlayer.slotOwner = holder;
                        LocalPlayer.slotState = (short)i;
                    }
                }
            }
            final byte skillCount;
            // learnedCount counts levels above zero: levels [0, 2, 1, 0] give 2.
            Hero.skillLevels = new byte[skillCount = packet.reader().readByte()];
            Hero.learnedCount = 0;
            for (int j = 0; j < skillCount; ++j) {
                Hero.skillLevels[j] = packet.reader().readByte();
                if (Hero.skillLevels[j] > 0) {
                    ++Hero.learnedCount;
                }
            }
            Assets.player.level = packet.reader().readShort();
            Assets.player.statPoints = packet.reader().readShort();
            final byte slotCount;
            Item.names = new String[slotCount = packet.reader().readByte()];
            for (int k = 0; k < slotCount; ++k) {
                Item.names[k] = packet.reader().readUTF();
            }
            LocalPlayer.minLevel = packet.reader().readByte();
            Hero.strength = packet.reader().readShort();
            Hero.agility = packet.reader().readShort();
            Hero.intellect = packet.reader().readShort();
            Hero.vitality = packet.reader().readShort();
            Hero.luck = packet.reader().readShort();
            Hero.pointsLeft = packet.reader().readShort();
            Assets.player.skillPoints = packet.reader().readShort();
            final short n;
            // A positive length carries an encoded image that becomes the pet picture;
            // Image.createImage throws on data it cannot decode, which ends the handler.
            if ((n = packet.reader().readShort()) > 0) {
                final byte[] array = new byte[n];
                for (int l = 0; l < n; ++l) {
                    array[l] = packet.reader().readByte();
                }
                Assets.petImage = Image.createImage(array, 0, array.length);
            }
            // hasPet follows the image length alone; without an image the pet unit is cleared as
            // well.
            Assets.hasPet = false;
            if (n > 0) {
                Assets.hasPet = true;
            }
            if (!Assets.hasPet) {
                Assets.pet = null;
            }
            Assets.unreadCount = 0;
            final byte rank = packet.reader().readByte();
            Assets.player.rank = rank;
            final byte byte2 = packet.reader().readByte();
            // Each index marks one category unlocked and seen; the arrays are created by
            // onNameTable, so that packet must have arrived first, and an index outside them ends
            // the handler.
            for (int n2 = 0; n2 < byte2; ++n2) {
                final byte byte3 = packet.reader().readByte();
                FlagArray.unlocked[byte3] = true;
                FlagArray.seen[byte3] = true;
            }
            GameCanvas.hud.setVisible(false);
            Assets.player.clanId = packet.reader().readShort();
            Assets.player.clanIcon = packet.reader().readShort();
            Assets.player.clanRole = packet.reader().readByte();
            Assets.player.clanName = packet.reader().readUTF();
            final byte shortcutCount;
            LocalPlayer.slotNames = new String[shortcutCount = packet.reader().readByte()];
            for (int n3 = 0; n3 < shortcutCount; ++n3) {
                LocalPlayer.slotNames[n3] = packet.reader().readUTF();
            }
            // Slots are initialised only while GameState.skillsInitialized is false; later packets
            // only change the assignments below.
            if (!GameState.skillsInitialized) {
                LocalPlayer.initSlots();
                GameState.skillsInitialized = true;
            }
            final byte byte4 = packet.reader().readByte();
            // Each slot byte is a skill index, or a negative value that leaves the slot untouched.
            // A slot object is created on first use, releaseSlotsByKind runs with the skill index
            // before assignment, and the slot is assigned as active when that skill's kind equals
            // kindActive.
            for (int n4 = 0; n4 < byte4; ++n4) {
                final byte byte5;
                if ((byte5 = packet.reader().readByte()) > -1) {
                    if (LocalPlayer.skillSlots[n4] == null) {
                        LocalPlayer.skillSlots[n4] = new SkillSlot(n4);
                    }
                    LocalPlayer.releaseSlotsByKind(byte5);
                    final SkillInfo monsterInfo = (SkillInfo)Assets.skills.get(byte5);
                    boolean active = false;
                    if (monsterInfo != null && monsterInfo.kind == SkillInfo.kindActive) {
                        active = true;
                    }
                    LocalPlayer.skillSlots[n4].assign(byte5, active);
                }
            }
            // Ready is sent before the optional tail is read, so a failure after this point still
            // leaves it sent.
            Network.getInstance().sendReady();
            final short titleId = packet.reader().readShort();
            Assets.player.titleId = titleId;
            // Invisibility is optional and defaults to false when the packet ends here.
            boolean invisible;
            try {
                invisible = packet.reader().readBoolean();
            }
            catch (Exception ex) {
                invisible = false;
            }
            Assets.player.setInvisible(invisible);
            short n5;
            try {
                n5 = packet.reader().readShort();
            }
            catch (Exception ex2) {
                n5 = -1;
            }
            // A value other than -1 creates a CharacterEffect for the player when nothing is found
            // under the player's id, or updates the aura of the unit found; -1 removes that unit.
            // onLoadWorld keeps the same unit as its follower.
            final Actor2 d = Assets.findUnitById(Assets.player.id);
            if (n5 != -1) {
                if (d == null) {
                    final CharacterEffect creature = new CharacterEffect(Assets.player, n5);
                    GameCanvas.screen.units.add(creature);
                }
                else {
                    d.setAuraId(n5);
                }
            }
            else if (d != null) {
                GameCanvas.screen.units.remove(d);
            }
            short n6;
            try {
                n6 = packet.reader().readShort();
            }
            catch (Exception ex3) {
                n6 = -1;
            }
            Assets.player.setWings(n6);
            // Fashion bytes are length-prefixed and read in one call into a new array.
            Assets.player.fashion = new byte[packet.reader().readByte()];
            packet.reader().read(Assets.player.fashion);
            final byte q = packet.reader().readByte();
            GameCanvas.screen.setPkMode(q);
            final short r = packet.reader().readShort();
            Assets.player.setMountId(r);
            final byte[] array2;
            // Attributes arrive as index and value pairs: bytes [3, 10, 5, 2] set attributes[3] to
            // 10 and attributes[5] to 2. An odd length throws at the last pair.
            if ((array2 = new byte[packet.reader().readByte()]).length > 0) {
                packet.reader().read(array2);
                for (int n7 = 0; n7 < array2.length; n7 += 2) {
                    Assets.player.attributes[array2[n7]] = array2[n7 + 1];
                }
            }
            final byte[] array3;
            // Resistances use the same index and value pair layout.
            if ((array3 = new byte[packet.reader().readByte()]).length > 0) {
                packet.reader().read(array3);
                for (int n8 = 0; n8 < array3.length; n8 += 2) {
                    Assets.player.resistances[array3[n8]] = array3[n8 + 1];
                }
            }
            // The pet id is the last optional field, -1 when absent.
            short n9;
            try {
                n9 = packet.reader().readShort();
            }
            catch (Exception ex4) {
                n9 = -1;
            }
            Assets.player.setPetId(n9);
        }
        catch (Exception ex5) {}
    }
    
    /**
     * Refreshes another hero found among kind-0 units; an unknown id reads nothing more. The unit
     * is cast to Hero, so a match of another class throws and the packet is dropped. Fields run
     * name, hp, max hp, class, parts, title, mp, max mp, pvp flag, team, party id, level and
     * trading flag, then rank and clan, then the optional tail shared with onPlayerData:
     * invisibility, aura, wings, fashion, mount, attribute and resistance pairs and pet id.
     */
    public static void onUpdatePlayer(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final Hero other;
            if ((other = (Hero)GameCanvas.screen.findUnit(short1, 0)) != null) {
                other.name = packet.reader().readUTF();
                other.hp = packet.reader().readInt();
                other.maxHp = packet.reader().readInt();
                other.classType = packet.reader().readByte();
                final short[] array = new short[packet.reader().readByte()];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = packet.reader().readShort();
                }
                other.titleId = packet.reader().readShort();
                other.mp = packet.reader().readInt();
                other.maxMp = packet.reader().readInt();
                other.setParts(array);
                final boolean b = packet.reader().readBoolean();
                other.pvpOn = b;
                final byte byte1 = packet.reader().readByte();
                final short short2 = packet.reader().readShort();
                final short au = packet.reader().readShort();
                other.trading = packet.reader().readBoolean();
                other.level = au;
                other.setPartyId(short2);
                // A party id other than -1 adds the hero to partyMembers once, tested with equals;
                // -1 takes it out by matching id.
                if (short2 != -1) {
                    boolean b2 = true;
                    for (int j = 0; j < GameCanvas.screen.partyMembers.size(); ++j) {
                        final Actor2 actor2;
                        if ((actor2 = (Actor2)GameCanvas.screen.partyMembers.get(j)) != null && actor2.equals(other)) {
                            b2 = false;
                            break;
                        }
                    }
                    if (b2) {
                        GameCanvas.screen.partyMembers.add(other);
                    }
                }
                if (short2 == -1 && GameCanvas.screen.partyMembers.size() > 0) {
                    for (int k = 0; k < GameCanvas.screen.partyMembers.size(); ++k) {
                        final Actor2 actor3;
                        if ((actor3 = (Actor2)GameCanvas.screen.partyMembers.get(k)) != null && actor3 != null && actor3.id == other.id) {
                            GameCanvas.screen.partyMembers.remove(actor3);
                        }
                    }
                }
                final byte aM = byte1;
                other.pvpTeam = aM;
                final boolean aL = b;
                other.pvpOn = aL;
                other.rank = packet.reader().readByte();
                // updateState runs after rank is read and before the clan fields.
                other.updateState(true);
                other.clanId = packet.reader().readShort();
                other.clanIcon = packet.reader().readShort();
                other.clanRole = packet.reader().readByte();
                other.clanName = packet.reader().readUTF();
                boolean d;
                try {
                    d = packet.reader().readBoolean();
                }
                catch (Exception ex) {
                    d = false;
                }
                other.setInvisible(d);
                short c;
                try {
                    c = packet.reader().readShort();
                }
                catch (Exception ex2) {
                    c = -1;
                }
                // The aura unit for this hero is looked up and created, updated or removed as in
                // onPlayerData.
                final Actor2 d2 = Assets.findUnitById(other.id);
                if (c != -1) {
                    if (d2 == null) {
                        final CharacterEffect creature = new CharacterEffect(other, c);
                        GameCanvas.screen.units.add(creature);
                    }
                    else {
                        d2.setAuraId(c);
                    }
                }
                else if (d2 != null) {
                    GameCanvas.screen.units.remove(d2);
                }
                short c2;
                try {
                    c2 = packet.reader().readShort();
                }
                catch (Exception ex3) {
                    c2 = -1;
                }
                other.setWings(c2);
                other.fashion = new byte[packet.reader().readByte()];
                packet.reader().read(other.fashion);
                other.setMountId(packet.reader().readShort());
                final byte[] array2;
                if ((array2 = new byte[packet.reader().readByte()]).length > 0) {
                    packet.reader().read(array2);
                    for (int l = 0; l < array2.length; l += 2) {
                        other.attributes[array2[l]] = array2[l + 1];
                    }
                }
                final byte[] array3;
                if ((array3 = new byte[packet.reader().readByte()]).length > 0) {
                    packet.reader().read(array3);
                    for (int n = 0; n < array3.length; n += 2) {
                        other.resistances[array3[n]] = array3[n + 1];
                    }
                }
                short c3;
                try {
                    c3 = packet.reader().readShort();
                }
                catch (Exception ex4) {
                    c3 = -1;
                }
                other.setPetId(c3);
            }
        }
        catch (Exception ex5) {}
    }
    
    /**
     * Reads a shop listing: shop id and type, then either normal shop tabs or, for id -126, the
     * market list. These item records put the name before the category and add a currency byte
     * after the stack count, unlike onItemList. Both paths end with a notice and a link; a
     * non-empty notice becomes the default tab's title.
     */
    public static void onServerList(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final byte byte1 = packet.reader().readByte();
            if (short1 != -126) {
                final String utf = packet.reader().readUTF();
                String[] array;
                // A flag of 1 adds Strings.secondaryTitle as a second tab after the shop's own
                // title.
                if (packet.reader().readByte() == 1) {
                    array = new String[] { utf, Strings.secondaryTitle };
                }
                else {
                    array = new String[] { utf };
                }
                final byte byte2 = packet.reader().readByte();
                // For each list read, the items are passed to ServerData, the screen is shown, the
                // tabs are set and the shop id and type are stored; these calls repeat for every
                // list in the packet.
                for (int i = 0; i < byte2; ++i) {
                    final short short2 = packet.reader().readShort();
                    final ItemList list = new ItemList();
                    for (int j = 0; j < short2; ++j) {
                        final Item monster2;
                        (monster2 = new Item()).inShop = true;
                        monster2.id = packet.reader().readShort();
                        monster2.type = packet.reader().readByte();
                        monster2.templateId = packet.reader().readShort();
                        monster2.name = packet.reader().readUTF();
                        monster2.category = packet.reader().readByte();
                        monster2.marked = packet.reader().readByte();
                        monster2.shape = packet.reader().readByte();
                        monster2.iconBase = packet.reader().readShort();
                        monster2.ringIndex = packet.reader().readByte();
                        monster2.visible = packet.reader().readBoolean();
                        monster2.selected = packet.reader().readBoolean();
                        monster2.price = packet.reader().readInt();
                        monster2.stackCount = packet.reader().readInt();
                        monster2.currency = packet.reader().readByte();
                        final byte byte3 = packet.reader().readByte();
                        for (int k = 0; k < byte3; ++k) {
                            final Holder holder;
                            (holder = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder.value = packet.reader().readInt();
                            holder.param = packet.reader().readInt();
                            monster2.items.add(holder);
                        }
                        monster2.facing = packet.reader().readByte();
                        list.add(monster2);
                    }
                    ServerData.getInstance().setItems(list);
                    ServerData.getInstance().show(GameCanvas.screen);
                    ServerData.getInstance().setTabs(array);
                    ServerData.getInstance().tabCount = array.length;
                    // Without touch input, focus is put on the default tab.
                    if (!GameCanvas.touchMode) {
                        ServerData.getInstance().focusedTab = ServerData.defaultTab;
                    }
                    ServerData.getInstance().shopId = short1;
                    ServerData.getInstance().shopType = byte1;
                }
            }
            // -126 marks the market listing
            if (short1 == -126) {
                // The market list is cleared first, so it holds only this packet's items; all
                // groups are appended to the same list.
                Assets.marketItems.clear();
                final byte byte4 = packet.reader().readByte();
                Assets.marketId = short1;
                Assets.marketType = byte1;
                for (int l = 0; l < byte4; ++l) {
                    final short short3 = packet.reader().readShort();
                    for (int n = 0; n < short3; ++n) {
                        final Item monster3;
                        (monster3 = new Item()).inShop = true;
                        monster3.id = packet.reader().readShort();
                        monster3.type = packet.reader().readByte();
                        monster3.templateId = packet.reader().readShort();
                        monster3.name = packet.reader().readUTF();
                        monster3.category = packet.reader().readByte();
                        monster3.marked = packet.reader().readByte();
                        monster3.shape = packet.reader().readByte();
                        monster3.iconBase = packet.reader().readShort();
                        monster3.ringIndex = packet.reader().readByte();
                        monster3.visible = packet.reader().readBoolean();
                        monster3.selected = packet.reader().readBoolean();
                        monster3.price = packet.reader().readInt();
                        monster3.stackCount = packet.reader().readInt();
                        monster3.currency = packet.reader().readByte();
                        final byte byte5 = packet.reader().readByte();
                        for (int n2 = 0; n2 < byte5; ++n2) {
                            final Holder holder2;
                            (holder2 = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder2.value = packet.reader().readInt();
                            holder2.param = packet.reader().readInt();
                            monster3.items.add(holder2);
                        }
                        monster3.facing = packet.reader().readByte();
                        Assets.marketItems.add(monster3);
                    }
                }
            }
            ServerData.notice = packet.reader().readUTF();
            ServerData.noticeLink = packet.reader().readUTF();
            if (ServerData.notice.equals("")) {
                return;
            }
            ServerData.defaultTab.title = ServerData.notice;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Loads quest lists. The first byte picks the list: 0 main, 1 side, 2 daily, and that list and
     * its key table are cleared before reading. Each quest is an id, a state and a name, followed
     * by fields that depend on the list. After the quests come category lists of TradeItem
     * entries, then Assets.updateQuests runs.
     */
    public static void onShopList(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final byte byte2 = packet.reader().readByte();
            if (byte1 == 2) {
                Assets.dailyQuests.clear();
                Assets.dailyQuestKeys.table.clear();
            }
            if (byte1 == 1) {
                Assets.sideQuests.clear();
                Assets.sideQuestKeys.table.clear();
            }
            if (byte1 == 0) {
                Assets.mainQuests.clear();
                Assets.mainQuestKeys.table.clear();
            }
            for (int i = 0; i < byte2; ++i) {
                final short short1 = packet.reader().readShort();
                final Quest quest;
                (quest = new Quest(short1)).state = packet.reader().readByte();
                quest.name = packet.reader().readUTF();
                switch (byte1) {
                    case 0: {
                        quest.step = packet.reader().readByte();
                        // Keys are the step or group number as text and the value is the list's
                        // own number as text, "0" here, "1" for side and "2" for daily.
                        Assets.mainQuestKeys.put(new StringBuffer(String.valueOf(quest.step)).toString(), "0");
                        final String utf;
                        // Objectives arrive as one string split on ">": "A>B>C" gives three
                        // entries.
                        final String[] a = MathUtil.split(utf = packet.reader().readUTF(), ">");
                        for (int j = 0; j < a.length; ++j) {
                            quest.objectives.add(a[j]);
                        }
                        quest.kind = packet.reader().readByte();
                        packet.reader().readByte();
                        Assets.mainQuests.add(quest);
                        break;
                    }
                    case 1: {
                        quest.groupId = packet.reader().readByte();
                        Assets.sideQuestKeys.put(new StringBuffer(String.valueOf(quest.groupId)).toString(), "1");
                        final String[] a2 = MathUtil.split(packet.reader().readUTF(), ">");
                        for (int k = 0; k < a2.length; ++k) {
                            quest.steps.add(a2[k]);
                        }
                        quest.npcName = packet.reader().readUTF();
                        packet.reader().readUTF();
                        Assets.sideQuests.add(quest);
                        break;
                    }
                    case 2: {
                        quest.kind = packet.reader().readByte();
                        quest.npcName = packet.reader().readUTF();
                        quest.groupId = packet.reader().readByte();
                        Assets.dailyQuestKeys.put(new StringBuffer(String.valueOf(quest.groupId)).toString(), "2");
                        packet.reader().readByte();
                        packet.reader().readUTF();
                        // Kinds 2 and 0 carry a count of three-short entries and kind 4 carries
                        // two shorts; other kinds carry nothing. All are read only to reach the
                        // next quest.
                        if (quest.kind == 2) {
                            final byte n = packet.reader().readByte();
                            for (int l = 0; l < n; ++l) {
                                packet.reader().readShort();
                                packet.reader().readShort();
                                packet.reader().readShort();
                            }
                        }
                        else if (quest.kind == 0) {
                            final byte n2 = packet.reader().readByte();
                            for (int n3 = 0; n3 < n2; ++n3) {
                                packet.reader().readShort();
                                packet.reader().readShort();
                                packet.reader().readShort();
                            }
                        }
                        else if (quest.kind == 4) {
                            packet.reader().readShort();
                            packet.reader().readShort();
                        }
                        Assets.dailyQuests.add(quest);
                        break;
                    }
                    default:
                        break;
                }
            }
            // The quest screen is refreshed only after side quests and only when flagged dirty; a
            // failure during the refresh is ignored and the flag still clears.
            if (byte1 == 1 && Assets.questsDirty) {
                try {
                    GameCanvas.screen.refreshQuests();
                }
                catch (Exception ex) {}
                Assets.questsDirty = false;
            }
            final byte categoryCount;
            // Category names and item lists are parallel arrays sized by the same count.
            ServerData.categoryNames = new String[categoryCount = packet.reader().readByte()];
            ServerData.categoryItems = new ItemList[categoryCount];
            for (int n4 = 0; n4 < categoryCount; ++n4) {
                ServerData.categoryItems[n4] = new ItemList();
                ServerData.categoryNames[n4] = packet.reader().readUTF();
                final byte n5 = packet.reader().readByte();
                for (int n6 = 0; n6 < n5; ++n6) {
                    final TradeItem textEntry;
                    (textEntry = new TradeItem()).title = packet.reader().readUTF();
                    textEntry.content = packet.reader().readUTF();
                    textEntry.iconId = packet.reader().readShort();
                    textEntry.type = packet.reader().readByte();
                    textEntry.flag = packet.reader().readByte();
                    textEntry.amount = packet.reader().readShort();
                    ServerData.categoryItems[n4].add(textEntry);
                }
            }
            Assets.updateQuests();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Receives one image payload: an id, then every remaining byte. During a chunked download
     * (chunkTotal above zero) each payload is saved under its id as text. Otherwise it is decoded
     * into the IconLoader entry for that id, creating the entry when there is none.
     */
    public final void onUnitAttrs(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final byte[] array = new byte[packet.reader().available()];
            packet.reader().read(array);
            if (ServerMessageHandler.chunkTotal > 0) {
                // The loader is marked done at 99 percent or at the total. With chunkTotal 200,
                // chunk 198 gives 198 * 100 / 200 = 99 and marks done, while chunks 199 and 200
                // still arrive and are saved; with 50, integer division first reaches 99 at chunk
                // 50 itself.
                if (++ServerMessageHandler.chunkIndex >= ServerMessageHandler.chunkTotal || ServerMessageHandler.chunkIndex * 100 / ServerMessageHandler.chunkTotal >= 99) {
                    // The counters return to zero only at the full total, so chunks after the 99
                    // percent mark keep counting and repeat the vsImg save.
                    if (ServerMessageHandler.chunkIndex >= ServerMessageHandler.chunkTotal) {
                        ServerMessageHandler.chunkTotal = 0;
                        ServerMessageHandler.chunkIndex = 0;
                    }
                    Storage.saveString("vsImg", new StringBuffer(String.valueOf(ServerMessageHandler.imageSetId)).toString());
                    this.imageLoader.done = true;
                }
                Storage.saveBytes(new StringBuffer(String.valueOf(short1)).toString(), array);
                return;
            }
            final Entry entry;
            // An existing entry is filled in place and its loading flag cleared; its expiry time
            // is left as it was.
            if ((entry = (Entry)IconLoader.images.get(new StringBuffer().append(short1).toString())) != null) {
                entry.loading = false;
                entry.image = Image.createImage(array, 0, array.length);
                // For ids in [effectStart, effectEnd) the largest width and height seen are kept
                // separately: a 48 by 30 image after a 40 by 36 one leaves 48 by 36.
                if (entry.image != null && short1 >= Drawer.effectStart && short1 < Drawer.effectEnd) {
                    Drawer.maxEffectHeight = ((entry.image.getHeight() > Drawer.maxEffectHeight) ? entry.image.getHeight() : Drawer.maxEffectHeight);
                    Drawer.maxEffectWidth = ((entry.image.getWidth() > Drawer.maxEffectWidth) ? entry.image.getWidth() : Drawer.maxEffectWidth);
                }
                return;
            }
            final Entry entry2 = new Entry();
            IconLoader.images.put(new StringBuffer(String.valueOf(short1)).toString(), entry2);
            entry2.loading = false;
            entry2.image = Image.createImage(array, 0, array.length);
            if (entry2.image != null && short1 >= Drawer.effectStart && short1 < Drawer.effectEnd) {
                Drawer.maxEffectHeight = ((entry2.image.getHeight() > Drawer.maxEffectHeight) ? entry2.image.getHeight() : Drawer.maxEffectHeight);
                Drawer.maxEffectWidth = ((entry2.image.getWidth() > Drawer.maxEffectWidth) ? entry2.image.getWidth() : Drawer.maxEffectWidth);
            }
            // New entries expire 60000 ms, one minute, after GameClock.now().
            entry2.expireTime = GameClock.now() + 60000L;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Starts a chunked download: the image set id, then the chunk count, and shows a new
     * ImageLoader owned by this instance. chunkIndex is not reset here; it is zero after
     * initStatics, clearStatics or a completed download.
     */
    public final void onImageStart(final Packet packet) {
        try {
            ServerMessageHandler.imageSetId = packet.reader().readByte();
            ServerMessageHandler.chunkTotal = packet.reader().readShort();
            this.imageLoader = new ImageLoader();
            this.imageLoader.show(GameCanvas.screen);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Opens paged NPC text. The NPC is looked up by a byte id as kind 2, and the text is split on
     * backspace characters into pages. The first page is shown with a next button carrying command
     * 2 and a ConfirmData holding the NPC portrait, which onCommand uses to page on.
     */
    public final void onVerify(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final Actor2 a;
            if ((a = GameCanvas.screen.findUnit(byte1, 2)) == null) {
                return;
            }
            Assets.npcTexts = FontSet.split(packet.reader().readUTF(), "\b");
            Assets.npcTextIndex = 0;
            final ConfirmData confirmData;
            (confirmData = new ConfirmData()).portrait = a.getPortrait();
            final Button button = new Button(Strings.nextLabel, this, 2, confirmData);
            GameCanvas.showNpcDialog(Assets.npcTexts[Assets.npcTextIndex], button, confirmData.portrait, false);
        }
        catch (Exception ex) {}
    }
    
    /**
     * The second and third shorts reach teleport in swapped order: the call receives the first,
     * the third, then the second value.
     */
    public static void onTeleport(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final short short2 = packet.reader().readShort();
            final short short3 = packet.reader().readShort();
            GameCanvas.screen.teleport(short1, short3, short2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Shows a speech bubble over the unit, passing 100 as the last argument, and adds the line to
     * chat: NPC speech goes under Strings.npcChatTab, speech of other units under
     * Strings.chatSender.
     */
    public static void onUnitChat(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final String utf = packet.reader().readUTF();
            final byte byte1 = packet.reader().readByte();
            final Actor2 a;
            if ((a = GameCanvas.screen.findUnit(short1, (int)byte1)) == null) {
                return;
            }
            Assets.showBubble(a, utf, 100);
            if (a.isNpc()) {
                GameCanvas.chat.addLine(Strings.npcChatTab, new StringBuffer(String.valueOf(a.getName())).append(": ").toString(), utf, (byte)1, false);
            }
            else {
                GameCanvas.chat.addLine(Strings.chatSender, new StringBuffer(String.valueOf(a.getName())).append(": ").toString(), utf, (byte)1, false);
            }
            GameCanvas.messageLog.addMessage(Strings.chatSender, (byte)0, new StringBuffer(String.valueOf(Strings.chatSender)).append(": ").append(Strings.chatSender).toString(), 0);
        }
        catch (Exception ex2) {}
    }
    
    public static void onUnitRefresh(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            GameCanvas.screen.refreshUnit(short1);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Plays the hit animation of skill byte1 from the unit's skill group; unknown units, the local
     * player and skills not found are skipped.
     */
    public static void onUnitStatus(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final byte byte1 = packet.reader().readByte();
            final Actor2 a;
            final SkillInfo monsterInfo;
            if ((a = GameCanvas.screen.findUnit(short1, 0)) == null || a == Assets.player
                    || (monsterInfo = (SkillInfo)((ItemList)GameCanvas.screen.skillGroups.get(a.getSkillGroup())).get(byte1)) == null) {
                return;
            }
            a.playAnimation(monsterInfo.hitAnimation);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Unknown units stop after the id. For the local player the level is set, a level-up text is
     * read (only in this case) and shown with state 2 and timer 15; for anyone else a floating
     * text such as "+120exp" appears 40 pixels above the draw position.
     */
    public static void onExpGain(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final Actor2 a;
            if ((a = GameCanvas.screen.findUnit(short1, 0)) == null) {
                return;
            }
            final short short2 = packet.reader().readShort();
            final int int1 = packet.reader().readInt();
            if (a.equals(Assets.player)) {
                GameCanvas.screen.levelUpState = 2;
                GameCanvas.screen.levelUpTimer = 15;
                final String utf = packet.reader().readUTF();
                a.setLevel(short2);
                GameCanvas.screen.levelUpText = utf;
            }
            if (a.equals(Assets.player)) {
                return;
            }
            Assets.addFloatingText(new StringBuffer("+").append(int1).append("exp").toString(), a.getDrawX(), a.getDrawY() - 40, 3, true);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Sets the emotion byte, then adds effect 47 at the unit's position with a zero time argument.
     */
    public static void onUnitEffect(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final Actor2 a;
            if ((a = GameCanvas.screen.findUnit(short1, 0)) == null) {
                return;
            }
            a.setEmotion(packet.reader().readByte());
            a.addEffect(47, a.x, a.y, 0L);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Rebuilds all skill groups. The group list is cleared before the try, so a bad packet leaves
     * it empty or partly filled. Every skill first gets an animation id, three skipped shorts, a
     * hit animation and a comma list of levels; then only the group named by the next byte gets
     * full details, and Assets.skills points at that group.
     */
    public static void onSkillBook(final Packet packet) {
        GameCanvas.screen.skillGroups.clear();
        try {
            final byte byte1 = packet.reader().readByte();
            for (int i = 0; i < byte1; ++i) {
                final ItemList list = new ItemList();
                GameCanvas.screen.skillGroups.add(list);
                final byte byte2 = packet.reader().readByte();
                for (int j = 0; j < byte2; ++j) {
                    final SkillInfo monsterInfo;
                    (monsterInfo = new SkillInfo()).animationId = packet.reader().readShort();
                    packet.reader().readShort();
                    packet.reader().readShort();
                    packet.reader().readShort();
                    monsterInfo.hitAnimation = packet.reader().readShort();
                    // "1,5,10" gives levels [1, 5, 10]; a value that is not a number throws
                    // NumberFormatException and ends the handler.
                    final String[] a = MathUtil.split(packet.reader().readUTF(), ",");
                    monsterInfo.levels = new short[a.length];
                    for (int k = 0; k < a.length; ++k) {
                        monsterInfo.levels[k] = Short.parseShort(a[k]);
                    }
                    list.add(monsterInfo);
                }
            }
            final byte groupIndex = packet.reader().readByte();
            GameCanvas.screen.skillGroupIndex = groupIndex;
            final ItemList list2 = (ItemList)GameCanvas.screen.skillGroups.get(groupIndex);
            for (int k2 = 0; k2 < list2.size(); ++k2) {
                final SkillInfo monsterInfo2;
                (monsterInfo2 = (SkillInfo)list2.get(k2)).name = packet.reader().readUTF();
                monsterInfo2.kind = packet.reader().readByte();
                monsterInfo2.range = packet.reader().readShort();
                monsterInfo2.cooldown = packet.reader().readShort();
                monsterInfo2.description = packet.reader().readUTF();
                final byte levelCount = packet.reader().readByte();
                monsterInfo2.levelRequirements = new byte[levelCount];
                packet.reader().read(monsterInfo2.levelRequirements);
                // Passive skills carry no per-level costs; other kinds carry mana cost and delay
                // for each level, and active ones also a damage int.
                if (monsterInfo2.kind != SkillInfo.kindPassive) {
                    monsterInfo2.manaCosts = new short[levelCount];
                    monsterInfo2.delays = new short[levelCount];
                    if (monsterInfo2.kind == SkillInfo.kindActive) {
                        monsterInfo2.damages = new int[levelCount];
                    }
                    for (int l = 0; l < levelCount; ++l) {
                        monsterInfo2.manaCosts[l] = packet.reader().readShort();
                        monsterInfo2.delays[l] = packet.reader().readShort();
                        if (monsterInfo2.kind == SkillInfo.kindActive) {
                            monsterInfo2.damages[l] = packet.reader().readInt();
                        }
                    }
                }
                // Each frame holds a level and valueCount rows of levelCount ints: with 3 levels
                // and 2 rows, six ints follow the row count.
                final byte frameCount = packet.reader().readByte();
                for (int n = 0; n < frameCount; ++n) {
                    final SkillFrame skillFrame;
                    (skillFrame = new SkillFrame()).level = packet.reader().readShort();
                    final byte valueCount = packet.reader().readByte();
                    skillFrame.values = new int[valueCount][];
                    for (int n2 = 0; n2 < valueCount; ++n2) {
                        skillFrame.values[n2] = new int[levelCount];
                        for (int n3 = 0; n3 < levelCount; ++n3) {
                            skillFrame.values[n2][n3] = packet.reader().readInt();
                        }
                    }
                    monsterInfo2.frames.add(skillFrame);
                }
                monsterInfo2.prices = new int[levelCount];
                for (int n4 = 0; n4 < levelCount; ++n4) {
                    monsterInfo2.prices[n4] = packet.reader().readInt();
                }
                Assets.skills = (ItemList)GameCanvas.screen.skillGroups.get(GameCanvas.screen.skillGroupIndex);
            }
            // In test mode every skill is set to level 1 and the slots are refreshed, regardless
            // of levels sent by the server.
            if (Assets.testMode) {
                Hero.skillLevels = new byte[Assets.skills.size()];
                for (int k3 = 0; k3 < Hero.skillLevels.length; ++k3) {
                    Hero.skillLevels[k3] = 1;
                }
                LocalPlayer.refreshSlots();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Passes the first id to onUnitKilled, then handles the mob named by the second. A mob with
     * template 88 is the pet: it is removed from units at once and all pet state cleared. Any
     * other mob is set to state 5 and fades over 10, and petUnit is cleared if it pointed at it.
     */
    public static void onUnitDead(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final short short2 = packet.reader().readShort();
            GameCanvas.screen.onUnitKilled(short1);
            final Actor b;
            if ((b = GameCanvas.screen.findMob(short2)) == null) {
                return;
            }
            if (b.templateId == 88) {
                Assets.pet = null;
                Assets.hasPet = false;
                GameCanvas.screen.units.remove(b);
                GameCanvas.screen.petUnit = null;
                return;
            }
            if (GameCanvas.screen.petUnit != null && b.equals(GameCanvas.screen.petUnit)) {
                GameCanvas.screen.petUnit = null;
            }
            b.state = 5;
            b.fadeOut(10);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Loads monster templates and per-monster skill sets. Each template is a name, an id short, a
     * short, a byte, a short and a byte, then a jagged frame array of actions, frames and
     * byte-counted frame data, stored by id as text. The skill sets replace Assets.monsterIds and
     * Assets.monsterSkills with new caches on every packet.
     */
    public static void onMonsterTemplate(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            for (int i = 0; i < short1; ++i) {
                final String utf = packet.reader().readUTF();
                final short short2 = packet.reader().readShort();
                final short short3 = packet.reader().readShort();
                final byte byte1 = packet.reader().readByte();
                final short short4 = packet.reader().readShort();
                final byte byte2 = packet.reader().readByte();
                final MonsterTemplate monsterTemplate = new MonsterTemplate(short2, utf, byte1, short3, short4, byte2);
                final byte actionCount = packet.reader().readByte();
                monsterTemplate.frames = new byte[actionCount][][];
                for (int byte3 = 0; byte3 < actionCount; ++byte3) {
                    final byte frameCount = packet.reader().readByte();
                    monsterTemplate.frames[byte3] = new byte[frameCount][];
                    for (int byte4 = 0; byte4 < frameCount; ++byte4) {
                        monsterTemplate.frames[byte3][byte4] = new byte[packet.reader().readByte()];
                        packet.reader().read(monsterTemplate.frames[byte3][byte4]);
                    }
                }
                MonsterTemplate.templates.put(new StringBuffer().append(short2).toString(), monsterTemplate);
            }
            final byte short5 = packet.reader().readByte();
            Assets.monsterIds = new Cache();
            Assets.monsterSkills = new Cache();
            for (int j = 0; j < short5; ++j) {
                final short s = packet.reader().readShort();
                Assets.monsterIds.put(new StringBuffer(String.valueOf(s)).toString(), new Short(s));
                final byte k = packet.reader().readByte();
                for (int l = 0; l < k; ++l) {
                    final short short6 = packet.reader().readShort();
                    final byte rowCount;
                    final byte[][] array = new byte[rowCount = packet.reader().readByte()][];
                    final byte[][] array2 = new byte[rowCount][];
                    // Each row length is read once and its bytes come twice: first the plain
                    // frame, then the flipped one. With length 3, three bytes fill frames[r] and
                    // the next three fill flippedFrames[r].
                    for (int byte5 = 0; byte5 < rowCount; ++byte5) {
                        final byte rowLength = packet.reader().readByte();
                        array[byte5] = new byte[rowLength];
                        array2[byte5] = new byte[rowLength];
                        for (int byte6 = 0; byte6 < rowLength; ++byte6) {
                            array[byte5][byte6] = packet.reader().readByte();
                        }
                        for (int byte7 = 0; byte7 < rowLength; ++byte7) {
                            array2[byte5][byte7] = packet.reader().readByte();
                        }
                    }
                    final MonsterSkillSet monsterSkillSet;
                    (monsterSkillSet = new MonsterSkillSet()).frames = array;
                    monsterSkillSet.flippedFrames = array2;
                    Assets.monsterSkills.put(new StringBuffer(String.valueOf(short6)).toString(), monsterSkillSet);
                }
            }
            System.out.println("onMonsterTemplate-- DONE");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads a hero's looks, equipment and stats. Unknown ids get a new Hero, and the local
     * player's id always resolves to the player itself. Equipment is a byte count, then per slot
     * an id byte, negative for an empty slot. Stats are read in an inner try, and for anyone but
     * the player the profile screen opens on that hero before the power value is read.
     */
    public static void onUnitSnapshot(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            Actor2 actor2;
            if ((actor2 = GameCanvas.screen.findUnit(short1, 0)) == null) {
                actor2 = new Hero();
                if (Assets.player != null && short1 != Assets.player.id) {
                    actor2.id = short1;
                }
            }
            if (Assets.player != null && short1 == Assets.player.id) {
                actor2 = Assets.player;
            }
            if (actor2 != null) {
                final short[] c = new short[packet.reader().readByte()];
                for (int i = 0; i < c.length; ++i) {
                    c[i] = packet.reader().readShort();
                }
                actor2.setParts(c);
                final byte slotCount;
                // slotCount sizes the array; empty slots stay null and read no further bytes.
                final Item[] g = new Item[slotCount = packet.reader().readByte()];
                for (int j = 0; j < slotCount; ++j) {
                    g[j] = null;
                    final byte byte1;
                    if ((byte1 = packet.reader().readByte()) > -1) {
                        g[j] = new Item();
                        g[j].id = byte1;
                        g[j].category = packet.reader().readByte();
                        g[j].templateId = packet.reader().readShort();
                        g[j].name = packet.reader().readUTF();
                        g[j].shape = packet.reader().readByte();
                        g[j].iconBase = packet.reader().readShort();
                        g[j].ringIndex = packet.reader().readByte();
                        g[j].setQuality(packet.reader().readByte());
                        final byte byte2 = packet.reader().readByte();
                        g[j].items = new ItemList();
                        for (int k = 0; k < byte2; ++k) {
                            final Holder holder;
                            (holder = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder.value = packet.reader().readInt();
                            holder.param = packet.reader().readInt();
                            g[j].items.add(holder);
                        }
                        g[j].facing = packet.reader().readByte();
                    }
                }
                // The four ints arrive as hp, max hp, mp and max mp; setHp and setMp take the
                // first and third, setMaxHp and setMaxMp the second and fourth.
                try {
                    final String utf = packet.reader().readUTF();
                    final int h = packet.reader().readInt();
                    final int int1 = packet.reader().readInt();
                    final int j2 = packet.reader().readInt();
                    final int aj = packet.reader().readInt();
                    actor2.setName(utf);
                    actor2.setHp(h);
                    actor2.setMp(j2);
                    actor2.setMaxHp(int1);
                    actor2.setMaxMp(aj);
                }
                catch (Exception ex) {}
                actor2.setEquipment(g);
                // The profile target is cast to Hero; the screen is shown and dialogs closed
                // before power is read and applied.
                if (short1 != Assets.player.id) {
                    ProfileScreen.target = (Hero)actor2;
                    ProfileScreen.getInstance().show(GameCanvas.screen);
                    GameCanvas.closeDialogs();
                }
                actor2.setPower(packet.reader().readShort());
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Loads lookup tables: type ids, each with its strings and bytes skipped and an empty
     * ItemTypes registered; item names with two bytes each; category names that also size the
     * FlagArray arrays; five stat ids; a type map; optional tab ids; an optional auto-pickup byte;
     * and ids of stored records to delete.
     */
    public static void onNameTable(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            for (int i = 0; i < short1; ++i) {
                final short short2 = packet.reader().readShort();
                packet.reader().readUTF();
                packet.reader().readUTF();
                packet.reader().readByte();
                packet.reader().readUTF();
                packet.reader().readByte();
                packet.reader().readByte();
                final ItemTypes itemTypes = new ItemTypes();
                ItemTypes.types.put(new StringBuffer(String.valueOf(short2)).toString(), itemTypes);
            }
            final short short3 = packet.reader().readShort();
            System.out.println(new StringBuffer("so luong ten: ").append(short3).toString());
            ItemTypes.names.clear();
            for (int j = 0; j < short3; ++j) {
                final ItemType itemType;
                (itemType = new ItemType(j, packet.reader().readUTF(), packet.reader().readByte())).color = packet.reader().readByte();
                ItemTypes.names.add(itemType);
            }
            final byte categoryCount;
            Assets.itemCategoryNames = new String[categoryCount = packet.reader().readByte()];
            // Both arrays are replaced with all entries false; onPlayerData marks indices in them
            // later, so it must come after this packet.
            FlagArray.unlocked = new boolean[categoryCount];
            FlagArray.seen = new boolean[categoryCount];
            for (int k = 0; k < categoryCount; ++k) {
                Assets.itemCategoryNames[k] = packet.reader().readUTF();
            }
            Assets.statIds = new short[5];
            for (int l = 0; l < Assets.statIds.length; ++l) {
                Assets.statIds[l] = packet.reader().readShort();
            }
            final short short4 = packet.reader().readShort();
            for (int n2 = 0; n2 < short4; ++n2) {
                final short typeId = packet.reader().readShort();
                final byte typeValue = packet.reader().readByte();
                // Key and value are both stored as text: id 12 with value 3 gives "12" mapped to
                // "3".
                Assets.itemTypeMap.put(new StringBuffer(String.valueOf(typeId)).toString(),
                        new StringBuffer(String.valueOf(typeValue)).toString());
            }
            byte availableTabCount;
            try {
                availableTabCount = packet.reader().readByte();
            }
            catch (Exception ex) {
                // When the byte is absent the tab ids stay as before; a present count replaces
                // them.
                availableTabCount = -1;
            }
            if (availableTabCount > -1) {
                ServerData.tabIds = new byte[availableTabCount];
                for (int n3 = 0; n3 < availableTabCount; ++n3) {
                    ServerData.tabIds[n3] = packet.reader().readByte();
                }
            }
            byte byte9;
            try {
                byte9 = packet.reader().readByte();
            }
            catch (Exception ex2) {
                byte9 = 0;
            }
            // Values other than 0 and 1 leave autoPickup unchanged; an absent byte counts as 0.
            if (byte9 == 0) {
                GameCanvas.screen.autoPickup = false;
            }
            if (byte9 == 1) {
                GameCanvas.screen.autoPickup = true;
            }
            final short short5 = packet.reader().readShort();
            for (int n4 = 0; n4 < short5; ++n4) {
                // Each int becomes its decimal text and is used as the key of a stored record to
                // delete.
                Storage.deleteRecord(new StringBuffer(String.valueOf(packet.reader().readInt())).toString());
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }
    
    /**
     * Stores sprite data by id: ids below 1000 load the monster template with that id and save
     * under "monst" plus the id; other ids load the matching effect sprite and save under "eff"
     * plus the id. Effect ids inside [effectStart, effectEnd) and ids with no sprite are ignored
     * and not saved.
     */
    public static void onMonsterImage(final Packet packet) {
        try {
            final int unsignedShort = packet.reader().readUnsignedShort();
            final byte[] array = new byte[packet.reader().available()];
            packet.reader().read(array);
            // ids below 1000 are monster sprites, the rest are effects
            if (unsignedShort < 1000) {
                final MonsterTemplate monsterTemplate;
                (monsterTemplate = (MonsterTemplate)MonsterTemplate.templates.get(new StringBuffer(String.valueOf(unsignedShort)).toString())).loadImage(array);
                Storage.saveBytes(new StringBuffer("monst").append(unsignedShort).toString(), array);
                return;
            }
            final EffectSprite effect2;
            if (unsignedShort >= Drawer.effectStart && unsignedShort < Drawer.effectEnd
                    || (effect2 = (EffectSprite)IconLoader.effects.get(new StringBuffer().append(unsignedShort).toString())) == null) {
                return;
            }
            effect2.load(array);
            Storage.saveBytes(new StringBuffer("eff").append(unsignedShort).toString(), array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * An empty link shows a plain error; otherwise the error is shown with the link.
     */
    public static void onNotice(final Packet packet) {
        try {
            final String utf = packet.reader().readUTF();
            final String link;
            if ((link = packet.reader().readUTF()).equals("")) {
                GameCanvas.showError(utf);
                return;
            }
            GameCanvas.showErrorWithLink(utf, link);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Copies the configured host and port into ServerAddress and saves both as strings under
     * portSave and addressSave; failures are ignored.
     */
    public static void saveServerAddress() {
        try {
            ServerAddress.host = ServerConfig.host;
            ServerAddress.port = (short)ServerConfig.port;
            Storage.saveString("portSave", new StringBuffer(String.valueOf(ServerAddress.port)).toString());
            Storage.saveString("addressSave", ServerAddress.host);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Places a timed effect or a buff. The first byte picks: 0 adds an Effect with a duration
     * byte, 2 an Effect with an end time, 1 a buff on the unit. The time int becomes an end time
     * only when positive: 5000 gives now + 5000, while 0 or -1 pass through unchanged. A positive
     * int2 also shows "-N" over the unit.
     */
    public static void onDamageText(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final short short1 = packet.reader().readShort();
            final short short2 = packet.reader().readShort();
            final int int1;
            final long n = (int1 = packet.reader().readInt()) + ((int1 > 0) ? System.currentTimeMillis() : 0L);
            final short short3 = packet.reader().readShort();
            final short short4 = packet.reader().readShort();
            final byte byte2 = packet.reader().readByte();
            final byte byte3 = packet.reader().readByte();
            final byte byte4 = packet.reader().readByte();
            packet.reader().readByte();
            final int int2 = packet.reader().readInt();
            final byte byte6 = packet.reader().readByte();
            final byte byte7 = packet.reader().readByte();
            final byte byte8 = packet.reader().readByte();
            byte byte9;
            try {
                // The layer byte is optional and defaults to 0 when the packet ends here.
                byte9 = packet.reader().readByte();
            }
            catch (Exception ex) {
                byte9 = 0;
            }
            final Actor2 a = GameCanvas.screen.findUnit(short2, (int)byte2);
            boolean b = false;
            // Damage text uses 1 for kind-0 units and 2 for any other kind.
            int n2 = 2;
            if (byte2 == 0) {
                n2 = 1;
            }
            if (int2 > 0 && a != null) {
                GameCanvas.screen.addDamageText(new StringBuffer("-").append(int2).toString(), n2, a.x, a.y - a.getBodyHeight(), 1, -2);
            }
            // byte4 equal to 1, byte7 equal to 0 and byte8 equal to 0 become the three flags
            // passed to addBuff.
            if (byte4 == 1) {
                b = true;
            }
            boolean b2 = false;
            if (byte7 == 0) {
                b2 = true;
            }
            boolean b3 = false;
            if (byte8 == 0) {
                b3 = true;
            }
            if (byte1 == 0) {
                final Effect effect;
                (effect = new Effect((int)short1, (int)short3, (int)short4, (long)byte6)).persistent = true;
                effect.setLayer(byte9);
                // A zero byte3 puts the effect in units beside the actors; any other value hands
                // it to ScreenManager.
                if (byte3 == 0) {
                    GameCanvas.screen.units.add(effect);
                }
                else {
                    ScreenManager.add(effect);
                }
            }
            else if (byte1 == 2) {
                final Effect effect;
                (effect = new Effect(short1, short3, short4, n, byte6)).persistent = true;
                effect.setLayer(byte9);
                if (byte3 == 0) {
                    GameCanvas.screen.units.add(effect);
                }
                else {
                    ScreenManager.add(effect);
                }
            }
            if (byte1 != 1 || a == null) {
                return;
            }
            a.addBuff(short1, short3, short4, n, b, b2, b3, byte6, byte9);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Applies hp and mp to a unit and floats the changes over it 35 pixels up. A positive hp
     * change shows "+N" with 7 as the fourth argument and a negative one "N" with 1; mp uses 6 and
     * 5. An optional type byte from 0 to 3 adds an empty text with 8 to 11. Texts for units other
     * than the local player appear only when settings option 2 is on; a non-empty final string
     * floats with the byte read for it.
     */
    public static void onDamageText2(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final int int1 = packet.reader().readInt();
            final int int2 = packet.reader().readInt();
            final int int3 = packet.reader().readInt();
            final int int4 = packet.reader().readInt();
            final byte byte1 = packet.reader().readByte();
            final byte byte2 = packet.reader().readByte();
            final String utf = packet.reader().readUTF();
            final Actor2 a = GameCanvas.screen.findUnit(short1, (int)byte1);
            byte byte3;
            try {
                byte3 = packet.reader().readByte();
            }
            catch (Exception ex) {
                byte3 = -1;
            }
            if (byte3 != -1 && a != null) {
                if (!a.equals(Assets.player) && !GameCanvas.settings.options[2]) {
                    return;
                }
                if (byte3 == 0) {
                    Assets.addFloatingText("", a.x, a.y - 35, 8, true);
                }
                else if (byte3 == 1) {
                    Assets.addFloatingText("", a.x, a.y - 35, 9, true);
                }
                else if (byte3 == 2) {
                    Assets.addFloatingText("", a.x, a.y - 35, 10, true);
                }
                else if (byte3 == 3) {
                    Assets.addFloatingText("", a.x, a.y - 35, 11, true);
                }
            }
            if (a == null) {
                return;
            }
            a.setHp(int1);
            a.setMp(int2);
            if (!a.equals(Assets.player) && !GameCanvas.settings.options[2]) {
                return;
            }
            if (int3 > 0) {
                Assets.addFloatingText(new StringBuffer("+").append(int3).toString(), a.x, a.y - 35, 7, true);
            }
            else if (int3 < 0) {
                Assets.addFloatingText(new StringBuffer().append(int3).toString(), a.x, a.y - 35, 1, true);
            }
            if (int4 > 0) {
                Assets.addFloatingText(new StringBuffer("+").append(int4).toString(), a.x, a.y - 35, 6, true);
            }
            else if (int4 < 0) {
                Assets.addFloatingText(new StringBuffer().append(int4).toString(), a.x, a.y - 35, 5, true);
            }
            if (utf.equals("")) {
                return;
            }
            Assets.addFloatingText(utf, a.x, a.y - 35, byte2, true);
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Routes a chat line made of sender, text, a flag byte and a channel. A non-empty channel
     * names the tab that receives the line; otherwise the sender's own tab is used. The unread
     * counter only moves from zero or less to 1, never higher. Only the path without a channel can
     * open the chat tab, and only for flag 1.
     */
    public static void onSystemMessage(final Packet packet) {
        try {
            final String utf = packet.reader().readUTF();
            final String utf2 = packet.reader().readUTF();
            final byte byte1 = packet.reader().readByte();
            final String utf3;
            if (!(utf3 = packet.reader().readUTF()).equals("")) {
                if (!GameCanvas.chat.open) {
                    GameCanvas.messageLog.addMessage(utf3, (byte)0, new StringBuffer(String.valueOf(utf)).append(": ").append(Strings.chatSender).toString(), 0);
                }
                GameCanvas.chat.addLine(utf3, new StringBuffer(String.valueOf(utf)).append(": ").toString(), utf2, (byte)0, false);
                if (GameCanvas.chat != null && !GameCanvas.chat.open && Assets.unreadCount <= 0) {
                    ++Assets.unreadCount;
                }
                return;
            }
            if (!GameCanvas.chat.open) {
                GameCanvas.messageLog.addMessage(utf, (byte)0, Strings.chatSender, 0);
            }
            GameCanvas.chat.addLine(utf, new StringBuffer(String.valueOf(utf)).append(": ").toString(), utf2, (byte)0, false);
            if (GameCanvas.chat != null && !GameCanvas.chat.open && Assets.unreadCount <= 0) {
                ++Assets.unreadCount;
            }
            if (byte1 == 0 || byte1 != 1) {
                return;
            }
            GameCanvas.openChatTab();
        }
        catch (Exception ex) {}
    }
    
    public static void onUnitDirection(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final byte byte1 = packet.reader().readByte();
            final byte byte2 = packet.reader().readByte();
            final Actor2 a;
            if ((a = GameCanvas.screen.findUnit(short1, (int)byte1)) == null) {
                return;
            }
            a.setDirection(byte2);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Only type 0 is read further; the warning is logged with type 1 and the unread count rises.
     */
    public static void onWarning(final Packet packet) {
        try {
            if (packet.reader().readByte() != 0) {
                return;
            }
            final String utf = packet.reader().readUTF();
            GameCanvas.messageLog.addMessage(utf, (byte)1, Strings.warningTitle, 0);
            ++Assets.unreadCount;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Alert id, text and an int are logged as type 4; unlike onSystemMessage, the unread count
     * rises every time.
     */
    public static void onServerAlert(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final String utf = packet.reader().readUTF();
            final int int1 = packet.reader().readInt();
            GameCanvas.messageLog.addAlert(utf, (byte)4, Strings.alertTitle, int1, short1);
            ++Assets.unreadCount;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Shows a list dialog whose entries depend on the first byte: 0 and 2 are heroes (avatar,
     * name, unsigned level, gems, a skipped long, status, then a skipped string for 0 or a skipped
     * int for 2, then parts), and 1 is menu entries of a name and a type. Each list ends with a
     * byte-counted string array also passed to showList.
     */
    public static void onPartyList(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final String utf = packet.reader().readUTF();
            final short short1 = packet.reader().readShort();
            if (byte1 == 0) {
                final ItemList list = new ItemList();
                for (int i = 0; i < short1; ++i) {
                    final Hero other;
                    (other = new Hero()).avatarId = packet.reader().readShort();
                    other.name = packet.reader().readUTF();
                    other.level = (short)packet.reader().readUnsignedByte();
                    other.gems = packet.reader().readInt();
                    packet.reader().readLong();
                    other.status = packet.reader().readByte();
                    packet.reader().readUTF();
                    if (byte1 == 1) {
                        packet.reader().readByte();
                    }
                    final short[] parts = new short[packet.reader().readByte()];
                    for (int j = 0; j < parts.length; ++j) {
                        parts[j] = packet.reader().readShort();
                    }
                    other.setParts(parts);
                    list.add(other);
                }
                final byte byte2;
                final String[] array = new String[byte2 = packet.reader().readByte()];
                for (int k = 0; k < byte2; ++k) {
                    array[k] = packet.reader().readUTF();
                }
                GameCanvas.dialog.showList(list, byte1, utf, array);
                return;
            }
            if (byte1 == 1) {
                final ItemList list2 = new ItemList();
                for (int l = 0; l < short1; ++l) {
                    final String entryName = packet.reader().readUTF();
                    final byte entryType = packet.reader().readByte();
                    list2.add(new MenuEntry((byte)l, entryType, entryName));
                }
                final byte byte3;
                final String[] array2 = new String[byte3 = packet.reader().readByte()];
                for (int n = 0; n < byte3; ++n) {
                    array2[n] = packet.reader().readUTF();
                }
                GameCanvas.dialog.showList(list2, byte1, utf, array2);
                return;
            }
            if (byte1 == 2) {
                final ItemList list3 = new ItemList();
                for (int n2 = 0; n2 < short1; ++n2) {
                    final Hero other2;
                    (other2 = new Hero()).avatarId = packet.reader().readShort();
                    other2.name = packet.reader().readUTF();
                    other2.level = (short)packet.reader().readUnsignedByte();
                    other2.gems = packet.reader().readInt();
                    packet.reader().readLong();
                    other2.status = packet.reader().readByte();
                    packet.reader().readInt();
                    final short[] parts2 = new short[packet.reader().readByte()];
                    for (int n3 = 0; n3 < parts2.length; ++n3) {
                        parts2[n3] = packet.reader().readShort();
                    }
                    other2.setParts(parts2);
                    list3.add(other2);
                }
                final byte byte4;
                final String[] array3 = new String[byte4 = packet.reader().readByte()];
                for (int n4 = 0; n4 < byte4; ++n4) {
                    array3[n4] = packet.reader().readUTF();
                }
                GameCanvas.dialog.showList(list3, byte1, utf, array3);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Subtype 0 shows the party dialog: the leader name, then members each with a name and a
     * skipped short, string and byte. A member whose name equals the leader name is marked leader,
     * and two extra buttons (commands 1 and 3) appear only when the local player's name is the
     * leader name. Subtype 1 logs a party notice and raises the unread count.
     */
    public static void onGroupData(final Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0: {
                    final ItemList list = new ItemList();
                    final String utf = packet.reader().readUTF();
                    final byte byte1 = packet.reader().readByte();
                    for (int i = 0; i < byte1; ++i) {
                        final PartyMember partyMember;
                        (partyMember = new PartyMember()).name = packet.reader().readUTF();
                        if (partyMember.name.equals(utf)) {
                            partyMember.leader = true;
                        }
                        packet.reader().readShort();
                        packet.reader().readUTF();
                        packet.reader().readByte();
                        list.add(partyMember);
                    }
                    final DialogScreen b = GameCanvas.dialog;
                    final ItemList list2 = list;
                    final String s = utf;
                    final String ac = Strings.partyTitle;
                    b.scroller.scrollTo(0);
                    b.itemHeight = 40;
                    b.mode = 3;
                    b.items = list2;
                    b.width = 140;
                    b.height = 130;
                    // The dialog is 140 by 130, centred on screen, with the close button centred 2
                    // pixels below it.
                    b.x = GameCanvas.screenWidth / 2 - b.width / 2;
                    b.y = GameCanvas.screenHeight / 2 - b.height / 2;
                    b.closeButton = new Button("\u0110\u00f3ng", b, 200);
                    b.closeButton.setPosition(b.x + b.width / 2 - Button.buttonWidth / 2, b.y + b.height + 2);
                    b.buttons.clear();
                    b.buttons.add(new Button("R\u1eddi \u0111\u1ed9i", b, 2));
                    if (Assets.player.getName().equals(s)) {
                        b.buttons.add(new Button("Tr\u1ee5c xu\u1ea5t", b, 1));
                        b.buttons.add(new Button("Gi\u1ea3i t\u00e1n", b, 3));
                    }
                    b.buttons.add(new Button("Ch\u00e1t nh\u00f3m", b, 4));
                    b.title = ac;
                    b.selectedIndex = -1;
                    b.visible = true;
                    GameCanvas.screen.menuIndex = 0;
                    return;
                }
                case 1: {
                    final String utf2 = packet.reader().readUTF();
                    GameCanvas.messageLog.addMessage(utf2, (byte)2, Strings.partyNotice, 0);
                    ++Assets.unreadCount;
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * No drawing is done for timer callbacks on this listener.
     */
    @Override
    public final void onTimerEvent(final Graphics context, final int n, final int n2, final int n3, final Object o) {
    }
    
    /**
     * With a type other than -1, sets or clears the single timed message: positive seconds give a
     * deadline of GameClock.now() plus seconds * 1000, zero clears it, negative leaves it. Type -1
     * with zero or more seconds updates the timed effect with the same id, creating it first when
     * absent. Icon and flag are optional and -1 when absent; flag -2 makes the effect blink, and
     * nothing here turns blinking off.
     */
    public final void onTimedEvent(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final short short1 = packet.reader().readShort();
            final String utf = packet.reader().readUTF();
            final int int1 = packet.reader().readInt();
            short short2;
            byte byte2;
            try {
                short2 = packet.reader().readShort();
                byte2 = packet.reader().readByte();
            }
            catch (Exception ex) {
                short2 = -1;
                byte2 = -1;
            }
            final long n = GameClock.now() + int1 * 1000;
            if (byte1 != -1) {
                if (int1 > 0) {
                    Assets.timedMessage = new TimedMessage(n, utf);
                }
                if (int1 == 0) {
                    Assets.timedMessage = null;
                }
            }
            if (byte1 == -1 && int1 >= 0) {
                int n2 = 0;
                TimedEffect g;
                // Linear search by id; g stays null when no entry matches.
                while (true) {
                    if (n2 >= Assets.timedEffects.size()) {
                        g = null;
                        break;
                    }
                    final TimedEffect g2;
                    if ((g2 = (TimedEffect)Assets.timedEffects.get(n2)) != null && g2.id == short1) {
                        g = g2;
                        break;
                    }
                    ++n2;
                }
                TimedEffect timedEffect = g;
                if (timedEffect == null) {
                    timedEffect = new TimedEffect(short1, short2, int1, utf, byte2);
                    Assets.timedEffects.add(timedEffect);
                }
                if (timedEffect != null) {
                    timedEffect.text = utf;
                    timedEffect.iconId = short2;
                    final long seconds = int1;
                    // The end time is based on System.currentTimeMillis: 30 seconds gives now +
                    // 30000.
                    timedEffect.endTime = System.currentTimeMillis() + seconds * 1000L;
                    if (byte2 == -2) {
                        timedEffect.blinking = true;
                    }
                }
            }
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Shows a titled list of icon items, each an icon base, a ring index and a stack count; the
     * count byte comes before the title.
     */
    public static void onItemDrop(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final String utf = packet.reader().readUTF();
            final ItemList list = new ItemList();
            for (int i = 0; i < byte1; ++i) {
                final Item monster2;
                (monster2 = new Item()).iconBase = packet.reader().readShort();
                monster2.ringIndex = packet.reader().readByte();
                monster2.stackCount = packet.reader().readInt();
                new StringBuffer("so luong item ").append(monster2.stackCount).toString();
                list.add(monster2);
            }
            GameCanvas.showItemList(utf, list);
        }
        catch (Exception ex) {}
    }
    
    /**
     * Saves a map image of positive length under the encoded key "bigimgmap" + index + "@" +
     * Flags.mapId: index 2 on map 15 gives "bigimgmap2@15" before encoding. The key uses whichever
     * map is current when the packet arrives.
     */
    public static void onBigMap(final Packet packet) {
        try {
            final byte byte1 = packet.reader().readByte();
            final int int1;
            if ((int1 = packet.reader().readInt()) > 0) {
                final byte[] array = new byte[int1];
                for (int n = 0; n < int1; ++n) {
                    array[n] = packet.reader().readByte();
                }
                Storage.saveBytes(GameCanvas.encodeKey(new StringBuffer("bigimgmap").append(byte1).append("@").append(Flags.mapId)
                        .toString()), array);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Replaces spawnIds with a byte-counted list of shorts; a negative count leaves it null.
     */
    public static void onSpawnPoints(final Packet packet) {
        try {
            GameCanvas.screen.spawnIds = null;
            final byte count = packet.reader().readByte();
            GameCanvas.screen.spawnIds = new short[count];
            for (int i = 0; i < count; ++i) {
                GameCanvas.screen.spawnIds[i] = packet.reader().readShort();
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Shows a sectioned text dialog in mode 4. Each section has a title and byte-counted lines;
     * lineCount starts as sections plus lines, so two sections of 3 and 1 lines give 6. The target
     * id after the sections is stored on the dialog.
     */
    public static void onTradeMenu(final Packet packet) {
        try {
            GameCanvas.dialog.targetId = -1;
            final ItemList list = new ItemList();
            final String utf = packet.reader().readUTF();
            final byte byte1 = packet.reader().readByte();
            int n2 = byte1 + 0;
            for (int i = 0; i < byte1; ++i) {
                final ShopEntry shopEntry;
                (shopEntry = new ShopEntry()).title = packet.reader().readUTF();
                final byte byte3 = packet.reader().readByte();
                n2 += byte3;
                shopEntry.lines = new String[byte3];
                for (int byte2 = 0; byte2 < byte3; ++byte2) {
                    shopEntry.lines[byte2] = packet.reader().readUTF();
                }
                list.add(shopEntry);
            }
            GameCanvas.dialog.targetId = packet.reader().readShort();
            final DialogScreen b3 = GameCanvas.dialog;
            final ItemList list2 = list;
            final String s = utf;
            final int n3 = n2;
            b3.scroller.scrollTo(0);
            b3.itemHeight = 40;
            b3.lineCount = n3;
            b3.mode = 4;
            b3.items = list2;
            b3.width = 140;
            b3.height = 130;
            // The width is fixed at 200 and capped at the screen width.
            b3.width = 200;
            if (b3.width > GameCanvas.screenWidth) {
                b3.width = GameCanvas.screenWidth;
            }
            b3.x = GameCanvas.screenWidth / 2 - b3.width / 2;
            b3.y = GameCanvas.screenHeight / 2 - b3.height / 2;
            b3.closeButton = new Button(Strings.closeLabel, b3, 200);
            final int n4 = b3.x + b3.width / 2 - Button.buttonWidth / 2;
            b3.selectedIndex = -1;
            b3.closeButton.setPosition(n4, b3.y + b3.height + 2);
            b3.title = s;
            b3.visible = true;
            // wrapped lines add to the dialog's line count
            for (int j = 0; j < list2.size(); ++j) {
                final ShopEntry shopEntry2;
                if ((shopEntry2 = (ShopEntry)list2.get(j)) != null) {
                    for (int k = 0; k < shopEntry2.lines.length; ++k) {
                        int n5 = 0;
                        // The wrap width is the dialog width minus 20 on touch screens and the
                        // full width otherwise; a line that wraps into 3 adds 2, so the example
                        // above becomes 8.
                        if (!GameCanvas.touchMode) {
                            n5 = 20;
                        }
                        final String[] a2;
                        if ((a2 = FontSet.font.wrap(shopEntry2.lines[k], b3.width + n5 - 20)).length > 1) {
                            b3.lineCount += a2.length - 1;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * A byte of -1 hides the game state and shows the text as an error; any other value sets the
     * retry time that many seconds after GameClock.now() and reconnects.
     */
    public static void onServerTime(final Packet packet) {
        try {
            final String utf = packet.reader().readUTF();
            final byte byte1;
            if ((byte1 = packet.reader().readByte()) == -1) {
                GameState.getInstance().hide();
                GameCanvas.showError(utf);
                return;
            }
            LoadingScreen.retryTime = GameClock.now() + byte1 * 1000;
            ServerConfig.getInstance().connect();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Logs mail that carries an item: an int id and three strings, then an item in the onItemList
     * layout. The third string comes first and the other two last in the addItemMessage call, and
     * the unread count rises.
     */
    public static void onNewItem(final Packet packet) {
        try {
            final int int1 = packet.reader().readInt();
            final String utf = packet.reader().readUTF();
            final String utf2 = packet.reader().readUTF();
            final String utf3 = packet.reader().readUTF();
            final Item monster2;
            (monster2 = new Item()).id = packet.reader().readShort();
            monster2.type = packet.reader().readByte();
            monster2.templateId = packet.reader().readShort();
            monster2.category = packet.reader().readByte();
            monster2.name = packet.reader().readUTF();
            monster2.marked = packet.reader().readByte();
            monster2.shape = packet.reader().readByte();
            monster2.iconBase = packet.reader().readShort();
            monster2.ringIndex = packet.reader().readByte();
            monster2.visible = packet.reader().readBoolean();
            monster2.selected = packet.reader().readBoolean();
            monster2.price = packet.reader().readInt();
            monster2.stackCount = packet.reader().readInt();
            final byte byte1 = packet.reader().readByte();
            for (int i = 0; i < byte1; ++i) {
                final Holder holder;
                (holder = new Holder()).id = packet.reader().readShort();
                packet.reader().readByte();
                holder.value = packet.reader().readInt();
                holder.param = packet.reader().readInt();
                monster2.items.add(holder);
            }
            monster2.facing = packet.reader().readByte();
            GameCanvas.messageLog.addItemMessage(utf3, (byte)8, Strings.mailTitle, int1, monster2, utf, utf2);
            ++Assets.unreadCount;
        }
        catch (Exception ex) {}
    }
    
    /**
     * Loads a tile set: the set byte, a tile count, then that many id and length-prefixed data
     * blocks, then per tile an id and a type. Tiles are loaded as they arrive and
     * Hero.refreshAppearance runs between the two lists. With caching on, each tile's cached entry
     * is removed, and a packet of exactly one tile also saves "ck" + id as the type short followed
     * by the tile data.
     */
    public static void onMapTiles(final Packet packet) {
        try {
            Drawer.tileSet = packet.reader().readByte();
            final int int1 = packet.reader().readInt();
            byte[] array = null;
            for (int i = 0; i < int1; ++i) {
                final short short2 = packet.reader().readShort();
                final short b;
                final byte[] a = new byte[b = packet.reader().readShort()];
                packet.reader().read(a);
                Drawer.loadTile(a, short2);
                if (GameClock.cacheEnabled) {
                    // array keeps only the last tile's bytes, which is why the save below happens
                    // only for a one-tile packet.
                    array = a;
                    Drawer.tileCache.remove(new StringBuffer(String.valueOf(short2)).toString());
                }
            }
            Hero.refreshAppearance();
            for (int n4 = 0; n4 < int1; ++n4) {
                final short short3 = packet.reader().readShort();
                final short short4 = packet.reader().readShort();
                final CacheEntry cacheEntry = (CacheEntry)CacheEntry.cache.get(new StringBuffer(String.valueOf(short3)).toString());
                if (short4 > -1) {
                    cacheEntry.typeId = short4;
                    if (GameClock.cacheEnabled && int1 == 1) {
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                        final OutputStream outputStream = dataOutputStream;
                        dataOutputStream.writeShort(short4);
                        outputStream.write(array);
                        Storage.saveBytes(new StringBuffer("ck").append(short3).toString(), byteArrayOutputStream.toByteArray());
                        byteArrayOutputStream.close();
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Fills InventoryScreen.items with shop items in a shorter layout: id, name, template,
     * category, icon base, ring index, price, currency, attributes, facing, a list of shorts kept
     * as frameIds and a string list that is read and dropped. The list is cleared first, and the
     * screen is shown once for each item read.
     */
    public static void onShopUpdate(final Packet packet) {
        try {
            InventoryScreen.items.clear();
            final byte byte1 = packet.reader().readByte();
            for (int i = 0; i < byte1; ++i) {
                final Item monster2;
                (monster2 = new Item()).id = packet.reader().readShort();
                monster2.inShop = true;
                monster2.name = packet.reader().readUTF();
                monster2.templateId = packet.reader().readShort();
                monster2.category = packet.reader().readByte();
                monster2.iconBase = packet.reader().readShort();
                monster2.ringIndex = packet.reader().readByte();
                monster2.price = packet.reader().readInt();
                monster2.currency = packet.reader().readByte();
                final byte byte2 = packet.reader().readByte();
                for (int j = 0; j < byte2; ++j) {
                    final Holder holder;
                    (holder = new Holder()).id = packet.reader().readShort();
                    packet.reader().readByte();
                    holder.value = packet.reader().readInt();
                    holder.param = packet.reader().readInt();
                    monster2.items.add(holder);
                }
                monster2.facing = packet.reader().readByte();
                final byte requirementCount;
                final short[] p = new short[requirementCount = packet.reader().readByte()];
                for (int k = 0; k < requirementCount; ++k) {
                    p[k] = packet.reader().readShort();
                }
                monster2.frameIds = p;
                final byte textCount;
                final String[] array = new String[textCount = packet.reader().readByte()];
                for (int l = 0; l < textCount; ++l) {
                    array[l] = packet.reader().readUTF();
                }
                InventoryScreen.items.add(monster2);
                InventoryScreen.getInstance().show(GameCanvas.screen);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Drives a ServerData item view by subtype: 0 and 3 reload bagItems (0 skips a short first, 3
     * also marks the bag loaded), 1 and 4 set seller, price and price type (4 adds stock), 2
     * removes an item, 5 reloads saleItems and 6 closes. Bag records use the onItemList layout
     * plus a position byte; items with a position other than -1 are also added to wornItems, which
     * is not cleared here.
     */
    public static void onFriendList(final Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0: {
                    ServerData.bagItems.clear();
                    packet.reader().readShort();
                    final int n = packet.reader().readUnsignedByte();
                    for (int i = 0; i < n; ++i) {
                        final Item monster2;
                        (monster2 = new Item()).id = packet.reader().readShort();
                        monster2.type = packet.reader().readByte();
                        monster2.templateId = packet.reader().readShort();
                        monster2.category = packet.reader().readByte();
                        monster2.name = packet.reader().readUTF();
                        monster2.marked = packet.reader().readByte();
                        monster2.shape = packet.reader().readByte();
                        monster2.iconBase = packet.reader().readShort();
                        monster2.ringIndex = packet.reader().readByte();
                        monster2.visible = packet.reader().readBoolean();
                        monster2.selected = packet.reader().readBoolean();
                        monster2.price = packet.reader().readInt();
                        monster2.stackCount = packet.reader().readInt();
                        final byte byte1 = packet.reader().readByte();
                        for (int j = 0; j < byte1; ++j) {
                            final Holder holder;
                            (holder = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder.value = packet.reader().readInt();
                            holder.param = packet.reader().readInt();
                            monster2.items.add(holder);
                        }
                        monster2.facing = packet.reader().readByte();
                        monster2.position = packet.reader().readByte();
                        if (monster2.position != -1) {
                            ServerData.wornItems.add(monster2);
                        }
                        // Before the bag is marked loaded, a selected item with the same name is
                        // replaced by the fresh record and the selection refreshed.
                        if (!ServerData.bagLoaded && ServerData.selectedItem != null && ServerData.selectedItem.name.equals(monster2.name)) {
                            ServerData.selectedItem = monster2;
                            ServerData.getInstance().refreshSelection();
                        }
                        ServerData.bagItems.add(monster2);
                    }
                    ServerData.bagReady = true;
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 1: {
                    ServerData.sellerName = packet.reader().readUTF();
                    ServerData.price = packet.reader().readInt();
                    ServerData.priceType = packet.reader().readByte();
                    return;
                }
                case 2: {
                    final byte byte2 = packet.reader().readByte();
                    ServerData.getInstance().removeItem(byte2);
                    return;
                }
                case 3: {
                    ServerData.bagItems.clear();
                    final int n2 = packet.reader().readUnsignedByte();
                    for (int k = 0; k < n2; ++k) {
                        final Item monster3;
                        (monster3 = new Item()).id = packet.reader().readShort();
                        monster3.type = packet.reader().readByte();
                        monster3.templateId = packet.reader().readShort();
                        monster3.category = packet.reader().readByte();
                        monster3.name = packet.reader().readUTF();
                        monster3.marked = packet.reader().readByte();
                        monster3.shape = packet.reader().readByte();
                        monster3.iconBase = packet.reader().readShort();
                        monster3.ringIndex = packet.reader().readByte();
                        monster3.visible = packet.reader().readBoolean();
                        monster3.selected = packet.reader().readBoolean();
                        monster3.price = packet.reader().readInt();
                        monster3.stackCount = packet.reader().readInt();
                        final byte byte3 = packet.reader().readByte();
                        for (int l = 0; l < byte3; ++l) {
                            final Holder holder2;
                            (holder2 = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder2.value = packet.reader().readInt();
                            holder2.param = packet.reader().readInt();
                            monster3.items.add(holder2);
                        }
                        monster3.facing = packet.reader().readByte();
                        monster3.position = packet.reader().readByte();
                        if (monster3.position != -1) {
                            ServerData.wornItems.add(monster3);
                        }
                        if (!ServerData.bagLoaded && ServerData.selectedItem != null && ServerData.selectedItem.name.equals(monster3.name)) {
                            ServerData.selectedItem = monster3;
                            ServerData.getInstance().refreshSelection();
                        }
                        ServerData.bagItems.add(monster3);
                    }
                    ServerData.bagReady = true;
                    ServerData.bagLoaded = true;
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 4: {
                    ServerData.sellerName = packet.reader().readUTF();
                    ServerData.price = packet.reader().readInt();
                    ServerData.priceType = packet.reader().readByte();
                    ServerData.stock = packet.reader().readShort();
                    return;
                }
                // Sale records stop after the attributes, with no facing or position byte; the
                // selected sale item is swapped for a same-named record only once saleLoaded is
                // already true.
                case 5: {
                    final byte n3 = packet.reader().readByte();
                    ServerData.saleItems.clear();
                    for (int n5 = 0; n5 < n3; ++n5) {
                        final Item monster4;
                        (monster4 = new Item()).id = packet.reader().readShort();
                        monster4.type = packet.reader().readByte();
                        monster4.templateId = packet.reader().readShort();
                        monster4.category = packet.reader().readByte();
                        monster4.name = packet.reader().readUTF();
                        monster4.marked = packet.reader().readByte();
                        monster4.shape = packet.reader().readByte();
                        monster4.iconBase = packet.reader().readShort();
                        monster4.ringIndex = packet.reader().readByte();
                        monster4.visible = packet.reader().readBoolean();
                        monster4.selected = packet.reader().readBoolean();
                        monster4.price = packet.reader().readInt();
                        monster4.stackCount = packet.reader().readInt();
                        final byte byte4 = packet.reader().readByte();
                        for (int n6 = 0; n6 < byte4; ++n6) {
                            final Holder holder3;
                            (holder3 = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder3.value = packet.reader().readInt();
                            holder3.param = packet.reader().readInt();
                            monster4.items.add(holder3);
                        }
                        ServerData.saleItems.add(monster4);
                        if (ServerData.saleLoaded && ServerData.selectedSaleItem != null && ServerData.selectedSaleItem.name.equals(monster4.name)) {
                            ServerData.selectedSaleItem = monster4;
                        }
                    }
                    ServerData.saleLoaded = true;
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 6: {
                    ServerData.getInstance().close();
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Subtype -1 rebuilds the room panel: sections with their lines, members, rank names and
     * action names, then shows it. Subtypes 0 and 11 do nothing; 1 logs a notice and raises the
     * unread count.
     */
    public static void onRoomData(final Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case -1: {
                    PartyPanel.members.clear();
                    PartyPanel.sections.clear();
                    PartyPanel.ranks = null;
                    PartyPanel.actions = null;
                    final ItemList list = new ItemList();
                    final byte byte1 = packet.reader().readByte();
                    int n2 = byte1 + 0;
                    for (int i = 0; i < byte1; ++i) {
                        final ShopEntry shopEntry;
                        (shopEntry = new ShopEntry()).title = packet.reader().readUTF();
                        final byte byte3 = packet.reader().readByte();
                        n2 += byte3;
                        shopEntry.lines = new String[byte3];
                        for (int byte2 = 0; byte2 < byte3; ++byte2) {
                            shopEntry.lines[byte2] = packet.reader().readUTF();
                        }
                        list.add(shopEntry);
                    }
                    // lineCount is sections plus their lines, as in onTradeMenu, with no wrapping
                    // added here.
                    PartyPanel.lineCount = n2;
                    PartyPanel.sections = list;
                    final ItemList list2 = new ItemList();
                    final int j = packet.reader().readUnsignedByte();
                    for (int k = 0; k < j; ++k) {
                        final Hero other;
                        (other = new Hero()).name = packet.reader().readUTF();
                        other.rankLevel = (short)packet.reader().readUnsignedByte();
                        other.clanTitle = packet.reader().readUTF();
                        other.contribution = packet.reader().readInt();
                        other.status = packet.reader().readByte();
                        other.points = packet.reader().readShort();
                        list2.add(other);
                    }
                    PartyPanel.members = list2;
                    final byte rankCount;
                    PartyPanel.ranks = new String[rankCount = packet.reader().readByte()];
                    for (int l = 0; l < rankCount; ++l) {
                        PartyPanel.ranks[l] = packet.reader().readUTF();
                    }
                    final byte actionCount;
                    PartyPanel.actions = new String[actionCount = packet.reader().readByte()];
                    for (int n3 = 0; n3 < actionCount; ++n3) {
                        PartyPanel.actions[n3] = packet.reader().readUTF();
                    }
                    PartyPanel.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 0: {
                    return;
                }
                case 1: {
                    final String utf = packet.reader().readUTF();
                    GameCanvas.messageLog.addMessage(utf, (byte)5, Strings.roomNotice, 0);
                    ++Assets.unreadCount;
                    return;
                }
                case 11: {
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * The page count and sale list are reset for every subtype, including 1 and 3 that read no
     * items. Subtypes 0 and 2 load items with a position byte and no facing; 4 does the same but
     * sets groupReady rather than saleReady; 1 updates one slot; 3 closes. In 2 and 4 attribute
     * ids are unsigned bytes, not shorts, so those records are shorter than in 0.
     */
    public static void onTeamList(final Packet packet) {
        try {
            ServerData.getInstance().pageCount = 0;
            ServerData.saleItems.clear();
            switch (packet.reader().readByte()) {
                case 0: {
                    final int unsignedByte = packet.reader().readUnsignedByte();
                    ServerData.getInstance().pageCount = unsignedByte;
                    final byte n = packet.reader().readByte();
                    for (int i = 0; i < n; ++i) {
                        final Item monster2;
                        (monster2 = new Item()).id = packet.reader().readShort();
                        monster2.type = packet.reader().readByte();
                        monster2.templateId = packet.reader().readShort();
                        monster2.category = packet.reader().readByte();
                        monster2.name = packet.reader().readUTF();
                        monster2.marked = packet.reader().readByte();
                        monster2.shape = packet.reader().readByte();
                        monster2.iconBase = packet.reader().readShort();
                        monster2.ringIndex = packet.reader().readByte();
                        monster2.visible = packet.reader().readBoolean();
                        monster2.selected = packet.reader().readBoolean();
                        monster2.price = packet.reader().readInt();
                        monster2.stackCount = packet.reader().readInt();
                        final byte byte1 = packet.reader().readByte();
                        for (int j = 0; j < byte1; ++j) {
                            final Holder holder;
                            (holder = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder.value = packet.reader().readInt();
                            holder.param = packet.reader().readInt();
                            monster2.items.add(holder);
                        }
                        monster2.position = packet.reader().readByte();
                        ServerData.saleItems.add(monster2);
                    }
                    ServerData.saleReady = true;
                    ServerData.getInstance().setTabs(new String[] {Strings.upgradeTitle}); // its title, and its gear can be picked
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 1: {
                    final byte byte2 = packet.reader().readByte();
                    final short short1 = packet.reader().readShort();
                    ServerData.getInstance().updateSlot(byte2, short1);
                    return;
                }
                case 2: {
                    final byte n2 = packet.reader().readByte();
                    for (int k = 0; k < n2; ++k) {
                        final Item monster3;
                        (monster3 = new Item()).id = packet.reader().readShort();
                        monster3.type = packet.reader().readByte();
                        monster3.templateId = packet.reader().readShort();
                        monster3.category = packet.reader().readByte();
                        monster3.name = packet.reader().readUTF();
                        monster3.marked = packet.reader().readByte();
                        monster3.shape = packet.reader().readByte();
                        monster3.iconBase = packet.reader().readShort();
                        monster3.ringIndex = packet.reader().readByte();
                        monster3.visible = packet.reader().readBoolean();
                        monster3.selected = packet.reader().readBoolean();
                        monster3.price = packet.reader().readInt();
                        monster3.stackCount = packet.reader().readInt();
                        final byte byte3 = packet.reader().readByte();
                        for (int l = 0; l < byte3; ++l) {
                            final Holder holder2;
                            (holder2 = new Holder()).id = (short)packet.reader().readUnsignedByte();
                            packet.reader().readByte();
                            holder2.value = packet.reader().readInt();
                            holder2.param = packet.reader().readInt();
                            monster3.items.add(holder2);
                        }
                        monster3.position = packet.reader().readByte();
                        ServerData.saleItems.add(monster3);
                    }
                    ServerData.saleReady = true;
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 3: {
                    ServerData.getInstance().close();
                    return;
                }
                case 4: {
                    final byte n3 = packet.reader().readByte();
                    for (int n5 = 0; n5 < n3; ++n5) {
                        final Item monster4;
                        (monster4 = new Item()).id = packet.reader().readShort();
                        monster4.type = packet.reader().readByte();
                        monster4.templateId = packet.reader().readShort();
                        monster4.category = packet.reader().readByte();
                        monster4.name = packet.reader().readUTF();
                        monster4.marked = packet.reader().readByte();
                        monster4.shape = packet.reader().readByte();
                        monster4.iconBase = packet.reader().readShort();
                        monster4.ringIndex = packet.reader().readByte();
                        monster4.visible = packet.reader().readBoolean();
                        monster4.selected = packet.reader().readBoolean();
                        monster4.price = packet.reader().readInt();
                        monster4.stackCount = packet.reader().readInt();
                        final byte byte4 = packet.reader().readByte();
                        for (int n6 = 0; n6 < byte4; ++n6) {
                            final Holder holder3;
                            (holder3 = new Holder()).id = (short)packet.reader().readUnsignedByte();
                            packet.reader().readByte();
                            holder3.value = packet.reader().readInt();
                            holder3.param = packet.reader().readInt();
                            monster4.items.add(holder3);
                        }
                        monster4.position = packet.reader().readByte();
                        ServerData.saleItems.add(monster4);
                    }
                    ServerData.groupReady = true;
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Arguments are read left to right: a byte, a short, then an int.
     */
    public static void onStatusFlag(final Packet packet) {
        try {
            Assets.setStatus(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt());
        }
        catch (Exception ex) {}
    }
    
    /**
     * Reads a caster id, a skill byte and targets, each an id, a kind, a damage and a new hp;
     * found targets get their hp and join the list, while the damage array keeps every entry in
     * packet order. A trailing short defaults to 30 when absent. The caster is looked up with
     * Assets.findUnitById rather than findUnit.
     */
    public static void onSkillUse(final Packet packet) {
        try {
            final short short1 = packet.reader().readShort();
            final byte byte1 = packet.reader().readByte();
            final byte byte2 = packet.reader().readByte();
            final ItemList list = new ItemList();
            final int[] array = new int[byte2];
            for (int i = 0; i < byte2; ++i) {
                final short short2 = packet.reader().readShort();
                final byte byte3 = packet.reader().readByte();
                array[i] = packet.reader().readInt();
                final int int1 = packet.reader().readInt();
                final Actor2 a;
                if ((a = GameCanvas.screen.findUnit(short2, (int)byte3)) != null) {
                    a.setHp(int1);
                    list.add(a);
                }
            }
            short short3;
            try {
                short3 = packet.reader().readShort();
            }
            catch (Exception ex) {
                short3 = 30;
            }
            final Actor2 d;
            if ((d = Assets.findUnitById(short1)) != null) {
                d.castSkill(byte1, list, array, short3);
            }
        }
        catch (Exception ex2) {}
    }
    
    /**
     * Subtype 0 loads one page of items: page, page count, items with a position byte and no
     * facing, then a price; price is zeroed first, so a failed read leaves 0. Subtype 1 updates
     * the stock at index 0 and subtype 2 sets the page count.
     */
    public static void onGroupList(final Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0: {
                    ServerData.price = 0;
                    final byte byte1 = packet.reader().readByte();
                    ServerData.getInstance().page = byte1;
                    ServerData.saleItems.clear();
                    final int n = packet.reader().readUnsignedByte();
                    ServerData.getInstance().pageCount = n;
                    final byte byte4 = packet.reader().readByte();
                    for (int i = 0; i < byte4; ++i) {
                        final Item monster2;
                        (monster2 = new Item()).id = packet.reader().readShort();
                        monster2.type = packet.reader().readByte();
                        monster2.templateId = packet.reader().readShort();
                        monster2.category = packet.reader().readByte();
                        monster2.name = packet.reader().readUTF();
                        monster2.marked = packet.reader().readByte();
                        monster2.shape = packet.reader().readByte();
                        monster2.iconBase = packet.reader().readShort();
                        monster2.ringIndex = packet.reader().readByte();
                        monster2.visible = packet.reader().readBoolean();
                        monster2.selected = packet.reader().readBoolean();
                        monster2.price = packet.reader().readInt();
                        monster2.stackCount = packet.reader().readInt();
                        final byte byte2 = packet.reader().readByte();
                        for (int j = 0; j < byte2; ++j) {
                            final Holder holder;
                            (holder = new Holder()).id = packet.reader().readShort();
                            packet.reader().readByte();
                            holder.value = packet.reader().readInt();
                            holder.param = packet.reader().readInt();
                            monster2.items.add(holder);
                        }
                        monster2.position = packet.reader().readByte();
                        ServerData.saleItems.add(monster2);
                    }
                    ServerData.price = packet.reader().readInt();
                    ServerData.groupReady = true;
                    ServerData.getInstance().show(GameCanvas.screen);
                    return;
                }
                case 1: {
                    final short short1 = packet.reader().readShort();
                    ServerData.getInstance().updateStock(0, short1);
                    return;
                }
                case 2: {
                    final short h = packet.reader().readShort();
                    ServerData.getInstance().pageCount = h;
                    return;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Only subtype 0 is handled: id, action byte, an int and the unit kind, with the kind read
     * last but needed to find the unit.
     */
    public static void onUnitAction(final Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0: {
                    final short short1 = packet.reader().readShort();
                    final byte byte1 = packet.reader().readByte();
                    final int int1 = packet.reader().readInt();
                    final byte byte2 = packet.reader().readByte();
                    final Actor2 a;
                    if ((a = GameCanvas.screen.findUnit(short1, byte2)) != null) {
                        a.setAction(byte1, int1);
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Subtype 0 loads special ids, then an optional item count: absent (-1) uses
     * Hero.defaultItems, zero or another negative value leaves the new empty list, and a positive
     * count reads items that carry no facing byte.
     */
    public static void onShopUpdate2(final Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0: {
                    final byte idCount;
                    ServerData.specialIds = new short[idCount = packet.reader().readByte()];
                    for (int i = 0; i < idCount; ++i) {
                        ServerData.specialIds[i] = packet.reader().readShort();
                    }
                    ServerData.specialItems = new ItemList();
                    byte byte1;
                    try {
                        byte1 = packet.reader().readByte();
                    }
                    catch (Exception ex) {
                        byte1 = -1;
                    }
                    if (byte1 == -1) {
                        ServerData.specialItems = Hero.defaultItems;
                    }
                    if (byte1 > 0) {
                        for (int j = 0; j < byte1; ++j) {
                            final Item monster2;
                            (monster2 = new Item()).id = packet.reader().readShort();
                            monster2.type = packet.reader().readByte();
                            monster2.templateId = packet.reader().readShort();
                            monster2.category = packet.reader().readByte();
                            monster2.name = packet.reader().readUTF();
                            monster2.marked = packet.reader().readByte();
                            monster2.shape = packet.reader().readByte();
                            monster2.iconBase = packet.reader().readShort();
                            monster2.ringIndex = packet.reader().readByte();
                            monster2.visible = packet.reader().readBoolean();
                            monster2.selected = packet.reader().readBoolean();
                            monster2.price = packet.reader().readInt();
                            monster2.stackCount = packet.reader().readInt();
                            final byte byte2 = packet.reader().readByte();
                            for (int k = 0; k < byte2; ++k) {
                                final Holder holder;
                                (holder = new Holder()).id = packet.reader().readShort();
                                packet.reader().readByte();
                                holder.value = packet.reader().readInt();
                                holder.param = packet.reader().readInt();
                                monster2.items.add(holder);
                            }
                            ServerData.specialItems.add(monster2);
                        }
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Handles the buttons made by onTargetPrompt and onVerify. Commands 0 and 1 close dialogs and
     * send the stored target with 1 or 0. Command 2 advances the NPC text: the press that brings
     * the index to the last page shows it with no button and true as the last argument. With three
     * pages, the first press shows page 1 with a next button and the second shows page 2 without
     * one.
     */
    @Override
    public final void onCommand(final int command, final Object data) {
        switch (command) {
            case 0:
                GameCanvas.closeDialogs();
                Network.getInstance().sendConfirm(this.targetId, this.targetType, (byte)1);
                return;
            case 1:
                GameCanvas.closeDialogs();
                Network.getInstance().sendConfirm(this.targetId, this.targetType, (byte)0);
                return;
            case 2: {
                final ConfirmData confirmData = (ConfirmData)data;
                final ConfirmData nextData = new ConfirmData();
                // the last text page is shown without a next button
                if (++Assets.npcTextIndex >= Assets.npcTexts.length - 1) {
                    GameCanvas.showNpcDialog(Assets.npcTexts[Assets.npcTextIndex], null, confirmData.portrait, true);
                    return;
                }
                // A fresh ConfirmData carries the portrait on to the next button.
                nextData.portrait = confirmData.portrait;
                final Button button = new Button(Strings.nextLabel, this, 2, nextData);
                GameCanvas.showNpcDialog(Assets.npcTexts[Assets.npcTextIndex], button, nextData.portrait, false);
                break;
            }
            default:
                break;
        }
    }
    
    public static void onFlagUpdate(final Packet packet) {
        try {
            Assets.eventFlag = packet.reader().readBoolean();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Unlike initStatics it also zeroes chunkTotal, ending any chunked download, and sets
     * imageSetId to 0 rather than -1.
     */
    public static void clearStatics() {
        ServerMessageHandler.shortList = null;
        ServerMessageHandler.imageSetId = 0;
        ServerMessageHandler.chunkIndex = 0;
        ServerMessageHandler.chunkTotal = 0;
    }
}
