package net.belvivan.mylivesmod.combat;

/**
 * A combat timer in seconds: the time it was set to and the time left.
 */
public class CombatTimer {
    private final int initialTime;
    private int currentTime;

    public CombatTimer(int initialTime, int currentTime) {
        this.initialTime = initialTime;
        this.currentTime = currentTime;
    }

    public int getInitialTime() {
        return initialTime;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
