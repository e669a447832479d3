/*
 * Screen that loads its assets one step per update, shows a scrolling story panel for the save's
 * stage, and then asks through a confirm dialog whether to start a game. The phase field picks the
 * paint and update step, and percent tracks loading progress. If the save's unlocked flag is set,
 * the panel shows the last battle text instead; once that panel finishes, the save's record is
 * removed and the menu returns. Otherwise the confirm dialog leads to GameScreen or MenuScreen,
 * and the score is added to the ranks either way.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RecordsScreen extends Scene {
    /**
     * 0:载 1:面板 2:确认对话框
     */
    public byte phase = 0;

    /**
     * Set from the save's maxLevel when loading ends. It picks the story text and becomes the
     * stage when a game is started.
     */
    private byte stageIndex;

    private Panel panel;

    private SpriteSheet softKeyLabels;

    private ConfirmDialog confirmDialog;

    @Override
    public final void paint(Graphics g) {
        switch( phase ) {
        case 0:
            drawLoading(g );
            break;
        case 1:
            drawStoryPanel(g );
            break;

        case 2:
            drawConfirm(g );
            break;
        }

    }

    public final void update() {
        switch( phase ) {
        case 0:
            loadAssets();
            break;
        case 1:
            updatePanel();
            break;

        case 2:
            handleConfirm();
            break;
        }

    }

    /**
     * Enters the current score in the ranks, deletes the current slot's record and saves both stores.
     */
    private static void removeCurrentSave() {
        SaveManager.rankTable.addScore();
        SaveManager.removeRecord(SaveManager.current.slot );
        SaveManager.saveRecords();
        SaveManager.saveRanks();
    }

    private void drawConfirm(Graphics g) {
        // Anchor 3 centres the backdrop on the screen.
        g.drawImage( backdrop, ScreenConfig.screenWidth >> 1,
            ScreenConfig.screenHeight >> 1, 3 );
        drawMenuFrame(g );
        // On a 240 by 320 screen, the 150 wide dialog lands at x 45 and y 122, twenty pixels below
        // the centred position.
        confirmDialog.paint(g,
            ( ScreenConfig.screenWidth - 150 >> 1 ),
            ( ScreenConfig.screenHeight - 115 >> 1 ) + 10 + 10
            );
    }

    private void createPanel() {
        // Both panels are 190 by 220, the size that drawStoryPanel centres on.
        if( SaveManager.current.unlocked ) panel = new Panel(
            StoryText.battleTexts[StoryText.battleTexts.length - 1], 190,
            220 );
        else panel = new Panel(
            StoryText.battleTexts[stageIndex], 190, 220 );
        panel.color = 0xf6ff00;
    }

    private void drawStoryPanel(Graphics g) {
        g.drawImage( backdrop, ScreenConfig.screenWidth >> 1,
            ScreenConfig.screenHeight >> 1, 3 );
        // Subtraction binds before the shift, so x is (width - 190) / 2, which is 25 on a 240 wide
        // screen.
        panel.paint(g, ScreenConfig.screenWidth - 190 >> 1,
            ScreenConfig.screenHeight - 220 >> 1 );
        softKeyLabels.drawFrame(0, g, 2,
            ScreenConfig.screenHeight - 2, 0, 36 );
        softKeyLabels.drawFrame(1, g,
            ScreenConfig.screenWidth - 2,
            ScreenConfig.screenHeight - 2, 0, 40 );
    }

    private static void saveScore() {
        SaveManager.rankTable.addScore();
        SaveManager.saveAll();
    }

    private void loadAssets() {
        // Each update runs one case, so loading takes eight updates as percent steps through 0,
        // 20, 30, 35, 45, 65, 80 and 100. The last step switches to the panel.
        switch( percent ) {
        case 0:
            System.gc();
            percent = 20;
            break;
        case 20:
            SaveManager.settings.load( "/back2.mid" );
            percent = 30;
            break;
        case 30:
            menuSprite = new SpriteSheet(
                ResourceCache.getImage( (byte) 1, (short)
                    0x1 ), (byte) 1, (byte) 2,
                0, 0 );
            percent = 35;
            break;
        case 35:
            panelImage = ResourceCache
                .getImage( (byte) 1, (short) 0 );
            percent = 45;
            break;
        case 45:
            confirmDialog = new ConfirmDialog(
                "\u7acb\u523b\u52a0\u5165\u6218\u6597\uff1f", 150,
                65 );
            percent = 65;
            break;
        case 65:
            softKeyLabels = new SpriteSheet(
                PngLoader
                    .loadImage( "/image/drama3.png" ),
                (byte) 1, (byte) 2, 0, 0 );
            new SpriteSheet( "/image/game8.png",
                (byte) 1, (byte) 5, 0, 0 );
            percent = 80;
            break;
        case 80:
            // The panel needs stageIndex, so it is read before createPanel runs.
            stageIndex = SaveManager.current.maxLevel;
            createPanel();
            backdrop = PngLoader
                .loadImage( "/image/menu1.png" );
            percent = 100;
            break;
        case 100:
            if( SaveManager.soundOn )
                SaveManager.settings.stop();
            phase = 1;
            break;
        }
    }

    private void updatePanel() {
        panel.scroll();
        if( panel.finished ) {
            if( SaveManager.current.unlocked ) {
                exitScreen();
                removeCurrentSave();
                SceneManager.setScene(new MenuScreen() );
            }else phase = 2;
        }
        // A release of key 65536 jumps to the confirm phase at any time while the panel scrolls.
        if( KeyState.consumeReleased( 65536 ) ) phase = 2;
    }

    private void handleConfirm() {
        if( KeyState.consumeReleased( 49184 ) ) {
            // exitScreen releases the database and reinitialises the resource cache before the
            // next scene is built. This happens in both branches here.
            exitScreen();
            SaveManager.current.resetHp();
            // The new game starts at the stage this screen was showing, with hp reset first.
            SaveManager.current.stage = stageIndex;
            saveScore();
            SceneManager.setScene(new GameScreen() );
        }
        if( KeyState.consumeReleased( 65536 ) ) {
            exitScreen();
            saveScore();
            SceneManager.setScene(new MenuScreen() );
        }
    }

    public final void exitScreen() {
        super.exitScreen();
        DatabaseLoader.release();
        ResourceCache.init();
    }
}
