/*
 * Base for the screens that SceneManager.setScene switches between. Subclasses supply update and
 * paint, and share fields for a backdrop pair, a nine-patch panel image, a two-frame menu sprite
 * and a loading percent. The helpers draw these centred on ScreenConfig's screen size, and
 * exitScreen stops and releases the settings audio.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Scene {
    public int percent;
    public Image backdrop;
    public Image backdropOverlay;
    public Image panelImage;
    public SpriteSheet menuSprite;

    public abstract void update();

    public abstract void paint(Graphics g);

    public final void drawLoading(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.drawString(
                "正在加载……",
                ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1,
                Graphics.HCENTER | Graphics.TOP);
        graphics.drawString(this.percent + "%",
                ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight - 75,
                Graphics.HCENTER | Graphics.TOP);
        // Subtraction binds before >>, so the bar starts at (width - 100) / 2 and is percent
        // pixels wide, filling 100 pixels at 100%.
        graphics.fillRect(ScreenConfig.screenWidth - 100 >> 1,
                ScreenConfig.screenHeight - 50, this.percent, 5);
    }

    public final void drawMenuFrame(Graphics graphics) {
        GraphicsUtil.drawNinePatch(
                this.panelImage,
                graphics,
                ScreenConfig.screenWidth - 180 >> 1,
                ScreenConfig.screenHeight - 115 >> 1,
                180, 115, 10, 10);
        // Anchors 36 and 40 are LEFT|BOTTOM and RIGHT|BOTTOM. They place the two frames 10 pixels
        // in from the lower corners of the 180 by 115 frame, 5 pixels up from its bottom.
        this.menuSprite.drawFrame(0, graphics,
                (ScreenConfig.screenWidth - 180 >> 1) + 10,
                (ScreenConfig.screenHeight + 115 >> 1) - 5, 0, 36);
        this.menuSprite.drawFrame(1, graphics,
                (ScreenConfig.screenWidth + 180 >> 1) - 10,
                (ScreenConfig.screenHeight + 115 >> 1) - 5, 0, 40);
    }

    public final void drawPanel(Graphics graphics) {
        graphics.drawImage(this.backdrop, ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.backdropOverlay, ScreenConfig.screenWidth >> 1,
                ScreenConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        // The 176 by 185 panel starts 85 pixels above the screen centre.
        GraphicsUtil.drawNinePatch(
                this.panelImage,
                graphics,
                ScreenConfig.screenWidth - 176 >> 1,
                (ScreenConfig.screenHeight >> 1) - 85, 176,
                185, 10, 10);
    }

    public void exitScreen() {
        stopAudio();
    }

    /**
     * 停止音乐并释放音频资源
     */
    public static void stopAudio() {
        SaveManager.settings.stop();
        // 释放音频资源
        SaveManager.settings.release();
    }
}
