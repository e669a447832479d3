/*
 * Plays frame animations from one sprite sheet: the caller fills frames and frameDelays with one
 * row per animation and picks a row with setAnimation. It then calls update once per tick and
 * paint to draw the current frame centred on the set position. update counts ticks against the
 * current frame's delay. Past the end of the row it jumps to loopFrame, or sets finished when
 * loopFrame is -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {
    private SpriteSheet sprite;// 精灵表
    public byte[][] frames;// 当前播放顺序
    public byte[][] frameDelays;
    private byte frameIndex;
    public byte animIndex;
    public boolean finished;// 是否播放完成
    /**
     * Defaults to 0, so a row restarts from its first frame unless setLoopFrame(-1) was called.
     */
    private byte loopFrame;// 第几帧循环
    private byte frameTimer;
    private int x;
    private int y;
    private int transform;

    public AnimatedSprite(short templateNo, byte columns, byte rows) {
        Image image = ResourceCache.getImage((byte) 5, templateNo);
        this.sprite = new SpriteSheet(image, columns, rows, 0, 0);// 创建精灵表
    }

    public final void paint(Graphics g) {
        this.sprite.drawFrame(this.frames[this.animIndex][this.frameIndex], g, this.x, this.y,
                this.transform, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void update() {
        ++this.frameTimer;// 播放间隔递增

        // 到了播放间隔
        if (this.frameTimer >= this.frameDelays[this.animIndex][this.frameIndex]) {
            this.frameTimer = 0;// 计时器恢复原值
            ++this.frameIndex;// 播放下一帧
            // 下一帧越界
            if (this.frameIndex >= this.frameDelays[this.animIndex].length) {
                // 没有需要循环的帧
                if (this.loopFrame == -1) {
                    this.finished = true;
                } else {
                    // 有需要循环的帧
                    this.frameIndex = this.loopFrame;
                }
            }
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setAnimation(int index) {
        this.animIndex = (byte) index;
        this.frameIndex = 0;
        this.frameTimer = 0;
        this.finished = false;
    }

    public final void setLoopFrame(int loopFrame) {
        this.loopFrame = (byte) loopFrame;
    }

    public final void setImage(Image image) {
        this.sprite.image = image;
    }

    public final Image getImage() {
        return this.sprite.image;
    }
}
