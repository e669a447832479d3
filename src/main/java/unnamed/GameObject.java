/*
 * Base for on-screen game objects: positions, velocities and hit boxes are kept in fixed point
 * with 1024 units per pixel, so every draw or pixel check shifts them right by 10. The edge
 * helpers push an object back onto the screen, and the overlap tests compare hit boxes or points.
 * renderMode picks between a single image drawn centred (0) and a UiElement sprite (1). Subclasses
 * set hurtFlash when hit, and updateHurtFlash puts normalImage back into sprite frame 0 two calls
 * later.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameObject extends Entity {
    /**
     * Fixed-point position: posX >> 10 is the pixel column and posY >> 10 is the pixel row.
     */
    public int posX;
    public int posY;
    public int speed;
    public int velX;
    public int velY;
    /**
     * Four entries, all in the same 1024-per-pixel units as the position: x offset, y offset,
     * width and height of the box relative to the position.
     */
    public int[] hitBox;
    public byte kind;
    public byte armor;
    public short health;
    public short variant;
    /**
     * 0 draws image centred on the position and 1 draws and updates sprite; any other value draws
     * nothing.
     */
    public byte renderMode;
    public byte deathEffect;
    /**
     * Damage this object deals to what it hits.
     */
    public byte power;
    public boolean dying;
    public byte hurtFlashTimer;
    public boolean hurtFlash;
    public UiElement sprite;
    public Image image;
    public Image hurtImage;
    public Image normalImage;

    /**
     * Edge 0 is left, 1 right, 2 top, 3 bottom; the hit box, not the origin, is pushed flush to
     * that edge. Example with a screen 240 wide (limit 245760), hitBox[0] -8192 and width 16384:
     * posX 240000 gives a right side of 248192, so posX becomes 245760 + 8192 - 16384 = 237568 and
     * true is returned.
     */
    public final boolean clampToMap(byte edge) {
        switch (edge) {
            case 0:
                if (posX + hitBox[0] <= 0) {
                    posX = -hitBox[0];
                    return true;
                }
                return false;
            case 1:
                if (posX + hitBox[0] + hitBox[2] >= ScreenConfig.screenWidth << 10) {
                    posX = (ScreenConfig.screenWidth << 10) - hitBox[0] - hitBox[2];
                    return true;
                }
                return false;
            case 2:
                if (posY + hitBox[1] <= 0) {
                    posY = -hitBox[1];
                    return true;
                }
                return false;
            case 3:
                if (posY + hitBox[1] + hitBox[3] >= ScreenConfig.screenHeight << 10) {
                    posY = (ScreenConfig.screenHeight << 10) - hitBox[1] - hitBox[3];
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Same edge codes as clampToMap, but the origin point itself is kept inside the screen and the
     * hit box is ignored.
     */
    public final boolean clampPointToMap(byte edge) {
        switch (edge) {
            case 0:
                if (posX <= 0) {
                    posX = 0;
                    return true;
                }
                return false;
            case 1:
                if (posX >= ScreenConfig.screenWidth << 10) {
                    posX = ScreenConfig.screenWidth << 10;
                    return true;
                }
                return false;
            case 2:
                if (posY <= 0) {
                    posY = 0;
                    return true;
                }
                return false;
            case 3:
                if (posY >= ScreenConfig.screenHeight << 10) {
                    posY = ScreenConfig.screenHeight << 10;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    public final boolean isOutsideMap() {
        // Bounds are inclusive, so a point lying exactly on the right or bottom edge still counts
        // as inside.
        if (posX >> 10 >= 0 && posX >> 10 <= ScreenConfig.screenWidth && posY >> 10 >= 0
                && posY >> 10 <= ScreenConfig.screenHeight) {
            return false;
        }
        return true;
    }

    public final boolean touchesFloor() {
        if (posY + hitBox[1] + hitBox[3] >= ScreenConfig.screenHeight << 10) {
            return true;
        }
        return false;
    }

    /**
     * Each component is speed times the trig value, shifted right by 10, which divides by 1024 and
     * rounds toward negative infinity.
     */
    public final void setAngle(int angle) {
        velX = speed * GraphicsUtil.cos(angle) >> 10;
        velY = speed * GraphicsUtil.sin(angle) >> 10;
    }

    public final boolean intersects(GameObject a) {
        // Edges are inclusive, so two boxes that only share a border count as intersecting.
        if (hitBox[0] + posX + hitBox[2] >= a.hitBox[0] + a.posX
                && hitBox[0] + posX <= a.hitBox[0] + a.posX + a.hitBox[2]
                && hitBox[1] + posY + hitBox[3] >= a.hitBox[1] + a.posY
                && hitBox[1] + posY <= a.hitBox[1] + a.posY + a.hitBox[3]) {
            return true;
        }
        return false;
    }

    /**
     * The box test used when two objects meet; the player overrides it with its weak point.
     */
    public boolean collidesWith(GameObject a) {
        return intersects(a);
    }

    public final boolean containsPoint(GameObject a) {
        // Only this object's origin point is tested, against a's hit box.
        if (posX >= a.hitBox[0] + a.posX && posX <= a.hitBox[0] + a.posX + a.hitBox[2]
                && posY >= a.hitBox[1] + a.posY && posY <= a.hitBox[1] + a.posY + a.hitBox[3]) {
            return true;
        }
        return false;
    }

    public static void playAnimation(UiElement s, int animation, int loopFrame) {
        s.setAnimation(animation);
        s.setLoopFrame(loopFrame);
    }

    public final void drawSelf(Graphics g) {
        switch (renderMode) {

            case 0:
                // VCENTER | HCENTER centres the image on the pixel position instead of anchoring
                // its top-left corner.
                g.drawImage(image, posX >> 10, posY >> 10, Graphics.VCENTER | Graphics.HCENTER);
                break;

            case 1:
                sprite.draw(g);
                break;
        }
    }

    public final void updateSprite() {
        switch (renderMode) {

            case 0:
                break;

            case 1:
                // The sprite is moved to the current pixel position before its own update runs, so
                // it follows the object.
                sprite.setPosition(posX >> 10, posY >> 10);
                sprite.update();
                break;
        }
    }

    public void updateHurtFlash() {
        if (hurtFlash) {
            // takeDamage resets the timer to 0, so the hurt image stays for two calls: the timer
            // reaches 1, then 2, and is cleared.
            hurtFlashTimer++;
            if (hurtFlashTimer >= 2) {
                hurtFlashTimer = 0;
                hurtFlash = false;
                switch (renderMode) {
                    case 0:
                        break;
                    case 1:
                        // Only sprite mode swaps images; mode 0 draws image throughout.
                        sprite.setFrameImage(0, normalImage);
                        break;
                }
            }
        }
    }

    public abstract void takeDamage(byte damage);

    /**
     * Draws sprite whatever renderMode is, so sprite must already exist.
     */
    public final void drawSprite(Graphics g) {
        sprite.draw(g);
    }

}
