/*
 * Draws a loading screen with the logo and title centred, a figure built from five stacked image
 * layers taken from LoadingScreen, and a download percentage. Each update advances five
 * independent cursors through LoadingScreen's frame sequences, so layers whose sequences differ in
 * length cycle out of step. draw then stacks the selected frames at one point below the logo.
 * Setting done makes the next update show GameCanvas.screen.
 */
package game2;

import game2.GameCanvas;

public final class ImageLoader extends Screen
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
    public boolean done;

    public ImageLoader()
    {
        done = false;
    }

    public final void draw(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(GameCanvas.getLogo(), GameCanvas.centerX, GameCanvas.centerY - 25, 3);
        // The title starts at the logo's right edge, which is centerX plus half the logo width.
        FontSet.headerFont.drawString(g, GameState.titleText, GameCanvas.centerX + Graphics.getImageWidth(GameCanvas.getLogo()) / 2, GameCanvas.centerY, 0, false);
        // All five layers share this anchor, 10 pixels below the lower half of the logo. Anchor 3
        // centres each image, so later layers paint over earlier ones.
        g.drawImage(LoadingScreen.colorImages[colorIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.iconImages[iconIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.shapeImages[shapeIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.sizeImages[sizeIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(LoadingScreen.styleImages[styleIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        // The percentage is skipped while chunkTotal is zero, which would otherwise divide by
        // zero. With 3 of 12 chunks received, the text reads 25%.
        if(ServerMessageHandler.chunkTotal > 0)
            FontSet.textFont.drawString(g, (new StringBuffer()).append(Strings.label).append(": ").append((ServerMessageHandler.chunkIndex * 100) / ServerMessageHandler.chunkTotal).append("%").toString(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 40, 2, false);
    }

    public final void update()
    {
        // The modulo wraps each cursor, so a sequence with one entry stays on its single frame.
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
        if(done) // the map images have all been downloaded: the loader shown over the map gives way to it
            GameCanvas.screen.show();
    }
}
