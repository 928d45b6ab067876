package link.foggy.game;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest {
    @Before
    public void firstRun() {
        HeadlessGame.clearSave();
    }

    @Test
    public void loadingReachesTheMenuAndPlayShowsHelpThenTheBoard() throws Exception {
        HeadlessGame run = HeadlessGame.start();
        assertTrue(run.game.getScreen() instanceof MenuScreen);
        assertFalse(run.button("Resume").isVisible());

        run.tap(run.button("Play"));
        assertTrue(run.game.getScreen() instanceof HelpScreen);

        run.tap(run.button("Back"));
        assertTrue(run.game.getScreen() instanceof GameScreen);
        assertFalse(run.prefs().getBoolean("showHelp", true));
        String board = run.board();
        assertTrue(board, board.matches("(00[1-6]){25}"));
    }
}
