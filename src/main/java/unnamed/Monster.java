/*
 * Builds a monster from the DatabaseLoader.sprites record for its type: stats, drops and render
 * setup are copied, and the hit box and spawn offsets are scaled into the 1024-per-pixel units
 * used for positions. Health drives phases, which step down at two thirds and one third of max
 * health, and each phase is set up by the subclass's setPhase. Damage is reduced by armor and ends
 * in either a death animation or immediate removal. Movement bounces off the side edges and hands
 * control to setState(2) once the monster reaches pixel row 120.
 */
package unnamed;

public abstract class Monster extends Enemy {
    public short typeId;
    public byte phase;
    public byte direction;
    public byte cycleCount;

    public Monster(StageLoader stage, short type, int posX, int posY, short variant) {
        this.world = stage;
        typeId = type;
        this.posX = posX;
        this.posY = posY;
        kind = DatabaseLoader.sprites[type].kind;
        armor = DatabaseLoader.sprites[type].armor;
        health = DatabaseLoader.sprites[type].maxHealth;
        deathEffect = DatabaseLoader.sprites[type].deathEffect;
        dropTypes = DatabaseLoader.sprites[type].dropTypes;
        dropChances = DatabaseLoader.sprites[type].dropChances;
        renderMode = DatabaseLoader.sprites[type].renderMode;
        // In mode 0, hurtImage is the same image, so hits show no change; in mode 1, the sprite's
        // frame 0 image is kept as normalImage so the hurt flash can restore it.
        switch (renderMode) {
            case 0:
                image = ResourceCache.getImage((byte) 6, (short) DatabaseLoader.sprites[type].imageId);
                normalImage = image;
                hurtImage = normalImage;
                break;
            case 1:
                sprite = new UiElement(DatabaseLoader.sprites[type].imageId,
                        posX >> 10, posY >> 10);
                normalImage = sprite.getImage(0);
                hurtImage = ResourceCache.getImage((byte) 0, (short) DatabaseLoader.sprites[type].hurtImageId);
                break;
        }
        // Record values are in pixels; shifting left by 10 matches the fixed-point position.
        hitBox = new int[4];
        for (int i = 0; i < hitBox.length; i++) {
            hitBox[i] = DatabaseLoader.sprites[type].hitBox[i] << 10;
        }
        spawnOffsets = new int[DatabaseLoader.sprites[type].spawnOffsets.length][2];
        for (int i = 0; i < spawnOffsets.length; i++) {
            for (int j = 0; j < spawnOffsets[i].length; j++) {
                spawnOffsets[i][j] = DatabaseLoader.sprites[type].spawnOffsets[i][j] << 10;
            }

        }
        // variant is assigned before setPhase(0), so the subclass sees it while building its phase
        // tables.
        resetAttackData();
        this.variant = variant;
        setPhase((byte) 0);
    }

    public abstract void setPhase(byte phase);

    public final void updatePhase() {
        switch (phase) {
            case 0:
                // Integer thresholds: with maxHealth 90, phase 1 starts at health 60 or lower and
                // phase 2 at 30 or lower. Only one step is taken per call, so a single large hit
                // from phase 0 reaches phase 1, and phase 2 waits for the next damage.
                if (health <= DatabaseLoader.sprites[typeId].maxHealth * 2 / 3) {
                    setPhase((byte) 1);
                }
                break;
            case 1:
                if (health <= DatabaseLoader.sprites[typeId].maxHealth / 3) {
                    setPhase((byte) 2);
                }
                break;
        }
    }

    public final void takeDamage(byte damage) {
        // Damage is ignored while in state 0 and while dying, so hits do not restart the death
        // effect.
        if (state == 0 || dying) {
            return;
        }
        // At least 1 point is always lost: damage 10 against armor 3 removes 7, and damage 5
        // against armor 7 removes 1.
        health -= damage - armor > 0 ? damage - armor : 1;
        updatePhase();
        if (health <= 0) {
            // Health is held at 0 so it never shows a negative value.
            health = 0;
            // A negative deathEffect has no death animation, so the monster is removed at once.
            if (deathEffect >= 0) {
                setState((byte) 1);
            } else {
                dead = true;
            }
        } else {
            switch (renderMode) {
                case 0:
                    break;
                case 1:
                    sprite.setFrameImage(0, hurtImage);
                    break;
            }
            hurtFlash = true;
            hurtFlashTimer = 0;
        }
    }

    public final void updateDying() {
        sprite.update();
        if (!sprite.isDone()) {
            dead = true;
            spawnItems();
        }
    }

    /**
     * Moves by one velocity step, then reverses velX on a side edge; if the left clamp succeeds,
     * the right edge is not checked that call.
     */
    public final void updateMoving() {
        posX += velX;
        posY += velY;
        if (posY >> 10 >= 120) {
            setState((byte) 2);
        }
        if (clampToMap((byte) 0) || clampToMap((byte) 1)) {
            velX = -velX;
        }
    }

    public abstract void setState(byte state);
}
