package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game4.code.main.AppMain;
import org.junit.Test;

public class ChatTest {

    /** Menu, Chat opens the chat screen on the All tab, beside the tab of a line that came first; a written line is sent (-73) and shown as the player's; an empty one is not. */
    @Test
    public void aLineWrittenInTheChatIsSentAndAnEmptyOneIsNot() throws Exception {
        WorldTest.enterTheWorld();
        Host.console("system the server speaks"); // a tab of its own before the chat screen is first opened
        Thread.sleep(300);
        Host.frames(1);
        tap(8, 8); // the Menu label
        assertSame(AppMain.menu, Panel.active);
        tap(AppMain.centerX, AppMain.centerY - 26); // its first button: Chat
        assertSame(AppMain.chatScreen, Panel.active);
        assertEquals(Strings.allLabel, ChatScreen.selected.name);
        assertEquals(Strings.serverLabel, ((Contact) ChatScreen.contacts.get(0)).name);
        int lines = ChatScreen.selected.messages.size();
        ChatScreen.selected.input.setText("");
        ChatScreen.chatButton.press(); // what the text box's OK hands on
        assertEquals(lines, ChatScreen.selected.messages.size());
        ChatScreen.selected.input.setText("hello from game4");
        ChatScreen.chatButton.press();
        assertEquals(lines + 1, ChatScreen.selected.messages.size());
        assertEquals(1, ((Message) ChatScreen.selected.messages.get(lines)).type);
        assertEquals("", ChatScreen.selected.input.getText());
        AppMain.chatScreen.onEvent(1, null); // Back, with two tabs: a menu to remove the tab or close the chat
        Host.frames(2);
        assertSame(AppMain.menu, Panel.active);
        AppMain.canvas.pointerPressed(AppMain.centerX * Graphics.scale, (AppMain.centerY + 10) * Graphics.scale);
        AppMain.canvas.pointerReleased(AppMain.centerX * Graphics.scale, (AppMain.centerY + 10) * Graphics.scale);
        Host.frames(3);
        assertSame("Close: the map again", AppMain.gameScreen, Panel.active);
    }

    /** A tap on the game's screen, and the frames that take it. */
    static void tap(int x, int y) throws Exception {
        AppMain.canvas.pointerPressed(x * Graphics.scale, y * Graphics.scale);
        AppMain.canvas.pointerReleased(x * Graphics.scale, y * Graphics.scale);
        Host.frames(3);
    }
}
