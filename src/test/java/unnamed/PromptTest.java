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

    @Test
    public void aChoiceAndACheckAreAnsweredWithThePickedButton() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("select @" + Game.player.name + " Which way north|south");
        waitFor(App.menuPanel);
        key(Canvas.KEY_NUM8); // the second button
        key(Canvas.KEY_NUM5);
        assertEquals("You chose south", shown());
        GameCanvas.closeDialog();

        Host.console("verify @" + Game.player.name);
        waitFor(App.verifyPanel);
        String[] question = ((String[]) field(App.verifyPanel, "notes"))[1].replace("?", "").split(" ");
        String sum = String.valueOf(Integer.parseInt(question[3]) + Integer.parseInt(question[5]));
        App.canvas.pointerPressed(App.screenWidth * Canvas2.scale - 4, App.screenHeight * Canvas2.scale - 4); // a tap beside its buttons
        App.canvas.pointerReleased(App.screenWidth * Canvas2.scale - 4, App.screenHeight * Canvas2.scale - 4);
        Host.frames(2);
        assertTrue("the check is not put away unanswered (as game3's, the server says it cannot be)", App.verifyPanel.visible);
        EntityList buttons = (EntityList) field(App.verifyPanel, "buttons");
        for (int i = 0; !((Button) buttons.get(i)).label.equals(sum); i++) {
            key(Canvas.KEY_NUM8);
        }
        key(Canvas.KEY_NUM5);
        assertEquals("Verified, thank you", shown());
        GameCanvas.closeDialog();
    }

    /** A choice left unanswered till its buttons' time is up (the stand-in's 30 s) takes its first button and closes, as game3's. */
    @Test
    public void aChoiceLeftUnansweredTakesItsFirstButton() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.console("select @" + Game.player.name + " Which way north|south");
        waitFor(App.menuPanel);
        EntityList buttons = (EntityList) field(App.menuPanel, "buttons");
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).expireAt = Clock.now();
        }
        assertEquals("You chose north", shown());
        assertTrue("the choice is put away", !App.menuPanel.visible);
        GameCanvas.closeDialog();
    }

    private static void waitFor(ListDialog list) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!list.visible && System.currentTimeMillis() < end) {
            Host.frames(1);
        }
        assertTrue("the prompt is shown", list.visible);
    }

    private static void key(int code) throws Exception {
        for (String name : new String[] {"keyPressed", "keyReleased"}) {
            Method m = Canvas.class.getDeclaredMethod(name, int.class);
            m.setAccessible(true);
            m.invoke(App.canvas, code);
        }
        Host.frames(2);
    }

    /** The message box's text, once the server's answer has come. */
    private static String shown() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.dialogOpen && System.currentTimeMillis() < end) {
            Host.frames(1);
        }
        String[] lines = (String[]) field(App.messageBox, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            text.append(i > 0 ? " " : "").append(lines[i]);
        }
        return text.toString();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
