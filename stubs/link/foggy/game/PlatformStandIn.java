package link.foggy.game;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the phone's platform services, which the desktop start does not have: the games
 * service (leaderboard and achievements), the store's "more games" page and the share sheet. It
 * keeps what the game hands it and prints, with Gdx.app.log, what those services would show.
 */
public class PlatformStandIn {
    /** The best score last submitted to the leaderboard Const.MOVES_LEADERBOARD. */
    public int submittedScore;
    /** The highest number reached, which the achievements follow. */
    public int highestNumber;

    public void submitScore(int bestScore, int maxNumber) {
        submittedScore = bestScore;
        newMaxNumber(maxNumber);
    }

    public void newMaxNumber(int number) {
        highestNumber = Math.max(highestNumber, number);
    }

    public void showLeaderBoards() {
        Gdx.app.log("Leaderboard", Const.MOVES_LEADERBOARD + ": best score " + submittedScore);
    }

    public void showAchivments() {
        Gdx.app.log("Achievements", "highest number reached " + highestNumber);
    }

    public void moreGames() {
        Gdx.app.log("MoreGames", "a phone would open the store page of the maker's games");
    }

    public void share() {
        Gdx.app.log("Share", "a phone would share: my best score in Tap +1 is " + submittedScore);
    }

    public void lowFPS() {
        Gdx.app.log("lowFPS", "the frame rate is low");
    }
}
