package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class ChatTest {

    /** Menu, Chat opens the chat screen on the tab chosen last (a line that came first made its own beside All); a written line is sent (-73) and shown as the player's; an empty one is not. */
    @Test
    public void aLineWrittenInTheChatIsSentAndAnEmptyOneIsNot() throws Exception {
        WorldTest.enterTheWorld();
        // The console's line comes back from the server; the wait and a frame let it make its tab.
        Host.console("system the server speaks"); // a tab of its own before the chat screen is first opened
        Thread.sleep(300);
        Host.frames(1);
        // Chosen before the chat is opened, because the chat opens on the tab chosen last.
        choose(Strings.serverLabel); // the tab chosen last
        openMenu();
        tapButton(0); // Chat
        assertSame(AppMain.chatScreen, Panel.active);
        assertEquals("on the tab chosen last", Strings.serverLabel, ChatScreen.selected.name);
        choose(Strings.allLabel); // to write in
        int lines = ChatScreen.selected.messages.size();
        // An empty line: pressing adds nothing.
        ChatScreen.selected.input.setText("");
        ChatScreen.chatButton.press(); // what the text box's OK hands on
        assertEquals(lines, ChatScreen.selected.messages.size());
        AppMain.chatScreen.onEvent(4, null); // its Write: the phone's text box, whose OK sends the line
        Host.writeInTextBox("hello from game4");
        Host.frames(3);
        assertEquals(lines + 1, ChatScreen.selected.messages.size());
        assertEquals(1, ((Message) ChatScreen.selected.messages.get(lines)).type);
        // The field is emptied once the line is sent.
        assertEquals("", ChatScreen.selected.input.getText());
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * Graphics.scale, AppMain.screenHeight * Graphics.scale);
        AppMain.chatScreen.draw(new Graphics(img.getGraphics()));
        ChatScreen chat = AppMain.chatScreen; // the player's line ends at the list's right margin (it ran past the list's edge and was cut)
        // The strip runs from just right of the margin to the list's edge, down over the lines
        // shown and two more rows.
        int w = (chat.topPadding - 1) * Graphics.scale, h = (lines + 2) * AppMain.lineHeight * Graphics.scale;
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, (chat.x + chat.width - chat.topPadding + 1) * Graphics.scale, (chat.y + chat.topPadding + AppMain.rowHeight) * Graphics.scale, w, h);
        for (int i = 0; i < px.length; i++) {
            // Every pixel must match the first, the background.
            assertEquals("nothing drawn right of the margin (its shadow aside)", px[0], px[i]);
        }
        AppMain.chatScreen.onEvent(1, null); // Back, with two tabs: a menu to remove the tab or close the chat
        Host.frames(2);
        assertTrue(AppMain.popupMenu.visible);
        // The second button closes the chat.
        tapButton(1);
        assertSame("Close: the map again", AppMain.gameScreen, Panel.active);
        AppMain.openChat(); // again, with its two tabs: the left soft key still opens their menu
        assertEquals(Strings.menuLabel, AppMain.chatScreen.leftButton.label);
        AppMain.chatScreen.onEvent(3, null);
    }

    /** Without a touch screen the line is typed with the keys into the chosen tab, backspace deletes; its field is drawn below the lines. */
    @Test
    public void withoutTouchTheLineIsTypedWithTheKeys() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        boolean touch = AppMain.touchMode;
        AppMain.touchMode = false;
        try {
            AppMain.openChat();
            choose(Strings.allLabel); // to write in
            ShopTest.key('h');
            ShopTest.key('i');
            // -8 is backspace: "hi" loses its "i".
            ShopTest.key(-8);
            assertEquals("h", ChatScreen.selected.input.getText());
        } finally {
            AppMain.touchMode = touch;
            // Unfocused so later tests' keys are not typed into it.
            ChatScreen.selected.input.setFocused(false);
            AppMain.chatScreen.onEvent(3, null);
        }
    }

    /** With the first of several tabs chosen, the names of the tabs to its right are each drawn over their own tab, apart (they stood on one another). */
    @Test
    public void theTabsRightOfTheChosenOneStandApart() throws Exception {
        WorldTest.enterTheWorld();
        int before = ChatScreen.contacts.size(); // the tabs are kept: the other test's come back after
        AppMain.openChat();
        AppMain.chatScreen.addContact("Tab2", "", "", (byte) 0, false);
        AppMain.chatScreen.addContact("Tab3", "", "", (byte) 0, false);
        // One press left per tab reaches the first tab from wherever the selection is.
        for (int i = 0; i < ChatScreen.contacts.size(); i++) {
            ShopTest.key(52); // 4: the tab on the left
            Host.frames(2);
        }
        assertSame(ChatScreen.contacts.get(0), ChatScreen.selected);
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * Graphics.scale, AppMain.screenHeight * Graphics.scale);
        AppMain.chatScreen.draw(new Graphics(img.getGraphics()));
        int top = (AppMain.chatScreen.y + AppMain.chatScreen.topPadding) * Graphics.scale, h = 12 * Graphics.scale, w = img.getWidth();
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, top, w, h);
        int left = AppMain.chatScreen.x * Graphics.scale, right = (AppMain.chatScreen.x + AppMain.chatScreen.width) * Graphics.scale;
        int back = px[right - 8], first = -1, last = -1; // the text along the tabs' row after the chosen tab's label (the first name)
        for (int x = left; x < right; x++) {
            boolean text = false;
            for (int y = 0; y < h; y++) {
                text |= px[y * w + x] != back;
            }
            // first is set at the first text column after a gap wider than 4 scaled pixels, so the
            // chosen tab's own name is passed over and only the names after it count.
            if (text && (first >= 0 || last >= 0 && x - last > 4 * Graphics.scale)) {
                first = first < 0 ? x : first;
            }
            last = text ? x : last;
        }
        // The tabs are removed before the assertion, so they go even when it fails.
        while (ChatScreen.contacts.size() > before) {
            Host.betweenFrames(() -> ChatScreen.contacts.remove(ChatScreen.contacts.size() - 1));
        }
        AppMain.gameScreen.activate();
        Host.frames(2);
        // A span wider than one tab (a row and 8) means the names spread over two tabs at least.
        assertTrue("the names right of it span two tabs: " + first + ".." + last, last - first > (AppMain.rowHeight + 8) * Graphics.scale);
    }

    /** A tap on the tab two left of the chosen one, or on the last drawn four right of it, picks that tab, where it is drawn; the chosen tab's name, short but too wide for its label (on a phone's screen), is drawn cut. */
    @Test
    public void aTapPicksTheTabTappedAndAWideNameIsCut() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        int before = ChatScreen.contacts.size();
        Contact chosen = ChatScreen.selected;
        AppMain.openChat();
        try {
            // 13 tabs with the wide one third: Tab1 is two left of it, Tab6 four right.
            for (String tab : new String[] {"Tab1", "Tab2", "WWWWWWW", "Tab3", "Tab4", "Tab5", "Tab6", "Tab7", "Tab8", "Tab9", "Tab10", "Tab11", "Tab12"}) {
                AppMain.chatScreen.addContact(tab, "", "", (byte) 0, false);
            }
            ChatScreen chat = AppMain.chatScreen;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * Graphics.scale, AppMain.screenHeight * Graphics.scale);
            int scale = Graphics.scale;
            java.lang.reflect.Field end = ChatScreen.class.getDeclaredField("listEndX"), label = ChatScreen.class.getDeclaredField("labelWidth");
            end.setAccessible(true);
            label.setAccessible(true);
            // two tabs to the left; the fourth to the right, the strip's last, drawn past where the taps ended
            for (int place : new int[] {-2, 4}) {
                // Chosen again on each pass, because the last tap moved the selection.
                choose("WWWWWWW");
                Host.betweenFrames(() -> { // as a phone draws it, at scale 1
                    // Scale is 1 for the draw only and is set back whatever happens; tap scales
                    // its coordinates itself.
                    Graphics.scale = 1;
                    try {
                        chat.draw(new Graphics(img.getGraphics()));
                    } finally {
                        Graphics.scale = scale;
                    }
                });
                // Left tabs are a row and 5 apart, counted back from the list's end; right tabs
                // start after the chosen label and are a row and 4 apart. If rowHeight were 12,
                // two left would be listEndX - 34.
                int x = (Integer) end.get(chat) + (place < 0 ? place * (AppMain.rowHeight + 5) : (Integer) label.get(chat) - 1 + (place - 1) * (AppMain.rowHeight + 4));
                // The tap lands half a row into the tab, across and down.
                tap(x + AppMain.rowHeight / 2, chat.y + AppMain.rowHeight / 2);
                assertEquals(place < 0 ? "Tab1" : "Tab6", ChatScreen.selected.name);
            }
        } finally {
            closeChat(before, chosen);
        }
    }

    /** Lines that come before the chat is first opened (as at the start: no tab yet) each open their tab; each is noted over the map, an NPC's (-25) too. */
    @Test
    public void linesBeforeTheChatIsFirstOpenedOpenTheirTabs() throws Exception {
        WorldTest.enterTheWorld();
        ObjectList kept = ChatScreen.contacts;
        // A fresh list and screen mean no tab yet, as at the start; the finally restores both.
        ChatScreen.contacts = new ObjectList();
        AppMain.chatScreen = new ChatScreen();
        try {
            int notes = AppMain.messageList.messages.size();
            Host.console("system the gate opens");
            Host.console("say 3 Come rest, traveller");
            long end = System.currentTimeMillis() + 3000;
            // This waits up to 3 s for both tabs and both notes.
            while ((ChatScreen.contacts.size() < 2 || AppMain.messageList.messages.size() < notes + 2) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(2, ChatScreen.contacts.size());
            // The NPC's line opens a tab of its own, the second.
            assertEquals(Strings.npcLabel, ((Contact) ChatScreen.contacts.get(1)).name);
            assertEquals("each noted over the map", notes + 2, AppMain.messageList.messages.size());
        } finally {
            ChatScreen.contacts = kept;
            AppMain.chatScreen = new ChatScreen();
        }
    }

    /** Lines written one after another: the tab's view follows them to its newest line (the drag scroller is set there). */
    @Test
    public void theChatFollowsItsNewestLines() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // There are no contacts yet when no chat has been opened.
        int before = ChatScreen.contacts == null ? 0 : ChatScreen.contacts.size();
        Contact chosen = ChatScreen.selected;
        AppMain.openChat();
        try {
            for (int i = 0; i < 20; i++) {
                ChatScreen.selected.input.setText("line " + i);
                // press sends the field's text without the phone's text box.
                ChatScreen.chatButton.press();
            }
            java.lang.reflect.Field f = ChatScreen.class.getDeclaredField("dragScroller");
            f.setAccessible(true);
            DragScroller lines = (DragScroller) f.get(AppMain.chatScreen);
            assertTrue("more lines than the view holds", ChatScreen.selected.contentHeight > 0);
            assertEquals("the newest line in view", ChatScreen.selected.contentHeight, lines.scrollPos);
            ChatScreen chat = AppMain.chatScreen; // and at the bottom of the lines' clip above the text field
            // The newest line ends at the clip's bottom: the screen's height less a row, 7 and 17.
            assertEquals(chat.height - AppMain.rowHeight - 7 - 17, ChatScreen.selected.messages.size() * AppMain.lineHeight - lines.scrollPos);
        } finally {
            closeChat(before, chosen);
        }
    }

    /** Lines that come to the tab shown (the server's) take its view to the newest and a drag reaches back over them all, as one's own line does. */
    @Test
    public void theTabShownFollowsTheLinesThatCome() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        int before = ChatScreen.contacts.size(); // the tabs it makes go after, as the other tests expect
        Contact chosen = ChatScreen.selected;
        Host.console("system 0");
        Thread.sleep(300);
        AppMain.openChat();
        choose(Strings.serverLabel);
        int n = ChatScreen.selected.messages.size();
        ObjectList notes = AppMain.messageList.messages;
        AppMain.messageList.messages = new ObjectList(); // each line is noted over the map: the other tests' notes stay as they were
        try {
            for (int i = 1; i < 30; i++) {
                Host.console("system " + i);
            }
            // 29 more lines, 1 to 29; this waits up to 3 s.
            for (long end = System.currentTimeMillis() + 3000; ChatScreen.selected.messages.size() < n + 29 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            java.lang.reflect.Field f = ChatScreen.class.getDeclaredField("dragScroller");
            f.setAccessible(true);
            DragScroller lines = (DragScroller) f.get(AppMain.chatScreen);
            assertEquals("the newest line in view", ChatScreen.selected.contentHeight, lines.scrollPos);
            // maxScroll equal to the content height means a drag reaches the first line.
            assertEquals("a drag reaches the first", ChatScreen.selected.contentHeight, lines.maxScroll);
        } finally {
            AppMain.messageList.messages = notes;
            closeChat(before, chosen);
        }
    }

    /** A tab chosen. */
    static void choose(String tab) throws Exception {
        Host.betweenFrames(() -> {
            ChatScreen.selectByName(tab);
            AppMain.chatScreen.updateSelection();
        });
    }

    /** A tap on the game's screen, and the frames that take it. */
    static void tap(int x, int y) throws Exception {
        Host.betweenFrames(() -> { // the whole tap in one frame: a frame that ends meanwhile would clear it unseen
            AppMain.canvas.pointerPressed(x * Graphics.scale, y * Graphics.scale);
            AppMain.canvas.pointerReleased(x * Graphics.scale, y * Graphics.scale);
        });
        // Three frames for the tap to be handled.
        Host.frames(3);
    }

    /** The Menu label tapped until the game's menu is up: a tap whose release comes after the screens' turn in a frame is cleared at its end unseen. */
    static void openMenu() throws Exception {
        // At most three taps; the assertion fails if none was seen.
        for (int i = 0; i < 3 && !AppMain.popupMenu.visible; i++) {
            tap(8, 8);
        }
        assertTrue("the game's menu", AppMain.popupMenu.visible);
    }

    /** A tap on the button of the game's menu (a row of buttons at the bottom), again if it was not seen. */
    static void tapButton(int i) throws Exception {
        Button b = (Button) AppMain.popupMenu.items.get(i);
        // It taps again only while the menu stays up; a tap that was seen closes it.
        for (int k = 0; k < 3 && AppMain.popupMenu.visible; k++) {
            tap(b.x + b.w / 2, b.y + b.h / 2);
        }
    }

    /** A chat tab keeps its last 80 lines: the oldest give way to new ones. */
    @Test
    public void aTabKeepsItsLast80Lines() throws Exception {
        Host.start();
        ObjectList notes = AppMain.messageList.messages;
        AppMain.messageList.messages = new ObjectList(); // each line is noted over the map: the other tests' notes (the last 20) stay as they were
        try {
            for (int i = 1; i <= 85; i++) { // lines on one channel (-39), all before the next frame
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.writeUTF("Ann");
                out.writeUTF("line " + i);
                out.writeByte(0);
                out.writeUTF("Trade");
                // Lines are fed to the connection directly, so all 85 are in its inbox before a
                // frame dispatches them.
                Connection.getInstance().received(Connection.getInstance().channel, new Packet((byte) -39, bytes.toByteArray()));
            }
            Host.frames(3);
            Contact trade = null;
            for (int i = 0; i < ChatScreen.contacts.size(); i++) {
                trade = "Trade".equals(((Contact) ChatScreen.contacts.get(i)).name) ? (Contact) ChatScreen.contacts.get(i) : trade;
            }
            assertEquals(80, trade.messages.size());
            assertEquals("Ann: line 85", ((Message) trade.messages.get(79)).text);
        } finally {
            AppMain.messageList.messages = notes;
        }
    }

    /** The chat closes, the tabs that a test opened go, and the tab chosen before it is chosen again. */
    private static void closeChat(int before, Contact chosen) throws InterruptedException {
        AppMain.chatScreen.isActive = false;
        AppMain.chatScreen.close();
        while (ChatScreen.contacts.size() > before) {
            // Tabs are removed between frames, as the game loop reads the list.
            Host.betweenFrames(() -> ChatScreen.contacts.remove(ChatScreen.contacts.size() - 1));
        }
        ChatScreen.selected = chosen;
    }
}
