package game2;

import org.junit.Test;

public class ScratchTest {
    @Test
    public void dump() throws Exception {
        Host.joinStandIn();
        Thread.sleep(4000);
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            Object o = GameCanvas.screen.units.get(i);
            if (o instanceof Monster) {
                Monster m = (Monster) o;
                MonsterTemplate t = (MonsterTemplate) MonsterTemplate.templates.get("" + m.templateId);
                System.out.println("DBG mon " + m.posX + "," + m.posY + " vis=" + m.visible + " tpl=" + m.templateId + " t=" + t + " anims=" + (t == null ? -1 : t.getAnimations().size()) + " img=" + (t == null ? null : t.image) + " draw=" + m.shouldDraw() + " state=" + m.state + " hp=" + m.hp);
            }
        }
        try { javax.microedition.lcdui.Image im = javax.microedition.lcdui.Image.createImage(640, 480); Graphics g = new Graphics(im.getGraphics()); for (int i = 0; i < GameCanvas.screen.units.size(); i++) { Object o = GameCanvas.screen.units.get(i); if (o instanceof Monster) { Monster m = (Monster) o; MonsterTemplate t = (MonsterTemplate) MonsterTemplate.templates.get("" + m.templateId); Animation mi = (Animation) t.getAnimations().get(0); System.out.println("DBG part=" + mi.partIndex + " fi=" + mi.getFrameIndex(m.frame, m.state, m.flipped)); m.drawShadow(g); m.drawUnder(g, m.getLayer()); mi.draw(g, mi.getFrameIndex(m.frame, m.state, m.flipped), m.posX, m.posY, m.drawFlags, t.getImage()); m.drawOver(g, m.getLayer()); m.drawStatus(g); break; } } } catch (Throwable e) { e.printStackTrace(System.out); }
        System.out.println("DBG templates=" + MonsterTemplate.templates.table.size());
    }
}
