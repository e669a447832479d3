package unnamed;

/**
 * Enemy that sways left and right across the screen, firing three spawn groups on every
 * oscillation step; level selects the animation and pattern tables.
 */
public final class PatrolSprite extends Monster {
    private byte frameDelay;
    private byte stepCount;
    private byte frameCounter;

    public PatrolSprite(StageLoader logic, short kind, int worldX, int worldY, short angle) {
        super(logic, kind, worldX, worldY, angle);
        // Positions and speed are fixed point with 10 fractional bits, so 2048 is 2 pixels per
        // update.
        this.speed = 2048;
        this.frameDelay = 5;
        this.setAngle(angle);
        this.setState((byte)0);
    }

    /**
     * The switch has no break after case 2, but it is the last case, so nothing falls through; any
     * level other than 0 to 2 leaves the tables unchanged.
     */
    public final void applyLevel(byte difficulty) {
        this.level = difficulty;
        switch(this.level) {
            default: {
                break;
            }
            case 0: {
                this.animGroups = new byte[][]{{3}, {3}, {3}};
                this.frameIndices = new byte[][]{{14}, {15}, {14}};
                this.repeatCounts = new byte[]{1, 1, 1};
                this.stepDistances = new short[]{60, 80, 60};
                break;
            }
            case 1: {
                this.animGroups = new byte[][]{{3, 3, 3}, {3}, {3, 3, 3}};
                this.frameIndices = new byte[][]{{15, 17, 15}, {16}, {15, 17, 15}};
                this.repeatCounts = new byte[]{16, 1, 16};
                this.stepDistances = new short[]{80, 80, 80};
                break;
            }
            case 2: {
                this.animGroups = new byte[][]{{3, 3, 3}, {3, 3}, {3, 3, 3}};
                this.frameIndices = new byte[][]{{18, 17, 18}, {19, 19}, {18, 17, 18}};
                this.repeatCounts = new byte[]{16, 16, 16};
                this.stepDistances = new short[]{80, 80, 80};
            }
        }
        // Must run after the tables are assigned, since it reads them.
        this.rebuildPattern();
    }

    public final void update() {
        // The entry state returns early so that movement and frame updates never run during it.
        switch(this.state) {
            case 1: {
                this.updateEntry();
                return;
            }
        }
        switch(this.state) {
            case 0: {
                this.updateIdle();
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
        this.updateMovement();
        this.updateFrame();
    }

    /**
     * Setting state 2 or 4 below level 2 jumps straight to state 3, so lower levels never blink or
     * wait.
     */
    public final void setState(byte s) {
        this.state = s;
        switch(this.state) {
            case 1: {
                this.dying = true;
                this.sprite = new UiElement(this.deathEffect, this.x >> 10, this.y >> 10);
                this.setSprite(this.sprite, 0, -1);
                return;
            }
            case 2: {
                if(this.level >= (byte)2) return;
                this.setState((byte)3);
                return;
            }
            case 3: {
                return;
            }
            case 4: {
                // Sway cycles restart every time the sprite enters the wait state.
                this.swayCycles = (byte)0;
                if(this.level >= (byte)2) return;
                this.setState((byte)3);
                return;
            }
            case 0: {
                return;
            }
        }
    }

    private void updateOscillation() {
        switch(this.swayDirection) {
            case 0: {
                this.x -= this.speed;
                // Direction turns around at a quarter of the screen width; on a 240 pixel screen
                // that is x below 60.
                if(this.x >> 10 < ScreenConfig.screenWidth >> 2) {
                    this.swayDirection = (byte)1;
                }
                // After three full sways the sprite stops on the left half and goes to the wait
                // state.
                if(this.swayCycles == (byte)3 && this.x >> 10 < ScreenConfig.screenWidth >> 1) {
                    this.setState((byte)4);
                    break;
                }
                break;
            }
            case 1: {
                this.x += this.speed;
                // Three quarters of the width: 180 on a 240 pixel screen.
                if(this.x >> 10 > (ScreenConfig.screenWidth >> 2) + (ScreenConfig.screenWidth >> 1)) {
                    ++this.swayCycles;
                    this.swayDirection = (byte)0;
                }
            }
        }
        this.spawnGroup((byte)0);
        this.spawnGroup((byte)1);
        this.spawnGroup((byte)2);
    }

    private void updateWait() {
        ++this.stepCount;
        // Holds at 10 ticks; stepCount is left at 10 for the next state.
        if(this.stepCount > (byte)10) {
            this.stepCount = (byte)10;
            this.setState((byte)2);
            return;
        }
    }

    private void updateBlink() {
        // Each step lasts frameDelay updates (5), and two steps end the blink, about 10 updates.
        ++this.frameCounter;
        if(this.frameCounter >= this.frameDelay) {
            this.frameCounter = (byte)0;
            ++this.stepCount;
        }
        if(this.stepCount >= (byte)2) {
            this.stepCount = (byte)0;
            this.setState((byte)3);
            return;
        }
    }
}
