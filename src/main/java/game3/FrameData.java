/*
 * Holds two sets of per-frame byte arrays, with no behaviour.
 */
package game3;

public final class FrameData {
    public byte[][] frames;
    public byte[][] altFrames;
}
