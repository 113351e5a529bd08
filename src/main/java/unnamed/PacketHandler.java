/*
 * Decodes game-server packets and applies them to the client's shared static state: the entity
 * list and dialogs reached through `code.main.App`, `Game`, `ServerData`, `LocalStore`,
 * `IconLoader` and the player objects. Each handler pulls fields from `packet.reader()` strictly
 * in wire order, so every read, including values that are read and thrown away, keeps the next
 * field aligned. Most handlers wrap the whole body in a catch, so a short or malformed packet
 * stops processing at the failing field and keeps whatever was applied before it. A few instance
 * fields carry state between calls. `onConfirm` stores the id that `onEvent` later sends back.
 * `onImageCount` opens the screen that `onImageData` advances. `onNpcTalk` starts an NPC text
 * sequence that `onEvent` pages through.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;

/**
 * Serves as the button `Listener` for the prompts it builds. Buttons are created with `this` and
 * an event id, and pressing one calls `onEvent` with that id: 0 and 1 for confirm answers, 2 for
 * NPC text paging.
 */
public final class PacketHandler implements Listener {
    /**
     * Id of the confirm request now on screen, written by `onConfirm` and sent back by `onEvent`.
     * A second confirm packet arriving before the first is answered overwrites it, so the answer
     * goes to the latest request.
     */
    private short confirmId;
    /**
     * Type byte that came with `confirmId`. It is sent back unchanged with the yes/no answer.
     */
    private byte confirmType;
    /**
     * Sprite ids of the last map reset. `onResetMap` also stores this same array in
     * `MapSprites.spriteAliases`, so the two names share one array until the next reset.
     */
    public static short[] mapIds;
    /**
     * Version byte of the image batch announced by `onImageCount`. It is stored under "vsImg" once
     * a batch reaches 99%. `cinitclone` sets it to -1 and `clears` sets it to 0.
     */
    public static byte imageVersion;
    /**
     * Images stored so far in the current batch. It resets to 0 only when the batch completes.
     */
    public static int receivedImages;
    /**
     * Size of the current image batch. A value above 0 makes `onImageData` write images to storage
     * instead of decoding them.
     */
    public static int expectedImages;
    /**
     * Progress screen opened by `onImageCount`. `onImageData` sets `autoAdvance` on it near the
     * end of a batch, so a batch count must reach this instance before its images do.
     */
    private ResultScreen imageLoader = null;

    static {
        // Runs once when the class loads. Registration comes before `cinitclone` puts the statics
        // into their start state.
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Start-state reset for the statics. Unlike `clears`, it sets `imageVersion` to -1 and leaves
     * `expectedImages` as it is.
     */
    public static void cinitclone() {
        mapIds = null;
        new EntityList();
        imageVersion = -1;
        receivedImages = 0;
    }

    /**
     * Account packet: two UTF strings, user then password. Both reads finish before anything is
     * saved, so a packet that ends after the user name stores nothing.
     */
    public final void onSaveAccount(Packet packet) {
        try {
            // save acc
            String user = packet.reader().readUTF();
            String pass = packet.reader().readUTF();
            // Each value is saved under its own key first, then again as one packed login record
            // below.
            LocalStore.save(LocalStore.keyUser, user);
            LocalStore.save(LocalStore.keyPass, pass);
            // The record layout is a boolean true, then the user and the password as modified
            // UTF-8 in `DataOutputStream` format. Anything reading `keyLogin` must read them back
            // in that order.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(stream);
            // A failure while packing is only printed. Default slots are still set up afterwards,
            // because the inner catch keeps control in the outer block.
            try {
                data.writeBoolean(true);
                data.writeUTF(user);
                data.writeUTF(pass);
                // The bytes are taken from the buffer before `close`. `ByteArrayOutputStream`
                // keeps its contents either way, so the order only matters for the
                // `DataOutputStream` wrapper.
                LocalStore.saveBytes(LocalStore.keyLogin, stream.toByteArray());
                data.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every successful save of the two strings, whether or not the packed
            // record was written.
            LocalPlayer.initSlotsDefault();
        } catch (Exception e) {
        }
    }

    /**
     * NPC list packet: a signed count byte, then one fixed-layout record per NPC. A count byte of
     * 128 or more reads as negative, so the loop body never runs and nothing is added.
     */
    public static void onAddNpc(Packet packet) {
        try {
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                // The record order is three UTF strings, six shorts and bytes, a length-prefixed
                // byte array, two more shorts and one trailing byte. Every field must be read even
                // when the NPC is later dropped, or the next record starts at the wrong offset.
                String dialogBox = packet.reader().readUTF();
                String handler = packet.reader().readUTF();
                String subtitle = packet.reader().readUTF();
                short port = packet.reader().readShort();
                short x = packet.reader().readShort();
                short y = packet.reader().readShort();
                short face = packet.reader().readShort();
                short bodyId = packet.reader().readShort();
                byte rclog = packet.reader().readByte();
                byte align = packet.reader().readByte();
                short js = packet.reader().readShort();
                // A negative length throws `NegativeArraySizeException`. The outer catch prints
                // it, and the NPCs after this one in the packet are not read.
                byte[] jjs = new byte[js];
                for (int j = 0; j < js; j++) {
                    jjs[j] = packet.reader().readByte();
                }
                short f = packet.reader().readShort();
                short fr = packet.reader().readShort();
                // This trailing byte of each record is consumed and discarded.
                packet.reader().readByte();
                AnimatedSprite me = null;
                // NPCs are matched by the `port` value with entity kind 2. When one exists it is
                // reinitialised in place and `me` stays null, so it is neither re-added nor given
                // the new title and subtitle.
                Entity npc = code.main.App.screen.findEntity(port, 2);
                if (npc != null) {
                    ((AnimatedSprite) npc).reinit(port, x, y, dialogBox, f, jjs, fr);
                } else {
                    me = new AnimatedSprite(port, x, y, dialogBox, f, jjs, fr);
                    me.title = handler;
                    me.subtitle = subtitle;
                }
                // The NPC flags entry is registered for every record, including reinitialised NPCs
                // and ones later dropped by the position check.
                Flags.addNpc(face, bodyId, rclog, align);
                // The whole list is scanned with no early exit, but a match only changes anything
                // for a newly built sprite. It is not in the list yet, so it cannot match itself.
                for (int e = 0; e < code.main.App.screen.entities.size(); e++) {
                    Entity other = (Entity) code.main.App.screen.entities.get(e);
                    // an NPC already standing on this spot keeps it: this one is not added, the packet's next NPCs are read on
                    if (other != null && other.isNpc() && x == other.posX && y == other.posY) {
                        me = null;
                    }
                }
                // Only a new sprite that survived the position check is added. Reinitialised NPCs
                // are already in the list.
                if (me != null) {
                    code.main.App.screen.entities.add(me);
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Menu packet: kind byte, menu id, alignment, button count, then per button a label and a
     * seconds value. Kind 0 opens `menuPanel` and kind 1 fills the shared dialog. Any other kind
     * reads the buttons but shows nothing.
     */
    public static void onShowMenu(Packet packet) {
        try {
            byte type = packet.reader().readByte();
            short id = packet.reader().readShort();
            byte xalign = packet.reader().readByte();
            byte num = packet.reader().readByte();
            EntityList buttons = new EntityList();
            for (int i = 0; i < num; i++) {
                String name = packet.reader().readUTF();
                short tag = packet.reader().readShort();
                Button b = null;
                // Each button's deadline is `Clock.now()` plus the tag in seconds times 1000. For
                // example, tag 5 gives now + 5000. Inside the kind-0 branch the ternary always
                // yields -1, and inside the kind-1 branch it always yields 3.
                if (type == 0) {
                    b = new Button(name, code.main.App.menuPanel, type == 0 ? -1 : 3, Clock.now() + tag * 1000);
                }
                if (type == 1) {
                    b = new Button(name, code.main.App.dialog, type == 0 ? -1 : 3, Clock.now() + tag * 1000);
                }
                // For a kind other than 0 or 1, `b` is still null here and null goes into the
                // list.
                buttons.add(b);
            }
            // The title and category id follow the button list on the wire, so they can only be
            // read after all buttons.
            String title = packet.reader().readUTF();
            short catId = packet.reader().readShort();
            if (type == 0) {
                code.main.App.menuPanel.open(buttons, xalign, id, title, catId);
            }
            if (type == 1) {
                DialogScreen dialog = code.main.App.dialog;
                // The dialog is reset to the top of its scroll range and switched to mode 5 before
                // its size is worked out.
                dialog.scroller.setOffset(0);
                dialog.rowHeight = 40;
                dialog.mode = 5;
                dialog.items = buttons;
                dialog.width = 140;
                dialog.height = 130;
                dialog.align = xalign;
                dialog.dialogId = id;
                // The 140×130 values above are overwritten here: 65 pixels per button plus 10,
                // with a fixed height of 79. For example, 3 buttons give a width of 205.
                dialog.width = buttons.size() * 65 + 10;
                dialog.height = 79;
                // Centred horizontally with integer division and placed 5 pixels above the bottom
                // edge. On a 240×320 screen with width 205, that gives x = 120 − 102 = 18 and y =
                // 320 − 79 − 5 = 236.
                dialog.x = code.main.App.screenWidth / 2 - dialog.width / 2;
                dialog.y = code.main.App.screenHeight - dialog.height - 5;
                // Buttons are laid out left to right in 65-pixel steps, starting 7 pixels in from
                // the dialog's left and 11 pixels below its top. Null entries from an unknown kind
                // are skipped.
                for (int i = 0; i < buttons.size(); i++) {
                    Button b;
                    if ((b = (Button) buttons.get(i)) != null) {
                        b.setType(2);
                        b.setPosition(dialog.x + 7 + i * 65, dialog.y + 11);
                    }
                }
                dialog.closeButton = new Button("\u0110\u00f3ng", dialog, 200);
                int closeX = dialog.x + dialog.width / 2 - Button.buttonWidth / 2;
                // -1 means no row is selected when the dialog opens.
                dialog.selected = -1;
                dialog.closeButton.setPosition(closeX, dialog.y + dialog.height + 2);
                dialog.title = title;
                dialog.visible = true;
                // `closeButton` is null once this method returns. The button built and positioned
                // just above is not kept.
                dialog.closeButton = null;
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Stores the request id and type before showing the prompt, because the prompt's two buttons
     * answer through `onEvent` using these fields.
     */
    public final void onConfirm(Packet packet) {
        try {
            // Any overlay already on screen is cleared first, so the confirm prompt replaces it.
            code.main.App.clearOverlay();
            this.confirmId = packet.reader().readShort();
            this.confirmType = packet.reader().readByte();
            // The text is read inline as the first argument. "Ok" reports event 0, which is sent
            // as answer 1, and the second button reports event 1, which is sent as answer 0.
            code.main.App.showConfirm(packet.reader().readUTF(),
                    new Button("Ok", this, 0),
                    new Button("Hủy", this, 1));
        } catch (Exception e) {
        }
    }

    /**
     * Server chat packet: text then a type byte. An empty text is dropped, but only after the type
     * byte has been read.
     */
    public static void onServerChat(Packet packet) {
        try {
            String message = packet.reader().readUTF();
            byte chatMessageType = packet.reader().readByte();
            if (message.equals("")) {
                return;
            }
            // Every non-empty message goes to `showChat`. Type 1 also adds an entry to the chat
            // log and the chat box.
            code.main.App.showChat(message, chatMessageType);
            if (chatMessageType == 1) {
                // The log entry is built only from `labelServer`. The message text itself goes
                // only into the chat box entry below.
                code.main.App.chatLog.add(
                        Strings.labelServer,
                        (byte) 0,
                        new StringBuffer(String.valueOf(Strings.labelServer)).append(": ").append(Strings.labelServer).toString(), 0);
                code.main.App.chatBox.addEntry(
                        Strings.labelServer,
                        new StringBuffer(String.valueOf(Strings.labelServer)).append(": ").toString(),
                        message,
                        (byte) 1,
                        false);
            }
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Verification dialog packet: a type short, an owner byte, a title, n pairs of (description,
     * id byte), then two more UTF strings. A negative n throws while the arrays are created, and
     * the packet is dropped silently.
     */
    public static void onVerify(Packet packet) {
        try {
            code.main.App.clearOverlay();
            short type = packet.reader().readShort();
            byte ownId = packet.reader().readByte();
            String title = packet.reader().readUTF();
            byte n = packet.reader().readByte();
            String[] desc = new String[n];
            byte[] id = new byte[n];
            // Descriptions and ids are interleaved on the wire, one pair per entry, and are split
            // here into two parallel arrays indexed alike.
            for (int i = 0; i < n; i++) {
                desc[i] = packet.reader().readUTF();
                id[i] = packet.reader().readByte();
            }
            String tt = packet.reader().readUTF();
            String xt = packet.reader().readUTF();
            // The fixed `false` argument is passed for every packet of this kind.
            code.main.App.verifyPanel.setup(desc, title, id, false, ownId, type, tt, xt);
            code.main.App.verifyPanel.show();
            // Keyboard focus moves to the first control of the panel just shown.
            code.main.App.screen.focusIndex = 0;
            System.out.println("HIEN LEN NOI DUNG XAC THUC");
        } catch (Exception ie) {
        }
    }

    /**
     * Four shorts plus a selector byte. Selector 0 writes the first byte into `job` and passes the
     * four shorts to `setParts` in wire order. Selector 1 only refreshes the character sheet and
     * ignores the values read. Any other selector changes nothing.
     */
    public static void onPlayerStats(Packet packet) {
        try {
            byte level = packet.reader().readByte();
            short hp = packet.reader().readShort();
            short exp = packet.reader().readShort();
            short mhp = packet.reader().readShort();
            short mexp = packet.reader().readShort();
            byte my = packet.reader().readByte();
            if (my == 0) {
                Game.player.job = level;
                short[] b = {hp, exp, mhp, mexp};
                Game.player.setParts(b);
            }
            if (my == 1) {
                CharacterSheet.getInstance().refresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Map reset: reads the list of sprite ids, then tears down the per-map state.
     */
    public static void onResetMap(Packet packet) {
        try {
            byte n = packet.reader().readByte();
            // The count is a signed byte, so at most 127 ids are read. A negative count throws
            // here and leaves `mapIds` as it was before.
            mapIds = new short[n];
            for (int i = 0; i < n; i++) {
                mapIds[i] = packet.reader().readShort();
            }
            MapSprites.spriteAliases = mapIds; // the map objects' sprite swaps (WorldObject)
        } catch (Exception ex) {
        }
        // The teardown sits outside the try, so it runs even when the id list is malformed.
        LoadingScreen f2 = new LoadingScreen();
        f2.open(code.main.App.screen);
        // This loading screen's `done` stays false here. `onEnterMap` opens its own loading screen
        // and marks that one done.
        f2.done = false;
        Flags.reset();
        Game.lastTarget = null;
        Game.testMode = false;
        LocalPlayer.autoMode = false;
        if (Game.guide != null) {
            Game.guide.reset();
        }
        code.main.App.closePanels();
        MonsterTemplate.cache.table.clear();
        code.main.App.screen.selected = null;
        if (code.main.App.screen.entities != null) {
            code.main.App.screen.entities.clear();
        }
        if (EffectQueue.back != null) {
            EffectQueue.back.clear();
        }
        if (EffectQueue.front != null) {
            EffectQueue.front.clear();
        }
        Game.mapName = "";
        code.main.App.screen.companion = null;
        // `IconLoader` is reset before its effect and image tables are emptied.
        IconLoader.reset();
        IconLoader.effects.table.clear();
        for (Enumeration e = IconLoader.images.table.elements(); e.hasMoreElements();) {
            Graphics.release(((Entry) e.nextElement()).image); // the icons left, the map's among them
        }
        // Cleared only after the loop above has released every image. Clearing first would drop
        // the entries without releasing them.
        IconLoader.images.table.clear();
        Game.selectedItem = null;
        MonsterTemplate.cache.table.clear();
        Game.menuStack.clear();
    }

    /**
     * Map entry packet. It clears the old map's state, places the player, loads the map bytes,
     * warps and icons, then rebuilds the entity list with the player and their follower. The state
     * has to be cleared before the new map is read, because `Flags.load` and the warp layout
     * depend on the new map's size.
     */
    public static void onEnterMap(Packet packet) {
        try {
            ObjectDefinition.cache.table.clear();
            // Area membership is reset up front. It is read back from optional trailing fields at
            // the very end.
            code.main.App.screen.areaId = -1;
            code.main.App.screen.inArea = false;
            code.main.App.screen.effectList.clear();
            Game.dropList.clear();
            code.main.App.screen.auraPlayers.clear();
            Game.countdown = null;
            code.main.App.resetCamera();

            LoadingScreen f2 = new LoadingScreen();
            f2.open(code.main.App.screen);

            Flags.reset();
            Game.lastTarget = null;
            Game.testMode = false;
            LocalPlayer.autoMode = false;

            if (Game.guide != null) {
                Game.guide.reset();
            }
            code.main.App.closePanels();
            MonsterTemplate.cache.table.clear();
            code.main.App.screen.selected = null;
            // Looked up before the entity list is cleared, because the follower object is re-added
            // after the clear and the lookup would find nothing afterwards.
            Entity follower = Game.findCompanionOf(Game.player.id); // made by the player's data (-17), which comes before
            if (code.main.App.screen.entities != null) {
                code.main.App.screen.entities.clear();
            }
            if (EffectQueue.back != null) {
                EffectQueue.back.clear();
            }
            if (EffectQueue.front != null) {
                EffectQueue.front.clear();
            }
            Game.mapName = "";
            code.main.App.screen.companion = null;

            // The leading short is read and discarded.
            packet.reader().readShort();
            // Positions arrive as unsigned tile bytes and are shifted left by 4 to get pixels. For
            // example, byte 12 becomes 192. Both values fall in 0–4080.
            Game.player.posX = (short) (packet.reader().readUnsignedByte() << 4);
            Game.player.posY = (short) (packet.reader().readUnsignedByte() << 4);
            // The destination is set equal to the position, so the player does not walk anywhere
            // on arrival.
            Game.player.destX = Game.player.posX;
            Game.player.destY = Game.player.posY;
            code.main.App.screen.cameraMoving = false;
            ((Hero) Game.player).pendingCells = null; // the walk on the old map ends here
            Game.player.setReady(true);
            short bgId = packet.reader().readShort();
            Game.mapName = packet.reader().readUTF();
            // Map bytes are length-prefixed. A length of 0 or less leaves `byteData` null, and
            // null is what `Flags.load` receives.
            short n = packet.reader().readShort();
            byte[] byteData = null;
            if (n > 0) {
                byteData = new byte[n];
                packet.reader().read(byteData);
            }
            if (Clock.useCache) {
                ObjectDefinition.cache.table.clear();
            }
            Flags.load(bgId, byteData);
            Game.warps = null;
            // Warp count byte, followed by one record per warp: x, y and a name. The side rules
            // below use the map size just loaded by `Flags.load`.
            byte b = packet.reader().readByte();
            Game.warps = new Indicator[b];
            for (int i = 0; i < b; i++) {
                Indicator warp = new Indicator();
                warp.x = packet.reader().readShort();
                warp.y = packet.reader().readShort();
                // the side of the map the warp sits on decides where its label and arrow go
                if (warp.x <= (Flags.mapWidth << 4) / 2
                        && warp.y > 100 && warp.y < (Flags.mapHeight << 4) - 100) {
                    warp.side = 0;
                    warp.labelX = warp.x - 8;
                    warp.labelY = warp.y - 18;
                    warp.arrow = 0;
                    warp.dirX = -1;
                } else if (warp.x > (Flags.mapWidth << 4) / 2
                        && warp.y > 100 && warp.y < (Flags.mapHeight << 4) - 100) {
                    warp.side = 1;
                    warp.arrow = 1;
                    warp.labelX = warp.x + 8;
                    warp.labelY = warp.y - 18;
                    warp.dirX = 1;
                } else if (warp.y < (Flags.mapHeight << 4) / 2) {
                    // After the shift, `labelY` of y + 10 puts the label back at the warp's
                    // original y.
                    warp.y -= 10;
                    warp.side = 2;
                    warp.arrow = 2;
                    warp.labelX = warp.x;
                    warp.labelY = warp.y + 10;
                    warp.dirY = -1;
                } else {
                    warp.side = 3;
                    warp.arrow = 2;
                    warp.labelX = warp.x;
                    warp.labelY = warp.y - 20;
                    warp.dirY = 1;
                }
                warp.name = packet.reader().readUTF();
                Game.warps[i] = warp;
            }

            // The PvP flag and zone byte come right after the warp list.
            Flags.pvp = packet.reader().readBoolean();
            Game.zone = packet.reader().readUnsignedByte();

            // Icons from the previous map are reset before this map's icon blobs are loaded.
            IconLoader.reset();
            byte total = packet.reader().readByte();
            for (int i = 0; i < total; i++) {
                short id = packet.reader().readShort();
                short len;
                // Each icon entry is an id and a length. A zero or negative length skips the load,
                // and no bytes follow it on the wire.
                if ((len = packet.reader().readShort()) > 0) {
                    byte[] dat = new byte[len];
                    packet.reader().read(dat);
                    IconLoader.load(id, dat);
                }
            }
            // The weather byte is read so the following fields stay aligned, then the previous
            // value is put back. The net effect is that weather is unchanged.
            byte tmw = Flags.weather;
            Flags.weather = packet.reader().readByte();
            Flags.weather = tmw;
            code.main.App.screen.autoPlay = false;
            Game.player.stop();
            Game.player.state = 0;
            Game.player.moveTarget = null;
            // The player is re-added after the entity list was cleared above, and the follower
            // found earlier is added after the player.
            code.main.App.screen.entities.add(Game.player);
            if (follower != null) {
                code.main.App.screen.entities.add(follower);
            }

            int minIdx = 0;
            // The player turns to face away from the nearest warp only when arriving from a
            // different, known map. A first entry, with `lastMapId` of -1, or a reload of the same
            // map keeps the current facing.
            if (Game.warps != null && Game.warps.length > 0
                    && !Game.testMode && Game.lastMapId != -1 && Game.lastMapId != Flags.mapId) {
                int minDis = 10000000;
                for (int i = 0; i < Game.warps.length; i++) {
                    // Nearest warp by `Distance.between`. Because the comparison is strict, a tie
                    // keeps the warp listed first.
                    if (Distance.between(Game.player.posX, Game.player.posY, Game.warps[i].x, Game.warps[i].y)
                            < minDis) {
                        minDis = Distance.between(Game.player.posX, Game.player.posY, Game.warps[i].x, Game.warps[i].y);
                        minIdx = i;
                    }
                }
                int side;
                // Side to facing mapping: left side 0 gives facing 3, right side 1 gives 2, top
                // side 2 gives 0, and bottom side 3 gives 1.
                if ((side = Game.warps[minIdx].side) == 0) {
                    Game.player.facing = 3;
                } else if (side == 1) {
                    Game.player.facing = 2;
                } else if (side == 2) {
                    Game.player.facing = 0;
                } else {
                    Game.player.facing = 1;
                }
            }
            // Updated only after the comparison above, so the next entry compares against this
            // map.
            Game.lastMapId = Flags.mapId;
            // Marks this loading screen finished once all map state is in place.
            f2.done = true;
            Game.player.justEntered = true;
            // The area id and flag are trailing optional fields. A packet that ends before them
            // leaves the area id at -1 and the flag false.
            try {
                code.main.App.screen.areaId = packet.reader().readInt();
                code.main.App.screen.inArea = packet.reader().readBoolean();
            } catch (Exception err) {
                code.main.App.screen.areaId = -1;
                code.main.App.screen.inArea = false;
            }
            if (code.main.App.screen.inArea) {
                code.main.App.screen.enterArea();
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Movement or spawn of one entity. A known entity moves and turns. An unknown one is created
     * from the template and added to the list.
     */
    public static void onEntityMove(Packet packet) {
        try {
            byte type = packet.reader().readByte();
            short templateId = packet.reader().readShort();
            short id = packet.reader().readShort();
            short x = packet.reader().readShort();
            short y = packet.reader().readShort();
            byte target = packet.reader().readByte();
            byte typePK = packet.reader().readByte();
            Entity s = code.main.App.screen.findEntity(id, (int) type);
            if (s != null) {
                // For the local player, any pending local move target is dropped so the server's
                // position takes over.
                if (s.equals(Game.player)) {
                    Game.player.moveTarget = null;
                }
                s.moveTo(x, y);
                s.setDirection(target);
            } else {
                s = Game.createEntity(type, templateId, id, x, y, target);
                // Only entities whose created type is above 2 carry a PK byte and an item name
                // string. When `createEntity` returns null, that string is left unread.
                if (s != null && s.type > 2) {
                    s.setPkType(typePK);
                    ((MapUnit) s).itemName = packet.reader().readUTF();
                }
                if (s != null) {
                    code.main.App.screen.entities.add(s);
                }
                // A type-1 entity with template 88 becomes the companion, recorded both in `Game`
                // and on the screen.
                if (templateId == 88 && s != null && type == 1) {
                    Game.companion = s;
                    code.main.App.screen.companion = s;
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Attack-on-monsters packet: attacker id, skill index, then per target a mob id, the damage
     * and the new HP, followed by an int applied as the player's MP and a skill-effect index byte.
     */
    public static void onAttackMonster(Packet packet) {
        try {
            short idAtt = packet.reader().readShort();
            Entity pl = code.main.App.screen.findEntity(idAtt, 0);
            byte idSkill = packet.reader().readByte();
            byte len = packet.reader().readByte();
            EntityList elm = new EntityList();
            int[] hps = new int[len];
            for (int i = 0; i < len; i++) {
                short id = packet.reader().readShort();
                int dmg = packet.reader().readInt();
                int hp = packet.reader().readInt();
                // Targets not found are skipped in `elm` but their damage is still kept. For
                // example, 3 records with the middle mob missing give 2 targets and `hps` {d0, d1,
                // d2}.
                Entity x = code.main.App.screen.findMob(id);
                if (x != null) {
                    x.setHp(hp);
                    elm.add(x);
                }
                hps[i] = dmg;
            }
            int Eff = packet.reader().readInt();
            byte px2 = packet.reader().readByte();
            // Returns only after the whole packet is read, so an attacker that cannot be seen
            // never leaves fields unread.
            if (pl == null) {
                return;
            }
            if (pl.id != Game.player.id) {
                // Other players' skills are looked up in the skill list for their skill group,
                // indexed by the skill byte.
                EntityList skls = (EntityList) code.main.App.screen.skillGroups.get(pl.skillGroup());
                SkillInfo skl = (SkillInfo) skls.get(idSkill);
                pl.attack(elm, skl.castAnim, skl.effectAnim, hps);
            } else if (pl.id == Game.player.id) {
                boolean handled = false;
                // Each attack packet for the local player uses up one charge of the active buff.
                // When the count reaches 0 the icon and the active buff are cleared. For example,
                // amount 1 becomes 0 and clears it, while amount 3 becomes 2 and keeps it.
                if (LocalPlayer.activeBuff != null && LocalPlayer.activeBuffIndex != -1) {
                    Holder itm = (Holder) Game.player.buffs.get(LocalPlayer.activeBuffIndex);
                    if (itm != null) {
                        itm.amount--;
                        if (itm.amount <= 0) {
                            itm.amount = 0;
                            code.main.App.screen.buffIcon = -1;
                            LocalPlayer.activeBuff = null;
                            LocalPlayer.activeBuffIndex = -1;
                        }
                    }
                }

                // When the current skill effect matches the packet's index, it takes the damages
                // and starts. If it reports done straight away, the plain attack animation below
                // plays instead.
                if (Game.player.skillEffect != null && px2 == Game.player.skillEffect.skillIndex) {
                    Game.player.skillEffect.damages = hps;
                    handled = true;
                    Game.player.skillEffect.start();
                    if (Game.player.skillEffect.isDone()) {
                        handled = false;
                    }
                }
                // For job 0, skill 6 always falls through to the plain attack, even when the skill
                // effect was started above.
                if (Game.player.job == 0 && idSkill == 6) {
                    handled = false;
                }
                if (!handled) {
                    SkillInfo skl = (SkillInfo) Game.skills.get(idSkill);
                    Game.player.attack(elm, skl.castAnim, skl.effectAnim, hps);
                }
                // MP is applied only when at least one target was found.
                if (elm.size() > 0) {
                    Game.player.mp = Eff;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same layout as `onAttackMonster`, except targets are players (kind 0) and are marked as hit.
     * The trailer carries the attacker's HP and MP instead of a single int.
     */
    public static void onAttackPlayer(Packet packet) {
        try {
            short idAtt = packet.reader().readShort();
            Entity pl = code.main.App.screen.findEntity(idAtt, 0);

            byte idSkill = packet.reader().readByte();
            byte len = packet.reader().readByte();
            EntityList elm = new EntityList();

            System.out.println("ng tan cong: " + idAtt);
            int[] hps = new int[len];

            for (int i = 0; i < len; i++) {
                short id = packet.reader().readShort();
                int dmg = packet.reader().readInt();
                int hp = packet.reader().readInt();
                Entity x = code.main.App.screen.findEntity(id, 0);
                if (x != null) {
                    x.setHp(hp);
                    x.setHit(true);
                    elm.add(x);
                }
                hps[i] = dmg;
            }
            // HP and MP are read before the attacker check, so the packet is fully consumed even
            // when the attacker is unknown.
            int hp = packet.reader().readInt();
            int mp = packet.reader().readInt();
            byte px2 = packet.reader().readByte();

            if (pl == null) {
                return;
            }
            if (pl.id != Game.player.id) {
                EntityList skls = (EntityList) code.main.App.screen.skillGroups.get(pl.skillGroup());
                SkillInfo skl = (SkillInfo) skls.get(idSkill);
                pl.attack(elm, skl.castAnim, skl.effectAnim, hps);

            } else if (pl.id == Game.player.id && elm.size() > 0) {
                Game.player.hp = hp;
                Game.player.mp = mp;
                boolean handled = false;
                if (Game.player.skillEffect != null && px2 == Game.player.skillEffect.skillIndex) {
                    Game.player.skillEffect.damages = hps;
                    handled = true;
                    Game.player.skillEffect.start();
                    if (Game.player.skillEffect.isDone()) {
                        handled = false;
                    }
                }
                if (!handled) {
                    SkillInfo skl = (SkillInfo) Game.skills.get(idSkill);
                    Game.player.attack(elm, skl.castAnim, skl.effectAnim, hps);
                }
            }
        } catch (Exception ie) {
        }
    }

    /**
     * Monster skill packet. `sId` 1 carries a target list for the mob whose id is in `eff`. `sId`
     * 0 cancels that mob's action. Any other value reads only the two header fields.
     */
    public static void onMonsterSkill(Packet packet) {
        try {
            byte sId = packet.reader().readByte();
            short eff = packet.reader().readShort();

            if (sId == 1) {
                Entity dk;
                // The first int of the target block is read and discarded.
                packet.reader().readInt();
                byte entityType = packet.reader().readByte();
                byte len = packet.reader().readByte();

                EntityList elm = new EntityList();
                int[] hps = new int[len];

                // One entity type byte applies to every target in the list.
                for (int i = 0; i < len; ++i) {
                    short playerId = packet.reader().readShort();
                    int CP = packet.reader().readInt();
                    int hp = packet.reader().readInt();

                    dk = code.main.App.screen.findEntity(playerId, (int) entityType);
                    if (dk != null) {
                        dk.setHp(hp);
                        // The screen shakes only when the local player takes positive damage.
                        if (dk.equals(Game.player) && CP > 0) {
                            code.main.App.screen.shakeTime = 2;
                            code.main.App.screen.shakeSize = 2;
                        }
                        // Damage of 0 or less leaves 0 in that slot. A missing target also leaves
                        // its slot at 0, because the whole `if` body is skipped.
                        if (CP > 0) {
                            hps[i] = CP;
                        }
                        elm.add(dk);
                    }
                }

                // The skill byte follows the target list. Targets, skill and damages are handed to
                // the mob only if it is on screen.
                byte cr = packet.reader().readByte();
                Actor pk = code.main.App.screen.findMob(eff);
                if (pk != null) {
                    pk.setTargets(elm);
                    pk.setSkill((int) cr);
                    pk.setDamages(hps);
                }
            }
            if (sId == 0) {
                Actor pk = code.main.App.screen.findMob(eff);
                if (pk != null) {
                    pk.cancel();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inventory packet, with the sub-type as the first byte. 0 replaces the whole bag, 1 adds an
     * item, 2 updates one, 3 moves one, and 4 refreshes currency only. Sub-types 0, 1 and 2 use
     * the same item record, and 0, 3 and 4 end with gold as a long, points as an int, and one
     * discarded int.
     */
    public static void onInventory(Packet packet) {
        try {
            byte type = packet.reader().readByte();
            if (type == 0) {
                short num = packet.reader().readShort();
                EntityList elm = new EntityList();
                // Item record: id, type, template, category, name, color, level, icon id, icon
                // type, locked, bound, price, quantity, a counted list of (template short,
                // discarded byte, amount, value) entries, and an upgrade byte.
                for (int i = 0; i < num; ++i) {
                    MapUnit it = new MapUnit();
                    it.id = packet.reader().readShort();
                    it.type = packet.reader().readByte();
                    it.templateId = packet.reader().readShort();
                    it.category = packet.reader().readByte();
                    it.itemName = packet.reader().readUTF();
                    it.color = packet.reader().readByte();
                    it.level = packet.reader().readByte();
                    it.iconId = packet.reader().readShort();
                    it.iconType = packet.reader().readByte();
                    it.locked = packet.reader().readBoolean();
                    it.bound = packet.reader().readBoolean();
                    it.price = packet.reader().readInt();
                    it.quantity = packet.reader().readInt();
                    byte nEntry = packet.reader().readByte();
                    for (int j = 0; j < nEntry; j++) {
                        Holder entry = new Holder();
                        entry.templateId = packet.reader().readShort();
                        packet.reader().readByte();
                        entry.amount = packet.reader().readInt();
                        entry.value = packet.reader().readInt();
                        it.entries.add(entry);
                    }
                    it.upgrade = packet.reader().readByte();
                    elm.add(it);
                }
                Game.player.gold = packet.reader().readLong();
                Game.player.points = packet.reader().readInt();
                packet.reader().readInt();
                // The bag is replaced only after gold and points are read. A packet cut short
                // inside the list leaves the old bag in place.
                Player.setItems(elm);
            }
            if (type == 1) {
                MapUnit it = new MapUnit();
                it.id = packet.reader().readShort();
                it.type = packet.reader().readByte();
                it.templateId = packet.reader().readShort();
                it.category = packet.reader().readByte();
                it.itemName = packet.reader().readUTF();
                it.color = packet.reader().readByte();
                it.level = packet.reader().readByte();
                it.iconId = packet.reader().readShort();
                it.iconType = packet.reader().readByte();
                it.locked = packet.reader().readBoolean();
                it.bound = packet.reader().readBoolean();
                it.price = packet.reader().readInt();
                it.quantity = packet.reader().readInt();
                byte nEntry = packet.reader().readByte();
                for (int j = 0; j < nEntry; j++) {
                    Holder entry = new Holder();
                    entry.templateId = packet.reader().readShort();
                    packet.reader().readByte();
                    entry.amount = packet.reader().readInt();
                    entry.value = packet.reader().readInt();
                    it.entries.add(entry);
                }
                it.upgrade = packet.reader().readByte();
                Player.addItem(it);
            }
            if (type == 2) {
                MapUnit it = new MapUnit();
                it.id = packet.reader().readShort();
                it.type = packet.reader().readByte();
                it.templateId = packet.reader().readShort();
                it.category = packet.reader().readByte();
                it.itemName = packet.reader().readUTF();
                it.color = packet.reader().readByte();
                it.level = packet.reader().readByte();
                it.iconId = packet.reader().readShort();
                it.iconType = packet.reader().readByte();
                it.locked = packet.reader().readBoolean();
                it.bound = packet.reader().readBoolean();
                it.price = packet.reader().readInt();
                it.quantity = packet.reader().readInt();
                byte nEntry = packet.reader().readByte();
                for (int j = 0; j < nEntry; j++) {
                    Holder entry = new Holder();
                    entry.templateId = packet.reader().readShort();
                    packet.reader().readByte();
                    entry.amount = packet.reader().readInt();
                    entry.value = packet.reader().readInt();
                    it.entries.add(entry);
                }
                it.upgrade = packet.reader().readByte();
                Player.updateItem(it);
            }
            if (type == 3) {
                // Java evaluates arguments left to right, so the first byte on the wire becomes
                // the first argument.
                Player.moveItem(packet.reader().readByte(), packet.reader().readByte());
                Game.player.gold = packet.reader().readLong();
                Game.player.points = packet.reader().readInt();
                packet.reader().readInt();
                // The server data panel is refreshed after a move so it shows the new order.
                ServerData.getInstance().refresh();
            }
            if (type == 4) {
                Game.player.gold = packet.reader().readLong();
                Game.player.points = packet.reader().readInt();
                packet.reader().readInt();
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Removes one entity matched by both id and type. Type 1 dies with a null killer, type 0 dies
     * after auto-play is stopped, and any other type is only flagged as removed.
     */
    public static void onRemoveEntity(Packet packet) {
        try {
            short eId = packet.reader().readShort();
            byte type = packet.reader().readByte();
            // The size is read once. Only the first match is handled before returning, and nothing
            // happens when there is no match.
            int count = code.main.App.screen.entities.size();
            for (int i = 0; i < count; ++i) {
                if (!(code.main.App.screen.entities.get(i) instanceof Entity)) {
                    continue; // an effect on the ground (-37)
                }
                Entity dk = (Entity) code.main.App.screen.entities.get(i);
                if (dk.id == eId && dk.type == type) {
                    if (type == 1) {
                        dk.die((Entity) null);
                    } else if (type == 0) {
                        code.main.App.screen.autoPlay = false;
                        dk.die();
                    } else {
                        dk.removed = true;
                    }
                    return;
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Ground drop packet: fixed fields, then an optional trailer of rarity, effect id and name.
     */
    public static void onAddDrop(Packet packet) {
        try {
            ItemData item = new ItemData();
            item.id = packet.reader().readShort();
            item.templateId = packet.reader().readShort();
            item.iconId = packet.reader().readShort();
            item.posX = packet.reader().readShort();
            item.posY = packet.reader().readShort();
            item.quantity = packet.reader().readInt();
            item.type = packet.reader().readByte();
            item.color = packet.reader().readByte();
            // This int between the type/color bytes and the owner id is read and discarded.
            packet.reader().readInt();
            item.ownerId = packet.reader().readInt();
            item.locked = packet.reader().readBoolean();
            item.upgrade = packet.reader().readByte();
            item.glowing = packet.reader().readBoolean();
            // A packet that ends inside the trailer still adds the drop. Fields read before the
            // end keep their values and the rest stay at their defaults.
            try {
                item.rarity = packet.reader().readByte();
                item.effectId = packet.reader().readShort();
                item.name = packet.reader().readUTF();
            } catch (Exception ex) {
            }
            code.main.App.screen.addDrop(item);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Full local player snapshot sent after login. It carries stats, buffs, skill levels, type
     * names, attributes, a companion image, visited maps, rank, titles, skill slots and
     * appearance. It also sends the ready signal partway through the read.
     */
    public static void onPlayerInfo(Packet packet) {
        try {
            // The active buff is cleared first, so a snapshot with no qualifying buff leaves none
            // active.
            code.main.App.screen.buffIcon = -1;
            LocalPlayer.activeBuff = null;
            LocalPlayer.activeBuffIndex = -1;
            Game.player.id = packet.reader().readShort();
            Game.player.name = packet.reader().readUTF();
            LocalStore.reset();
            Game.player.hp = packet.reader().readInt();
            Game.player.maxHp = packet.reader().readInt();
            Game.player.mp = packet.reader().readInt();
            Game.player.maxMp = packet.reader().readInt();
            Game.player.job = packet.reader().readByte();
            // Buff list is replaced entirely. The first buff with template 86, 87 or 88 and a
            // positive amount becomes active, with icon 318, 319 or 320 plus `Drawer.iconBase`.
            // For example, entries [template 10 amount 5, template 87 amount 3] select index 1
            // with icon 319 + `iconBase`.
            Game.player.buffs.clear();
            byte size = packet.reader().readByte();
            for (int i = 0; i < size; ++i) {
                Holder equip = new Holder();
                equip.templateId = packet.reader().readShort();
                packet.reader().readByte();
                equip.amount = packet.reader().readInt();
                equip.value = packet.reader().readInt();
                Game.player.buffs.add(equip);
                // Once `buffIcon` is set, later buffs are still stored but none can replace the
                // first choice.
                if (code.main.App.screen.buffIcon == -1 && equip.amount > 0) {
                    if (equip.templateId == 86) {
                        code.main.App.screen.buffIcon = (short) (318 + Drawer.iconBase);
                        LocalPlayer.activeBuff = equip;
                        // This index is what `onAttackMonster` decrements, so it must match the
                        // buff's position in `Game.player.buffs`.
                        LocalPlayer.activeBuffIndex = (short) i;
                    } else if (equip.templateId == 87) {
                        code.main.App.screen.buffIcon = (short) (319 + Drawer.iconBase);
                        LocalPlayer.activeBuff = equip;
                        LocalPlayer.activeBuffIndex = (short) i;
                    } else if (equip.templateId == 88) {
                        code.main.App.screen.buffIcon = (short) (320 + Drawer.iconBase);
                        LocalPlayer.activeBuff = equip;
                        LocalPlayer.activeBuffIndex = (short) i;
                    }
                }
            }

            // Skill level bytes. `learnedSkills` counts entries above 0, so levels {0, 2, 1} give
            // 2.
            byte len = packet.reader().readByte();
            Player.skillLevels = new byte[len];
            Player.learnedSkills = 0;
            for (int i = 0; i < len; ++i) {
                Player.skillLevels[i] = packet.reader().readByte();
                if (Player.skillLevels[i] > 0) {
                    ++Player.learnedSkills;
                }
            }
            Game.player.grade = packet.reader().readShort();
            Game.player.reputation = packet.reader().readShort();

            // daily
            len = packet.reader().readByte();
            MapUnit.typeNames = new String[len];
            for (int i = 0; i < len; ++i) {
                MapUnit.typeNames[i] = packet.reader().readUTF();
            }
            LocalPlayer.pkMode = packet.reader().readByte();
            Player.statPoint = packet.reader().readShort();
            Player.skillPoint = packet.reader().readShort();
            Player.strength = packet.reader().readShort();
            Player.agility = packet.reader().readShort();
            Player.vitality = packet.reader().readShort();
            Player.energy = packet.reader().readShort();
            Game.player.pkPoint = packet.reader().readShort();

            // Companion image bytes, length-prefixed. Having a companion is decided only by a
            // positive length. With length 0 the previous `companionImage` object is not replaced,
            // but `Game.companion` is cleared.
            short n = packet.reader().readShort();
            if (n > 0) {
                byte[] bf = new byte[n];
                for (int i = 0; i < n; ++i) {
                    bf[i] = packet.reader().readByte();
                }
                // `Image.createImage` throws on bytes it cannot decode. The outer catch then ends
                // the snapshot silently at this point.
                Game.companionImage = Image.createImage(bf, 0, bf.length);
            }
            Game.hasCompanion = false;
            if (n > 0) {
                Game.hasCompanion = true;
            }
            if (!Game.hasCompanion) {
                Game.companion = null;
            }

            Game.unreadCount = 0;

            // This byte is stored directly as the player's avatar type.
            byte msize = packet.reader().readByte();
            Game.player.avatarType = msize;

            byte idsize = packet.reader().readByte();
            // Each index marks a map as both visited and unlocked. The arrays are sized by
            // `onGameData`, so that packet must come first, and an index outside them ends the
            // snapshot here.
            for (int i = 0; i < idsize; i++) {
                byte idx = packet.reader().readByte();
                FlagArray.visited[idx] = true;
                FlagArray.unlocked[idx] = true;
            }

            code.main.App.listPanel.setVisible(false);
            // rank
            Game.player.rank = packet.reader().readShort();
            Game.player.rankScore = packet.reader().readShort();
            Game.player.rankType = packet.reader().readByte();
            Game.player.rankName = packet.reader().readUTF();

            // title
            len = packet.reader().readByte();
            LocalPlayer.titles = new String[len];
            for (int i = 0; i < len; ++i) {
                LocalPlayer.titles[i] = packet.reader().readUTF();
            }
            // Slot setup from titles happens once per `GameLoadFlags` cycle, guarded by
            // `titlesLoaded`.
            if (!GameLoadFlags.titlesLoaded) {
                LocalPlayer.initSlots();
                GameLoadFlags.titlesLoaded = true;
            }

            byte size2 = packet.reader().readByte();
            // Entry i configures slot i. A negative skill id leaves that slot untouched. Otherwise
            // the slot is created if missing, `releaseSlotsOfType` runs with the skill id, and the
            // skill is assigned. Buff-kind skills are assigned as enabled.
            for (int i = 0; i < size2; ++i) {
                byte sId = packet.reader().readByte();
                if (sId > -1) {
                    if (LocalPlayer.slots[i] == null) {
                        LocalPlayer.slots[i] = new SkillSlot(i);
                    }
                    LocalPlayer.releaseSlotsOfType(sId);
                    SkillInfo skl = (SkillInfo) Game.skills.get(sId);
                    boolean isEnabled = false;
                    if (skl != null && skl.kind == SkillInfo.KIND_BUFF) {
                        isEnabled = true;
                    }
                    LocalPlayer.slots[i].assign(sId, isEnabled);
                }
            }
            // The ready signal goes out before the appearance fields below are read, so it is sent
            // even if those later reads fail.
            NetClient.getInstance().sendReady();
            short weaponId = packet.reader().readShort();
            Game.player.weaponId = weaponId;
            boolean cloak;
            // Cloak, follower tag, effect and wings are optional fields, defaulting to false or -1
            // when the packet ends first. A snapshot that ends at the effect still applies effect
            // -1, because the later reads fail only after `setEffect` has run.
            try {
                cloak = packet.reader().readBoolean();
            } catch (Exception err) {
                cloak = false;
            }
            Game.player.setCloak(cloak);
            short tagId;
            try {
                tagId = packet.reader().readShort();
            } catch (Exception ex) {
                tagId = -1;
            }
            // Tag -1 removes an existing follower. Any other tag creates a `Follower` when none
            // exists, or changes the model of the one found.
            Entity dk = Game.findCompanionOf(Game.player.id);
            if (tagId != -1) {
                if (dk == null) {
                    Follower tag = new Follower(Game.player, tagId);
                    code.main.App.screen.entities.add(tag);
                } else {
                    dk.setModel(tagId);
                }
            } else if (dk != null) {
                code.main.App.screen.entities.remove(dk);
            }

            short effId;
            try {
                effId = packet.reader().readShort();
            } catch (Exception err) {
                effId = -1;
            }
            Game.player.setEffect(effId);
            Game.player.looks = new byte[packet.reader().readByte()];
            packet.reader().read(Game.player.looks);
            byte effX = packet.reader().readByte();
            code.main.App.screen.setAuraType(effX);

            short pet = packet.reader().readShort();
            Game.player.setPet(pet);

            // Style and color data are (slot index, value) byte pairs. For example, [2, 5, 4, 1]
            // sets slot 2 to 5 and slot 4 to 1. An odd length reads past the end at `i + 1` and
            // ends the snapshot.
            byte[] bmt = new byte[packet.reader().readByte()];
            if (bmt.length > 0) {
                packet.reader().read(bmt);
                for (int i = 0; i < bmt.length; i += 2) {
                    Game.player.styleSlots[bmt[i]] = bmt[i + 1];
                }
            }

            byte[] bt = new byte[packet.reader().readByte()];
            if (bt.length > 0) {
                packet.reader().read(bt);
                for (int i = 0; i < bt.length; i += 2) {
                    Game.player.colorSlots[bt[i]] = bt[i + 1];
                }
            }

            short wings;
            try {
                wings = packet.reader().readShort();
            } catch (Exception err) {
                wings = -1;
            }
            Game.player.setWings(wings);
        } catch (Exception ie) {
        }
    }

    /**
     * Appearance and stats for another visible player (kind 0). If that player is not on screen,
     * nothing after the id is read.
     */
    public static void onPlayerUpdate(Packet packet) {
        try {
            short idPlayer = packet.reader().readShort();
            Player pl = (Player) code.main.App.screen.findEntity(idPlayer, 0);
            if (pl != null) {
                pl.name = packet.reader().readUTF();
                pl.hp = packet.reader().readInt();
                pl.maxHp = packet.reader().readInt();
                pl.job = packet.reader().readByte();
                // The parts are read here but applied only after the weapon and MP fields, since
                // they sit between them on the wire.
                short[] parts = new short[packet.reader().readByte()];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = packet.reader().readShort();
                }
                pl.weaponId = packet.reader().readShort();
                pl.mp = packet.reader().readInt();
                pl.maxMp = packet.reader().readInt();
                pl.setParts(parts);

                boolean useXen = packet.reader().readBoolean();
                pl.useXen = useXen;
                byte xenType = packet.reader().readByte();
                short newBgID = packet.reader().readShort();
                short xenId = packet.reader().readShort();
                boolean hideBlackHole = packet.reader().readBoolean();
                pl.hideAura = hideBlackHole;
                // The xen id read above is stored as this player's grade.
                pl.grade = xenId;
                pl.setAura(newBgID);
                // An aura id other than -1 adds the player to `auraPlayers` once, checked with
                // `equals`. -1 removes list entries that have the same id.
                if (newBgID != -1) {
                    boolean isAdded = true;
                    for (int i = 0; i < code.main.App.screen.auraPlayers.size(); ++i) {
                        Entity x = (Entity) code.main.App.screen.auraPlayers.get(i);
                        if (x != null && x.equals(pl)) {
                            isAdded = false;
                            break;
                        }
                    }
                    if (isAdded) {
                        code.main.App.screen.auraPlayers.add(pl);
                    }
                }
                if (newBgID == -1 && code.main.App.screen.auraPlayers.size() > 0) {
                    for (int i = 0; i < code.main.App.screen.auraPlayers.size(); ++i) {
                        Entity x = (Entity) code.main.App.screen.auraPlayers.get(i);
                        if (x != null && x != null && x.id == pl.id) {
                            code.main.App.screen.auraPlayers.remove(x);
                        }
                    }
                }
                pl.xenType = xenType;
                pl.useXen = useXen;
                pl.avatarType = packet.reader().readByte();
                pl.setReady(true);
                pl.rank = packet.reader().readShort();
                pl.rankScore = packet.reader().readShort();
                pl.rankType = packet.reader().readByte();
                pl.rankName = packet.reader().readUTF();
                // These optional trailing fields fall back the same way as in `onPlayerInfo`:
                // cloak false, and tag, effect and wings -1.
                boolean cloak;
                try {
                    cloak = packet.reader().readBoolean();
                } catch (Exception err) {
                    cloak = false;
                }
                pl.setCloak(cloak);
                short tagId;
                try {
                    tagId = packet.reader().readShort();
                } catch (Exception ex) {
                    tagId = -1;
                }
                Entity dk = Game.findCompanionOf(pl.id);
                if (tagId != -1) {
                    if (dk == null) {
                        Follower tag = new Follower(pl, tagId);
                        code.main.App.screen.entities.add(tag);
                    } else {
                        dk.setModel(tagId);
                    }
                } else if (dk != null) {
                    code.main.App.screen.entities.remove(dk);
                }
                short effId;
                try {
                    effId = packet.reader().readShort();
                } catch (Exception err) {
                    effId = -1;
                }
                pl.setEffect(effId);
                pl.looks = new byte[packet.reader().readByte()];
                packet.reader().read(pl.looks);
                pl.setPet(packet.reader().readShort());

                byte[] bmt = new byte[packet.reader().readByte()];
                if (bmt.length > 0) {
                    packet.reader().read(bmt);
                    for (int i = 0; i < bmt.length; i += 2) {
                        pl.styleSlots[bmt[i]] = bmt[i + 1];
                    }
                }

                byte[] bt = new byte[packet.reader().readByte()];
                if (bt.length > 0) {
                    packet.reader().read(bt);
                    for (int i = 0; i < bt.length; i += 2) {
                        pl.colorSlots[bt[i]] = bt[i + 1];
                    }
                }
                // Despite its name, this last optional short is passed to `setWings`.
                short cloak2;
                try {
                    cloak2 = packet.reader().readShort();
                } catch (Exception err) {
                    cloak2 = -1;
                }
                pl.setWings(cloak2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Item list packet. An owner id other than -126 fills the `ServerData` panel once per group.
     * Owner -126 fills `Game.shopItems` from all groups. Both forms end with a notice title and
     * text.
     */
    public static void onItemList(Packet packet) {
        try {
            short myID = packet.reader().readShort();
            byte gType = packet.reader().readByte();
            if (myID != -126) {
                String name = packet.reader().readUTF();
                String[] toolBar;
                byte b2 = packet.reader().readByte();
                // A flag of 1 adds the option label as a second tab, so the tab count becomes 1 or
                // 2.
                if (b2 == 1) {
                    toolBar = new String[]{name, Strings.labelOption};
                } else {
                    toolBar = new String[]{name};
                }
                byte lockType = packet.reader().readByte();
                for (int idx = 0; idx < lockType; idx++) {
                    short len = packet.reader().readShort();
                    EntityList items = new EntityList();
                    // The item record here puts the name before the category and adds a
                    // trade-state byte after quantity, unlike the inventory record.
                    for (int i = 0; i < len; ++i) {
                        MapUnit p = new MapUnit();
                        p.inShop = true;
                        p.id = packet.reader().readShort();
                        p.type = packet.reader().readByte();
                        p.templateId = packet.reader().readShort();
                        p.itemName = packet.reader().readUTF();
                        p.category = packet.reader().readByte();
                        p.color = packet.reader().readByte();
                        p.level = packet.reader().readByte();
                        p.iconId = packet.reader().readShort();
                        p.iconType = packet.reader().readByte();
                        p.locked = packet.reader().readBoolean();
                        p.bound = packet.reader().readBoolean();
                        p.price = packet.reader().readInt();
                        p.quantity = packet.reader().readInt();
                        p.tradeState = packet.reader().readByte();

                        byte s = packet.reader().readByte();
                        for (int j = 0; j < s; ++j) {
                            Holder hl = new Holder();
                            hl.templateId = packet.reader().readShort();
                            packet.reader().readByte();
                            hl.amount = packet.reader().readInt();
                            hl.value = packet.reader().readInt();
                            p.entries.add(hl);
                        }
                        p.upgrade = packet.reader().readByte();
                        items.add(p);
                    }
                    // The panel's items are set and it is reopened on every pass, so after several
                    // groups the last group's items remain. With zero groups the panel is not
                    // opened.
                    ServerData.getInstance().setItems(items);
                    ServerData.getInstance().open(code.main.App.screen);
                    ServerData.getInstance().setTabs(toolBar);
                    ServerData.getInstance().tabCount = toolBar.length;
                    // Without touch input, the current tab is set to the default tab.
                    if (!code.main.App.touchMode) {
                        ServerData.getInstance().currentTab = ServerData.defaultTab;
                    }
                    ServerData.getInstance().ownerId = myID;
                    ServerData.getInstance().ownerType = gType;
                }
            }
            if (myID == -126) {
                // For the shop form, the list is emptied first and every group is appended into
                // the one list.
                Game.shopItems.clear();
                byte groupCount = packet.reader().readByte();
                Game.shopId = myID;
                Game.shopType = gType;
                for (int j = 0; j < groupCount; ++j) {
                    short count = packet.reader().readShort();
                    for (int idx = 0; idx < count; ++idx) {
                        MapUnit p = new MapUnit();
                        p.inShop = true;
                        p.id = packet.reader().readShort();
                        p.type = packet.reader().readByte();
                        p.templateId = packet.reader().readShort();
                        p.itemName = packet.reader().readUTF();
                        p.category = packet.reader().readByte();
                        p.color = packet.reader().readByte();
                        p.level = packet.reader().readByte();
                        p.iconId = packet.reader().readShort();
                        p.iconType = packet.reader().readByte();
                        p.locked = packet.reader().readBoolean();
                        p.bound = packet.reader().readBoolean();
                        p.price = packet.reader().readInt();
                        p.quantity = packet.reader().readInt();
                        p.tradeState = packet.reader().readByte();
                        byte hl = packet.reader().readByte();
                        for (int k = 0; k < hl; ++k) {
                            Holder entry = new Holder();
                            entry.templateId = packet.reader().readShort();
                            packet.reader().readByte();
                            entry.amount = packet.reader().readInt();
                            entry.value = packet.reader().readInt();
                            p.entries.add(entry);
                        }
                        p.upgrade = packet.reader().readByte();
                        Game.shopItems.add(p);
                    }
                }
            }
            ServerData.noticeTitle = packet.reader().readUTF();
            ServerData.noticeText = packet.reader().readUTF();
            // An empty notice title leaves the default tab's label as it was.
            if (ServerData.noticeTitle.equals("")) {
                return;
            }
            ServerData.defaultTab.label = ServerData.noticeTitle;
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Shop data for one item family, set by the first byte: 0 weapons, 1 supports, 2 gems. The
     * matching list and key table are emptied before the records are read. Other type values clear
     * nothing and read only each record's common header.
     */
    public static void onShopData(Packet packet) {
        try {
            byte itemType = packet.reader().readByte();
            byte len = packet.reader().readByte();
            if (itemType == 2) {
                Game.gemItems.clear();
                Game.gemKeys.table.clear();
            }
            if (itemType == 1) {
                Game.supportItems.clear();
                Game.supportKeys.table.clear();
            }
            if (itemType == 0) {
                Game.weaponItems.clear();
                Game.weaponKeys.table.clear();
            }
            for (int i = 0; i < len; ++i) {
                short itemId = packet.reader().readShort();
                TagEntry item = new TagEntry(itemId);
                item.kind = packet.reader().readByte();
                // The common header is item id, kind and code string, and the fields after it
                // depend on the family.
                item.code = packet.reader().readUTF();
                String[] JJIt;
                switch (itemType) {
                    case 2:
                        item.genType = packet.reader().readByte();
                        item.price = packet.reader().readUTF();
                        item.index = packet.reader().readByte();
                        // Gem key tables map the decimal index to the family tag "2". Supports use
                        // "1" and weapons use "0", keyed by index or enhance value.
                        Game.gemKeys.put(new StringBuffer(String.valueOf(item.index)).toString(), "2");
                        packet.reader().readByte();
                        packet.reader().readUTF();

                        // Gem extras depend on `genType`. Types 2 and 0 carry a counted list of
                        // three-short groups, type 4 carries two shorts, and other types carry
                        // nothing more. All of these values are read and discarded.
                        if (item.genType == 2) {
                            byte jk = packet.reader().readByte();
                            for (int j = 0; j < jk; ++j) {
                                packet.reader().readShort();
                                packet.reader().readShort();
                                packet.reader().readShort();
                            }
                        } else if (item.genType == 0) {
                            byte count = packet.reader().readByte();
                            for (int j = 0; j < count; ++j) {
                                packet.reader().readShort();
                                packet.reader().readShort();
                                packet.reader().readShort();
                            }
                        } else if (item.genType == 4) {
                            packet.reader().readShort();
                            packet.reader().readShort();
                        }
                        Game.gemItems.add(item);
                        break;
                    case 1:
                        item.index = packet.reader().readByte();
                        Game.supportKeys.put(new StringBuffer(String.valueOf(item.index)).toString(), "1");
                        // Support options arrive as one string that `MathUtil.split` cuts on ">".
                        // Each piece is added in order.
                        JJIt = MathUtil.split(packet.reader().readUTF(), ">");
                        for (int j = 0; j < JJIt.length; ++j) {
                            item.supportOpts.add(JJIt[j]);
                        }
                        item.price = packet.reader().readUTF();
                        packet.reader().readUTF();
                        Game.supportItems.add(item);
                        break;
                    case 0:
                        item.enhance = packet.reader().readByte();
                        Game.weaponKeys.put(
                                new StringBuffer(String.valueOf(item.enhance)).toString(),
                                "0");
                        String itt = packet.reader().readUTF();
                        JJIt = MathUtil.split(itt, ">");
                        for (int j = 0; j < JJIt.length; ++j) {
                            item.weaponOpts.add(JJIt[j]);
                        }
                        item.genType = packet.reader().readByte();
                        packet.reader().readByte();

                        Game.weaponItems.add(item);
                        break;
                    default:
                        break;
                }
            }

            // A shop open that was waiting for support data is done now, and the wait flag is
            // cleared even if opening throws.
            if (itemType == 1 && Game.pendingShop) {
                try {
                    code.main.App.screen.openShop();
                } catch (Exception ie) {
                }
                Game.pendingShop = false;
            }
            // Trade tab section: tab count, then per tab a name and a counted list of slot records
            // (label, tooltip, left, top, kind, flags). The two static arrays stay the same
            // length, indexed by tab.
            len = packet.reader().readByte();
            ServerData.tradeTabs = new String[len];
            ServerData.tradeLists = new EntityList[len];
            for (int i = 0; i < len; i++) {
                ServerData.tradeLists[i] = new EntityList();
                ServerData.tradeTabs[i] = packet.reader().readUTF();
                byte count = packet.reader().readByte();
                for (int j = 0; j < count; j++) {
                    SlotInfo it = new SlotInfo();
                    it.label = packet.reader().readUTF();
                    it.tooltip = packet.reader().readUTF();
                    it.left = packet.reader().readShort();
                    it.top = packet.reader().readByte();
                    it.kind = packet.reader().readByte();
                    it.flags = packet.reader().readShort();
                    ServerData.tradeLists[i].add(it);
                }
            }
            Game.refreshShop();
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Image packet: an id short, then every remaining byte of the packet is the image. In batch
     * mode it is only stored. Otherwise it is decoded into the `IconLoader` table.
     */
    public final void onImageData(Packet packet) {
        try {
            short idx = packet.reader().readShort();
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            // while a download batch is running, images only go to storage
            if (expectedImages > 0) {
                // Near the end of a batch, the version is saved and the screen told to advance.
                // For example, with 200 expected, image 198 gives 198·100/200 = 99, so images 198,
                // 199 and 200 each save the version. The counters reset only at 200.
                if (++receivedImages >= expectedImages || receivedImages * 100 / expectedImages >= 99) {
                    if (receivedImages >= expectedImages) {
                        expectedImages = 0;
                        receivedImages = 0;
                    }
                    LocalStore.save(
                            "vsImg",
                            new StringBuffer(String.valueOf(imageVersion)).toString());
                    imageLoader.autoAdvance = true;
                }
                // Each image is stored under its decimal id. The return skips decoding, so batch
                // images are not placed in memory here.
                LocalStore.saveBytes(
                        new StringBuffer(String.valueOf(idx)).toString(),
                        data);
                return;
            }
            Entry im;
            // Known entry: it is marked loaded and its image replaced, and its expiry time is left
            // as it was.
            if ((im = (Entry) IconLoader.images.get(new StringBuffer().append(idx).toString())) != null) {
                im.loading = false;
                im.image = Image.createImage(data, 0, data.length);
                // Images whose ids fall in the object range widen the running maximum object width
                // and height used by `Drawer`.
                if (im.image != null && idx >= Drawer.objectStart && idx < Drawer.objectEnd) {
                    Drawer.maxHeight = im.image.getHeight() > Drawer.maxHeight ? im.image.getHeight() : Drawer.maxHeight;
                    Drawer.maxWidth = im.image.getWidth() > Drawer.maxWidth ? im.image.getWidth() : Drawer.maxWidth;
                }
            } else {
                // A new entry is put into the table before decoding. If decoding throws, the entry
                // stays with `loading` false and no image.
                im = new Entry();
                IconLoader.images.put(new StringBuffer(String.valueOf(idx)).toString(), im);

                im.loading = false;
                im.image = Image.createImage(data, 0, data.length);
                if (im.image != null && idx >= Drawer.objectStart && idx < Drawer.objectEnd) {
                    Drawer.maxHeight = im.image.getHeight() > Drawer.maxHeight ? im.image.getHeight() : Drawer.maxHeight;
                    Drawer.maxWidth = im.image.getWidth() > Drawer.maxWidth ? im.image.getWidth() : Drawer.maxWidth;
                }
                // Only entries created here get an expiry, 60 seconds from now.
                im.expireTime = Clock.now() + 60000L;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts an image batch. A count of 0 leaves batch mode off, so later images are decoded
     * normally.
     */
    public final void onImageCount(Packet packet) {
        try {
            imageVersion = packet.reader().readByte();
            short cnt = packet.reader().readShort();
            expectedImages = cnt;
            imageLoader = new ResultScreen();
            imageLoader.open(code.main.App.screen);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * NPC dialogue: the NPC id byte (kind 2), then one string split on '\b' into pages. When the
     * NPC is not on screen the text is not read.
     */
    public final void onNpcTalk(Packet packet) {
        try {
            byte id = packet.reader().readByte();
            Entity dk = code.main.App.screen.findEntity(id, 2);
            if (dk == null) {
                return;
            }
            Game.npcTexts = MathUtil.split(packet.reader().readUTF(), "\b");
            // The page index starts at 0. `onEvent` case 2 advances it each time Next is pressed.
            Game.npcTextIndex = 0;

            ConfirmData data = new ConfirmData();
            data.npcName = dk.getDisplayName();
            // The Next button reports event 2 and carries the NPC name, so the following page
            // keeps the same speaker.
            Button ok = new Button(Strings.labelNext, this, 2,
                    data);
            code.main.App.showPrompt(Game.npcTexts[Game.npcTextIndex], ok, data.npcName, false);
        } catch (Exception e) {
        }
    }

    /**
     * Monster move packet: id, x, y. The coordinates are passed to `moveMonster` as (id, y, x).
     */
    public static void onMonsterMove(Packet packet) {
        try {
            short id = packet.reader().readShort();
            short x = packet.reader().readShort();
            short y = packet.reader().readShort();
            code.main.App.screen.moveMonster(id, y, x);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat bubble above an entity found by id and type. NPC lines go to the chat box under the NPC
     * label, and everything else under the server label.
     */
    public static void onEntityChat(Packet packet) {
        try {
            short cId = packet.reader().readShort();
            String message = packet.reader().readUTF();
            byte eType = packet.reader().readByte();
            Entity dk = code.main.App.screen.findEntity(cId, (int) eType);
            if (dk == null) {
                return;
            }
            // The bubble is shown for the value 100 whatever the message length.
            Game.showBubble(dk, message, 100);
            if (dk.isNpc()) {
                code.main.App.chatBox.addEntry(
                        Strings.labelNpc,
                        new StringBuffer(String.valueOf(dk.getName())).append(": ").toString(),
                        message,
                        (byte) 1,
                        false);
            } else {
                code.main.App.chatBox.addEntry(
                        Strings.labelServer,
                        new StringBuffer(String.valueOf(dk.getName())).append(": ").toString(),
                        message,
                        (byte) 1,
                        false);
            }
            code.main.App.chatLog.add(
                    Strings.labelServer,
                    (byte) 0,
                    new StringBuffer(String.valueOf(Strings.labelServer)).append(": ").append(Strings.labelServer).toString(),
                    0);
        } catch (Exception ie) {
        }
    }

    public static void onRemoveDrop(Packet packet) {
        try {
            short id = packet.reader().readShort();
            code.main.App.screen.removeDrop(id);
        } catch (Exception e) {
        }
    }

    /**
     * Skill wind-up for another player. It is skipped when the caster is missing, is the local
     * player, or the skill index gives null in the caster's group.
     */
    public static void onPrepareSkill(Packet packet) {
        try {
            short id = packet.reader().readShort();
            byte skillId = packet.reader().readByte();
            Entity dk;
            SkillInfo skl;
            if ((dk = code.main.App.screen.findEntity(id, 0)) == null || dk == Game.player
                    || (skl = (SkillInfo) ((EntityList) code.main.App.screen.skillGroups.get(dk.skillGroup())).get(skillId)) == null) {
                return;
            }
            dk.prepareSkill(skl.effectAnim);
        } catch (Exception e) {
        }
    }

    /**
     * Level and experience packet. The local player gets the level-up banner and its text string.
     * Others get a floating gain label, and their packets carry no text string.
     */
    public static void onExpGain(Packet packet) {
        try {
            short id = packet.reader().readShort();
            Entity dk;
            if ((dk = code.main.App.screen.findEntity(id, 0)) == null) {
                return;
            }
            short level = packet.reader().readShort();
            int exp = packet.reader().readInt();
            if (dk.equals(Game.player)) {
                // The banner starts at step 2 with a timer of 15.
                code.main.App.screen.levelUpStep = 2;
                code.main.App.screen.levelUpTimer = 15;
                String text = packet.reader().readUTF();
                dk.setLevel(level);
                code.main.App.screen.levelUpText = text;
            }
            if (dk.equals(Game.player)) {
                return;
            }
            // The label sits 40 pixels above the entity's drawn position. For example, exp 250
            // shows "+250exp" in style 3.
            Game.addText(new StringBuffer("+").append(exp).append("exp").toString(), dk.getDrawX(), dk.getDrawY() - 40, 3, true);
        } catch (Exception e) {
        }
    }

    public static void onMarkEntity(Packet packet) {
        try {
            short id = packet.reader().readShort();
            Entity dk;
            if ((dk = code.main.App.screen.findEntity(id, 0)) == null) {
                return;
            }
            // The mark byte is applied and effect 47 plays at the entity's current position.
            dk.setMark(packet.reader().readByte());
            dk.addEffect(47, dk.posX, dk.posY, 0L);
        } catch (Exception e) {
        }
    }

    /**
     * Skill table packet. First a base list for every skill group, then full details for the local
     * player's group only. The group list is emptied before the try, so a failed read leaves the
     * groups built so far.
     */
    public static void onSkillData(Packet packet) {
        code.main.App.screen.skillGroups.clear();
        try {
            byte groups = packet.reader().readByte();
            for (int i = 0; i < groups; i++) {
                EntityList group = new EntityList();
                code.main.App.screen.skillGroups.add(group);
                byte count = packet.reader().readByte();
                for (int j = 0; j < count; j++) {
                    SkillInfo skill = new SkillInfo();
                    // Base record: cast animation, three discarded shorts, effect animation, and a
                    // comma-separated level string parsed into shorts. For example, "1,5,10"
                    // becomes {1, 5, 10}.
                    skill.castAnim = packet.reader().readShort();
                    packet.reader().readShort();
                    packet.reader().readShort();
                    packet.reader().readShort();
                    skill.effectAnim = packet.reader().readShort();
                    String[] levels = MathUtil.split(packet.reader().readUTF(), ",");
                    skill.levels = new short[levels.length];
                    for (int k = 0; k < levels.length; k++) {
                        skill.levels[k] = Short.parseShort(levels[k]);
                    }
                    group.add(skill);
                }
            }
            // This index picks the local player's group. The detail records that follow are
            // matched to that group's skills by position, and their number comes from the list,
            // not the packet.
            byte own = packet.reader().readByte();
            code.main.App.screen.skillGroupIndex = own;
            EntityList mine = (EntityList) code.main.App.screen.skillGroups.get(own);
            for (int i = 0; i < mine.size(); i++) {
                SkillInfo skill = (SkillInfo) mine.get(i);
                skill.name = packet.reader().readUTF();
                skill.kind = packet.reader().readByte();
                skill.iconId = packet.reader().readShort();
                skill.range = packet.reader().readShort();
                skill.description = packet.reader().readUTF();
                byte levelCount = packet.reader().readByte();
                skill.levelReq = new byte[levelCount];
                packet.reader().read(skill.levelReq);
                // Passive skills carry no per-level ranges. Buff skills also carry a duration int
                // for each level, between that level's two range values.
                if (skill.kind != SkillInfo.KIND_PASSIVE) {
                    skill.rangeX = new short[levelCount];
                    skill.rangeY = new short[levelCount];
                    if (skill.kind == SkillInfo.KIND_BUFF) {
                        skill.buffTimes = new int[levelCount];
                    }
                    for (int j = 0; j < levelCount; j++) {
                        skill.rangeX[j] = packet.reader().readShort();
                        skill.rangeY[j] = packet.reader().readShort();
                        if (skill.kind == SkillInfo.KIND_BUFF) {
                            skill.buffTimes[j] = packet.reader().readInt();
                        }
                    }
                }
                // Each bonus is a stat id and a rows × levelCount table of ints read row by row.
                // For example, 2 rows at 3 levels read 6 ints.
                byte bonusCount = packet.reader().readByte();
                for (int j = 0; j < bonusCount; j++) {
                    SkillBonus bonus = new SkillBonus();
                    bonus.statId = packet.reader().readShort();
                    byte rows = packet.reader().readByte();
                    bonus.values = new int[rows][];
                    for (int r = 0; r < rows; r++) {
                        bonus.values[r] = new int[levelCount];
                        for (int k = 0; k < levelCount; k++) {
                            bonus.values[r][k] = packet.reader().readInt();
                        }
                    }
                    skill.bonuses.add(bonus);
                }
                skill.mpCosts = new int[levelCount];
                for (int j = 0; j < levelCount; j++) {
                    skill.mpCosts[j] = packet.reader().readInt();
                }
                // `Game.skills` is set on each pass. It always points at the local player's group.
                Game.skills = (EntityList) code.main.App.screen.skillGroups.get(code.main.App.screen.skillGroupIndex);
            }
            // In test mode every skill gets level 1 and the slot settings are reapplied.
            if (Game.testMode) {
                Player.skillLevels = new byte[Game.skills.size()];
                for (int i = 0; i < Player.skillLevels.length; i++) {
                    Player.skillLevels[i] = 1;
                }
                LocalPlayer.applySlotSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kill notice. The killer is handled even when the dead mob is not on screen.
     */
    public static void onMonsterDie(Packet packet) {
        try {
            short killerId = packet.reader().readShort();
            short mobId = packet.reader().readShort();
            code.main.App.screen.handleKill(killerId);
            Actor mob;
            if ((mob = code.main.App.screen.findMob(mobId)) == null) {
                return;
            }
            // Template 88 is removed at once and clears every companion reference, instead of
            // fading out.
            if (mob.templateId == 88) {
                Game.companion = null;
                Game.hasCompanion = false;
                code.main.App.screen.entities.remove(mob);
                code.main.App.screen.companion = null;
                return;
            }
            if (code.main.App.screen.companion != null && mob.equals(code.main.App.screen.companion)) {
                code.main.App.screen.companion = null;
            }
            // Other mobs enter state 5 and fade over 10. The screen's companion pointer is cleared
            // first if it pointed at this mob.
            mob.state = 5;
            mob.fadeOut(10);
        } catch (Exception e) {
        }
    }

    /**
     * Monster template packet: templates with per-action frame data, then frame sets grouped by
     * id. Templates are added by id into the existing table. The two group caches are replaced
     * with new ones on every packet.
     */
    public static void onMonsterTemplates(Packet packet) {
        try {
            short count = packet.reader().readShort();
            for (int i = 0; i < count; i++) {
                String name = packet.reader().readUTF();
                short id = packet.reader().readShort();
                short hp = packet.reader().readShort();
                byte kind = packet.reader().readByte();
                short speed = packet.reader().readShort();
                byte size = packet.reader().readByte();
                MonsterTemplate template = new MonsterTemplate(id, name, kind, hp, speed, size);
                byte actions = packet.reader().readByte();
                // Frames are stored as frames[action][frame] = bytes, each byte array prefixed by
                // its own length byte.
                template.frames = new byte[actions][][];
                for (int j = 0; j < actions; j++) {
                    byte frames = packet.reader().readByte();
                    template.frames[j] = new byte[frames][];
                    for (int k = 0; k < frames; k++) {
                        template.frames[j][k] = new byte[packet.reader().readByte()];
                        packet.reader().read(template.frames[j][k]);
                    }
                }
                MonsterTemplate.templates.put(new StringBuffer().append(id).toString(), template);
            }
            byte groups = packet.reader().readByte();
            Game.monsterIds = new Cache();
            Game.monsterFrames = new Cache();
            for (int i = 0; i < groups; i++) {
                short groupId = packet.reader().readShort();
                Game.monsterIds.put(new StringBuffer(String.valueOf(groupId)).toString(), new Short(groupId));
                byte sets = packet.reader().readByte();
                for (int j = 0; j < sets; j++) {
                    short setId = packet.reader().readShort();
                    byte rows = packet.reader().readByte();
                    byte[][] parts = new byte[rows][];
                    byte[][] offsets = new byte[rows][];
                    // Each row sends its length once, then all of its part bytes, then all of its
                    // offset bytes. For example, a row of length 2 is p0 p1 o0 o1.
                    for (int k = 0; k < rows; k++) {
                        byte len = packet.reader().readByte();
                        parts[k] = new byte[len];
                        offsets[k] = new byte[len];
                        for (int l = 0; l < len; l++) {
                            parts[k][l] = packet.reader().readByte();
                        }
                        for (int l = 0; l < len; l++) {
                            offsets[k][l] = packet.reader().readByte();
                        }
                    }
                    MonsterSkillSet frameSet = new MonsterSkillSet();
                    frameSet.frames = parts;
                    frameSet.altFrames = offsets;
                    Game.monsterFrames.put(new StringBuffer(String.valueOf(setId)).toString(), frameSet);
                }
            }
            System.out.println("onMonsterTemplate-- DONE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Equipment view of a player. The local player's id always uses `Game.player`. An unknown id
     * gets a fresh `Player` carrying that id, which is then shown in the profile panel.
     */
    public static void onEquipment(Packet packet) {
        try {
            short id = packet.reader().readShort();
            Entity dk;
            if ((dk = code.main.App.screen.findEntity(id, 0)) == null) {
                dk = new Player();
                if (Game.player != null && id != Game.player.id) {
                    dk.id = id;
                }
            }
            if (Game.player != null && id == Game.player.id) {
                dk = Game.player;
            }
            if (dk != null) {
                short[] parts = new short[packet.reader().readByte()];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = packet.reader().readShort();
                }
                dk.setParts(parts);
                byte count = packet.reader().readByte();
                MapUnit[] items = new MapUnit[count];
                // Equipment slot records. A negative item byte marks an empty slot, which stays
                // null and has no further fields.
                for (int i = 0; i < count; i++) {
                    items[i] = null;
                    byte itemId;
                    if ((itemId = packet.reader().readByte()) > -1) {
                        items[i] = new MapUnit();
                        items[i].id = itemId;
                        items[i].category = packet.reader().readByte();
                        items[i].templateId = packet.reader().readShort();
                        items[i].itemName = packet.reader().readUTF();
                        items[i].level = packet.reader().readByte();
                        items[i].iconId = packet.reader().readShort();
                        items[i].iconType = packet.reader().readByte();
                        items[i].setGrade(packet.reader().readByte());
                        byte nEntry = packet.reader().readByte();
                        items[i].entries = new EntityList();
                        for (int j = 0; j < nEntry; j++) {
                            Holder entry = new Holder();
                            entry.templateId = packet.reader().readShort();
                            packet.reader().readByte();
                            entry.amount = packet.reader().readInt();
                            entry.value = packet.reader().readInt();
                            items[i].entries.add(entry);
                        }
                        items[i].upgrade = packet.reader().readByte();
                    }
                }
                // Tag, HP and MP are optional. If they are absent the entity keeps its current
                // values and the equipment is still applied.
                try {
                    String tag = packet.reader().readUTF();
                    int hp = packet.reader().readInt();
                    int maxHp = packet.reader().readInt();
                    int mp = packet.reader().readInt();
                    int maxMp = packet.reader().readInt();
                    dk.setTag(tag);
                    dk.setHp(hp);
                    dk.setMp(mp);
                    dk.setMaxHp(maxHp);
                    dk.setMaxMp(maxMp);
                } catch (Exception e) {
                }
                dk.setEquipment(items);
                // Only players other than the local one open the profile panel. The outfit short
                // is read after the panel opens.
                if (id != Game.player.id) {
                    ProfilePanel.target = (Player) dk;
                    ProfilePanel.getInstance().open(code.main.App.screen);
                    code.main.App.clearOverlay();
                }
                dk.setOutfit(packet.reader().readShort());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static game data sent once: catalog ids, status names, map names, five config shorts, map
     * types, optional settings and feature flags, and a list of storage keys to delete.
     */
    public static void onGameData(Packet packet) {
        try {
            short count = packet.reader().readShort();
            for (int i = 0; i < count; i++) {
                // Only the id of each catalog record is kept. The other six fields are read and
                // discarded, and each id maps to an empty `ItemCatalog`.
                short id = packet.reader().readShort();
                packet.reader().readUTF();
                packet.reader().readUTF();
                packet.reader().readByte();
                packet.reader().readUTF();
                packet.reader().readByte();
                packet.reader().readByte();
                ItemCatalog entry = new ItemCatalog();
                ItemCatalog.entries.put(new StringBuffer(String.valueOf(id)).toString(), entry);
            }
            short nameCount = packet.reader().readShort();
            System.out.println(new StringBuffer("so luong ten: ").append(nameCount).toString());
            ItemCatalog.names.clear();
            for (int i = 0; i < nameCount; i++) {
                // The name string is read before its byte, because Java evaluates constructor
                // arguments left to right.
                StatusTag name = new StatusTag(i, packet.reader().readUTF(), packet.reader().readByte());
                name.level = packet.reader().readByte();
                ItemCatalog.names.add(name);
            }
            byte mapCount = packet.reader().readByte();
            Game.mapNames = new String[mapCount];
            // The visited and unlocked arrays are recreated with one slot per map, which wipes
            // earlier marks. `onPlayerInfo` indexes into them.
            FlagArray.visited = new boolean[mapCount];
            FlagArray.unlocked = new boolean[mapCount];
            for (int i = 0; i < mapCount; i++) {
                Game.mapNames[i] = packet.reader().readUTF();
            }
            Game.config = new short[5];
            for (int i = 0; i < Game.config.length; i++) {
                Game.config[i] = packet.reader().readShort();
            }
            short typeCount = packet.reader().readShort();
            for (int i = 0; i < typeCount; i++) {
                short key = packet.reader().readShort();
                byte value = packet.reader().readByte();
                Game.mapTypes.put(new StringBuffer(String.valueOf(key)).toString(),
                        new StringBuffer(String.valueOf(value)).toString());
            }
            byte settingCount;
            try {
                settingCount = packet.reader().readByte();
            } catch (Exception e) {
                settingCount = -1;
            }
            // A settings count of 0 installs an empty array. A missing count, shown by -1, keeps
            // the old settings.
            if (settingCount > -1) {
                ServerData.settings = new byte[settingCount];
                for (int i = 0; i < settingCount; i++) {
                    ServerData.settings[i] = packet.reader().readByte();
                }
            }
            byte feature;
            try {
                feature = packet.reader().readByte();
            } catch (Exception e) {
                feature = 0;
            }
            // 0 or a missing byte turns the feature off and 1 turns it on. Any other value leaves
            // it as it was.
            if (feature == 0) {
                code.main.App.screen.featureEnabled = false;
            }
            if (feature == 1) {
                code.main.App.screen.featureEnabled = true;
            }
            // Each listed int is deleted from local storage under its decimal string key.
            short removeCount = packet.reader().readShort();
            for (int i = 0; i < removeCount; i++) {
                LocalStore.delete(new StringBuffer(String.valueOf(packet.reader().readInt())).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sprite data: an unsigned id, then the rest of the packet. Ids below 1000 are monster images,
     * which need their template from `onMonsterTemplates` already loaded, and are cached as
     * "monst" plus the id.
     */
    public static void onSpriteData(Packet packet) {
        try {
            int id = packet.reader().readUnsignedShort();
            byte[] data = new byte[packet.reader().available()];
            packet.reader().read(data);
            if (id < 1000) {
                MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templates.get(new StringBuffer(String.valueOf(id)).toString());
                template.setImage(data);
                LocalStore.saveBytes(new StringBuffer("monst").append(id).toString(), data);
                return;
            }
            EffectData effect;
            // Ids in the object range, and ids with no known effect entry, are dropped. Other
            // effects get their data and are cached as "eff" plus the id.
            if (id >= Drawer.objectStart && id < Drawer.objectEnd
                    || (effect = (EffectData) IconLoader.effects.get(new StringBuffer().append(id).toString())) == null) {
                return;
            }
            effect.setData(data);
            LocalStore.saveBytes(new StringBuffer("eff").append(id).toString(), data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onMessage(Packet packet) {
        try {
            String text = packet.reader().readUTF();
            String link;
            // An empty link shows a plain message. Otherwise the link goes with the notice.
            if ((link = packet.reader().readUTF()).equals("")) {
                code.main.App.showMessage(text);
                return;
            }
            code.main.App.showNotice(text, link);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the configured server into `ServerAddress` and stores both values. The port is cast
     * to short, so 40000 becomes -25536 and is stored as the string "-25536".
     */
    public static void savePortAddress() {
        try {
            ServerAddress.address = ServerConfig.host;
            ServerAddress.port = (short) ServerConfig.port;
            LocalStore.save(
                    "portSave",
                    new StringBuffer(String.valueOf(ServerAddress.port)).toString());
            LocalStore.save("addressSave", ServerAddress.address);
        } catch (Exception ex) {
        }
    }

    /**
     * Effect packet. Kind 0 is a looping ground effect, kind 2 a timed ground effect, and kind 1
     * an effect attached to an entity. Any damage above 0 is shown as floating text first.
     */
    public static void onEffect(Packet packet) {
        try {
            byte kind = packet.reader().readByte();
            short effId = packet.reader().readShort();
            short entityId = packet.reader().readShort();
            int duration;
            // A positive duration is added to the current time. Zero or negative values are kept
            // as they are, so 5000 gives now + 5000, 0 gives 0 and -1 gives -1.
            long endTime = (duration = packet.reader().readInt()) + (duration > 0 ? System.currentTimeMillis() : 0L);
            short x = packet.reader().readShort();
            short y = packet.reader().readShort();
            byte entityType = packet.reader().readByte();
            byte layer = packet.reader().readByte();
            byte showFlag = packet.reader().readByte();
            // This byte, between the show flag and the damage int, is read and discarded.
            packet.reader().readByte();
            int damage = packet.reader().readInt();
            byte effType = packet.reader().readByte();
            byte redFlag = packet.reader().readByte();
            byte addFlag = packet.reader().readByte();
            byte idGen;
            try {
                idGen = packet.reader().readByte();
            } catch (Exception ex) {
                idGen = 0;
            }
            Entity oe = code.main.App.screen.findEntity(entityId, (int) entityType);
            boolean isShow = false;
            // Damage text uses style 1 for players (type 0) and style 2 for everything else,
            // placed at the entity's height above its position.
            int st = 2;
            if (entityType == 0) {
                st = 1;
            }
            if (damage > 0 && oe != null) {
                code.main.App.screen.addFloatingText(new StringBuffer("-").append(damage).toString(), st, oe.posX, oe.posY - oe.getHeight(), 1,
                        -2);
            }
            if (showFlag == 1) {
                isShow = true;
            }
            boolean isRed = false;
            // The red and added flags are true when their byte is 0, the opposite of the show
            // flag, which is true for 1.
            if (redFlag == 0) {
                isRed = true;
            }
            boolean isAdded = false;
            if (addFlag == 0) {
                isAdded = true;
            }
            if (kind == 0) {
                EffectSprite es = new EffectSprite(effId, x, y, effType);
                es.loop = true;
                es.setLayer(idGen);
                // Layer 0 effects join the entity list. Any other layer goes into `EffectQueue`.
                if (layer == 0) {
                    code.main.App.screen.entities.add(es);
                } else {
                    EffectQueue.add(es);
                }
            } else if (kind == 2) {
                EffectSprite es = new EffectSprite(effId, x, y, endTime, effType);
                es.loop = true;
                es.setLayer(idGen);
                if (layer == 0) {
                    code.main.App.screen.entities.add(es);
                } else {
                    EffectQueue.add(es);
                }
            }
            // Only kind 1 attaches to an entity, and only when that entity is on screen.
            if (kind != 1 || oe == null) {
                return;
            }
            oe.attachEffect(effId, x, y, endTime, isShow, isRed, isAdded, effType, idGen);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    /**
     * Status update for one entity: HP, MP, two signed change values, a style, a head text and an
     * optional use flag.
     */
    public static void onStatusChange(Packet packet) {
        try {
            short playerId = packet.reader().readShort();
            int hp = packet.reader().readInt();
            int info0 = packet.reader().readInt();
            int info1 = packet.reader().readInt();
            int info2 = packet.reader().readInt();
            byte target = packet.reader().readByte();
            byte sbtt = packet.reader().readByte();
            String head = packet.reader().readUTF();
            Entity y = code.main.App.screen.findEntity(playerId, (int) target);
            byte useFlag;
            try {
                useFlag = packet.reader().readByte();
            } catch (Exception ex) {
                useFlag = -1;
            }
            // With a use flag, another entity's update is dropped entirely when `options[2]` is
            // off, including its HP and MP. Flags 0–3 show an empty text in styles 8–11.
            if (useFlag != -1 && y != null) {
                if (!y.equals(Game.player) && !code.main.App.settings.options[2]) {
                    return;
                }
                if (useFlag == 0) {
                    Game.addText("", y.posX, y.posY - 35, 8, true);
                } else if (useFlag == 1) {
                    Game.addText("", y.posX, y.posY - 35, 9, true);
                } else if (useFlag == 2) {
                    Game.addText("", y.posX, y.posY - 35, 10, true);
                } else if (useFlag == 3) {
                    Game.addText("", y.posX, y.posY - 35, 11, true);
                }
            }
            if (y == null) {
                return;
            }
            y.setHp(hp);
            y.setMp(info0);
            // HP and MP are already applied. Below this point, other entities' numbers are shown
            // only when `options[2]` is on.
            if (!y.equals(Game.player) && !code.main.App.settings.options[2]) {
                return;
            }
            // Positive values get "+" and negative values already carry their minus sign. For
            // example, `info1` = -30 shows "-30" in style 1, and 30 shows "+30" in style 7.
            if (info1 > 0) {
                Game.addText(new StringBuffer("+").append(info1).toString(), y.posX, y.posY - 35, 7, true);
            } else if (info1 < 0) {
                Game.addText(new StringBuffer().append(info1).toString(), y.posX, y.posY - 35, 1, true);
            }
            if (info2 > 0) {
                Game.addText(new StringBuffer("+").append(info2).toString(), y.posX, y.posY - 35, 6, true);
            } else if (info2 < 0) {
                Game.addText(new StringBuffer().append(info2).toString(), y.posX, y.posY - 35, 5, true);
            }
            if (head.equals("")) {
                return;
            }
            Game.addText(head, y.posX, y.posY - 35, sbtt, true);
        } catch (Exception ie) {
        }
    }

    /**
     * Private message. A non-empty tab name files it under that tab. Otherwise it is filed under
     * the sender's name.
     */
    public static void onPrivateChat(Packet packet) {
        try {
            String name = packet.reader().readUTF();
            String message = packet.reader().readUTF();
            byte type = packet.reader().readByte();
            String tab;
            if (!(tab = packet.reader().readUTF()).equals("")) {
                if (!code.main.App.chatBox.isOpen) {
                    code.main.App.chatLog.add(tab, (byte) 0,
                            new StringBuffer(String.valueOf(name)).append(": ").append(Strings.labelServer).toString(), 0);
                }
                code.main.App.chatBox.addEntry(tab, new StringBuffer(String.valueOf(name)).append(": ").toString(), message, (byte) 0, false);
                // The unread count is raised only from 0 or below, so a private message leaves it
                // at 1 or more but never adds a second unit.
                if (code.main.App.chatBox != null && !code.main.App.chatBox.isOpen && Game.unreadCount <= 0) {
                    ++Game.unreadCount;
                }
                return;
            }
            if (!code.main.App.chatBox.isOpen) {
                code.main.App.chatLog.add(name, (byte) 0, Strings.labelServer, 0);
            }
            code.main.App.chatBox.addEntry(name, new StringBuffer(String.valueOf(name)).append(": ").toString(), message, (byte) 0, false);
            if (code.main.App.chatBox != null && !code.main.App.chatBox.isOpen && Game.unreadCount <= 0) {
                ++Game.unreadCount;
            }
            // Opens the chat box only for type 1, and only on the path without a tab.
            if (type == 0 || type != 1) {
                return;
            }
            code.main.App.openChat();
        } catch (Exception ie) {
        }
    }

    public static void onDirection(Packet packet) {
        try {
            short id = packet.reader().readShort();
            byte type = packet.reader().readByte();
            byte dir = packet.reader().readByte();
            Entity dk;
            if ((dk = code.main.App.screen.findEntity(id, (int) type)) == null) {
                return;
            }
            dk.setDirection(dir);
        } catch (Exception e) {
        }
    }

    public static void onNotice(Packet packet) {
        try {
            // Only notice type 0 is shown. Other types return before the text is read.
            if (packet.reader().readByte() != 0) {
                return;
            }
            String text = packet.reader().readUTF();
            code.main.App.chatLog.add(text, (byte) 1, Strings.labelNotice, 0);
            Game.unreadCount++;
        } catch (Exception e) {
        }
    }

    public static void onMail(Packet packet) {
        try {
            short id = packet.reader().readShort();
            String text = packet.reader().readUTF();
            int value = packet.reader().readInt();
            // Mail goes into the chat log as category 4, with its value and id, and counts as
            // unread.
            code.main.App.chatLog.add(text, (byte) 4, Strings.labelMail, value, id);
            Game.unreadCount++;
        } catch (Exception e) {
        }
    }

    /**
     * List dialog packet: type, title, count, then records by type. 0 is players with a discarded
     * string per record, 1 is named requests with a state byte, and 2 is players with a discarded
     * int instead of the string. Each type ends with option labels.
     */
    public static void onFriendList(Packet packet) {
        try {
            byte type = packet.reader().readByte();
            String title = packet.reader().readUTF();
            short count = packet.reader().readShort();
            if (type == 0) {
                EntityList list = new EntityList();
                for (int i = 0; i < count; i++) {
                    Player friend = new Player();
                    friend.userId = packet.reader().readShort();
                    friend.name = packet.reader().readUTF();
                    // Player record: user id, name, grade as an unsigned byte, points, a discarded
                    // long, level, then the type-specific discarded field and a counted parts
                    // list.
                    friend.grade = (short) packet.reader().readUnsignedByte();
                    friend.points = packet.reader().readInt();
                    packet.reader().readLong();
                    friend.level = packet.reader().readByte();
                    packet.reader().readUTF();
                    if (type == 1) {
                        packet.reader().readByte();
                    }
                    short[] parts = new short[packet.reader().readByte()];
                    for (int j = 0; j < parts.length; j++) {
                        parts[j] = packet.reader().readShort();
                    }
                    friend.setParts(parts);
                    list.add(friend);
                }
                byte optionCount = packet.reader().readByte();
                String[] options = new String[optionCount];
                for (int i = 0; i < optionCount; i++) {
                    options[i] = packet.reader().readUTF();
                }
                code.main.App.dialog.showList(list, type, title, options);
                return;
            }
            if (type == 1) {
                EntityList list = new EntityList();
                for (int i = 0; i < count; i++) {
                    String name = packet.reader().readUTF();
                    byte state = packet.reader().readByte();
                    // Requests are numbered by their position in the packet, stored as a byte.
                    list.add(new PartyRequest((byte) i, state, name));
                }
                byte optionCount = packet.reader().readByte();
                String[] options = new String[optionCount];
                for (int i = 0; i < optionCount; i++) {
                    options[i] = packet.reader().readUTF();
                }
                code.main.App.dialog.showList(list, type, title, options);
                return;
            }
            if (type == 2) {
                EntityList list = new EntityList();
                for (int i = 0; i < count; i++) {
                    Player friend = new Player();
                    friend.userId = packet.reader().readShort();
                    friend.name = packet.reader().readUTF();
                    friend.grade = (short) packet.reader().readUnsignedByte();
                    friend.points = packet.reader().readInt();
                    packet.reader().readLong();
                    friend.level = packet.reader().readByte();
                    packet.reader().readInt();
                    short[] parts = new short[packet.reader().readByte()];
                    for (int j = 0; j < parts.length; j++) {
                        parts[j] = packet.reader().readShort();
                    }
                    friend.setParts(parts);
                    list.add(friend);
                }
                byte optionCount = packet.reader().readByte();
                String[] options = new String[optionCount];
                for (int i = 0; i < optionCount; i++) {
                    options[i] = packet.reader().readUTF();
                }
                code.main.App.dialog.showList(list, type, title, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Party packet. Sub-type 0 opens the member dialog and 1 adds a party chat line. Other
     * sub-types read nothing more.
     */
    public static void onParty(Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0:
                    {
                        EntityList members = new EntityList();
                        String leader = packet.reader().readUTF();
                        byte count = packet.reader().readByte();
                        for (int i = 0; i < count; i++) {
                            PartyMember member = new PartyMember();
                            member.name = packet.reader().readUTF();
                            // The leader is found by name match. Each member's short, string and
                            // byte that follow the name are read and discarded.
                            if (member.name.equals(leader)) {
                                member.leader = true;
                            }
                            packet.reader().readShort();
                            packet.reader().readUTF();
                            packet.reader().readByte();
                            members.add(member);
                        }
                        DialogScreen dialog = code.main.App.dialog;
                        dialog.scroller.setOffset(0);
                        dialog.rowHeight = 40;
                        dialog.mode = 3;
                        dialog.items = members;
                        dialog.width = 140;
                        dialog.height = 130;
                        // Centred 140×130 dialog. On a 240×320 screen that is x 50 and y 95, with
                        // the close button 2 pixels below its bottom edge.
                        dialog.x = code.main.App.screenWidth / 2 - dialog.width / 2;
                        dialog.y = code.main.App.screenHeight / 2 - dialog.height / 2;
                        dialog.closeButton = new Button("\u0110\u00f3ng", dialog, 200);
                        dialog.closeButton.setPosition(dialog.x + dialog.width / 2 - Button.buttonWidth / 2, dialog.y + dialog.height + 2);
                        dialog.actions.clear();
                        // Event 2 is offered to everyone, events 1 and 3 only when the local
                        // player is the leader, and event 4 to everyone last.
                        dialog.actions.add(new Button("R\u1eddi \u0111\u1ed9i", dialog, 2));
                        if (Game.player.getName().equals(leader)) {
                            dialog.actions.add(new Button("Tr\u1ee5c xu\u1ea5t", dialog, 1));
                            dialog.actions.add(new Button("Gi\u1ea3i t\u00e1n", dialog, 3));
                        }
                        dialog.actions.add(new Button("Ch\u00e1t nh\u00f3m", dialog, 4));
                        dialog.title = Strings.titleParty;
                        dialog.selected = -1;
                        dialog.visible = true;
                        code.main.App.screen.focusIndex = 0;
                        return;
                    }
                case 1:
                    {
                        String text = packet.reader().readUTF();
                        code.main.App.chatLog.add(text, (byte) 2, Strings.labelParty, 0);
                        Game.unreadCount++;
                        return;
                    }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drawing callback of `Listener`. It draws nothing.
     */
    public final void paint(Graphics mg, int x, int y, int w, Object obj) {
    }

    /**
     * Timer packet. Kinds other than -1 control the single countdown bar. Kind -1 creates or
     * updates a per-id timer in `Game.timers`.
     */
    public final void onTimer(Packet packet) {
        try {
            byte kind = packet.reader().readByte();
            short id = packet.reader().readShort();
            String text = packet.reader().readUTF();
            int seconds = packet.reader().readInt();
            short iconId;
            byte flag;
            // The icon id and flag are optional together. Either one missing sets both to -1.
            try {
                iconId = packet.reader().readShort();
                flag = packet.reader().readByte();
            } catch (Exception e) {
                iconId = -1;
                flag = -1;
            }
            // The bar's end time uses `Clock.now()` with an int product of seconds × 1000. The
            // per-id timer below uses `System.currentTimeMillis()` and a long product.
            long endTime = Clock.now() + seconds * 1000;
            if (kind != -1) {
                // A positive count starts a new bar and zero removes it. A negative count leaves
                // the current bar.
                if (seconds > 0) {
                    Game.countdown = new CountdownBar(endTime, text);
                }
                if (seconds == 0) {
                    Game.countdown = null;
                }
            }
            if (kind == -1 && seconds >= 0) {
                TimerEntry timer = null;
                for (int i = 0; i < Game.timers.size(); i++) {
                    TimerEntry entry;
                    // The timer list is searched by id, and the first match is reused instead of
                    // adding a duplicate.
                    if ((entry = (TimerEntry) Game.timers.get(i)) != null && entry.id == id) {
                        timer = entry;
                        break;
                    }
                }
                if (timer == null) {
                    timer = new TimerEntry(id, iconId, seconds, text, flag);
                    Game.timers.add(timer);
                }
                if (timer != null) {
                    timer.text = text;
                    timer.iconId = iconId;
                    timer.endTime = System.currentTimeMillis() + (long) seconds * 1000L;
                    // Flag -2 turns blinking on. No path here turns it off.
                    if (flag == -2) {
                        timer.blinking = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void onReward(Packet packet) {
        try {
            byte count = packet.reader().readByte();
            String title = packet.reader().readUTF();
            EntityList items = new EntityList();
            // Each reward record is an icon id, an icon type and a quantity, collected in packet
            // order for `showReward`.
            for (int i = 0; i < count; i++) {
                MapUnit item = new MapUnit();
                item.iconId = packet.reader().readShort();
                item.iconType = packet.reader().readByte();
                item.quantity = packet.reader().readInt();
                items.add(item);
            }
            code.main.App.showReward(title, items);
        } catch (Exception e) {
        }
    }

    /**
     * Stores one part of a large map image. The key is hashed from "bigimgmap", the part number,
     * "@" and the current map id, so part 2 on map 15 hashes "bigimgmap2@15". It must arrive while
     * that map is current.
     */
    public static void onBigMapImage(Packet packet) {
        try {
            byte part = packet.reader().readByte();
            int len;
            if ((len = packet.reader().readInt()) > 0) {
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) {
                    data[i] = packet.reader().readByte();
                }
                LocalStore.saveBytes(code.main.App.hashKey(new StringBuffer("bigimgmap").append(part).append("@").append(Flags.mapId).toString()),
                        data);
            }
        } catch (Exception e) {
        }
    }

    public static void onMarkedIds(Packet packet) {
        try {
            // Cleared first, so a failed count read leaves null. A failure later leaves an array
            // whose unread entries are 0.
            code.main.App.screen.markedIds = null;
            byte count = packet.reader().readByte();
            code.main.App.screen.markedIds = new short[count];
            for (int i = 0; i < count; i++) {
                code.main.App.screen.markedIds[i] = packet.reader().readShort();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Help dialog. Sections of titled lines, then an extra id. A failure before the extra id
     * leaves it at -1 from the reset above.
     */
    public static void onHelp(Packet packet) {
        try {
            code.main.App.dialog.extraId = -1;
            EntityList sections = new EntityList();
            String title = packet.reader().readUTF();
            byte count = packet.reader().readByte();
            // The line count starts with one row per section title and adds each section's lines.
            // For example, 2 sections of 3 and 4 lines give 9.
            int lines = count;
            for (int i = 0; i < count; i++) {
                ItemEntry section = new ItemEntry();
                section.title = packet.reader().readUTF();
                byte n = packet.reader().readByte();
                lines += n;
                section.lines = new String[n];
                for (int j = 0; j < n; j++) {
                    section.lines[j] = packet.reader().readUTF();
                }
                sections.add(section);
            }
            code.main.App.dialog.extraId = packet.reader().readShort();
            DialogScreen dialog = code.main.App.dialog;
            dialog.scroller.setOffset(0);
            dialog.rowHeight = 40;
            dialog.lineCount = lines;
            dialog.mode = 4;
            dialog.items = sections;
            dialog.width = 140;
            dialog.height = 130;
            // The width is fixed at 200, capped to the screen width, and the dialog is centred.
            dialog.width = 200;
            if (dialog.width > code.main.App.screenWidth) {
                dialog.width = code.main.App.screenWidth;
            }
            dialog.x = code.main.App.screenWidth / 2 - dialog.width / 2;
            dialog.y = code.main.App.screenHeight / 2 - dialog.height / 2;
            dialog.closeButton = new Button(Strings.closeLabel, dialog, 200);
            int closeX = dialog.x + dialog.width / 2 - Button.buttonWidth / 2;
            dialog.selected = -1;
            dialog.closeButton.setPosition(closeX, dialog.y + dialog.height + 2);
            dialog.title = title;
            dialog.visible = true;
            // wrapped lines add to the scroll length
            for (int i = 0; i < sections.size(); i++) {
                ItemEntry section;
                if ((section = (ItemEntry) sections.get(i)) != null) {
                    for (int j = 0; j < section.lines.length; j++) {
                        int pad = 0;
                        if (!code.main.App.touchMode) {
                            pad = 20;
                        }
                        String[] wrapped;
                        // The wrap width equals the dialog width without touch input and is 20
                        // pixels narrower with it. A line that wraps into 3 pieces adds 2 to the
                        // count.
                        if ((wrapped = FontSet.normal.wrap(section.lines[j], dialog.width + pad - 20)).length > 1) {
                            dialog.lineCount += wrapped.length - 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void onReconnect(Packet packet) {
        try {
            String text = packet.reader().readUTF();
            byte delay;
            // A delay of -1 resets the load flags and shows the text without reconnecting.
            if ((delay = packet.reader().readByte()) == -1) {
                GameLoadFlags.getInstance().reset();
                code.main.App.showMessage(text);
                return;
            }
            // The wait ends delay seconds from now, at most 127 for a signed byte, and then the
            // connection is started.
            LoadingScreen.waitUntil = Clock.now() + delay * 1000;
            ServerConfig.getInstance().connect();
        } catch (Exception e) {
        }
    }

    /**
     * Trade offer: value, sender, receiver, text, then a full item record. It goes into the chat
     * log as category 8 and counts as unread.
     */
    public static void onTradeOffer(Packet packet) {
        try {
            int value = packet.reader().readInt();
            String from = packet.reader().readUTF();
            String to = packet.reader().readUTF();
            String text = packet.reader().readUTF();
            MapUnit item = new MapUnit();
            item.id = packet.reader().readShort();
            item.type = packet.reader().readByte();
            item.templateId = packet.reader().readShort();
            item.category = packet.reader().readByte();
            item.itemName = packet.reader().readUTF();
            item.color = packet.reader().readByte();
            item.level = packet.reader().readByte();
            item.iconId = packet.reader().readShort();
            item.iconType = packet.reader().readByte();
            item.locked = packet.reader().readBoolean();
            item.bound = packet.reader().readBoolean();
            item.price = packet.reader().readInt();
            item.quantity = packet.reader().readInt();
            byte nEntry = packet.reader().readByte();
            for (int i = 0; i < nEntry; i++) {
                Holder entry = new Holder();
                entry.templateId = packet.reader().readShort();
                packet.reader().readByte();
                entry.amount = packet.reader().readInt();
                entry.value = packet.reader().readInt();
                item.entries.add(entry);
            }
            item.upgrade = packet.reader().readByte();
            code.main.App.chatLog.add(text, (byte) 8, Strings.labelTrade, value, item, from, to);
            Game.unreadCount++;
        } catch (Exception e) {
        }
    }

    /**
     * Object graphics. A count of (id, length, data) blobs, each loaded into `Drawer`, then the
     * same count of (id, checksum) pairs. With caching on, the second pass stores a single
     * object's checksum with its data.
     */
    public static void onObjectData(Packet packet) {
        try {
            Drawer.objectSet = packet.reader().readByte();
            int count = packet.reader().readInt();
            byte[] last = null;
            for (int i = 0; i < count; i++) {
                short id = packet.reader().readShort();
                short len = packet.reader().readShort();
                byte[] data = new byte[len];
                packet.reader().read(data);
                Drawer.loadObject(data, id);
                // With caching on, each loaded id is removed from `objectKeys` and its data kept.
                // Only the last blob's data stays in `last`.
                if (Clock.useCache) {
                    last = data;
                    Drawer.objectKeys.remove(new StringBuffer(String.valueOf(id)).toString());
                }
            }
            // Objects are refreshed once, after every blob is loaded and before the checksums are
            // read.
            Player.refreshObjects();
            for (int i = 0; i < count; i++) {
                short id = packet.reader().readShort();
                short checksum = packet.reader().readShort();
                // Every id in this pass must already have an entry in `ObjectDefinition.cache`. A
                // checksum of -1 or less leaves that definition unchanged.
                ObjectDefinition definition = (ObjectDefinition) ObjectDefinition.cache.get(new StringBuffer(String.valueOf(id)).toString());
                if (checksum > -1) {
                    definition.checksum = checksum;
                    // Only single-object packets are saved, under "ck" plus the id, as the
                    // checksum short followed by the data. For example, id 7 with checksum 3
                    // stores bytes 00 03 and then the blob.
                    if (Clock.useCache && count == 1) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        DataOutputStream data = new DataOutputStream(stream);
                        data.writeShort(checksum);
                        data.write(last);
                        LocalStore.saveBytes(new StringBuffer("ck").append(id).toString(), stream.toByteArray());
                        stream.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shop list: the list is emptied and then refilled. Each record ends with a counted list of
     * price shorts, stored in `item.path`, and a counted list of strings.
     */
    public static void onShopList(Packet packet) {
        try {
            ItemListPanel.items.clear();
            byte count = packet.reader().readByte();
            for (int i = 0; i < count; i++) {
                MapUnit item = new MapUnit();
                item.id = packet.reader().readShort();
                item.inShop = true;
                item.itemName = packet.reader().readUTF();
                item.templateId = packet.reader().readShort();
                item.category = packet.reader().readByte();
                item.iconId = packet.reader().readShort();
                item.iconType = packet.reader().readByte();
                item.price = packet.reader().readInt();
                item.tradeState = packet.reader().readByte();
                byte nEntry = packet.reader().readByte();
                for (int j = 0; j < nEntry; j++) {
                    Holder entry = new Holder();
                    entry.templateId = packet.reader().readShort();
                    packet.reader().readByte();
                    entry.amount = packet.reader().readInt();
                    entry.value = packet.reader().readInt();
                    item.entries.add(entry);
                }
                item.upgrade = packet.reader().readByte();
                byte priceCount = packet.reader().readByte();
                short[] prices = new short[priceCount];
                for (int j = 0; j < priceCount; j++) {
                    prices[j] = packet.reader().readShort();
                }
                item.path = prices;
                byte noteCount = packet.reader().readByte();
                String[] notes = new String[noteCount];
                for (int j = 0; j < noteCount; j++) {
                    notes[j] = packet.reader().readUTF();
                }
                ItemListPanel.items.add(item);
                // The panel is opened after each item is added, so an empty list never opens it.
                ItemListPanel.getInstance().open(code.main.App.screen);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Storage packet, with the sub-type as the first byte. 0 and 3 fill storage, 1 and 4 set owner
     * info, 2 changes the page, 5 fills the side list, and 6 closes the panel.
     */
    public static void onStorage(Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0:
                    {
                        ServerData.storageItems.clear();
                        // Sub-type 0 has a short before its unsigned item count (0–255), and the
                        // short is discarded. Sub-type 3 has no such short.
                        packet.reader().readShort();
                        int count = packet.reader().readUnsignedByte();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                entry.templateId = packet.reader().readShort();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            item.upgrade = packet.reader().readByte();
                            item.slot = packet.reader().readByte();
                            // Items with a slot other than -1 are also added to `equipItems`. That
                            // list is not emptied here, so it grows across packets.
                            if (item.slot != -1) {
                                ServerData.equipItems.add(item);
                            }
                            // While storage is unlocked, a selected item with the same name is
                            // swapped for the fresh copy and the selection is redrawn.
                            if (!ServerData.storageLocked && ServerData.selectedItem != null && ServerData.selectedItem.itemName.equals(item.itemName)) {
                                ServerData.selectedItem = item;
                                ServerData.getInstance().refreshSelection();
                            }
                            ServerData.storageItems.add(item);
                        }
                        ServerData.storageLoaded = true;
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 1:
                    ServerData.ownerName = packet.reader().readUTF();
                    ServerData.gold = packet.reader().readInt();
                    ServerData.page = packet.reader().readByte();
                    return;
                case 2:
                    {
                        byte page = packet.reader().readByte();
                        ServerData.getInstance().setPage(page);
                        return;
                    }
                case 3:
                    {
                        ServerData.storageItems.clear();
                        int count = packet.reader().readUnsignedByte();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                entry.templateId = packet.reader().readShort();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            item.upgrade = packet.reader().readByte();
                            item.slot = packet.reader().readByte();
                            if (item.slot != -1) {
                                ServerData.equipItems.add(item);
                            }
                            if (!ServerData.storageLocked && ServerData.selectedItem != null && ServerData.selectedItem.itemName.equals(item.itemName)) {
                                ServerData.selectedItem = item;
                                ServerData.getInstance().refreshSelection();
                            }
                            ServerData.storageItems.add(item);
                        }
                        ServerData.storageLoaded = true;
                        // Sub-type 3 also locks storage. Later fills then skip the selection
                        // refresh until something unlocks it.
                        ServerData.storageLocked = true;
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 4:
                    ServerData.ownerName = packet.reader().readUTF();
                    ServerData.gold = packet.reader().readInt();
                    ServerData.page = packet.reader().readByte();
                    // Sub-type 4 matches sub-type 1 plus a capacity short.
                    ServerData.capacity = packet.reader().readShort();
                    return;
                case 5:
                    {
                        byte count = packet.reader().readByte();
                        ServerData.listItems.clear();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            // Side-list records stop after the entries, with no upgrade or slot
                            // byte. The selection is matched only when the list had already loaded
                            // before this packet.
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                entry.templateId = packet.reader().readShort();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            ServerData.listItems.add(item);
                            if (ServerData.listLoaded && ServerData.listSelected != null && ServerData.listSelected.itemName.equals(item.itemName)) {
                                ServerData.listSelected = item;
                            }
                        }
                        ServerData.listLoaded = true;
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 6:
                    ServerData.getInstance().close();
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clan packet. -1 fills the clan panel, 1 adds a clan chat line, 0 and 11 read nothing more,
     * and other values are ignored.
     */
    public static void onClan(Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case -1:
                    {
                        // All four panel lists are cleared before any read, so a failed read
                        // leaves them empty or partly filled.
                        InventoryPanel.playerList.clear();
                        InventoryPanel.itemList.clear();
                        InventoryPanel.menuOptions = null;
                        InventoryPanel.tabLabels = null;
                        EntityList sections = new EntityList();
                        byte count = packet.reader().readByte();
                        // Sections use the same layout and line count as `onHelp`. For example, 2
                        // sections of 1 and 2 lines give 5.
                        int lines = count;
                        for (int i = 0; i < count; i++) {
                            ItemEntry section = new ItemEntry();
                            section.title = packet.reader().readUTF();
                            byte n = packet.reader().readByte();
                            lines += n;
                            section.lines = new String[n];
                            for (int j = 0; j < n; j++) {
                                section.lines[j] = packet.reader().readUTF();
                            }
                            sections.add(section);
                        }
                        InventoryPanel.extraLines = lines;
                        InventoryPanel.itemList = sections;
                        EntityList members = new EntityList();
                        int memberCount = packet.reader().readUnsignedByte();
                        for (int i = 0; i < memberCount; i++) {
                            // Member record: name, unsigned rank byte, clan name, contribution,
                            // level and a last-online short.
                            Player member = new Player();
                            member.name = packet.reader().readUTF();
                            member.clanRank = (short) packet.reader().readUnsignedByte();
                            member.clanName = packet.reader().readUTF();
                            member.contribution = packet.reader().readInt();
                            member.level = packet.reader().readByte();
                            member.lastOnline = packet.reader().readShort();
                            members.add(member);
                        }
                        InventoryPanel.playerList = members;
                        byte noticeCount = packet.reader().readByte();
                        InventoryPanel.menuOptions = new String[noticeCount];
                        for (int i = 0; i < noticeCount; i++) {
                            InventoryPanel.menuOptions[i] = packet.reader().readUTF();
                        }
                        byte logCount = packet.reader().readByte();
                        InventoryPanel.tabLabels = new String[logCount];
                        for (int i = 0; i < logCount; i++) {
                            InventoryPanel.tabLabels[i] = packet.reader().readUTF();
                        }
                        InventoryPanel.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 0:
                    return;
                case 1:
                    {
                        String text = packet.reader().readUTF();
                        code.main.App.chatLog.add(text, (byte) 5, Strings.labelClan, 0);
                        Game.unreadCount++;
                        return;
                    }
                case 11:
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Upgrade panel packet. The count and side list are reset for every sub-type, including 1
     * (slot update) and 3 (close).
     */
    public static void onUpgrade(Packet packet) {
        try {
            ServerData.getInstance().count = 0;
            ServerData.listItems.clear();
            switch (packet.reader().readByte()) {
                case 0:
                    {
                        // The total is unsigned (0–255) but the item count is a signed byte. Items
                        // end with a slot byte and have no upgrade byte.
                        int total = packet.reader().readUnsignedByte();
                        ServerData.getInstance().count = total;
                        byte count = packet.reader().readByte();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                entry.templateId = packet.reader().readShort();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            item.slot = packet.reader().readByte();
                            ServerData.listItems.add(item);
                        }
                        ServerData.itemsLoaded = true;
                        ServerData.getInstance().setTabs(new String[] {Strings.upgradeTitle}); // its title, and its gear can be picked
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 1:
                    {
                        byte slot = packet.reader().readByte();
                        short value = packet.reader().readShort();
                        ServerData.getInstance().updateSlot(slot, value);
                        return;
                    }
                case 2:
                    {
                        byte count = packet.reader().readByte();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                // In sub-types 2 and 4, entry templates are sent as one unsigned
                                // byte instead of a short.
                                entry.templateId = (short) packet.reader().readUnsignedByte();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            item.slot = packet.reader().readByte();
                            ServerData.listItems.add(item);
                        }
                        // Sub-type 2 sets `itemsLoaded` and sub-type 4 sets `upgradeLoaded`.
                        // Otherwise they share the same record layout.
                        ServerData.itemsLoaded = true;
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 3:
                    ServerData.getInstance().close();
                    return;
                case 4:
                    {
                        byte count = packet.reader().readByte();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                entry.templateId = (short) packet.reader().readUnsignedByte();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            item.slot = packet.reader().readByte();
                            ServerData.listItems.add(item);
                        }
                        ServerData.upgradeLoaded = true;
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onRewardEvent(Packet packet) {
        try {
            // Arguments are read left to right: a byte, then a short, then an int.
            Game.onReward(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt());
        } catch (Exception e) {
        }
    }

    /**
     * Skill cast. Per target: id, type, damage and new HP. Then an optional speed short that
     * defaults to 30. The entity that casts is the one `Game.findCompanionOf` returns for the
     * caster id.
     */
    public static void onSkillCast(Packet packet) {
        try {
            short casterId = packet.reader().readShort();
            byte skillId = packet.reader().readByte();
            byte dmgCount = packet.reader().readByte();
            EntityList elm = new EntityList();
            int[] hps = new int[dmgCount];
            for (int i = 0; i < dmgCount; ++i) {
                short dmgPlayerId = packet.reader().readShort();
                byte targetType = packet.reader().readByte();
                hps[i] = packet.reader().readInt();
                int hp = packet.reader().readInt();
                // Targets not on screen are skipped in `elm`, but their damage stays in `hps`.
                Entity x = code.main.App.screen.findEntity(dmgPlayerId, (int) targetType);
                if (x != null) {
                    x.setHp(hp);
                    elm.add(x);
                }
            }
            short af;
            try {
                af = packet.reader().readShort();
            } catch (Exception ex) {
                af = 30;
            }
            Entity s = Game.findCompanionOf(casterId);
            if (s != null) {
                s.castSkill(skillId, elm, hps, af);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Compose panel packet. 0 loads items and gold, 1 sets value slot 0, and 2 sets the total.
     */
    public static void onCompose(Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0:
                    {
                        // Gold is zeroed before the read, so a failed packet leaves 0 instead of
                        // the old amount.
                        ServerData.gold = 0;
                        byte mode = packet.reader().readByte();
                        ServerData.getInstance().mode = mode;
                        ServerData.listItems.clear();
                        int total = packet.reader().readUnsignedByte();
                        ServerData.getInstance().count = total;
                        byte count = packet.reader().readByte();
                        for (int i = 0; i < count; i++) {
                            MapUnit item = new MapUnit();
                            item.id = packet.reader().readShort();
                            item.type = packet.reader().readByte();
                            item.templateId = packet.reader().readShort();
                            item.category = packet.reader().readByte();
                            item.itemName = packet.reader().readUTF();
                            item.color = packet.reader().readByte();
                            item.level = packet.reader().readByte();
                            item.iconId = packet.reader().readShort();
                            item.iconType = packet.reader().readByte();
                            item.locked = packet.reader().readBoolean();
                            item.bound = packet.reader().readBoolean();
                            item.price = packet.reader().readInt();
                            item.quantity = packet.reader().readInt();
                            byte nEntry = packet.reader().readByte();
                            for (int j = 0; j < nEntry; j++) {
                                Holder entry = new Holder();
                                entry.templateId = packet.reader().readShort();
                                packet.reader().readByte();
                                entry.amount = packet.reader().readInt();
                                entry.value = packet.reader().readInt();
                                item.entries.add(entry);
                            }
                            item.slot = packet.reader().readByte();
                            ServerData.listItems.add(item);
                        }
                        ServerData.gold = packet.reader().readInt();
                        ServerData.upgradeLoaded = true;
                        ServerData.getInstance().open(code.main.App.screen);
                        return;
                    }
                case 1:
                    {
                        short value = packet.reader().readShort();
                        ServerData.getInstance().setValue(0, value);
                        return;
                    }
                case 2:
                    {
                        short total = packet.reader().readShort();
                        ServerData.getInstance().count = total;
                        return;
                    }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    public static void onStatus(Packet packet) {
        try {
            // Only sub-type 0 is handled. It applies a status and value to the entity found by id
            // and type.
            switch (packet.reader().readByte()) {
                case 0:
                    {
                        short id = packet.reader().readShort();
                        byte status = packet.reader().readByte();
                        int value = packet.reader().readInt();
                        byte type = packet.reader().readByte();
                        Entity dk;
                        if ((dk = code.main.App.screen.findEntity(id, type)) != null) {
                            dk.applyStatus(status, value);
                            return;
                        }
                        break;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Material packet. It reads a list of material ids, then an optional item list. A missing
     * count uses the equipped list, and a count of 0 leaves an empty new list.
     */
    public static void onMaterials(Packet packet) {
        try {
            switch (packet.reader().readByte()) {
                case 0:
                    {
                        byte idCount = packet.reader().readByte();
                        ServerData.materialIds = new short[idCount];
                        for (int i = 0; i < idCount; i++) {
                            ServerData.materialIds[i] = packet.reader().readShort();
                        }
                        ServerData.materials = new EntityList(); // a list of its own: the last packet's may be the equipped list
                        byte count;
                        try {
                            count = packet.reader().readByte();
                        } catch (Exception e) {
                            count = -1;
                        }
                        if (count == -1) {
                            ServerData.materials = Player.equipped;
                        }
                        if (count > 0) {
                            for (int i = 0; i < count; i++) {
                                MapUnit item = new MapUnit();
                                item.id = packet.reader().readShort();
                                item.type = packet.reader().readByte();
                                item.templateId = packet.reader().readShort();
                                item.category = packet.reader().readByte();
                                item.itemName = packet.reader().readUTF();
                                item.color = packet.reader().readByte();
                                item.level = packet.reader().readByte();
                                item.iconId = packet.reader().readShort();
                                item.iconType = packet.reader().readByte();
                                item.locked = packet.reader().readBoolean();
                                item.bound = packet.reader().readBoolean();
                                item.price = packet.reader().readInt();
                                item.quantity = packet.reader().readInt();
                                byte nEntry = packet.reader().readByte();
                                for (int j = 0; j < nEntry; j++) {
                                    Holder entry = new Holder();
                                    entry.templateId = packet.reader().readShort();
                                    packet.reader().readByte();
                                    entry.amount = packet.reader().readInt();
                                    entry.value = packet.reader().readInt();
                                    item.entries.add(entry);
                                }
                                ServerData.materials.add(item);
                            }
                            return;
                        }
                        break;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Button callbacks. 0 and 1 answer the stored confirm with 1 or 0 after clearing the prompt,
     * and 2 pages through NPC text.
     */
    public final void onEvent(int id, Object data) {
        switch (id) {
            case 0: {
                code.main.App.clearOverlay();
                NetClient.getInstance().sendConfirm(this.confirmId, this.confirmType, (byte) 1);
                return;
            }
            case 1:
                code.main.App.clearOverlay();
                NetClient.getInstance().sendConfirm(this.confirmId, this.confirmType, (byte) 0);
                return;
            case 2:
                // The index advances first. While it is below the last index, another Next is
                // shown. Otherwise the page at the index is shown with no button and the final
                // flag set. For example, 3 pages go from 0 to 1 with Next, then to 2 shown as the
                // final page.
                ConfirmData cmd = (ConfirmData) data;
                ConfirmData another = new ConfirmData();
                if (++Game.npcTextIndex < Game.npcTexts.length - 1) {
                    another.npcName = cmd.npcName;
                    Button ok = new Button(Strings.labelNext, this, 2,
                        another);
                    code.main.App.showPrompt(Game.npcTexts[Game.npcTextIndex], ok, another.npcName, false);
                } else {
                    code.main.App.showPrompt(Game.npcTexts[Game.npcTextIndex], null, cmd.npcName, true);
                }
                break;
            default:
                break;
        }
    }

    public static void onFlagToggle(Packet packet) {
        try {
            // A single boolean sets the global feature flag.
            Game.featureFlag = packet.reader().readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * Resets the image batch and map id state to zero values. Unlike `cinitclone`, it sets
     * `imageVersion` to 0 and clears `expectedImages`.
     */
    public static void clears() {
        PacketHandler.mapIds = null;
        PacketHandler.imageVersion = 0;
        PacketHandler.receivedImages = 0;
        PacketHandler.expectedImages = 0;
    }
}
