/*
 * Runs the player craft. It is built from the effects entry for playerId, moves on direction keys
 * read from KeyState, and fires volleys into world.playerShots. It reads and writes the shared run
 * state in SaveManager.current: hp, weaponLevel, fireInterval, charges, score and homeHp. update
 * dispatches on state, and setState applies speed or invincibility on entry. Pixel values from the
 * effects entry are shifted left by 10 into the same fixed point as posX and posY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player craft. States: 0 rises into view, 1 waits for world.spawning, 2 moves and fires, 3 plays
 * the special animation, 4 dies, 5 keeps the special weapon on for 100 updates. The craft stays
 * invincible during states 3 and 5.
 */
public final class Bullet extends GameObject {

    public byte state;
    /**
     * Per-muzzle x and y offsets from the craft position, in fixed point.
     */
    private int[][] muzzleOffsets;
    /**
     * Shot kind for each of the eight muzzles; -1 leaves that muzzle silent.
     */
    private byte[] shotPattern;
    private short[] shotAngles;
    /**
     * Counts updates spent in state 5.
     */
    private short specialTimer;
    private boolean invincible;
    /**
     * The craft's own box in collidesWith, kept apart from hitBox.
     */
    private int[] weakPointBox;
    public byte specialDamage;
    /**
     * A second animation that is moved to the craft position every update but drawn only in state
     * 5.
     */
    private UiElement animator;
    private Image overlayImage;
    /**
     * Counts updates between volleys; see fire.
     */
    private byte fireCounter;

    private Bullet(short playerId) {
        // The shift binds after the addition, so the craft starts at screen centre, 30 pixels
        // below the bottom edge, and ascend then lifts it into view.
        this.posX = ScreenConfig.screenWidth >> 1 << 10;
        this.posY = ScreenConfig.screenHeight + 30 << 10;
        this.specialDamage = 30;
        this.power = DatabaseLoader.effects[playerId].power;
        this.armor = DatabaseLoader.effects[playerId].armor;
        this.deathEffect = DatabaseLoader.effects[playerId].deathEffect;
        // renderMode is set to 1 just before the switch, so the case 1 branch always runs and
        // sprite, animator and both images are always set.
        this.renderMode = 1;
        switch (this.renderMode) {
            case 1:
                this.sprite = new UiElement(DatabaseLoader.effects[playerId].animId, this.posX >> 10, this.posY >> 10);
                this.animator = new UiElement((byte) 1, this.posX >> 10, this.posY >> 10);
                playAnimation(this.animator, 0, 0);
                this.overlayImage = ResourceCache.getImage((byte) 0, (short) 3);
                this.normalImage = this.sprite.getImage(0);
                // A negative hurtImageId means there is no separate hurt image, so the hurt flash
                // shows the normal image.
                if (DatabaseLoader.effects[playerId].hurtImageId < 0) {
                    this.hurtImage = this.normalImage;
                } else {
                    this.hurtImage = ResourceCache.getImage((byte) 0, (short) DatabaseLoader.effects[playerId].hurtImageId);
                }
                break;
        }
        this.hitBox = new int[4];
        for (int i = 0; i < this.hitBox.length; ++i) {
            this.hitBox[i] = DatabaseLoader.effects[playerId].hitBox[i] << 10;
        }
        this.weakPointBox = new int[4];
        for (int i = 0; i < this.weakPointBox.length; ++i) {
            this.weakPointBox[i] = DatabaseLoader.effects[playerId].weakPointBox[i] << 10;
        }
        this.muzzleOffsets = new int[DatabaseLoader.effects[playerId].muzzleOffsets.length][2];
        for (int i = 0; i < this.muzzleOffsets.length; ++i) {
            for (int j = 0; j < this.muzzleOffsets[i].length; ++j) {
                this.muzzleOffsets[i][j] = DatabaseLoader.effects[playerId].muzzleOffsets[i][j] << 10;
            }
        }
        // fireInterval sets the firing interval, one volley every fireInterval + 1 updates. It is reset to 4
        // here before setWeapon may lower it.
        SaveManager.current.fireInterval = 4;
        // fire indexes shotPattern, shotAngles and muzzleOffsets by the same muzzle number. The
        // effect data therefore needs at least eight muzzle offsets.
        this.shotAngles = new short[]{266, 267, 268, 269, 271, 272, 273, 274};
        // setWeapon runs after the reset so that levels 13 and 15 can lower the interval; every
        // other level keeps 4.
        this.setWeapon(SaveManager.current.weaponLevel);
        this.setState((byte) 0);
    }

    /**
     * world is assigned only after the private constructor returns, so nothing that constructor
     * runs may use world.
     */
    public Bullet(StageLoader world, short playerId) {
        this(playerId);
        this.world = world;
    }

    /**
     * Outside states 4 and 5, the overlay image is drawn centred on the craft.
     */
    public final void render(Graphics g) {
        switch (this.state) {
            case 4:
                this.drawSprite(g);
                break;
            case 5:
                this.animator.draw(g);
                this.drawSelf(g);
                break;
            default:
                this.drawSelf(g);
                g.drawImage(this.overlayImage, this.posX >> 10, this.posY >> 10, 3);
                break;
        }
    }

    /**
     * States 2, 3 and 5 share movement input, then each runs its own step. clearInvincible runs
     * every update, so post-hit invincibility ends on the first update outside states 3 and 5
     * where hurtFlash is false. State 4 only advances the death sprite.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                this.ascend();
                this.updateSprite();
                break;
            case 1:
                this.checkReady();
                this.updateSprite();
                break;
            case 4:
                this.updateDeath();
                break;
            default:
                this.handleInput();
                switch (this.state) {
                    case 2:
                        this.fire();
                        break;
                    case 3:
                        this.finishAnimation();
                        break;
                    case 5:
                        this.updateSpecial();
                }
                this.updateSprite();
                this.updateHurtFlash();
                this.clearInvincible();
                this.animator.setPosition(this.posX >> 10, this.posY >> 10);
                this.animator.update();
        }
    }

    /**
     * Case 4 serves the death sprite built in setState(4); any value without a case changes
     * nothing.
     */
    private void setAnimation(byte a) {
        switch (a) {
            case 0:
                playAnimation(this.sprite, 0, 0);
                break;
            case 1:
                playAnimation(this.sprite, 1, 0);
                break;
            case 2:
                playAnimation(this.sprite, 2, 0);
                break;
            case 4:
                playAnimation(this.sprite, 0, -1);
        }
    }

    /**
     * Health is capped at 100 regardless of homeHp, and homeHp is also capped at 100. Score and the
     * special-weapon charges have no cap.
     */
    public final void applyPickup(ChaserSprite drop) {
        // Any other type is ignored, and a type 1 drop raises the weapon by one level whatever its
        // amount.
        switch (drop.type) {
            case 0:
                SaveManager.current.hp += drop.amount;
                if (SaveManager.current.hp > 100) {
                    SaveManager.current.hp = 100;
                    return;
                }
                break;
            case 1:
                this.upgradeWeapon();
                break;
            case 2:
                SaveManager.current.homeHp += drop.amount;
                if (SaveManager.current.homeHp > 100) {
                    SaveManager.current.homeHp = 100;
                    return;
                }
                break;
            case 3:
                SaveManager.current.score += drop.amount;
                return;
            case 4:
                SaveManager.current.charges += drop.amount;
                return;
        }
    }

    /**
     * setAnimation is called only when the sprite shows a different animation, so calling this
     * every update with the same value leaves the sprite alone. handleInput sets 0 first and may
     * then set 1 or 2.
     */
    private void setAnimState(byte a) {
        switch (a) {
            case 0:
                if (this.sprite.getAnimation() != a) {
                    this.sprite.setAnimation(0);
                }
                return;
            case 1:
                if (this.sprite.getAnimation() != a) {
                    this.sprite.setAnimation(1);
                }
                return;
            case 2:
                if (this.sprite.getAnimation() != a) {
                    this.sprite.setAnimation(2);
                }
        }
    }

    /**
     * Levels 0 to 11 first widen the volley from the two centre muzzles to all eight, then raise
     * muzzle kinds from 0 to 1 to 2. Level 5, for example, fires kind 0 from muzzles 0, 1, 6 and 7
     * and kind 1 from muzzles 2 to 5. Any level of 12 or more fires kind 2 from every muzzle, and
     * only levels 13 and 15 change fireInterval. upgradeWeapon stops at 12, so 13 and 15 come only
     * from the weaponLevel already saved when the craft is built.
     */
    private void setWeapon(byte mode) {
        SaveManager.current.weaponLevel = mode;
        switch (SaveManager.current.weaponLevel) {
            case 0:
                this.shotPattern = new byte[]{-1, -1, -1, 0, 0, -1, -1, -1};
                break;
            case 1:
                this.shotPattern = new byte[]{-1, -1, 0, 0, 0, 0, -1, -1};
                break;
            case 2:
                this.shotPattern = new byte[]{-1, 0, 0, 0, 0, 0, 0, -1};
                break;
            case 3:
                this.shotPattern = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                break;
            case 4:
                this.shotPattern = new byte[]{0, 0, 0, 1, 1, 0, 0, 0};
                break;
            case 5:
                this.shotPattern = new byte[]{0, 0, 1, 1, 1, 1, 0, 0};
                break;
            case 6:
                this.shotPattern = new byte[]{0, 1, 1, 1, 1, 1, 1, 0};
                break;
            case 7:
                this.shotPattern = new byte[]{1, 1, 1, 1, 1, 1, 1, 1};
                break;
            case 8:
                this.shotPattern = new byte[]{2, 1, 1, 1, 1, 1, 1, 2};
                break;
            case 9:
                this.shotPattern = new byte[]{2, 2, 1, 1, 1, 1, 2, 2};
                break;
            case 10:
                this.shotPattern = new byte[]{2, 2, 2, 1, 1, 2, 2, 2};
                break;
            case 11:
                this.shotPattern = new byte[]{2, 2, 2, 2, 2, 2, 2, 2};
                break;
            default:
                this.shotPattern = new byte[]{2, 2, 2, 2, 2, 2, 2, 2};
                switch (SaveManager.current.weaponLevel) {
                    case 13:
                        SaveManager.current.fireInterval = 3;
                        break;
                    case 15:
                        SaveManager.current.fireInterval = 2;
                }
        }
    }

    private void updateDeath() {
        this.sprite.update();
        if (!this.sprite.isDone()) {
            this.dead = true;
        }
    }

    /**
     * The counter resets to 0, so with fireInterval 4 a volley fires on every fifth update.
     */
    private void fire() {
        ++this.fireCounter;
        if (this.fireCounter > SaveManager.current.fireInterval) {
            this.fireCounter = 0;
            // Every muzzle with a non-negative pattern entry spawns a StageActor of that kind at
            // its offset, aimed by the matching shotAngles entry.
            for (int i = 0; i < this.shotPattern.length; ++i) {
                if (this.shotPattern[i] < 0) {
                    continue;
                }
                StageActor shot = new StageActor(this.shotPattern[i], this.posX + this.muzzleOffsets[i][0], this.posY + this.muzzleOffsets[i][1]);
                shot.setAngle(this.shotAngles[i]);
                this.world.playerShots.addElement(shot);
            }
        }
        // A charge is spent when key mask 262144 is released, and the craft enters state 3. With
        // no charges, the release is still consumed and nothing happens. All of this runs only in
        // state 2.
        if (KeyState.consumeReleased(262144)) {
            if (SaveManager.current.charges > 0) {
                --SaveManager.current.charges;
                this.setState((byte) 3);
            }
        }
    }

    /**
     * Each of the eight key masks is tested separately, so several can move the craft in one
     * update. Every branch adds velX and velY after setAngle, then clamps against the edge for its
     * direction: code 0 goes with 180, 1 with 0, 2 with 270 and 3 with 90, and diagonals clamp on
     * both edges. Animation 0 is set first and replaced by 1 for moves with a 180-side part or by
     * 2 for moves with a 0-side part.
     */
    private void handleInput() {
        this.setAnimState((byte) 0);
        if (KeyState.consumePressed(1028)) {
            this.setAngle(270);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 2);
        }
        if (KeyState.consumePressed(2304)) {
            this.setAngle(90);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 3);
        }
        if (KeyState.consumePressed(4112)) {
            this.setAngle(180);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 0);
            this.setAnimState((byte) 1);
        }
        if (KeyState.consumePressed(8256)) {
            this.setAngle(0);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 1);
            this.setAnimState((byte) 2);
        }
        if (KeyState.consumePressed(2)) {
            this.setAngle(225);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 0);
            this.clampToMap((byte) 2);
            this.setAnimState((byte) 1);
        }
        if (KeyState.consumePressed(8)) {
            this.setAngle(315);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 1);
            this.clampToMap((byte) 2);
            this.setAnimState((byte) 2);
        }
        if (KeyState.consumePressed(128)) {
            this.setAngle(135);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 0);
            this.clampToMap((byte) 3);
            this.setAnimState((byte) 1);
        }
        if (KeyState.consumePressed(512)) {
            this.setAngle(45);
            this.posX += this.velX;
            this.posY += this.velY;
            this.clampToMap((byte) 1);
            this.clampToMap((byte) 3);
            this.setAnimState((byte) 2);
        }

    }

    /**
     * At the state 0 speed of 2048 the craft rises 2 pixels per update. With screenHeight 320 it
     * starts at y 350 and reaches y 270 after 40 updates, then waits in state 1.
     */
    private void ascend() {
        this.posY -= this.speed;
        if (this.posY <= ScreenConfig.screenHeight - 50 << 10) {
            this.setState((byte) 1);
        }
    }

    private void finishAnimation() {
        if (!this.sprite.isDone()) {
            this.setState((byte) 5);
        }
    }

    private void updateSpecial() {
        ++this.specialTimer;
        if (this.specialTimer >= 100) {
            this.specialTimer = 0;
            this.clearInvincible();
            this.setState((byte) 2);
        }
    }

    /**
     * Until world.spawning is set, the craft takes no input and does not fire.
     */
    private void checkReady() {
        if (this.world.spawning) {
            this.clearInvincible();
            this.setState((byte) 2);
        }
    }

    /**
     * State 1 raises speed to 8192, and states 2, 3 and 5 leave it unchanged. State 4 marks the
     * craft as dying and replaces sprite with the death effect.
     */
    private void setState(byte s) {
        this.state = s;
        switch (this.state) {
            case 0:
                this.speed = 2048;
                break;
            case 1:
                this.speed = 8192;
                break;
            case 2:
                break;
            case 3:
                this.setInvincible();
                break;
            case 4:
                this.dying = true;
                this.sprite = new UiElement(this.deathEffect, this.posX >> 10, this.posY >> 10);
                this.setAnimation((byte) 4);
        }
    }

    /**
     * Caps at 12: level 11 plus one pickup reaches 12, and further pickups keep it there.
     */
    private void upgradeWeapon() {
        ++SaveManager.current.weaponLevel;
        if (SaveManager.current.weaponLevel >= 12) {
            SaveManager.current.weaponLevel = 12;
        }
        this.setWeapon(SaveManager.current.weaponLevel);
    }

    /**
     * Armor is subtracted from each hit, with a floor of 1. An amount of 10 against armor 3 costs
     * 7, and an amount of 2 against armor 5 still costs 1. If hp reaches 0 or below, it is clamped
     * to 0 and dying starts. Otherwise the craft turns invincible, shows the hurt image and sets
     * hurtFlash, which stops clearInvincible from lifting the invincibility.
     */
    public final void takeDamage(byte amount) {
        if (this.invincible) {
            return;
        }
        int damage = amount - this.armor > 0 ? amount - this.armor : 1;
        SaveManager.current.hp -= damage;
        if (SaveManager.current.hp <= 0) {
            SaveManager.current.hp = 0;
            this.setState((byte) 4);
            return;
        }
        this.setInvincible();
        switch (this.renderMode) {
            case 1:
                this.sprite.setFrameImage(0, this.hurtImage);
                break;
        }
        this.hurtFlash = true;
    }

    private void setInvincible() {
        this.invincible = true;
    }

    /**
     * Invincibility survives states 3 and 5 and any update with hurtFlash set.
     */
    private void clearInvincible() {
        if (!(this.state == 3 || this.state == 5 || this.hurtFlash)) {
            this.invincible = false;
        }
    }

    /**
     * True in state 5, the special weapon phase, when StageLoader lets the craft's full box hurt
     * what it touches; not a death test (state 4 is dying).
     */
    public final boolean isActive() {
        if (this.state == 5) {
            return true;
        }
        return false;
    }

    /**
     * Boxes are x, y, width, height offsets in fixed point. Own box uses weakPointBox and the other
     * object's uses hitBox. Touching edges count as a hit.
     */
    public final boolean collidesWith(GameObject m) {
        if (this.weakPointBox[0] + this.posX + this.weakPointBox[2] < m.hitBox[0] + m.posX || this.weakPointBox[0] + this.posX > m.hitBox[0] + m.posX + m.hitBox[2] || this.weakPointBox[1] + this.posY + this.weakPointBox[3] < m.hitBox[1] + m.posY || this.weakPointBox[1] + this.posY > m.hitBox[1] + m.posY + m.hitBox[3]) {
            return false;
        }
        return true;
    }

}
