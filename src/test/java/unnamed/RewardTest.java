package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;

/** A slain monster's rewards: the gold rises over the player (-57), the loot shows in the list box (-46). */
public class RewardTest {

    @Test
    public void theGoldRisesAndTheLootIsListed() throws Exception {
        Host.joinStandIn();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The int 20 is the gold, which must rise as "+20".
        out.writeByte(3);
        out.writeShort(0);
        out.writeInt(20);
        Host.receive(new Packet((byte) -57, bytes.toByteArray()));
        Field f = World.class.getDeclaredField("texts");
        f.setAccessible(true);
        EntityList texts = (EntityList) f.get(App.screen);
        // Each floating text is an array with its text first; the newest is last.
        assertEquals("+20", ((Object[]) texts.get(texts.size() - 1))[0]);
        // The same streams are reused for -46.
        bytes.reset();
        out.writeByte(1);
        out.writeUTF("Loot");
        out.writeShort(105);
        out.writeByte(2);
        out.writeInt(3);
        Host.receive(new Packet((byte) -46, bytes.toByteArray()));
        assertTrue(App.dialog.visible);
        assertEquals("Loot", App.dialog.title);
        // The quantity comes from the int 3 written above.
        assertEquals(3, ((MapUnit) App.dialog.items.get(0)).quantity);
        Host.betweenFrames(() -> App.keyHits[13] = true);
        assertTrue("F2 closes it", Host.until(() -> !App.dialog.visible));
    }

    /** A heal (-38, as the stand-in sends it for a potion used or the Healer's rest) rises over the player as its amount. */
    @Test
    public void aHealRisesOverThePlayer() throws Exception {
        Host.joinStandIn();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(Game.player.id);
        // Health and mana are sent as they are, so only the healed amount shows.
        out.writeInt(Game.player.hp);
        out.writeInt(Game.player.mp);
        out.writeInt(20); // health healed
        out.writeInt(0);
        out.write(new byte[] {0, 0, 0, 0, -1}); // the player, no colour, no text, no mark
        Host.receive(new Packet((byte) -38, bytes.toByteArray()));
        assertTrue("+20 over the player", ChatTest.floats("+20"));
    }
}
