package unnamed;

/**
 * The ordinary wave enemy that a Spawner of kind 0 sends down the screen, built from
 * DatabaseLoader.actors[type]. Render mode 0 is a still image (/image/enemy/enemy&lt;id&gt;.png),
 * 1 an animation; speed is in pixels per update along its heading, and power is the damage dealt
 * on contact and to the home when it reaches the floor. States: 0 moves and fires, 1 plays the
 * death effect.
 */
public final class Mover extends Enemy {

    public Mover(StageLoader world, short type, int x, int y, short angle) {
        ActorData data = DatabaseLoader.actors[type];
        this.world = world;
        // Positions arrive in fixed point with 10 fraction bits.
        posX = x;
        posY = y;
        renderMode = data.renderMode;
        deathEffect = data.deathEffect;
        armor = data.armor;
        power = data.power;
        health = data.health;
        // Speed arrives in whole pixels and is shifted to the same 10-bit fixed point as posX.
        speed = data.speed << 10;
        switch (renderMode) {
            case 0:
                image = ResourceCache.getImage((byte) 6, data.imageId);
                break;
            case 1:
                // UiElement takes whole pixels, hence the shift back by 10.
                sprite = new UiElement(data.imageId, x >> 10, y >> 10);
                playAnimation(sprite, 0, 0);
                break;
        }
        // These arrays are shared with ActorData, not copied, so changing one changes every Mover
        // of this type.
        dropTypes = data.dropTypes;
        dropChances = data.dropChances;
        // Offsets get fresh int arrays per Mover, because values shifted by 10 no longer fit in a
        // byte.
        spawnOffsets = new int[data.spawnOffsets.length][2];
        for (int i = 0; i < spawnOffsets.length; i++) {
            spawnOffsets[i][0] = data.spawnOffsets[i][0] << 10;
            spawnOffsets[i][1] = data.spawnOffsets[i][1] << 10;
        }
        actionSequences = data.actionSequences;
        actionParams = data.actionParams;
        actionDelays = data.actionDelays;
        cooldowns = data.cooldowns;
        // This must come after spawnOffsets is set, since the counters are sized from it.
        resetAttackData();
        // data.hitBox needs at least four entries.
        hitBox = new int[4];
        for (int i = 0; i < hitBox.length; i++) {
            hitBox[i] = data.hitBox[i] << 10;
        }
        // The heading is kept as the variant, which the slots' single shots fly along.
        variant = angle;
        setAngle(angle);
    }

    public final void update() {
        switch (state) {
            case 0:
                posX += velX;
                posY += velY;
                for (byte i = 0; i < spawnOffsets.length; i++) {
                    tick(i);
                }
                updateSprite();
                break;
            case 1:
                sprite.update();
                // The death effect plays once; the Mover is removed when it has ended.
                if (!sprite.isDone()) {
                    dead = true;
                }
                break;
        }
    }

    /**
     * Each hit costs damage minus armor, at least 1. Shot down, it leaves its drops and dies.
     */
    public final void takeDamage(byte damage) {
        // The dying flag keeps later hits from spawning the drops or starting the death a second
        // time.
        if (dying) {
            return;
        }
        // Damage 5 against armor 2 costs 3. Damage 2 against armor 5 still costs 1.
        health -= damage - armor > 0 ? damage - armor : 1;
        if (health <= 0) {
            health = 0;
            spawnItems();
            startDying();
        }
    }

    /**
     * Plays the death effect, or removes the Mover at once when it has none. StageLoader calls this
     * when the Mover reaches the floor.
     */
    public final void startDying() {
        dying = true;
        // A negative deathEffect means no effect: the Mover is dead at once and never enters state
        // 1.
        if (deathEffect >= 0) {
            state = 1;
            sprite = new UiElement(deathEffect, posX >> 10, posY >> 10);
            playAnimation(sprite, 0, -1);
        } else {
            dead = true;
        }
    }
}
