/*
 * Holds a label and a numeric state, with one true-or-false check for each of the state values 0,
 * 1, 2, 3, 5 and 7. Any other value makes every check false. level starts at 0 and nothing here
 * changes it.
 */
package unnamed;

public final class StatusTag {
    public String text = "";
    public short state = 0;
    public short level = 0;

    /**
     * The byte status widens to a short, so a negative byte stays negative and matches no check.
     */
    public StatusTag(int width, String label, byte status) {
        text = label;
        state = status;
    }
    
    public final boolean isIdle() {
        if (state == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isActive() {
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isWaiting() {
        if (state == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFinished() {
        if (state == 3) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFailed() {
        if (state == 5) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isDisabled() {
        if (state == 7) {
            return true;
        } else {
            return false;
        }
    }
}
