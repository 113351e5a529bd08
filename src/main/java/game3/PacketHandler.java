/*
 * Parses server messages and applies them to the client's shared game state. Each handler takes a
 * Packet, reads fields from packet.reader() in a fixed order and writes the results into static
 * holders such as Game.world, Assets, Player, Hero and ItemWindow, or opens a screen. Because the
 * read order is the wire layout, ignored fields are still read and discarded so that later reads
 * stay aligned. Most handlers swallow exceptions, so a short or malformed packet keeps whatever
 * was applied before the failing read. The instance keeps a pending confirm request and a chunk
 * download loader, and its onEvent answers the buttons these handlers create.
 */
package game3;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import game3.code.main.Game;

/**
 * Some handlers are instance methods. showConfirmDialog and startDialogInput register this object
 * as the Listener of new buttons, and startImageDownload stores the loader that receiveImageChunk
 * uses later. The same instance therefore has to receive the later button events and chunks.
 */
public final class PacketHandler implements Listener {
  /**
   * Id of the confirm request shown by showConfirmDialog, which onEvent echoes back to the server.
   * A new confirm overwrites it, so only the latest request can be answered.
   */
  private short requestId;
  /**
   * Byte read together with requestId and sent back unchanged in the same sendConfirm call.
   */
  private byte requestType;
  /**
   * Count-prefixed shorts read by resetWorldState. It is null until that handler runs, and again
   * after cinitclone or clears. A negative count throws before the assignment, so the previous
   * array stays in place.
   */
  public static short[] shortValues;
  /**
   * Byte id read by startImageDownload and saved as a decimal string under "vsImg" once a download
   * is nearly complete. cinitclone sets it to -1, whereas clears sets it to 0.
   */
  public static byte mapId;
  /**
   * Chunks counted by receiveImageChunk in the current download; reset to 0 when the count reaches
   * totalChunks.
   */
  public static int receivedChunks;
  /**
   * Chunk total from startImageDownload. While it is positive, receiveImageChunk stores chunks in
   * record storage instead of turning them into icons.
   */
  public static int totalChunks;
  /**
   * Loader screen for the chunked download, shown by startImageDownload and paused by
   * receiveImageChunk near the end. It is null until startImageDownload runs on this instance, yet
   * receiveImageChunk dereferences it whenever totalChunks is positive.
   */
  private ResultScreen chunkLoader = null;

  static {
    // Runs once when the class loads, after which cinitclone sets the field values. cinitclone is
    // public and can be called again to restore them.
    Static.regClass(17);
    cinitclone();
  }

  /** Initializes static fields. */
  public static void cinitclone() {
    shortValues = null;
    new ObjectList();
    // The start value here is -1, while clears resets the same field to 0.
    mapId = -1;
    receivedChunks = 0;
  }

  /**
   * Reads a user name and password and saves them three ways: two separate strings under
   * RmsStorage.userKey and passwordKey, plus one binary record under loginKey. A failure while
   * building that record is printed, and Player.resetSlots still runs. A failure while reading the
   * packet or saving the two strings silently skips everything after it.
   */
  public final void saveLoginCredentials(Packet packet) {
    try {
      String user = packet.reader().readUTF();
      String password = packet.reader().readUTF();
      RmsStorage.saveString(RmsStorage.userKey, user);
      RmsStorage.saveString(RmsStorage.passwordKey, password);
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(stream);
      try {
        // Layout of the loginKey record: a boolean true, then the user, then the password, each
        // string written by writeUTF with its two-byte length prefix.
        out.writeBoolean(true);
        out.writeUTF(user);
        out.writeUTF(password);
        RmsStorage.saveBytes(RmsStorage.loginKey, stream.toByteArray());
        // Closing after toByteArray does not change the saved bytes, because they were already
        // copied out of the byte array stream.
        out.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // Reached once the two separate strings are stored, whether or not the combined record
      // succeeded.
      Player.resetSlots();
    } catch (Exception e) {
    }
  }

  /**
   * Reads a signed-byte count of NPC records. For each one it either resets the NPC already known
   * under the same template id or builds a new NpcActor, then sets the record's map tile. A new
   * NPC is added only when no NPC actor stands on exactly the same pixel position. A reset NPC is
   * never re-added, because npc stays null on that path. An exception stops the remaining records
   * but keeps the ones already applied.
   */
  public static void addNpcs(Packet packet) {
    try {
      // A negative count from the signed byte skips the loop entirely.
      byte count = packet.reader().readByte();
      for (int i = 0; i < count; i++) {
        String name = packet.reader().readUTF();
        String label = packet.reader().readUTF();
        String subtitle = packet.reader().readUTF();
        short templateId = packet.reader().readShort();
        short x = packet.reader().readShort();
        short y = packet.reader().readShort();
        short tileX = packet.reader().readShort();
        short tileY = packet.reader().readShort();
        byte tileType = packet.reader().readByte();
        byte tileValue = packet.reader().readByte();
        short length;
        // The data length is a signed short, and the bytes are read one at a time. A length of 300
        // therefore consumes the next 300 bytes before the frame fields are read.
        byte[] data = new byte[length = packet.reader().readShort()];
        for (int j = 0; j < length; j++) {
          data[j] = packet.reader().readByte();
        }
        // frameCount and delay follow the raw data and are passed to both the reset path and the
        // constructor.
        short frameCount = packet.reader().readShort();
        short delay = packet.reader().readShort();
        // The record's last byte is read only to keep the stream aligned with the next record.
        packet.reader().readByte();
        NpcActor npc = null;
        Actor2 existing;
        // The lookup uses the template id with actor type 2, and the result is cast to NpcActor.
        // Any other class found there throws ClassCastException, which ends the batch.
        if ((existing = Game.world.findActor(templateId, 2)) != null) {
          ((NpcActor) existing).reset(templateId, x, y, name, frameCount, data, delay);
        } else {
          NpcActor created = new NpcActor(templateId, x, y, name, frameCount, data, delay);
          npc = created;
          // label and subtitle are set only on newly built NPCs; the reset path keeps the existing
          // values.
          created.label = label;
          created.subtitle = subtitle;
        }
        // The tile update happens for every record, including records whose new NPC is then
        // dropped as a duplicate.
        Flags.setTile(tileX, tileY, tileType, tileValue);
        // Scans the world actors for an NPC already at the same posX and posY. A match discards
        // the new actor, so a second record for an occupied spot adds nothing.
        for (int j = 0; j < Game.world.actors.size(); j++) {
          Actor2 other;
          if ((other = (Actor2) Game.world.actors.get(j)) != null && other.isNpc() && x == other.posX
              && y == other.posY) {
            npc = null;
          }
        }
        // Added only after the duplicate scan, so the scan does not see the actor it is testing.
        if (npc != null) {
          Game.world.actors.add(npc);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a row of buttons and shows them in Game.timedDialog when type is 0, or in Game.dialog
   * when type is 1. For any other type the buttons are null; the title and duration are still
   * read, but nothing is shown. Each button carries an absolute deadline computed from its own
   * seconds field.
   */
  public static void openSelectDialog(Packet packet) {
    try {
      byte type = packet.reader().readByte();
      short id = packet.reader().readShort();
      byte selectType = packet.reader().readByte();
      byte count = packet.reader().readByte();
      // Filled in packet order. The type-1 layout loop below skips null entries, but the type-0
      // path passes the list unchanged to show.
      ObjectList buttons = new ObjectList();
      for (int i = 0; i < count; i++) {
        String label = packet.reader().readUTF();
        short seconds = packet.reader().readShort();
        Button button = null;
        if (type == 0) {
          // Inside this branch type is 0, so the conditional gives -1. The deadline is Clock.now()
          // plus seconds times 1000: 5 seconds gives now + 5000, and the largest short, 32767,
          // gives 32,767,000, which still fits in an int.
          button = new Button(label, Game.timedDialog, type == 0 ? -1 : 3, Clock.now() + seconds * 1000);
        }
        if (type == 1) {
          // Same construction with Game.dialog as the listener; in this branch the conditional
          // gives 3.
          button = new Button(label, Game.dialog, type == 0 ? -1 : 3, Clock.now() + seconds * 1000);
        }
        buttons.add(button);
      }
      // For both dialog types, the title and duration come after all the button records.
      String title = packet.reader().readUTF();
      short duration = packet.reader().readShort();
      if (type == 0) {
        Game.timedDialog.show(buttons, selectType, id, title, duration);
      }
      if (type == 1) {
        DialogScreen dialog = Game.dialog;
        dialog.scroller.scrollTo(0);
        dialog.rowHeight = 40;
        dialog.mode = 5;
        dialog.entries = buttons;
        dialog.width = 140;
        dialog.height = 130;
        dialog.selectType = selectType;
        dialog.selectId = id;
        // Replaces the width and height set just above: the width becomes 65 pixels per button
        // plus 10, and the height 79. Three buttons give 205 by 79.
        dialog.width = buttons.size() * 65 + 10;
        dialog.height = 79;
        // Centres the dialog horizontally and anchors it 5 pixels above the bottom of the screen.
        // On a 240 by 320 screen with width 205, x = 120 - 102 = 18 and y = 320 - 79 - 5 = 236.
        dialog.x = Game.screenWidth / 2 - dialog.width / 2;
        dialog.y = Game.screenHeight - dialog.height - 5;
        for (int n = 0; n < buttons.size(); n++) {
          Button button;
          if ((button = (Button) buttons.get(n)) != null) {
            button.setStyle(2);
            // Buttons sit 65 pixels apart, starting 7 pixels inside the dialog and 11 below its
            // top. This matches the 65-per-button width computed above.
            button.setPosition(dialog.x + 7 + n * 65, dialog.y + 11);
          }
        }
        dialog.closeButton = new Button("\u0110\u00f3ng", dialog, 200);
        int closeX = dialog.x + dialog.width / 2 - Button.defaultWidth / 2;
        dialog.selected = -1;
        dialog.closeButton.setPosition(closeX, dialog.y + dialog.height + 2);
        dialog.title = title;
        dialog.visible = true;
        dialog.closeButton = null;
        return;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Hides other dialogs, stores the request id and type on this instance, and shows a confirm with
   * two buttons. Their actions, 0 and 1, come back to onEvent, which answers the server with 1 or
   * 0 respectively. Arguments are evaluated left to right, so the text is read before the buttons
   * are built.
   */
  public final void showConfirmDialog(Packet packet) {
    try {
      Game.hideDialogs();
      this.requestId = packet.reader().readShort();
      requestType = packet.reader().readByte();
      Game.showConfirm(packet.reader().readUTF(), new Button("Ok", this, 0), new Button("H\u1ee7y", this, 1));
    } catch (Exception e) {
    }
  }

  /**
   * Shows a server text with its type, unless the text is empty. Only type 1 also writes to chat:
   * a chat-manager entry built from Strings.system alone, and a line in the system tab that
   * carries the actual text.
   */
  public static void showChatMessage(Packet packet) {
    try {
      String text = packet.reader().readUTF();
      byte type = packet.reader().readByte();
      // The type byte is read before this test, so an empty message still consumes both fields.
      if (text.equals("")) {
        return;
      }
      Game.showServerMessage(text, type);
      if (type != 1) {
        return;
      }
      Game.chatManager.addMessage(Strings.system, (byte) 0,
          new StringBuffer(String.valueOf(Strings.system)).append(": ").append(Strings.system).toString(), 0);
      Game.chatPanel.addItem(Strings.systemTab, new StringBuffer(String.valueOf(Strings.system)).append(": ").toString(),
          text, (byte) 1, false);
    } catch (Exception e) {
    }
  }

  /**
   * Reads an id, a type, a title, a signed-byte count of option strings each paired with a byte
   * value, and two trailing strings. All of them go to Game.verifyDialog with false as the fourth
   * argument, and the dialog is then shown.
   */
  public static void showVerifyDialog(Packet packet) {
    try {
      Game.hideDialogs();
      short id = packet.reader().readShort();
      byte type = packet.reader().readByte();
      String title = packet.reader().readUTF();
      byte count;
      // options and values share one count, so values[i] is the byte sent right after options[i].
      String[] options = new String[count = packet.reader().readByte()];
      byte[] values = new byte[count];
      for (int i = 0; i < count; i++) {
        options[i] = packet.reader().readUTF();
        values[i] = packet.reader().readByte();
      }
      String firstExtra = packet.reader().readUTF();
      String secondExtra = packet.reader().readUTF();
      Game.verifyDialog.setup(options, title, values, false, type, id, firstExtra, secondExtra);
      Game.verifyDialog.show();
      // Reached only after the dialog is set up and shown; a read failure earlier leaves the menu
      // index untouched.
      Game.world.menuIndex = 0;
      System.out.println("HIEN LEN NOI DUNG XAC THUC");
    } catch (Exception e) {
    }
  }

  /**
   * Reads a class id, four part ids and a mode. Mode 0 copies the values onto the local player,
   * mode 1 only refreshes the character screen, and other modes read the fields without using
   * them. Mode 0 does not refresh the screen by itself.
   */
  public static void updateCharacterStats(Packet packet) {
    try {
      byte classId = packet.reader().readByte();
      short part0 = packet.reader().readShort();
      short part1 = packet.reader().readShort();
      short part2 = packet.reader().readShort();
      short part3 = packet.reader().readShort();
      byte mode;
      if ((mode = packet.reader().readByte()) == 0) {
        Assets.player.classId = classId;
        // The four shorts form the part array in packet order.
        short[] parts = {part0, part1, part2, part3};
        Assets.player.setParts(parts);
      }
      if (mode != 1) {
        return;
      }
      CharacterScreen.getInstance().refresh();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads a signed-byte count of shorts into shortValues, then tears down map state. The loading
   * screen is shown inactive, and flags, effects, the scene, actors, icons, the map image, monster
   * templates and ground items are cleared. The teardown sits outside the try, so it runs even
   * when the packet is short, and an exception thrown during it reaches the caller.
   */
  public static void resetWorldState(Packet packet) {
    try {
      byte count;
      // A negative count throws before the assignment; the catch swallows it and the previous
      // array is kept.
      PacketHandler.shortValues = new short[count = packet.reader().readByte()];
      for (int i = 0; i < count; i++) {
        PacketHandler.shortValues[i] = packet.reader().readShort();
      }
    } catch (Exception e) {
    }
    LoadingScreen loading;
    (loading = new LoadingScreen()).show(Game.world);
    // This screen stays inactive. loadWorldState, by contrast, activates its own screen after a
    // complete load.
    loading.active = false;
    Flags.clear();
    Assets.activeRequest = null;
    Assets.trialMode = false;
    Player.paused = false;
    if (Assets.effectQueue != null) {
      Assets.effectQueue.clear();
    }
    Game.resetScene();
    MonsterTemplate.loaded.table.clear();
    Game.screen.focus = null;
    // The null checks let the reset run even when these lists have not been created.
    if (Game.world.actors != null) {
      Game.world.actors.clear();
    }
    if (EffectManager.background != null) {
      EffectManager.background.clear();
    }
    if (EffectManager.foreground != null) {
      EffectManager.foreground.clear();
    }
    Assets.mapName = "";
    Game.world.followTarget = null;
    // IconLoader is reset and its effect table emptied first. The loop below then releases each
    // image still held in the icon table before that table is cleared.
    IconLoader.reset();
    IconLoader.effects.table.clear();
    for (Enumeration e = IconLoader.icons.table.elements(); e.hasMoreElements();) {
      Graphics.release(((Entry) e.nextElement()).image); // the icons left, the map's among them
    }
    IconLoader.icons.table.clear();
    Assets.mapImage = null;
    MonsterTemplate.loaded.table.clear();
    // Ground items are cleared last, after the icon images have been released.
    Assets.groundItems.clear();
  }

  public static void loadWorldState(Packet packet) {
    try {
      SpriteDef.cache.table.clear();
      Game.world.eventId = -1;
      Game.world.eventActive = false;
      Game.world.markers.clear();
      Assets.projectiles.clear();
      Game.world.groupMembers.clear();
      Assets.countdown = null;
      // closeAllScreens runs before the loading screen is shown, so the new screen is not closed
      // along with the others.
      Game.closeAllScreens();
      LoadingScreen loading;
      (loading = new LoadingScreen()).show(Game.world);
      Flags.clear();
      Assets.activeRequest = null;
      Assets.trialMode = false;
      Player.paused = false;
      if (Assets.effectQueue != null) {
        Assets.effectQueue.clear();
      }
      Game.resetScene();
      MonsterTemplate.loaded.table.clear();
      Game.screen.focus = null;
      Actor2 follower = Assets.findFollower(Assets.player.id); // made by the player's data (-17), which comes before
      // Clearing the actors also drops the player object from the list. It is added back below,
      // after its position and state have been reset.
      if (Game.world.actors != null) {
        Game.world.actors.clear();
      }
      if (EffectManager.background != null) {
        EffectManager.background.clear();
      }
      if (EffectManager.foreground != null) {
        EffectManager.foreground.clear();
      }
      Assets.mapName = "";
      Game.world.followTarget = null;
      // A leading short that is read and ignored.
      packet.reader().readShort();
      // tile coordinates are sent as bytes; a tile is 16 pixels
      Assets.player.posX = (short) (packet.reader().readUnsignedByte() << 4);
      Assets.player.posY = (short) (packet.reader().readUnsignedByte() << 4);
      // The destination is set equal to the position, so the player does not start walking on
      // arrival.
      Assets.player.destX = Assets.player.posX;
      Assets.player.destY = Assets.player.posY;
      Game.world.moving = false;
      ((Player) Assets.player).path = null; // the walk on the old map ends here
      // refresh(true) runs before the map is loaded, with the new position already set.
      Assets.player.refresh(true);
      short newMapId = packet.reader().readShort();
      Assets.mapName = packet.reader().readUTF();
      // A length of zero or less means no map data, and Flags.load then receives null.
      short dataLength = packet.reader().readShort();
      byte[] mapData = null;
      if (dataLength > 0) {
        mapData = new byte[dataLength];
        packet.reader().read(mapData);
      }
      if (Clock.cacheEnabled) {
        SpriteDef.cache.table.clear();
      }
      // Loaded before the gates are read, because the gate classification below uses Flags.width
      // and Flags.height.
      Flags.load(newMapId, mapData);
      Assets.gates = null;
      byte gateCount;
      // The gate array is replaced outright. A negative count throws, and the catch ends the load.
      Assets.gates = new Badge[gateCount = packet.reader().readByte()];
      for (int i = 0; i < gateCount; i++) {
        Badge gate;
        (gate = new Badge()).x = packet.reader().readShort();
        gate.y = packet.reader().readShort();
        // Sorts gates into four sides by pixel position, with the map width << 4 pixels wide. A
        // gate in the left half and more than 100 pixels from both the top and bottom edges is
        // side 0. The same test in the right half gives side 1. Otherwise a gate in the top half
        // is side 2 and one in the bottom half side 3. On a 40 by 30 tile map (640 by 480 pixels),
        // a gate at (10, 240) is side 0, while a gate at (320, 20) fails the vertical test and
        // becomes side 2.
        if (gate.x <= (Flags.width << 4) / 2 && gate.y > 100 && gate.y < (Flags.height << 4) - 100) {
          gate.side = 0;
          gate.labelX = gate.x - 8;
          gate.labelY = gate.y - 18;
          gate.arrow = 0;
          gate.dx = -1;
        } else if (gate.x > (Flags.width << 4) / 2 && gate.y > 100 && gate.y < (Flags.height << 4) - 100) {
          gate.side = 1;
          gate.arrow = 1;
          gate.labelX = gate.x + 8;
          gate.labelY = gate.y - 18;
          gate.dx = 1;
        } else if (gate.y < (Flags.height << 4) / 2) {
          // A side-2 gate moves up 10 pixels, and its label sits 10 below the new y, at the gate's
          // original height.
          gate.y -= 10;
          gate.side = 2;
          gate.arrow = 2;
          gate.labelX = gate.x;
          gate.labelY = gate.y + 10;
          gate.dy = -1;
        } else {
          // Side 3 keeps its y and places the label 20 pixels above it.
          gate.side = 3;
          gate.arrow = 2;
          gate.labelX = gate.x;
          gate.labelY = gate.y - 20;
          gate.dy = 1;
        }
        gate.name = packet.reader().readUTF();
        Assets.gates[i] = gate;
      }
      Flags.allowPk = packet.reader().readBoolean();
      Assets.mapType = packet.reader().readUnsignedByte();
      // Icons are reset, then loaded from the packet. An entry with a length of zero or less is
      // skipped without reading any data.
      IconLoader.reset();
      byte iconCount = packet.reader().readByte();
      for (int i = 0; i < iconCount; i++) {
        short iconId = packet.reader().readShort();
        short iconLength;
        if ((iconLength = packet.reader().readShort()) > 0) {
          byte[] iconData = new byte[iconLength];
          packet.reader().read(iconData);
          IconLoader.load(iconId, iconData);
        }
      }
      // the new map's zone
      Flags.zone = packet.reader().readByte();
      // Player state is reset after the map is loaded and before the player is added back, so it
      // enters the new world idle.
      Game.world.busy = false;
      Assets.player.resetState();
      Assets.player.state = 0;
      Assets.player.moveTarget = null;
      // The player goes back into the list first, then its follower if it had one before the list
      // was cleared.
      Game.world.actors.add(Assets.player);
      if (follower != null) {
        Game.world.actors.add(follower);
      }
      // Index of the chosen gate. It stays 0 when the orientation block below is skipped.
      int nearest = 0;
      // Facing changes only when there are gates, the trial flag is off, a previous map is known
      // and that map differs from Flags.mapId. Reloading the same map keeps the old facing.
      if (Assets.gates != null && Assets.gates.length > 0 && !Assets.trialMode && Assets.lastMapId != -1
          && Assets.lastMapId != Flags.mapId) {
        // Starts above any expected distance. The strict comparison keeps the earlier gate when
        // two distances tie.
        int best = 10000000;
        for (int k = 0; k < Assets.gates.length; k++) {
          if (Distance.between(Assets.player.posX, Assets.player.posY, Assets.gates[k].x, Assets.gates[k].y) < best) {
            best = Distance.between(Assets.player.posX, Assets.player.posY, Assets.gates[k].x, Assets.gates[k].y);
            nearest = k;
          }
        }
        int side;
        // Maps the nearest gate's side to a facing: side 0 gives 3, side 1 gives 2, side 2 gives 0
        // and side 3 gives 1.
        if ((side = Assets.gates[nearest].side) == 0) {
          Assets.player.facing = 3;
        } else if (side == 1) {
          Assets.player.facing = 2;
        } else if (side == 2) {
          Assets.player.facing = 0;
        } else {
          Assets.player.facing = 1;
        }
      }
      // Stored after the comparison above, so the next load compares against this map.
      Assets.lastMapId = Flags.mapId;
      // Reached only when every read before it has succeeded.
      loading.active = true;
      Assets.player.ready = true;
      // The event id and flag are optional. A packet that ends before them falls back to -1 and
      // false.
      try {
        Game.world.eventId = packet.reader().readInt();
        Game.world.eventActive = packet.reader().readBoolean();
      } catch (Exception e) {
        Game.world.eventId = -1;
        Game.world.eventActive = false;
      }
      // Starts the event only when the packet marked it active.
      if (Game.world.eventActive) {
        Game.world.startEvent();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates or creates one world entity. An actor found by id and type is moved and turned, and if
   * it is the local player its pending move target is dropped. Otherwise Assets.createActor builds
   * it. When the new actor's actorType is above 2, a variant is applied and a name string is read,
   * so records for lower types carry no name. Template 88 created with type 1 becomes the escort
   * and the world's follow target.
   */
  public static void updateEntity(Packet packet) {
    try {
      byte type = packet.reader().readByte();
      short templateId = packet.reader().readShort();
      short id = packet.reader().readShort();
      short x = packet.reader().readShort();
      short y = packet.reader().readShort();
      byte direction = packet.reader().readByte();
      byte variant = packet.reader().readByte();
      Actor2 actor;
      if ((actor = Game.world.findActor(id, (int) type)) != null) {
        if (actor.equals(Assets.player)) {
          Assets.player.moveTarget = null;
        }
        actor.moveTo(x, y);
        actor.setDirection(direction);
        return;
      }
      Actor2 created;
      if ((created = Assets.createActor(type, templateId, id, x, y, direction)) != null && created.actorType > 2) {
        created.setVariant(variant);
        ((Unit) created).name = packet.reader().readUTF();
      }
      if (created != null) {
        Game.world.actors.add(created);
      }
      // Checked after the actor has been added, so the escort is already in the world list when it
      // becomes the follow target.
      if (templateId == 88 && created != null && type == 1) {
        Assets.escort = created;
        Game.world.followTarget = created;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies one attack. The attacker is looked up as type 0, each target found with findCreature
   * has its hp updated, and then the attacker's mp and skill id are read. Another player's
   * attacker plays the skill from its own skill set. For the local player, a selected consumable
   * is decremented, the active skill starts when its id matches, and otherwise a plain attack
   * plays. mp is copied only when at least one target was found.
   */
  public static void applyAttackResult(Packet packet) {
    try {
      short attackerId = packet.reader().readShort();
      Actor2 attacker = Game.world.findActor(attackerId, 0);
      byte skillIndex = packet.reader().readByte();
      byte count = packet.reader().readByte();
      ObjectList targets = new ObjectList();
      // damages keeps one slot per record even when the target is missing. Its indexes follow
      // packet order, while the targets list can be shorter.
      int[] damages = new int[count];
      for (int i = 0; i < count; i++) {
        short targetId = packet.reader().readShort();
        int damage = packet.reader().readInt();
        int hp = packet.reader().readInt();
        Actor2 target;
        if ((target = Game.world.findCreature(targetId)) != null) {
          target.setHp(hp);
          targets.add(target);
        }
        damages[i] = damage;
      }
      // Both trailing fields are read before any branch, so every attacker consumes the stream the
      // same way.
      int mp = packet.reader().readInt();
      byte skillId = packet.reader().readByte();
      if (attacker != null) {
        // A non-player attacker uses the skill set picked by getSkillSetIndex, indexed by
        // skillIndex. A missing set or skill throws, and the catch swallows it.
        if (attacker.id != Assets.player.id) {
          SkillInfo skill = (SkillInfo) ((ObjectList) Game.world.skillSets.get(attacker.getSkillSetIndex()))
              .get(skillIndex);
          attacker.attack(targets, skill.animationId, skill.actionId, damages);
          return;
        }
        if (attacker.id == Assets.player.id) {
          boolean handled = false;
          Holder potion;
          // Player.currentScreen and selectedIndex hold the selection made in loadPlayerData. Each
          // attack by the local player takes one from the amount of the buff at that index.
          if (Player.currentScreen != null && Player.selectedIndex != -1
              && (potion = (Holder) Assets.player.buffs.get(Player.selectedIndex)) != null) {
            potion.amount--;
            // At zero the amount is clamped, potionIcon is set to -1 and the selection is dropped.
            // Later attacks then skip this block until loadPlayerData selects again.
            if (potion.amount <= 0) {
              potion.amount = 0;
              Game.world.potionIcon = -1;
              Player.currentScreen = null;
              Player.selectedIndex = -1;
            }
          }
          // The active skill takes the damages and starts. If it reports finished right away,
          // handled goes back to false and a plain attack plays as well.
          if (Assets.player.activeSkill != null && skillId == Assets.player.activeSkill.skillId) {
            Assets.player.activeSkill.damages = damages;
            handled = true;
            Assets.player.activeSkill.start();
            if (Assets.player.activeSkill.isFinished()) {
              handled = false;
            }
          }
          // Class 0 with skill index 6 falls through to the plain attack even when the active
          // skill handled it.
          if (Assets.player.classId == 0 && skillIndex == 6) {
            handled = false;
          }
          if (!handled) {
            SkillInfo skill = (SkillInfo) Assets.skills.get(skillIndex);
            Assets.player.attack(targets, skill.animationId, skill.actionId, damages);
          }
          // mp is applied only when at least one target was found. With no targets the old value
          // stays.
          if (targets.size() > 0) {
            Assets.player.mp = mp;
            return;
          }
          return;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Variant of applyAttackResult. Here targets are looked up with findActor type 0 and marked hit,
   * and the packet also carries the attacker's hp. For the local player, hp, mp and the animation
   * are applied only when at least one target was found, and no consumable is used. An attacker
   * that is not found changes nothing beyond the targets' hp.
   */
  public static void applyAttackResultOther(Packet packet) {
    try {
      short attackerId = packet.reader().readShort();
      Actor2 attacker = Game.world.findActor(attackerId, 0);
      byte skillIndex = packet.reader().readByte();
      byte count = packet.reader().readByte();
      ObjectList targets = new ObjectList();
      System.out.println(new StringBuffer("ng tan cong: ").append(attackerId).toString());
      int[] damages = new int[count];
      for (int i = 0; i < count; i++) {
        short targetId = packet.reader().readShort();
        int damage = packet.reader().readInt();
        int hp = packet.reader().readInt();
        Actor2 target;
        if ((target = Game.world.findActor(targetId, 0)) != null) {
          target.setHp(hp);
          target.setHit(true);
          targets.add(target);
        }
        damages[i] = damage;
      }
      // These hp and mp values belong to the attacker, not to a target. They reach the local
      // player only in the branch below.
      int hp = packet.reader().readInt();
      int mp = packet.reader().readInt();
      byte skillId = packet.reader().readByte();
      if (attacker != null) {
        if (attacker.id != Assets.player.id) {
          SkillInfo skill = (SkillInfo) ((ObjectList) Game.world.skillSets.get(attacker.getSkillSetIndex()))
              .get(skillIndex);
          attacker.attack(targets, skill.animationId, skill.actionId, damages);
          return;
        }
        // With no targets found, the local player's hp and mp stay unchanged and no animation
        // plays.
        if (attacker.id == Assets.player.id && targets.size() > 0) {
          Assets.player.hp = hp;
          Assets.player.mp = mp;
          boolean handled = false;
          // Same active-skill rule as in applyAttackResult: a skill that finishes at once falls
          // back to the plain attack.
          if (Assets.player.activeSkill != null && skillId == Assets.player.activeSkill.skillId) {
            Assets.player.activeSkill.damages = damages;
            handled = true;
            Assets.player.activeSkill.start();
            if (Assets.player.activeSkill.isFinished()) {
              handled = false;
            }
          }
          if (!handled) {
            SkillInfo skill = (SkillInfo) Assets.skills.get(skillIndex);
            Assets.player.attack(targets, skill.animationId, skill.actionId, damages);
            return;
          }
          return;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Mode 1 gives a creature its targets, damages and animation; mode 0 tells the creature to
   * finish. Other modes read only the mode and the creature id.
   */
  public static void updateMonsterState(Packet packet) {
    try {
      byte mode = packet.reader().readByte();
      short creatureId = packet.reader().readShort();
      if (mode == 1) {
        // An int that is read and ignored.
        packet.reader().readInt();
        byte targetType = packet.reader().readByte();
        byte count = packet.reader().readByte();
        ObjectList targets = new ObjectList();
        // Entries stay 0 for missing targets and for damage of zero or less, because only positive
        // values are written.
        int[] damages = new int[count];
        for (int i = 0; i < count; i++) {
          short targetId = packet.reader().readShort();
          int damage = packet.reader().readInt();
          int hp = packet.reader().readInt();
          Actor2 target;
          if ((target = Game.world.findActor(targetId, (int) targetType)) != null) {
            target.setHp(hp);
            // A hit on the local player with positive damage sets the world shake to 2 by 2.
            if (target.equals(Assets.player) && damage > 0) {
              Game.world.shakeX = 2;
              Game.world.shakeY = 2;
            }
            if (damage > 0) {
              damages[i] = damage;
            }
            targets.add(target);
          }
        }
        byte animation = packet.reader().readByte();
        Creature creature;
        if ((creature = Game.world.findCreature(creatureId)) != null) {
          creature.setTargets(targets);
          creature.setAnimation((int) animation);
          creature.setDamages(damages);
        }
      }
      Creature creature;
      // Mode 1 returns here, so finish is reached only in mode 0 with a known creature.
      if (mode != 0 || (creature = Game.world.findCreature(creatureId)) == null) {
        return;
      }
      creature.finish();
    } catch (Exception e) {
    }
  }

  /**
   * Applies inventory changes by mode. Mode 0 replaces the whole bag and money, 1 adds one item, 2
   * updates one item, 3 swaps two bag positions and updates money, and 4 updates money only. Items
   * use one record layout: id, actorType, cost, element, name, marked, shape, baseId, kind,
   * visible, selected, power, count, a buff list and level. loadMapObjects, by contrast, sends
   * name before element and adds a grade.
   */
  public static void updateInventory(Packet packet) {
    try {
      byte mode;
      if ((mode = packet.reader().readByte()) == 0) {
        // The item count is a signed short, so a single replace can carry up to 32767 items.
        short count = packet.reader().readShort();
        ObjectList bag = new ObjectList();
        for (int i = 0; i < count; i++) {
          Unit item;
          (item = new Unit()).id = packet.reader().readShort();
          item.actorType = packet.reader().readByte();
          item.cost = packet.reader().readShort();
          item.element = packet.reader().readByte();
          item.name = packet.reader().readUTF();
          item.marked = packet.reader().readByte();
          item.shape = packet.reader().readByte();
          item.baseId = packet.reader().readShort();
          item.kind = packet.reader().readByte();
          item.visible = packet.reader().readBoolean();
          item.selected = packet.reader().readBoolean();
          item.power = packet.reader().readInt();
          item.count = packet.reader().readInt();
          // Each buff record is an id, an ignored byte, an amount and a value.
          byte buffCount = packet.reader().readByte();
          for (int j = 0; j < buffCount; j++) {
            Holder buff;
            (buff = new Holder()).id = packet.reader().readShort();
            packet.reader().readByte();
            buff.amount = packet.reader().readInt();
            buff.value = packet.reader().readInt();
            item.items.add(buff);
          }
          item.level = packet.reader().readByte();
          bag.add(item);
        }
        // money is a long and coins an int; the trailing int is read and ignored.
        Assets.player.money = packet.reader().readLong();
        Assets.player.coins = packet.reader().readInt();
        packet.reader().readInt();
        // The bag is handed over only after money has been read, so a short packet leaves the old
        // bag in place.
        Hero.setBag(bag);
        return;
      }
      if (mode == 1) {
        Unit item;
        (item = new Unit()).id = packet.reader().readShort();
        item.actorType = packet.reader().readByte();
        item.cost = packet.reader().readShort();
        item.element = packet.reader().readByte();
        item.name = packet.reader().readUTF();
        item.marked = packet.reader().readByte();
        item.shape = packet.reader().readByte();
        item.baseId = packet.reader().readShort();
        item.kind = packet.reader().readByte();
        item.visible = packet.reader().readBoolean();
        item.selected = packet.reader().readBoolean();
        item.power = packet.reader().readInt();
        item.count = packet.reader().readInt();
        byte buffCount = packet.reader().readByte();
        for (int j = 0; j < buffCount; j++) {
          Holder buff;
          (buff = new Holder()).id = packet.reader().readShort();
          packet.reader().readByte();
          buff.amount = packet.reader().readInt();
          buff.value = packet.reader().readInt();
          item.items.add(buff);
        }
        item.level = packet.reader().readByte();
        Hero.addToBag(item);
        return;
      }
      if (mode == 2) {
        Unit item;
        (item = new Unit()).id = packet.reader().readShort();
        item.actorType = packet.reader().readByte();
        item.cost = packet.reader().readShort();
        item.element = packet.reader().readByte();
        item.name = packet.reader().readUTF();
        item.marked = packet.reader().readByte();
        item.shape = packet.reader().readByte();
        item.baseId = packet.reader().readShort();
        item.kind = packet.reader().readByte();
        item.visible = packet.reader().readBoolean();
        item.selected = packet.reader().readBoolean();
        item.power = packet.reader().readInt();
        item.count = packet.reader().readInt();
        byte buffCount = packet.reader().readByte();
        for (int j = 0; j < buffCount; j++) {
          Holder buff;
          (buff = new Holder()).id = packet.reader().readShort();
          packet.reader().readByte();
          buff.amount = packet.reader().readInt();
          buff.value = packet.reader().readInt();
          item.items.add(buff);
        }
        item.level = packet.reader().readByte();
        Hero.updateInBag(item);
        return;
      }
      if (mode == 3) {
        // Java evaluates the two index reads left to right, first index then second.
        Hero.swapBag(packet.reader().readByte(), packet.reader().readByte());
        Assets.player.money = packet.reader().readLong();
        Assets.player.coins = packet.reader().readInt();
        packet.reader().readInt();
        // Of the modes here, only the swap refreshes the item window.
        ItemWindow.getInstance().refreshBag();
        return;
      }
      if (mode != 4) {
        return;
      }
      Assets.player.money = packet.reader().readLong();
      Assets.player.coins = packet.reader().readInt();
      packet.reader().readInt();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Acts on the first actor in the world list with the given id and actorType. Type 1 clears its
   * target, type 0 clears the world busy flag and calls die, and any other type marks it removed.
   * Entries that are not Actor2 are skipped.
   */
  public static void updateEntityFlag(Packet packet) {
    try {
      short id = packet.reader().readShort();
      byte type = packet.reader().readByte();
      // The size is read once before the loop, and the loop returns at the first match.
      int count = Game.world.actors.size();
      for (int i = 0; i < count; i++) {
        Actor2 actor;
        if (!(Game.world.actors.get(i) instanceof Actor2)) {
          continue; // an effect on the ground (-37)
        }
        if ((actor = (Actor2) Game.world.actors.get(i)).id == id && actor.actorType == type) {
          if (type == 1) {
            actor.setTarget((Actor2) null);
            return;
          }
          if (type == 0) {
            Game.world.busy = false;
            actor.die();
            return;
          }
          actor.removed = true;
          return;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Builds a MonsterData from a fixed record and passes it to Game.world.addMonster. The int
   * between typeId and maxHp is read and ignored. level, speed and label are optional: the inner
   * catch lets a packet that ends early still add the monster, keeping whichever of those fields
   * were read.
   */
  public static void addNewEntity(Packet packet) {
    try {
      MonsterData monster;
      (monster = new MonsterData()).id = packet.reader().readShort();
      monster.templateId = packet.reader().readShort();
      monster.x = packet.reader().readShort();
      monster.y = packet.reader().readShort();
      monster.range = packet.reader().readShort();
      monster.hp = packet.reader().readInt();
      monster.maxY = packet.reader().readByte();
      monster.typeId = packet.reader().readByte();
      packet.reader().readInt();
      monster.maxHp = packet.reader().readInt();
      monster.boss = packet.reader().readBoolean();
      monster.subtype = packet.reader().readByte();
      monster.isHidden = packet.reader().readBoolean();
      try {
        monster.level = packet.reader().readByte();
        monster.speed = packet.reader().readShort();
        monster.label = packet.reader().readUTF();
      } catch (Exception e) {
      }
      Game.world.addMonster(monster);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the local player's full profile. It covers identity, hp and mp, buffs, skill levels,
   * level and points, rank names, stats, the escort image, PK level, unlock flags, clan, labels
   * and skill slots. These are followed by optional flying, follower, mount, titles, world mode,
   * aura, attribute pairs and title. The ready message is sent partway through. A failure anywhere
   * is swallowed, and the fields read before it stay applied.
   */
  public static void loadPlayerData(Packet packet) {
    try {
      // The consumable selection is cleared here and chosen again from the buff list below.
      Game.world.potionIcon = -1;
      Player.currentScreen = null;
      Player.selectedIndex = -1;
      Assets.player.id = packet.reader().readShort();
      Assets.player.charName = packet.reader().readUTF();
      // Called right after the character name is set.
      RmsStorage.reloadAccount();
      Assets.player.hp = packet.reader().readInt();
      Assets.player.maxHp = packet.reader().readInt();
      Assets.player.mp = packet.reader().readInt();
      Assets.player.maxMp = packet.reader().readInt();
      Assets.player.classId = packet.reader().readByte();
      // The buff list is cleared and rebuilt from the packet.
      Assets.player.buffs.clear();
      byte buffCount = packet.reader().readByte();
      for (int i = 0; i < buffCount; i++) {
        Holder buff;
        (buff = new Holder()).id = packet.reader().readShort();
        packet.reader().readByte();
        buff.amount = packet.reader().readInt();
        buff.value = packet.reader().readInt();
        Assets.player.buffs.add(buff);
        // The first buff with a positive amount and an id of 86, 87 or 88 becomes the selection,
        // with icon 318, 319 or 320 plus Random2.imageOffset. For buffs [id 5 amount 3, id 87
        // amount 2], the selection is index 1 with icon 319 + offset. Later matches are ignored,
        // because potionIcon is no longer -1.
        if (Game.world.potionIcon == -1 && buff.amount > 0) {
          if (buff.id == 86) {
            Game.world.potionIcon = (short) (318 + Random2.imageOffset);
            Player.currentScreen = buff;
            Player.selectedIndex = (short) i;
          } else if (buff.id == 87) {
            Game.world.potionIcon = (short) (319 + Random2.imageOffset);
            Player.currentScreen = buff;
            Player.selectedIndex = (short) i;
          } else if (buff.id == 88) {
            Game.world.potionIcon = (short) (320 + Random2.imageOffset);
            Player.currentScreen = buff;
            Player.selectedIndex = (short) i;
          }
        }
      }
      byte levelCount;
      // learnedSkills counts the levels above 0; levels [0, 2, 1] give 2.
      Hero.skillLevels = new byte[levelCount = packet.reader().readByte()];
      Hero.learnedSkills = 0;
      for (int i = 0; i < levelCount; i++) {
        Hero.skillLevels[i] = packet.reader().readByte();
        if (Hero.skillLevels[i] > 0) {
          Hero.learnedSkills++;
        }
      }
      Assets.player.charLevel = packet.reader().readShort();
      Assets.player.pointsLeft = packet.reader().readShort();
      byte rankCount;
      Unit.rankNames = new String[rankCount = packet.reader().readByte()];
      for (int i = 0; i < rankCount; i++) {
        Unit.rankNames[i] = packet.reader().readUTF();
      }
      Player.minLevel = packet.reader().readByte();
      Hero.statStr = packet.reader().readShort();
      Hero.statAgi = packet.reader().readShort();
      Hero.statInt = packet.reader().readShort();
      Hero.statVit = packet.reader().readShort();
      Hero.statLuck = packet.reader().readShort();
      Hero.statPoints = packet.reader().readShort();
      Assets.player.skillPoints = packet.reader().readShort();
      short imageLength;
      // The escort image bytes are length-prefixed and read one at a time. Image.createImage
      // throws on data that is not a supported image, and the catch swallows it along with the
      // rest of the profile.
      if ((imageLength = packet.reader().readShort()) > 0) {
        byte[] imageData = new byte[imageLength];
        for (int i = 0; i < imageLength; i++) {
          imageData[i] = packet.reader().readByte();
        }
        Assets.escortImage = Image.createImage(imageData, 0, imageData.length);
      }
      // hasEscort depends only on the image length. Without an image, the escort actor reference
      // is dropped.
      Assets.hasEscort = false;
      if (imageLength > 0) {
        Assets.hasEscort = true;
      }
      if (!Assets.hasEscort) {
        Assets.escort = null;
      }
      Assets.unreadCount = 0;
      byte pkLevel = packet.reader().readByte();
      Assets.player.pkLevel = pkLevel;
      byte unlockCount = packet.reader().readByte();
      for (int i = 0; i < unlockCount; i++) {
        byte index = packet.reader().readByte();
        // Both flag arrays are sized by loadNames. An index at or past their length throws, and
        // the rest of the profile is skipped, so loadNames has to run first.
        FlagArray.unlocked[index] = true;
        FlagArray.seen[index] = true;
      }
      Game.hud.setVisible(false);
      Assets.player.clanId = packet.reader().readShort();
      Assets.player.clanIcon = packet.reader().readShort();
      Assets.player.clanRole = packet.reader().readByte();
      Assets.player.clanName = packet.reader().readUTF();
      byte labelCount;
      Player.labels = new String[labelCount = packet.reader().readByte()];
      for (int i = 0; i < labelCount; i++) {
        Player.labels[i] = packet.reader().readUTF();
      }
      // Slots are initialised only once; later profiles reuse them.
      if (!LoadFlags.slotsReady) {
        Player.initSlots();
        LoadFlags.slotsReady = true;
      }
      byte slotCount = packet.reader().readByte();
      for (int i = 0; i < slotCount; i++) {
        byte skillIndex;
        // A negative byte leaves slot i unchanged. i has to be within Player.slots, or the array
        // access throws.
        if ((skillIndex = packet.reader().readByte()) > -1) {
          if (Player.slots[i] == null) {
            Player.slots[i] = new SkillSlot(i);
          }
          // Called with the skill index before slot i takes that skill.
          Player.releaseSlotsByType(skillIndex);
          SkillInfo skill = (SkillInfo) Assets.skills.get(skillIndex);
          boolean isBuff = false;
          // A skill missing from Assets.skills counts as not a buff.
          if (skill != null && skill.type == SkillInfo.typeBuff) {
            isBuff = true;
          }
          Player.slots[i].assign(skillIndex, isBuff);
        }
      }
      // Sent before the remaining fields are read, so it goes out even if the rank id or the
      // optional tail fails.
      NetClient.getInstance().sendReady();
      short rankId = packet.reader().readShort();
      Assets.player.rankId = rankId;
      boolean flying;
      // Optional fields: a missing flying flag becomes false, and a missing follower, mount or
      // title id becomes -1.
      try {
        flying = packet.reader().readBoolean();
      } catch (Exception e) {
        flying = false;
      }
      Assets.player.setFlying(flying);
      short followerId;
      try {
        followerId = packet.reader().readShort();
      } catch (Exception e) {
        followerId = -1;
      }
      // Syncs the follower with the id: created and added if absent, given the new template if
      // present, removed when the id is -1.
      Actor2 follower = Assets.findFollower(Assets.player.id);
      if (followerId != -1) {
        if (follower == null) {
          Follower created = new Follower(Assets.player, followerId);
          Game.world.actors.add(created);
        } else {
          follower.setTemplate(followerId);
        }
      } else if (follower != null) {
        Game.world.actors.remove(follower);
      }
      short mountId;
      try {
        mountId = packet.reader().readShort();
      } catch (Exception e) {
        mountId = -1;
      }
      Assets.player.setMountId(mountId);
      // Titles are a byte array with a byte-count prefix, filled by read(byte[]).
      Assets.player.titles = new byte[packet.reader().readByte()];
      packet.reader().read(Assets.player.titles);
      byte worldMode = packet.reader().readByte();
      Game.world.setMode(worldMode);
      short aura = packet.reader().readShort();
      Assets.player.setAura(aura);
      byte[] baseAttrs;
      // Attribute overrides come as a byte-count prefix followed by index and value pairs. For
      // bytes [2, 5, 7, 1], attrBase[2] becomes 5 and attrBase[7] becomes 1. An odd count reads
      // past the array on the last index, and the catch ends the profile.
      if ((baseAttrs = new byte[packet.reader().readByte()]).length > 0) {
        packet.reader().read(baseAttrs);
        // pairs of (index, value)
        for (int i = 0; i < baseAttrs.length; i += 2) {
          Assets.player.attrBase[baseAttrs[i]] = baseAttrs[i + 1];
        }
      }
      byte[] bonusAttrs;
      // Same pair layout, written into attrBonus.
      if ((bonusAttrs = new byte[packet.reader().readByte()]).length > 0) {
        packet.reader().read(bonusAttrs);
        for (int i = 0; i < bonusAttrs.length; i += 2) {
          Assets.player.attrBonus[bonusAttrs[i]] = bonusAttrs[i + 1];
        }
      }
      short titleId;
      try {
        titleId = packet.reader().readShort();
      } catch (Exception e) {
        titleId = -1;
      }
      Assets.player.setTitleId(titleId);
    } catch (Exception e) {
    }
  }

  /**
   * Updates another player's hero, found by id as type 0 and cast to Hero; if none is found, only
   * the id is read. It copies name, hp, class, parts, rank, mp, PvP fields, level, trade flag and
   * group, and keeps Game.world.groupMembers in step with the group id. It then reads PK level,
   * clan, and the same optional tail as loadPlayerData.
   */
  public static void updatePlayerData(Packet packet) {
    try {
      short id = packet.reader().readShort();
      Hero hero;
      if ((hero = (Hero) Game.world.findActor(id, 0)) != null) {
        hero.charName = packet.reader().readUTF();
        hero.hp = packet.reader().readInt();
        hero.maxHp = packet.reader().readInt();
        hero.classId = packet.reader().readByte();
        // The part count is a signed-byte prefix. The parts are applied only after rank and mp
        // have been read.
        short[] parts = new short[packet.reader().readByte()];
        for (int i = 0; i < parts.length; i++) {
          parts[i] = packet.reader().readShort();
        }
        hero.rankId = packet.reader().readShort();
        hero.mp = packet.reader().readInt();
        hero.maxMp = packet.reader().readInt();
        hero.setParts(parts);
        boolean pvpEnabled = packet.reader().readBoolean();
        hero.pvpEnabled = pvpEnabled;
        byte pvpTeam = packet.reader().readByte();
        short groupId = packet.reader().readShort();
        short level = packet.reader().readShort();
        boolean trading = packet.reader().readBoolean();
        hero.trading = trading;
        hero.charLevel = level;
        hero.setGroupId(groupId);
        // A group id other than -1 adds the hero to the member list, unless equals already finds
        // it there.
        if (groupId != -1) {
          boolean missing = true;
          for (int i = 0; i < Game.world.groupMembers.size(); i++) {
            Actor2 member;
            if ((member = (Actor2) Game.world.groupMembers.get(i)) != null && member.equals(hero)) {
              missing = false;
              break;
            }
          }
          if (missing) {
            Game.world.groupMembers.add(hero);
          }
        }
        // A group id of -1 removes the list entries whose id matches this hero's.
        if (groupId == -1 && Game.world.groupMembers.size() > 0) {
          for (int i = 0; i < Game.world.groupMembers.size(); i++) {
            Actor2 member;
            if ((member = (Actor2) Game.world.groupMembers.get(i)) != null && member != null && member.id == hero.id) {
              Game.world.groupMembers.remove(member);
            }
          }
        }
        hero.pvpTeam = pvpTeam;
        hero.pvpEnabled = pvpEnabled;
        hero.pkLevel = packet.reader().readByte();
        // refresh(true) runs after the PK level is set and before the clan fields are read.
        hero.refresh(true);
        hero.clanId = packet.reader().readShort();
        hero.clanIcon = packet.reader().readShort();
        hero.clanRole = packet.reader().readByte();
        hero.clanName = packet.reader().readUTF();
        boolean flying;
        try {
          flying = packet.reader().readBoolean();
        } catch (Exception e) {
          flying = false;
        }
        hero.setFlying(flying);
        short followerId;
        try {
          followerId = packet.reader().readShort();
        } catch (Exception e) {
          followerId = -1;
        }
        // Same follower sync as in loadPlayerData, applied to this hero.
        Actor2 follower = Assets.findFollower(hero.id);
        if (followerId != -1) {
          if (follower == null) {
            Follower created = new Follower(hero, followerId);
            Game.world.actors.add(created);
          } else {
            follower.setTemplate(followerId);
          }
        } else if (follower != null) {
          Game.world.actors.remove(follower);
        }
        short mountId;
        try {
          mountId = packet.reader().readShort();
        } catch (Exception e) {
          mountId = -1;
        }
        hero.setMountId(mountId);
        hero.titles = new byte[packet.reader().readByte()];
        packet.reader().read(hero.titles);
        hero.setAura(packet.reader().readShort());
        byte[] baseAttrs;
        if ((baseAttrs = new byte[packet.reader().readByte()]).length > 0) {
          packet.reader().read(baseAttrs);
          for (int i = 0; i < baseAttrs.length; i += 2) {
            hero.attrBase[baseAttrs[i]] = baseAttrs[i + 1];
          }
        }
        byte[] bonusAttrs;
        if ((bonusAttrs = new byte[packet.reader().readByte()]).length > 0) {
          packet.reader().read(bonusAttrs);
          for (int i = 0; i < bonusAttrs.length; i += 2) {
            hero.attrBonus[bonusAttrs[i]] = bonusAttrs[i + 1];
          }
        }
        short titleId;
        try {
          titleId = packet.reader().readShort();
        } catch (Exception e) {
          titleId = -1;
        }
        hero.setTitleId(titleId);
        return;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Opens a shop, or fills the player's storage when the shop id is -126, then reads a notice
   * title and text. For a shop, a flag byte adds Strings.sellTab as a second tab, and each item
   * list is set into ItemWindow together with the tabs, shop id and type. For storage, all lists
   * are flattened into Assets.storageItems. Item records here read name before element and carry a
   * grade byte after count.
   */
  public static void loadMapObjects(Packet packet) {
    try {
      short shopId = packet.reader().readShort();
      byte shopType = packet.reader().readByte();
      // -126 marks the player's storage instead of a shop
      if (shopId != -126) {
        String title = packet.reader().readUTF();
        String[] tabs;
        // A value of 1 gives two tabs; any other value gives one.
        if (packet.reader().readByte() == 1) {
          tabs = new String[]{title, Strings.sellTab};
        } else {
          tabs = new String[]{title};
        }
        byte listCount = packet.reader().readByte();
        for (int i = 0; i < listCount; i++) {
          short itemCount = packet.reader().readShort();
          ObjectList items = new ObjectList();
          for (int j = 0; j < itemCount; j++) {
            Unit item;
            (item = new Unit()).fromShop = true;
            item.id = packet.reader().readShort();
            item.actorType = packet.reader().readByte();
            item.cost = packet.reader().readShort();
            item.name = packet.reader().readUTF();
            item.element = packet.reader().readByte();
            item.marked = packet.reader().readByte();
            item.shape = packet.reader().readByte();
            item.baseId = packet.reader().readShort();
            item.kind = packet.reader().readByte();
            item.visible = packet.reader().readBoolean();
            item.selected = packet.reader().readBoolean();
            item.power = packet.reader().readInt();
            item.count = packet.reader().readInt();
            item.grade = packet.reader().readByte();
            byte buffCount = packet.reader().readByte();
            for (int k = 0; k < buffCount; k++) {
              Holder buff;
              (buff = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              buff.amount = packet.reader().readInt();
              buff.value = packet.reader().readInt();
              item.items.add(buff);
            }
            item.level = packet.reader().readByte();
            items.add(item);
          }
          // These calls repeat for each list, so the window is shown only when listCount is
          // positive.
          ItemWindow.getInstance().setItems(items);
          ItemWindow.getInstance().show(Game.world);
          ItemWindow.getInstance().setTabs(tabs);
          ItemWindow.getInstance().tabCount = tabs.length;
          // Outside touch mode, the current tab is reset to ItemWindow.defaultTab.
          if (!Game.touchMode) {
            ItemWindow.getInstance().currentTab = ItemWindow.defaultTab;
          }
          ItemWindow.getInstance().shopId = shopId;
          ItemWindow.getInstance().shopType = shopType;
        }
      }
      if (shopId == -126) {
        // Storage is cleared before reading, and its mode and type record the shop id and type
        // read above.
        Assets.storageItems.clear();
        byte listCount = packet.reader().readByte();
        Assets.storageMode = shopId;
        Assets.storageType = shopType;
        for (int i = 0; i < listCount; i++) {
          short itemCount = packet.reader().readShort();
          for (int j = 0; j < itemCount; j++) {
            Unit item;
            (item = new Unit()).fromShop = true;
            item.id = packet.reader().readShort();
            item.actorType = packet.reader().readByte();
            item.cost = packet.reader().readShort();
            item.name = packet.reader().readUTF();
            item.element = packet.reader().readByte();
            item.marked = packet.reader().readByte();
            item.shape = packet.reader().readByte();
            item.baseId = packet.reader().readShort();
            item.kind = packet.reader().readByte();
            item.visible = packet.reader().readBoolean();
            item.selected = packet.reader().readBoolean();
            item.power = packet.reader().readInt();
            item.count = packet.reader().readInt();
            item.grade = packet.reader().readByte();
            byte buffCount = packet.reader().readByte();
            for (int k = 0; k < buffCount; k++) {
              Holder buff;
              (buff = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              buff.amount = packet.reader().readInt();
              buff.value = packet.reader().readInt();
              item.items.add(buff);
            }
            item.level = packet.reader().readByte();
            Assets.storageItems.add(item);
          }
        }
      }
      // Shop and storage packets both end with these two strings.
      ItemWindow.noticeTitle = packet.reader().readUTF();
      ItemWindow.noticeText = packet.reader().readUTF();
      // An empty title leaves defaultTab's title unchanged.
      if (ItemWindow.noticeTitle.equals("")) {
        return;
      }
      ItemWindow.defaultTab.title = ItemWindow.noticeTitle;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces one quest list, chosen by the type byte (0 main, 1 side, 2 daily), with the records
   * that follow. It then rebuilds ItemWindow's categories and calls Assets.refreshQuests. Index
   * tables are keyed by the decimal quest index, with the type digit as the value. A type outside
   * 0 to 2 clears nothing and reads only id, status and name for each record.
   */
  public static void updateItemLists(Packet packet) {
    try {
      byte type = packet.reader().readByte();
      byte count = packet.reader().readByte();
      if (type == 2) {
        Assets.dailyQuests.clear();
        Assets.dailyQuestIndex.table.clear();
      }
      if (type == 1) {
        Assets.sideQuests.clear();
        Assets.sideQuestIndex.table.clear();
      }
      if (type == 0) {
        Assets.mainQuests.clear();
        Assets.mainQuestIndex.table.clear();
      }
      for (int i = 0; i < count; i++) {
        short id = packet.reader().readShort();
        TagEntry quest;
        (quest = new TagEntry(id)).status = packet.reader().readByte();
        quest.name = packet.reader().readUTF();
        switch (type) {
          case 0: {
            quest.mainIndex = packet.reader().readByte();
            Assets.mainQuestIndex.put(new StringBuffer(String.valueOf(quest.mainIndex)).toString(), "0");
            // Steps arrive as one string split on ">", so "A>B>C" becomes three steps.
            String[] steps = MathUtil.split(packet.reader().readUTF(), ">");
            for (int j = 0; j < steps.length; j++) {
              quest.steps.add(steps[j]);
            }
            quest.kind = packet.reader().readByte();
            // A byte read and ignored after kind.
            packet.reader().readByte();
            Assets.mainQuests.add(quest);
            break;
          }
          case 1: {
            quest.index = packet.reader().readByte();
            Assets.sideQuestIndex.put(new StringBuffer(String.valueOf(quest.index)).toString(), "1");
            String[] goals = MathUtil.split(packet.reader().readUTF(), ">");
            for (int j = 0; j < goals.length; j++) {
              quest.goals.add(goals[j]);
            }
            quest.description = packet.reader().readUTF();
            // A trailing string read and ignored.
            packet.reader().readUTF();
            Assets.sideQuests.add(quest);
            break;
          }
          case 2: {
            quest.kind = packet.reader().readByte();
            quest.description = packet.reader().readUTF();
            quest.index = packet.reader().readByte();
            Assets.dailyQuestIndex.put(new StringBuffer(String.valueOf(quest.index)).toString(), "2");
            // A byte and a string are read and ignored before the kind-specific target data.
            packet.reader().readByte();
            packet.reader().readUTF();
            // Kinds 2 and 0 carry a count of three-short targets, and kind 4 carries two shorts.
            // They are read only to skip them; other kinds carry no target data.
            if (quest.kind == 2) {
              byte targetCount = packet.reader().readByte();
              for (int j = 0; j < targetCount; j++) {
                packet.reader().readShort();
                packet.reader().readShort();
                packet.reader().readShort();
              }
            } else if (quest.kind == 0) {
              byte targetCount = packet.reader().readByte();
              for (int j = 0; j < targetCount; j++) {
                packet.reader().readShort();
                packet.reader().readShort();
                packet.reader().readShort();
              }
            } else if (quest.kind == 4) {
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
      // Quest markers are refreshed only for side quests, and only when questsDirty is set. A
      // failure there is swallowed, and the flag is still cleared.
      if (type == 1 && Assets.questsDirty) {
        try {
          Game.world.updateQuestMarkers();
        } catch (Exception e) {
        }
        Assets.questsDirty = false;
      }
      byte categoryCount;
      // Categories are replaced outright. Each has a name and a signed-byte count of items, each
      // with name, description, id, type, currency and price.
      ItemWindow.categoryNames = new String[categoryCount = packet.reader().readByte()];
      ItemWindow.categoryItems = new ObjectList[categoryCount];
      for (int i = 0; i < categoryCount; i++) {
        ItemWindow.categoryItems[i] = new ObjectList();
        ItemWindow.categoryNames[i] = packet.reader().readUTF();
        byte itemCount = packet.reader().readByte();
        for (int j = 0; j < itemCount; j++) {
          ItemData2 item;
          (item = new ItemData2()).name = packet.reader().readUTF();
          item.description = packet.reader().readUTF();
          item.id = packet.reader().readShort();
          item.type = packet.reader().readByte();
          item.currency = packet.reader().readByte();
          item.price = packet.reader().readShort();
          ItemWindow.categoryItems[i].add(item);
        }
      }
      Assets.refreshQuests();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Receives one image chunk: an id followed by all remaining packet bytes. While a download is
   * running (totalChunks above 0), the chunk is saved to record storage under its decimal id.
   * Otherwise the bytes become the image of the icon entry for that id, which is created with a
   * one-minute expiry if absent. Ids within Random2's range also widen its maximum width and
   * height.
   */
  public final void receiveImageChunk(Packet packet) {
    try {
      short id = packet.reader().readShort();
      // available() sizes the data as everything left after the id.
      byte[] data = new byte[packet.reader().available()];
      packet.reader().read(data);
      if (totalChunks > 0) {
        // The completion block runs once the count reaches the total or the integer percentage
        // reaches 99. With 200 chunks it starts at chunk 198 (198 * 100 / 200 = 99). With 50
        // chunks, 49 gives 98, so it waits for chunk 50.
        if (++receivedChunks >= totalChunks || receivedChunks * 100 / totalChunks >= 99) {
          // Counters reset only at the full total. With 200 chunks, chunks 198 and 199 therefore
          // each save mapId again and pause the loader.
          if (receivedChunks >= totalChunks) {
            totalChunks = 0;
            receivedChunks = 0;
          }
          RmsStorage.saveString("vsImg", new StringBuffer(String.valueOf(mapId)).toString());
          chunkLoader.paused = true;
        }
        // The chunk is stored even after the completion block has run, so the final chunks are
        // saved as well.
        RmsStorage.saveBytes(new StringBuffer(String.valueOf(id)).toString(), data);
        return;
      }
      Entry entry;
      if ((entry = (Entry) IconLoader.icons.get(new StringBuffer().append(id).toString())) != null) {
        // An existing entry gets the new image and its loading flag cleared; its expiry is left as
        // it was.
        entry.loading = false;
        entry.image = Image.createImage(data, 0, data.length);
        if (entry.image != null && id >= Random2.firstId && id < Random2.lastId) {
          // Keeps running maxima of image height and width for ids in [firstId, lastId).
          Random2.maxHeight = entry.image.getHeight() > Random2.maxHeight ? entry.image.getHeight() : Random2.maxHeight;
          Random2.maxWidth = entry.image.getWidth() > Random2.maxWidth ? entry.image.getWidth() : Random2.maxWidth;
          return;
        }
        return;
      }
      Entry created = new Entry();
      IconLoader.icons.put(new StringBuffer(String.valueOf(id)).toString(), created);
      created.loading = false;
      created.image = Image.createImage(data, 0, data.length);
      if (created.image != null && id >= Random2.firstId && id < Random2.lastId) {
        Random2.maxHeight = created.image.getHeight() > Random2.maxHeight ? created.image.getHeight() : Random2.maxHeight;
        Random2.maxWidth = created.image.getWidth() > Random2.maxWidth ? created.image.getWidth() : Random2.maxWidth;
      }
      // A new entry expires 60,000 ms after now.
      created.expireAt = Clock.now() + 60000L;
    } catch (Exception e) {
    }
  }

  /**
   * Starts a chunked download: the byte id goes into mapId, the short total into totalChunks, and
   * a new ResultScreen is shown, which receiveImageChunk pauses near the end. It has to reach the
   * same instance before the chunks do.
   */
  public final void startImageDownload(Packet packet) {
    try {
      mapId = packet.reader().readByte();
      // A total of zero or less leaves receiveImageChunk in icon mode.
      totalChunks = packet.reader().readShort();
      chunkLoader = new ResultScreen();
      chunkLoader.show(Game.world);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens an NPC dialog for the type-2 actor with the given byte id; if no such actor is found,
   * the text is not read. The text is split on backspace characters into pages kept in Assets.
   * Page 0 is shown with a Next button whose action 2 returns to onEvent, carrying a ConfirmData
   * that holds the NPC's portrait.
   */
  public final void startDialogInput(Packet packet) {
    try {
      byte npcId = packet.reader().readByte();
      Actor2 npc;
      if ((npc = Game.world.findActor(npcId, 2)) == null) {
        return;
      }
      Assets.dialogPages = Font.split(packet.reader().readUTF(), "\b");
      Assets.dialogPage = 0;
      ConfirmData data;
      (data = new ConfirmData()).portrait = npc.getPortrait();
      Button next = new Button(Strings.next, this, 2, data);
      Game.showNpcDialog(Assets.dialogPages[Assets.dialogPage], next, data.portrait, false);
    } catch (Exception e) {
    }
  }

  /**
   * Moves an actor directly. The packet sends y before x, and setActorPosition receives them as x
   * then y.
   */
  public static void updateEntityPosition(Packet packet) {
    try {
      short id = packet.reader().readShort();
      short y = packet.reader().readShort();
      short x = packet.reader().readShort();
      Game.world.setActorPosition(id, x, y);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows a speech bubble over the actor and logs the line in the chat panel: in the NPC tab for
   * NPCs, under Strings.system otherwise. The chat-manager entry is built from Strings.system
   * only. For an unknown actor, the handler returns after reading the three fields.
   */
  public static void showEntityMessage(Packet packet) {
    try {
      short id = packet.reader().readShort();
      String text = packet.reader().readUTF();
      byte type = packet.reader().readByte();
      Actor2 actor;
      if ((actor = Game.world.findActor(id, (int) type)) == null) {
        return;
      }
      Assets.showSpeech(actor, text, 100);
      if (actor.isNpc()) {
        Game.chatPanel.addItem(Strings.npcTab, new StringBuffer(String.valueOf(actor.getName())).append(": ").toString(),
            text, (byte) 1, false);
      } else {
        Game.chatPanel.addItem(Strings.system, new StringBuffer(String.valueOf(actor.getName())).append(": ").toString(),
            text, (byte) 1, false);
      }
      Game.chatManager.addMessage(Strings.system, (byte) 0,
          new StringBuffer(String.valueOf(Strings.system)).append(": ").append(Strings.system).toString(), 0);
    } catch (Exception e) {
    }
  }

  /**
   * Removes an actor by id alone through Game.world.removeActor; this packet carries no type.
   */
  public static void removeEntity(Packet packet) {
    try {
      short id = packet.reader().readShort();
      Game.world.removeActor(id);
    } catch (Exception e) {
    }
  }

  /**
   * Plays a skill action on another actor. It does nothing for unknown actors, for the local
   * player (compared by reference) and for skills missing from the actor's set.
   */
  public static void updateEntityAction(Packet packet) {
    try {
      short id = packet.reader().readShort();
      byte skillIndex = packet.reader().readByte();
      Actor2 actor;
      SkillInfo skill;
      if ((actor = Game.world.findActor(id, 0)) == null || actor == Assets.player
          || (skill = (SkillInfo) ((ObjectList) Game.world.skillSets.get(actor.getSkillSetIndex()))
              .get(skillIndex)) == null) {
        return;
      }
      actor.playSkill(skill.actionId);
    } catch (Exception e) {
    }
  }

  /**
   * Handles an experience gain for an actor found as type 0. The local player gets its level, a
   * world message read from the packet, and timer values 2 and 15. Other actors get a floating
   * text 40 pixels above their drawn position, for example "+250exp" for 250. The message string
   * is read only for the local player.
   */
  public static void showExpGain(Packet packet) {
    try {
      short id = packet.reader().readShort();
      Actor2 actor;
      if ((actor = Game.world.findActor(id, 0)) == null) {
        return;
      }
      short level = packet.reader().readShort();
      int exp = packet.reader().readInt();
      if (actor.equals(Assets.player)) {
        Game.world.expTimer = 2;
        Game.world.expDuration = 15;
        String message = packet.reader().readUTF();
        actor.setLevel(level);
        Game.world.expMessage = message;
      }
      if (actor.equals(Assets.player)) {
        return;
      }
      Assets.showFloatingText(new StringBuffer("+").append(exp).append("exp").toString(), actor.getDrawX(),
          actor.getDrawY() - 40, 3, true);
    } catch (Exception e) {
    }
  }

  /**
   * Sets an emotion byte on the actor and adds effect 47 at its position, with 0L as the last
   * argument.
   */
  public static void playEntityAnimation(Packet packet) {
    try {
      short id = packet.reader().readShort();
      Actor2 actor;
      if ((actor = Game.world.findActor(id, 0)) == null) {
        return;
      }
      actor.setEmotion(packet.reader().readByte());
      actor.addEffect(47, actor.posX, actor.posY, 0L);
    } catch (Exception e) {
    }
  }

  /**
   * Loads skill templates. Every set gets basic entries: animation id, three ignored shorts,
   * action id and a comma-separated level list. The set index then selects one set, whose skills
   * receive names, types, mp cost, range, description, per-level values, frames and costs. The
   * selected set becomes Assets.skills, and in trial mode each of its skills gets level 1.
   */
  public static void loadSkillTemplates(Packet packet) {
    // Cleared before the try, so a failed parse leaves a partial list rather than the old one.
    Game.world.skillSets.clear();
    try {
      byte setCount = packet.reader().readByte();
      for (int i = 0; i < setCount; i++) {
        ObjectList skills = new ObjectList();
        Game.world.skillSets.add(skills);
        byte skillCount = packet.reader().readByte();
        for (int j = 0; j < skillCount; j++) {
          SkillInfo skill;
          (skill = new SkillInfo()).animationId = packet.reader().readShort();
          packet.reader().readShort();
          packet.reader().readShort();
          packet.reader().readShort();
          skill.actionId = packet.reader().readShort();
          // "10,20,30" becomes [10, 20, 30]. A part that is not a number throws
          // NumberFormatException and ends the load.
          String[] parts = MathUtil.split(packet.reader().readUTF(), ",");
          skill.levels = new short[parts.length];
          for (int k = 0; k < parts.length; k++) {
            skill.levels[k] = Short.parseShort(parts[k]);
          }
          skills.add(skill);
        }
      }
      byte setIndex = packet.reader().readByte();
      Game.world.skillSetIndex = setIndex;
      // Only this set receives the detailed fields below; the other sets keep only their basic
      // fields.
      ObjectList current = (ObjectList) Game.world.skillSets.get(setIndex);
      for (int i = 0; i < current.size(); i++) {
        SkillInfo skill;
        (skill = (SkillInfo) current.get(i)).name = packet.reader().readUTF();
        skill.type = packet.reader().readByte();
        skill.mpCost = packet.reader().readShort();
        skill.range = packet.reader().readShort();
        skill.description = packet.reader().readUTF();
        // levelCount sizes each per-level array of this skill: required levels, damage ranges,
        // buff durations, frame rows and costs.
        byte levelCount = packet.reader().readByte();
        skill.requiredLevels = new byte[levelCount];
        packet.reader().read(skill.requiredLevels);
        // Passive skills carry no damage values. Buffs carry a duration int after each per-level
        // damage pair.
        if (skill.type != SkillInfo.typePassive) {
          skill.minDamage = new short[levelCount];
          skill.maxDamage = new short[levelCount];
          if (skill.type == SkillInfo.typeBuff) {
            skill.durations = new int[levelCount];
          }
          for (int j = 0; j < levelCount; j++) {
            skill.minDamage[j] = packet.reader().readShort();
            skill.maxDamage[j] = packet.reader().readShort();
            if (skill.type == SkillInfo.typeBuff) {
              skill.durations[j] = packet.reader().readInt();
            }
          }
        }
        byte frameCount = packet.reader().readByte();
        for (int j = 0; j < frameCount; j++) {
          SkillFrame frame;
          (frame = new SkillFrame()).id = packet.reader().readShort();
          byte rows = packet.reader().readByte();
          // Each frame has a row count, and each row holds one int per level.
          frame.values = new int[rows][];
          for (int k = 0; k < rows; k++) {
            frame.values[k] = new int[levelCount];
            for (int l = 0; l < levelCount; l++) {
              frame.values[k][l] = packet.reader().readInt();
            }
          }
          skill.frames.add(frame);
        }
        skill.costs = new int[levelCount];
        for (int j = 0; j < levelCount; j++) {
          skill.costs[j] = packet.reader().readInt();
        }
        // Assigned inside the loop, so an empty selected set leaves Assets.skills as it was.
        Assets.skills = (ObjectList) Game.world.skillSets.get(Game.world.skillSetIndex);
      }
      // Trial mode sets each skill in Assets.skills to level 1 and refreshes the slot states.
      if (Assets.trialMode) {
        Hero.skillLevels = new byte[Assets.skills.size()];
        for (int i = 0; i < Hero.skillLevels.length; i++) {
          Hero.skillLevels[i] = 1;
        }
        Player.refreshSlotStates();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the actor with the first id and ends the creature with the second. Template 88 is
   * removed from the world at once and drops the escort. Other creatures go to state 5 and fade
   * out over 10, first clearing the follow target if they held it.
   */
  public static void handleEntityEnd(Packet packet) {
    try {
      short deadId = packet.reader().readShort();
      short creatureId = packet.reader().readShort();
      Game.world.clearActor(deadId);
      Creature creature;
      if ((creature = Game.world.findCreature(creatureId)) == null) {
        return;
      }
      if (creature.templateId == 88) {
        Assets.escort = null;
        Assets.hasEscort = false;
        Game.world.actors.remove(creature);
        Game.world.followTarget = null;
        return;
      }
      if (Game.world.followTarget != null && creature.equals(Game.world.followTarget)) {
        Game.world.followTarget = null;
      }
      creature.state = 5;
      creature.fadeOut(10);
    } catch (Exception e) {
    }
  }

  /**
   * Loads monster templates and frame offset tables. Each template record holds name, id, width,
   * type, height and speed, then the action frames as byte arrays. It is added to
   * MonsterTemplate.templates by decimal id, and older entries are not cleared. monsterIds and
   * monsterFrames are then replaced by new caches filled from the remaining records.
   */
  public static void loadMonsterTemplates(Packet packet) {
    try {
      short templateCount = packet.reader().readShort();
      for (int i = 0; i < templateCount; i++) {
        String name = packet.reader().readUTF();
        short id = packet.reader().readShort();
        short width = packet.reader().readShort();
        byte type = packet.reader().readByte();
        // In the packet, height comes after type.
        short height = packet.reader().readShort();
        byte speed = packet.reader().readByte();
        MonsterTemplate template = new MonsterTemplate(id, name, type, width, height, speed);
        byte actionCount = packet.reader().readByte();
        // frames[action][frame] is a byte array prefixed by its own byte length.
        template.frames = new byte[actionCount][][];
        for (int j = 0; j < actionCount; j++) {
          byte frameCount = packet.reader().readByte();
          template.frames[j] = new byte[frameCount][];
          for (int k = 0; k < frameCount; k++) {
            template.frames[j][k] = new byte[packet.reader().readByte()];
            packet.reader().read(template.frames[j][k]);
          }
        }
        MonsterTemplate.templates.put(new StringBuffer().append(id).toString(), template);
      }
      byte monsterCount = packet.reader().readByte();
      Assets.monsterIds = new Cache();
      Assets.monsterFrames = new Cache();
      for (int i = 0; i < monsterCount; i++) {
        short monsterId = packet.reader().readShort();
        Assets.monsterIds.put(new StringBuffer(String.valueOf(monsterId)).toString(), new Short(monsterId));
        byte frameSetCount = packet.reader().readByte();
        for (int j = 0; j < frameSetCount; j++) {
          short frameId = packet.reader().readShort();
          byte rowCount;
          // Each row has one length byte, followed by that many x offsets and then that many y
          // offsets. A row of length 2 sent as 3, -1, 4, 0 gives x {3, -1} and y {4, 0}.
          byte[][] offsetsX = new byte[rowCount = packet.reader().readByte()][];
          byte[][] offsetsY = new byte[rowCount][];
          for (int k = 0; k < rowCount; k++) {
            byte length = packet.reader().readByte();
            offsetsX[k] = new byte[length];
            offsetsY[k] = new byte[length];
            for (int l = 0; l < length; l++) {
              offsetsX[k][l] = packet.reader().readByte();
            }
            for (int l = 0; l < length; l++) {
              offsetsY[k][l] = packet.reader().readByte();
            }
          }
          FrameData frameData;
          (frameData = new FrameData()).frames = offsetsX;
          frameData.altFrames = offsetsY;
          Assets.monsterFrames.put(new StringBuffer(String.valueOf(frameId)).toString(), frameData);
        }
      }
      System.out.println("onMonsterTemplate-- DONE");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows the parts, equipment and vitals of a player. The local player's id maps to
   * Assets.player, and an unknown id gets a new Hero. Parts and an equipment array are read, the
   * optional title, hp and mp block is applied when present, and the equipment is set. Another
   * player's data opens the profile screen, and an honor value ends the packet.
   */
  public static void updateEntityData(Packet packet) {
    try {
      short id = packet.reader().readShort();
      Actor2 actor;
      if ((actor = Game.world.findActor(id, 0)) == null) {
        actor = new Hero();
        // The new Hero gets the id only when it is not the local player's. In that case it is
        // replaced by Assets.player just below.
        if (Assets.player != null && id != Assets.player.id) {
          actor.id = id;
        }
      }
      if (Assets.player != null && id == Assets.player.id) {
        actor = Assets.player;
      }
      if (actor != null) {
        short[] parts = new short[packet.reader().readByte()];
        for (int i = 0; i < parts.length; i++) {
          parts[i] = packet.reader().readShort();
        }
        actor.setParts(parts);
        byte equipmentCount;
        // A slot whose first byte is -1 or below stays null. Otherwise that byte is the item id,
        // followed by a shortened record whose refine byte goes through setRefine.
        Unit[] equipment = new Unit[equipmentCount = packet.reader().readByte()];
        for (int i = 0; i < equipmentCount; i++) {
          equipment[i] = null;
          byte itemId;
          if ((itemId = packet.reader().readByte()) > -1) {
            equipment[i] = new Unit();
            equipment[i].id = itemId;
            equipment[i].element = packet.reader().readByte();
            equipment[i].cost = packet.reader().readShort();
            equipment[i].name = packet.reader().readUTF();
            equipment[i].shape = packet.reader().readByte();
            equipment[i].baseId = packet.reader().readShort();
            equipment[i].kind = packet.reader().readByte();
            equipment[i].setRefine(packet.reader().readByte());
            byte buffCount = packet.reader().readByte();
            equipment[i].items = new ObjectList();
            for (int j = 0; j < buffCount; j++) {
              Holder buff;
              (buff = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              buff.amount = packet.reader().readInt();
              buff.value = packet.reader().readInt();
              equipment[i].items.add(buff);
            }
            equipment[i].level = packet.reader().readByte();
          }
        }
        // Optional block. If it is missing, the actor keeps its old title and vitals, but the
        // honor read that follows still needs data.
        try {
          String title = packet.reader().readUTF();
          int hp = packet.reader().readInt();
          int maxHp = packet.reader().readInt();
          int mp = packet.reader().readInt();
          int maxMp = packet.reader().readInt();
          actor.setTitle(title);
          actor.setHp(hp);
          actor.setMp(mp);
          actor.setMaxHp(maxHp);
          actor.setMaxMp(maxMp);
        } catch (Exception e) {
        }
        actor.setEquipment(equipment);
        // Another player's profile opens ProfileScreen with the actor cast to Hero, then hides
        // dialogs.
        if (id != Assets.player.id) {
          ProfileScreen.target = (Hero) actor;
          ProfileScreen.getInstance().show(Game.world);
          Game.hideDialogs();
        }
        actor.setHonor(packet.reader().readShort());
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads static tables: item type ids (their other fields are ignored), unit states, emote names
   * with their unlock flag arrays, five base stats, item categories, optional shop tabs, a trade
   * flag, and finally record ids to delete from storage.
   */
  public static void loadNames(Packet packet) {
    try {
      short typeCount = packet.reader().readShort();
      for (int i = 0; i < typeCount; i++) {
        short typeId = packet.reader().readShort();
        packet.reader().readUTF();
        packet.reader().readUTF();
        packet.reader().readByte();
        packet.reader().readUTF();
        packet.reader().readByte();
        packet.reader().readByte();
        // Each type id gets a fresh ItemTypes; the descriptive fields are skipped.
        ItemTypes itemTypes = new ItemTypes();
        ItemTypes.types.put(new StringBuffer(String.valueOf(typeId)).toString(), itemTypes);
      }
      short stateCount = packet.reader().readShort();
      System.out.println(new StringBuffer("so luong ten: ").append(stateCount).toString());
      // States are rebuilt from scratch. Java evaluates the assignment target first, so the name
      // and the first byte go to the constructor and the next byte to timer.
      ItemTypes.states.clear();
      for (int i = 0; i < stateCount; i++) {
        UnitState unitState;
        (unitState = new UnitState(i, packet.reader().readUTF(), packet.reader().readByte())).timer =
            packet.reader().readByte();
        ItemTypes.states.add(unitState);
      }
      byte emoteCount;
      Assets.emoteNames = new String[emoteCount = packet.reader().readByte()];
      // These arrays are sized here and indexed later by loadPlayerData.
      FlagArray.unlocked = new boolean[emoteCount];
      FlagArray.seen = new boolean[emoteCount];
      for (int i = 0; i < emoteCount; i++) {
        Assets.emoteNames[i] = packet.reader().readUTF();
      }
      Assets.baseStats = new short[5];
      for (int i = 0; i < Assets.baseStats.length; i++) {
        Assets.baseStats[i] = packet.reader().readShort();
      }
      short categoryCount = packet.reader().readShort();
      for (int i = 0; i < categoryCount; i++) {
        short itemId = packet.reader().readShort();
        byte category = packet.reader().readByte();
        Assets.itemCategories.put(new StringBuffer(String.valueOf(itemId)).toString(),
            new StringBuffer(String.valueOf(category)).toString());
      }
      // A missing tab count becomes -1 and leaves shopTabs unchanged; a count of 0 gives an empty
      // array.
      byte tabCount;
      try {
        tabCount = packet.reader().readByte();
      } catch (Exception e) {
        tabCount = -1;
      }
      if (tabCount > -1) {
        ItemWindow.shopTabs = new byte[tabCount];
        for (int i = 0; i < tabCount; i++) {
          ItemWindow.shopTabs[i] = packet.reader().readByte();
        }
      }
      byte tradeFlag;
      try {
        tradeFlag = packet.reader().readByte();
      } catch (Exception e) {
        tradeFlag = 0;
      }
      // 0 or a missing byte disables trade, 1 enables it, and other values leave it as it was.
      if (tradeFlag == 0) {
        Game.world.allowTrade = false;
      }
      if (tradeFlag == 1) {
        Game.world.allowTrade = true;
      }
      short removeCount = packet.reader().readShort();
      for (int i = 0; i < removeCount; i++) {
        // Record names are decimal ints.
        RmsStorage.delete(new StringBuffer(String.valueOf(packet.reader().readInt())).toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores image data for a monster template or an effect sprite. The id is an unsigned short.
   * Below 1000 the template must already exist, and the data is also saved as "monst" plus the id.
   * Effects are skipped when their id is within Random2's range or absent from IconLoader.effects;
   * otherwise the data is applied and saved as "eff" plus the id.
   */
  public static void loadImageData(Packet packet) {
    try {
      int id = packet.reader().readUnsignedShort();
      byte[] data = new byte[packet.reader().available()];
      packet.reader().read(data);
      // ids below 1000 are monster sprites, the rest are effects
      if (id < 1000) {
        ((MonsterTemplate) MonsterTemplate.templates.get(new StringBuffer(String.valueOf(id)).toString()))
            .setImage(data);
        RmsStorage.saveBytes(new StringBuffer("monst").append(id).toString(), data);
        return;
      }
      EffectSprite sprite;
      if (id >= Random2.firstId && id < Random2.lastId
          || (sprite = (EffectSprite) IconLoader.effects.get(new StringBuffer().append(id).toString())) == null) {
        return;
      }
      sprite.setImage(data);
      RmsStorage.saveBytes(new StringBuffer("eff").append(id).toString(), data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shows an alert; an empty title selects the one-argument form.
   */
  public static void showSystemMessage(Packet packet) {
    try {
      String message = packet.reader().readUTF();
      String title;
      if ((title = packet.reader().readUTF()).equals("")) {
        Game.showAlert(message);
        return;
      }
      Game.showAlert(message, title);
    } catch (Exception e) {
    }
  }

  /**
   * Copies host and port from ServerConfig into ServerAddress and saves both as strings. The port
   * is narrowed to a short, so a port above 32767 is stored as a negative number: 40000 becomes
   * -25536.
   */
  public static void savePortAddress() {
    try {
      ServerAddress.host = ServerConfig.host;
      ServerAddress.port = (short) ServerConfig.port;
      RmsStorage.saveString("portSave", new StringBuffer(String.valueOf(ServerAddress.port)).toString());
      RmsStorage.saveString("addressSave", ServerAddress.host);
    } catch (Exception e) {
    }
  }

  /**
   * Applies a server combat effect. Mode 0 adds an Effect at x, y with a frame, and mode 2 adds
   * one with an end time. Layer 0 puts the effect into the world actor list; other layers send it
   * to EffectManager. Mode 1 adds a buff to the target. In any mode, positive damage shows a
   * floating "-N" above the target if it was found.
   */
  public static void updateCombatEffect(Packet packet) {
    try {
      byte mode = packet.reader().readByte();
      short effectId = packet.reader().readShort();
      short targetId = packet.reader().readShort();
      int duration;
      // A positive duration becomes an absolute end time: now plus the duration in ms. Zero or a
      // negative value passes through unchanged, so 3000 gives now + 3000 and -1 stays -1.
      long endTime = (duration = packet.reader().readInt()) + (duration > 0 ? System.currentTimeMillis() : 0L);
      short x = packet.reader().readShort();
      short y = packet.reader().readShort();
      byte targetType = packet.reader().readByte();
      byte layer = packet.reader().readByte();
      byte critical = packet.reader().readByte();
      // A byte read and ignored.
      packet.reader().readByte();
      int damage = packet.reader().readInt();
      byte frame = packet.reader().readByte();
      byte repeatFlag = packet.reader().readByte();
      byte attachFlag = packet.reader().readByte();
      byte variant;
      try {
        variant = packet.reader().readByte();
      } catch (Exception e) {
        variant = 0;
      }
      Actor2 target = Game.world.findActor(targetId, (int) targetType);
      boolean isCritical = false;
      // Text colour is 1 for type-0 targets and 2 otherwise.
      int textColor = 2;
      if (targetType == 0) {
        textColor = 1;
      }
      if (damage > 0 && target != null) {
        Game.world.showFloatingText(new StringBuffer("-").append(damage).toString(), textColor, target.posX,
            target.posY - target.getHeight(), 1, -2);
      }
      if (critical == 1) {
        isCritical = true;
      }
      boolean repeat = false;
      // These two flags are true when their byte is 0, the reverse of the critical flag, which is
      // true when its byte is 1.
      if (repeatFlag == 0) {
        repeat = true;
      }
      boolean attached = false;
      if (attachFlag == 0) {
        attached = true;
      }
      if (mode == 0) {
        Effect effect;
        (effect = new Effect(effectId, x, y, frame)).fromServer = true;
        effect.setVariant(variant);
        if (layer == 0) {
          Game.world.actors.add(effect);
        } else {
          EffectManager.add(effect);
        }
      } else if (mode == 2) {
        Effect effect;
        (effect = new Effect(effectId, x, y, endTime, frame)).fromServer = true;
        effect.setVariant(variant);
        if (layer == 0) {
          Game.world.actors.add(effect);
        } else {
          EffectManager.add(effect);
        }
      }
      if (mode != 1 || target == null) {
        return;
      }
      // The target gets the end time and the three flags derived above.
      target.addBuff(effectId, x, y, endTime, isCritical, repeat, attached, frame, variant);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Syncs an actor's hp and mp and shows floating numbers. Statuses 0 to 3 use styles 8 to 11, +hp
   * uses style 7, -hp style 1, +mp style 6 and -mp style 5, and an optional text uses the style
   * sent with it. For actors other than the local player, text appears only when
   * Game.settings.options[2] is set. If a status byte is present and that option is off, the
   * handler returns before updating hp and mp. A missing status byte counts as -1.
   */
  public static void showDamageText(Packet packet) {
    try {
      short id = packet.reader().readShort();
      int hp = packet.reader().readInt();
      int mp = packet.reader().readInt();
      int hpChange = packet.reader().readInt();
      int mpChange = packet.reader().readInt();
      byte type = packet.reader().readByte();
      byte textStyle = packet.reader().readByte();
      String text = packet.reader().readUTF();
      Actor2 actor = Game.world.findActor(id, (int) type);
      byte status;
      try {
        status = packet.reader().readByte();
      } catch (Exception e) {
        status = -1;
      }
      if (status != -1 && actor != null) {
        // With a status present and the option off, this return skips setHp and setMp for other
        // actors.
        if (!actor.equals(Assets.player) && !Game.settings.options[2]) {
          return;
        }
        if (status == 0) {
          Assets.showFloatingText("", actor.posX, actor.posY - 35, 8, true);
        } else if (status == 1) {
          Assets.showFloatingText("", actor.posX, actor.posY - 35, 9, true);
        } else if (status == 2) {
          Assets.showFloatingText("", actor.posX, actor.posY - 35, 10, true);
        } else if (status == 3) {
          Assets.showFloatingText("", actor.posX, actor.posY - 35, 11, true);
        }
      }
      if (actor == null) {
        return;
      }
      actor.setHp(hp);
      actor.setMp(mp);
      if (!actor.equals(Assets.player) && !Game.settings.options[2]) {
        return;
      }
      // For example, hpChange -120 shows "-120" in style 1, and mpChange 30 shows "+30" in style
      // 6.
      if (hpChange > 0) {
        Assets.showFloatingText(new StringBuffer("+").append(hpChange).toString(), actor.posX, actor.posY - 35, 7, true);
      } else if (hpChange < 0) {
        Assets.showFloatingText(new StringBuffer().append(hpChange).toString(), actor.posX, actor.posY - 35, 1, true);
      }
      if (mpChange > 0) {
        Assets.showFloatingText(new StringBuffer("+").append(mpChange).toString(), actor.posX, actor.posY - 35, 6, true);
      } else if (mpChange < 0) {
        Assets.showFloatingText(new StringBuffer().append(mpChange).toString(), actor.posX, actor.posY - 35, 5, true);
      }
      if (text.equals("")) {
        return;
      }
      Assets.showFloatingText(text, actor.posX, actor.posY - 35, textStyle, true);
    } catch (Exception e) {
    }
  }

  /**
   * Adds an incoming chat line. With a channel name, the line goes to that channel. Without one,
   * it goes to a tab named after the sender, and type 1 then opens the chat panel. While the panel
   * is closed, the chat manager is notified and the unread count is raised.
   */
  public static void showChatLine(Packet packet) {
    try {
      String sender = packet.reader().readUTF();
      String message = packet.reader().readUTF();
      byte type = packet.reader().readByte();
      String channel;
      if (!(channel = packet.reader().readUTF()).equals("")) {
        if (!Game.chatPanel.isOpen) {
          Game.chatManager.addMessage(channel, (byte) 0,
              new StringBuffer(String.valueOf(sender)).append(": ").append(Strings.system).toString(), 0);
        }
        Game.chatPanel.addItem(channel, new StringBuffer(String.valueOf(sender)).append(": ").toString(), message,
            (byte) 0, false);
        // The counter rises only from 0 or below, so many lines in a row still leave it at 1.
        if (Game.chatPanel != null && !Game.chatPanel.isOpen && Assets.unreadCount <= 0) {
          Assets.unreadCount++;
          return;
        }
        return;
      }
      if (!Game.chatPanel.isOpen) {
        Game.chatManager.addMessage(sender, (byte) 0, Strings.system, 0);
      }
      Game.chatPanel.addItem(sender, new StringBuffer(String.valueOf(sender)).append(": ").toString(), message,
          (byte) 0, false);
      if (Game.chatPanel != null && !Game.chatPanel.isOpen && Assets.unreadCount <= 0) {
        Assets.unreadCount++;
      }
      // The panel is opened only for type 1.
      if (type == 0 || type != 1) {
        return;
      }
      Game.openChatPanel();
    } catch (Exception e) {
    }
  }

  /**
   * Turns an actor, found by id and type, to the direction sent.
   */
  public static void setEntityFlag(Packet packet) {
    try {
      short id = packet.reader().readShort();
      byte type = packet.reader().readByte();
      byte direction = packet.reader().readByte();
      Actor2 actor;
      if ((actor = Game.world.findActor(id, (int) type)) == null) {
        return;
      }
      actor.setDirection(direction);
    } catch (Exception e) {
    }
  }

  /**
   * Records a notice and raises the unread count when the leading byte is 0. Any other value stops
   * after that byte.
   */
  public static void showNotice(Packet packet) {
    try {
      if (packet.reader().readByte() != 0) {
        return;
      }
      String text = packet.reader().readUTF();
      Game.chatManager.addMessage(text, (byte) 1, Strings.noticeTitle, 0);
      Assets.unreadCount++;
    } catch (Exception e) {
    }
  }

  /**
   * Files a message with its id and amount in the chat manager as kind 4 under Strings.expTitle,
   * and raises the unread count.
   */
  public static void showExpMessage(Packet packet) {
    try {
      short id = packet.reader().readShort();
      String text = packet.reader().readUTF();
      int amount = packet.reader().readInt();
      Game.chatManager.addMessage(text, (byte) 4, Strings.expTitle, amount, id);
      Assets.unreadCount++;
    } catch (Exception e) {
    }
  }

  /**
   * Shows a list in Game.dialog according to mode. Modes 0 and 2 are hero lists (avatar, name,
   * unsigned level, coins, online byte, parts), and mode 1 is a list of named byte values. Per
   * hero, mode 0 skips a long and a string, while mode 2 skips a long and an int. Each of these
   * modes ends with a count of action strings. Other modes read the title and count, then stop.
   */
  public static void loadPartyData(Packet packet) {
    try {
      byte mode = packet.reader().readByte();
      String title = packet.reader().readUTF();
      short count = packet.reader().readShort();
      if (mode == 0) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < count; i++) {
          Hero hero;
          (hero = new Hero()).avatarId = packet.reader().readShort();
          hero.charName = packet.reader().readUTF();
          hero.charLevel = (short) packet.reader().readUnsignedByte();
          hero.coins = packet.reader().readInt();
          // readUnsignedByte keeps a level of 200 at 200 instead of turning it negative.
          packet.reader().readLong();
          hero.online = packet.reader().readByte();
          packet.reader().readUTF();
          if (mode == 1) {
            packet.reader().readByte();
          }
          short[] parts = new short[packet.reader().readByte()];
          for (int j = 0; j < parts.length; j++) {
            parts[j] = packet.reader().readShort();
          }
          hero.setParts(parts);
          list.add(hero);
        }
        byte actionCount;
        String[] actions = new String[actionCount = packet.reader().readByte()];
        for (int i = 0; i < actionCount; i++) {
          actions[i] = packet.reader().readUTF();
        }
        Game.dialog.showList(list, mode, title, actions);
        return;
      }
      if (mode == 1) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < count; i++) {
          String name = packet.reader().readUTF();
          byte value = packet.reader().readByte();
          // Entries are numbered by their position in the packet.
          list.add(new MenuEntry((byte) i, value, name));
        }
        byte actionCount;
        String[] actions = new String[actionCount = packet.reader().readByte()];
        for (int i = 0; i < actionCount; i++) {
          actions[i] = packet.reader().readUTF();
        }
        Game.dialog.showList(list, mode, title, actions);
        return;
      }
      if (mode == 2) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < count; i++) {
          Hero hero;
          (hero = new Hero()).avatarId = packet.reader().readShort();
          hero.charName = packet.reader().readUTF();
          hero.charLevel = (short) packet.reader().readUnsignedByte();
          hero.coins = packet.reader().readInt();
          packet.reader().readLong();
          hero.online = packet.reader().readByte();
          packet.reader().readInt();
          short[] parts = new short[packet.reader().readByte()];
          for (int j = 0; j < parts.length; j++) {
            parts[j] = packet.reader().readShort();
          }
          hero.setParts(parts);
          list.add(hero);
        }
        byte actionCount;
        String[] actions = new String[actionCount = packet.reader().readByte()];
        for (int i = 0; i < actionCount; i++) {
          actions[i] = packet.reader().readUTF();
        }
        Game.dialog.showList(list, mode, title, actions);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sub-command 0 builds the party dialog from member names, marking the member whose name equals
   * the leader string. Sub-command 1 records an invite from the named sender and raises the unread
   * count.
   */
  public static void handleProgress(Packet packet) {
    try {
      switch (packet.reader().readByte()) {
        case 0: {
          ObjectList members = new ObjectList();
          String leader = packet.reader().readUTF();
          byte count = packet.reader().readByte();
          for (int i = 0; i < count; i++) {
            PartyMember member;
            (member = new PartyMember()).name = packet.reader().readUTF();
            if (member.name.equals(leader)) {
              member.isLeader = true;
            }
            // A short, a string and a byte per member are read and ignored.
            packet.reader().readShort();
            packet.reader().readUTF();
            packet.reader().readByte();
            members.add(member);
          }
          DialogScreen dialog = Game.dialog;
          String title = Strings.party;
          dialog.scroller.scrollTo(0);
          dialog.rowHeight = 40;
          dialog.mode = 3;
          dialog.entries = members;
          dialog.width = 140;
          dialog.height = 130;
          // 140 by 130, centred on screen; on 240 by 320 this gives x 50 and y 95.
          dialog.x = Game.screenWidth / 2 - dialog.width / 2;
          dialog.y = Game.screenHeight / 2 - dialog.height / 2;
          dialog.closeButton = new Button("\u0110\u00f3ng", dialog, 200);
          dialog.closeButton.setPosition(dialog.x + dialog.width / 2 - Button.defaultWidth / 2,
              dialog.y + dialog.height + 2);
          dialog.buttons.clear();
          // Button actions are 2 for any member, then 1 and 3 only when the local player's name
          // equals the leader, and 4 last.
          dialog.buttons.add(new Button("R\u1eddi \u0111\u1ed9i", dialog, 2));
          if (Assets.player.getName().equals(leader)) {
            dialog.buttons.add(new Button("Tr\u1ee5c xu\u1ea5t", dialog, 1));
            dialog.buttons.add(new Button("Gi\u1ea3i t\u00e1n", dialog, 3));
          }
          dialog.buttons.add(new Button("Ch\u00e1t nh\u00f3m", dialog, 4));
          dialog.title = title;
          dialog.selected = -1;
          dialog.visible = true;
          Game.world.menuIndex = 0;
          return;
        }
        case 1: {
          String name = packet.reader().readUTF();
          Game.chatManager.addMessage(name, (byte) 2, Strings.partyInvite, 0);
          Assets.unreadCount++;
          return;
        }
        default:
          break;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Listener callback that draws nothing.
   */
  public final void drawEntry(Graphics control, int action, int x, int y, Object data) {}

  /**
   * Reads a timer: type, id, text, seconds, and optional icon id and flag, both -1 when missing. A
   * type other than -1 drives the single Assets.countdown: positive seconds set it, 0 clears it,
   * and negative values change nothing. Type -1 with seconds of 0 or more updates the timed effect
   * with that id, creating it first when it is absent.
   */
  public final void handleTimer(Packet packet) {
    try {
      byte type = packet.reader().readByte();
      short id = packet.reader().readShort();
      String text = packet.reader().readUTF();
      int seconds = packet.reader().readInt();
      short iconId;
      byte flag;
      try {
        iconId = packet.reader().readShort();
        flag = packet.reader().readByte();
      } catch (Exception e) {
        iconId = -1;
        flag = -1;
      }
      // seconds * 1000 is int arithmetic, exact up to 2,147,483 seconds. The timed-effect branch
      // below multiplies by 1000L instead.
      long endTime = Clock.now() + seconds * 1000;
      if (type != -1) {
        if (seconds > 0) {
          Assets.countdown = new Countdown(endTime, text);
        }
        if (seconds == 0) {
          Assets.countdown = null;
        }
      }
      if (type == -1 && seconds >= 0) {
        TimedEffect found = null;
        for (int i = 0; i < Assets.timedEffects.size(); i++) {
          TimedEffect candidate;
          if ((candidate = (TimedEffect) Assets.timedEffects.get(i)) != null && candidate.id == id) {
            found = candidate;
            break;
          }
        }
        TimedEffect timedEffect = found;
        // A new effect is built and added, then updated in the same way as a found one.
        if (timedEffect == null) {
          timedEffect = new TimedEffect(id, iconId, seconds, text, flag);
          Assets.timedEffects.add(timedEffect);
        }
        if (timedEffect != null) {
          timedEffect.text = text;
          timedEffect.iconId = iconId;
          timedEffect.endTime = System.currentTimeMillis() + seconds * 1000L;
          // Flag -2 marks the effect permanent; other flags leave permanent as it was.
          if (flag == -2) {
            timedEffect.permanent = true;
            return;
          }
        }
        return;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Shows a titled list of items, each given by base id, kind and count.
   */
  public static void handleItemTrade(Packet packet) {
    try {
      byte count = packet.reader().readByte();
      String title = packet.reader().readUTF();
      ObjectList items = new ObjectList();
      for (int i = 0; i < count; i++) {
        Unit item;
        (item = new Unit()).baseId = packet.reader().readShort();
        item.kind = packet.reader().readByte();
        item.count = packet.reader().readInt();
        items.add(item);
      }
      Game.showItemList(title, items);
    } catch (Exception e) {
    }
  }

  /**
   * Saves a large map image of int length under the record name that Game.recordName returns for
   * "bigimgmap" + index + "@" + Flags.mapId. For example, index 2 on map 15 gives "bigimgmap2@15".
   * A length of 0 or less stores nothing.
   */
  public static void receiveBigImage(Packet packet) {
    try {
      byte index = packet.reader().readByte();
      int length;
      if ((length = packet.reader().readInt()) > 0) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
          data[i] = packet.reader().readByte();
        }
        RmsStorage.saveBytes(Game.recordName(new StringBuffer("bigimgmap").append(index).append("@")
            .append(Flags.mapId).toString()), data);
        return;
      }
    } catch (Exception e) {
    }
  }

  /**
   * The list is nulled first, so a failed count read leaves it null.
   */
  public static void setItemIds(Packet packet) {
    try {
      Game.world.itemIds = null;
      byte count = packet.reader().readByte();
      Game.world.itemIds = new short[count];
      for (int i = 0; i < count; i++) {
        Game.world.itemIds[i] = packet.reader().readShort();
      }
    } catch (Exception e) {
    }
  }

  /**
   * Fills Game.dialog as a titled list of entries, each with a title and lines, followed by a shop
   * id. lineCount starts as the number of titles plus lines, then grows by the extra rows that
   * wrapping adds.
   */
  public static void showTradeWindow(Packet packet) {
    try {
      Game.dialog.shopId = -1;
      ObjectList entries = new ObjectList();
      String title = packet.reader().readUTF();
      byte count = packet.reader().readByte();
      // Two entries with 3 lines and 1 line give 2 + 4 = 6.
      int lines = 0 + count;
      for (int i = 0; i < count; i++) {
        ShopEntry shopEntry;
        (shopEntry = new ShopEntry()).title = packet.reader().readUTF();
        byte lineCount = packet.reader().readByte();
        lines += lineCount;
        shopEntry.lines = new String[lineCount];
        for (int j = 0; j < lineCount; j++) {
          shopEntry.lines[j] = packet.reader().readUTF();
        }
        entries.add(shopEntry);
      }
      // Before this read, shopId is -1, so a packet that fails earlier leaves the dialog's shopId
      // at -1.
      Game.dialog.shopId = packet.reader().readShort();
      DialogScreen dialog = Game.dialog;
      dialog.scroller.scrollTo(0);
      dialog.rowHeight = 40;
      dialog.lineCount = lines;
      dialog.mode = 4;
      dialog.entries = entries;
      dialog.width = 140;
      dialog.height = 130;
      // Width is 200, capped at the screen width.
      dialog.width = 200;
      if (dialog.width > Game.screenWidth) {
        dialog.width = Game.screenWidth;
      }
      dialog.x = Game.screenWidth / 2 - dialog.width / 2;
      dialog.y = Game.screenHeight / 2 - dialog.height / 2;
      dialog.closeButton = new Button(Strings.close, dialog, 200);
      int closeX = dialog.x + dialog.width / 2 - Button.defaultWidth / 2;
      dialog.selected = -1;
      dialog.closeButton.setPosition(closeX, dialog.y + dialog.height + 2);
      dialog.title = title;
      dialog.visible = true;
      // long lines wrap and take more rows
      for (int index = 0; index < entries.size(); index++) {
        ShopEntry shopEntry;
        if ((shopEntry = (ShopEntry) entries.get(index)) != null) {
          for (int k = 0; k < shopEntry.lines.length; k++) {
            int padding = 0;
            if (!Game.touchMode) {
              padding = 20;
            }
            String[] wrapped;
            // The wrapping width is the dialog width minus 20 in touch mode, and the full dialog
            // width otherwise. A line that wraps to 3 rows adds 2 to lineCount.
            if ((wrapped = Font.normal.wrap(shopEntry.lines[k], dialog.width + padding - 20)).length > 1) {
              dialog.lineCount += wrapped.length - 1;
            }
          }
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * A seconds byte of -1 closes LoadFlags and shows the message. Any other value sets the retry
   * time and reconnects without showing the message; 10 gives a retry at now + 10,000 ms.
   */
  public static void handleServerInfo(Packet packet) {
    try {
      String message = packet.reader().readUTF();
      byte seconds;
      if ((seconds = packet.reader().readByte()) == -1) {
        LoadFlags.getInstance().close();
        Game.showAlert(message);
        return;
      }
      LoadingScreen.retryTime = Clock.now() + seconds * 1000;
      ServerConfig.getInstance().connect();
    } catch (Exception e) {
    }
  }

  /**
   * Reads an amount, sender, note, channel and a full item record, files them in the chat manager
   * as kind 8 under Strings.tradeTitle, and raises the unread count.
   */
  public static void handleInventoryUpdate(Packet packet) {
    try {
      int amount = packet.reader().readInt();
      String sender = packet.reader().readUTF();
      String note = packet.reader().readUTF();
      String channel = packet.reader().readUTF();
      Unit item;
      (item = new Unit()).id = packet.reader().readShort();
      item.actorType = packet.reader().readByte();
      item.cost = packet.reader().readShort();
      item.element = packet.reader().readByte();
      item.name = packet.reader().readUTF();
      item.marked = packet.reader().readByte();
      item.shape = packet.reader().readByte();
      item.baseId = packet.reader().readShort();
      item.kind = packet.reader().readByte();
      item.visible = packet.reader().readBoolean();
      item.selected = packet.reader().readBoolean();
      item.power = packet.reader().readInt();
      item.count = packet.reader().readInt();
      byte buffCount = packet.reader().readByte();
      for (int i = 0; i < buffCount; i++) {
        Holder buff;
        (buff = new Holder()).id = packet.reader().readShort();
        packet.reader().readByte();
        buff.amount = packet.reader().readInt();
        buff.value = packet.reader().readInt();
        item.items.add(buff);
      }
      item.level = packet.reader().readByte();
      Game.chatManager.addMessage(channel, (byte) 8, Strings.tradeTitle, amount, item, sender, note);
      Assets.unreadCount++;
    } catch (Exception e) {
    }
  }

  /**
   * Loads sprite data records into Random2, then assigns codes to cached SpriteDefs. The first
   * pass reads an id and short-length data for each record. The second pass reads the same number
   * of id and code pairs. A code above -1 is stored on the sprite. When the cache is enabled and
   * exactly one record arrived, the code followed by that record's data is also saved as "ck" plus
   * the id.
   */
  public static void handleMapUpdate(Packet packet) {
    try {
      Random2.version = packet.reader().readByte();
      int count = packet.reader().readInt();
      byte[] lastData = null;
      for (int i = 0; i < count; i++) {
        short id = packet.reader().readShort();
        byte[] data = new byte[packet.reader().readShort()];
        packet.reader().read(data);
        Random2.load(data, id);
        if (Clock.cacheEnabled) {
          // Only the last record's data is kept; with a count of 1, it is the data of the id saved
          // below.
          lastData = data;
          Random2.registry.remove(new StringBuffer(String.valueOf(id)).toString());
        }
      }
      // Runs between the two passes.
      Hero.refreshSprites();
      for (int i = 0; i < count; i++) {
        short id = packet.reader().readShort();
        short code = packet.reader().readShort();
        // A missing sprite throws when the code is assigned, which ends the handler with a printed
        // trace.
        SpriteDef sprite = (SpriteDef) SpriteDef.cache.get(new StringBuffer(String.valueOf(id)).toString());
        if (code > -1) {
          sprite.code = code;
          if (Clock.cacheEnabled && count == 1) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            OutputStream raw = out;
            out.writeShort(code);
            raw.write(lastData);
            RmsStorage.saveBytes(new StringBuffer("ck").append(id).toString(), stream.toByteArray());
            stream.close();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces ItemMenu.items with shop items in a compact layout: id, name, cost, element, baseId,
   * kind, power, grade, buffs, level, a list of shorts stored in tiles, and a list of strings that
   * is read and discarded. The menu is shown after each item is added, so an empty list leaves it
   * unshown.
   */
  public static void loadShopItems(Packet packet) {
    try {
      ItemMenu.items.clear();
      byte count = packet.reader().readByte();
      for (int i = 0; i < count; i++) {
        Unit item;
        (item = new Unit()).id = packet.reader().readShort();
        item.fromShop = true;
        item.name = packet.reader().readUTF();
        item.cost = packet.reader().readShort();
        item.element = packet.reader().readByte();
        item.baseId = packet.reader().readShort();
        item.kind = packet.reader().readByte();
        item.power = packet.reader().readInt();
        item.grade = packet.reader().readByte();
        byte buffCount = packet.reader().readByte();
        for (int j = 0; j < buffCount; j++) {
          Holder buff;
          (buff = new Holder()).id = packet.reader().readShort();
          packet.reader().readByte();
          buff.amount = packet.reader().readInt();
          buff.value = packet.reader().readInt();
          item.items.add(buff);
        }
        item.level = packet.reader().readByte();
        byte priceCount;
        short[] prices = new short[priceCount = packet.reader().readByte()];
        for (int j = 0; j < priceCount; j++) {
          prices[j] = packet.reader().readShort();
        }
        item.tiles = prices;
        byte noteCount;
        String[] notes = new String[noteCount = packet.reader().readByte()];
        for (int j = 0; j < noteCount; j++) {
          notes[j] = packet.reader().readUTF();
        }
        ItemMenu.items.add(item);
        ItemMenu.getInstance().show(Game.world);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Dispatches item window sub-commands. 0 and 3 load the chest list (3 also turns showAll on), 1
   * and 4 set seller, price and currency (4 adds capacity), 2 selects a tab, 5 loads a second list
   * and 6 closes the window.
   */
  public static void handleGroupUpdate(Packet packet) {
    try {
      switch (packet.reader().readByte()) {
        case 0: {
          ItemWindow.chestItems.clear();
          // Sub-command 0 has a leading short that is skipped; sub-command 3 does not.
          packet.reader().readShort();
          int count = packet.reader().readUnsignedByte();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            unit.level = packet.reader().readByte();
            unit.slot = packet.reader().readByte();
            // Items with a slot other than -1 are appended to equippedItems, which is not cleared
            // here.
            if (unit.slot != -1) {
              ItemWindow.equippedItems.add(unit);
            }
            // Unless showAll is set, a selection with the same name is replaced by the new object
            // and refreshed.
            if (!ItemWindow.showAll && ItemWindow.selected != null && ItemWindow.selected.name.equals(unit.name)) {
              ItemWindow.selected = unit;
              ItemWindow.getInstance().refreshSelection();
            }
            ItemWindow.chestItems.add(unit);
          }
          ItemWindow.chestLoaded = true;
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        case 1:
          ItemWindow.sellerName = packet.reader().readUTF();
          ItemWindow.price = packet.reader().readInt();
          ItemWindow.currency = packet.reader().readByte();
          return;
        case 2: {
          byte tab = packet.reader().readByte();
          ItemWindow.getInstance().selectTab(tab);
          return;
        }
        case 3: {
          ItemWindow.chestItems.clear();
          int count = packet.reader().readUnsignedByte();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            unit.level = packet.reader().readByte();
            unit.slot = packet.reader().readByte();
            if (unit.slot != -1) {
              ItemWindow.equippedItems.add(unit);
            }
            if (!ItemWindow.showAll && ItemWindow.selected != null && ItemWindow.selected.name.equals(unit.name)) {
              ItemWindow.selected = unit;
              ItemWindow.getInstance().refreshSelection();
            }
            ItemWindow.chestItems.add(unit);
          }
          ItemWindow.chestLoaded = true;
          ItemWindow.showAll = true;
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        case 4:
          ItemWindow.sellerName = packet.reader().readUTF();
          ItemWindow.price = packet.reader().readInt();
          ItemWindow.currency = packet.reader().readByte();
          ItemWindow.capacity = packet.reader().readShort();
          return;
        // Records without level or slot. When the second list was already loaded, a second
        // selection with the same name is replaced by the new object.
        case 5: {
          byte count = packet.reader().readByte();
          ItemWindow.items.clear();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            ItemWindow.items.add(unit);
            if (ItemWindow.secondLoaded && ItemWindow.secondSelected != null
                && ItemWindow.secondSelected.name.equals(unit.name)) {
              ItemWindow.secondSelected = unit;
            }
          }
          ItemWindow.secondLoaded = true;
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        case 6:
          ItemWindow.getInstance().close();
          return;
        default:
          break;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sub-command -1 rebuilds the clan panel from notices (title and lines), members, role names and
   * tab labels, then shows it. Sub-command 1 files an invite and raises the unread count. 0 and 11
   * do nothing.
   */
  public static void handleClanData(Packet packet) {
    try {
      switch (packet.reader().readByte()) {
        case -1: {
          PartyPanel.members.clear();
          PartyPanel.categories.clear();
          PartyPanel.menuItems = null;
          PartyPanel.tabLabels = null;
          ObjectList notices = new ObjectList();
          byte noticeCount = packet.reader().readByte();
          // bonus ends up as the number of notices plus all their lines; 2 notices with 3 and 2
          // lines give 7.
          int lines = noticeCount + 0;
          for (int i = 0; i < noticeCount; i++) {
            ShopEntry notice;
            (notice = new ShopEntry()).title = packet.reader().readUTF();
            byte lineCount = packet.reader().readByte();
            lines += lineCount;
            notice.lines = new String[lineCount];
            for (int j = 0; j < lineCount; j++) {
              notice.lines[j] = packet.reader().readUTF();
            }
            notices.add(notice);
          }
          PartyPanel.bonus = lines;
          PartyPanel.categories = notices;
          ObjectList members = new ObjectList();
          int memberCount = packet.reader().readUnsignedByte();
          for (int i = 0; i < memberCount; i++) {
            Hero member;
            (member = new Hero()).charName = packet.reader().readUTF();
            member.rankLevel = (short) packet.reader().readUnsignedByte();
            member.clanTitle = packet.reader().readUTF();
            member.contribution = packet.reader().readInt();
            member.online = packet.reader().readByte();
            member.rankPoints = packet.reader().readShort();
            members.add(member);
          }
          PartyPanel.members = members;
          byte roleCount;
          PartyPanel.menuItems = new String[roleCount = packet.reader().readByte()];
          for (int i = 0; i < roleCount; i++) {
            PartyPanel.menuItems[i] = packet.reader().readUTF();
          }
          byte messageCount;
          PartyPanel.tabLabels = new String[messageCount = packet.reader().readByte()];
          for (int i = 0; i < messageCount; i++) {
            PartyPanel.tabLabels[i] = packet.reader().readUTF();
          }
          PartyPanel.getInstance().show(Game.world);
          return;
        }
        case 0:
          return;
        case 1: {
          String name = packet.reader().readUTF();
          Game.chatManager.addMessage(name, (byte) 5, Strings.clanInvite, 0);
          Assets.unreadCount++;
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
   * For every sub-command, the window quantity and items are reset first. Sub-command 0 loads
   * upgrade items with a quantity and a single tab, 1 updates a slot, 2 loads items, 3 closes the
   * window and 4 loads items for trade. These records end with a slot byte and carry no level.
   */
  public static void handleUpgradeData(Packet packet) {
    try {
      ItemWindow.getInstance().quantity = 0;
      ItemWindow.items.clear();
      switch (packet.reader().readByte()) {
        case 0: {
          int quantity = packet.reader().readUnsignedByte();
          ItemWindow.getInstance().quantity = quantity;
          byte count = packet.reader().readByte();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            unit.slot = packet.reader().readByte();
            ItemWindow.items.add(unit);
          }
          ItemWindow.upgradeLoaded = true;
          ItemWindow.getInstance().setTabs(new String[] {Strings.upgradeTitle});
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        case 1: {
          byte slot = packet.reader().readByte();
          short value = packet.reader().readShort();
          ItemWindow.getInstance().updateSlot(slot, value);
          return;
        }
        case 2: {
          byte count = packet.reader().readByte();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            // In sub-commands 2 and 4, the buff id is an unsigned byte instead of a short.
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = (short) packet.reader().readUnsignedByte();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            unit.slot = packet.reader().readByte();
            ItemWindow.items.add(unit);
          }
          ItemWindow.upgradeLoaded = true;
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        case 3:
          ItemWindow.getInstance().close();
          return;
        case 4: {
          byte count = packet.reader().readByte();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = (short) packet.reader().readUnsignedByte();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            unit.slot = packet.reader().readByte();
            ItemWindow.items.add(unit);
          }
          ItemWindow.tradeLoaded = true;
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        default:
          break;
      }
    } catch (Exception e) {
    }
  }

  /**
   * The arguments are read left to right: a byte, a short and an int.
   */
  public static void showRewardEffect(Packet packet) {
    try {
      Assets.showReward(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt());
    } catch (Exception e) {
    }
  }

  /**
   * Applies a follower's skill. Each target record carries its own type, damages keep packet
   * order, and a missing delay defaults to 30. Nothing plays if the owner has no follower.
   */
  public static void handleFollowerSkill(Packet packet) {
    try {
      short ownerId = packet.reader().readShort();
      byte skillId = packet.reader().readByte();
      byte count = packet.reader().readByte();
      ObjectList targets = new ObjectList();
      int[] damages = new int[count];
      for (int i = 0; i < count; i++) {
        short targetId = packet.reader().readShort();
        byte targetType = packet.reader().readByte();
        damages[i] = packet.reader().readInt();
        int hp = packet.reader().readInt();
        Actor2 target;
        if ((target = Game.world.findActor(targetId, (int) targetType)) != null) {
          target.setHp(hp);
          targets.add(target);
        }
      }
      short delay;
      try {
        delay = packet.reader().readShort();
      } catch (Exception e) {
        delay = 30;
      }
      Actor2 follower;
      if ((follower = Assets.findFollower(ownerId)) != null) {
        follower.castSkill(skillId, targets, damages, delay);
        return;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sub-command 0 loads trade items with a mode, a quantity and a trailing price, resetting the
   * price to 0 first. Sub-command 1 passes a value to setResult with 0 as the first argument.
   * Sub-command 2 sets the quantity.
   */
  public static void handleTradeData(Packet packet) {
    try {
      switch (packet.reader().readByte()) {
        case 0: {
          ItemWindow.price = 0;
          byte mode = packet.reader().readByte();
          ItemWindow.getInstance().mode = mode;
          ItemWindow.items.clear();
          int quantity = packet.reader().readUnsignedByte();
          ItemWindow.getInstance().quantity = quantity;
          byte count = packet.reader().readByte();
          for (int i = 0; i < count; i++) {
            Unit unit;
            (unit = new Unit()).id = packet.reader().readShort();
            unit.actorType = packet.reader().readByte();
            unit.cost = packet.reader().readShort();
            unit.element = packet.reader().readByte();
            unit.name = packet.reader().readUTF();
            unit.marked = packet.reader().readByte();
            unit.shape = packet.reader().readByte();
            unit.baseId = packet.reader().readShort();
            unit.kind = packet.reader().readByte();
            unit.visible = packet.reader().readBoolean();
            unit.selected = packet.reader().readBoolean();
            unit.power = packet.reader().readInt();
            unit.count = packet.reader().readInt();
            byte buffCount = packet.reader().readByte();
            for (int j = 0; j < buffCount; j++) {
              Holder holder;
              (holder = new Holder()).id = packet.reader().readShort();
              packet.reader().readByte();
              holder.amount = packet.reader().readInt();
              holder.value = packet.reader().readInt();
              unit.items.add(holder);
            }
            unit.slot = packet.reader().readByte();
            ItemWindow.items.add(unit);
          }
          ItemWindow.price = packet.reader().readInt();
          ItemWindow.tradeLoaded = true;
          ItemWindow.getInstance().show(Game.world);
          return;
        }
        case 1: {
          short value = packet.reader().readShort();
          ItemWindow.getInstance().setResult(0, value);
          return;
        }
        case 2: {
          short value = packet.reader().readShort();
          ItemWindow.getInstance().quantity = value;
          return;
        }
        default:
          break;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sub-command 0 sets one stat value on an actor found by id and type; other sub-commands do
   * nothing.
   */
  public static void handleEntityFlag(Packet packet) {
    try {
      switch (packet.reader().readByte()) {
        case 0: {
          short id = packet.reader().readShort();
          byte stat = packet.reader().readByte();
          int value = packet.reader().readInt();
          byte type = packet.reader().readByte();
          Actor2 actor;
          if ((actor = Game.world.findActor(id, type)) != null) {
            actor.setStat(stat, value);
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
   * Sub-command 0 reads price ids, then an optional item count. A missing count or -1 makes the
   * storage list share Hero.storageItems. A count of 0 or another negative value leaves a new
   * empty list. A positive count fills the new list with records that carry no level.
   */
  public static void loadEntityLists(Packet packet) {
    try {
      switch (packet.reader().readByte()) {
        case 0: {
          byte priceCount;
          ItemWindow.priceIds = new short[priceCount = packet.reader().readByte()];
          for (int i = 0; i < priceCount; i++) {
            ItemWindow.priceIds[i] = packet.reader().readShort();
          }
          ItemWindow.storageList = new ObjectList();
          byte itemCount;
          try {
            itemCount = packet.reader().readByte();
          } catch (Exception e) {
            itemCount = -1;
          }
          if (itemCount == -1) {
            ItemWindow.storageList = Hero.storageItems;
          }
          if (itemCount > 0) {
            for (int i = 0; i < itemCount; i++) {
              Unit unit;
              (unit = new Unit()).id = packet.reader().readShort();
              unit.actorType = packet.reader().readByte();
              unit.cost = packet.reader().readShort();
              unit.element = packet.reader().readByte();
              unit.name = packet.reader().readUTF();
              unit.marked = packet.reader().readByte();
              unit.shape = packet.reader().readByte();
              unit.baseId = packet.reader().readShort();
              unit.kind = packet.reader().readByte();
              unit.visible = packet.reader().readBoolean();
              unit.selected = packet.reader().readBoolean();
              unit.power = packet.reader().readInt();
              unit.count = packet.reader().readInt();
              byte buffCount = packet.reader().readByte();
              for (int j = 0; j < buffCount; j++) {
                Holder holder;
                (holder = new Holder()).id = packet.reader().readShort();
                packet.reader().readByte();
                holder.amount = packet.reader().readInt();
                holder.value = packet.reader().readInt();
                unit.items.add(holder);
              }
              ItemWindow.storageList.add(unit);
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
   * Button callbacks. Actions 0 and 1 hide dialogs and answer the stored confirm request with 1 or
   * 0; action 2 advances the NPC dialog by one page.
   */
  public final void onEvent(int action, Object data) {
    switch (action) {
      case 0:
        Game.hideDialogs();
        NetClient.getInstance().sendConfirm(requestId, requestType, (byte) 1);
        return;
      case 1:
        Game.hideDialogs();
        NetClient.getInstance().sendConfirm(requestId, requestType, (byte) 0);
        return;
      case 2: {
        ConfirmData current = (ConfirmData) data;
        ConfirmData next = new ConfirmData();
        // The page index is incremented before the check. With 3 pages, the first click shows page
        // 1 with a Next button, and the second shows page 2 with no button and the final flag
        // true.
        if (++Assets.dialogPage >= Assets.dialogPages.length - 1) {
          Game.showNpcDialog(Assets.dialogPages[Assets.dialogPage], null, current.portrait, true);
          return;
        }
        // A fresh ConfirmData carries the same portrait to the next button.
        next.portrait = current.portrait;
        Button button = new Button(Strings.next, this, 2, next);
        Game.showNpcDialog(Assets.dialogPages[Assets.dialogPage], button, next.portrait, false);
        break;
      }
      default:
        break;
    }
  }

  /**
   * Stores a single boolean from the packet in Assets.featureEnabled.
   */
  public static void setFeatureEnabled(Packet packet) {
    try {
      Assets.featureEnabled = packet.reader().readBoolean();
    } catch (Exception e) {
    }
  }

  /**
   * Resets the download counters and shortValues. mapId becomes 0 here rather than the -1 used by
   * cinitclone, and the instance's chunkLoader is left as it is.
   */
  public static void clears() {
    shortValues = null;
    mapId = 0;
    receivedChunks = 0;
    totalChunks = 0;
  }
}
