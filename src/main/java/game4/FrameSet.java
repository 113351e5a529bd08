package game4;

/** A monster's animation (-32's frame sets in Globals.monsterFrames; Animation.getSequence): each step's sprite frame, facing right (frames) and left (flippedFrames). */
public class FrameSet {
    public byte[][] flippedFrames;
    /**
     * One row per step, holding that step's sprite frames.
     */
    public byte[][] frames;

}
