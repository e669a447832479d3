/*
 * Drives a Monster subclass through a small state machine that is updated once per frame. State 0
 * uses the inherited movement, 3 patrols sideways, 2 stays in place while slot 1 fires, and 1
 * plays the death effect. setPhase swaps in attack tables for three slots, which the inherited
 * tick machinery steps through. Slots 0 and 2 fire while patrolling, and slot 1 fires only in
 * state 2. Positions are fixed point with 10 fractional bits, so a speed of 2048 moves two pixels
 * per update.
 */
package unnamed;

public final class Bat extends Monster {

    private byte frameDelay = 5;
    private byte frameCounter;
    private byte loopCount;

    public Bat(StageLoader stage, short type, int x, int y, short variant) {
        super(stage, type, x, y, variant);
        this.speed = 2048;
        this.setAngle(variant);
        this.setState((byte) 0);
    }

    /**
     * State 1 runs only the dying step. Every other state runs its own step and then advances the
     * sprite and the hurt flash.
     */
    public final void update() {
        switch (this.state) {
            case 1:
                this.updateDying();
                break;
            default:
                switch (this.state) {
                    case 0:
                        this.updateMoving();
                        break;
                    case 2:
                        this.animate();
                        break;
                    case 3:
                        this.patrol();
                        break;
                }
                this.updateSprite();
                this.updateHurtFlash();
                break;
        }
    }

    /**
     * Each table has three entries, one per slot, and every step uses action 3, which Enemy.fire
     * turns into an EntityGroup built from the step's param. In phase 1, for example, slot 0
     * counts to 80 and then fires a group on every 24th tick, three times. resetAttackData must
     * follow so the counters fit the new tables and restart at step 0. spawnOffsets needs at least
     * three rows.
     */
    public final void setPhase(byte phase) {
        this.phase = phase;
        switch (this.phase) {
            case 0:
                this.actionSequences = new byte[][]{{3}, new byte[0], {3}};
                this.actionParams = new byte[][]{{5}, new byte[0], {5}};
                this.actionDelays = new byte[]{1, 1, 1};
                this.cooldowns = new short[]{50, 1, 50};
                break;
            case 1:
                this.actionSequences = new byte[][]{{3, 3, 3}, new byte[0], {3, 3, 3}};
                this.actionParams = new byte[][]{{6, 6, 6}, new byte[0], {7, 7, 7}};
                this.actionDelays = new byte[]{24, 1, 24};
                this.cooldowns = new short[]{80, 1, 80};
                break;
            case 2:
                this.actionSequences = new byte[][]{{3, 3, 3, 3}, {3}, {3, 3, 3, 3}};
                this.actionParams = new byte[][]{{8, 8, 8, 8}, {9}, {8, 8, 8, 8}};
                this.actionDelays = new byte[]{18, 1, 18};
                this.cooldowns = new short[]{80, 1, 80};
                break;
        }
        this.resetAttackData();
    }

    public final void setState(byte s) {
        this.state = s;
        switch (this.state) {
            case 0:
                return;
            case 1:
                this.dying = true;
                this.sprite = new UiElement(this.deathEffect, this.posX >> 10, this.posY >> 10);
                playAnimation(this.sprite, 0, -1);
                break;
            case 2:
                // Only phase 2 and above stay in state 2. Earlier phases drop straight to state 3,
                // which restarts the patrol count, so slot 1 never fires before phase 2.
                if (this.phase >= 2) {
                    return;
                }
                this.setState((byte) 3);
                break;
            case 3:
                this.cycleCount = 0;
                break;
        }
    }

    /**
     * Take screenWidth 240 as an example. Moving left, the bat turns right below x 60; moving
     * right, it turns left above x 180 and adds one to cycleCount. Once three turns are counted
     * and the bat passes left of x 120, it requests state 2. Slots 0 and 2 are ticked in either
     * direction.
     */
    private void patrol() {
        switch (this.direction) {
            case 0:
                this.posX -= this.speed;
                if (this.posX >> 10 < ScreenConfig.screenWidth >> 2) {
                    this.direction = 1;
                }
                if (this.cycleCount == 3 && this.posX >> 10 < ScreenConfig.screenWidth >> 1) {
                    this.setState((byte) 2);
                }
                break;
            case 1:
                this.posX += this.speed;
                if (this.posX >> 10 > (ScreenConfig.screenWidth >> 2) + (ScreenConfig.screenWidth >> 1)) {
                    ++this.cycleCount;
                    this.direction = 0;
                }
                break;
        }
        this.tick((byte) 0);
        this.tick((byte) 2);
    }

    /**
     * Slot 1 is ticked once every frameDelay updates, and after two such ticks (10 updates) the
     * bat goes back to patrol. In phase 2, slot 1 has cooldown 1 and delay 1, so each of those two
     * ticks fires its single group.
     */
    private void animate() {
        ++this.frameCounter;
        if (this.frameCounter >= this.frameDelay) {
            this.frameCounter = 0;
            ++this.loopCount;
            this.tick((byte) 1);
        }
        if (this.loopCount >= 2) {
            this.loopCount = 0;
            this.setState((byte) 3);
        }
    }

}
