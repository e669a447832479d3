/*
 * Shows the title scene. On construction it resets ResourceCache, loads two menu images and the
 * background music, and plays the music only when sound is on. Each update advances a blink timer,
 * and any held key leaves for MenuScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen extends Scene {

    private byte blinkTimer;
    private Image[] images;

    public TitleScreen() {
        ResourceCache.init();
        this.images = new Image[2];
        this.images[0] = PngLoader.loadImage("/image/menu0.png");
        this.images[1] = PngLoader.loadImage("/image/menu19.png");
        SaveManager.settings.load("/back1.mid");
        if (SaveManager.soundOn) {
            SaveManager.settings.play();
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(this.images[0], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, 3);
        g.drawImage(this.images[1], ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 2, 3);
        // The prompt is hidden when blinkTimer % 4 is 3, one update in four. The timer counts 0 to
        // 120 and then wraps to 0.
        if (this.blinkTimer % 4 < 3) {
            GraphicsUtil.drawOutlinedString(g, "请按任意键继续", ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight - 50, 17, 16711680, 16777215);

        }
    }

    public final void update() {
        ++this.blinkTimer;
        if (this.blinkTimer > 120) {
            this.blinkTimer = 0;
        }
        if (KeyState.heldKeys != 0) {
            // exitScreen runs before MenuScreen is constructed, so the base exit and the second
            // ResourceCache.init both finish before the next scene starts.
            this.exitScreen();
            SceneManager.setScene(new MenuScreen());
        }
    }

    public final void exitScreen() {
        super.exitScreen();
        ResourceCache.init();
    }
}
