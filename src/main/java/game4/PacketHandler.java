/*
 * Turns server messages into client state. Each handler reads its fields from packet.reader() in a
 * fixed order that must match the sender byte for byte. It then writes shared statics on Globals,
 * AppMain's screens, ServerData, Entity, Hero and the registries, or it lays out and shows a
 * panel. The packet reads sit inside try/catch blocks, so a short or malformed packet stops
 * decoding where it fails and keeps whatever was already applied. A few instance handlers carry
 * state between calls: openConfirm stores the peer that onEvent answers, showTextDialog leaves the
 * talk pages for onEvent to step through, and startImageStream sets the counters and loader that
 * receiveImage uses.
 */
package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Image;

import game4.code.main.AppMain;

/**
 * Passes itself as the listener to the Buttons it builds in openConfirm, showTextDialog and
 * onEvent, using ids 0, 1 and 2, which onEvent switches on. The handlers that need state kept
 * between calls (peerId, peerType, loader) are instance methods; the rest are static.
 */
public final class PacketHandler implements Callback
{
	/**
	 * Reads two UTF strings, smail then spass, and saves them under Prefs.userKey and
	 * Prefs.passKey. Both reads finish before either write, so a packet cut short after the first
	 * string leaves the saved values untouched. The outer catch drops that error silently.
	 */
	public final void execute(Packet packet)
	{
		try
		{
			String smail = packet.reader().readUTF();
			String spass = packet.reader().readUTF();
			Prefs.putString(Prefs.userKey, smail);
			Prefs.putString(Prefs.passKey, spass);
			
			// Builds the stored account record as a boolean true followed by the two strings in
			// writeUTF form. Whatever reads Prefs.accountsKey back must read a boolean and two UTF
			// strings in that order. A failure here is printed and does not stop Hero.resetSlots
			// below.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try
			{
				dos.writeBoolean(true);
				dos.writeUTF(smail);
				dos.writeUTF(spass);
				// toByteArray copies what the DataOutputStream has written so far. close runs only
				// afterwards, so the stored bytes do not depend on it.
				Prefs.putBytes(Prefs.accountsKey, baos.toByteArray());
				dos.close();
			}
			catch(Exception e) {e.printStackTrace();}
			
			// Runs only when both strings were read, whether or not saving the record succeeded.
			Hero.resetSlots();
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Reads a signed byte count of NPC records, so a count above 127 arrives negative and the loop
	 * runs zero times. Each record holds three strings, then id, x, y, flag, f2, status and kind,
	 * a short-prefixed background byte array, quests, extra and one ignored byte. An exception
	 * partway through keeps the NPCs already handled and abandons the rest.
	 */
	public static void addNpcs(Packet packet)
	{
		try
		{
			byte size = packet.reader().readByte();
			for (int i = 0; i < size; i++)
			{
				String s = packet.reader().readUTF();
				String strMenu = packet.reader().readUTF();
				String strShop = packet.reader().readUTF();
				short id = packet.reader().readShort();
				short x = packet.reader().readShort();
				short y = packet.reader().readShort();
				short flag = packet.reader().readShort();
				short f2 = packet.reader().readShort();
				byte status = packet.reader().readByte();
				byte kind = packet.reader().readByte();
				short bg = packet.reader().readShort();
				// A negative bg length throws NegativeArraySizeException here, which ends the
				// whole batch in the catch below.
				byte[] bgImg = new byte[bg];
				for(int ii = 0; ii < bg; ++ii)
					bgImg[ii] = packet.reader().readByte();
				
				short quests = packet.reader().readShort();
				short extra = packet.reader().readShort();
				// This byte is consumed only to keep the reader aligned with the next record.
				packet.reader().readByte();
				Npc npc = null;
				// An NPC already on screen with this id (actor type 2) is reinitialised in place
				// and npc stays null, so it is not added twice. Its title and subtitle stay as
				// they were, because only a new Npc gets strMenu and strShop.
				Actor actor = AppMain.gameScreen.findActor(id, 2);
				if (actor != null) {
					((Npc) actor).reinitialize(id, x, y, s, quests, bgImg, extra);
				} else {
					npc = new Npc(id, x, y, s, quests, bgImg, extra);
					npc.title = strMenu;
					npc.subtitle = strShop;
				}
				// Applied for every record, whether the NPC was new or reused.
				Flags.setObstacle(flag, f2, status, kind);
				// Drops the new NPC when any NPC already in the actor list stands at exactly the
				// same x and y. NPCs added earlier in the same batch are in the list by then, so
				// this path never adds a second NPC at an occupied position.
				for (int j = 0; j < AppMain.gameScreen.actors.size(); j++) {
					Actor other = (Actor) AppMain.gameScreen.actors.get(j);
					if (other != null && other.isNpc() && x == other.posX && y == other.posY) {
						npc = null;
					}
				}
				if (npc != null)
					AppMain.gameScreen.actors.add(npc);
				
			}

		} 
		catch (Exception e) {
			StringBuffer st = new StringBuffer("loi ham add npc ");
			st.append(e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads type, npcId, optionIndex and a signed button count, then one text and cooldown per
	 * button, then a title and a timeout. Type 0 builds buttons for AppMain.npcMenu and shows them
	 * there. Type 1 lays them out as a row on AppMain.popup. Any other type adds null entries to
	 * the list and shows nothing, although the whole packet is still read.
	 */
	public static void openDialog(Packet packet) {
		try {
			byte type = packet.reader().readByte();
			short npcId = packet.reader().readShort();
			byte optionIndex = packet.reader().readByte();
			byte c = packet.reader().readByte();
			ObjectList list = new ObjectList();
				for (int i = 0; i < c; i++) {
					String text = packet.reader().readUTF();
					short cooldown = packet.reader().readShort();
					Button button = null;
					// Inside each branch the ternary is already settled: it gives -1 for type 0
					// and 3 for type 1. The cooldown arrives in seconds and becomes an absolute
					// deadline; for example, a cooldown of 5 gives Clock.now() + 5000.
					if (type == 0) {
						button = new Button(text, AppMain.npcMenu, (type == 0) ? -1
								: 3, Clock.now() + cooldown * 1000);
					}
					if (type == 1) {
						button = new Button(text, AppMain.popup, (type == 0) ? -1
								: 3, Clock.now() + cooldown * 1000);
					}
					list.add(button);
				}
				String title = packet.reader().readUTF();
				short timeout = packet.reader().readShort();
				if (type == 0) {
					AppMain.npcMenu.showOptions(list, optionIndex, npcId, title, timeout);
				}
				if (type == 1) {
					// lay the options out as a row of buttons at the bottom of the screen
					PopupPanel panel = AppMain.popup;
					panel.scroll.scrollTo(0);
					panel.rowHeight = 40;
					panel.mode = 5;
					panel.items = list;
					panel.width = 140;
					panel.height = 130;
					panel.option = optionIndex;
					panel.npcId = npcId;
					// The row is sized to its buttons, 65 pixels each plus 10, so three buttons
					// give 205. Centring uses integer halves: on a 240-wide screen x = 120 - 102 =
					// 18. The fixed height of 79 places y 5 pixels above the bottom edge.
					panel.width = list.size() * 65 + 10;
					panel.height = 79;
					panel.x = AppMain.screenWidth / 2 - panel.width / 2;
					panel.y = AppMain.screenHeight - panel.height - 5;
					for (int i = 0; i < list.size(); i++) {
						Button button = (Button) list.get(i);
						if (button != null) {
							button.setStyle(2);
							// Buttons step 65 pixels apart, starting 7 in from the panel's left
							// edge and 11 below its top. With three buttons they land at x + 7, x
							// + 72 and x + 137.
							button.setPosition(panel.x + 7 + i * 65, panel.y + 11);
						}
					}
					panel.closeButton = new Button(Strings.closeLabel, panel, 200);
					int closeX = panel.x + panel.width / 2 - Button.width / 2;
					panel.selected = -1;
					panel.closeButton.setPosition(closeX, panel.y + panel.height + 2);
					panel.title = title;
					panel.visible = true;
					panel.closeButton = null;
				}
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the asker's peerId and peerType in instance fields before showing the prompt, because
	 * onEvent answers with those fields after the user picks. A newer confirm overwrites them, so
	 * only the latest one is answered. Button ids 0 and 1 reach onEvent cases 0 and 1, which send
	 * answer 1 or 0.
	 */
	public final void openConfirm(Packet packet) {
		try {
			AppMain.hideDialog();
			peerId = packet.reader().readShort();
			peerType = packet.reader().readByte();
			String s = packet.reader().readUTF();

			Button leftSlave = new Button("Ok", this, 0);
			Button rightSlave = new Button(Strings.cancelLabel, this, 1);
			AppMain.showConfirm(s, leftSlave, rightSlave);
		} catch (Exception ex) {
		}
	}

	/**
	 * An empty content string ends the handler before anything is shown. Every non-empty message
	 * goes to showServerMessage with its result byte. Only result 1 also adds a message-list entry
	 * and puts the text in the chat screen under Strings.serverLabel.
	 */
	public static void receiveChat(Packet packet) {
		try {
			String content = packet.reader().readUTF();
			byte result = packet.reader().readByte();
			if (content.equals("")) {
				return;
			}

			AppMain.showServerMessage(content, result);
			if (result != 1) {
				return;
			}
			// The message-list entry is built from labels alone: chatLabel, then ': ', then
			// chatLabel again. The server's text itself goes only into the chat screen on the next
			// call.
			AppMain.messageList.add(Strings.chatLabel, (byte) 0, new StringBuffer(
					String.valueOf(Strings.chatLabel)).append(": ").append(
					Strings.chatLabel).toString(), 0);
			AppMain.chatScreen.addContact(Strings.serverLabel, new StringBuffer(String
					.valueOf(Strings.chatLabel)).append(": ").toString(), content,
					(byte) 1, false);
		} catch (Exception ex) {
		}
	}

	/**
	 * Hides the current dialog before reading, so even a packet that fails partway leaves no
	 * dialog open. The names and types arrays run in parallel, with one byte type per name. A
	 * negative count throws before setup, and nothing is shown.
	 */
	public static void showAuthPrompt(Packet packet) {
		try {
			AppMain.hideDialog();
			short authType = packet.reader().readShort();
			byte messageCode = packet.reader().readByte();
			String message = packet.reader().readUTF();
			byte count = packet.reader().readByte();
			String[] names = new String[count];
			byte[] types = new byte[count];
			for (int i = 0; i < count; i++) {
				names[i] = packet.reader().readUTF();

				types[i] = packet.reader().readByte();
			}
			String mode = packet.reader().readUTF();
			String url = packet.reader().readUTF();
			// The fourth argument is always false here, and focus is set to 0 after the panel is
			// shown.
			AppMain.authPanel.setup(names, message, types, false, messageCode, authType,
					mode, url);
			AppMain.authPanel.show();
			AppMain.gameScreen.focus = 0;
			System.out.println("HIEN LEN NOI DUNG XAC THUC");
		} catch (Exception e) {
		}
	}

	/**
	 * Reads role, four shorts and a result byte; all seven values are consumed whatever result is.
	 * Result 0 sets the player's classId and passes hp, maxHp, mp and maxMp, in that order, to
	 * setParts. Result 1 closes ResultScreen, and any other result changes nothing.
	 */
	public static void applyStats(Packet packet) {
		try {
			byte role = packet.reader().readByte();
			short hp = packet.reader().readShort();
			short maxHp = packet.reader().readShort();
			short mp = packet.reader().readShort();
			short maxMp = packet.reader().readShort();
			byte result = packet.reader().readByte();
			if (result == 0) {
				Globals.player.classId = role;
				short[] ress = { hp, maxHp, mp, maxMp };
				Globals.player.setParts(ress);
			}
			if (result == 1) {
				ResultScreen.getInstance().close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fills shortCache from a byte count followed by that many shorts. A failure leaves a partly
	 * filled array and is ignored. The teardown after the try runs in every case, clearing actors,
	 * effect queues, item and monster image caches, map items and the map name.
	 */
	public static void resetWorld(Packet packet) {
		try
		{
			shortCache = new short[packet.reader().readByte()];
			for(int i = 0; i < shortCache.length; ++i)
				shortCache[i] = packet.reader().readShort();
			
		}catch(Exception e){}
		
		LoadingPanel loading = new LoadingPanel();
		loading.show(AppMain.gameScreen);
		// The panel is shown with ready false, and this method never sets it back to true.
		loading.ready = false;
		Flags.reset();
		Globals.hoverActor = null;
		Globals.demoMode = false;
		Hero.autoPlay = false;
		if (Globals.mapEffects != null) {
			Globals.mapEffects.clear();
		}
		AppMain.resetScreens();
		MonsterTemplate.imageCache.table.clear();
		AppMain.game.selectedTarget = null;
		if (AppMain.gameScreen.actors != null) {
			AppMain.gameScreen.actors.clear();
		}
		if (EffectQueue.back != null) {
			EffectQueue.back.clear();
		}
		if (EffectQueue.front != null) {
			EffectQueue.front.clear();
		}
		Globals.mapName = "";
		AppMain.gameScreen.selectedTarget = null;
		ItemRegistry.reset();
		ItemRegistry.effectDrawers.table.clear();
		// Each cached image is handed to Graphics.forget before the table is cleared, since after
		// clear() the entries can no longer be reached to release them.
		for (Enumeration e = ItemRegistry.images.table.elements(); e.hasMoreElements();) {
			Graphics.forget(((Entry) e.nextElement()).image); // the pictures left, the map's among them
		}
		ItemRegistry.images.table.clear();
		Globals.mapBackground = null;
		MonsterTemplate.imageCache.table.clear();
		Globals.mapItems.clear();
	}

	/**
	 * Rebuilds the current map from the packet. Client-side state is cleared first. The packet
	 * then gives a skipped short, the player's tile position, the map id and name, optional
	 * background bytes, the gates, the pvp flag, the map type, item frames, the zone, and an
	 * optional event id and flag. The loading panel's ready flag and the player's spawned flag are
	 * set only when every read up to the zone succeeded. An earlier failure is printed and leaves
	 * the panel not ready.
	 */
	public static void reloadMap(Packet packet) {
		try {
			// Event state is reset here and restored only from the packet's optional tail at the
			// end.
			Definition.cache.table.clear();
			AppMain.gameScreen.eventId = -1;
			AppMain.gameScreen.eventActive = false;
			AppMain.gameScreen.floatingTexts.clear();
			Globals.droppedItems.clear();
			AppMain.gameScreen.teamMembers.clear();
			Globals.timedMessage = null;
			AppMain.resetMapUi();
			LoadingPanel loading = new LoadingPanel();
			loading.show(AppMain.gameScreen);
			Flags.reset();
			Globals.hoverActor = null;
			Globals.demoMode = false;
			Hero.autoPlay = false;
			if (Globals.mapEffects != null) {
				Globals.mapEffects.clear();
			}
			AppMain.resetScreens();
			MonsterTemplate.imageCache.table.clear();
			AppMain.game.selectedTarget = null;
			Actor follower = Globals.findFollower(Globals.player.id); // made by the player's data (-17), which comes before the map
			// The follower reference taken above outlives this clear. It is added back after the
			// player near the end, so the same object carries over the map change.
			if (AppMain.gameScreen.actors != null) {
				AppMain.gameScreen.actors.clear();
			}
			if (EffectQueue.back != null) {
				EffectQueue.back.clear();
			}
			if (EffectQueue.front != null) {
				EffectQueue.front.clear();
			}
			Globals.mapName = "";
			AppMain.gameScreen.selectedTarget = null;
			// This short is read only to keep the reader aligned.
			packet.reader().readShort();
			// Positions arrive as unsigned tile bytes and are shifted left by 4, that is
			// multiplied by 16, to get pixels: tile 12 becomes 192, and the largest value, 255,
			// becomes 4080. Setting the destination to the same point leaves the player standing
			// still.
			Globals.player.posX = (short) (packet.reader().readUnsignedByte() << 4);
			Globals.player.posY = (short) (packet.reader().readUnsignedByte() << 4);
			Globals.player.destX = Globals.player.posX;
			Globals.player.destY = Globals.player.posY;
			AppMain.gameScreen.teleporting = false;
			Globals.player.setActive(true);

			short mapId = packet.reader().readShort();
			Globals.mapName = packet.reader().readUTF();
			// A size of zero or less leaves bgData null, and Flags.load receives null.
			short bgSize = packet.reader().readShort();
			byte[] bgData = null;
			if (bgSize > 0) {
				bgData = new byte[bgSize];
				packet.reader().read(bgData);
			}
			
			if (Clock.debug) {
				Definition.cache.table.clear();
			}
			// Gate placement below reads Flags.width and Flags.height as they stand after this
			// call.
			Flags.load(mapId, bgData);
			Globals.gates = null;
			// The gate count is a signed byte. Each gate is an x and a y, then a label string read
			// after its side is worked out.
			Globals.gates = new Gate[packet.reader().readByte()];
			for (int i = 0; i < Globals.gates.length; i++) {
				Gate reg = new Gate();
				reg.x = packet.reader().readShort();
				reg.y = packet.reader().readShort();
				// Gates are classed by where they sit within the map's pixel size (tiles shifted
				// by 4). A gate in the left half that is more than 100 pixels from both top and
				// bottom is side 0, with its icon 8 left and 18 up. The same band on the right
				// gives side 1. Outside the band, the top half gives side 2 (y pulled up 10) and
				// the rest side 3. On a 50 by 40 tile map (800 by 640 pixels), (30, 300) is side
				// 0, and (500, 50) is side 2 with y 40 and iconY 50.
				if (reg.x <= (Flags.width << 4) / 2 && reg.y > 100
						&& reg.y < (Flags.height << 4) - 100) {
					reg.side = 0;
					reg.iconX = reg.x - 8;
					reg.iconY = reg.y - 18;
					reg.iconType = 0;
					reg.offsetX = -1;
				} else
				if (reg.x > (Flags.width << 4) / 2 && reg.y > 100
						&& reg.y < (Flags.height << 4) - 100) {
					reg.side = 1;
					reg.iconType = 1;
					reg.iconX = reg.x + 8;
					reg.iconY = reg.y - 18;
					reg.offsetX = 1;
				} else if (reg.y < (Flags.height << 4) / 2) {
					reg.y = reg.y - 10;
					reg.side = 2;
					reg.iconType = 2;
					reg.iconX = reg.x;
					reg.iconY = reg.y + 10;
					reg.offsetY = -1;
				} else {
					reg.side = 3;
					reg.iconType = 2;
					reg.iconX = reg.x;
					reg.iconY = reg.y - 20;
					reg.offsetY = 1;
				}
				reg.label = packet.reader().readUTF();
				Globals.gates[i] = reg;
			}
			Flags.pvp = packet.reader().readBoolean();
			Globals.mapType = packet.reader().readUnsignedByte();
			
			ItemRegistry.reset();
			// Each frame entry is an id and a size. A size of zero or less registers nothing, but
			// its four header bytes are still consumed. ItemRegistry.reset() runs before any frame
			// is loaded.
			byte totalNFrames = packet.reader().readByte();
			
			for(int i = 0; i < totalNFrames; ++i)
			{
				final short frameId = packet.reader().readShort();
				final short sz = packet.reader().readShort();
				if(sz > 0)
				{
					final byte[] data = new byte[sz];
					packet.reader().read(data);
					ItemRegistry.loadFrame(frameId, data);
				}
			}
			
			// the new map's zone
			Flags.zone = packet.reader().readByte();
			
			// The actor list was emptied above, so the player is added back here, followed by the
			// follower saved before the clear.
			AppMain.gameScreen.autoMoving = false;
			Globals.player.resetMotion();
			Globals.player.animState = 0;
			Globals.player.target = null;
			AppMain.gameScreen.actors.add(Globals.player);
			if (follower != null) {
				AppMain.gameScreen.actors.add(follower);
			}
			
			// on entering another map, face away from the nearest gate
			int nearest = 0;
			// Turns the player only when the map actually changes: gates must exist, demo mode
			// must be off, lastMapId must not be -1, and it must differ from the new Flags.mapId.
			// The nearest gate is found with MathUtil.distance, starting from a bound of
			// 10,000,000. Because the comparison is strict less-than, the earlier gate wins a tie.
			if(Globals.gates!=null&& Globals.gates.length>0 && !Globals.demoMode && Globals.lastMapId !=-1 && Globals.lastMapId!=Flags.mapId) {
				int nearestDistance=10000000;
				
				for (int i = 0; i < Globals.gates.length; i++) {
					if (MathUtil.distance(Globals.player.posX, Globals.player.posY, Globals.gates[i].x, Globals.gates[i].y) < nearestDistance) {
						nearestDistance = MathUtil.distance(Globals.player.posX, Globals.player.posY, Globals.gates[i].x,Globals.gates[i].y);
						nearest = i;
					}
				}
				
				int side = Globals.gates[nearest].side;
				// Sides map to directions as 0 to 3, 1 to 2, 2 to 0, and 3 (or any other value) to
				// 1.
				if (side == 0) {
					Globals.player.direction = 3;
				} else if (side == 1) {
					Globals.player.direction = 2;
				} else if (side == 2) {
					Globals.player.direction = 0;
				} else {
					Globals.player.direction = 1;
				}								
			}
			
			// Updated on every reload, so reloading the same map leaves the player's direction
			// alone.
			Globals.lastMapId = Flags.mapId;
			
			loading.ready = true;
			Globals.player.spawned = true;
			// The event id and flag are optional trailing fields. If they are missing, the inner
			// catch falls back to -1 and false, so a packet without them still finishes here
			// instead of jumping to the outer catch.
			try {
				AppMain.gameScreen.eventId = packet.reader().readInt();
				AppMain.gameScreen.eventActive = packet.reader().readBoolean();
			} catch (Exception e) {
				AppMain.gameScreen.eventId = -1;
				AppMain.gameScreen.eventActive = false;
			}
			if (AppMain.gameScreen.eventActive) {
				AppMain.gameScreen.startEvent();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads type, northId, actorId, position, status and grade. An actor already known by this id
	 * and type is only moved and given the new status, and then the method returns. Otherwise
	 * Globals.createActor builds one. Only when the new actor's type is above 2 does it take the
	 * grade and read a trailing name string.
	 */
	public static void updateEntity(Packet packet) {
		try {
			byte type = packet.reader().readByte();
			short northId = packet.reader().readShort();
			short actorId = packet.reader().readShort();
			short posX = packet.reader().readShort();
			short posY = packet.reader().readShort();
			byte status = packet.reader().readByte();
			byte grade = packet.reader().readByte();

			Actor a = AppMain.gameScreen.findActor(actorId, type);

			if (a != null) {
				// For the player, the current target is dropped before the move.
				if(a.equals(Globals.player))	Globals.player.target = null;
				a.moveTo(posX, posY);
				a.setStatus(status);
				return;
			} else {
				a = Globals.createActor(type, northId, actorId, posX, posY, status);
				if (a != null && a.type > 2) {
					a.setGrade(grade);
					((Unit) a).name = packet.reader().readUTF();
				}
				if(a!=null) AppMain.gameScreen.actors.add(a);
			}
			// Reached only for newly created actors, since a found one returned above. northId 88
			// with type 1 makes the new actor Globals.companion and selects it.
			if (northId == 88 && a != null && type == 1) {
				Globals.companion = a;
				AppMain.gameScreen.selectedTarget = a;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies a server attack result. Targets are read as id, damage and hp triples. damages keeps
	 * one entry per target in packet order, while actors holds only the targets that findMonster
	 * found, with their hp already set. Another actor's blow is animated from its own skill set.
	 * The player's blow also spends ammo, may feed the skill being cast, shows damage numbers and
	 * sets mana.
	 */
	public static void onDamage(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			Actor actor = AppMain.gameScreen.findActor(actorId,0); 
			byte atkFrame = packet.reader().readByte();
			byte targetCount = packet.reader().readByte();
			ObjectList actors = new ObjectList();
			int[] damages = new int[targetCount];
			for (int i = 0; i < targetCount; i++) {
				short targetId = packet.reader().readShort();
				int damage = packet.reader().readInt();
				int hp = packet.reader().readInt();
				// Targets are looked up only among monsters here, unlike onAttack, which searches
				// type 0 actors.
				Actor target = AppMain.gameScreen.findMonster(targetId);
				if (target != null) {
					target.setHp(hp);
					actors.add(target);
				}
				damages[i] = damage;
			}
			
			int mana = packet.reader().readInt();
			byte atkByte = packet.reader().readByte();
			// When the attacker is not found as a type 0 actor, the targets' hp changes above are
			// all that is applied.
			if (actor != null) {
				if(actor.id!=Globals.player.id ){
				// The attacker's skill list is chosen by getSkillSet and then indexed by atkFrame.
				final ObjectList skills = (ObjectList) AppMain.gameScreen.skillSets
						.get(actor.getSkillSet());
				SkillTemplate skill = ((SkillTemplate) skills.get(atkFrame));
				
				actor.attack(actors, skill.actionId,
						skill.effectId, damages);
				}else if (actor.id == Globals.player.id){
					int chanat =0;
					// Each damage packet for the player uses one unit of the ammo holder chosen in
					// updatePlayer. At zero the holder is cleared and the ammo icon set to -1, so
					// later packets spend nothing.
					if (Hero.ammoHolder != null && Hero.ammoIndex != -1) {
						Holder bg = (Holder) Globals.player.buffs.get(Hero.ammoIndex);
						if(bg!=null){
							bg.amount--;
							if (bg.amount <= 0) {
								bg.amount=0;
								AppMain.gameScreen.ammoIcon = -1;
								Hero.ammoHolder = null;
								Hero.ammoIndex = -1;
							}
						}
					}
					
					// chanat starts at 0 and becomes 1 only when atkByte matches the skill being
					// cast; that skill then receives the damages and apply() runs. If the skill
					// reports isDone afterwards, chanat returns to 0, so the ordinary attack below
					// still plays.
					if (Globals.player.castingSkill != null
							&& atkByte == Globals.player.castingSkill.skillId) {
						Globals.player.castingSkill.damages = damages;
						chanat = 1;
					
						Globals.player.castingSkill.apply();
						if (Globals.player.castingSkill.isDone())
							chanat = 0;
					}
					// With classId 0 and atkFrame 6, the ordinary attack plays even if the cast
					// skill took the damages.
					if(Globals.player.classId==0&&atkFrame==6){
						chanat = 0;
					}
					if (chanat == 0) { // the player's blow where no skill took it
						SkillTemplate used = (SkillTemplate) Globals.skillTemplates.get(atkFrame);
						Globals.player.attack(actors, used.actionId, used.effectId, damages);
					}
					if(chanat==0 && Actor.showsDamageAtOnce(((SkillTemplate) Globals.skillTemplates.get(atkFrame)).effectId)) // a shot or flight shows its damage when it lands (Seeker, Flight)
					for (int i = 0; i < actors.size(); i++) {
						Actor curr = (Actor)actors.get(i);
						if (curr != null && damages[i] > 0) { // nothing shown for a blow of no damage (Fury on itself)
							AppMain.floatingText.add((new StringBuffer("- ")).append((damages[i])).toString(), 0,
									curr.posX, curr.posY - 40, 1, -2);
						}
					}
					// Mana is set from the packet only when at least one target was found.
					if(actors.size()>0){
					Globals.player.mp = mana;
					}
				}
			}
		
		} catch (Exception ex) {
		}
	}

	/**
	 * Works like onDamage, except that targets are looked up as type 0 actors and marked hit. The
	 * packet also carries two ints, mpSkill then hpThuong, before the skill byte. There is no ammo
	 * step and no class exception here. For the player, everything after the target loop runs only
	 * when at least one target was found.
	 */
	public static void onAttack(Packet packet)
	{
		try
		{
			short actorIdGoc = packet.reader().readShort();
			Actor actorGoc = AppMain.gameScreen.findActor(actorIdGoc, 0);
			byte atkFrameGoc = packet.reader().readByte();
			byte targetCount = packet.reader().readByte();
			ObjectList actors = new ObjectList(); 
			System.out.println(new StringBuffer("ng tan cong: ").append(actorIdGoc).toString());
			int[] damages = new int[targetCount];
			for (int j = 0; j < targetCount; j++)
			{
				short targetId = packet.reader().readShort();
				int damage = packet.reader().readInt();
				int targetHp = packet.reader().readInt();
					
				Actor actorTarget = AppMain.gameScreen.findActor(targetId, 0);
				if (actorTarget != null)
				{
					actorTarget.setHp(targetHp);
					actorTarget.setHit(true);
					actors.add(actorTarget);
				}
					
					damages[j] = damage;
				}
				int mpSkill = packet.reader().readInt();
				int hpThuong = packet.reader().readInt();
				byte skillByte = packet.reader().readByte();
				if (actorGoc != null)
				{
					if(actorGoc.id!=Globals.player.id ){
					
						// Other actors animate from their own skill set, indexed by atkFrameGoc,
						// in the same way as in onDamage.
						final ObjectList skills = (ObjectList) AppMain.gameScreen.skillSets
							.get(actorGoc.getSkillSet());
						SkillTemplate skill = ((SkillTemplate) skills.get(atkFrameGoc));
						actorGoc.attack(actors, skill.actionId,
							skill.effectId, damages);
						
					} else if (actorGoc.id == Globals.player.id){
						
						if (actors.size() > 0)
						{
							
							// mpSkill goes to the player's hp and hpThuong to mp, in that order.
							Globals.player.hp = mpSkill;
							Globals.player.mp = hpThuong;
							int chanat =0;
							if (Globals.player.castingSkill != null
									&& skillByte == Globals.player.castingSkill.skillId) {
								Globals.player.castingSkill.damages = damages;
								chanat = 1;
							
								Globals.player.castingSkill.apply();
								if (Globals.player.castingSkill.isDone())
									chanat = 0;
							}
							if (chanat == 0) { // the player's blow drawn where no skill took it (-11's)
								SkillTemplate used = (SkillTemplate) Globals.skillTemplates.get(atkFrameGoc);
								Globals.player.attack(actors, used.actionId, used.effectId, damages);
							}
							if(chanat==0 && Actor.showsDamageAtOnce(((SkillTemplate) Globals.skillTemplates.get(atkFrameGoc)).effectId)) // as -11's
								for (int i = 0; i < actors.size(); i++) {
									Actor curr = (Actor)actors.get(i);
									if (curr != null && damages[i] > 0) {
										AppMain.floatingText.add((new StringBuffer("- ")).append((damages[i])).toString(), 0,
												curr.posX, curr.posY - 40, 1, -2);
									
									}
								}
									
						}
					}
				}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Type 1 reads a skipped int, the targets' actor type, and for each target an id, hpSlave2 and
	 * hpDrop; found targets take hpDrop as their hp. Only a positive hpSlave2 becomes a damage
	 * entry; the others stay 0. The monster with actorId then gets the found targets, the effect
	 * id and the damages. Type 0 only calls finish on that monster, and other types read nothing
	 * more.
	 */
	public static void onSkillEffect(Packet packet) {
		try {
			byte type = packet.reader().readByte();
			short actorId = packet.reader().readShort();
			if (type == 1) {
				packet.reader().readInt();

				byte targetType = packet.reader().readByte();
				byte count = packet.reader().readByte();
				ObjectList actors = new ObjectList();
				int[] damages = new int[count];
				
				for (int i = 0; i < count; i++) {
					short targetId = packet.reader().readShort();
					int hpSlave2 = packet.reader().readInt();
					int hpDrop = packet.reader().readInt();
					Actor actor = AppMain.gameScreen.findActor(targetId, targetType);
					if (actor != null) {
						actor.setHp(hpDrop);
						// When the player is hit for a positive amount, hurtFlash and hurtShake
						// are both set to 2.
						if (actor.equals(Globals.player)) {
							if(hpSlave2>0){
								AppMain.gameScreen.hurtFlash = 2;
								AppMain.gameScreen.hurtShake = 2;
							}
						}
						if(hpSlave2>0) damages[i] = hpSlave2;
						actors.add(actor);
					}
				}
				byte effectId = packet.reader().readByte();
				 
				MobActor mainObject = AppMain.gameScreen.findMonster(actorId);
				if (mainObject != null) {
					mainObject.setTargets(actors);
						
					mainObject.setEffect((int) effectId);
					mainObject.setDamages(damages);
				}
			}
			if (type == 0) {
				MobActor mainObject = AppMain.gameScreen.findMonster(actorId);
				if (mainObject != null) {
					mainObject.finish();
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Item records here share one layout: id, type, templateId, rarity, name, upgrade, status,
	 * iconId, slot, locked, bound, price, quantity, a byte-counted list of options (id, a
	 * discarded slot byte, amount, value) and color. Type 0 replaces the whole inventory, 1 adds
	 * one item, 2 updates one, 3 moves an item between two positions, and 4 only refreshes money.
	 * Types 0, 3 and 4 end with gold as a long, credits as an int and one skipped int.
	 */
	public static void onEntityState(Packet packet) {
		try {
			byte messageType = packet.reader().readByte();
			if (messageType == 0) {
				short totalSlaves = packet.reader().readShort();
				ObjectList slaves = new ObjectList();
				for (int i = 0; i < totalSlaves; i++) {
					Unit slave = new Unit();
					slave.id = packet.reader().readShort();
					slave.type = packet.reader().readByte();
					slave.templateId = packet.reader().readShort();
					slave.rarity = packet.reader().readByte();
					slave.name = packet.reader().readUTF();
					slave.upgrade = packet.reader().readByte();
					slave.status = packet.reader().readByte();
					slave.iconId = packet.reader().readShort();
					slave.slot = packet.reader().readByte();
					slave.locked = packet.reader().readBoolean();
					slave.bound = packet.reader().readBoolean();
					slave.price = packet.reader().readInt();
					slave.quantity = packet.reader().readInt();
					byte inventorySize = packet.reader().readByte();
					for (int ii = 0; ii < inventorySize; ii++) {
						Holder bg = new Holder();
						bg.id = packet.reader().readShort();
						byte slotId = packet.reader().readByte();
						bg.amount = packet.reader().readInt();
						bg.value = packet.reader().readInt();

						slave.options.add(bg);
					}
					slave.color = packet.reader().readByte();
					slaves.add(slave);
				}
				// Gold and credits are set before setInventory runs, after every item has been
				// read.
				Globals.player.gold = packet.reader().readLong();
				Globals.player.credits = packet.reader().readInt();
				packet.reader().readInt();
				Entity.setInventory(slaves);
			} else if (messageType == 1) {
				Unit slave = new Unit();
					slave.id = packet.reader().readShort();
					slave.type = packet.reader().readByte();
					slave.templateId = packet.reader().readShort();
					slave.rarity = packet.reader().readByte();
					slave.name = packet.reader().readUTF();
					slave.upgrade = packet.reader().readByte();
					slave.status = packet.reader().readByte();
					slave.iconId = packet.reader().readShort();
					slave.slot = packet.reader().readByte();
					slave.locked = packet.reader().readBoolean();
					slave.bound = packet.reader().readBoolean();
					slave.price = packet.reader().readInt();
					slave.quantity = packet.reader().readInt();
					byte inventorySize = packet.reader().readByte();
					for (int ii = 0; ii < inventorySize; ii++) {
						Holder bg = new Holder();
						bg.id = packet.reader().readShort();
						byte slotId = packet.reader().readByte();
						bg.amount = packet.reader().readInt();
						bg.value = packet.reader().readInt();

						slave.options.add(bg);
					}
					 slave.color = packet.reader().readByte();
				Entity.addItem(slave);
			} else if (messageType == 2) {
				Unit slave = new Unit();
					slave.id = packet.reader().readShort();
					slave.type = packet.reader().readByte();
					slave.templateId = packet.reader().readShort();
					slave.rarity = packet.reader().readByte();
					slave.name = packet.reader().readUTF();
					slave.upgrade = packet.reader().readByte();
					slave.status = packet.reader().readByte();
					slave.iconId = packet.reader().readShort();
					slave.slot = packet.reader().readByte();
					slave.locked = packet.reader().readBoolean();
					slave.bound = packet.reader().readBoolean();
					slave.price = packet.reader().readInt();
					slave.quantity = packet.reader().readInt();
					byte inventorySize = packet.reader().readByte();
					for (int ii = 0; ii < inventorySize; ii++) {
						Holder bg = new Holder();
						bg.id = packet.reader().readShort();
						byte slotId = packet.reader().readByte();
						bg.amount = packet.reader().readInt();
						bg.value = packet.reader().readInt();

						slave.options.add(bg);
					}
					 slave.color = packet.reader().readByte();
				Entity.updateItem(slave);
			} else if (messageType == 3) {
				final byte k = packet.reader().readByte(); 
				final byte i = packet.reader().readByte(); 
				// The item is moved before the money fields are read, so a packet cut short right
				// after k and i still moves it.
				Entity.moveItem(k, i);
				Globals.player.gold = packet.reader().readLong();
				Globals.player.credits = packet.reader().readInt();
				packet.reader().readInt();									
				ServerData.getInstance().onItemMoved();
			} else if(messageType == 4)
			{
				Globals.player.gold = packet.reader().readLong();
				Globals.player.credits = packet.reader().readInt();
				packet.reader().readInt();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Finds the first actor whose id and type both match. A slot of 1 clears its owner, 0 stops
	 * auto-movement and revives it, and any other value marks it removed. Only the first match is
	 * handled, and no match does nothing.
	 */
	public static void onMonsterSpawn(Packet packet) {
		try {
			short monsterId = packet.reader().readShort();
			byte slot = packet.reader().readByte();
			int size = AppMain.gameScreen.actors.size();
			Actor actor = null;
			for (int i = 0; i < size; i++) {
				if (!(AppMain.gameScreen.actors.get(i) instanceof Actor)) {
					continue; // an effect on the ground (-37)
				}
				actor = (Actor) AppMain.gameScreen.actors.get(i);
				// The packet's slot byte is compared with the actor's type field.
				if ((actor.id == monsterId) && (actor.type == slot))
				 {
	
						if (slot == 1) {
							actor.setOwner((Actor)null);
							return;
						}
						 if (slot == 0) {
							AppMain.gameScreen.autoMoving = false;
							actor.revive();
							return;
						}
						actor.removed = true;
	
					return;
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads the required fields, then an optional tail of level, speed and name. The inner catch
	 * means a packet without that tail still adds the monster, with those fields left as the new
	 * MonsterInfo had them.
	 */
	public static void loadMonster(Packet packet) {
		try {
			MonsterInfo info = new MonsterInfo();
			info.id = packet.reader().readShort();
			info.templateId = packet.reader().readShort();
			info.x = packet.reader().readShort();
			info.y = packet.reader().readShort();
			info.range = packet.reader().readShort();
			info.hp = packet.reader().readInt();
			info.classId = packet.reader().readByte();
			info.spawnCode = packet.reader().readByte();
			// The int between spawnCode and maxHp is read only to keep the reader aligned.
			packet.reader().readInt();
			info.maxHp = packet.reader().readInt();
			info.boss = packet.reader().readBoolean();
			info.status = packet.reader().readByte();
			info.vip = packet.reader().readBoolean();
			try {
				info.level = packet.reader().readByte();
				info.speed = packet.reader().readShort();
				info.name = packet.reader().readUTF();
			} catch (Exception ex) {}
			AppMain.gameScreen.addMonster(info);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the player's full state in a long fixed order. Connection's sendReady goes out partway
	 * through, after the skill slots, so the server hears it even if the later, partly optional
	 * fields fail. A failure anywhere is dropped silently and leaves the fields read so far
	 * applied.
	 */
	public static void updatePlayer(Packet packet) {
		try {
			// The ammo state is cleared first. -1 is the icon value the buff loop checks, so each
			// load picks its holder afresh.
			AppMain.gameScreen.ammoIcon = -1;
			Hero.ammoHolder = null;
			Hero.ammoIndex = -1;
			Globals.player.id = packet.reader().readShort();
			Globals.player.name = packet.reader().readUTF();
			Prefs.loadCharacterData();
			Globals.player.hp = packet.reader().readInt();
			Globals.player.maxHp = packet.reader().readInt();
			Globals.player.mp = packet.reader().readInt();
			Globals.player.maxMp = packet.reader().readInt();
			Globals.player.classId = packet.reader().readByte();
			// Buffs are emptied before refilling, so the loop index i is also the holder's index
			// in the list. onDamage relies on this when it reads buffs.get(Hero.ammoIndex).
			Globals.player.buffs.clear();

			byte size = packet.reader().readByte();
			for (int i = 0; i < size; i++) {
				Holder holder = new Holder();
				holder.id = packet.reader().readShort();
				byte slot = packet.reader().readByte();
				holder.amount = packet.reader().readInt();
				holder.value = packet.reader().readInt();

				Globals.player.buffs.add(holder);
				// Only the first holder with a positive amount and id 86, 87 or 88 is chosen,
				// because once ammoIcon is set the check fails for the rest. The icon is 318, 319
				// or 320 plus Random2.iconBase. For example, id 87 with amount 5 at index 2 gives
				// 319 + iconBase and ammoIndex 2.
				if (AppMain.gameScreen.ammoIcon == -1 && holder.amount > 0) {
					if ((holder.id == 86)) {
						AppMain.gameScreen.ammoIcon = (short) (318 + Random2.iconBase);
						Hero.ammoHolder = holder;
						Hero.ammoIndex = (short) i;
					}
					if ((holder.id == 87)) {
						AppMain.gameScreen.ammoIcon = (short) (319 + Random2.iconBase);
						Hero.ammoHolder = holder;
						Hero.ammoIndex = (short) i;
					}
					if ((holder.id == 88)) {
						AppMain.gameScreen.ammoIcon = (short) (320 + Random2.iconBase);
						Hero.ammoHolder = holder;
						Hero.ammoIndex = (short) i;
					}
				}
			}
			// learnedCount counts the levels above zero, so levels [0, 2, 1, 0] give 2.
			Entity.skillLevels = new byte[packet.reader().readByte()];
			Entity.learnedCount = 0;
			for (int i = 0; i < Entity.skillLevels.length; i++) {
				Entity.skillLevels[i] = packet.reader().readByte();
				if (Entity.skillLevels[i] > 0) {
					Entity.learnedCount++;
				}
			}

			Globals.player.level = packet.reader().readShort();
			Globals.player.honor = packet.reader().readShort();
			
			Unit.typeNames = new String[packet.reader().readByte()];
			for (int i = 0; i < Unit.typeNames.length; i++) Unit.typeNames[i] = packet.reader().readUTF();
			
			Hero.faceId = packet.reader().readByte();	
			
			Entity.attackStat = packet.reader().readShort();
			Entity.defenseStat = packet.reader().readShort();
			Entity.hpStat = packet.reader().readShort();
			Entity.mpStat = packet.reader().readShort();
			Entity.critStat = packet.reader().readShort();
			Entity.dodgeStat = packet.reader().readShort();
			Globals.player.titleId = packet.reader().readShort();
			// The avatar bytes are read one at a time and decoded with Image.createImage. A size
			// of zero leaves companionIcon as it was, sets hasCompanion false and drops
			// Globals.companion.
			short sizeAvatar = packet.reader().readShort();
			if(sizeAvatar > 0) {
				byte[] imgAvatar = new byte[sizeAvatar];
				for (int ii = 0; ii < sizeAvatar; ++ii) {
					 imgAvatar[ii] = packet.reader().readByte();
				}
				Globals.companionIcon = Image.createImage(imgAvatar, 0, imgAvatar.length);
			}
			Globals.hasCompanion = false;
			if (sizeAvatar > 0) {
				Globals.hasCompanion = true;
			}
			if (!Globals.hasCompanion) {
				Globals.companion = null;
			}
			// unreadCount is reset to 0 on every full player load.
			Globals.unreadCount = 0;
			byte gender = packet.reader().readByte();

			Globals.player.gender = gender;

			// Marks each listed skill id both unlocked and seen. Those arrays are sized in
			// loadNames, so loadNames must have run first. An id outside them throws and silently
			// ends the rest of this load.
			byte skillLen = packet.reader().readByte();
			for (int i = 0; i < skillLen; i++) {
				byte skillId = packet.reader().readByte();
				FlagArray.unlocked[(skillId)] = true;
				FlagArray.seen[skillId] = true;
			}
			AppMain.hud.refresh(false);
			Globals.player.guildId = packet.reader().readShort();
			Globals.player.guildIcon = packet.reader().readShort();
			Globals.player.guildRank = packet.reader().readByte();
			Globals.player.guildName = packet.reader().readUTF();
			Hero.titles = new String[packet.reader().readByte()];
			for (int i = 0; i < Hero.titles.length; i++) {
				Hero.titles[i] = packet.reader().readUTF();
			}
			// Slots are initialised only on the first load, guarded by LoadFlags.initialized.
			if(!LoadFlags.initialized)
			{
				Hero.initSlots();
				LoadFlags.initialized = true;
			}
			// Each byte is the skill for slot i, and a negative value leaves that slot untouched.
			// A missing Slot is created on demand. releaseSlots is called with the id before the
			// slot is assigned, and a passive skill is assigned with hideText true.
			byte sortSize = packet.reader().readByte();
			for (int i = 0; i < sortSize; i++) {
				byte slotId = packet.reader().readByte();

				if(slotId>-1){
				if (Hero.slots[i] == null) {

					Hero.slots[i] = new Slot(i);
				}
				Hero.releaseSlots(slotId);
				SkillTemplate sd = ((SkillTemplate) Globals.skillTemplates.get(slotId));
				boolean hideText = false;

				if ((sd != null)
						&& (sd.kind == SkillTemplate.passiveKind)) {
					hideText = true;
				}
				Hero.slots[i].assign(slotId, hideText);}
			}
			
			Connection.getInstance().sendReady();

			short stats = packet.reader().readShort();
			Globals.player.statPoints = stats;
			boolean riding = false;
			// Riding, the follower template, canh and idsuMenh are optional: a failed read gives
			// false or -1 instead of ending the load. A follower template of -1 removes any
			// existing follower. Otherwise an existing follower changes template, or a new
			// Follower is created and added.
			try {
				riding = packet.reader().readBoolean();
			} catch (Exception ex) {
				riding = false;
			}
			Globals.player.setRiding(riding);

			short followerTemplate = -1;
			try {
				followerTemplate = packet.reader().readShort();
			} catch (Exception ex) {
				followerTemplate = -1;
			}
			Actor follower = Globals.findFollower(Globals.player.id);
			if (followerTemplate != -1) {	
				if ((follower == null)) {
					follower = new Follower(Globals.player,followerTemplate);
					AppMain.gameScreen.actors.add(follower);
				} else {
					follower.changeTemplate(followerTemplate);
				}
			} else {
				if (follower != null) {
					AppMain.gameScreen.actors.remove(follower);
				}
			}

			short canh = -1;
			try {
				canh = packet.reader().readShort();
			} catch (Exception ex) {
				canh = -1;
			}
			Globals.player.setWings(canh);
			// The auras, vovu and nguvck reads are required, so a packet that ends here stops the
			// load silently.
			Globals.player.auras = new byte[packet.reader().readByte()];
			packet.reader().read(Globals.player.auras);
			byte vovu = packet.reader().readByte();
			AppMain.gameScreen.setCombatMode(vovu);
			short nguvck = packet.reader().readShort();
			Globals.player.setWeaponEffect(nguvck);
			// The upgrade and gem bytes come in pairs: the even-index byte is the slot and the
			// next byte its level. So [2, 5, 4, 1] sets upgradeLevels[2] = 5 and upgradeLevels[4]
			// = 1. The length must be even, since each step reads two bytes.
			byte[] bx = new byte[packet.reader().readByte()];
			if(bx.length>0){
				packet.reader().read(bx);
				for (int i = 0; i < bx.length; i = i + 2) {
					Globals.player.upgradeLevels[bx[i]] = bx[i + 1];
				}
			}
			byte[] bxs = new byte[packet.reader().readByte()];
			if(bxs.length>0){
				packet.reader().read(bxs);
				for (int i = 0; i < bxs.length; i = i + 2) {
					Globals.player.gemLevels[bxs[i]] = bxs[i + 1];
				}
			}
			short idsuMenh = -1;
			try{
				idsuMenh = packet.reader().readShort();
			}catch (Exception ex) {
				idsuMenh = -1;
			}
			Globals.player.setMission(idsuMenh);
		} catch (Exception ex) {
		}
		
	}

	/**
	 * Updates another player already on screen; if no type 0 actor has the id, nothing more is
	 * read. Its optional tail (riding, follower, Canh, auras, weapon effect, upgrade and gem
	 * pairs, idsuMenh) follows updatePlayer's, except that there is no combat-mode byte between
	 * the auras and the weapon effect.
	 */
	public static void updatePlayerEntity(Packet packet) {
		try {
			short actorId = packet.reader().readShort(); 
				// A type 0 actor that is not an Entity throws ClassCastException here, and the
				// catch ignores it.
				Entity slave = (Entity) AppMain.gameScreen.findActor(actorId, 0);
				if (slave != null) {
				slave.name = packet.reader().readUTF();
				slave.hp = packet.reader().readInt();
				slave.maxHp = packet.reader().readInt();
				slave.classId = packet.reader().readByte();
				short[] bytes = new short[packet.reader().readByte()];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = packet.reader().readShort();
				}
				
				slave.statPoints = packet.reader().readShort();
				
				slave.mp = packet.reader().readInt();
				slave.maxMp = packet.reader().readInt();
				// setParts runs after mp and maxMp are read, using the part shorts read earlier.
				slave.setParts(bytes);

				boolean offline = packet.reader().readBoolean();
				slave.offline = offline;
				
				byte rank = packet.reader().readByte();
				short teamId = packet.reader().readShort();
				short level = packet.reader().readShort();
				boolean vip = packet.reader().readBoolean();
				slave.vip = vip;
				slave.level = level;
				slave.setTeamId(teamId);
				// A teamId other than -1 adds the entity to teamMembers unless an equal entry is
				// already there. A teamId of -1 removes the members with the same id.
				if (teamId != -1) {
					boolean add = true;
					for (int i = 0; i < AppMain.gameScreen.teamMembers.size(); i++) {
						Actor curr = (Actor)AppMain.gameScreen.teamMembers.get(i);
						if (curr != null && curr.equals(slave)) {
							add = false;
							break;
						}
					}
					if (add) {
						AppMain.gameScreen.teamMembers.add(slave);
					}
				}
				if (teamId == -1 && AppMain.gameScreen.teamMembers.size() > 0) {
					for (int i = 0; i < AppMain.gameScreen.teamMembers.size(); i++) {
						Actor curr = (Actor)AppMain.gameScreen.teamMembers.get(i);
						if ((curr != null)&&(curr != null)) {
							if (curr.id == slave.id) {
								AppMain.gameScreen.teamMembers.remove(curr);
							}
						}
					}
				}
				slave.rank = rank;
				slave.offline = offline;
				slave.gender = packet.reader().readByte();
				
				slave.setActive(true);
				slave.guildId = packet.reader().readShort();
				slave.guildIcon = packet.reader().readShort();
				slave.guildRank = packet.reader().readByte();
				slave.guildName = packet.reader().readUTF();
				boolean riding = false;
				try {	
					riding = packet.reader().readBoolean();
				}catch (Exception ex) {
					riding = false;
				}
				slave.setRiding(riding);
				
				short followerTemplate = -1;
				try {
					followerTemplate = packet.reader().readShort();
				}catch (Exception ex) {
					followerTemplate = -1;
				}
				Actor follower = Globals.findFollower(slave.id);
				if (followerTemplate != -1) {
					if ((follower == null)) {
						follower = new Follower(slave,followerTemplate);
						AppMain.gameScreen.actors.add(follower);
					} else {
						follower.changeTemplate(followerTemplate);
					}
				} else {
					if (follower != null) {
						AppMain.gameScreen.actors.remove(follower);
					}
				}
				
				short Canh = -1;
				try {
					Canh = packet.reader().readShort();
				}catch (Exception ex) {
					Canh = -1;
				}
				slave.setWings(Canh);
				
				slave.auras = new byte[packet.reader().readByte()];
				packet.reader().read(slave.auras);
				short nguvck = packet.reader().readShort();
				slave.setWeaponEffect(nguvck);
				
				byte[] bx = new byte[packet.reader().readByte()];
				if(bx.length>0){
					packet.reader().read(bx);
					for (int i = 0; i < bx.length; i = i + 2) {
						slave.upgradeLevels[bx[i]] = bx[i + 1];
					}
				}
				byte[] bxs = new byte[packet.reader().readByte()];
				if(bxs.length>0){
					packet.reader().read(bxs);
					for (int i = 0; i < bxs.length; i = i + 2) {
						slave.gemLevels[bxs[i]] = bxs[i + 1];
					}
				}
				short idsuMenh = -1;
				try{
					idsuMenh = packet.reader().readShort();
				}catch (Exception ex) {
					idsuMenh = -1;
				}
				slave.setMission(idsuMenh);	
			}
		} catch (Exception ex) {
		}
	
	} 
	/**
	 * The first short is both the shop id and a selector: -126 fills Globals.specialShopItems, and
	 * any other value opens a normal shop. Shop items use a different field order from inventory
	 * items: name comes right after templateId, before rarity, and a currency byte follows
	 * quantity. Both paths end by reading notice and noticeDetail.
	 */
	public static void receiveShopListPacket(Packet packet) {
		try {
			short totalItems = packet.reader().readShort();
			byte type = packet.reader().readByte();

			if (totalItems != -126) {
				String title = packet.reader().readUTF();
				byte tabCount = packet.reader().readByte();
				String[] tabName;
				// A tabCount of exactly 1 adds the sell tab after the shop's title. Any other
				// value gives the title alone.
				if (tabCount == 1) {
					tabName = (new String[] { title, Strings.sellTab });
				} else {
					tabName = (new String[] { title });
				}
				byte tabCount2 = packet.reader().readByte();
				for (int i = 0; i < tabCount2; i++) {
					int totalSlaves = packet.reader().readShort();
					ObjectList slaves = new ObjectList();

					for (int z = 0; z < totalSlaves; z++) {
						Unit slave = new Unit();
						slave.forSale = true;
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.name = packet.reader().readUTF();
						slave.rarity = packet.reader().readByte();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						slave.currency = packet.reader().readByte();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();
							slave.options.add(bg);
						}
						slave.color = packet.reader().readByte();
						slaves.add(slave);
					}
					// ServerData is filled and shown once per tab, and each call replaces the
					// items, so the list read last is the one left in place.
					ServerData.getInstance().setItems(slaves);
					ServerData.getInstance().show(AppMain.gameScreen);
					ServerData.getInstance().setTabs(tabName);
					ServerData.getInstance().tabCount = tabName.length;
					if (!AppMain.touchMode) {
						ServerData.getInstance().selectedPanel = ServerData.mainPanel;
					}
					// shopId keeps the packet's first short and shopType its type byte. Both are
					// set inside the tab loop, after each tab is shown.
					ServerData.getInstance().shopId = totalItems;
					ServerData.getInstance().shopType = type;
				}
			}

			if (totalItems == -126) {
				// Every tab's items are appended to the single special list, which is cleared
				// first.
				Globals.specialShopItems.clear();
				byte tabCount = packet.reader().readByte();
				Globals.specialShopId = totalItems;
				Globals.specialShopType = type;
				for (int i = 0; i < tabCount; i++) {
					int totalSlave = packet.reader().readShort();
					for (int z = 0; z < totalSlave; z++) {
						Unit slave = new Unit();
						slave.forSale = true;
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.name = packet.reader().readUTF();
						slave.rarity = packet.reader().readByte();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						slave.currency = packet.reader().readByte();
						byte inventorySize = packet.reader().readByte();
						for (int i2 = 0; i2 < inventorySize; i2++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();
							slave.options.add(bg);
						}
						slave.color = packet.reader().readByte();
						Globals.specialShopItems.add(slave);
					}
				}
			}

			ServerData.notice = packet.reader().readUTF();
			ServerData.noticeDetail = packet.reader().readUTF();
			// An empty notice leaves mainPanel's caption as it was.
			if (ServerData.notice.equals("")) {
				return;
			}
			ServerData.mainPanel.caption = ServerData.notice;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Types 0, 1 and 2 each clear their own list and key table (mainQuests, sideQuests,
	 * dailyQuests) before refilling. Every task starts with id, state and title, and the rest
	 * depends on the type. After the tasks, the packet always carries the ServerData tab titles
	 * and items, and onQuestsLoaded runs last.
	 */
	public static void receiveTasks(Packet packet) {
		try {
			byte questType = packet.reader().readByte();
			byte taskCount = packet.reader().readByte();

			if (questType == 2) {
				Globals.dailyQuests.clear();
				Globals.dailyQuestKeys.table.clear();
			}

			if (questType == 1) {
				Globals.sideQuests.clear();
				Globals.sideQuestKeys.table.clear();
			}

			if (questType == 0) {
				Globals.mainQuests.clear();
				Globals.mainQuestKeys.table.clear();
			}

			for (int i = 0; i < taskCount; i++) {
				short id = packet.reader().readShort();
				Quest task = new Quest(id);
				task.state = packet.reader().readByte();
				task.title = packet.reader().readUTF();
				switch (questType) {
				case 0: {
					byte index = packet.reader().readByte();
					task.order = index;
					// The key table maps the task's order, as a decimal string, to "0"; order 3
					// gives the entry "3" -> "0". Side and daily tasks do the same with groupIndex
					// and "1" or "2".
					Globals.mainQuestKeys.put(new StringBuffer(String.valueOf(task.order))
							.toString(), new StringBuffer(String.valueOf(0))
							.toString());
					String details = packet.reader().readUTF();
					// Details are split on '>' into steps, so "a>b>c" gives three entries. The
					// kind byte is kept, and the reward byte after it is read and dropped.
					String[] list = MathUtil.split(details, ">");
					for (int k = 0; k < list.length; k++) {
						task.steps.add(list[k]);
					}
					task.kind = packet.reader().readByte();
					byte reward = packet.reader().readByte();
					Globals.mainQuests.add(task);
				}
					break;
				case 1: {
					byte index = packet.reader().readByte();
					task.groupIndex = index;
					Globals.sideQuestKeys.put(new StringBuffer(String.valueOf(task.groupIndex))
							.toString(), new StringBuffer(String.valueOf(1))
							.toString());
					String details = packet.reader().readUTF();
					String[] list = MathUtil.split(details, ">");
					for (int k = 0; k < list.length; k++) {
						task.rewards.add(list[k]);
					}
					// npcName is kept, and the comments string after it is read and dropped.
					task.npcName = packet.reader().readUTF();
					String comments = packet.reader().readUTF();
					Globals.sideQuests.add(task);
				}
					break;
				case 2: {
					task.kind = packet.reader().readByte();
					task.npcName = packet.reader().readUTF();
					byte index = packet.reader().readByte();
					task.groupIndex = index;
					Globals.dailyQuestKeys.put(new StringBuffer(String.valueOf(task.groupIndex))
							.toString(), new StringBuffer(String.valueOf(2))
							.toString());
					// otherState and details2 are read only to move past them. Kinds 2 and 0 are
					// followed by a byte count of three-short entries, kind 4 by two shorts, and
					// other kinds by nothing. All of these values are skipped.
					byte otherState = packet.reader().readByte();
					String details2 = packet.reader().readUTF();
					if (task.kind == 2) {
						final byte amount = packet.reader().readByte();
						for (int k = 0; k < amount; k++) {
							final short arga = packet.reader().readShort();
							packet.reader().readShort();
							packet.reader().readShort();
						}
					} else if (task.kind == 0) {
						final byte amount = packet.reader().readByte();
						for (int k = 0; k < amount; k++) {
							final short arga = packet.reader().readShort();
							packet.reader().readShort();
							packet.reader().readShort();
						}
					} else if (task.kind == 4) {
						final short arga = packet.reader().readShort();
						packet.reader().readShort();
					}
					Globals.dailyQuests.add(task);
				}
					break;
				}
			}
			// The refresh happens only when side quests arrive while questRefreshPending is set.
			// The flag is cleared afterwards even if the refresh throws.
			if (questType == 1 && Globals.questRefreshPending) {
				try {
					AppMain.gameScreen.refreshQuests();
				} catch (Exception ex) {

				}
				Globals.questRefreshPending =false;
			}
			// Each tab holds a byte count of items, each read as label, description, id, category,
			// color and level.
			ServerData.tabTitles = new String[packet.reader().readByte()];
			ServerData.tabItems = new ObjectList[ServerData.tabTitles.length];
			for (int i = 0; i < ServerData.tabTitles.length; i++) {
				ServerData.tabItems[i] = new ObjectList();
				ServerData.tabTitles[i] = packet.reader().readUTF();
				byte tabItems = packet.reader().readByte();
				for (int j = 0; j < tabItems; j++) {
					ItemData itemData = new ItemData();
					itemData.label = packet.reader().readUTF();
					itemData.description = packet.reader().readUTF();
					itemData.id = packet.reader().readShort();
					itemData.category = packet.reader().readByte();
					itemData.color = packet.reader().readByte();
					itemData.level = packet.reader().readShort();
					ServerData.tabItems[i].add(itemData);
				}
			}
			Globals.onQuestsLoaded();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads a frame index and takes every remaining byte of the packet as the frame's image data.
	 * While startImageStream's download is running (expectedFrames above 0), frames are only
	 * stored in Prefs under their decimal index. Otherwise they are decoded into
	 * ItemRegistry.images.
	 */
	public final void receiveImage(Packet packet) {
		try {
			short frameIndex = packet.reader().readShort();
			byte[] frameBytes = new byte[packet.reader().available()];
			packet.reader().read(frameBytes);

			// while a full image download is running, frames go straight to storage
			if (expectedFrames > 0) {
					frameCount++;
				// The download counts as done once every frame has arrived, or at 99 percent by
				// integer math. With 200 expected, frame 198 gives 198 * 100 / 200 = 99, so the
				// version is saved and the loader marked done. The counters reset only when the
				// full count is reached, so frames 199 and 200 are still stored and mark it done
				// again.
				if ((frameCount >= expectedFrames)
						|| (frameCount * 100 / expectedFrames) >= 99) {

					if (frameCount >= expectedFrames) {

						expectedFrames = (frameCount = 0);
					}

					Prefs.putString("vsImg", new StringBuffer(String.valueOf(imgVersion)).toString());

					loader.done = true;
				}
		
					Prefs.putBytes(new StringBuffer(String.valueOf(frameIndex)).toString(),
							frameBytes);
					return;
				
			}

			// An existing entry has its old image passed to Graphics.forget and replaced, and it
			// gets no new expireAt. Frames whose index lies in [frameStart, frameEnd) also raise
			// Random2's maxWidth and maxHeight when they are larger.
			Entry image = (Entry) ItemRegistry.images
					.get(new StringBuffer().append(frameIndex).toString());
			if (image != null) {
				image.loading = false;
				Graphics.forget(image.image);
				image.image = Image.createImage(frameBytes, 0, frameBytes.length);
				if ((image.image != null) && (frameIndex >= Random2.frameStart)
						&& (frameIndex < Random2.frameEnd)) {
					Random2.maxHeight = (image.image.getHeight() > Random2.maxHeight) ? image.image
							.getHeight() : Random2.maxHeight;

					Random2.maxWidth = (image.image.getWidth() > Random2.maxWidth) ? image.image
							.getWidth() : Random2.maxWidth;
				}

				return;
			}

			// A new entry is stored before its image is decoded, and it expires 60000 ms after
			// Clock.now().
			image = new Entry();
			ItemRegistry.images
					.put(new StringBuffer(String.valueOf(frameIndex))
							.toString(), image);
			image.loading = false;
			image.image = Image.createImage(frameBytes, 0, frameBytes.length);
			if ((image.image != null) && ((frameIndex >= Random2.frameStart)
					&& (frameIndex < Random2.frameEnd))) {
				Random2.maxHeight = (image.image.getHeight() > Random2.maxHeight) ? image.image
						.getHeight() : Random2.maxHeight;

				Random2.maxWidth = (image.image.getWidth() > Random2.maxWidth) ? image.image
						.getWidth() : Random2.maxWidth;
			}

			image.expireAt = Clock.now() + 60000L;
		} catch (Exception ex) {
		}
	}

	/**
	 * Must come before the frames it announces. It sets imgVersion and expectedFrames, which
	 * switch receiveImage into storage mode, and it creates the loader that receiveImage marks
	 * done.
	 */
	public final void startImageStream(Packet packet) {
		try {
			imgVersion = packet.reader().readByte();
			int totalFrames = expectedFrames = packet.reader().readShort();

			loader = new ImageLoader();
			loader.show(AppMain.gameScreen);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The first byte is used as the NPC's id (actor type 2); when no such NPC exists, the handler
	 * returns before reading the text. The text is split on backspace characters into pages. Page
	 * 0 is shown with a Next button whose id 2 sends the later pages through onEvent, carrying the
	 * NPC's portrait in a ConfirmData.
	 */
	public final void showTextDialog(Packet packet) {
		try {
			byte type = packet.reader().readByte();
			Actor npc = AppMain.gameScreen.findActor(type, 2);
			if (npc == null) {
				return;
			}
			String text = packet.reader().readUTF();
			Globals.talkPages = FontSet.splitText(text, "\b");
			Globals.talkPage = 0;
			ConfirmData data = new ConfirmData();
			data.portrait = npc.getPortrait();
			Button button = new Button(Strings.nextLabel, this, 2, data);
			AppMain.showTalk(Globals.talkPages[Globals.talkPage], button, data.portrait, false);
		} catch (Exception ex) {
		}
	}

	public static void onEffect(Packet packet) {
		try {
			short id = packet.reader().readShort();
			short x = packet.reader().readShort();
			short y = packet.reader().readShort();
			AppMain.gameScreen.showEffect(id, y, x);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the message in a bubble over the actor, with 100 as the last argument. It also files
	 * the message in the chat screen under npcLabel for NPCs or chatLabel for others, prefixed
	 * with the actor's name.
	 */
	public static void onChatBubble(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			String message = packet.reader().readUTF();
			byte type = packet.reader().readByte();
			Actor a = AppMain.gameScreen.findActor(actorId, type);
			if (a == null) {
				return;
			}
			Globals.showBubble(a, message, 100);
			if (a.isNpc()) {
				AppMain.chatScreen.addContact(Strings.npcLabel, new StringBuffer(String.valueOf(a
						.getName())).append(": ").toString(), message, (byte) 1,
						false);
			} else {
				AppMain.chatScreen.addContact(Strings.chatLabel, new StringBuffer(String.valueOf(a
						.getName())).append(": ").toString(), message, (byte) 1,
						false);
			}
			AppMain.messageList.add(Strings.chatLabel, (byte) 0, new StringBuffer(String
					.valueOf(Strings.chatLabel)).append(": ").append(Strings.chatLabel)
					.toString(), 0);
		} catch (Exception ex) {
		}
	}

	public static void onRemoveActor(Packet packet) {
		try {
			short id = packet.reader().readShort();
			AppMain.gameScreen.removeActor(id);
		} catch (Exception ex) {
		}
	}

	/**
	 * The player is skipped, so the player's own actions are not replayed from this packet. The
	 * skill is looked up in the actor's skill set by atkIndex, and only its effectId is used.
	 */
	public static void onSetAction(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			byte atkIndex = packet.reader().readByte();
			Actor actor = AppMain.gameScreen.findActor(actorId, 0); 
			if ((actor == null) || (actor == Globals.player)) {
				return;
			}
			ObjectList lst = (ObjectList) AppMain.gameScreen.skillSets
					.get(actor.getSkillSet());
			SkillTemplate sd = ((SkillTemplate) lst.get(atkIndex));
			if (sd == null) {
				return;
			}
			actor.playAction(sd.effectId);
		} catch (Exception ex) {
		}
	}

	/**
	 * Only a packet about the player carries the drops string, so it is read only in that branch.
	 * For the player this sets expFlash to 2 and expTimer to 15, applies the level and stores the
	 * drops text. Any other actor gets floating text such as "+250exp" for exp 250, 40 pixels
	 * above its drawn position, and its level is not applied.
	 */
	public static void onExp(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			Actor actor = AppMain.gameScreen.findActor(actorId, 0); 
			if (actor == null) {
				return;
			}
			short level = packet.reader().readShort();
			int exp = packet.reader().readInt();
			if (actor.equals(Globals.player)){
				AppMain.gameScreen.expFlash = 2;
				AppMain.gameScreen.expTimer = 15;
		
				String drops = packet.reader().readUTF();							
				actor.setLevel(level);
				AppMain.gameScreen.dropText = drops;
			}
			
			if (actor.equals(Globals.player)) {
				return;
			}
			Globals.addFloatingText((new StringBuffer("+")).append(exp).append("exp").toString(),actor.getDrawX(), actor.getDrawY() - 40, 3, true);
		} catch (Exception ex) {
		}
	}

	public static void onStatusEffect(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			Actor actor = AppMain.gameScreen.findActor(actorId, 0); 
			if (actor == null) {
				return;
			}
			byte effect = packet.reader().readByte();
			actor.setEffect(effect);
			// After the effect is set, effect 47 is added at the actor's position with time 0.
			actor.addEffect(47, actor.posX, actor.posY, 0L);
		} catch (Exception ex) {
		}
	}

	/**
	 * skillSets is cleared before the try, so even a failed packet leaves it empty. The first part
	 * builds one skill list per class, with each entry's actionId, effectId and comma-separated
	 * level requirements. The second part fills names, costs, per-level ranges and values only for
	 * the list chosen by classIndex.
	 */
	public static void loadItemTemplates(Packet packet) {
		AppMain.gameScreen.skillSets.clear();
		try {
			
			byte valueSlots = packet.reader().readByte();
			for(int i=0;i<valueSlots;i++){
				ObjectList slotData = new ObjectList();
				AppMain.gameScreen.skillSets.add(slotData);
				byte totalListItems = packet.reader().readByte();
				for (int j = 0; j < totalListItems; j++) {
					SkillTemplate sd = new SkillTemplate();
	
					sd.actionId = packet.reader().readShort();
					// ph and the two phu shorts are read only to keep the reader aligned.
					int ph = packet.reader().readShort();
					int phu = packet.reader().readShort();
					phu = packet.reader().readShort();
					sd.effectId = packet.reader().readShort();
					String to_append = packet.reader().readUTF();
					// Level requirements arrive as a comma-separated list, so "1,5,10" becomes {1,
					// 5, 10}. A non-numeric part throws NumberFormatException and ends the load.
					String[] strs = MathUtil.split(to_append, ",");
					sd.levelReqs = new short[strs.length];
					for (int k = 0; k < strs.length; k++) {
						sd.levelReqs[k] = Short.parseShort(strs[k]);
					}
					slotData.add(sd);
				}
			}
			byte classIndex = packet.reader().readByte();
			AppMain.gameScreen.classIndex = classIndex;
			ObjectList slotData2 = (ObjectList) AppMain.gameScreen.skillSets.get(classIndex);

			for (int i = 0; i < slotData2.size(); i++) {
				
				SkillTemplate sdl = ((SkillTemplate) slotData2.get(i));
				sdl.name = packet.reader().readUTF();
				sdl.kind = packet.reader().readByte();
				sdl.manaCost = packet.reader().readShort();
				sdl.cooldown = packet.reader().readShort();
				sdl.description = packet.reader().readUTF();
				int slots = packet.reader().readByte();
				sdl.levels = new byte[slots];
				packet.reader().read(sdl.levels);
				// Every kind except the special one gets a range and an area per level, and
				// passive skills also get a duration int per level. Each level's values are read
				// together, so the packet interleaves them as range, area, duration.
				if (sdl.kind != SkillTemplate.specialKind) {

					sdl.ranges = new short[slots]; 
					sdl.areas = new short[slots];
					if (sdl.kind == SkillTemplate.passiveKind) {
						sdl.durations = new int[slots];
					}
					for (int l = 0; l < slots; l++) {
						sdl.ranges[l] = packet.reader().readShort();
						sdl.areas[l] = packet.reader().readShort();
						if (sdl.kind == SkillTemplate.passiveKind) {
							sdl.durations[l] = packet.reader().readInt();
						}
					}
				}
				byte miscCount = packet.reader().readByte();
				for (int z = 0; z < miscCount; z++) {
					SkillFrame skillframe = new SkillFrame();
					skillframe.id = packet.reader().readShort();
					
					byte skillframeSl = packet.reader().readByte(); 
					skillframe.values = new int[skillframeSl][];
					for (int p = 0; p < skillframeSl; p++) {
						// Each misc frame row has one int per level, so its length follows the
						// skill's slots byte.
						int[] parts = new int[slots];
						for (int h = 0; h < slots; h++) {
							parts[h] = packet.reader().readInt();
						}
						skillframe.values[p] = parts;
					}
					sdl.frames.add(skillframe);
				}
				sdl.values = new int[slots];
				for (int c = 0; c < slots; c++) {
					sdl.values[c] = packet.reader().readInt();
				}
				// Globals.skillTemplates points at the chosen class's list, the same list whose
				// entries were just filled.
				Globals.skillTemplates = (ObjectList) AppMain.gameScreen.skillSets
						.get(AppMain.gameScreen.classIndex);
			}
			// In demo mode every skill is treated as learned at level 1, and the slots are
			// refreshed.
			if (Globals.demoMode) {
				Entity.skillLevels = new byte[Globals.skillTemplates.size()];
				for (int i = 0; i < Entity.skillLevels.length; i++) {
					Entity.skillLevels[i] = 1;
				}
				Hero.refreshSlots();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Removes the entity by its own id, then handles the monster given by hitId. A template id of
	 * 88 drops the companion and removes the actor at once. Any other monster is deselected if it
	 * was selected, and then starts its death with animState 5 and startDeath(10).
	 */
	public static void onEntityGone(Packet packet) {
		try {
			short entityId = packet.reader().readShort();
			short hitId = packet.reader().readShort();

			AppMain.gameScreen.removeEntity(entityId);

			MobActor entity = AppMain.gameScreen.findMonster(hitId);
			if (entity == null) {
				return;
			}
			if (entity.templateId == 88) {
				Globals.companion = null;
				Globals.hasCompanion = false;
				AppMain.gameScreen.actors.remove(entity);
				AppMain.gameScreen.selectedTarget = null;
			} else {
				if (AppMain.gameScreen.selectedTarget != null && entity.equals(AppMain.gameScreen.selectedTarget)) {
					AppMain.gameScreen.selectedTarget = null;
				}
				entity.animState = 5;
				entity.startDeath(10);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Registers monster templates, each under its decimal id, then replaces Globals.monsterIds and
	 * Globals.monsterFrames with fresh caches. Sizes are signed bytes, so each count, frame row
	 * and frame length is at most 127.
	 */
	public static void loadMonsterTemplates(Packet packet) {
		try {
			short defCount = packet.reader().readShort();
			for (int i = 0; i < defCount; i++) {
				String name = packet.reader().readUTF();
				short id = packet.reader().readShort();
				short hp = packet.reader().readShort();
				byte lvl = packet.reader().readByte();
				short icon = packet.reader().readShort();
				byte x2 = packet.reader().readByte();
				MonsterTemplate monsterEntity = new MonsterTemplate(id, name,
						lvl, hp, icon, x2);

				byte frames = packet.reader().readByte();
				monsterEntity.frames = new byte[frames][][];
				for (int t = 0; t < frames; t++) {
					byte sz = packet.reader().readByte();

					monsterEntity.frames[t] = new byte[sz][];
					for (int j = 0; j < sz; j++) {
						// Each frame is a byte length followed by that many bytes, read in one
						// call.
						monsterEntity.frames[t][j] = new byte[packet.reader().readByte()];
						packet.reader().read(monsterEntity.frames[t][j]);
					}
				}
				MonsterTemplate.templates.put(new StringBuffer().append(id)
						.toString(), monsterEntity);
			}

			int monsterDataEntries = packet.reader().readByte();

			Globals.monsterIds = new Cache();
			Globals.monsterFrames = new Cache();
			for (int p = 0; p < monsterDataEntries; p++) {
				short monsterId = packet.reader().readShort();

				Globals.monsterIds.put(new StringBuffer(String.valueOf(monsterId)).toString(),
						new Short(monsterId));

				int iii = packet.reader().readByte();
				for (int i2 = 0; i2 < iii; i2++) {
					short id = packet.reader().readShort();
					byte frames = packet.reader().readByte();

					// Each frame row is sent twice in a row: sz plain bytes, then sz bytes for the
					// flipped version. The pair is stored in a FrameSet under the sub-entry's id,
					// and a later entry with the same id replaces an earlier one.
					byte[][] frames1 = new byte[frames][];
					byte[][] frames2 = new byte[frames][];
					for (int t = 0; t < frames; t++) {
						byte sz = packet.reader().readByte();

						frames1[t] = new byte[sz];
						frames2[t] = new byte[sz];
						
						for (int tt1 = 0; tt1 < sz; tt1++) {
							frames1[t][tt1] = packet.reader().readByte();
						}
						for (int tt2 = 0; tt2 < sz; tt2++) {
							frames2[t][tt2] = packet.reader().readByte();
						}
					}
					FrameSet ef = new FrameSet();
					ef.frames = frames1;
					ef.flippedFrames = frames2;
					Globals.monsterFrames.put(new StringBuffer(String.valueOf(id))
							.toString(), ef);
				}
			}
			System.out.println("onMonsterTemplate-- DONE");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Shows another player's profile, or updates the player's own parts and equipment. A type 0
	 * actor with the id is reused; otherwise a new Entity is created. When the id is the player's,
	 * the player object is used instead. The equipment list is a byte count of slots; a minionId
	 * of -1 or less marks an empty slot and carries no further fields.
	 */
	public static void loadEntity(Packet packet) {
		try {
			short id = packet.reader().readShort();
			Actor entity = AppMain.gameScreen.findActor(id, 0);
			if (entity == null) {
				entity = new Entity();
				// A new Entity takes the packet's id only when it is not the player's; for the
				// player's id the next check swaps in Globals.player.
				if (((Globals.player) != null)&&( id!=Globals.player.id )) {
					entity.id = id;
				}
			}
			if (((Globals.player) != null) &&( id==Globals.player.id)) {
				entity = Globals.player;
			}
			if (entity != null) {
				int bytes = packet.reader().readByte();
				// Parts arrive as a byte count and that many shorts, and they are passed to
				// setParts before the equipment is read.
				short[] aliases = new short[bytes];
				for (int i = 0; i < aliases.length; i++) {
					aliases[i] = packet.reader().readShort();
				}
				entity.setParts(aliases);

				byte len = packet.reader().readByte();
				Unit[] slaves = new Unit[len];
				for (int i = 0; i < slaves.length; i++) {
					slaves[i]=null;
					byte minionId = packet.reader().readByte();
					if (minionId > -1) {
						slaves[i] = new Unit();
						slaves[i].id = minionId;
						slaves[i].rarity = packet.reader().readByte();
						slaves[i].templateId = packet.reader().readShort();
						slaves[i].name = packet.reader().readUTF();
						slaves[i].status = packet.reader().readByte();
						slaves[i].iconId = packet.reader().readShort();
						slaves[i].slot = packet.reader().readByte();
						slaves[i].setStars(packet.reader().readByte());
						int len3 = packet.reader().readByte();
						slaves[i].options = new ObjectList();
						for (int j = 0; j < len3; j++) {
							
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();
							slaves[i].options.add(bg);
						}
						slaves[i].color = packet.reader().readByte();
					}
				}

				// Name, hp, mp and their maximums are optional. If reading them fails, the inner
				// catch skips them and the equipment is still set.
				try {
					String name = packet.reader().readUTF();
					int hp = packet.reader().readInt();
					int maxHp = packet.reader().readInt();
					int mp = packet.reader().readInt();
					int maxMp = packet.reader().readInt();

					entity.setName(name);
					entity.setHp(hp);
					entity.setMp(mp);
					entity.setMaxHp(maxHp);
					entity.setMaxMp(maxMp);

				} catch (Exception ex) {

				}
				entity.setEquipment(slaves);
				
				// Only another player's entity opens ProfilePanel; the player's own data is
				// updated without a panel. The mount short is read last in both cases.
				if(id!=Globals.player.id ){
					ProfilePanel.target = (Entity) entity;
					ProfilePanel.getInstance().show(AppMain.gameScreen);
					AppMain.hideDialog();
				}

					short tat = packet.reader().readShort();
					entity.setMount(tat);
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the name tables that other handlers index into. Each item-type record is read in full,
	 * but only its type key is kept, mapped to a new ItemTypes. Then come the item names and the
	 * feature names, whose count also sizes FlagArray.unlocked and FlagArray.seen for
	 * updatePlayer. After those come five base stats, category pairs, optional locked maps, an
	 * optional web-pay byte and a list of Prefs keys to delete.
	 */
	public static void loadNames(Packet packet) {
		try {
			short sizeItemType = packet.reader().readShort();
			
			for (int i = 0; i < sizeItemType; i++) {	
				short type = packet.reader().readShort();
				packet.reader().readUTF();
				String name = packet.reader().readUTF();
				int sort = packet.reader().readByte();
				String cat = packet.reader().readUTF();
				int aspect = packet.reader().readByte();
				int effect = packet.reader().readByte();
				ItemTypes result = new ItemTypes();
				ItemTypes.types.put(new StringBuffer(String.valueOf(type)).toString(), result);
			}
			short nameCount = packet.reader().readShort();
			System.out.println("so luong ten: "+nameCount);
			ItemTypes.names.clear();
			for (int i = 0; i < nameCount; i++) {	
				// Java evaluates arguments left to right, so the name string is read before its
				// byte, and the group byte follows.
				ItemType sld= new ItemType(i, packet.reader().readUTF(),packet.reader().readByte());
				sld.group = packet.reader().readByte();
				ItemTypes.names.add(sld);
			}
			final byte amount = packet.reader().readByte();
			Globals.featureNames = new String[amount];
			FlagArray.unlocked = new boolean[amount];
			FlagArray.seen = new boolean[amount];
			for (int n = 0; n < amount; n++) {
				Globals.featureNames[n] = packet.reader().readUTF();
			}
			Globals.baseStats = new short[5];
			for (int n = 0; n < Globals.baseStats.length; n++) {
				Globals.baseStats[n] = packet.reader().readShort();
			}
			final short stuff = packet.reader().readShort();
			for(int s = 0; s < stuff; ++s) {
				final short si = packet.reader().readShort();
				final byte bi = packet.reader().readByte();
				// Categories are stored as strings: short 12 with byte 3 gives key "12" and value
				// "3".
				Globals.itemCategories.put(new StringBuffer(String.valueOf(si)).toString(), new StringBuffer(String.valueOf(bi)).toString());
			}
			// A missing byte gives -1 and leaves ServerData.lockedMaps as it was. A value of 0
			// gives an empty array.
			byte smapsLock = -1;
			try {
				smapsLock = packet.reader().readByte();
			} catch (Exception ex) { 
				smapsLock = -1;
			}
			if(smapsLock > -1) {
				ServerData.lockedMaps = new byte[smapsLock];
				for (int i = 0; i < ServerData.lockedMaps.length; i++)
						ServerData.lockedMaps[i] = packet.reader().readByte();
			}
				
			// A missing byte counts as 0 and turns web pay off. A value of 1 turns it on, and any
			// other value leaves the setting alone.
			byte webPak = -1;
			try {
				webPak = packet.reader().readByte();
			} catch (Exception ex) {
				webPak = 0;
			}
			if (webPak == 0) {
				AppMain.gameScreen.webPayEnabled = false;
			}
			if (webPak == 1) {
				AppMain.gameScreen.webPayEnabled = true;
			}
			// Each int is deleted from Prefs under its decimal form; for example, 42 deletes the
			// key "42".
			short numPID = packet.reader().readShort();
			for(int pid=0;pid<numPID;pid++)
				Prefs.delete((new StringBuffer()).append(packet.reader().readInt()).toString());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * The id is unsigned, from 0 to 65535. Ids below 1000 load a monster template's image and
	 * cache the bytes as "monst" plus the id; the template must already exist, or the lookup fails
	 * and the error is printed. Ids of 1000 and up that lie outside [frameStart, frameEnd) go to a
	 * registered effect drawer and are cached as "eff" plus the id. Ids inside that range, and ids
	 * with no registered drawer, are ignored.
	 */
	public static void receiveMonsterImage(Packet packet) {
		try {
			int imId = packet.reader().readUnsignedShort();
			byte[] data = new byte[packet.reader().available()];
			packet.reader().read(data);
			if (imId < 1000) {
				MonsterTemplate me = (MonsterTemplate) MonsterTemplate.templates
						.get(new StringBuffer(String.valueOf(imId)).toString());
				me.loadImage(data);
				Prefs.putBytes(new StringBuffer("monst").append(imId).toString(), data);
			} else {
				if ((imId < Random2.frameStart) || (imId >= Random2.frameEnd)) {
					Drawer effectDrawer = (Drawer) ItemRegistry.effectDrawers
							.get(new StringBuffer().append(imId).toString());
					if (effectDrawer == null) {
						return;
					}
					effectDrawer.load(data);
					Prefs.putBytes(new StringBuffer("eff").append(imId).toString(),
							data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * An empty note shows a plain alert; otherwise the note is shown along with the title.
	 */
	public static void onMessageBox(Packet packet) {
		try {
			String title = packet.reader().readUTF();
			String note = packet.reader().readUTF();
			if (note.equals("")) {
				AppMain.showAlert(title);
			} else {
				AppMain.showAlertWithNote(title, note);
			}
		} catch (Exception ex)
		{
		}
	}

	/**
	 * Copies the configured host and port into ServerAddress and saves both in Prefs. The port is
	 * narrowed to a short, so a value above 32767 is saved as a negative number; for example,
	 * 40000 becomes -25536.
	 */
	public static void savePorts() {
		try {
			ServerAddress.host = ServerConfig.host;
			ServerAddress.port = (short) ServerConfig.port;
			Prefs.putString("portSave",
					new StringBuffer(String.valueOf(ServerAddress.port))
							.toString());
			Prefs.putString("addressSave", ServerAddress.host);
		} catch (Exception ex) { }
	}

	/**
	 * Reads a hit or effect: type, first frame, target id, duration, position, target type, layer,
	 * flags, damage, loops and an optional patch byte (0 when missing). Type 0 adds a glow with no
	 * end time, type 2 adds a timed glow, and type 1 attaches the effect to the target actor. For
	 * any type, the damage number is shown when it is positive and the target is found.
	 */
	public static void onHit(Packet packet) {
		try {
			byte type = packet.reader().readByte();
			short firstFrame = packet.reader().readShort();
  			short hitId = packet.reader().readShort();

  			int animationTime = packet.reader().readInt();
			// a positive duration becomes an absolute end time
			long clock = animationTime + (animationTime > 0 ? System.currentTimeMillis() : 0L);
			
			// A duration of 1500 ends 1500 ms after now, while zero or negative durations pass
			// through unchanged.
			short x = packet.reader().readShort(); short y = packet.reader().readShort();
			byte hitType = packet.reader().readByte();
			byte layer = packet.reader().readByte();
			byte immFlag = packet.reader().readByte();
			// One byte here is read and ignored.
			packet.reader().readByte();
			int hpDamage = packet.reader().readInt();
			byte loops = packet.reader().readByte();
			byte freezeFlag = packet.reader().readByte();
			byte largeFlag = packet.reader().readByte();
			  
			byte patch;
			try {
				patch = packet.reader().readByte();
			} catch (Exception ex) {
				patch = 0;
			}
			
			// The target is looked up by hitType, read after the position, so the same packet can
			// name an actor of any type.
			Actor actor = AppMain.gameScreen.findActor(hitId, hitType); 
			boolean imm = false;
			int type2 = 2;
			// Damage text uses style 1 for target type 0 and 2 for every other type, drawn at the
			// top of the actor (posY minus its height).
			if (hitType == 0) {
				type2 = 1;
			}
			if (hpDamage > 0 && actor != null) {
				AppMain.floatingText.add(new StringBuffer("-").append(hpDamage).toString(), type2, actor.posX, actor.posY - actor.getHeight(), 1, -2);
			}
			if (immFlag == 1) {
				imm = true;
			}
			// freeze and large are true when their flag byte is 0, the opposite of imm, which
			// needs 1.
			boolean freeze = false;
			if (freezeFlag == 0) {
				freeze = true;
			}
			boolean large = false;
			if (largeFlag == 0) {
				large = true;
			}
			if (type == 0) {
				Glow effect = new Glow(firstFrame, x, y, loops);
				effect.active = true;
				effect.setLayer(patch);
				// Layer 0 puts the glow in the actor list, and any other layer sends it to
				// EffectQueue.
				if (layer == 0) {
					AppMain.gameScreen.actors.add(effect);
				} else {
					EffectQueue.add(effect);
				}
			} else if (type == 2) {
				Glow effect = new Glow(firstFrame, x, y, clock, loops);
				effect.active = true;
				effect.setLayer(patch);
				if (layer == 0) {
					AppMain.gameScreen.actors.add(effect);
				} else {
					EffectQueue.add(effect);
				}
			}
			
			// Only type 1 reaches the actor; types 0 and 2 and any other value stop here, after
			// the damage text.
			if (type != 1 || actor == null) {
				return;
			}
			actor.addHitEffect(firstFrame, x, y, clock, imm, freeze, large, loops, patch);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads hp, hpSlave, xHp, BaseHp, the actor type, hpDelay, a text and an optional s3 byte. A
	 * found actor always gets hp and hpSlave as its hp and mp. The floating texts appear only for
	 * the player, or when settings option 2 is on.
	 */
	public static void onDamageText(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			int hp = packet.reader().readInt();
			int hpSlave = packet.reader().readInt();
			int xHp = packet.reader().readInt();
			int BaseHp = packet.reader().readInt();
			byte type = packet.reader().readByte();
			
			byte hpDelay = packet.reader().readByte();
			String s2 = packet.reader().readUTF();
			Actor actor = AppMain.gameScreen.findActor(actorId, type); 
			byte s3 = -1;
			try {
				s3 = packet.reader().readByte();
			} catch (Exception ex) {
				s3 = -1;
			}
			// An s3 from 0 to 3 adds an empty floating text in styles 8 to 11. When s3 is present
			// but the actor is missing, the handler ends before any hp is set.
			if (s3 != -1) {
				if(actor == null) return;
				if((!actor.equals(Globals.player)) && (!AppMain.settings.options[2])) return;
				if (s3 == 0) {
					Globals.addFloatingText("", actor.posX, actor.posY - 35, 8, true);
				} else if (s3 == 1) {
					Globals.addFloatingText("", actor.posX, actor.posY - 35, 9, true);
				} else if (s3 == 2) {
					Globals.addFloatingText("", actor.posX, actor.posY - 35, 10, true);
				} else if (s3 == 3) {
					Globals.addFloatingText("", actor.posX, actor.posY - 35, 11, true);
				}
			}
			
			if (actor == null) {
				return;
			}
			actor.setHp(hp);
			actor.setMp(hpSlave);
			if((!actor.equals(Globals.player)) && (!AppMain.settings.options[2])) return;
			
			// xHp and BaseHp each show as a signed number. A positive value gets a '+' and style 7
			// or 6; a negative one uses its own minus sign and style 1 or 5, so -30 shows as
			// "-30". Zero shows nothing.
			if (xHp > 0) {
				Globals.addFloatingText((new StringBuffer("+")).append(xHp).toString(), actor.posX, actor.posY - 35, 7, true);
			} else if (xHp < 0) {
				Globals.addFloatingText((new StringBuffer()).append(xHp).toString(), actor.posX, actor.posY - 35, 1, true);
			}
			
			if (BaseHp > 0) {
				Globals.addFloatingText((new StringBuffer("+")).append(BaseHp).toString(), actor.posX, actor.posY - 35, 6, true);
			} else if (BaseHp < 0) {
				Globals.addFloatingText((new StringBuffer()).append(BaseHp).toString(), actor.posX, actor.posY - 35, 5, true);
			}
						
			if (s2.equals("")) {
				return;
			}
				
			// The free text uses hpDelay as its style.
			Globals.addFloatingText(s2, actor.posX, actor.posY - 35, hpDelay, true);
		} catch (Exception ex) {
		}
	}

	/**
	 * A non-empty keyword files the message in the conversation named by the keyword, with the
	 * sender's name as prefix; otherwise it goes to a conversation named after the sender. While
	 * the chat screen is closed, a message-list entry is added, and unreadCount rises by one only
	 * when it is zero or below. Only a sender conversation with color 1 opens the chat.
	 */
	public static void onChat(Packet packet) {
		try {
			String name = packet.reader().readUTF();
			String text = packet.reader().readUTF();
			byte color = packet.reader().readByte();
			String keyword = packet.reader().readUTF();
			if (!keyword.equals("")) {
				if (!AppMain.chatScreen.isActive) {
					AppMain.messageList.add(keyword, (byte) 0, new StringBuffer(String
							.valueOf(name)).append(": ").append(Strings.chatLabel)
							.toString(), 0);
				}
				AppMain.chatScreen.addContact(keyword, new StringBuffer(String.valueOf(name))
						.append(": ").toString(), text, (byte) 0, false);

				if ((AppMain.chatScreen != null) && (!AppMain.chatScreen.isActive)) {
					if (Globals.unreadCount <= 0) {
						Globals.unreadCount++;
					}
				}
				return;
			}
			if (!AppMain.chatScreen.isActive) {
				AppMain.messageList.add(name, (byte) 0, Strings.chatLabel, 0);
			}
			AppMain.chatScreen.addContact(name, new StringBuffer(String.valueOf(name)).append(
					": ").toString(), text, (byte) 0, false);

			if ((AppMain.chatScreen != null) && (!AppMain.chatScreen.isActive)) {
				if (Globals.unreadCount <= 0) {
					Globals.unreadCount++;
				}
			}

			if (color == 1) {
				AppMain.openChat();
			}
		} catch (Exception ex) {
		}
	}

	public static void onStatus(Packet packet) {
		try {
			short actorId = packet.reader().readShort();
			byte type = packet.reader().readByte();
			Actor actor = AppMain.gameScreen.findActor(actorId, type); 
			if (actor == null) {
				return;
			}
			byte status = packet.reader().readByte();
			actor.setStatus(status);
		} catch (Exception ex) {
		}
	}

	/**
	 * Only message type 0 carries a notice; any other type returns before the text is read.
	 */
	public static void onNotice(Packet packet) {
		try {
			byte msgType = packet.reader().readByte();
			if (msgType != 0) {
				return;
			}
			String s = packet.reader().readUTF();
			AppMain.messageList.add(s, (byte) 1, Strings.noticeLabel, 0);
			Globals.unreadCount++;
		} catch (Exception ex) {
		}
	}

	/**
	 * Gift notices carry the item slot, name and amount, and raise unreadCount.
	 */
	public static void onNoticeAlt(Packet packet) {
		try {
			short itemSlot = packet.reader().readShort();
			String itemName = packet.reader().readUTF();
			int amount = packet.reader().readInt();
			AppMain.messageList.addGift(itemName, (byte) 4, Strings.giftLabel, amount, itemSlot);
			Globals.unreadCount++;
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads a view type, the leader's name and a row count, then rows whose layout depends on the
	 * view type. It ends with a byte-counted list of strings passed to showList as drops. Views 0
	 * and 2 build Entity rows with parts and differ only after the status byte: view 0 has a
	 * string there, view 2 an int. View 1 builds MenuEntry rows of name and type, numbered from 0.
	 */
	public static void onPartyList(Packet packet) {
		try {
			byte viewType = packet.reader().readByte();
			String partyLeaderName = packet.reader().readUTF();
			short subLen = packet.reader().readShort();

			if (viewType == 0) {
				ObjectList slaves = new ObjectList();
				for (int i = 0; i < subLen; i++) {
					Entity slave = new Entity();
					short id = packet.reader().readShort();
					slave.slotId = id;
					slave.name = packet.reader().readUTF();	
					// Levels are unsigned bytes from 0 to 255, and the long read next is not kept.
					slave.level  = (short) packet.reader().readUnsignedByte();
					slave.credits = packet.reader().readInt();	
					long worldId = packet.reader().readLong();
					slave.status = packet.reader().readByte();
					String agency = packet.reader().readUTF();
					if (viewType == 1) {
						byte playerType = packet.reader().readByte();
					}
					short[] vtars = new short[packet.reader().readByte()];
					for (int k = 0; k < vtars.length; k++) {
						vtars[k] = packet.reader().readShort();
					}
					slave.setParts(vtars);
					slaves.add(slave);
				}
				String drops[] = new String[packet.reader().readByte()];
				for (int i = 0; i < drops.length; i++) {
					drops[i] = packet.reader().readUTF();
				}

				AppMain.popup.showList(slaves, viewType, partyLeaderName, drops);
			} else if (viewType == 1) {
				ObjectList hats = new ObjectList();
				for (int i = 0; i < subLen; i++) {
					String name = packet.reader().readUTF();
					byte type = packet.reader().readByte();
					MenuEntry radio = new MenuEntry((byte) i, type, name);
					hats.add(radio);
				}
				String drops[] = new String[packet.reader().readByte()];
				for (int i = 0; i < drops.length; i++) {
					drops[i] = packet.reader().readUTF();
				}
				AppMain.popup.showList(hats, viewType, partyLeaderName, drops);
			} else if (viewType == 2) {
				ObjectList slaves = new ObjectList();  
				for (int i = 0; i < subLen; i++) {
					Entity slave = new Entity();
					short id = packet.reader().readShort();
					slave.slotId = id;
					slave.name = packet.reader().readUTF();
					slave.level = (short) packet.reader().readUnsignedByte();
					slave.credits = packet.reader().readInt();
					long worldId = packet.reader().readLong();
					slave.status = packet.reader().readByte();
					packet.reader().readInt();
					short[] vtars = new short[packet.reader().readByte()];
					for (int k = 0; k < vtars.length; k++) {
						vtars[k] = packet.reader().readShort();
					}
					slave.setParts(vtars);
					slaves.add(slave);
				}
				String drops[] = new String[packet.reader().readByte()];
				for (int i = 0; i < drops.length; i++) {
					drops[i] = packet.reader().readUTF();
				}
				AppMain.popup.showList(slaves, viewType, partyLeaderName, drops);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Subtype 0 opens the party panel from the leader's name and the members. Each member is sent
	 * as a name, a short, a string and a byte, of which only the name is kept, and a member whose
	 * name equals the leader's is flagged. Subtype 1 logs an invite from username and raises
	 * unreadCount. Any other subtype reads nothing further.
	 */
	public static void onPartyAction(Packet packet) {
		try {
			int x;
			switch (x = packet.reader().readByte()) {
			case 0: {
				ObjectList members = new ObjectList();
				String leader = packet.reader().readUTF();
				byte memberCount = packet.reader().readByte();
				for (int i = 0; i < memberCount; i++) {
					PartyMember party = new PartyMember();
					party.name = packet.reader().readUTF();
					if (party.name.equals(leader)) {
						party.leader = true;
					}
					int x2 = packet.reader().readShort();
					String x3 = packet.reader().readUTF();
					byte Type = packet.reader().readByte();
					members.add(party);
				}
				// party window with member actions; only the leader may kick or disband
				PopupPanel panel = AppMain.popup;
				panel.scroll.scrollTo(0);
				panel.rowHeight = 40;
				panel.mode = 3;
				panel.items = members;
				panel.width = 140;
				panel.height = 130;
				// The 140 by 130 panel is centred, at x 50, y 95 on a 240 by 320 screen, with the
				// close button centred 2 pixels below it.
				panel.x = AppMain.screenWidth / 2 - panel.width / 2;
				panel.y = AppMain.screenHeight / 2 - panel.height / 2;
				panel.closeButton = new Button(Strings.closeLabel, panel, 200);
				panel.closeButton.setPosition(panel.x + panel.width / 2 - Button.width / 2, panel.y + panel.height + 2);
				panel.actions.clear();
				// Leave and party chat are always offered; expel and disband only when the
				// player's own name equals the leader's. The ids passed are 2, 1, 3 and 4.
				panel.actions.add(new Button(Strings.leaveLabel, panel, 2));
				if (Globals.player.getName().equals(leader)) {
					panel.actions.add(new Button(Strings.expelLabel, panel, 1));
					panel.actions.add(new Button(Strings.disbandLabel, panel, 3));
				}
				panel.actions.add(new Button(Strings.partyChatLabel, panel, 4));
				panel.title = Strings.partyLabel;
				panel.selected = -1;
				panel.visible = true;
				AppMain.gameScreen.focus = 0;
				break;
			}
			case 1: {
				String username = packet.reader().readUTF();
				AppMain.messageList.add(username, (byte) 2, Strings.partyInviteLabel, 0);
				Globals.unreadCount++;
				break;
			}
			}
		} catch (Exception ex) {
		}
	}

	public final void drawEntry(Graphics painter, int imId, int state, int diff, Object tData) {

	}

	/**
	 * Reads state, newState, extra and a duration in seconds, then optional bossMaxHP and boss
	 * values that default to -1. A state other than -1 drives the single timed message: a positive
	 * duration sets it, zero clears it, and a negative one leaves it as it was. State -1 with a
	 * duration of 0 or more updates the TimedEffect whose id is newState, creating and adding one
	 * when none has that id.
	 */
	public final void onTimer(Packet packet) {
		try {
			byte state = packet.reader().readByte(); 
			short newState = packet.reader().readShort(); 
			String extra = packet.reader().readUTF(); 
			int duration = packet.reader().readInt(); 
			short bossMaxHP;
			byte boss;

			try {
				bossMaxHP = packet.reader().readShort();
				boss = packet.reader().readByte();
			} catch (Exception ex) {
				bossMaxHP = -1;
				boss = -1;
			}
			long timeReached = Clock.now() + (duration) * 1000;
			if (state != -1) {
				if (duration > 0) {
					Globals.timedMessage = new TimedMessage(timeReached, extra);
				}
				if (duration == 0) {
					Globals.timedMessage = null;
				}
			}
			if ((state == -1) && (duration >= 0)) {
				TimedEffect effect = null;
				for (int i = 0; i < Globals.timers.size(); i++) {
					TimedEffect effect2 = ((TimedEffect) Globals.timers
							.get(i));
					if (effect2 != null) {
						if (effect2.id == newState) {
							effect = effect2;
							break;
						}
					}
				}
				if (effect == null) {
					effect = new TimedEffect(newState,
							bossMaxHP, duration, extra, boss);
					Globals.timers.add(effect);
				}
				if (effect != null) {
					effect.text = extra;
					// The effect is refreshed with the new text, the maximum, and an end time
					// duration seconds from now. A boss value of -2 highlights it; other values
					// leave highlighted as it was.
					effect.maxValue = bossMaxHP;
					effect.endTime = (System.currentTimeMillis() + duration
							* 1000L);

					if (boss == -2) {
						effect.highlighted = true;
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads a title and a signed count of slots, each an icon id, a slot byte and a quantity, and
	 * shows them as an item list.
	 */
	public static void onInventory(Packet packet) {
		try {
			byte slotCount = packet.reader().readByte();	
			String name = packet.reader().readUTF();
			ObjectList slotData = new ObjectList();
			for (int i = 0; i < slotCount; i++) {
				Unit slot = new Unit();
				slot.iconId = packet.reader().readShort();
				slot.slot = packet.reader().readByte();
				slot.quantity = packet.reader().readInt();
				new StringBuffer("so luong item ").append(slot.quantity).toString();
				slotData.add(slot);
			}
			AppMain.showItemList(name, slotData);
		} catch (Exception ex) {
		}
	}

	/**
	 * Stores the image bytes under a key built from the type and the current map id; type 2 on map
	 * 15 gives "bigimgmap2@15" before storageKey. A size of zero or less stores nothing.
	 * Flags.mapId is read at this moment, so the key names whichever map is loaded then.
	 */
	public static void onBigImage(Packet packet) {
		try {
			byte type = packet.reader().readByte();
			int sizeBig = packet.reader().readInt();
			if (sizeBig > 0) {
				byte[] bigImage = new byte[sizeBig];
				for (int j = 0; j < sizeBig; j++) {
					bigImage[j] = packet.reader().readByte();
				}
				Prefs.putBytes(AppMain.storageKey((new StringBuffer("bigimgmap")).append(type)
						.append("@").append(Flags.mapId).toString()), bigImage);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The bar is cleared before the count is read, so a failed read leaves it null. Otherwise it
	 * is replaced by exactly the listed shorts.
	 */
	public static void onSkillBar(Packet packet) {
		try {
			AppMain.gameScreen.skillBar = null;
			byte totalSkills = packet.reader().readByte();
			AppMain.gameScreen.skillBar = new short[totalSkills];
			for (int i = 0; i < totalSkills; i++) {
				AppMain.gameScreen.skillBar[i] = packet.reader().readShort();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * tradeId is set to -1 first, so a packet that fails partway leaves no trade id from an
	 * earlier dialog. size counts the sections plus their lines; two sections of three lines each
	 * give 8.
	 */
	public static void onTradeDialog(Packet packet) {
		try {
			AppMain.popup.tradeId = -1;
			ObjectList shopEntries = new ObjectList();
			String message = packet.reader().readUTF();
			int size = 0;
			byte buttonCount = packet.reader().readByte();
			size += buttonCount;
			for (int i = 0; i < buttonCount; i++) {
				ShopEntry shopEntry = new ShopEntry();
				shopEntry.title = packet.reader().readUTF();
				byte optionCount = packet.reader().readByte();
				size += optionCount;
				shopEntry.lines = new String[optionCount];
				for (int j = 0; j < optionCount; j++) {
					shopEntry.lines[j] = packet.reader().readUTF();
				}
				shopEntries.add(shopEntry);
			}
			AppMain.popup.tradeId = packet.reader().readShort();
			PopupPanel panel = AppMain.popup;
			panel.scroll.scrollTo(0);
			panel.rowHeight = 40;
			panel.lineCount = size;
			panel.mode = 4;
			panel.items = shopEntries;
			panel.width = 140;
			panel.height = 130;
			// The panel is 200 wide, narrowed to the screen width on smaller screens, and centred
			// with height 130.
			panel.width = 200;
			if (panel.width > AppMain.screenWidth) {
				panel.width = AppMain.screenWidth;
			}
			panel.x = AppMain.screenWidth / 2 - panel.width / 2;
			panel.y = AppMain.screenHeight / 2 - panel.height / 2;
			panel.closeButton = new Button(Strings.closeLabel, panel, 200);
			int closeX = panel.x + panel.width / 2 - Button.width / 2;
			panel.selected = -1;
			panel.closeButton.setPosition(closeX, panel.y + panel.height + 2);
			panel.title = message;
			panel.visible = true;
			// wrapped lines add to the line count
			for (int i = 0; i < shopEntries.size(); i++) {
				ShopEntry entry = (ShopEntry) shopEntries.get(i);
				if (entry != null) {
					for (int j = 0; j < entry.lines.length; j++) {
						int extraWidth = 0;
						if (!AppMain.touchMode) {
							extraWidth = 20;
						}
						// Lines are wrapped at panel.width minus 20 in touch mode and at
						// panel.width otherwise, that is 180 or 200 for this panel. A line that
						// wraps to three rows adds two to lineCount.
						String[] wrapped = FontSet.normal.wrap(entry.lines[j], panel.width + extraWidth - 20);
						if (wrapped.length > 1) {
							panel.lineCount += wrapped.length - 1;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * A time of -1 closes the loading screen and shows the text as an alert. Any other value sets
	 * the reconnect time that many seconds ahead and shows the waiting screen; for example, 30
	 * gives Clock.now() + 30000. The time is a signed byte, so it is at most 127 seconds.
	 */
	public static void onServerTimer(Packet packet) {
		try {
			String idS = packet.reader().readUTF();
			byte time = packet.reader().readByte();
			if (time == -1) {
				LoadFlags.getInstance().close();
				AppMain.showAlert(idS);
				return;
			}
			LoadingPanel.reconnectAt = Clock.now() + time * 1000;
			ServerConfig.getInstance().showWaiting();
		} catch (Exception ex) {}
	}
	/**
	 * Reads a number, a title and two button labels, then one item in the inventory layout, and
	 * files a trade entry in the message list. The decline label is passed as the first argument,
	 * and the title and confirm label come last.
	 */
	public static void onChatRecord(Packet pk) {
		try {
			int _textLength = pk.reader().readInt();
			String messageTitle = pk.reader().readUTF();
			String confirmButton = pk.reader().readUTF();
			String declineButton = pk.reader().readUTF();
			Unit target = new Unit();
			target.id = pk.reader().readShort();
			target.type = pk.reader().readByte();
			target.templateId = pk.reader().readShort();
			target.rarity = pk.reader().readByte();
			target.name = pk.reader().readUTF();
			target.upgrade = pk.reader().readByte();
			target.status = pk.reader().readByte();
			target.iconId = pk.reader().readShort();
			target.slot = pk.reader().readByte();
			target.locked = pk.reader().readBoolean();
			target.bound = pk.reader().readBoolean();
			target.price = pk.reader().readInt();
			target.quantity = pk.reader().readInt();
			byte equipment = pk.reader().readByte();
			for (int b = 0; b < equipment; ++b) {
				Holder h = new Holder();
				h.id = pk.reader().readShort();
				pk.reader().readByte();
				h.amount = pk.reader().readInt();
				h.value = pk.reader().readInt();
				target.options.add(h);
			}
			target.color = pk.reader().readByte();
			AppMain.messageList.addTrade(declineButton, (byte) 8, Strings.tradeLabel, _textLength,
					target, messageTitle, confirmButton);
			Globals.unreadCount++;
		} catch (Exception x) {

		}
	}

	/**
	 * Loads a batch of skins and then, for the same count, pairs of a definition id and an
	 * animation id. Each pair's Definition must already be in Definition.cache; a missing one
	 * throws and ends the batch. An animid of -1 or less leaves the definition's animId unchanged.
	 */
	public static void onImageBatch(Packet pk) {
		try {
			Random2.skinVersion = pk.reader().readByte();
			byte[] imageData = null;
			int imageCount = pk.reader().readInt();
			for (int i = 0; i < imageCount; ++i) {
				short id = pk.reader().readShort();
				short dataSize = pk.reader().readShort();
				byte[] data = new byte[dataSize];
				pk.reader().read(data);
				Random2.loadSkin(data, id);
				// In debug mode the skin's cached copy is removed, and the latest data is kept for
				// the single-image save below.
				if (Clock.debug) {
					imageData = data;
					Random2.skinCache.remove(new StringBuffer(String.valueOf(id)).toString());
				}
			}
			Entity.refreshSkins();
			// The second loop runs over the same imageCount as the first, so the packet must carry
			// one definition pair per skin.
			for (int i = 0; i < imageCount; ++i) {
				short caid = pk.reader().readShort();
				short animid = pk.reader().readShort();
				Definition ce = ((Definition) Definition.cache
						.get(new StringBuffer(String.valueOf(caid)).toString()));
				if (animid > -1) {
					ce.animId = animid;
					if (Clock.debug) {
						// A single-image batch in debug mode is also saved under "ck" plus the
						// definition id, as the animid short followed by the skin bytes.
						if (imageCount == 1) {
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							DataOutputStream dos = new DataOutputStream(baos);
							dos.writeShort(animid);
							dos.write(imageData);

							Prefs.putBytes(new StringBuffer("ck").append(caid).toString(),baos.toByteArray());
							baos.close();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces ItemMenu.items with the listed items and shows the menu after each one is added, so
	 * an empty list shows nothing. Each item stores its modes as slots; the ability strings are
	 * read and not kept.
	 */
	public static void onShopItems(Packet packet) {
		try {
			ItemMenu.items.clear();
			byte count = packet.reader().readByte();
			for (int i = 0; i < count; i++) {
				Unit slot = new Unit();
				slot.id = packet.reader().readShort();
				slot.forSale = true;
				slot.name = packet.reader().readUTF();
				slot.templateId = packet.reader().readShort();
				slot.rarity = packet.reader().readByte();
				slot.iconId = packet.reader().readShort();
				slot.slot = packet.reader().readByte();
				slot.price = packet.reader().readInt();
				slot.currency = packet.reader().readByte();
				byte inventorySize = packet.reader().readByte();
				for (int ii = 0; ii < inventorySize; ii++) {
					Holder bg = new Holder();
					bg.id = packet.reader().readShort();
					byte slotId = packet.reader().readByte();
					bg.amount = packet.reader().readInt();
					bg.value = packet.reader().readInt();

					slot.options.add(bg);
				}
				slot.color = packet.reader().readByte();
				short[] modes = new short[packet.reader().readByte()];
				for (int ii = 0; ii < modes.length; ii++) modes[ii] = packet.reader().readShort();
				slot.slots = modes;
				String[] abilities = new String[packet.reader().readByte()];
				for (int ii = 0; ii < abilities.length; ii++) abilities[ii] = packet.reader().readUTF();

				ItemMenu.items.add(slot);
				ItemMenu.getInstance().show(AppMain.gameScreen);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Handles the trade and stall screen by subtype. Subtypes 0 and 3 replace tradeItems with item
	 * records that end in a position byte. Any position other than -1 is also appended to
	 * stallItems, which is not cleared here. Subtype 3 has no leading short and also sets viewing.
	 * Subtypes 1 and 4 set the partner's name, gold and state, and 4 also sets the trade id.
	 * Subtype 2 selects a tab, 5 replaces otherItems, and 6 closes the trade.
	 */
	public static void onTaskUpdate(Packet packet) {
		try{
			int subtype = packet.reader().readByte();
			switch (subtype) {
				case 0:
				{
					ServerData.tradeItems.clear();
					short unk = packet.reader().readShort();
					int count = packet.reader().readUnsignedByte();
					for (int i = 0; i < count; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();
							slave.options.add(bg);
						}
						slave.color = packet.reader().readByte();
						slave.position = packet.reader().readByte();
						if (slave.position != -1) {
							ServerData.stallItems.add(slave);
						}
						// While not viewing, a selected item with the same name is re-pointed at
						// the new record and refreshed.
						if (!ServerData.viewing && ServerData.selectedItem != null && ServerData.selectedItem.name.equals(slave.name)) {
							ServerData.selectedItem = slave;
							ServerData.getInstance().refreshSelected();
						}
						ServerData.tradeItems.add(slave);
					}
					
					ServerData.tradeLoaded = true;
					ServerData.getInstance().show(AppMain.gameScreen);
					break;
				}
				case 1:
				{
					ServerData.partnerName = packet.reader().readUTF();
					ServerData.partnerGold = packet.reader().readInt();
					ServerData.partnerState = packet.reader().readByte();
					break;
				}
				case 2: {
					byte teams = packet.reader().readByte();
					
					ServerData.getInstance().selectTab(teams);
					break;
				}
				case 3: {
					ServerData.tradeItems.clear();
					int size = packet.reader().readUnsignedByte();
					for (int i = 0; i < size; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();

							slave.options.add(bg);
						}
						slave.color = packet.reader().readByte();
						slave.position = packet.reader().readByte();
						if (slave.position != -1) {
							ServerData.stallItems.add(slave);
						}
						if (!ServerData.viewing && ServerData.selectedItem != null && ServerData.selectedItem.name.equals(slave.name)) {
							ServerData.selectedItem = slave;
							ServerData.getInstance().refreshSelected();
						}
						ServerData.tradeItems.add(slave);
					}
					
					ServerData.tradeLoaded = true;
					ServerData.viewing = true;
					ServerData.getInstance().show(AppMain.gameScreen);
					break;
				}
				case 4: {
					ServerData.partnerName = packet.reader().readUTF();
					ServerData.partnerGold = packet.reader().readInt();
					ServerData.partnerState = packet.reader().readByte();
					ServerData.tradeId = packet.reader().readShort();
					break;
				}
				case 5: {
					byte teamCount = packet.reader().readByte();
					// These records stop after the options, with no color or position. When
					// otherLoaded is already set, a selected item with the same name is re-pointed
					// at the new record.
					ServerData.otherItems.clear();
					for (int i = 0; i < teamCount; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();

							slave.options.add(bg);
						}
						ServerData.otherItems.add(slave);
						if(ServerData.otherLoaded && ServerData.otherSelected != null && ServerData.otherSelected.name.equals(slave.name)){
							ServerData.otherSelected = slave;
						}
					}
					ServerData.otherLoaded = true;
					ServerData.getInstance().show(AppMain.gameScreen);
					break;
				}
				case 6: {
					ServerData.getInstance().closeTrade();
					break;		
				}
			}
		}catch (Exception ex) {
		}
	}

	/**
	 * Subtype -1 rebuilds the whole guild view from sections of lines, members, rank names and
	 * titles, then shows PartyMenu. Subtype 1 logs an invite and raises unreadCount. Subtypes 0
	 * and 11, and any other value, do nothing.
	 */
	public static void onGuild(Packet packet) {
		try {
			byte subtype = packet.reader().readByte();
			switch (subtype) {
				case -1: {
					PartyMenu.memberList.clear();
					PartyMenu.groupList.clear();
					PartyMenu.pendingNames = null;
					PartyMenu.tabNames = null;
					ObjectList sections = new ObjectList();
					byte sectionCount = packet.reader().readByte();
					int lines = sectionCount;
					for (int i = 0; i < sectionCount; i++) {
						ShopEntry section = new ShopEntry();
						section.title = packet.reader().readUTF();
						byte lineCount = packet.reader().readByte();
						lines += lineCount;
						section.lines = new String[lineCount];
						for (int j = 0; j < lineCount; j++) {
							section.lines[j] = packet.reader().readUTF();
						}
						sections.add(section);
					}
					// pendingOffset is the section count plus all their lines; two sections of 3
					// and 4 lines give 9.
					PartyMenu.pendingOffset = lines;
					PartyMenu.groupList = sections;
					ObjectList members = new ObjectList();
					int memberCount = packet.reader().readUnsignedByte();
					for (int i = 0; i < memberCount; i++) {
						Entity member = new Entity();
						member.name = packet.reader().readUTF();
						member.guildLevel = (short) packet.reader().readUnsignedByte();
						member.guildTitle = packet.reader().readUTF();
						member.contribution = packet.reader().readInt();
						member.status = packet.reader().readByte();
						member.guildPoints = packet.reader().readShort();
						members.add(member);
					}
					PartyMenu.memberList = members;
					byte rankCount = packet.reader().readByte();
					PartyMenu.pendingNames = new String[rankCount];
					for (int i = 0; i < rankCount; i++) {
						PartyMenu.pendingNames[i] = packet.reader().readUTF();
					}
					byte titleCount = packet.reader().readByte();
					PartyMenu.tabNames = new String[titleCount];
					for (int i = 0; i < titleCount; i++) {
						PartyMenu.tabNames[i] = packet.reader().readUTF();
					}
					PartyMenu.getInstance().show(AppMain.gameScreen);
					return;
				}
				case 0:
					return;
				case 1: {
					String name = packet.reader().readUTF();
					AppMain.messageList.add(name, (byte) 5, Strings.guildInviteLabel, 0);
					Globals.unreadCount++;
					return;
				}
				case 11:
					return;
				default:
					break;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The page count and otherItems are reset before the subtype is read, so every subtype,
	 * including 1 and 3, starts with an empty list. Subtypes 0, 2 and 4 read item records without
	 * color but with a position byte, and 2 and 4 read each option id as one unsigned byte instead
	 * of a short. Subtype 0 also sets the page count and the upgrade tab; 4 marks the combine view
	 * loaded.
	 */
	public static void onInventoryUpdate(Packet packet) {
		try{
			ServerData.getInstance().pageCount = 0;
			ServerData.otherItems.clear();
			int subtype = packet.reader().readByte();
			switch (subtype) {
				case 0: {
					int unk = packet.reader().readUnsignedByte();
					ServerData.getInstance().pageCount = unk;
					int count = packet.reader().readByte();
					for (int i = 0; i < count; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();
							slave.options.add(bg);
						}
						slave.position = packet.reader().readByte();
						ServerData.otherItems.add(slave);
					}
					ServerData.upgradeLoaded = true;
					ServerData.getInstance().setTabs(new String[] {Strings.upgradeLabel}); // its gear can be picked
					ServerData.getInstance().show(AppMain.gameScreen);
					break;
				}
				case 1: {
					byte type = packet.reader().readByte();
					short id = packet.reader().readShort();
					ServerData.getInstance().updateSlot(type, id);
					break;
				}
				case 2: {
					int count = packet.reader().readByte();
					for (int i = 0; i < count; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = (short) packet.reader().readUnsignedByte();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();

							slave.options.add(bg);
						}
						slave.position = packet.reader().readByte();
						ServerData.otherItems.add(slave);
					}
					
					ServerData.upgradeLoaded = true;
					ServerData.getInstance().show(AppMain.gameScreen);
					break;
				}
				case 3: {
					ServerData.getInstance().closeTrade();
					break;
				}
				case 4: {
					int count = packet.reader().readByte();
					for (int i = 0; i < count; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) { 
							Holder bg = new Holder();
							bg.id = (short) packet.reader().readUnsignedByte();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();

							slave.options.add(bg);
						}
						slave.position = packet.reader().readByte();
						
						ServerData.otherItems.add(slave);
					}
					ServerData.combineLoaded = true;
					ServerData.getInstance().show(AppMain.gameScreen);
					break;
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void onEffectPlay(Packet packet) {
		try {
			// Arguments are read left to right: a byte, then a short, then an int.
			Globals.playEffect(packet.reader().readByte(), packet.reader().readShort(), packet.reader().readInt());
		} catch (Exception ex) {
		}
	}


	/**
	 * Each target carries its own actor type, and its damage is stored whether or not the target
	 * is found. The trailing frame is optional and defaults to 30. The skill runs on the follower
	 * that Globals.findFollower returns for actorId, not on the actor with that id.
	 */
	public static void onAttackResult(Packet packet) { 
		try{
			final short actorId = packet.reader().readShort();
			final byte atkFrame = packet.reader().readByte();
			final byte targetCount = packet.reader().readByte();
			final ObjectList actors = new ObjectList();
			final int[] damages = new int[targetCount];
			
			for(int i = 0; i < targetCount; ++i) {
				final short targetId = packet.reader().readShort();
				final byte type = packet.reader().readByte();
				damages[i] = packet.reader().readInt();
				final int hp = packet.reader().readInt();
				final Actor target = AppMain.gameScreen.findActor(targetId, type);
				if (target != null) {
					target.setHp(hp);
					actors.add(target);
				}
			}
			short newFrame;
			try {
				newFrame = packet.reader().readShort();
			} catch (Exception ex) {
				newFrame = 30; 
			}
			
			Actor actor = Globals.findFollower(actorId);
			if (actor != null) {
				actor.castSkill(atkFrame, actors, damages,newFrame);		
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Subtype 0 resets partnerGold, sets the tab index and page count, replaces otherItems with
	 * records that end in a position byte, and reads partnerGold last. Subtype 1 updates page 0
	 * with a short, and subtype 2 sets the page count.
	 */
	public static void onTeamUpdate(Packet packet) {
		try{
			int subtype = (int)packet.reader().readByte();
			switch (subtype) {
				case 0: {
						ServerData.partnerGold = 0;
						byte count2 = packet.reader().readByte();
						ServerData.getInstance().tabIndex = count2;
						ServerData.otherItems.clear();
						int count = packet.reader().readUnsignedByte();
						ServerData.getInstance().pageCount = count;
						int size = packet.reader().readByte(); 
							for (int j = 0; j < size; j++) {
								Unit slave = new Unit();
								slave.id = packet.reader().readShort();
								slave.type = packet.reader().readByte();
								slave.templateId = packet.reader().readShort();
								slave.rarity = packet.reader().readByte();
								slave.name = packet.reader().readUTF();
								slave.upgrade = packet.reader().readByte();
								slave.status = packet.reader().readByte();
								slave.iconId = packet.reader().readShort();
								slave.slot = packet.reader().readByte();
								slave.locked = packet.reader().readBoolean();
								slave.bound = packet.reader().readBoolean();
								slave.price = packet.reader().readInt();
								slave.quantity = packet.reader().readInt();
								byte inventorySize = packet.reader().readByte();
								for (int ii = 0; ii < inventorySize; ii++) {
									Holder bg = new Holder();
									bg.id = packet.reader().readShort();
									byte slotId = packet.reader().readByte();
									bg.amount = packet.reader().readInt();
									bg.value = packet.reader().readInt();
									slave.options.add(bg);
								}
								slave.position = packet.reader().readByte();	
								ServerData.otherItems.add(slave);
						}
								ServerData.partnerGold = packet.reader().readInt();
								ServerData.combineLoaded = true;
								ServerData.getInstance().show(AppMain.gameScreen);
					break;
				} 
				case 1: {
					short it = packet.reader().readShort();
					ServerData.getInstance().updatePage(0, it);
					break;
				}
				case 2: {
					short mobzai = packet.reader().readShort(); 
					ServerData.getInstance().pageCount = mobzai;
					break;
				}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Only key 0 does anything: the actor found by id and type gets setBuff with the index and
	 * value. Other keys, or a missing actor, simply return.
	 */
	public static void onCombat(Packet packet) {
		try {
			int key = packet.reader().readByte();
			switch (key) {
			case 0: {
				short id = packet.reader().readShort();
				byte index = packet.reader().readByte();
				int hp = packet.reader().readInt();
				byte actorType = packet.reader().readByte();
				Actor actor = AppMain.gameScreen.findActor(id, actorType);
				if (actor != null) {
					actor.setBuff(index, hp);
					return;
				}
			}
			default: {
				return;
			}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Subtype 0 reads the price shorts, then an optional item count. A missing count, or -1, makes
	 * ServerData.bag the same list object as Entity.inventory, so later changes to the bag change
	 * the inventory. A count of 0 leaves a new empty list. A positive count fills a new list with
	 * records that have no color byte.
	 */
	public static void onShopList(Packet packet) {
		try {
			switch (packet.reader().readByte()) {
			case 0: {
				ServerData.prices = new short[packet.reader().readByte()];
				for (int i = 0; i < ServerData.prices.length; i++) {
					ServerData.prices[i] = packet.reader().readShort();
				}

				ServerData.bag = new ObjectList(); // a list of its own: the last one may be the player's bag
				byte len = -1;
				try {
					len = packet.reader().readByte();
				} catch (Exception ex) {
					len = -1;
				}
				if (len == -1) {
					ServerData.bag = Entity.inventory;
				}
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						Unit slave = new Unit();
						slave.id = packet.reader().readShort();
						slave.type = packet.reader().readByte();
						slave.templateId = packet.reader().readShort();
						slave.rarity = packet.reader().readByte();
						slave.name = packet.reader().readUTF();
						slave.upgrade = packet.reader().readByte();
						slave.status = packet.reader().readByte();
						slave.iconId = packet.reader().readShort();
						slave.slot = packet.reader().readByte();
						slave.locked = packet.reader().readBoolean();
						slave.bound = packet.reader().readBoolean();
						slave.price = packet.reader().readInt();
						slave.quantity = packet.reader().readInt();
						byte inventorySize = packet.reader().readByte();
						for (int ii = 0; ii < inventorySize; ii++) {
							Holder bg = new Holder();
							bg.id = packet.reader().readShort();
							byte slotId = packet.reader().readByte();
							bg.amount = packet.reader().readInt();
							bg.value = packet.reader().readInt();

							slave.options.add(bg);
						}
						ServerData.bag.add(slave);
					}
				}
				break;
			}
			}
		} catch (Exception ex) {}
	}

	/**
	 * Ids 0 and 1 come from openConfirm's buttons and answer the stored peer with 1 or 0. Id 2
	 * comes from the talk buttons: the page index advances, and the last page is shown without a
	 * button. With three pages, the first click shows page 1 with Next, and the second shows page
	 * 2 alone.
	 */
	public final void onEvent(int tab, Object subject) {
		switch (tab) {
		case 0: {
			AppMain.hideDialog();
			Connection.getInstance().sendAnswer(peerId, peerType, (byte) 1);
			break;
		}
		case 1: {
			AppMain.hideDialog();
			Connection.getInstance().sendAnswer(peerId, peerType, (byte) 0);
			break;
		}
		case 2: {
			ConfirmData bag = (ConfirmData) subject;
			ConfirmData output = new ConfirmData();
			Globals.talkPage++;
			if (Globals.talkPage >= Globals.talkPages.length - 1) {
				AppMain.showTalk(Globals.talkPages[Globals.talkPage], null, bag.portrait, true);
				return;
			}
			output.portrait = bag.portrait;
			Button button = new Button(Strings.nextLabel, this, 2, output);
			AppMain.showTalk(Globals.talkPages[Globals.talkPage], button, output.portrait, false);
		}
		}
	}

	public static void onTradeFlag(Packet packet) {
		try {
			Globals.tradeEnabled = packet.reader().readBoolean();
		} catch (Exception ex) {
		}
	}

	/**
	 * Set by openConfirm and sent back by onEvent; both hold the latest confirm's values.
	 */
	private short peerId;
	private byte peerType;
	/**
	 * Filled by resetWorld from the packet.
	 */
	public static short[] shortCache;
	/**
	 * Saved under "vsImg" when a frame download finishes.
	 */
	public static byte imgVersion;
	/**
	 * frameCount counts stored frames against expectedFrames. A positive expectedFrames puts
	 * receiveImage into storage mode.
	 */
	public static int frameCount;
	public static int expectedFrames;
	/**
	 * Created by startImageStream and marked done by receiveImage.
	 */
	private ImageLoader loader = null;
	

	static {
		// Runs once when the class loads, before any handler.
		Static.regClass(17);
		cinitclone();
	}

	public static void cinitclone() {
		shortCache = null;
		new ObjectList();
		imgVersion = -1;
		frameCount = 0;
	}
	
	/**
	 * Returns the statics to a blank state. Unlike cinitclone, it also zeroes expectedFrames,
	 * which ends storage mode, and it sets imgVersion to 0 instead of -1.
	 */
	public static void clears() {
		shortCache = null;
		imgVersion = 0;
		frameCount =0;
		expectedFrames=0;
	}
}
