package unnamed;

/**
 * Monster with three level setups; level 2 begins in the exit state and then sweeps.
 */
public final class Ghost extends Monster {

    private byte exitTimer;

    public Ghost(StageLoader stage, short id, int startX, int startY, short startLevel) {
        super(stage, id, startX, startY, startLevel );
        // Positions are fixed point with 10 fraction bits, so 2048 is 2 pixels per update.
        speed = 2048;
        // Level tables must exist before the first state is set.
        applyLevel(startLevel );
        setState((byte) 0 );
    }

    /**
     * Each level replaces frame, count and speed tables, indexed by animation state 0..2, then
     * rebuilds frames.
     */
    public final void setLevel(byte l) {
        level = l;
        switch( level ) {
        case 0:
            frameDurations = new byte[][] {
                new byte[] {
                    3}
                , new byte[] {
                    3}
                , new byte[] {
                    3}
};
            frameIndices = (new byte[][] {
                new byte[] {
                    10}
                , new byte[] {
                    10}
                , new byte[] {
                    10}

}
                );
            counts = (new byte[] {
                1, 1, 1}
                );
            speedTable = (new short[] {
                70, 40, 70}
                );
            break;
        case 1:
            frameDurations = new byte[][] {
                new byte[] {
                    3, 3, 3}
                , new byte[] {
                    3}
                , new byte[] {
                    3, 3, 3}
};
            frameIndices = (new byte[][] {
                new byte[] {
                    11, 11, 11}
                , new byte[] {
                    12}
                , new byte[] {
                    11, 11, 11}

}
                );
            counts = (new byte[] {
                16, 1, 16}
                );
            speedTable = (new short[] {
                100, 40, 100}
                );
            break;
        case 2:
            frameDurations = new byte[][] {
                new byte[] {
                    3, 3, 3}
                , new byte[] {
                    3}
                , new byte[] {
                    3, 3, 3}
};
            frameIndices = (new byte[][] {
                new byte[] {
                    12, 12, 12}
                , new byte[] {
                    13}
                , new byte[] {
                    12, 12, 12}

}
                );
            counts = (new byte[] {
                16, 1, 16}
                );
            speedTable = (new short[] {
                110, 40, 110}
                );
            setState((byte) 4 );
            break;
        }
        refreshFrames();
    }

    public final void update() {
        // State 1 flies without the shared animate and advance steps the other states get.
        switch( state ) {
        case 1:
            fly();
            break;
        default:
            switch( state ) {
            case 0:
                idle();
                break;
            case 3:
                move();
                break;
            case 4:
                exit();
                break;
            }
            animate();
            advance();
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
            visible = true;
            element = new UiElement( image, x >> 10, y >> 10 );
            attachElement(element, 0, -1 );
            break;

        case 2:
            // State 2 only forwards to state 3.
            setState((byte) 3 );
            break;

        case 3:
            // Level 2 and above skip the rest of this case.
            if( level >= 2 ) break;

        case 4:

            break;
        }
    }

    // sweeps between a quarter and three quarters of the screen width while firing
    private void move() {
        // Turns at x below width/4 going left and above 3*width/4 going right; on a 240 wide
        // screen that is 60 and 180.
        switch( direction ) {
        case 0:
            x -= speed;
            if( x >> 10 < ScreenConfig.screenWidth >> 2 )
                direction = 1;
            break;
        case 1:
            x += speed;
            if( x >> 10 > ( ScreenConfig.screenWidth >> 2 )
                + ( ScreenConfig.screenWidth >> 1 )
                )
                direction = 0;
            break;
        }
        switch( level ) {
        case 0:
            fire((byte) 0 );
            fire((byte) 1 );
            fire((byte) 2 );
            break;
        case 1:
            fire((byte) 0 );
            fire((byte) 1 );
            fire((byte) 2 );
            break;
        case 2:
            fire((byte) 0 );
            fire((byte) 1 );
            fire((byte) 2 );
            break;
        }
    }

    private void exit() {
        exitTimer++;
        // Holds 10 updates, then starts sweeping; capped so the byte cannot wrap.
        if( exitTimer > 10 ) {
            exitTimer = 10;
            setState((byte) 3 );
        }
    }
}
