/*
 * Holds two ints with plain accessors; both are zero until set.
 */
package app.qualavik;

/**
 * One magic-triangle board: losses holds the side sum and wins the lowest button number.
 */
public class ScoreBoard {
    private int wins;
    private int losses;

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getLosses() {
        return losses;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }
}
