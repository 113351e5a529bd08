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
        TextRenderer.headerFont.drawText(g, GameState.titleText, Game.originX + Graphics.getWidth(Game.logo()) / 2, Game.originY, 0, false);
        g.drawImage(Options.colorImages[colorIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(Options.iconImages[iconIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(Options.shapeImages[shapeIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(Options.sizeImages[sizeIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        g.drawImage(Options.styleImages[styleIndex], Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 10, 3);
        if(PacketHandler.totalChunks > 0)
            Font.textFont.drawText(g, (new StringBuffer()).append(Strings.label).append(": ").append((PacketHandler.receivedChunks * 100) / PacketHandler.totalChunks).append("%").toString(), Game.screenWidth / 2, Game.screenHeight / 2 + Graphics.getHeight(Game.logo()) / 2 + 40, 2, false);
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
        if(paused)
            MapLoader.finish();
    }
}
