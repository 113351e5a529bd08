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
        FontSet.headerFont.drawString(g, GameState.titleText, GameCanvas.centerX + Graphics.getImageWidth(GameCanvas.getLogo()) / 2, GameCanvas.centerY, 0, false);
        g.drawImage(Options.colorImages[colorIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(Options.iconImages[iconIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(Options.shapeImages[shapeIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(Options.sizeImages[sizeIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(Options.styleImages[styleIndex], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10, 3);
        if(ServerMessageHandler.chunkTotal > 0)
            FontSet.textFont.drawString(g, (new StringBuffer()).append(Strings.label).append(": ").append((ServerMessageHandler.chunkIndex * 100) / ServerMessageHandler.chunkTotal).append("%").toString(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + Graphics.getImageHeight(GameCanvas.getLogo()) / 2 + 40, 2, false);
    }

    public final void update()
    {
        colorCursor = (colorCursor + 1) % Options.colorSequence.length;
        iconCursor = (iconCursor + 1) % Options.iconSequence.length;
        shapeCursor = (shapeCursor + 1) % Options.shapeSequence.length;
        sizeCursor = (sizeCursor + 1) % Options.sizeSequence.length;
        styleCursor = (styleCursor + 1) % Options.styleSequence.length;
        colorIndex = Options.colorSequence[colorCursor];
        iconIndex = Options.iconSequence[iconCursor];
        shapeIndex = Options.shapeSequence[shapeCursor];
        sizeIndex = Options.sizeSequence[sizeCursor];
        styleIndex = Options.styleSequence[styleCursor];
        if(done)
            Manager.updateState();
    }
}
