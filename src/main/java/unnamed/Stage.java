/*
 * A monster whose animations trigger group effects. When animations 14, 15 or 16 sit at row 0,
 * column 0, updateTick fires a volley, floating numbers or damage labels over the entities in its
 * list. advanceAnim walks the frame table that moves those row and column positions.
 */
package unnamed;

import code.main.App;

public final class Stage extends Monster {
  public Stage() {}

  public Stage(int id) {
    super(id);
  }

  public final void reset() {
    super.reset();
  }

  public final void updateTick() {
    super.updateTick();
    if(getAnimation() == 15) {
      // labels is read at the same index as entities, so it needs an entry for each entity index.
      if(animRow == 0 && animCol == 0) {
        EffectQueue.add(new MonsterVolley(14, this, entities, labels));
      }
    } else if(getAnimation() == 14) {
      if(animRow == 0 && animCol == 0) {
        for(int stepIdx = 0; stepIdx < entities.size(); stepIdx++) {
          Entity entity;
          if((entity = (Entity)entities.get(stepIdx)) != null) {
            App.screen.addFloatingText("-" + labels[stepIdx], 2, entity.posX, entity.posY - 35, -1, -2);
          }
        }
      }
    } else if(getAnimation() == 16) {
      if(animRow == 0 && animCol == 0) {
        for(int stepIdx = 0; stepIdx < entities.size(); stepIdx++) {
          Entity entity;
          if((entity = (Entity)entities.get(stepIdx)) != null) {
            EffectQueue.add(new DamageLabel(entity, stepIdx + 5, labels[stepIdx]));

          }
        }
      }
    }
  }

  public final void advanceAnim() {
    short animId = getAnimation();
    Object animEntryObj;
    if((animEntryObj = Game.monsterFrames.get("" + animId)) != null) {
      MonsterSkillSet skillSet;
      byte[][] frameTable = (skillSet = (MonsterSkillSet)animEntryObj).frames;
      if(variant == 1) {
        frameTable = skillSet.altFrames;
      }
      byte[] row = frameTable[animRow];
      // Worked example with the table {{1,2},{3}}: calls yield frames 1, 2 and 3, then the table
      // is used up, so frame resets to 0, playing clears and the listener is told.
      frame = row[animCol];
      animCol++;
      if(animCol > row.length - 1) {
        animRow++;
        animCol = 0;
        if(animRow > frameTable.length - 1) {
          // animation 9 holds on its last row instead of looping
          if(animId == 9) {
            animRow = (byte)(frameTable.length - 1);
            // row is still the last row here, so the frame shows that row's first entry, and later
            // calls replay the row.
            frame = row[animCol];
            return;
          }
          animRow = 0;
          frame = 0;
          playing = 0;
          if(listener != null) {
            listener.finish();
          }
        }
      }
    } else {
      playing = 0;
    }
  }

  public final void activate(int index) {
    super.activate(index);
  }

}
