/*
 * Tracks key input as bit sets: keyToMask gives each supported key code one bit, heldKeys and
 * releasedKeys hold those bits, and the query methods test or clear them. consumePressed and
 * consumeReleased clear a release bit, so each release is reported once. handleRepeat adds
 * auto-repeat on top of consumePressed, using one countdown shared by all keys.
 */
package unnamed;

public final class KeyState {
    public static byte repeatCount = 5;

    public static int heldKeys = 0;
    public static int releasedKeys = 0;
    public static int lastKey;

    // 将按键码转换为位掩码
    public static int keyToMask(int keyCode) {
        // Digit codes 48 to 57 take bits 0 to 9, codes -1 to -7 take bits 10 to 16, and 42, 35, 10
        // and 11 take bits 18 to 21. Any other code gives 0, which matches no bit.
        switch (keyCode) {
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            case 42:
                return 262144;
            case 35:
                return 524288;
            case 10:
                return 1048576;
            case 11:
                return 2097152;
            case -1:
                return 1024;
            case -2:
                return 2048;
            case -3:
                return 4096;
            case -4:
                return 8192;
            case -5:
                return 16384;
            case -6:
                return 32768;
            case -7:
                return 65536;
        }
        return 0;
    }

    public static boolean consumePressed(int mask) {
        if ((releasedKeys & mask) != 0) {
            releasedKeys &= ~mask;
            return true;
        }
        if ((heldKeys & mask) != 0) {
            return true;
        }
        return false;
    }

    public static boolean isHeld(int mask) {
        return (heldKeys & mask) != 0;
    }

    public static boolean consumeReleased(int mask) {
        if ((releasedKeys & mask) != 0) {
            releasedKeys &= ~mask;
            heldKeys &= ~mask;
            return true;
        }
        return false;
    }

    public static boolean handleRepeat(int mask) {
        boolean fired = false;
        if (consumePressed(mask)) {
            lastKey = mask;
            // Fires on the first call and stays silent for the next four while the count runs from
            // 4 to 1. From then on it fires on every call, since the count stays at 0.
            if (repeatCount == 5 || repeatCount <= 0) {
                fired = true;
            }
            if (repeatCount > 0) {
                --repeatCount;
            }
        } else if ((heldKeys & lastKey) == 0 && repeatCount != 5) {
            repeatCount = 5;
        }
        return fired;
    }

    public static final void clearKeys() {
        releasedKeys = 0;
        heldKeys = 0;
    }
}
