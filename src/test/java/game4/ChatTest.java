package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game4.code.main.AppMain;
import org.junit.Test;

public class ChatTest {

    /** A tap on "Chat" opens the chat screen on the All tab; a written line is sent (-73) and shown as the player's; an empty one is not. */
    @Test
    public void aLineWrittenInTheChatIsSentAndAnEmptyOneIsNot() throws Exception {
        WorldTest.enterTheWorld();
        Host.frames(1);
        AppMain.canvas.pointerPressed(8 * Graphics.scale, 8 * Graphics.scale);
        AppMain.canvas.pointerReleased(8 * Graphics.scale, 8 * Graphics.scale);
        Host.frames(3);
        assertSame(AppMain.chatScreen, Panel.active);
        assertEquals(Strings.allLabel, ChatScreen.selected.name);
        int lines = ChatScreen.selected.messages.size();
        ChatScreen.selected.input.setText("");
        ChatScreen.chatButton.press(); // what the text box's OK hands on
        assertEquals(lines, ChatScreen.selected.messages.size());
        ChatScreen.selected.input.setText("hello from game4");
        ChatScreen.chatButton.press();
        assertEquals(lines + 1, ChatScreen.selected.messages.size());
        assertEquals(1, ((Message) ChatScreen.selected.messages.get(lines)).type);
        assertEquals("", ChatScreen.selected.input.getText());
        AppMain.chatScreen.onEvent(1, null); // Back: the map again
        Host.frames(2);
        assertSame(AppMain.gameScreen, Panel.active);
    }
}
