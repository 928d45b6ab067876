package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: a portrait window running GdxGame, and the GameListener it calls. There is
 * no ad network here, so the interstitial starts the game at once; the games service, more games
 * and sharing go to the stand-in in stubs/.
 */
public class DesktopLauncher implements GdxGame.GameListener {
    public final PlatformStandIn platform = new PlatformStandIn();

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Tap +1");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(GdxGame.getInstance(new DesktopLauncher()), config);
    }

    @Override
    public void exitApp() {
        Gdx.app.exit();
    }

    @Override
    public void newMaxNumber(int maxNumber) {
        platform.newMaxNumber(maxNumber);
    }

    @Override
    public void lowFPS() {
        platform.lowFPS();
    }

    @Override
    public void submitScore(int bestScore, int maxNumber) {
        platform.submitScore(bestScore, maxNumber);
    }

    @Override
    public void showLeaderBoards() {
        platform.showLeaderBoards();
    }

    @Override
    public void showAchivments() {
        platform.showAchivments();
    }

    @Override
    public void MoreGames() {
        platform.moreGames();
    }

    @Override
    public void Share() {
        platform.share();
    }

    /**
     * No ad is shown; the game starts at once. Returns false: no ad was shown.
     */
    @Override
    public boolean showInterstitial() {
        GdxGame.getInstance().startGame();
        return false;
    }

    @Override
    public void share() {
        platform.share();
    }
}
