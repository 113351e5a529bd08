package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** The chat panel: opened over the world (after System lines, rising over the map, made a tab), a line written is sent and shown, an empty line is not sent; a drag scrolls the lines. */
public class ChatTest {

    @Test
    public void aWrittenLineIsSentAndShownAndAnEmptyOneIsNot() throws Exception {
        Host.joinStandIn();
        // Twenty System lines; the last one, "the news 19", is awaited below.
        for (int i = 0; i < 20; i++) {
            Host.console("system the news " + i); // a System tab comes before the chat is first opened
        }
        assertTrue("a System line rises over the map", Host.until(() -> floats("the news 19")));
        // Press and release at one point make a tap. The canvas takes scaled device pixels.
        App.canvas.pointerPressed(10 * Graphics.scale, 5 * Graphics.scale); // the Chat label in the top left corner
        App.canvas.pointerReleased(10 * Graphics.scale, 5 * Graphics.scale);
        long end = System.currentTimeMillis() + 3000;
        while (Panel.active != App.chatBox && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the chat is open", Panel.active == App.chatBox && ChatPanel.selectedItem != null);
        ChatPanel.selectByName(Strings.allChannel); // a tab to write in (the System tab takes no lines from the text box)
        App.chatBox.refresh();
        Host.frames(2);
        ChatTab tab = ChatPanel.selectedItem;
        int lines = tab.lines.size();
        // With the field emptied, the chat button must leave the line count as it was.
        tab.input.setText("");
        ChatPanel.chatButton.press();
        assertEquals("an empty line is not sent", lines, tab.lines.size());
        App.chatBox.onEvent(4, null); // its Write: the phone's text box, whose OK sends the line
        Host.writeInTextBox("hello all");
        Host.frames(3);
        assertEquals(lines + 1, tab.lines.size());
        assertEquals("hello all", ((ChatLine) tab.lines.get(lines)).text);
        // Sending clears the field.
        assertEquals("", tab.input.getText());
        ChatPanel.selectByName(Strings.labelServer); // the System tab opens on its newest line; a drag down shows older ones (DragScroller)
        App.chatBox.refresh();
        Host.frames(3);
        java.lang.reflect.Field drawn = ChatPanel.class.getDeclaredField("scrollState");
        drawn.setAccessible(true);
        // This is the newest line's top within the view. For example, 30 lines of height 12
        // scrolled to 300 gives 29·12 − 300 = 48.
        int newest = (ChatPanel.selectedItem.lines.size() - 1) * Game.lineHeight - ((ScrollState) drawn.get(App.chatBox)).current;
        assertTrue("the newest line in view (" + newest + ")", newest >= 0 && newest < App.chatBox.height - 40);
        // The drag runs from y 200 to 300 in steps of 20, with frames between moves so each move
        // is handled on its own frame.
        App.canvas.pointerPressed(200, 200);
        for (int y = 220; y <= 300; y += 20) {
            Host.frames(2);
            App.canvas.pointerDragged(200, y);
        }
        Host.frames(2);
        App.canvas.pointerReleased(200, 300);
        Host.frames(2);
        // A smaller scroll offset puts the newest line lower, so older lines came into view.
        assertTrue("older lines dragged into view", (ChatPanel.selectedItem.lines.size() - 1) * Game.lineHeight - ((ScrollState) drawn.get(App.chatBox)).current > newest);
        // This tries up to three times and stops as soon as the menu shows.
        for (int i = 0; i < 3 && !Game.popup.visible; i++) {
            Host.betweenFrames(() -> App.keyHits[12] = true);
            Host.frames(3);
        }
        assertTrue("F1, the left soft key: with two tabs, the menu to close one or the chat", Game.popup.visible);
        // Both flags are cleared so the menu neither shows nor takes input before Close all.
        Game.popup.visible = Game.popup.showing = false;
        App.chatBox.onEvent(3, null); // its Close all: the world again
        Host.frames(2);
        assertTrue(Panel.active == App.screen);
    }

    /** Without a touch screen the line is typed with the keys (backspace deletes) into its field below the lines; the centre soft key writes it in the phone's text box; the chat closed and opened again keeps it; 2 scrolls the lines, a bar beside them. */
    @Test
    public void withoutTouchTheLineIsTypedWithTheKeys() throws Exception {
        Host.joinStandIn();
        // touchMode is global, so it is restored in finally.
        boolean touch = Game.touchMode;
        Game.touchMode = false;
        try {
            App.openChat();
            ChatPanel.selectByName(Strings.allChannel); // a tab to write in
            App.chatBox.refresh();
            // 'h' and 'i' are typed, then -8 deletes the 'i', leaving "h".
            for (int code : new int[] {'h', 'i', -8}) {
                // keyPressed is protected in Canvas, so it is called by reflection. It reaches
                // App.canvas's own handling.
                java.lang.reflect.Method m = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
                m.setAccessible(true);
                m.invoke(App.canvas, code);
            }
            assertEquals("h", ChatPanel.selectedItem.input.getText());
            assertEquals(Strings.writeLabel, App.chatBox.rightButton.label);
            // resetCamera leaves the chat; opening it again must find the unsent line still there.
            App.resetCamera();
            App.openChat();
            assertEquals("reopened, the chat keeps the line being written", "h", ChatPanel.selectedItem.input.getText());
            ChatPanel.selectByName(Strings.labelServer); // its newest lines; 2 scrolls up a line, all the way
            App.chatBox.refresh();
            Host.frames(3);
            java.lang.reflect.Field drawn = ChatPanel.class.getDeclaredField("scrollState");
            drawn.setAccessible(true);
            ScrollState scroll = (ScrollState) drawn.get(App.chatBox);
            java.lang.reflect.Method down = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
            down.setAccessible(true);
            down.invoke(App.canvas, javax.microedition.lcdui.Canvas.KEY_NUM2); // held: the chat takes it once
            Host.frames(10);
            // The tab opens at its newest line, scroll.max, and ten frames with 2 down still move
            // one line only.
            assertEquals("scrolled a line up", scroll.max - Game.lineHeight, scroll.current);
            int s = Graphics.scale, track = 0, thumb = 0; // the bar beside the lines: its track, and a thumb as long as the part shown
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
            App.chatBox.draw(new Graphics(img.getGraphics()));
            int[] px = new int[App.screenHeight * s];
            // This reads a one-pixel-wide column 5 units left of the box's right edge, scaled,
            // over the whole screen height.
            img.getRGB(px, 0, 1, (App.chatBox.x + App.chatBox.width - 5) * s, 0, 1, px.length);
            int run = 0, longest = 0, end = 0; // the bar: the longest run of its colours down the column, and where it ends
            for (int i = 0; i < px.length; i++) {
                // Only the RGB bits are compared, so alpha is masked off.
                boolean t = (px[i] & 0xffffff) == 0x3A1A08, b = (px[i] & 0xffffff) == Panel.colors[9];
                track += t ? 1 : 0;
                thumb += b ? 1 : 0;
                // The run counts consecutive pixels of either bar colour; any other colour resets
                // it to 0.
                run = t || b ? run + 1 : 0;
                if (run > longest) {
                    longest = run;
                    // end is in unscaled units, to match the box's y and height.
                    end = i / s;
                }
            }
            // Each part needs more than 10 unscaled rows.
            assertTrue("the bar's track and thumb (" + track + ", " + thumb + ")", track > 10 * s && thumb > 10 * s);
            assertTrue("down to the box's bottom (" + end + ")", end >= App.chatBox.y + App.chatBox.height - 1);
        } finally {
            Game.touchMode = touch;
            // The field is unfocused before closing so the next test's keys are not typed into it.
            ChatPanel.selectedItem.input.setFocused(false);
            App.chatBox.onEvent(3, null);
        }
    }

    /** Lines that come to the tab shown take its view to the newest and a drag reaches back over them all, as one's own line does (they stayed out of sight and reach). */
    @Test
    public void theTabShownFollowsTheLinesThatCome() throws Exception {
        Host.joinStandIn();
        EntityList notes = App.chatLog.messages;
        App.chatLog.messages = new EntityList(); // each line is noted over the map: the other tests' notes stay as they were
        try {
            App.openChat();
            for (int i = 0; i < 30; i++) { // lines on a channel of their own (-39), its tab shown after the first
                // The body is the sender, the text, a byte, then the channel, each string as
                // length-prefixed UTF.
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.writeUTF("Ann");
                out.writeUTF("line " + i);
                out.writeByte(0);
                out.writeUTF("Follow");
                Host.receive(new Packet((byte) -39, bytes.toByteArray()));
                // The tab exists only after its first line, so it is shown then; the other 29
                // lines arrive while it is shown.
                if (i == 0) {
                    Host.betweenFrames(() -> {
                        ChatPanel.selectByName("Follow");
                        App.chatBox.refresh();
                    });
                }
            }
            ChatTab tab = ChatPanel.selectedItem;
            java.lang.reflect.Field f = ChatPanel.class.getDeclaredField("listScroll");
            f.setAccessible(true);
            DragScroller lines = (DragScroller) f.get(App.chatBox);
            assertEquals("Follow", tab.name);
            assertTrue("past the view", tab.contentHeight > 0);
            // The view sits at the full content height, and the drag's limit is the same height.
            assertEquals("the newest line in view", tab.contentHeight, lines.position);
            assertEquals("a drag reaches the first", tab.contentHeight, lines.maxPosition);
        } finally {
            App.chatLog.messages = notes;
            App.chatBox.onEvent(3, null);
        }
    }

    /** With four tabs to its left, a tap on the third tab to the right of the one shown, then on the third to the left of that,
     *  picks the tab drawn there. */
    @Test
    public void aTappedTabIsTheOneDrawnThere() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        App.openChat();
        String[] names = {"Tab a", "Tab b", "Tab c", "Tab d", "Tab e", "Tab f", "Tab g", "Tab h", "Tab i"};
        try {
            Host.betweenFrames(() -> {
                for (String name : names) {
                    App.chatBox.addEntry(name, "", "", (byte) 1, false);
                }
                // With names[4] shown, four of the added tabs lie to its left.
                ChatPanel.selectByName(names[4]);
                App.chatBox.refresh();
            });
            App.chatBox.draw(new Graphics(javax.microedition.lcdui.Image.createImage(App.screenWidth, App.screenHeight).getGraphics()));
            java.lang.reflect.Field end = ChatPanel.class.getDeclaredField("listEndX"), title = ChatPanel.class.getDeclaredField("lineWidth");
            end.setAccessible(true);
            title.setAccessible(true);
            // x is the shown tab's right edge plus two steps of tabSize + 4 and half a tab. With
            // tabSize 20, end 100 and lineWidth 60, that is 159 + 48 + 10 = 217.
            int x = end.getInt(App.chatBox) + title.getInt(App.chatBox) - 1 + 2 * (Game.tabSize + 4) + Game.tabSize / 2, y = App.chatBox.y + Game.tabSize / 2;
            Host.betweenFrames(() -> {
                // The dialog is closed first so the tap reaches the tabs.
                GameCanvas.closeDialog();
                App.canvas.pointerPressed(x * Graphics.scale, y * Graphics.scale);
                App.canvas.pointerReleased(x * Graphics.scale, y * Graphics.scale);
            });
            Host.frames(2);
            // names[7] is the third to the right of names[4].
            assertEquals(names[7], ChatPanel.selectedItem.name);
            // This redraws before the second tap because listEndX moves with the tab shown.
            App.chatBox.draw(new Graphics(javax.microedition.lcdui.Image.createImage(App.screenWidth, App.screenHeight).getGraphics()));
            // With tabSize 20 and end 100: 100 − 50 − 10 = 40.
            int left = end.getInt(App.chatBox) - 2 * (Game.tabSize + 5) - Game.tabSize / 2; // the third to its left
            Host.betweenFrames(() -> {
                App.canvas.pointerPressed(left * Graphics.scale, y * Graphics.scale);
                App.canvas.pointerReleased(left * Graphics.scale, y * Graphics.scale);
            });
            Host.frames(2);
            assertEquals(names[4], ChatPanel.selectedItem.name);
        } finally {
            Host.betweenFrames(() -> {
                // Going backwards keeps the indices still to visit from shifting as tabs are
                // removed.
                for (int i = ChatPanel.items.size() - 1; i >= 0; i--) {
                    if (java.util.Arrays.asList(names).contains(((ChatTab) ChatPanel.items.get(i)).name)) {
                        ChatPanel.items.remove(i);
                    }
                }
                ChatPanel.selectByName(Strings.allChannel);
                App.chatBox.refresh();
            });
            App.chatBox.onEvent(3, null);
        }
    }

    /**
     * World.texts is private. Each of its entries is an Object[] holding the floating text first.
     */
    static boolean floats(String text) throws Exception {
        java.lang.reflect.Field f = World.class.getDeclaredField("texts");
        f.setAccessible(true);
        EntityList texts = (EntityList) f.get(App.screen);
        for (int i = 0; i < texts.size(); i++) {
            if (text.equals(((Object[]) texts.get(i))[0])) {
                return true;
            }
        }
        return false;
    }

    /** A chat tab keeps its last 80 lines: the oldest give way to new ones. */
    @Test
    public void aTabKeepsItsLast80Lines() throws Exception {
        Host.start();
        EntityList notes = App.chatLog.messages;
        App.chatLog.messages = new EntityList(); // each line is noted over the map: the other tests' notes (the last 20) stay as they were
        try {
            for (int i = 1; i <= 85; i++) { // lines on one channel (-39), all before the next frame
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.writeUTF("Ann");
                out.writeUTF("line " + i);
                out.writeByte(0);
                out.writeUTF("Trade");
                // This calls the network client directly, so all 85 lines arrive before any frame
                // runs.
                NetClient.getInstance().received(NetClient.getInstance().connection, new Packet((byte) -39, bytes.toByteArray()));
            }
            Host.frames(3);
            ChatTab trade = null;
            for (int i = 0; i < ChatPanel.items.size(); i++) {
                // The last tab named Trade is kept. With none, trade is null and the size check
                // throws.
                trade = "Trade".equals(((ChatTab) ChatPanel.items.get(i)).name) ? (ChatTab) ChatPanel.items.get(i) : trade;
            }
            assertEquals(80, trade.lines.size());
            // Index 79 is the last of the 80, shown as the sender and text joined by ": ".
            assertEquals("Ann: line 85", ((ChatLine) trade.lines.get(79)).text);
        } finally {
            App.chatLog.messages = notes;
        }
    }
}
