package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** The server's prompts: a choice (-3) answered with the picked button, a check (-6) answered with the picked option's value (3). */
public class PromptTest {

    /**
     * Answers a choice by tap, then a sum check that has a choice shown over it. Each step checks
     * what is not taken as an answer.
     */
    @Test
    public void aChoiceAndACheckAreAnsweredWithThePickedButton() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("select @" + Game.player.name + " Which way north|south");
        waitFor(App.menuPanel);
        EntityList row = (EntityList) field(App.menuPanel, "buttons");
        Button north = (Button) row.get(0), south = (Button) row.get(1);
        // Same height, south wholly right of north, and in the screen's lower half.
        assertTrue("a row along the bottom", south.y == north.y && south.x >= north.x + north.w && north.y > App.screenHeight / 2);
        key(Canvas.KEY_NUM5);
        assertTrue("on a touch screen its buttons are tapped: 5 is a keypad's", App.menuPanel.visible);
        // 3 units past north's right edge: inside the box but on no button.
        tap(north.x + north.w + 3, north.y + 4);
        assertTrue("a tap in its box between the buttons leaves it", App.menuPanel.visible);
        tap(south.x + 4, south.y + 4);
        assertEquals("You chose south", shown());
        GameCanvas.closeDialog();

        Host.console("verify @" + Game.player.name);
        waitFor(App.verifyPanel);
        Host.console("select @" + Game.player.name + " Which way north|south"); // a choice over the check, answered: the check stays
        waitFor(App.menuPanel);
        Button first = (Button) ((EntityList) field(App.menuPanel, "buttons")).get(0);
        tap(first.x + 4, first.y + 4);
        assertEquals("You chose north", shown());
        GameCanvas.closeDialog();
        // The check's second note without "?", split on spaces. Words 3 and 5 are the numbers, so
        // "7" and "5" give "12".
        String[] question = ((String[]) field(App.verifyPanel, "notes"))[1].replace("?", "").split(" ");
        String sum = String.valueOf(Integer.parseInt(question[3]) + Integer.parseInt(question[5]));
        tap(App.screenWidth - 4, App.screenHeight - 4); // a tap beside its buttons
        assertTrue("the check is not put away unanswered (the server says it cannot be)", App.verifyPanel.visible);
        EntityList buttons = (EntityList) field(App.verifyPanel, "buttons");
        Button right = null;
        for (int i = 0; i < buttons.size(); i++) {
            // The last button labelled with the sum wins; with none, right stays null and the tap
            // below throws.
            right = ((Button) buttons.get(i)).label.equals(sum) ? (Button) buttons.get(i) : right;
        }
        tap(right.x + 4, right.y + 4);
        // A first tap only picks; the second sends the answer.
        assertTrue("a first tap picks", App.verifyPanel.visible && !GameCanvas.dialogOpen);
        tap(right.x + 4, right.y + 4);
        assertEquals("Verified, thank you", shown());
        GameCanvas.closeDialog();
    }

    /** A choice that comes without options (-3 with none) is drawn as its title alone: the screen goes on being drawn. */
    @Test
    public void aChoiceWithoutOptionsIsDrawn() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        App.clearOverlay(); // nothing over it: it is the box drawn
        Host.receive(choice("Nothing to choose", 0)); // no options
        try {
            assertTrue(App.menuPanel.visible);
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * Graphics.scale, App.screenHeight * Graphics.scale);
            // paint is not public, so it is called by reflection. The test passes if drawing
            // throws nothing.
            Method paint = App.class.getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
            paint.setAccessible(true);
            paint.invoke(App.canvas, img.getGraphics());
        } finally {
            App.clearOverlay();
        }
    }

    /** A choice that the server's question (-4) puts away no longer holds the party panel, which closes on its X. */
    @Test
    public void aChoicePutAwayByAQuestionLeavesThePartyPanelWorking() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("select @" + Game.player.name + " Which way north|south");
        waitFor(App.menuPanel);
        Host.console("event");
        try {
            String asked = shown();
            // The two soft keys; in touch mode neither may answer the question.
            key(-6);
            key(-7);
            Thread.sleep(300);
            assertEquals("on a touch screen its buttons are tapped: the soft keys are a keypad's", asked, shown());
            // Declines the question.
            App.messageBox.rightButton.press();
            Thread.sleep(300);
            Host.frames(2);
            GameCanvas.closeDialog(); // "You stay out of the event"
            PartyTest.tap(App.screenWidth - 20, 5); // the Party label
            assertTrue("the party panel is open", Panel.active == InventoryPanel.getInstance());
            key(-7); // the right soft key closes it
            assertTrue("the party panel closes", Panel.active == App.screen);
        } finally {
            // Ended even on failure, so no event carries into the next test.
            Host.console("event end");
            GameCanvas.closeDialog();
            App.resetCamera();
        }
    }

    /** A choice left unanswered till its buttons' time is up (the stand-in's 30 s) takes its first button and closes. */
    @Test
    public void aChoiceLeftUnansweredTakesItsFirstButton() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("select @" + Game.player.name + " Which way north|south");
        waitFor(App.menuPanel);
        EntityList buttons = (EntityList) field(App.menuPanel, "buttons");
        // Expiring every button now spares the test the 30 s wait.
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).expireAt = Clock.now();
        }
        assertEquals("You chose north", shown());
        assertTrue("the choice is put away", !App.menuPanel.visible);
        GameCanvas.closeDialog();
    }

    /** A choice as a row of buttons (-3 type 1, the list box's mode 5) is answered with the button tapped. */
    @Test
    public void aRowOfChoicesIsAnsweredWithTheButtonTapped() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("row @" + Game.player.name + " Which way north|south");
        // Up to 5 s for the row to arrive in mode 5.
        long end = System.currentTimeMillis() + 5000;
        while (!(App.dialog.visible && App.dialog.mode == 5) && System.currentTimeMillis() < end) {
            Host.frames(1);
        }
        Button south = (Button) App.dialog.items.get(1);
        tap(south.x + 4, south.y + 4);
        assertEquals("You chose south", shown());
        assertTrue("the row is put away", !App.dialog.visible);
        GameCanvas.closeDialog();
    }

    /** A choice whose own time (-3's last field, in seconds) is up is put away unanswered. */
    @Test
    public void aTimedChoiceGoesAwayUnansweredWhenItsTimeIsUp() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.receive(choice("Which way", 1, "north")); // the choice's 1 s
        assertTrue(App.menuPanel.visible);
        // 3 s leaves room for a 1 s choice to go.
        long end = System.currentTimeMillis() + 3000;
        while (App.menuPanel.visible && System.currentTimeMillis() < end) {
            Host.frames(1);
        }
        assertTrue("put away", !App.menuPanel.visible);
        // Frames for any answer to come back; none must open a box.
        Host.frames(5);
        assertTrue("not answered", !GameCanvas.dialogOpen);
    }

    /** A message box leaves the scene behind it as it is (no veil). */
    @Test
    public void aMessageBoxLeavesTheSceneBehindIt() throws Exception {
        Host.joinStandIn();
        int s = Graphics.scale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
        javax.microedition.lcdui.Graphics g = img.getGraphics();
        // A colour the box would not draw, so any veil would change it.
        g.setColor(0x336699);
        g.fillRect(0, 0, App.screenWidth * s, App.screenHeight * s);
        App.showMessage("Hello");
        try {
            App.messageBox.paint(new Graphics(g));
            int[] px = new int[App.screenWidth * s];
            // One row 2 units down, above the box.
            img.getRGB(px, 0, px.length, 0, 2 * s, px.length, 1); // a line along the top, above the box
            for (int i = 0; i < px.length; i++) {
                assertEquals("the scene behind", 0x336699, px[i] & 0xFFFFFF);
            }
        } finally {
            GameCanvas.closeDialog();
        }
    }

    /** A list that comes while the chat's Close tab / Close all menu is open waits under it: the menu takes the keys. */
    @Test
    public void aListThatComesUnderAMenuWaits() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        // Tabs open before, so the finally removes only the ones added here.
        int tabs = ChatPanel.items == null ? 0 : ChatPanel.items.size();
        App.openChat();
        App.chatBox.addEntry("Tab2", "", "", (byte) 0, false);
        boolean touch = Game.touchMode;
        Game.touchMode = false; // the keys of a keypad
        try {
            key(-6); // F1: with two tabs, the menu
            assertTrue(Game.popup.visible);
            Host.receive(PartyTest.partyList(1)); // the party's list
            key(Canvas.KEY_NUM4); // round to the last
            key(Canvas.KEY_NUM5); // Close all
            assertTrue("the chat closed by the menu", Panel.active == App.screen);
            assertTrue("the list still there", App.dialog.visible);
        } finally {
            Game.touchMode = touch;
            App.dialog.visible = false;
            App.resetCamera();
            while (ChatPanel.items.size() > tabs) {
                // Removed between frames so no frame sees the list half changed.
                Host.betweenFrames(() -> ChatPanel.items.remove(ChatPanel.items.size() - 1));
            }
        }
    }

    /** A choice (-3) that comes while a list box is open waits behind it: the list keeps the keys. */
    @Test
    public void aChoiceThatComesOverAListWaits() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.receive(PartyTest.partyList(2)); // the party's list
        boolean touch = Game.touchMode;
        Game.touchMode = false; // the keys of a keypad
        try {
            // Starting at 0, one press of 8 must move the list to 1.
            App.dialog.selected = 0;
            Host.console("select @" + Game.player.name + " Which way north|south");
            waitFor(App.menuPanel);
            key(Canvas.KEY_NUM8);
            assertEquals("the list took the key", 1, App.dialog.selected);
            App.dialog.visible = false;
            key(Canvas.KEY_NUM5); // the list put away: the choice's turn
            assertEquals("You chose north", shown());
        } finally {
            Game.touchMode = touch;
            App.resetCamera();
            GameCanvas.closeDialog();
        }
    }

    /** The server's choice (-3 type 0): its options of 30 s each, and its own time in seconds (0: none). */
    private static Packet choice(String title, int seconds, String... options) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // Layout: byte 0, short 1, byte 0, the option count, each option's text with a short 30,
        // then the title and the seconds.
        out.writeByte(0);
        out.writeShort(1);
        out.writeByte(0);
        out.writeByte(options.length);
        for (int i = 0; i < options.length; i++) {
            out.writeUTF(options[i]);
            out.writeShort(30);
        }
        out.writeUTF(title);
        out.writeShort(seconds);
        return new Packet((byte) -3, bytes.toByteArray());
    }

    /** Fire on a message box with a middle and a left button presses the middle one alone; choices shown after a box of three
     *  buttons keep none of its buttons. */
    @Test
    public void fireTakesTheMiddleButtonAloneAndChoicesKeepNoOldButton() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        StringBuffer pressed = new StringBuffer();
        Listener note = new Listener() {
            public void paint(Graphics g, int x, int y, int z, Object data) {
            }

            public void onEvent(int id, Object data) {
                pressed.append(id);
            }
        };
        try {
            Host.betweenFrames(() -> {
                // Left is 1, Right 3 and Middle 2, so fire must record "2" alone.
                App.showConfirm("Which one?", new Button("Left", note, 1), new Button("Right", note, 3));
                App.messageBox.middleButton = new Button("Middle", note, 2);
            });
            Host.betweenFrames(() -> App.keyHits[5] = true);
            Host.frames(2);
            assertEquals("2", pressed.toString());
            EntityList one = new EntityList();
            one.add(new Button("Only", note, 4));
            // With one item shown, the earlier left and right buttons must be cleared.
            App.messageBox.showWithItems("One choice", one);
            assertTrue(App.messageBox.leftButton == null && App.messageBox.rightButton == null);
        } finally {
            GameCanvas.closeDialog();
        }
    }

    /**
     * Up to 5 s, frame by frame; the assert names a prompt that never came.
     */
    private static void waitFor(ListDialog list) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!list.visible && System.currentTimeMillis() < end) {
            Host.frames(1);
        }
        assertTrue("the prompt is shown", list.visible);
    }

    private static void tap(int x, int y) throws Exception {
        App.canvas.pointerPressed(x * Graphics.scale, y * Graphics.scale);
        App.canvas.pointerReleased(x * Graphics.scale, y * Graphics.scale);
        Host.frames(2);
    }

    static void key(int code) throws Exception {
        Method[] press = {Canvas.class.getDeclaredMethod("keyPressed", int.class), Canvas.class.getDeclaredMethod("keyReleased", int.class)};
        // Press and release go in one step, so the next frame sees the whole key.
        Host.betweenFrames(() -> { // the key seen whole by the next frame: one that ends meanwhile would clear it unseen
            for (Method m : press) {
                m.setAccessible(true);
                try {
                    m.invoke(App.canvas, code);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Host.frames(2);
    }

    /** The message box's text, once the server's answer has come. */
    static String shown() throws Exception {
        // Waits up to 5 s, but reads the lines even if no box opened.
        long end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.dialogOpen && System.currentTimeMillis() < end) {
            Host.frames(1);
        }
        String[] lines = (String[]) field(App.messageBox, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            // The lines are joined with single spaces, so a wrapped text reads as one.
            text.append(i > 0 ? " " : "").append(lines[i]);
        }
        return text.toString();
    }

    private static Object field(Object o, String name) throws Exception {
        // Only the object's own class is searched; a field declared in a superclass throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
