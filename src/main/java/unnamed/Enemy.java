/*
 * Gives attacking objects numbered attack slots held in parallel arrays. Per slot, actionSequences
 * and actionParams list the steps, actionDelays spaces the steps, cooldowns spaces whole runs, and
 * spawnOffsets gives the spawn point. A subclass fills these tables, calls resetAttackData, then
 * ticks each slot it uses once per update. tick waits out the cooldown, runSequence fires the
 * steps, and fire turns each step into an object in world.enemyShots. render draws the sprite in
 * state 1 and the object itself otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Enemy extends GameObject {

    public byte state;
    public byte[] dropTypes;
    public byte[] dropChances;
    public int[][] spawnOffsets;
    public byte[][] actionParams;
    public byte[][] actionSequences;
    public byte[] actionDelays;
    public byte[] delayCounters;
    public short[] cooldownCounters;
    public byte[] stepIndexes;
    public boolean[] actionDone;
    public short[] cooldowns;

    /**
     * One fresh counter set per slot, sized from spawnOffsets.
     */
    public final void resetAttackData() {
        // Call this after every table change. Progress and cooldowns restart at zero, and any slot
        // passed to tick must exist in spawnOffsets and in every table.
        cooldownCounters = new short[spawnOffsets.length];
        delayCounters = new byte[spawnOffsets.length];
        stepIndexes = new byte[spawnOffsets.length];
        actionDone = new boolean[spawnOffsets.length];
    }

    public final void render(Graphics g) {
        switch (state) {

            case 1:
                drawSprite(g);
                break;

            default:
                drawSelf(g);
                break;
        }
    }

    public final void spawnItems() {
        // dropTypes and dropChances are parallel, and each entry rolls on its own, so one call can
        // yield several drops, each given a random angle from 0 to 360.
        for (int i = 0; i < this.dropTypes.length; ++i) {
            if (GraphicsUtil.randomRange(0, 100) <= this.dropChances[i]) {
                ChaserSprite drop = new ChaserSprite(this.dropTypes[i], this.posX, this.posY, (short) GraphicsUtil.randomRange(0, 360));
                this.world.pickups.addElement(drop);
            }
        }
    }

    public final void tick(byte index) {
        // A cooldown of -1 skips the wait and runs the sequence whenever it is ticked. This path
        // never clears actionDone, though, so the sequence runs through once and stays finished
        // until resetAttackData.
        if (this.cooldowns[index] == -1) {
            this.runSequence(index);
            return;
        }
        ++this.cooldownCounters[index];
        // Once the count reaches the cooldown it stays there, clearing actionDone on every tick so
        // runSequence keeps stepping, and resets only when the run ends. With cooldown 80, delay
        // 24 and three steps, the steps fire on ticks 103, 127 and 151, and the count restarts
        // after the last one.
        if (this.cooldownCounters[index] >= this.cooldowns[index]) {
            this.actionDone[index] = false;
            this.runSequence(index);
            if (this.actionDone[index]) {
                this.cooldownCounters[index] = 0;
            }
        }
    }

    public final void runSequence(byte index) {
        if (this.actionDone[index]) {
            return;
        }
        // A delay of -1 fires every step in a single call.
        if (this.actionDelays[index] == -1) {
            for (int i = 0; i < this.actionSequences[index].length; ++i) {
                this.fire(index, this.actionSequences[index][i], this.actionParams[index][i]);
            }
            this.actionDone[index] = true;
            return;
        }
        ++this.delayCounters[index];
        if (this.delayCounters[index] >= this.actionDelays[index]) {
            this.delayCounters[index] = 0;
            // The spawn point comes from the slot index, so every step of a slot starts from the
            // same offset.
            this.fire(index, this.actionSequences[index][this.stepIndexes[index]], this.actionParams[index][this.stepIndexes[index]]);
            ++this.stepIndexes[index];
            if (this.stepIndexes[index] >= this.actionSequences[index].length) {
                this.actionDone[index] = true;
                this.stepIndexes[index] = 0;
            }
        }
    }

    public final void fire(byte index, byte action, byte param) {
        switch (action) {
            case 0:
                return;
            case 1: {
                // param is the shot kind, and the angle is the enemy's variant.
                StageActor shot = new StageActor(param, this.posX + this.spawnOffsets[index][0], this.posY + this.spawnOffsets[index][1]);
                shot.setAngle(this.variant);
                this.world.enemyShots.addElement(shot);
                return;
            }
            case 2: {
                // The aimed shot is skipped when world.players is empty, so player is never null
                // at atan2.
                if (this.world.players.size() > 0) {
                    StageActor shot = new StageActor(param, this.posX + this.spawnOffsets[index][0], this.posY + this.spawnOffsets[index][1]);
                    GameObject player = null;
                    if (0 < this.world.players.size()) {
                        player = (GameObject) this.world.players.elementAt(0);
                    }
                    // The angle points from the spawn point to the first player in world.players,
                    // using the x and y differences.
                    int angle = GraphicsUtil.atan2(player.posX - (this.posX + this.spawnOffsets[index][0]), player.posY - (this.posY + this.spawnOffsets[index][1]));
                    shot.setAngle((short) angle);
                    this.world.enemyShots.addElement(shot);
                    return;
                }
                return;
            }
            case 3: {
                // The group is built from param, this enemy and the slot, and is queued alongside
                // the shots.
                EntityGroup group = new EntityGroup(param, this, index);
                this.world.enemyShots.addElement(group);
                return;
            }
        }
    }
}
