/*
 * Plays the startup logo as a four-state animation over a centred background: update advances the
 * timers and paint draws the current state. State 0 shows three logo pieces still, and state 3
 * slides them down out of a clipped band in four offset steps. State 1 cycles three images in each
 * of three slots until each slot lands and drops its word into place. State 2 holds the final row,
 * then stops the music and switches to TitleScreen. The states run in the order 0, 3, 1, 2, and
 * setState zeroes the shared frameCounter and phase on each change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends Scene {
    public Image bgImage = null;            // 背景图

    public Image[] logoImages;                // LOGO文字图

    public short logoSpacing = 52;        // 图片间距
    public int frameCounter;                // 帧计数
    public int phase;                    // 动画阶段
    public byte state;
    public byte leftInterval = 4;            // 文字显示间隔
    public byte middleInterval = 2;            // 文字显示间隔
    public byte rightInterval = 3;            // 文字显示间隔
    public byte leftDelay = 10;    // 左侧延迟
    public byte middleDelay = 15;  // 中间延迟
    public byte rightDelay = 12;    // 右侧延迟
    public boolean leftDone;            // 左侧完成
    public boolean middleDone;            // 中间完成
    public boolean rightDone;            // 右侧完成
    public byte[] bounceOffsets;            // 跳动偏移量
    /**
     * Each count indexes bounceOffsets. Starting at 3, a landed word is drawn at the largest
     * offset and settles as the count falls to 0.
     */
    public byte[] bounceCounts = {3, 3, 3};    // 跳动次数
    /**
     * Per-slot update counters; a slot's count drops when its timer exceeds that slot's interval.
     */
    public byte[] bounceTimers = new byte[3];    // 跳动计时器
    public short centerX;                // 屏幕中心X
    public short centerY;                // 屏幕中心Y


    public LogoScreen() {
        // Indices 0 to 4 are the logo pieces drawn in the states, and 5 to 7 are the three frames
        // cycled in slots that have not landed.
        this.logoImages = new Image[8];// 加载LOGO文字
        this.logoImages[0] = PngLoader.loadImage("/logo/logo2.png");
        this.logoImages[1] = PngLoader.loadImage("/logo/logo0.png");
        this.logoImages[2] = PngLoader.loadImage("/logo/logo1.png");
        this.logoImages[3] = PngLoader.loadImage("/logo/logo3.png");
        this.logoImages[4] = PngLoader.loadImage("/logo/logo4.png");
        this.logoImages[5] = PngLoader.loadImage("/logo/logo5.png");
        this.logoImages[6] = PngLoader.loadImage("/logo/logo51.png");
        this.logoImages[7] = PngLoader.loadImage("/logo/logo52.png");
        this.bgImage = PngLoader.loadImage("/logo/bg.png");
        this.bgImage.getWidth();
        this.bgImage.getHeight();

        // The offsets are 0, one sixth, one third and half of the first logo image's width. The
        // byte cast keeps them positive only while that width is under 256.
        this.bounceOffsets = new byte[]{0, (byte) (this.logoImages[0].getWidth() / 6), (byte) (this.logoImages[0].getWidth() / 3), (byte) (this.logoImages[0].getWidth() / 2)};
        this.centerX = (short) ((ScreenConfig.screenWidth >> 1) - 1);
        // Places the logo row 102 pixels below the top of the vertically centred background.
        this.centerY = (short) ((ScreenConfig.screenHeight - this.bgImage.getHeight()) / 2 + 102);

        // 播放音乐
        SaveManager.settings.load("/logo/sound1.mid");    // 播放logo音频
        SaveManager.settings.setLoops((byte) 1);
        // Music playback is started only when the settings player has loops left to play.
        if (SaveManager.settings.loopsLeft > 0) {
            SaveManager.settings.play();
        }

        this.state = 0;// 开始第一阶段动画
    }

    public final void paint(Graphics g) {
        // Filling black first clears any screen area outside the background image on each frame.
        g.setColor(0);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        // 绘制背景
        g.drawImage(this.bgImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        switch (this.state) {
            case 0:
                this.drawLogoIntro(g);
                break;
            case 1:
                this.drawLogoWords(g);
                break;
            case 2:
                this.drawLogoOut(g);
                break;
            case 3:
                this.drawLogoBounce(g);
                break;
        }
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.updateIntro();
                return;
            case 1:
                this.updateBounce();
                return;
            case 2:
                this.updateEnd();
                return;
            case 3:
                this.updateWobble();
                break;
        }
    }

    private void setState(byte state) {
        this.frameCounter = 0;
        this.phase = 0;
        this.state = state;
    }

    private void drawLogoIntro(Graphics g) {
        // Draws the three pieces at the centre and one logoSpacing either side; drawLogoBounce and
        // drawLogoOut use the same three slots.
        g.drawImage(this.logoImages[0], this.centerX - this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.logoImages[1], this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.logoImages[2], this.centerX + this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawLogoBounce(Graphics g) {
        // Clips to a band one logoSpacing tall, centred on centerY and four spacings wide, so the
        // pieces vanish as they slide down out of it.
        g.setClip((ScreenConfig.screenWidth >> 1) - this.logoSpacing * 2, this.centerY - this.logoSpacing / 2,
                this.logoSpacing * 4, this.logoSpacing);
        g.drawImage(this.logoImages[0], this.centerX - this.logoSpacing, this.centerY + this.bounceOffsets[this.phase], Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.logoImages[1], this.centerX, this.centerY + this.bounceOffsets[this.phase], Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.logoImages[2], this.centerX + this.logoSpacing, this.centerY + this.bounceOffsets[this.phase], Graphics.HCENTER | Graphics.VCENTER);
        // Restores the full-screen clip so that later drawing is not cut to the band.
        g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    private void drawLogoOut(Graphics g) {
        // The final row is images 3, 0 and 4, the same words state 1 left landed in each slot.
        g.drawImage(this.logoImages[3], this.centerX - this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.logoImages[0], this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(this.logoImages[4], this.centerX + this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void drawLogoWords(Graphics g) {
        if (this.leftDone) {
            g.setClip(this.centerX - this.logoSpacing * 2, this.centerY - this.logoSpacing / 2,
                    this.logoSpacing * 4, this.logoSpacing);
            // Subtracting the offset lifts the word. As bounceCounts[0] falls from 3 to 0, the
            // word drops from half an image width above into its resting place.
            g.drawImage(this.logoImages[3], this.centerX - this.logoSpacing, this.centerY - this.bounceOffsets[this.bounceCounts[0]], Graphics.HCENTER | Graphics.VCENTER);
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            // Cycles images 5, 6 and 7 every leftInterval frames until this word lands.
            if (this.frameCounter / this.leftInterval % 3 == 0) {
                g.drawImage(this.logoImages[5], this.centerX - this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.frameCounter / this.leftInterval % 3 == 1) {
                g.drawImage(this.logoImages[6], this.centerX - this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.frameCounter / this.leftInterval % 3 == 2) {
                g.drawImage(this.logoImages[7], this.centerX - this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (this.middleDone) {
            g.setClip(this.centerX - this.logoSpacing * 2, this.centerY - this.logoSpacing / 2,
                    this.logoSpacing * 4, this.logoSpacing);
            g.drawImage(this.logoImages[0], this.centerX, this.centerY - this.bounceOffsets[this.bounceCounts[1]], Graphics.HCENTER | Graphics.VCENTER);
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            // This is the same cycle as the left slot at the middle slot's own interval: with
            // middleInterval 2 the image changes every 2 updates.
            if (this.frameCounter / this.middleInterval % 3 == 0) {
                g.drawImage(this.logoImages[5], this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.frameCounter / this.middleInterval % 3 == 1) {
                g.drawImage(this.logoImages[6], this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.frameCounter / this.middleInterval % 3 == 2) {
                g.drawImage(this.logoImages[7], this.centerX, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (this.rightDone) {
            g.setClip(this.centerX - this.logoSpacing * 2, this.centerY - this.logoSpacing / 2,
                    this.logoSpacing * 4, this.logoSpacing);
            g.drawImage(this.logoImages[4], this.centerX + this.logoSpacing, this.centerY - this.bounceOffsets[this.bounceCounts[2]], Graphics.HCENTER | Graphics.VCENTER);
            g.setClip(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        } else {
            if (this.frameCounter / this.rightInterval % 3 == 0) {
                g.drawImage(this.logoImages[5], this.centerX + this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.frameCounter / this.rightInterval % 3 == 1) {
                g.drawImage(this.logoImages[6], this.centerX + this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            if (this.frameCounter / this.rightInterval % 3 == 2) {
                g.drawImage(this.logoImages[7], this.centerX + this.logoSpacing, this.centerY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    private void updateWobble() {
        ++this.frameCounter;
        // Each phase lasts three updates (bounceOffsets.length - 1), so phases 0 to 3 take 12
        // updates in all.
        if (this.frameCounter >= this.bounceOffsets.length - 1) {
            ++this.phase;
            this.frameCounter = 0;
        }
        // This check runs in the same update as the increment, so the state changes before paint
        // could index bounceOffsets with phase 4.
        if (this.phase > this.bounceOffsets.length - 1) {
            this.setState((byte) 1);
        }
    }

    private void updateIntro() {
        ++this.frameCounter;
        // Greater than 10 means state 0 lasts 11 updates.
        if (this.frameCounter > 10) {
            this.setState((byte) 3);
        }
    }

    private void updateEnd() {
        ++this.frameCounter;
        if (this.frameCounter > 40) {
            this.exitScreen();
            // Clearing the held and released bits keeps any key used during the logo from being
            // seen by TitleScreen.
            KeyState.clearKeys();
            SceneManager.setScene(new TitleScreen());
            // 转到下个界面
        }
    }

    private void updateBounce() {
        ++this.frameCounter;
        // Landing thresholds are 4 * 10 = 40 for the left slot, 2 * 15 = 30 for the middle and 3 *
        // 12 = 36 for the right. So the middle lands on update 31, the right on 37 and the left on
        // 41.
        if (this.frameCounter > this.leftInterval * this.leftDelay) {
            this.leftDone = true;
        }
        if (this.frameCounter > this.middleInterval * this.middleDelay) {
            this.middleDone = true;
        }
        if (this.frameCounter > this.rightInterval * this.rightDelay) {
            this.rightDone = true;
        }
        if (this.leftDone) {
            // A landed slot's count drops once its timer passes the interval, which is every
            // interval + 1 updates; the count floors at 0.
            ++this.bounceTimers[0];
            if (this.bounceTimers[0] > this.leftInterval) {
                this.bounceTimers[0] = 0;
                --this.bounceCounts[0];
                if (this.bounceCounts[0] <= 0) {
                    this.bounceCounts[0] = 0;
                }
            }
        }
        if (this.middleDone) {
            ++this.bounceTimers[1];
            if (this.bounceTimers[1] > this.middleInterval) {
                this.bounceTimers[1] = 0;
                --this.bounceCounts[1];
                if (this.bounceCounts[1] <= 0) {
                    this.bounceCounts[1] = 0;
                }
            }
        }
        if (this.rightDone) {
            ++this.bounceTimers[2];
            if (this.bounceTimers[2] > this.rightInterval) {
                this.bounceTimers[2] = 0;
                --this.bounceCounts[2];
                if (this.bounceCounts[2] <= 0) {
                    this.bounceCounts[2] = 0;
                }
            }
        }
        // This first holds on update 41. By then the middle count has reached 0 and the right
        // count 2, and state 2 then draws all three words at rest.
        if (this.leftDone && this.middleDone && this.rightDone) {
            this.setState((byte) 2);
        }
    }
}
