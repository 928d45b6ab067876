/*
 * Holds shared constants: a swing interpolation, two asset paths (a TrueType font and a particle
 * effect file) and a leaderboard identifier string.
 */
package link.foggy.game;

import com.badlogic.gdx.math.Interpolation;

public class Const {

    public static final Interpolation SCREEN_SLIDE_INTERPOLATION = Interpolation.swing;

    public static final String BOARD_NUMBER_FONT_FILE = "fonts/suigeneris.ttf";
    public static final String FLASH_FILE = "Particles/flash2.p";
    public static final String MOVES_LEADERBOARD = "YOUR_MOVES_LEADERBOARD_ID";

}
