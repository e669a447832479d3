/*
 * Enemy whose behaviour is driven by a state value and a phase. It starts in state 0, with its
 * heading taken from the variant. In state 3 it sweeps sideways and ticks its three attack slots.
 * Entering phase 2 first sends it to state 4, which waits a few ticks and then switches to state
 * 3. Positions are fixed point with ten fraction bits, so a speed of 2048 moves it two pixels per
 * tick.
 */
package unnamed;

/**
 * Monster with three phase setups; phase 2 begins in the exit state and then sweeps.
 */
public final class Ghost extends Monster {

    private byte exitTimer;

    public Ghost(StageLoader stage, short type, int startX, int startY, short variant) {
        super(stage, type, startX, startY, variant );
        speed = 2048;
        // The variant is the heading, as in Bat and Slime.
        setAngle(variant );
        setState((byte) 0 );
    }

    /**
     * Each phase replaces the action, param, delay and cooldown tables, indexed by slot 0..2, then
     * resets the attack counters.
     */
    public final void setPhase(byte phase) {
        this.phase = phase;
        switch( phase ) {
        case 0:
            actionSequences = new byte[][] {
                new byte[] {
                    3}
                , new byte[] {
                    3}
                , new byte[] {
                    3}
};
            actionParams = new byte[][] {
                new byte[] {
                    10}
                , new byte[] {
                    10}
                , new byte[] {
                    10}

}
                ;
            actionDelays = new byte[] {
                1, 1, 1}
                ;
            cooldowns = new short[] {
                70, 40, 70}
                ;
            break;
        case 1:
            actionSequences = new byte[][] {
                new byte[] {
                    3, 3, 3}
                , new byte[] {
                    3}
                , new byte[] {
                    3, 3, 3}
};
            actionParams = new byte[][] {
                new byte[] {
                    11, 11, 11}
                , new byte[] {
                    12}
                , new byte[] {
                    11, 11, 11}

}
                ;
            actionDelays = new byte[] {
                16, 1, 16}
                ;
            cooldowns = new short[] {
                100, 40, 100}
                ;
            break;
        case 2:
            actionSequences = new byte[][] {
                new byte[] {
                    3, 3, 3}
                , new byte[] {
                    3}
                , new byte[] {
                    3, 3, 3}
};
            actionParams = new byte[][] {
                new byte[] {
                    12, 12, 12}
                , new byte[] {
                    13}
                , new byte[] {
                    12, 12, 12}

}
                ;
            actionDelays = new byte[] {
                16, 1, 16}
                ;
            cooldowns = new short[] {
                110, 40, 110}
                ;
            // Only phase 2 changes the state. It puts the ghost into the timed exit state before
            // it starts sweeping.
            setState((byte) 4 );
            break;
        }
        // This runs after the new tables are in place, so the reset works on the data of the phase
        // just set.
        resetAttackData();
    }

    public final void update() {
        // State 1 plays the death effect without the shared sprite and hurt flash steps the other
        // states get.
        switch( state ) {
        case 1:
            updateDying();
            break;
        default:
            switch( state ) {
            case 0:
                updateMoving();
                break;
            case 3:
                move();
                break;
            case 4:
                exit();
                break;
            }
            // The sprite and hurt flash steps run after the state step for states 0, 3 and 4, and
            // also for any other state value except 1.
            updateSprite();
            updateHurtFlash();
        }

    }

    public final void setState(byte state) {
        this.state = state;
        switch( this.state ) {
        default:
            break;

        case 0:
            break;

        case 1:
            dying = true;
            // The death effect is placed at the pixel position, found by shifting the fixed point
            // coordinates right by ten bits.
            sprite = new UiElement( deathEffect, posX >> 10, posY >> 10 );
            playAnimation(sprite, 0, -1 );
            break;

        case 2:
            // State 2 is never kept; it passes straight on to state 3.
            setState((byte) 3 );
            break;

        case 3:
            // Whichever way this branch goes, entering state 3 or 4 only stores the state value.
            if( phase >= 2 ) break;

        case 4:

            break;
        }
    }

    // sweeps between a quarter and three quarters of the screen width while firing
    private void move() {
        // Direction 0 moves left until the pixel x falls below a quarter of the screen width.
        // Direction 1 moves right until x passes three quarters of the width. On a 240 pixel wide
        // screen it turns at 60 and 180. The test runs after the step, so the ghost can pass a
        // bound by up to one step before turning.
        switch( direction ) {
        case 0:
            posX -= speed;
            if( posX >> 10 < ScreenConfig.screenWidth >> 2 )
                direction = 1;
            break;
        case 1:
            posX += speed;
            if( posX >> 10 > ( ScreenConfig.screenWidth >> 2 )
                + ( ScreenConfig.screenWidth >> 1 )
                )
                direction = 0;
            break;
        }
        // Every phase ticks slots 0, 1 and 2 on each sweep step. A phase outside 0 to 2 fires
        // nothing.
        switch( phase ) {
        case 0:
            tick((byte) 0 );
            tick((byte) 1 );
            tick((byte) 2 );
            break;
        case 1:
            tick((byte) 0 );
            tick((byte) 1 );
            tick((byte) 2 );
            break;
        case 2:
            tick((byte) 0 );
            tick((byte) 1 );
            tick((byte) 2 );
            break;
        }
    }

    private void exit() {
        exitTimer++;
        // The exitTimer is clamped at 10 rather than cleared. State 4 therefore lasts eleven ticks
        // the first time, and only a single tick on any later entry.
        if( exitTimer > 10 ) {
            exitTimer = 10;
            setState((byte) 3 );
        }
    }
}
