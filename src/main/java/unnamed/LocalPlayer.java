/*
 * Drives the locally controlled hero: it dies at zero hp, reports its position to the server, and
 * walks a queued cell path one cell at a time. Five static SkillSlots are built by initSlots or
 * initSlotsDefault and filled from slotKinds by applySlotSettings. The release methods clear slots
 * when a buff type or a referenced id ends. canTarget applies the team and side rules for attacks.
 * clears nulls or zeroes all static state, so the init methods must run again before the slots are
 * used.
 */
package unnamed;

import code.main.App;
import javax.microedition.lcdui.Canvas;

public final class LocalPlayer extends Hero
{

  private boolean wasPressed;
  private boolean pressHeld;
  public boolean ready;


  // statics

  public static SkillSlot slots[];

  public static long timeStampA, timeStampB;

  public static String slotNames[];

  public static Holder cachedItem;



  public static short lastIndex;
  public static boolean slotsEnabled;

  public static byte energyCap;

  private static byte slotKinds[];

  public EntityList inventory;

  /**
   * Registers with Static, then resets the static fields through cinitclone.
   */
  static
  {
    Static.regClass(53);
    cinitclone();
  }

  public static void cinitclone()
  {
    new EntityList();
    new EntityList();
    new DataTable();
    cachedItem = null;
    lastIndex = -1;
    slotsEnabled = false;
    energyCap = 40;
    // Skill kind per slot index; applySlotSettings reads the first five entries.
    slotKinds = new byte[]
    {
      0, 1, 2, 1, 2, 1
    };
  }

  public LocalPlayer()
  {
    new EntityList();
    new EntityList();
    inventory = new EntityList();

    ready = false;
    frameLimit = 60;
    side = 0;
    cellOffset = 7;
    ready = true;

  }


  /**
   * percentValue is in tenths, so 125 formats as "12.5%".
   */
  public final String formatPercent()
  {
    return ((percentValue / 10) + "." + (percentValue % 10) + "%");
  }


/**
 * Builds five empty slots, then fills them from SettingsStore unless the game has already loaded.
 */
public static void initSlots()
{
	
  slots = new SkillSlot[5];

  for(int i = 0; i < 5; ++i)
    slots[i] = new SkillSlot(i);

  if(!Game.loaded)
  {
    SettingsStore.loadData();
    SettingsStore.loadSlots();
  }
}


/**
 * Only slot 0 gets skill 0; the fresh layout is then saved.
 */
public static void initSlotsDefault()
{
  slots = new SkillSlot[5];

  for(int i = 0; i < 5; ++i)
  {
    slots[i] = new SkillSlot(i);
  }
  

  slots[0].assign((byte)0, false);

  SettingsStore.saveData();
}


  public static void loadSettings()
  {
    // A stored 1 turns an option on; any other value leaves it off.
    App.settings.options[0] = SettingsStore.readInt(SettingsStore.optionKey0) == 1;
    App.settings.options[1] = SettingsStore.readInt(SettingsStore.optionKey1) == 1;
    App.settings.options[3] = SettingsStore.readInt(SettingsStore.optionKey3) == 1;
    App.settings.primaryLevel = SettingsStore.readInt(SettingsStore.primaryLevelKey);

    // stored levels below 1 fall back to 5
    if(App.settings.primaryLevel < 1)
      App.settings.primaryLevel = 5;

    App.settings.secondaryLevel = SettingsStore.readInt(SettingsStore.secondaryLevelKey);

    if(App.settings.secondaryLevel < 1)
      App.settings.secondaryLevel = 5;
  }


  public static void applySlotSettings()
  {
    for(byte i = 0; i < 5; ++i)
    {
      boolean st = false;



      // A slot whose skill is missing is left as built; buff skills are assigned with the flag
      // set.
      SkillInfo info = (SkillInfo) Game.skills.get(slotKinds[i]);
      if(info == null)
        continue;

      if(info.kind == SkillInfo.KIND_BUFF)
        st = true;

      slots[i].assign(slotKinds[i], st);
    }
  }



  public final void update()
  {
    super.update();

    // die is skipped when already in state 3, so it is not repeated.
    if(hp <= 0 && state != 3)
      die();


    LocalPlayer self = this;


    // send the current position once the send interval has passed
    if(Clock.now() - Game.nextSendTime >= 0L && !self.ready)
    {
      // The next send time is set first; ready then becomes true even when a 0,0 position sends
      // nothing, so no further send happens until ready is cleared.
      Game.nextSendTime = Clock.now() + Game.sendInterval;
      
      NetClient client = NetClient.getInstance();
      short posX = self.posX;

      short posY = self.posY;
      
      NetClient client2 = client;
      


        if(posX != 0 || posY != 0)
        {
          // Packet type 4 carries x then y as shorts and is released after sending; any failure is
          // ignored.
          Packet pk= NetClient.createPacket((byte)4);
          try {
			pk.getOutput().writeShort(posX);
			pk.getOutput().writeShort(posY);
			  client2.connection.send(pk);
			pk.release();
          } catch (Exception e) {
		}
          
        }
        

        self.ready = true;
      


    }

    if(pendingCells != null)
    {

    	
      
      label0:
      {

        // The next cell is taken only once the hero is within 3 pixels of its current destination
        // on both axes.
        if(MathUtil.abs(posX - self.destX) > 3 || MathUtil.abs(posY - self.destY) > 3)
          break label0;
        // The search starts pendingIndex entries below the end, and consumed cells become -1, so
        // cells are taken from the end backwards.
        for(int i = self.pendingCells.length - 1 - self.pendingIndex; i >= 0; --i)
        {
          if(self.pendingCells[i] > 0)
          {
            // The high byte is the column and the low byte the row, relative to the cell base. For
            // example, 0x0305 with base 10,20 gives cell 13,25, and the move goes to 13*16+7,
            // 25*16+7 = 215, 407, the cell centre when cellOffset is 7.
            byte posX = (byte)(Game.cellBaseX + (self.pendingCells[i] >> 8));
            byte posY = (byte)(Game.cellBaseY + (self.pendingCells[i] & 255));
            self.moveTo((short)((posX << 4) + self.cellOffset), (short)((posY << 4) + self.cellOffset));
            self.pendingCells[i] = -1;
            ++self.pendingIndex;
            break;
          }

         
          
          
          // Reaching index 0 without a usable cell ends the path and resets its index.
          if(i == 0)
          {
        	 

                self.pendingCells = null;
                self.pendingIndex = 0;
                break;
              
                
          }
        }
      }

      wasPressed = false;
    }
    
  // In state 0 any remaining path is dropped.
  if(state==0){

	  if(pendingCells != null)
	  {
		  pendingCells=null;
	  }
	  
	  
  }
    
    if(((Canvas)App.canvas).hasPointerEvents() && Game.inputState != 2)
    {
      
      if(self.pressHeld && !self.wasPressed && self.state == 1 && Math.abs(self.posX - self.touchX) < 16)
      {
        Math.abs(self.posY - self.touchY);
      }

      // On pointer devices outside input state 2, pressHeld mirrors whether the state is 1.
      if(self.state == 1)
        self.pressHeld = true;
      else
        self.pressHeld = false;
      


    }
    
  
   
  }

  public final boolean isSelectable()
  {
    return true;
  }

  /**
   * Dead, non-attackable, self and peace-mode cases always fail.
   */
  public final boolean canTarget(Entity target)
  {
    if(target.isDead())
      return false;

    if(!target.isAttackable())
      return false;

    if(target.equals(this))
      return false;

	if(Flags.peaceMode)
		return false;

    // Teams 0 and 6 may target anything past the first checks.
    if(team == (byte)0 || team == (byte)6)
    {
      return true;
    } else {
        // For other teams, type 5 and protected targets are excluded.
        if(target.getType() == 5)
          return false;

      if(target.isProtected())
        return false;

      // Against side-0 targets, targets on team 0 or 6 are allowed, action 3 blocks, and team -1
      // is refused. Two different teams in 1 to 5 may fight; the same team may not.
      if(target.side == 0)
      {
        if(team == (byte)0 || target.getTeam() == 0)
        {
          return true;
        } else {
            if(target.getTeam() == (byte)0 || target.getTeam() == (byte)6)
            {
              return true;
            }
            if(target.getAction() == 3)
            {
              return false;
            }
          if(team == (byte)6)
          {
            return false;
          }
          if(team == (byte)(-1) && target.getTeam() != (byte)0 && target.getTeam() != (byte)6)
          {
            return false;
          }
          if(team != (byte)(-1) && team != (byte)0 && team != (byte)6)
          {

            if((team == target.getTeam() || target.getTeam() == (byte)(-1)))
            {
              return false;
            }
          }
          if(team >= (byte) 1 && team <= (byte) 5 && target.getTeam() >= (byte) 1 && target.getTeam() <= (byte) 5 && team != target.getTeam())
          {
            return true;
          }
          if(team >= (byte) 1 && team <= (byte) 5 && target.getTeam() >= (byte) 1 && target.getTeam() <= (byte) 5 && team == target.getTeam())
          {
            return false;
          }
        }
      }
      // Side-1 targets are allowed unless of type 6; every other case falls through to false.
      if(target.side == 1)
      {
        if(target.getType() == 6)
        {
          return false;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Clears slots holding buff kind 1 of the given type, setting damage to 0 and the other fields
   * to -1.
   */
  public static void releaseSlotsOfType(int matchType)
  {
    for(int i = 0; i < slots.length; ++i)
    {
      if(slots[i] == null)
        continue;

      if(slots[i].damage != 1 || slots[i].typeId != matchType)
        continue;

      slots[i].damage = 0;
      slots[i].typeId = -1;
      slots[i].amount = -1;
      slots[i].expiry = -1;
    }
  }

  /**
   * Clears slots of kind 2 that reference the given id, setting all four fields to -1.
   */
  public static void releaseSlotsOfId(short matchId)
  {
    for(int i = 0; i < slots.length; ++i)
    {
      if(slots[i] == null)
        continue;

      if(slots[i].damage != (byte)2 || slots[i].refId != matchId)
        continue;

      slots[i].value = -1;
      slots[i].expiry = -1;
      slots[i].refId = -1;
      slots[i].damage = -1;
    }
  }

  /**
   * energyCap is 40 after cinitclone; after clears it is 0, so any energy of 0 or more counts as
   * full.
   */
  public static boolean isEnergyFull()
  {
    return Hero.energy.getValue() >= energyCap;
  }

  public static void clears()
  {
    slots = null;
    timeStampA = 0L;
    timeStampB = 0L;
    slotNames = null;
    cachedItem = null;
    lastIndex = 0;
    slotsEnabled = false;
    energyCap = 0;
    slotKinds = null;
  }
}
