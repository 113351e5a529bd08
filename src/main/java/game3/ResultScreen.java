/*
 * Draws a loading-style screen each frame: a black fill, the logo with header text beside it, five
 * layered images, and a download percentage once PacketHandler knows a chunk total. update steps
 * five independent cursors through the LoadingScreen sequences, each wrapping at its own length,
 * and maps them to image indices. While paused is set, every update also calls MapLoader.finish.
 */
package game3;

import game3.code.main.Game;

public final class ResultScreen extends Panel
{

    private int colorIndex;
    private int iconIndex;
    private int shapeIndex;
    private int sizeIndex;
    private int styleIndex;
    private int colorCursor;
    private int iconCursor;
    private int shapeCursor;
    private int sizeCursor;
    private int styleCursor;
    public boolean paused;

    public ResultScreen()
    {
        paused = false;
    }

    public final void draw(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(Game.logo(), Game.originX, Game.originY - 25, 3);
        // The header starts half a logo width to the right of originX.
        Fonts.headerFont.drawText(g, GameState.titleText, Game.originX + Graphics.getWidth(Game.logo()) / 2, Game.originY, 0, false);
        // All five layers share one anchor point, 10 below the logo's half height past screen
        // centre, so they stack as colour, icon, shape, size, style in that order.
        g.drawImage(LoadingScreen.colorImages[colorIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.iconImages[iconIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.shapeImages[shapeIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.sizeImages[sizeIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.styleImages[styleIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        // Shown only with a known total, so the division never sees zero; 30 of 120 chunks print
        // 25%.
        if(PacketHandler.totalChunks > 0)
            Font.textFont.drawText(g, (new StringBuffer()).append(Strings.label).append(": ").append((PacketHandler.receivedChunks * 100) / PacketHandler.totalChunks).append("%").toString(), Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 40, 2, false);
    }

    public final void update()
    {
        // A sequence of length 4 gives cursors 1, 2, 3, 0 and so on; all image indices stay 0
        // until the first update.
        colorCursor = (colorCursor + 1) % LoadingScreen.colorSequence.length;
        iconCursor = (iconCursor + 1) % LoadingScreen.iconSequence.length;
        shapeCursor = (shapeCursor + 1) % LoadingScreen.shapeSequence.length;
        sizeCursor = (sizeCursor + 1) % LoadingScreen.sizeSequence.length;
        styleCursor = (styleCursor + 1) % LoadingScreen.styleSequence.length;
        colorIndex = LoadingScreen.colorSequence[colorCursor];
        iconIndex = LoadingScreen.iconSequence[iconCursor];
        shapeIndex = LoadingScreen.shapeSequence[shapeCursor];
        sizeIndex = LoadingScreen.sizeSequence[sizeCursor];
        styleIndex = LoadingScreen.styleSequence[styleCursor];
        if(paused)
            MapLoader.finish();
    }
}
