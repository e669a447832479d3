package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 舞台活动对象,由子弹数据(DatabaseLoader.objects)创建
 * 状态0移动,状态1播放结束特效
 */
public final class StageActor extends GameObject {
    public byte state;               //状态



    /**
     * 根据子弹数据创建对象
     * @param shotType DatabaseLoader.objects中的索引
     * @param xPos 初始X坐标(定点数)
     * @param yPos 初始Y坐标(定点数)
     */
    public StageActor(byte shotType, int xPos, int yPos) {
        // Positions are fixed point with 10 fraction bits: a value of 1024 is 1 pixel, so x >> 10
        // gives the pixel.
        posX = xPos;
        posY = yPos;
        //初始化对象
        speed = DatabaseLoader.objects[shotType].speed * 1024;
        power = DatabaseLoader.objects[shotType].power;
        renderMode = DatabaseLoader.objects[shotType].renderMode;
        // deathEffect is the end effect element index; a negative value means no end effect, and
        // takeDamage then finishes at once.
        deathEffect = DatabaseLoader.objects[shotType].deathEffect;

        //显示的特效
        switch (renderMode) {
            case 0://静态图片
                // Only kinds 0 and 1 set a visual; any other kind leaves both image and element
                // unset.
                image = ResourceCache.getImage((byte) 4, DatabaseLoader.objects[shotType].imageId);
                break;
            case 1://动画特效
                sprite = new UiElement(DatabaseLoader.objects[shotType].imageId, posX >> 10, posY >> 10);
                playAnimation(sprite, 0, 0);
                break;
        }

        //伤害坐标
        hitBox = new int[4];
        for (short j = 0; j < hitBox.length; ++j) {
            // The hit box is turned into fixed point, so a value of -8 becomes -8192.
            hitBox[j] = DatabaseLoader.objects[shotType].hitBox[j] * 1024;
        }

    }


    public final void render(Graphics g) {
        switch (state) {
            case 0:
                this.drawSelf(g);
                break;
            case 1:
                this.drawSprite(g);
                break;
        }
    }


    /**
     * 更新
     * 0,移动并更新状态
     * 1,播放特效,结束后销毁
     */
    public final void update() {

        switch (state) {
            case 0:
                this.move();
                this.updateSprite();
                break;
            case 1:
                this.updateAnimation();
                break;
        }
    }


    /**
     * The damage value is ignored; any trigger either starts the end effect or finishes the
     * object.
     */
    public final void takeDamage(byte damage) {
        if (deathEffect >= 0) {
            setState((byte)1);

        } else {
            dead = true;
        }

    }


    /**
     * -----------------------------------------------------------------------------------------*
     * 状态改变函数*
     * -----------------------------------------------------------------------------------------
     */
    private void setState(byte newState) {

        state = newState;
        switch (state) {
            case 0:
                break;
            case 1:
                dying = true;
                if (deathEffect >= 0) {
                    sprite = new UiElement(deathEffect, posX >> 10, posY >> 10);
                    // The end effect replaces the flight element and is attached at a -1 offset,
                    // where the flight element used 0.
                    playAnimation(sprite, 0, -1);
                } else {
                    dead = true;
                }
                break;
        }
    }

    /**
     * -----------------------------------------------------------------------------------------*
     * 更新动画*
     * -----------------------------------------------------------------------------------------
     */
    private void updateAnimation() {

        sprite.update();
        // The object is marked dead when sprite.isDone() returns false.
        if (!sprite.isDone()) {
            dead = true;
        }
    }

    /**
     * -----------------------------------------------------------------------------------------*
     * 行动控制*
     * -----------------------------------------------------------------------------------------
     */
    private void move() {

        // dx and dy are fixed-point deltas, added without any scaling.
        posX += velX;
        posY += velY;

        if (this.isOutsideMap()) {
            dead = true;
        }
    }

}
