/*
 * Loading screen that fetches its assets one step per update, then plays an illustrated story
 * before moving to RecordsScreen. In phase 0 each update runs one case of updateLoading and raises
 * percent, so paint can draw the progress bar between loads. At 100 it switches to phase 1 and
 * starts the music. In phase 1 the story panel scrolls, and each time it finishes the next picture
 * and text are shown. After the third, or on the key whose mask is 65536, the screen stops audio
 * and hands over.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Scene {
    private SpriteSheet softKeyLabels;
    public byte phase = 0;

    private Panel storyPanel;

    private Image[] dramaImages;
    private int dramaIndex;

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        switch (this.phase) {
            case 0:
                this.drawLoading(g);
                return;
            case 1:
                this.drawSlideshow(g);
                return;
        }
    }

    public final void update() {
        switch (this.phase) {
            case 0:
                this.updateLoading();
                return;
            case 1:
                this.updateSlideshow();
                return;
        }
    }

    private void drawSlideshow(Graphics g) {
        // 绘制边框
        g.drawImage(this.backdrop, ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1,
                Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.backdropOverlay, ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1,
                Graphics.HCENTER | Graphics.VCENTER);
        // 绘制插图
        g.drawImage(this.dramaImages[this.dramaIndex],
                ScreenConfig.screenWidth >> 1,
                (ScreenConfig.screenHeight >> 1) - 15, Graphics.HCENTER | Graphics.BOTTOM);

        // 绘制故事
        this.storyPanel.paint(g, (ScreenConfig.screenWidth - 154) >> 1, (ScreenConfig.screenHeight >> 1) - 6);

        // The two sheet frames sit at the bottom corners of a 200-pixel-wide area centred on
        // screen, 8 pixels in from each side.
        this.softKeyLabels.drawFrame(0, g, (ScreenConfig.screenWidth >> 1) - 100 + 8,
                (ScreenConfig.screenHeight >> 1) + 128 - 7, 0, Graphics.LEFT | Graphics.BOTTOM);
        this.softKeyLabels.drawFrame(1, g, (ScreenConfig.screenWidth >> 1) + 100 - 8,
                (ScreenConfig.screenHeight >> 1) + 128 - 7, 0, Graphics.RIGHT | Graphics.BOTTOM);
    }

    private void createStoryPanel() {
        // dramaIndex selects both the intro text here and the image drawn in drawSlideshow.
        this.storyPanel = new Panel(StoryText.introTexts[this.dramaIndex], 154, 106);
    }

    private void updateSlideshow() {
        this.storyPanel.scroll();
        if (this.storyPanel.finished) {
            ++this.dramaIndex;
            if (this.dramaIndex >= this.dramaImages.length) {
                this.exitScreen();
                SceneManager.setScene(new RecordsScreen());
                return;
            } else {
                this.createStoryPanel();
            }
        }
        // 65536 is the mask that keyToMask gives key code -7.
        if (KeyState.consumeReleased(65536)) {
            this.exitScreen();
            SceneManager.setScene(new RecordsScreen());
        }
    }

    private void updateLoading() {
        // Each case does one step and moves percent to the next case, so loading spreads over
        // seven updates.
        switch (this.percent) {
            case 0:
                System.gc();
                this.percent = 20;
                break;
            case 20:
                SaveManager.settings.load("/back2.mid");
                this.percent = 35;
                break;
            case 35:
                this.backdrop = PngLoader.loadImage("/image/menu1.png");
                this.backdropOverlay = PngLoader.loadImage("/image/menu2.png");
                this.percent = 55;
                break;
            case 55:
                this.softKeyLabels = new SpriteSheet(
                        PngLoader.loadImage("/image/drama3.png"),
                        (byte) 1, (byte) 2, 0, 0);
                this.percent = 70;
                break;
            case 70:
                this.dramaImages = new Image[3];
                int i = 0;
                while (i < this.dramaImages.length) {
                    this.dramaImages[i] = PngLoader.loadImage("/image/drama" + i + ".png");
                    ++i;
                }
                this.percent = 85;
                break;
            case 85:
                this.createStoryPanel();// 初始化插图
                this.percent = 100;
                break;
            case 100:
                // Once phase is 1, update no longer calls this method, so the case 100 step runs
                // only once.
                this.phase = 1;// 进入插图阶段
                if (SaveManager.soundOn) {
                    SaveManager.settings.play();
                }
                break;
        }
    }
}
