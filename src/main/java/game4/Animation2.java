package game4;

/** class (frame data of a monster template: frames, flippedFrames, altFrames, layers, offsets); stored in Cache */
public class Animation2 {
    public byte[][] altFrames;
    public byte[][] flippedFrames;
    public byte[][] frames;
    public byte[][] layers;
    public byte[][] offsets;

}
