/*
 * A monster actor that plays attack frame sequences, steps its looping animation and draws itself
 * from its template's first animation with shadow, target marker, aura, stun overlay and overlays.
 * tick drives advanceFrame, which walks the frame set found under the skill set id; setEffect and
 * respawn reset the sequence and frame counters so a new blow or spawn starts from the top, and
 * respawn also stops the frame listener. draw and advanceAnim look the template up by templateId
 * on every call and leave things unchanged when it yields no animations.
 */
package game4;

public class Monster extends MobActor {
  public Glow frameListener;
  int sequenceIndex;
  int frameIndex;
  public boolean idle;
  public boolean done;

  public Monster(int type) {
    super(type);
    new ObjectList();
  }

  public Monster() {
    new ObjectList();
  }

  public void update() {
    super.update();
  }

  /** Its blow starts from the animation's first frame. */
  public void setEffect(int animation) {
    super.setEffect(animation);
    this.sequenceIndex = 0;
    this.frameIndex = 0;
    this.tickInFrame = 0;
    this.frame = 0;
    this.idle = false;
    this.done = false;
  }

  // Steps through the skill set's frame sequences; after the last one the monster returns to state 0.
  public void advanceFrame() {
    short skillSetId = this.getSkillSetId();
    FrameSet skillSet;
    // Frame sets are keyed by the skill set id as a string; facing 1 selects the flipped
    // sequences.
    if ((skillSet = (FrameSet)Globals.monsterFrames.get("" + skillSetId)) != null) {
      byte[][] sequences = skillSet.frames;
      if (this.facing == 1) {
        sequences = skillSet.flippedFrames;
      }

      byte[] sequence = sequences[this.sequenceIndex];
      this.frame = sequence[this.frameIndex];
      ++this.frameIndex;
      // When the current sequence runs out, play moves to the next one from frame 0; past the last
      // sequence every counter wraps to the start.
      if (this.frameIndex > sequence.length - 1) {
        ++this.sequenceIndex;
        this.frameIndex = 0;
        if (this.sequenceIndex > sequences.length - 1) {
          this.sequenceIndex = 0;
          this.frame = 0;
          this.state = 0;
          if (this.frameListener != null) {
            this.frameListener.stop();
          }
        }
      }
    } else {
      this.animating = 0; // no frames for this blow: it lands now
    }

  }

  public void tick() {
    ++this.tickCount;
    // After more than two repeats the monster drops to state 0 without advancing a frame.
    if(this.repeatCount > 2) {
      this.state = 0;
    } else {
      this.advanceFrame();
    }

  }

  public final void draw(Graphics canvas) {
    // Nothing is drawn for a monster in state 8 with no hp, an inactive one, or one whose template
    // yields no animations.
    if(this.state == 8 && this.hp <= 0) {
      return;
    }

    if(!this.active) {
      return;
    }

    ObjectList animations = new ObjectList();
    MonsterTemplate template;
    if((template = (MonsterTemplate)MonsterTemplate.templates.get("" + this.templateId)) != null) {
      animations = template.getAnimations();
    }

    if(animations.size() == 0) {
      return;
    }

    try {
      this.drawShadow(canvas);
      Animation animation = (Animation)animations.get(0);
      if(animation != null) {
        byte auraIndex = animation.auraIndex;
        // The selection marker is a 36 by 14 strip picked by markerRow, centred 7 below the
        // monster's position.
        if(game4.code.main.AppMain.game.selectedTarget != null && this.equals(game4.code.main.AppMain.game.selectedTarget)) {
          canvas.drawRegion(GameState.targetMarkerImage, 0, this.markerRow * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
        }

        this.drawBelow(canvas, this.getBodyHeight());
        MonsterTemplate drawTemplate;
        if((drawTemplate = (MonsterTemplate)MonsterTemplate.templates.get("" + this.templateId)) != null) {
          if(this.boundsWidth == 0 || this.boundsHeight == 0) {
            this.boundsWidth = animation.getWidth();
            this.boundsHeight = animation.getHeight();
          }

          byte currentState = this.state;
          // An aura index of -1 means no aura; otherwise the aura follows the current frame's
          // offsets and is hidden while stunned unless alwaysShowAura holds.
          if(auraIndex > -1) {
            byte[] offsets = animation.getOffsets(animation.getFrameIndex(this.frame, currentState, this.facing));
            if(this.alwaysShowAura()) {
              if(this.isOnScreen()) {
                canvas.drawImage(GameState.auraImages[auraIndex], this.posX + offsets[0], this.posY - this.jumpHeight + this.offsetY + offsets[1], 0);
              }
            } else if(!this.stunned && this.isOnScreen()) {
              canvas.drawImage(GameState.auraImages[auraIndex], this.posX + offsets[0], this.posY - this.jumpHeight + this.offsetY + offsets[1], 0);
            }
          }

          if(this.isOnScreen()) {
            // In state 3 the frame is used directly as the sprite frame index instead of being
            // mapped through the state and facing sequence.
            if(currentState != 3) {
              animation.drawFrame(canvas, animation.getFrameIndex(this.frame, currentState, this.facing), this.posX, this.posY - this.jumpHeight - this.bodyLift + this.offsetY, this.transform, drawTemplate.getSpriteSheet());
            } else {
              try {
                animation.drawFrame(canvas, this.frame, this.posX, this.posY - this.jumpHeight - this.bodyLift + this.offsetY, this.transform, drawTemplate.getSpriteSheet());
              } catch (Exception e) {
                new StringBuffer("LOI NE ").append(this.frame).append(". Trang thai : ").append(currentState).toString();
              }
            }
          }
        }
      }

      this.drawAbove(canvas, this.getBodyHeight());
      if(this.stunned && !this.alwaysShowAura()) {
        // Stun frames are 20 high and alternate every 2 ticks, e.g. tick 6 gives 6/2%2*20 = 20; 40
        // more is added when the state is not 0 and the direction is neither 0 nor 1.
        int rowOffset = this.state != 0 && this.direction != 1 && this.direction != 0 ? 40 : 0;
        canvas.drawRegion(GameState.stunImage, 0, rowOffset + game4.code.main.AppMain.tick / 2 % 2 * 20, 44, 20, 0, this.posX, this.posY, 3);
      }

      this.drawOverlay(canvas);
    } catch (Exception e) {
      new StringBuffer(" loi ne monster: ").append(this.id).append(" > ").append(this.templateId).append(" >> ").append(e.toString()).toString();
    }
  }

  public final void advanceAnim() {
    if(this.state != 3) {
      ObjectList animations = new ObjectList();
      MonsterTemplate template;
      if((template = (MonsterTemplate)MonsterTemplate.templates.get("" + this.templateId)) != null) {
        animations = template.getAnimations();
      }

      if(animations.size() > 0) {
        Animation animation = (Animation)animations.get(0);
        byte currentState = this.state;
        // Wraps the frame over the length of the sequence for the current state and facing, e.g.
        // frame 3 of a 4-frame sequence goes back to 0.
        this.frame = (byte)((this.frame + 1) % animation.getSequence(currentState, this.facing).frames.length);
      }

    }
  }

  public void respawn(int value) {
    this.spawnCode = (byte)value;
    this.active = true;
    // In state 12 only spawnCode and active change.
    if(this.state != 12) {
      // Aggressive monsters record where to go: behaviour 1 keeps its current position as anchor,
      // behaviour 0 needs a chase target and picks a point 16 units off it on each axis, each sign
      // chosen by Random2.nextInt(10) < 5.
      if(this.aggression > 0 || this.aggression == -2) {
        if(this.behavior == 1) {
          this.anchorX = this.posX;
          this.anchorY = this.posY;
          this.state = 11;
        } else if(this.behavior == 0) {
          this.state = 6;
          this.moveTargetX = (short)(this.chaseTarget.posX + (Random2.nextInt((short) 10) < 5?16:-16));
          this.moveTargetY = (short)(this.chaseTarget.posY + (Random2.nextInt((short) 10) < 5?16:-16));
        } else {
          this.state = 3;
        }
      }

      // Whatever the branch above chose, respawn leaves the monster in state 3 with its sequence,
      // frame and tick counters at zero.
      this.state = 3;
      this.spawnId = (short)value;
      this.sequenceIndex = 0;
      this.idle = false;
      this.frame = 0;
      this.frameIndex = 0;
      this.done = false;
      if(this.frameListener != null) {
        this.frameListener.stop();
      }

      super.actionTicks = 0;
      super.stepTicks = 0;
      super.tickCount = 0;
      this.repeatCount = 0;
    }
  }
}
