/*
 * Runs one item that moves by velX and velY each update, reflects off map edges and steers at a
 * Bullet once it is close. Its data comes from DatabaseLoader.items, and positions are 10-bit
 * fixed point, shifted right by 10 for pixels. After 133 timer counts it enters state 3, where it
 * keeps moving, blinks, and at 200 counts calls takeDamage. takeDamage either starts the death
 * effect (state 2) or flags it dead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChaserSprite extends GameObject {

    private boolean chasing;
    private byte state;
    public byte type;// 类型
    private short timer;
    public short amount;

    public ChaserSprite(byte item, int x, int y, short angle) {// 创建新追踪项目
        this.posX = x;
        this.posY = y;
        this.variant = angle;
        this.type = DatabaseLoader.items[item].kind;// 种类
        // speed is whole pixels, turned into 10 bit fixed point.
        this.speed = DatabaseLoader.items[item].speed << 10;// 速度

        this.amount = DatabaseLoader.items[item].amount;

        this.deathEffect = DatabaseLoader.items[item].deathEffect;
        this.renderMode = DatabaseLoader.items[item].renderMode;

        // 渲染类型
        switch (this.renderMode) {
            case 0: {
                this.image = ResourceCache.getImage((byte) 7,
                        (short) DatabaseLoader.items[item].imageId);
                break;
            }
            case 1: {
                this.sprite = new UiElement(DatabaseLoader.items[item].imageId, x >> 10,
                        y >> 10);
                this.playAnimation(this.sprite, 0, 0);
                break;
            }
        }
        this.setAngle(angle);
    }

    public final void render(Graphics g) {
        switch (this.state) {
            case 2:
                this.drawSprite(g);
                break;
            case 3:
                this.drawBlink(g);
                break;
            default:
                this.drawSprite(g);
        }
    }

    public final void update() {
        switch (this.state) {
            case 2:
                this.updateDying();
                return;
            case 3:
                this.updateMoving();
                this.updateSprite();
                // updateMoving has already incremented timer, so in this state it advances by 2
                // per update: from 133 it reaches 200 after 34 updates.
                this.updateExit();
                return;
        }
        this.updateMoving();
        this.updateSprite();
    }

    public final void takeDamage(byte cause) {

        // A negative deathEffect means there is no effect to play, so the item is flagged dead at
        // once.
        if (this.deathEffect >= 0) {
            this.setState((byte) 2);
            return;
        }
        this.dead = true;
    }

    public final void chaseTarget(Bullet target) {
        int distSq = GraphicsUtil.approxLength(this.posX - target.posX, this.posY
                - target.posY);
        // 102400 is 100 << 10. Inside that range the heading is recomputed on each call and
        // velocity is set to 10 times its cosine and sine, pointing straight at the target.
        if (distSq <= 102400) {
            this.variant = (short) GraphicsUtil.atan2(target.posX - this.posX, target.posY
                    - this.posY);
            this.velX = 10 * GraphicsUtil.cos(this.variant);
            this.velY = 10 * GraphicsUtil.sin(this.variant);
            this.chasing = true;
        } else if (this.chasing) {
            this.setAngle(this.variant);
            this.chasing = false;
        }
    }

    private void drawBlink(Graphics g) {
        // In state 3 timer steps by 2, which visits every remainder mod 5 over five updates, so
        // the item is hidden one update in five.
        if (this.timer % 5 < 4) {
            this.drawSprite(g);
        }
    }

    private void setState(byte newState) {
        this.state = newState;
        switch (this.state) {
            case 2:
                this.dying = true;
                this.sprite = new UiElement(this.deathEffect, this.posX >> 10,
                        this.posY >> 10);
                this.playAnimation(this.sprite, 0, -1);
                break;
        }
    }

    private void updateDying() {
        this.sprite.update();
        if (!this.sprite.isDone()) {
            this.dead = true;
        }
    }

    private void updateExit() {
        ++this.timer;
        if (this.timer >= 200) {
            this.takeDamage((byte) 0);
        }
    }

    private void updateMoving() {
        ++this.timer;
        if (this.timer >= 133) {
            this.setState((byte) 3);
        }
        this.posX += this.velX;
        this.posY += this.velY;
        // Checks 0 or 1 flip horizontal velocity and checks 2 or 3 flip vertical velocity. With
        // ||, the second check of a pair is skipped when the first is true.
        if (this.clampPointToMap((byte) 0) || this.clampPointToMap((byte) 1)) {
            this.velX = -this.velX;
        }
        if (this.clampPointToMap((byte) 2) || this.clampPointToMap((byte) 3)) {
            this.velY = -this.velY;
        }
    }
}
