/*
 * Paints a loading screen while images arrive. It fills the screen black, draws the logo with the
 * caption to its right, stacks five animation layers at one point below the logo, and adds the
 * percent of images received. Each advance steps five separate cursors through LoadingScreen's
 * order tables, so layers whose tables differ in length repeat on their own periods. With
 * autoAdvance set, every advance also calls MapLoading.proceed.
 */
package unnamed;

public final class ResultScreen extends Panel {

    private int iconIndex;
    private int bodyIndex;
    private int footIndex;
    private int trimIndex;
    private int bannerIndex;
    private int iconCursor;
    private int bodyCursor;
    private int footCursor;
    private int trimCursor;
    private int bannerCursor;
    public boolean autoAdvance;

    public ResultScreen() {
        autoAdvance = false;
    }

    public final void draw(Graphics canvas) {
        canvas.setColor(0);
        canvas.fillRect(0, 0, unnamed.GameCanvas.screenWidth, unnamed.GameCanvas.screenHeight);
        canvas.drawImage(unnamed.GameCanvas.getLogo(), unnamed.GameCanvas.centerX, unnamed.GameCanvas.centerY - 25, 3);
        Fonts.title.drawString(canvas, Game.caption, unnamed.GameCanvas.centerX + (Graphics.imageWidth(unnamed.GameCanvas.getLogo()) / 2), unnamed.GameCanvas.centerY, 0, false);
        // All five layers share the same centre and are drawn in order, so each later layer covers
        // the earlier ones.
        canvas.drawImage(LoadingScreen.iconFrames[iconIndex], unnamed.GameCanvas.screenWidth / 2, (unnamed.GameCanvas.screenHeight / 2) + (Graphics.imageHeight(unnamed.GameCanvas.getLogo()) / 2) + 10, 3);
        canvas.drawImage(LoadingScreen.bodyFrames[bodyIndex], unnamed.GameCanvas.screenWidth / 2, (unnamed.GameCanvas.screenHeight / 2) + (Graphics.imageHeight(unnamed.GameCanvas.getLogo()) / 2) + 10, 3);
        canvas.drawImage(LoadingScreen.footFrames[footIndex], unnamed.GameCanvas.screenWidth / 2, (unnamed.GameCanvas.screenHeight / 2) + (Graphics.imageHeight(unnamed.GameCanvas.getLogo()) / 2) + 10, 3);
        canvas.drawImage(LoadingScreen.trimFrames[trimIndex], unnamed.GameCanvas.screenWidth / 2, (unnamed.GameCanvas.screenHeight / 2) + (Graphics.imageHeight(unnamed.GameCanvas.getLogo()) / 2) + 10, 3);
        canvas.drawImage(LoadingScreen.bannerFrames[bannerIndex], unnamed.GameCanvas.screenWidth / 2, (unnamed.GameCanvas.screenHeight / 2) + (Graphics.imageHeight(unnamed.GameCanvas.getLogo()) / 2) + 10, 3);
        // The guard keeps the division off zero when no images are expected. For example, 30
        // received of 120 shows 25%.
        if (PacketHandler.expectedImages > 0) {
            FontSet.normal.drawString(canvas, new StringBuffer(String.valueOf(Strings.progressLabel)).append(": ").append((PacketHandler.receivedImages * 100) / PacketHandler.expectedImages).append("%").toString(), (unnamed.GameCanvas.screenWidth / 2), (unnamed.GameCanvas.screenHeight / 2) + (Graphics.imageHeight(unnamed.GameCanvas.getLogo()) / 2) + 40, 2, false);
        }
    }

    /** Shown over the map while its images come, it turns every frame. */
    public final void update() {
        advance();
    }

    public final void advance() {
        // Each cursor wraps at its table's length, so a table of 4 gives 0, 1, 2, 3, 0. The table
        // entry, not the cursor, picks the frame, so a table may repeat frames or hold on one.
        iconCursor = (iconCursor + 1) % LoadingScreen.iconOrder.length;
        bodyCursor = (bodyCursor + 1) % LoadingScreen.bodyOrder.length;
        footCursor = (footCursor + 1) % LoadingScreen.footOrder.length;
        trimCursor = (trimCursor + 1) % LoadingScreen.trimOrder.length;
        bannerCursor = (bannerCursor + 1) % LoadingScreen.bannerOrder.length;
        iconIndex = LoadingScreen.iconOrder[iconCursor];
        bodyIndex = LoadingScreen.bodyOrder[bodyCursor];
        footIndex = LoadingScreen.footOrder[footCursor];
        trimIndex = LoadingScreen.trimOrder[trimCursor];
        bannerIndex = LoadingScreen.bannerOrder[bannerCursor];
        if (autoAdvance) {
            MapLoading.proceed();
        }
    }
}
