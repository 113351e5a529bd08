package unnamed;

import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** Fights at the stand-in: the player's blows on a monster, its end and the reward. */
public class FightTest {

    /** A tap on a monster attacks it (5): the server's blows lower its health (-11) until it falls (-31) and fades from the world; the experience rises over the map (-28) and is noted along the top (-42). */
    @Test
    public void tapsFellAMonsterThatFadesAndPaysOut() throws Exception {
        Host.joinStandIn();
        Player p = Game.player;
        Entity m = null;
        long end = System.currentTimeMillis() + 30000;
        // Up to 30 s for taps and walks to fell a monster.
        while ((m == null || !m.isDead()) && System.currentTimeMillis() < end) {
            // A new target is picked when the current one has left the world.
            if (m == null || !App.screen.entities.contains(m)) {
                m = nearest();
            }
            App.resetCamera(); // the loot of another monster felled on the way (-46) would take the taps
            // Near means a Manhattan distance of at most 40, for example 30 across and 10 down.
            boolean near = MathUtil.abs(p.posX - m.posX) + MathUtil.abs(p.posY - m.posY) <= 40;
            // 8 above the monster's position hits it; 16 below, beside it, walks the player there.
            tap(m.posX, near ? m.posY - 8 : m.posY + 16); // on it, else beside it to walk there
            Thread.sleep(near ? 300 : 500);
        }
        assertTrue("the monster falls", m.isDead());
        final Entity felled = m;
        assertTrue("and fades from the world", Host.until(() -> {
            App.resetCamera(); // the shop that a walk past the Merchant opens, or a loot's list, holds the world still
            return !App.screen.entities.contains(felled);
        }));
        assertTrue("the experience over the map: " + App.screen.levelUpText, App.screen.levelUpText != null && App.screen.levelUpText.indexOf("exp") >= 0);
        try {
            assertTrue("and along the top", Host.until(() -> {
                for (int i = 0; i < App.chatLog.messages.size(); i++) {
                    if (Strings.labelMail.equals(((Object[]) App.chatLog.messages.get(i))[0])) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            App.resetCamera();
            Host.betweenFrames(() -> App.screen.entities.clear());
            // Going back to map 1 resets the player to the start, so the monsters struck on the
            // way forget it.
            Host.console("map 1"); // the monsters struck on the way forget the player, who is back at the start
            WorldTest.backInTheWorld();
        }
    }

    /** A chase (ChaseBehavior, when the game presses the attack) heads from where the player now stands: a target that moved
     *  aside as the player came is still reached. */
    @Test
    public void aChaseHeadsFromWhereThePlayerStands() throws Exception {
        Host.start();
        Player runner = new Player(), target = new Player();
        // The runner starts at (100, 100) and the target at (300, 100), 200 away.
        runner.posX = runner.posY = target.posY = 100;
        target.posX = 300;
        boolean aggressive = Game.aggressive;
        Game.aggressive = true;
        try {
            ChaseBehavior chase = new ChaseBehavior(runner, target);
            for (int i = 0; i < 8; i++) { // 80 away
                chase.update();
            }
            // After 8 updates the target jumps to (100, 300); the chase must head there from where
            // the runner now stands.
            target.posX = 100; // it moves aside
            target.posY = 300;
            for (int i = 0; i < 40; i++) {
                chase.update();
            }
        } finally {
            Game.aggressive = aggressive;
        }
        // After 40 more updates the runner must be within 60 of the target.
        assertTrue("in reach: " + runner.posX + "," + runner.posY, MathUtil.distance(runner.posX, runner.posY, target.posX, target.posY) < 60);
    }

    /** The nearest live monster. */
    static Entity nearest() {
        Entity best = null;
        Player p = Game.player;
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            // Nearness is the Manhattan distance, |dx| + |dy|.
            if (o instanceof Monster && !((Entity) o).isDead() && (best == null
                    || MathUtil.abs(p.posX - ((Entity) o).posX) + MathUtil.abs(p.posY - ((Entity) o).posY)
                    < MathUtil.abs(p.posX - best.posX) + MathUtil.abs(p.posY - best.posY))) {
                best = (Entity) o;
            }
        }
        return best;
    }

    static void tap(int mapX, int mapY) {
        // Map coordinates become screen pixels as (map - panel origin) * scale; with Panel.left
        // 20, mapX 100 and scale 2, x = 160.
        int x = (mapX - Panel.left) * Graphics.scale, y = (mapY - Panel.top) * Graphics.scale;
        App.canvas.pointerPressed(x, y);
        App.canvas.pointerReleased(x, y);
    }
}
