package unnamed;

/**
 * The ordinary wave enemy that a Spawner of kind 0 sends down the screen. Its definition is
 * DatabaseLoader.actors[type] (ActorData), read as:
 * <ul>
 * <li>layerCount: render mode, 0 a still image (/image/enemy/enemy&lt;id&gt;.png), 1 an animation</li>
 * <li>tileSize: that image or animation id</li>
 * <li>width: the death effect animation, -1 for none</li>
 * <li>height: armor</li>
 * <li>mapType: power, the damage dealt on contact and to the home when it reaches the floor</li>
 * <li>tileCount: health</li>
 * <li>flags: speed in pixels per update along its heading</li>
 * <li>tileIds and tileFlags: drop types and their chances</li>
 * <li>per action slot j: layerTiles[j] the muzzle offset x and y in pixels, spawnMap[j] and
 * collisionMap[j] the action sequence and its params, animFrames[j] the delay between steps and
 * tileOffsets[j] the cooldown (see Enemy)</li>
 * <li>triggers: the hit box, x, y, width and height in pixels relative to the position</li>
 * </ul>
 * The other fields are not used. States: 0 moves and fires, 1 plays the death effect.
 */
public final class Mover extends Enemy {

    public Mover(StageLoader world, short type, int x, int y, short angle) {
        ActorData data = DatabaseLoader.actors[type];
        this.world = world;
        // Positions arrive in fixed point with 10 fraction bits.
        posX = x;
        posY = y;
        renderMode = data.layerCount;
        deathState = data.width;
        armor = data.height;
        power = data.mapType;
        health = data.tileCount;
        speed = data.flags << 10;
        switch (renderMode) {
            case 0:
                image = ResourceCache.getImage((byte) 6, data.tileSize);
                break;
            case 1:
                sprite = new UiElement(data.tileSize, x >> 10, y >> 10);
                setSpritePosition(sprite, 0, 0);
                break;
        }
        spawnTypes = data.tileIds;
        spawnChances = data.tileFlags;
        spawnOffsets = new int[data.layerTiles.length][2];
        for (int i = 0; i < spawnOffsets.length; i++) {
            spawnOffsets[i][0] = data.layerTiles[i][0] << 10;
            spawnOffsets[i][1] = data.layerTiles[i][1] << 10;
        }
        actionSequences = data.spawnMap;
        actionParams = data.collisionMap;
        actionDelays = data.animFrames;
        cooldowns = data.tileOffsets;
        resetAttackData();
        hitBox = new int[4];
        for (int i = 0; i < hitBox.length; i++) {
            hitBox[i] = data.triggers[i] << 10;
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
        if (dying) {
            return;
        }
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
        if (deathState >= 0) {
            state = 1;
            sprite = new UiElement(deathState, posX >> 10, posY >> 10);
            setSpritePosition(sprite, 0, -1);
        } else {
            dead = true;
        }
    }
}
