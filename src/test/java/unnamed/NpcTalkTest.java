package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** An NPC of the world (-2, its sheet in -9) and its talk (-23): its pages one after the other, Next on each but the last, which closes; its line (-25) over it. */
public class NpcTalkTest {

    @Test
    public void anNpcsPagesFollowOneAnotherAndTheLastCloses() throws Exception {
        Host.joinStandIn();
        AnimatedSprite npc = (AnimatedSprite) App.screen.findEntity((short) 2, 2); // the stand-in's elder (-2)
        assertEquals("Village elder", npc.getName());
        // Two frames let the NPC be drawn, so its anchor is set from its model.
        Host.frames(2);
        assertEquals("drawn from its model (-2)", 64, npc.getAnchorY());
        assertEquals("its sheet (-9)", 24, Graphics.imageWidth(IconLoader.getEntry((short) 302).image));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The talk message holds the NPC's id and then its text.
        out.writeByte(npc.id);
        // '\b' divides the text into pages, so this makes two pages.
        out.writeUTF("Welcome, traveller.\bBring me five pelts.");
        Host.receive(new Packet((byte) -23, bytes.toByteArray()));
        assertTrue(GameCanvas.dialogOpen);
        assertEquals(Strings.labelNext, App.messageBox.middleButton.label);
        // Next shows the second, last page.
        App.messageBox.middleButton.press();
        assertEquals("the last page closes", Strings.closeLabel, App.messageBox.middleButton.label);
        App.messageBox.middleButton.press();
        assertFalse(GameCanvas.dialogOpen);
    }

    /** An NPC's line (-25) stands in a box over it (Tooltip) until its time runs out. */
    @Test
    public void anNpcsLineStandsOverItUntilItsTimeRunsOut() throws Exception {
        Host.joinStandIn();
        final Entity healer = App.screen.findEntity((short) 3, 2);
        Host.console("say 3 Come rest, traveller");
        assertTrue(Host.until(() -> healer.tooltip != null));
        assertEquals("Come rest, traveller", healer.tooltip.lines[0]);
        // One frame lets the box be placed over the healer.
        Host.frames(1);
        // The box stands above the healer's feet and within 2 pixels of it across.
        assertTrue("over it", healer.tooltip.y < healer.posY && Math.abs(healer.tooltip.x - healer.posX) < 2);
        for (int i = 0; i < 200 && healer.tooltip != null; i++) { // its 100 frames
            GameCanvas.closeDialog(); // a talk that an earlier test's walk brings would pause the world
            Host.frames(1);
        }
        assertTrue(healer.tooltip == null);
    }

    /** Beside the healer the server heals (-38): the health it sends is the player's again, and "Healed" rises over the player. */
    @Test
    public void theHealerHealsThePlayer() throws Exception {
        Host.joinStandIn();
        GameCanvas.closeDialog(); // a message box or a screen over the map takes the taps
        App.resetCamera();
        Player p = Game.player;
        FightTest.tap(8 * 16 + 8, 8 * 16 + 8); // away from the healer (tile 2, 8) first: the server heals as it is reached
        assertTrue(Host.until(() -> p.posX >= 8 * 16 && p.state != 1)); // a walk ends by the tapped point
        // Set between frames, since the loop reads hp.
        Host.betweenFrames(() -> p.hp = 1);
        // Tile (4, 8), near the healer at (2, 8), whose centre is (72, 136).
        FightTest.tap(4 * 16 + 8, 8 * 16 + 8);
        assertTrue("Healed rises over the player", Host.until(() -> ChatTest.floats("Healed")));
        assertEquals(p.maxHp, p.hp);
    }

    /** An NPC packet (-2) whose first NPC comes on a spot another already stands on: that one is not added, the next one is. */
    @Test
    public void anNpcOnATakenSpotLeavesTheNextOfItsPacket() throws Exception {
        Host.joinStandIn();
        Entity elder = App.screen.findEntity((short) 2, 2);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        byte[] model = {1, 0, 0, 0, 0, 24, 64, 1, 1, 0, -12, -64, 1, 1, 0, 0}; // the stand-in's
        // The count of NPCs in the packet, written before the records.
        out.writeByte(2);
        for (int id = 98; id <= 99; id++) {
            // Guard 98 goes on the elder's spot, and guard 99 two tiles (32 pixels) to its right.
            int x = elder.posX + (id - 98) * 32;
            out.writeUTF("Guard " + id);
            out.writeUTF("");
            out.writeUTF("");
            out.writeShort(id);
            out.writeShort(x);
            out.writeShort(elder.posY);
            // The tile is the pixel place >> 4, so 16 pixels make one tile.
            out.writeShort(x >> 4);
            out.writeShort(elder.posY >> 4);
            out.writeByte(0);
            out.writeByte(0);
            out.writeShort(model.length);
            out.write(model);
            // 302 is the elder's sheet, which was checked in the first test.
            out.writeShort(302);
            out.writeShort(0);
            out.writeByte(0);
        }
        Host.receive(new Packet((byte) -2, bytes.toByteArray()));
        Entity next = App.screen.findEntity((short) 99, 2);
        try {
            assertTrue("not on the taken spot", App.screen.findEntity((short) 98, 2) == null);
            assertTrue("the packet's next NPC", next != null);
        } finally {
            // Only guard 99 was added, and it is removed between frames so the world stays as the
            // later tests expect.
            Host.betweenFrames(() -> App.screen.entities.remove(next));
        }
    }
}
