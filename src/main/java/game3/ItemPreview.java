package game3;

// the item preview of ItemMenu: a figure of the player wearing the item's parts (tiles), and the player's money beside it
public final class ItemPreview {
    public long amount;
    public long value;
    public int lastIndex;
    /**
     * A private figure used only for its parts and height, apart from any world.
     */
    private Hero model = new Hero();

    public final void setTiles(short[] tiles) {
        model.setParts(tiles);
        sync();
    }

    public final int getHalfWidth() {
        return 16;
    }

    public final int getHalfHeight() {
        // Half the model height, so flying items preview taller.
        return model.getHeight() / 2;
    }

    // the figure stands centred on x, y
    public final void drawContents(Graphics g, int x, int y) {
        sync();
        // The figure is drawn with its feet half its height below y, centring it on y.
        model.draw(g, x, y + getHalfHeight());
    }

    private void sync() {
        // With no player the last money and coins stay.
        if (Assets.player != null) {
            amount = Assets.player.money;
            value = Assets.player.coins;
        }
    }
}
