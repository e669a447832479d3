/*
 * Runs the enemy as a state machine. State 0 uses the inherited movement, state 3 sways between a
 * quarter and three quarters of the screen width while calling tick for slots 0 to 2, and state 1
 * plays the death effect. After three full sways it enters state 4, which in phase 2 or above
 * waits and then blinks (state 2) before swaying again; lower phases go straight back to state 3.
 * setPhase replaces the per-slot action tables and then calls resetAttackData.
 */
package unnamed;

/**
 * Enemy that sways left and right across the screen, firing three spawn groups on every
 * oscillation step; phase selects the action tables.
 */
public final class PatrolSprite extends Monster {
    private byte frameDelay;
    /**
     * stepCount is shared by the wait and blink states, and each resets it to 0 when it ends.
     */
    private byte stepCount;
    private byte frameCounter;

    public PatrolSprite(StageLoader stage, short type, int worldX, int worldY, short angle) {
        super(stage, type, worldX, worldY, angle);
        // 2048 is 2 pixels in the 10-bit fixed point that posX >> 10 converts, so the enemy moves
        // 2 pixels per update while swaying.
        this.speed = 2048;
        this.frameDelay = 5;
        this.setAngle(angle);
        this.setState((byte)0);
    }

    /**
     * The switch has no break after case 2, but it is the last case, so nothing falls through; any
     * phase other than 0 to 2 leaves the tables unchanged.
     */
    public final void setPhase(byte phase) {
        this.phase = phase;
        switch(this.phase) {
            default: {
                break;
            }
            case 0: {
                this.actionSequences = new byte[][]{{3}, {3}, {3}};
                this.actionParams = new byte[][]{{14}, {15}, {14}};
                this.actionDelays = new byte[]{1, 1, 1};
                this.cooldowns = new short[]{60, 80, 60};
                break;
            }
            case 1: {
                this.actionSequences = new byte[][]{{3, 3, 3}, {3}, {3, 3, 3}};
                this.actionParams = new byte[][]{{15, 17, 15}, {16}, {15, 17, 15}};
                this.actionDelays = new byte[]{16, 1, 16};
                this.cooldowns = new short[]{80, 80, 80};
                break;
            }
            case 2: {
                this.actionSequences = new byte[][]{{3, 3, 3}, {3, 3}, {3, 3, 3}};
                this.actionParams = new byte[][]{{18, 17, 18}, {19, 19}, {18, 17, 18}};
                this.actionDelays = new byte[]{16, 16, 16};
                this.cooldowns = new short[]{80, 80, 80};
            }
        }
        // Runs after the switch, so it sees the tables just chosen; an unknown phase keeps the old
        // tables but still resets.
        this.resetAttackData();
    }

    public final void update() {
        // The dying state returns early so that sprite and hurt flash updates never run during it.
        switch(this.state) {
            case 1: {
                this.updateDying();
                return;
            }
        }
        switch(this.state) {
            case 0: {
                this.updateMoving();
                break;
            }
            case 2: {
                this.updateBlink();
                break;
            }
            case 3: {
                this.updateOscillation();
                break;
            }
            case 4: {
                this.updateWait();
                break;
            }
        }
        this.updateSprite();
        this.updateHurtFlash();
    }

    /**
     * Setting state 2 or 4 below phase 2 jumps straight to state 3, so lower phases never blink or
     * wait.
     */
    public final void setState(byte s) {
        this.state = s;
        switch(this.state) {
            case 1: {
                this.dying = true;
                this.sprite = new UiElement(this.deathEffect, this.posX >> 10, this.posY >> 10);
                this.playAnimation(this.sprite, 0, -1);
                return;
            }
            case 2: {
                if(this.phase >= 2) return;
                this.setState((byte)3);
                return;
            }
            case 3: {
                return;
            }
            case 4: {
                // cycleCount is cleared in every phase, so the three-sway count starts over even
                // when the wait is skipped.
                this.cycleCount = 0;
                if(this.phase >= 2) return;
                this.setState((byte)3);
                return;
            }
            case 0: {
                return;
            }
        }
    }

    private void updateOscillation() {
        switch(this.direction) {
            case 0: {
                this.posX -= this.speed;
                // On a 240-pixel screen the turn points are x below 60 and x above 180, and the
                // wait check is x below 120.
                if(this.posX >> 10 < ScreenConfig.screenWidth >> 2) {
                    this.direction = 1;
                }
                // This is only checked while moving left, so the wait starts halfway back across
                // after the third right turn.
                if(this.cycleCount == 3 && this.posX >> 10 < ScreenConfig.screenWidth >> 1) {
                    this.setState((byte)4);
                    break;
                }
                break;
            }
            case 1: {
                this.posX += this.speed;
                if(this.posX >> 10 > (ScreenConfig.screenWidth >> 2) + (ScreenConfig.screenWidth >> 1)) {
                    ++this.cycleCount;
                    this.direction = 0;
                }
            }
        }
        // The ticks also run on the update that switches to state 4.
        this.tick((byte)0);
        this.tick((byte)1);
        this.tick((byte)2);
    }

    private void updateWait() {
        ++this.stepCount;
        // Holds for 10 ticks; stepCount starts again at 0 for the blink.
        if(this.stepCount > 10) {
            this.stepCount = 0;
            this.setState((byte)2);
            return;
        }
    }

    private void updateBlink() {
        ++this.frameCounter;
        // stepCount rises every frameDelay (5) updates and the blink ends at 2, so it lasts 10
        // updates.
        if(this.frameCounter >= this.frameDelay) {
            this.frameCounter = 0;
            ++this.stepCount;
        }
        if(this.stepCount >= 2) {
            this.stepCount = 0;
            this.setState((byte)3);
            return;
        }
    }
}
