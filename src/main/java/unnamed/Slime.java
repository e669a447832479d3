/*
 * Monster that first drifts at the angle given by variant, bouncing between the side edges until
 * it reaches pixel row 120. After that, in phase 0 it patrols horizontally between the quarter and
 * three-quarter marks of the screen. After three right-side turns, it asks to jump once it is left
 * of the middle. Only in phase 1 or later does state 2 stay active: it fires tick(1) every five
 * frames and returns to patrol after two jumps. setPhase replaces the three-row action, parameter,
 * delay and cooldown tables for each health phase.
 */
package unnamed;

public final class Slime extends Monster {
    private byte jumpInterval = 5;
    private byte jumpTimer;
    private byte jumpCount;

    public Slime(StageLoader stage, short type, int posX, int posY, short variant) {
        super(stage, type, posX, posY, variant);
        // 2048 is 2 pixels per frame; it is set before setAngle because setAngle reads speed.
        speed = 2048;
        setAngle(variant);
        setState((byte) 0);
    }

    public final void update() {
        switch (state) {

            case 1:
                // updateDying already updates the sprite, so returning skips a second update and
                // the hurt flash.
                updateDying();
                return;

            case 0:
                updateMoving();
                break;

            case 2:
                jump();
                break;

            case 3:
                patrol();
                break;
        }
        updateSprite();
        updateHurtFlash();
    }

    public final void setPhase(byte phase) {
        this.phase = phase;
        switch (phase) {
            case 0:
                // Each table has three rows, and every phase rebuilds all of them before
                // resetAttackData runs.
                actionSequences = new byte[][] { { 3 }, {}, { 3 } };
                actionParams = new byte[][] { { 0 }, {}, { 0 } };
                actionDelays = new byte[] { 1, 1, 1 };
                cooldowns = new short[] { 30, 1, 30 };
                break;
            case 1:
                actionSequences = new byte[][] { { 3, 3 }, { 3 }, { 3, 3 } };
                actionParams = new byte[][] { { 2, 1 }, { 0 }, { 1, 2 } };
                actionDelays = new byte[] { -1, 1, -1 };
                cooldowns = new short[] { 70, 1, 70 };
                break;
            case 2:
                actionSequences = new byte[][] { { 3, 3, 3 }, { 3 }, { 3, 3, 3 } };
                actionParams = new byte[][] { { 3, 3, 3 }, { 4 }, { 3, 3, 3 } };
                actionDelays = new byte[] { 16, 1, 16 };
                cooldowns = new short[] { 60, 1, 60 };
                break;
        }
        resetAttackData();
    }

    public final void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 0:
                break;

            case 1:
                // dying makes takeDamage ignore further hits; the sprite is replaced with the
                // death effect and its loop frame is set to -1.
                dying = true;
                sprite = new UiElement(deathEffect, posX >> 10, posY >> 10);
                playAnimation(sprite, 0, -1);
                break;

            case 2:
                // In phase 1 or later, state 2 stays and update runs jump; in phase 0 it passes
                // straight on to patrol.
                if (phase >= 1) {
                    return;
                }
                setState((byte) 3);
                break;

            case 3:
                // The round-trip count starts over each time patrol begins.
                cycleCount = 0;
                break;
        }
    }

    /**
     * With a 240-pixel screen, moving left turns around below pixel 60 and moving right turns
     * around above 180, counting a cycle then. With cycleCount 3, passing left of 120 calls
     * setState(2), which in phase 0 restarts patrol with cycleCount 0.
     */
    private void patrol() {
        switch (direction) {

            case 0:
                posX -= speed;
                if (posX >> 10 < ScreenConfig.screenWidth >> 2) {
                    direction = 1;
                }
                if (cycleCount == 3 && posX >> 10 < ScreenConfig.screenWidth >> 1) {
                    setState((byte) 2);
                }
                break;

            case 1:
                posX += speed;
                if (posX >> 10 > (ScreenConfig.screenWidth >> 2) + (ScreenConfig.screenWidth >> 1)) {
                    cycleCount++;
                    direction = 0;
                }
                break;
        }

        // Both calls run on every patrol frame, in either direction.
        tick((byte) 0);
        tick((byte) 2);
    }

    private void jump() {
        jumpTimer++;
        // With jumpInterval 5, tick(1) fires on the 5th and 10th calls; after the second jump,
        // jumpCount resets and patrol resumes.
        if (jumpTimer >= jumpInterval) {
            jumpTimer = 0;
            jumpCount++;
            tick((byte) 1);
        }

        if (jumpCount >= 2) {
            jumpCount = 0;
            setState((byte) 3);
        }
    }
}
