package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <summary>
 * 舞台活动对象,由子弹数据(DatabaseLoader.objects)创建
 * 状态0移动,状态1播放结束特效
 * </summary>
 */
public final class StageActor extends GameObject {
    public byte state;               //状态



    /**
     * <summary>
     * 根据子弹数据创建对象
     * </summary>
     * <param name="i">DatabaseLoader.objects中的索引</param>
     * <param name="xPos">初始X坐标(定点数)</param>
     * <param name="yPos">初始Y坐标(定点数)</param>
     */
    public StageActor(byte i, int xPos, int yPos) {
        // Positions are fixed point with 10 fraction bits: a value of 1024 is 1 pixel, so x >> 10
        // gives the pixel.
        x = xPos;
        y = yPos;
        //初始化对象
        speed = DatabaseLoader.objects[i].speed * 1024;
        lifetime = DatabaseLoader.objects[i].lifetime;
        kind = DatabaseLoader.objects[i].type;
        // offsetX is used as the effect element index; a negative value means no end effect, and
        // onTrigger then finishes at once.
        elementIndex = DatabaseLoader.objects[i].offsetX;

        //显示的特效
        switch (kind) {
            case 0://静态图片
                // Only kinds 0 and 1 set a visual; any other kind leaves both image and element
                // unset.
                image = ResourceCache.getImage((byte) 4, DatabaseLoader.objects[i].spriteIndex);
                break;
            case 1://动画特效
                element = new UiElement(DatabaseLoader.objects[i].spriteIndex, x >> 10, y >> 10);
                attachElement(element, 0, 0);
                break;
        }

        //伤害坐标
        offsets = new int[4];
        for (short j = 0; j < offsets.length; ++j) {
            // Params are turned into fixed point, so a param of -8 becomes -8192.
            offsets[j] = DatabaseLoader.objects[i].params[j] * 1024;
        }

    }


    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                this.drawStatic(g);
                break;
            case 1:
                this.drawAnimated(g);
                break;
        }
    }


    /**
     * <summary>
     * 更新
     * 0,移动并更新状态
     * 1,播放特效,结束后销毁
     * </summary>
     */
    public final void update() {

        switch (state) {
            case 0:
                this.move();
                this.updateState();
                break;
            case 1:
                this.updateAnimation();
                break;
        }
    }


    /**
     * The command value is ignored; any trigger either starts the end effect or finishes the
     * object.
     */
    public final void onTrigger(byte command) {
        if (elementIndex >= 0) {
            setState((byte)1);

        } else {
            done = true;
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
                activated = true;
                if (elementIndex >= 0) {
                    element = new UiElement(elementIndex, x >> 10, y >> 10);
                    // The end effect replaces the flight element and is attached at a -1 offset,
                    // where the flight element used 0.
                    attachElement(element, 0, -1);
                } else {
                    done = true;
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

        element.update();
        // The object is marked done when element.isDone() returns false.
        if (element.isDone() == false) {
            done = true;
        }
    }

    /**
     * -----------------------------------------------------------------------------------------*
     * 行动控制*
     * -----------------------------------------------------------------------------------------
     */
    private void move() {

        // dx and dy are fixed-point deltas, added without any scaling.
        x += dx;
        y += dy;

        if (this.checkBounds() == true) {
            done = true;
        }
    }

}
