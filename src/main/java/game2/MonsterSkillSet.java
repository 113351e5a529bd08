/*
 * Holds tables of frame bytes, with a second set for flipped frames.
 */
package game2;

public final class MonsterSkillSet {
    public byte[][] frames;
    public byte[][] flippedFrames;
}
