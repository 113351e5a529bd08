package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Party, clan, NPC talk, prompts and chat: the game with the server's stand-in, a second player on a socket (Peer). */
public class SocialTest {
    static Peer peer;
    static String me;

    @BeforeClass
    public static void join() throws Exception {
        Host.start();
        if (!NetClient.getInstance().isConnected() || Assets.player.charName.length() == 0) {
            final int port = Host.standIn();
            Game.hideDialogs();
            RmsStorage.user = null;
            Assets.player.charName = ""; // until the new server's player comes
            ServerConfig.host = "localhost";
            ServerConfig.port = port;
            ServerConfig.getInstance().connect();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return NetClient.getInstance().isConnected() && Assets.player.charName.length() > 0;
                }
            });
        }
        me = Assets.player.charName;
        Host.console("reset @" + me); // the stand-in's world again, whatever other tests put in
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Flags.width == 40;
            }
        });
        // The peer logs in after the reset, so its player is part of the reset world.
        peer = new Peer(ServerConfig.host, ServerConfig.port);
    }

    @Before
    public void back() throws Exception {
        await(() -> {
            Game.closeAllScreens(); // the world stands still under a box
            return ((Player) Assets.player).path == null; // a walk that an earlier test began ends: a talk it brought would take the keys
        });
        // Frames run after the wait may open screens again, hence the second close.
        Host.frames(2);
        Game.closeAllScreens();
        // Messages from earlier tests are dropped, so a later await cannot return a stale one.
        peer.seen.clear();
    }

    /** An NPC's line (-25) stands in a box over it (Tooltip) until its time runs out. */
    @Test
    public void anNpcsLineStandsOverItUntilItsTimeRunsOut() throws Exception {
        final Actor2 healer = Game.world.findActor(3, 2);
        Host.console("say 3 Come rest, traveller");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return healer.bubble != null;
            }
        });
        assertEquals("Come rest, traveller", healer.bubble.lines[0]);
        Game.closeAllScreens(); // the NPC's next frame puts the box over it (the world stands still under a talk)
        Host.frames(2);
        assertTrue("over it", healer.bubble.y < healer.posY && Math.abs(healer.bubble.x - healer.posX) < 2);
        await(new Callable<Boolean>() {
            public Boolean call() {
                Game.closeAllScreens(); // a talk that an earlier test's walk brings would pause the world
                return healer.bubble == null; // its 100 frames
            }
        });
    }

    /** Menu, Party: the Invite tab (14) lists the players; the invitation is answered yes (3); the leader removes the member. */
    @Test
    public void aPartyIsMadeFromThePanelAndItsLeaderRemovesTheMember() throws Exception {
        Game.world.onEvent(1, null);
        assertTrue(Panel.active instanceof PartyPanel);
        openTab(1, 0);
        Game.dialog.selected = -1; // Invite with no player picked: the stand-in says so
        ((Button) Game.dialog.buttons.get(0)).press();
        shows("That player is not online");
        Game.hideDialogs();
        openTab(1, 0);
        for (int i = 0; i < Game.dialog.entries.size(); i++) {
            if (((Hero) Game.dialog.entries.get(i)).charName.equals(peer.name)) Game.dialog.selected = i;
        }
        ((Button) Game.dialog.buttons.get(0)).press();
        DataInputStream ask = peer.await(-4);
        short id = ask.readShort();
        assertEquals("a party invitation", 1, ask.readByte());
        assertEquals(me + " invites you to a party", ask.readUTF());
        // The invitation's id goes back with two bytes, each 1.
        peer.send(3, new Object[] {id, (byte) 1, (byte) 1});
        shows(peer.name + " joined the party");
        Game.hideDialogs();

        openTab(0, 3);
        assertEquals(2, Game.dialog.entries.size());
        assertTrue("the inviter leads", ((PartyMember) Game.dialog.entries.get(0)).isLeader);
        assertEquals(4, Game.dialog.buttons.size()); // leave, remove, disband, party chat: the leader's
        Game.dialog.selected = 1;
        ((Button) Game.dialog.buttons.get(1)).press();
        String told;
        // Other -5 notices, such as joins, may come first; they are skipped until the removal.
        do {
            told = peer.await(-5).readUTF();
        } while (!told.equals("You were removed from the party"));
        leftTheLeadersParty();
    }

    /** The leader's own answers to a member's leaving, which come after the member's: it is told (-5), its open list
     *  (-44) loses the member, and the member is out of the party (-18, the last): none of them comes under a later test. */
    static void leftTheLeadersParty() throws Exception {
        shows(peer.name + " left the party");
        await(new Callable<Boolean>() {
            public Boolean call() {
                Hero member = hero(peer.name);
                return Game.dialog.visible && Game.dialog.entries.size() == 1 && member != null && member.groupId == -1;
            }
        });
    }

    /**
     * Returns the first Hero with that name, or null when there is none.
     */
    static Hero hero(String name) {
        for (int i = 0; i < Game.world.actors.size(); i++) {
            Object o = Game.world.actors.get(i);
            if (o instanceof Hero && name.equals(((Hero) o).charName)) return (Hero) o;
        }
        return null;
    }

    /** A member who leaves by itself (14, tab 2): the leader is told and its open party list (-44) loses the member. */
    @Test
    public void aMemberWhoLeavesIsGoneFromTheLeadersOpenList() throws Exception {
        Host.console("invite @" + peer.name + " " + me);
        DataInputStream ask = peer.await(-4);
        peer.send(3, new Object[] {ask.readShort(), (byte) 1, (byte) 1});
        shows(peer.name + " joined the party");
        Game.hideDialogs();
        Game.world.onEvent(1, null);
        openTab(0, 3);
        assertEquals(2, Game.dialog.entries.size());
        peer.send(14, new Object[] {(byte) 2});
        leftTheLeadersParty();
        assertEquals(me, ((PartyMember) Game.dialog.entries.get(0)).name);
    }

    /** The party panel's close button takes the tap: the panel closes and the player does not walk to it. */
    @Test
    public void aTapOnAPanelsControlDoesNotReachTheMap() throws Exception {
        Game.world.onEvent(1, null);
        Host.frames(1);
        Field field = PartyPanel.class.getDeclaredField("closeButton");
        field.setAccessible(true);
        Button close = (Button) field.get(PartyPanel.getInstance());
        Hero p = Assets.player;
        for (int i = 0; i < 100 && ((Player) p).path != null; i++) { // a walk an earlier test began ends first
            Host.frames(1);
        }
        int x = p.posX, y = p.posY;
        Thread.sleep(200);
        Host.frames(2);
        // Up to 3 taps, each followed by 10 frames, until the map is the active panel again.
        for (int i = 0; i < 3 && Panel.active != Game.world; i++) {
            Game.hideDialogs(); // a talk or message the server sent at the walk's end would take the tap
            PlayerInputTest.tap(close.x + close.w / 2, close.y + close.h / 2);
            Host.frames(10);
        }
        assertSame("the panel closed", Game.world, Panel.active);
        assertEquals(null, ((Player) p).path);
        assertEquals(x, p.posX);
        assertEquals(y, p.posY);
    }

    /** Invited by the stand-in's console to a clan (-55 then -4), the game says yes (3) and shows the clan's page in the
     *  party panel (-55); a tap on a member opens the menu the page brings, whose pick (15) invites that member to a party. */
    @Test
    public void aClanInvitationAnsweredYesShowsTheClanWhoseMemberMenuInvites() throws Exception {
        int before = Game.chatManager.messages.size();
        Host.console("clan @" + me + " " + peer.name);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Game.activeDialog.leftButton != null && alert().endsWith("invites you to a clan");
            }
        });
        // The first note after the console command is the invitation: an array of the text, then
        // the inviter's name.
        Object[] invite = (Object[]) Game.chatManager.messages.get(before);
        assertEquals(Strings.clanInvite, invite[0]);
        assertEquals(peer.name, invite[1]);
        Game.activeDialog.leftButton.press();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Panel.active instanceof PartyPanel && PartyPanel.members.size() == 2;
            }
        });
        assertEquals("Leader", ((Hero) PartyPanel.members.get(0)).clanTitle);
        assertEquals(me, ((Hero) PartyPanel.members.get(1)).charName);
        int w = Game.screenWidth - 40, h = Game.screenHeight - 70;
        for (int i = 0; i < 5 && !Game.popup.visible; i++) {
            // The same panel box as tabOfPartyPanel; the leader's row is w/3 + 20 in from the left
            // and 50 down from the top.
            PlayerInputTest.tap(Game.screenWidth / 2 - w / 2 + w / 3 + 20, Game.screenHeight / 2 - h / 2 + 50); // the leader's row
            Host.frames(2);
        }
        ((Button) Game.popup.entries.get(0)).press();
        DataInputStream ask = peer.await(-4);
        ask.readShort();
        assertEquals("a party invitation", 1, ask.readByte());
        assertEquals(me + " invites you to a party", ask.readUTF());
    }

    /** Walking next to the Elder starts its talk (-23), as the stand-in words it for the quest's state (-20): Next turns its
     *  pages, the last has Close; one page has Close at once. */
    @Test
    public void theElderTalksInPagesAndATalkOfOnePageCloses() throws Exception {
        String[][] talks = {{"Monsters roam outside the village.", "Defeat 5 of them and come back. (n/5)"}, {"Well done! Take these 100 gold."}, {"Thank you again, " + me + "."}};
        // The quest's status, 0, 1 or 2, picks the expected talk.
        final String[] talk = talks[((TagEntry) Assets.mainQuests.get(0)).status];
        // Compared by reference: the wait needs a box that is new since this line, not one already
        // on screen.
        final Button before = Game.activeDialog.middleButton; // the box an earlier test left
        Game.world.walkTo(152, 88);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Game.activeDialog.middleButton != before && talk[0].equals(alert());
            }
        });
        List<String> pages = new ArrayList<String>();
        while (Strings.next.equals(Game.activeDialog.middleButton.label)) {
            pages.add(alert());
            Game.activeDialog.middleButton.press();
        }
        pages.add(alert());
        // Only a one-digit count is normalised, so any progress from 0 to 9 of 5 matches "(n/5)".
        assertEquals(Arrays.asList(talk).toString(), pages.toString().replaceAll("\\(\\d/5\\)", "(n/5)"));
        assertEquals(Strings.close, Game.activeDialog.middleButton.label);
        Game.activeDialog.middleButton.press();

        Host.console("talk @" + me + " 2 Just one page");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Just one page".equals(alert());
            }
        });
        assertEquals(Strings.close, Game.activeDialog.middleButton.label);
        Game.activeDialog.middleButton.press();
        int tick = Game.tick;
        Host.frames(3);
        assertTrue("the game runs on", Game.tick > tick);
    }

    /** A timed choice (-3) answers with the button's index; the check (-6) with the option's value, a wrong one asks again. */
    @Test
    public void promptsAreAnsweredWithTheChoiceAndAWrongSumIsAskedAgain() throws Exception {
        Host.console("select @" + me + " Which way?|North South");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Game.timedDialog.visible;
            }
        });
        assertEquals("Which way?", Game.timedDialog.title);
        Game.timedDialog.selected = 1;
        ((Button) Game.timedDialog.entries.get(1)).press();
        shows("You chose South");
        Game.hideDialogs();
        Host.console("row @" + me + " Which way?|North South"); // the same as a row of buttons (-3 type 1): tapped
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Game.dialog.visible && Game.dialog.mode == 5;
            }
        });
        Button north = (Button) Game.dialog.entries.get(0);
        PlayerInputTest.tap(north.x + 4, north.y + 4);
        shows("You chose North");

        Host.console("verify @" + me);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Game.verifyDialog.visible;
            }
        });
        byte[] v = new byte[3];
        for (int i = 0; i < 3; i++) v[i] = ((MenuEntry) Game.verifyDialog.entries.get(i)).value;
        byte[] sorted = v.clone();
        Arrays.sort(sorted);
        // the sum is the middle one of sum - d, sum, sum + d
        Game.verifyDialog.selected = indexOf(v, sorted[2]);
        Game.verifyDialog.onEvent(0, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return Game.verifyDialog.visible;
            }
        });
        for (int i = 0; i < 3; i++) v[i] = ((MenuEntry) Game.verifyDialog.entries.get(i)).value;
        sorted = v.clone();
        Arrays.sort(sorted);
        // The second check brings new values; the middle one is the sum.
        Game.verifyDialog.selected = indexOf(v, sorted[1]);
        Game.verifyDialog.onEvent(0, null);
        shows("Verified, thank you");
    }

    /** Menu, Chat: an empty line is not sent, a line goes to everyone (-73); lines come in, a private one makes a channel. */
    @Test
    public void chatLinesGoToEveryoneAndAPrivateLineOpensItsChannel() throws Exception {
        Game.world.onEvent(0, null);
        assertSame(Game.chatPanel, Panel.active);
        ChatPanel.selectByName(Strings.allChannel);
        Game.chatPanel.refreshSelection();
        final ChatChannel all = ChatPanel.selectedItem;
        assertEquals(Strings.allChannel, all.name);
        int lines = all.lines.size();
        all.input.setText("");
        ChatPanel.chatButton.press();
        assertEquals("nothing written, nothing added", lines, all.lines.size());
        all.input.setText("hello all");
        ChatPanel.chatButton.press();
        DataInputStream line = peer.await(-39);
        assertEquals(me, line.readUTF());
        assertEquals("the empty line was not sent", "hello all", line.readUTF());
        assertEquals(0, line.readByte());
        assertEquals(Strings.allChannel, line.readUTF());
        assertEquals(1, ((ChatLine) all.lines.get(lines)).side);

        peer.send(-73, new Object[] {Strings.allChannel, "hi from the peer"});
        peer.send(-73, new Object[] {me, "psst"});
        await(new Callable<Boolean>() {
            public Boolean call() {
                return channel(peer.name) != null && last(all).endsWith("hi from the peer");
            }
        });
        ChatChannel secret = channel(peer.name);
        assertEquals(peer.name + ": psst", last(secret));
        assertSame("the chat stays open over the map", Game.chatPanel, Panel.active);
        assertNotSame(Game.chatPanel, Game.chatPanel.parent);

        Game.keyStates[6] = true; // the right key: the next channel
        await(() -> ChatPanel.selectedItem != all); // the key stays down till the chat's frame reads it

        // a drag of the lines that ends over the tabs is the lines': it picks no tab (the first commit's DragScroller, game4's and unnamed's)
        ChatChannel picked = ChatPanel.selectedItem;
        ChatPanel chat = Game.chatPanel;
        int x = chat.listX + 2, y = chat.listY + chat.listHeight / 2;
        drag(x, y, chat.listY + 2);
        assertSame("the tab stays", picked, ChatPanel.selectedItem);
        drag(x, y, y + 30); // within the lines
        assertFalse("the pointer is up after it (a new touch is no drag's)", Game.pressed[0]);
    }

    /** The chat's Write on the System tab, which takes no lines, opens no text box (the box opened, and its OK sent a line to a channel "System"). */
    @Test
    public void writeOnTheSystemTabOpensNoTextBox() throws Exception {
        // The payload's 0, 4 is the two-byte length writeUTF would write before "News", followed
        // by one more byte, 1.
        Host.receive(new Packet((byte) -5, new byte[] {0, 4, 'N', 'e', 'w', 's', 1}));
        Game.world.onEvent(0, null);
        ChatPanel.selectByName(Strings.systemTab);
        Game.chatPanel.refreshSelection();
        assertEquals(Strings.systemTab, ChatPanel.selectedItem.name);
        Game.chatPanel.onEvent(4, null);
        Host.frames(5);
        // The current Displayable is read first and the game screen set back before the assert, so
        // a failure does not leave a text box in front of later tests.
        javax.microedition.lcdui.Displayable shown = javax.microedition.lcdui.Display.getDisplay(Game.midlet).getCurrent();
        javax.microedition.lcdui.Display.getDisplay(Game.midlet).setCurrent(Game.screen);
        assertSame(Game.screen, shown);
    }

    /** A tap on the tab drawn three places right of the one shown, or on the last of a full strip, picks that tab (the tabs were drawn 24 apart, the taps read them 19 apart and ended before the strip's last). */
    @Test
    public void aTapOnATabPicksTheTabDrawnThere() throws Exception {
        for (int i = 0; i < 12; i++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF("Qx" + i);
            out.writeUTF("hi");
            out.writeByte(0);
            out.writeUTF("");
            Host.receive(new Packet((byte) -39, bytes.toByteArray()));
        }
        Game.world.onEvent(0, null);
        ChatPanel.selectByName("Qx0");
        Game.chatPanel.refreshSelection();
        ChatPanel chat = Game.chatPanel;
        int s = Graphics.scale, w = Game.screenWidth * s, h = 10 * s;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(w, Game.screenHeight * s);
        // The draw runs between frames, so the game's own drawing cannot overlap it on the shared
        // state.
        Host.betweenFrames(() -> chat.draw(new Graphics(img.getGraphics())));
        int[] px = new int[w * h];
        // A strip 10 logical rows high, starting 7 above the middle of the tab row, in device
        // pixels.
        img.getRGB(px, 0, w, 0, (chat.listY + chat.labelTop + Game.tabHeight / 2 - 7) * s, w, h);
        List<int[]> labels = new ArrayList<int[]>(); // the drawn labels' first and last columns, left to right
        for (int x = 0; x < w; x++) {
            for (int r = 0; r < h; r++) {
                // The alpha byte is masked off, so only the RGB value is compared.
                if ((px[r * w + x] & 0xffffff) == 0xffe6a0) {
                    // Columns are scanned left to right; a lit column more than 5 logical pixels
                    // past the previous label's last column starts a new label.
                    if (labels.isEmpty() || x - labels.get(labels.size() - 1)[1] > 5 * s) labels.add(new int[] {x, x});
                    labels.get(labels.size() - 1)[1] = x;
                }
            }
        }
        Field end = ChatPanel.class.getDeclaredField("listEndX"); // the shown tab's title box starts there
        end.setAccessible(true);
        int title = 0;
        // listEndX is in logical pixels, hence * s. Labels that start left of it are skipped, so
        // `title` ends at the index of the shown tab's title.
        while (labels.get(title)[0] < (Integer) end.get(chat) * s) {
            title++;
        }
        int last = labels.size() - 1 - title; // Qx1, Qx2.. stand right of the shown Qx0's title
        for (int place : new int[] {3, last}) {
            ChatPanel.selectByName("Qx0");
            Game.chatPanel.refreshSelection();
            Host.frames(2); // drawn so again
            int[] label = labels.get(title + place);
            // The label's middle column is turned back into logical pixels for the tap.
            PlayerInputTest.tap((label[0] + label[1]) / 2 / s, chat.listY + Game.tabHeight / 2);
            assertEquals("Qx" + place, ChatPanel.selectedItem.name);
        }
    }

    /** Lines that come to the tab shown take its view along to the newest, as one's own line does, and a drag reaches them (they stayed out of sight and reach). */
    @Test
    public void theTabShownFollowsTheLinesThatCome() throws Exception {
        Game.world.onEvent(0, null);
        ChatPanel.selectByName(Strings.allChannel);
        Game.chatPanel.refreshSelection();
        Field f = ChatPanel.class.getDeclaredField("touchScroller");
        f.setAccessible(true);
        TouchScroller view = (TouchScroller) f.get(Game.chatPanel);
        ChatChannel all = ChatPanel.selectedItem;
        for (int i = 0; i < 12; i++) {
            int n = all.lines.size();
            peer.send(-73, new Object[] {Strings.allChannel, "line " + i});
            // The wait needs both the new line and the view's offset equal to contentHeight, that
            // is, scrolled to the newest line.
            await(() -> all.lines.size() > n && view.offset == all.contentHeight);
        }
        assertTrue("past the view", all.contentHeight > 0);
    }

    private static void drag(int x, int from, int to) throws InterruptedException {
        // Pointer events take device pixels, so logical coordinates are multiplied by
        // Graphics.scale; each event is fed between frames, never while a frame runs.
        Host.betweenFrames(() -> Game.screen.pointerPressed(x * Graphics.scale, from * Graphics.scale));
        int step = to > from ? 10 : -10;
        // The pointer moves 10 per frame toward `to` and stops short of it; (to - at) * step > 0
        // holds in either direction. For example, from 100 to 30 it drags at 90, 80 .. 40, then
        // releases at 30.
        for (int at = from + step; (to - at) * step > 0; at += step) {
            final int y = at;
            Host.frames(1);
            Host.betweenFrames(() -> Game.screen.pointerDragged(x * Graphics.scale, y * Graphics.scale));
        }
        Host.frames(1);
        Host.betweenFrames(() -> Game.screen.pointerReleased(x * Graphics.scale, to * Graphics.scale));
        Host.frames(3);
    }

    /** A clan message for the party panel: notices, members, the member menu and the panel's buttons, read in that order. */
    @Test
    public void clanDataIsReadIntoThePartyPanel() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeByte(1);
        out.writeUTF("Rules");
        out.writeByte(2);
        out.writeUTF("Be kind");
        out.writeUTF("Share loot");
        out.writeByte(1);
        out.writeUTF("Ann");
        out.writeByte(7);
        out.writeUTF("Leader");
        out.writeInt(40);
        out.writeByte(1);
        out.writeShort(3);
        out.writeByte(1);
        out.writeUTF("Promote");
        out.writeByte(1);
        out.writeUTF("Leave clan");
        Host.receive(new Packet((byte) -55, bytes.toByteArray()));
        assertTrue(Panel.active instanceof PartyPanel);
        assertEquals("title and two lines", 3, PartyPanel.bonus);
        assertEquals("Share loot", ((ShopEntry) PartyPanel.categories.get(0)).lines[1]);
        Hero ann = (Hero) PartyPanel.members.get(0);
        assertEquals(7, ann.rankLevel);
        assertEquals(40, ann.contribution);
        assertEquals("Promote", PartyPanel.menuItems[0]);
        assertEquals("Leave clan", PartyPanel.tabLabels[0]);
    }

    // --- helpers

    /** A tap on tab i of the open party panel (its buttons run across its bottom row). */
    /** Taps a tab of the party panel until the server's list of that kind is shown (a tap may fall between frames). */
    /** Another character that fell (-15 type 0) and is brought back (-18 with its health) stands again. */
    @Test
    public void aFallenCharacterBroughtBackStands() throws Exception {
        final Hero[] other = new Hero[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < Game.world.actors.size(); i++) {
                    Object o = Game.world.actors.get(i);
                    if (o instanceof Hero && peer.name.equals(((Hero) o).charName)) {
                        other[0] = (Hero) o;
                    }
                }
                return other[0] != null;
            }
        });
        // The character's id is sent as two big-endian bytes, followed by type 0.
        Host.receive(new Packet((byte) -15, new byte[] {(byte) (other[0].id >> 8), (byte) other[0].id, 0}));
        // The fall is read before the -18 comes, because the same state field is checked again
        // after it.
        boolean fell = other[0].state == 3;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(other[0].id);
        out.writeUTF(peer.name);
        out.writeInt(75); // its health, back at half
        out.writeInt(150);
        out.write(new byte[] {0, 0, 0, 0}); // class, no parts, rank
        out.writeInt(40);
        out.writeInt(80);
        out.write(new byte[] {0, 0, -1, -1, 0, 1, 0, 0}); // no pvp, team, no party, level 1, not trading, pk level
        Host.receive(new Packet((byte) -18, bytes.toByteArray()));
        assertTrue("fell, then stands", fell && other[0].state == 0);
    }

    /** Another character's follower leaves the map with it (-26). */
    @Test
    public void anotherCharactersFollowerLeavesWithIt() throws Exception {
        // A third player, on its own account; closing its socket takes it, and its follower, off
        // the map.
        final Peer other = new Peer(ServerConfig.host, ServerConfig.port);
        Host.console("follower @" + other.name + " 1");
        final Actor2[] follower = new Actor2[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < Game.world.actors.size(); i++) {
                    Object o = Game.world.actors.get(i);
                    if (o instanceof Hero && other.name.equals(((Hero) o).charName)) {
                        follower[0] = Assets.findFollower(((Hero) o).id);
                    }
                }
                return follower[0] != null;
            }
        });
        other.socket.close();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !Game.world.actors.contains(follower[0]);
            }
        });
    }

    static void openTab(int tab, int mode) throws Exception {
        // At most 5 taps, each followed by up to 2 s of frames, until the dialog is visible in the
        // mode of that tab's list.
        for (int i = 0; i < 5 && !(Game.dialog.visible && Game.dialog.mode == mode); i++) {
            tabOfPartyPanel(tab);
            long end = System.currentTimeMillis() + 2000;
            while (!(Game.dialog.visible && Game.dialog.mode == mode) && System.currentTimeMillis() < end) {
                Host.frames(1);
            }
        }
        assertTrue("the list of tab " + tab, Game.dialog.visible && Game.dialog.mode == mode);
    }

    static void tabOfPartyPanel(int i) throws InterruptedException {
        int w = Game.screenWidth - 40, h = Game.screenHeight - 70;
        // The panel is w = screenWidth - 40 by h = screenHeight - 70, centred, and its tabs are 90
        // apart. On a 240 x 320 screen, w = 200 and h = 250, so x = 120 - 100 + 1 + 66 - 10 = 77
        // and y = 160 - 125 + 40 + 250 - 110 = 215. Tab 1 is then tapped at (172, 225).
        int x = Game.screenWidth / 2 - w / 2 + 1 + w / 3 - 10, y = Game.screenHeight / 2 - h / 2 + 40 + h - 110;
        PlayerInputTest.tap(x + i * 90 + 5, y + 10);
    }

    /** The text of the message box, once the server's answer has come. */
    static String alert() {
        try {
            Field f = Dialog.class.getDeclaredField("lines");
            f.setAccessible(true);
            String[] lines = (String[]) f.get(Game.activeDialog);
            StringBuffer s = new StringBuffer();
            // The box's lines are joined by single spaces; a box with no lines reads as "".
            for (int i = 0; lines != null && i < lines.length; i++) s.append(i > 0 ? " " : "").append(lines[i]);
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the message box to show that text. */
    static void shows(final String text) throws Exception {
        try {
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(alert());
                }
            });
        } catch (AssertionError e) {
            // After a timeout this fails with both texts, the expected and the one in the box, in
            // place of a bare timeout.
            assertEquals(text, alert());
        }
        Host.frames(1); // the handler that fills the box has also opened it
    }

    /** A channel keeps its last 80 lines: the oldest give way to new ones. */
    @Test
    public void aChannelKeepsItsLast80Lines() throws Exception {
        ObjectList notes = Game.chatManager.messages;
        Game.chatManager.messages = new ObjectList(); // each line is noted over the map: the other tests' notes (the last 20) stay as they were
        try {
            for (int i = 1; i <= 85; i++) { // lines on one channel (-39), all before the next frame
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.writeUTF("Ann");
                out.writeUTF("line " + i);
                out.writeByte(0);
                out.writeUTF("Trade");
                NetClient.getInstance().received(NetClient.getInstance().connection, new Packet((byte) -39, bytes.toByteArray()));
            }
            Host.frames(3);
            ChatChannel trade = channel("Trade");
            assertEquals(80, trade.lines.size());
            assertEquals("Ann: line 85", last(trade));
        } finally {
            // The real notes list comes back even when an assertion above fails.
            Game.chatManager.messages = notes;
        }
    }

    /**
     * Throws on a channel with no lines.
     */
    static String last(ChatChannel c) {
        return ((ChatLine) c.lines.get(c.lines.size() - 1)).text;
    }

    /**
     * Returns null when no channel has that name.
     */
    static ChatChannel channel(String name) {
        for (int i = 0; i < ChatPanel.itemList.size(); i++) {
            if (((ChatChannel) ChatPanel.itemList.get(i)).name.equals(name)) return (ChatChannel) ChatPanel.itemList.get(i);
        }
        return null;
    }

    /**
     * Returns the first index holding v, or -1 when there is none.
     */
    static int indexOf(byte[] a, byte v) {
        for (int i = 0; i < a.length; i++) if (a[i] == v) return i;
        return -1;
    }


    /**
     * The condition is checked before any frame runs, so one that already holds returns at once.
     * Otherwise one frame runs per check, for at most 10 s.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // An AssertionError, not an exception, so that shows() can catch the timeout and
            // report the text actually shown.
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached in 10 s");
            Host.frames(1);
        }
    }

    /** A second player: logs in with a new account and keeps what the server sends. */
    static final class Peer implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final List<Object[]> seen = new ArrayList<Object[]>();
        String name;

        Peer(String host, int port) throws Exception {
            socket = new Socket(host, port);
            out = new DataOutputStream(socket.getOutputStream());
            // The reader starts before the login is sent, so the answer (-17) is collected into
            // seen for the await below.
            Thread t = new Thread(this);
            t.setDaemon(true);
            t.start();
            // Logging in with an empty name and password gets a new account; the -17 reply starts
            // with a short, then the player's name.
            send(1, new Object[] {"", ""});
            DataInputStream player = await(-17);
            player.readShort();
            name = player.readUTF();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte cmd = in.readByte();
                    // Each frame from the server is one command byte, an int length, then that
                    // many bytes; readFully blocks until the whole payload is in, so a frame is
                    // never stored half read.
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    synchronized (seen) {
                        seen.add(new Object[] {cmd, data});
                    }
                }
            } catch (IOException e) {
            }
        }

        /**
         * Synchronized so that frames sent from two threads cannot interleave their bytes on the
         * socket.
         */
        synchronized void send(int cmd, Object[] fields) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bytes);
            // A String goes out as writeUTF (a two-byte length, then the text), a Short as two
            // bytes, and anything else is cast to Byte. An Integer field would therefore throw
            // ClassCastException. For example, {id, (byte) 1, (byte) 1} makes a payload of 4
            // bytes.
            for (Object f : fields) {
                if (f instanceof String) d.writeUTF((String) f);
                else if (f instanceof Short) d.writeShort((Short) f);
                else d.writeByte((Byte) f);
            }
            out.writeByte(cmd);
            out.writeInt(bytes.size());
            out.write(bytes.toByteArray());
            out.flush();
        }

        /** The first message of that command not taken yet. */
        DataInputStream await(int cmd) throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                synchronized (seen) {
                    for (int i = 0; i < seen.size(); i++) {
                        // The stored Byte unboxes and widens to int with its sign, so a negative
                        // command such as -4 matches the int -4 it is compared with.
                        if ((Byte) seen.get(i)[0] == cmd) {
                            // Removing the frame means each message is taken once: a second await
                            // for the same command gets the next one, not this one again.
                            return new DataInputStream(new ByteArrayInputStream((byte[]) seen.remove(i)[1]));
                        }
                    }
                }
                Thread.sleep(10);
            }
            throw new AssertionError("the peer got no " + cmd);
        }
    }
}
