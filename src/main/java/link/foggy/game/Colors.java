/*
 * Maps game values to colors: button, back, tile background and tile font colors by number, plus a
 * few fixed colors, all built from hex strings by parseColor. Getters that switch on a value store
 * their pick in the shared currentColor and return it. So a value with no matching case in
 * getButtonColor or getBackColor returns whatever color the previous call left there. Tile
 * backgrounds for 20 and above come from a ten-color palette chosen by lastDigit.
 */
package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class Colors {
    public static final int COLOR_COUNT = 18;
    public static final Color HELP_BUTTON_COLOR = Color.LIGHT_GRAY;
    public static final int SOLVED_FLASH_COLORS = 3;

    /**
     * Starts as the library's blue; every matched case replaces it with a fresh Color built by
     * parseColor.
     */
    private static Color currentColor = Color.BLUE;

    public static Color getButtonColor(final int buttonColorCase) {
        switch (buttonColorCase) {
            case 1:
                currentColor = parseColor("#006E51");
                break;
            case 2:
                currentColor = parseColor("#9E4624");
                break;
            case 3:
                currentColor = parseColor("#5B5EA6");
                break;
            case 4:
                // The six-character form with no leading mark is handled by parseColor's length-6
                // branch.
                currentColor= parseColor("707000");
                break;
            default:
                break;
        }
        return currentColor;
    }

    public static Color getLeadersBoardColor() {
        return parseColor("#93721f");
    }

    /**
     * Values below 20, including zero and negatives, use the fixed table, where 19 and the default
     * share one color. From 20 up the last digit picks the color, so 23, 53 and 123 all get the
     * same one.
     */
    public static Color getStaticColor(final int colorCase) {
        if (colorCase < 20) {
            switch (colorCase) {
                case 1:
                    currentColor = parseColor("#ff3333");
                    break;
                case 2:
                    currentColor = parseColor("#00cc33");
                    break;
                case 3:
                    currentColor = parseColor("#3366ff");
                    break;
                case 4:
                    currentColor = parseColor("#ffcc33");
                    break;
                case 5:
                    currentColor = parseColor("#33CCFF");
                    break;
                case 6:
                    currentColor = parseColor("#cc33ff");
                    break;
                case 7:
                    currentColor = parseColor("#700000");
                    break;
                case 8:
                    currentColor = parseColor("#007000");
                    break;
                case 9:
                    currentColor = parseColor("#000070");
                    break;
                case 10:
                    currentColor = parseColor("#707000");
                    break;
                case 11:
                    currentColor = parseColor("#007070");
                    break;
                case 12:
                    currentColor = parseColor("#700070");
                    break;
                case 13:
                    currentColor = parseColor("#a65959");
                    break;
                case 14:
                    currentColor = parseColor("#59a659");
                    break;
                case 15:
                    currentColor = parseColor("#5959a6");
                    break;
                case 16:
                    currentColor = parseColor("#a6a659");
                    break;
                case 17:
                    currentColor = parseColor("#59a6a6");
                    break;
                case 18:
                    currentColor = parseColor("#a659a6");
                    break;
                case 19:
                    currentColor = parseColor("#545b5f");
                    break;
                default:
                    currentColor = parseColor("#545b5f");
                    break;
            }
        } else {
            // values from 20 up use a muted palette picked by the last digit
            int colorCaseN = lastDigit(colorCase);
            // Writes a log line on every call with a value of 20 or more.
            Gdx.app.log("lastDigit(i)", String.valueOf(colorCaseN));
            switch (colorCaseN) {
                case 0:
                    currentColor = parseColor("#5a5f4c");// dark olive
                    break;
                case 1:
                    currentColor = parseColor("#765356");// mahogany
                    break;
                case 2:
                    currentColor = parseColor("#437256");// sea green
                    break;
                case 3:
                    currentColor = parseColor("#4d5d7f");// blue yonder
                    break;
                case 4:
                    currentColor = parseColor("#767256");// deep taupe
                    break;
                case 5:
                    currentColor = parseColor("#4d727f");
                    break;
                case 6:
                    currentColor = parseColor("#6c537f");
                    break;
                case 7:
                    currentColor = parseColor("#5a494c");// purple taupe
                    break;
                case 8:
                    currentColor = parseColor("#435f4c");// dark chartreuse
                    break;
                case 9:
                    currentColor = parseColor("#434962");
                    break;
                // Never reached, because lastDigit returns 0–9 for any value of 20 or more.
                default:
                    break;
            }
        }
        return currentColor;
    }

    public static Color getBackColor(final int buttonColorCase) {
        switch (buttonColorCase) {
            case 1:
                currentColor = parseColor("#4261ad");
                break;
            case 2:
                currentColor = parseColor("#218ea5");
                break;
            case 3:
                currentColor = parseColor("#5271ad");
                break;
            case 4:
                currentColor= parseColor("#187d94");
                break;
            default:
                break;
        }
        return currentColor;
    }

    /**
     * Values 1 to 18 have their own font color; anything else, including every value from 19 up,
     * gets the default.
     */
    public static Color getFontColor(final int colorCase) {
        switch (colorCase) {
            case 1:
                currentColor = parseColor("#ffcccc");
                break;
            case 2:
                currentColor = parseColor("#ccffd9");
                break;
            case 3:
                currentColor = parseColor("#ccd9ff");
                break;
            case 4:
                currentColor= parseColor("#fff2cc");
                break;
            case 5:
                currentColor = parseColor("#ccf2ff");
                break;
            case 6:
                currentColor = parseColor("#f2ccff");
                break;
            case 7:
                currentColor = parseColor("#ff8080");
                break;
            case 8:
                currentColor = parseColor("#66ff66");
                break;
            case 9:
                currentColor = parseColor("#b3b3ff");
                break;
            case 10:
                currentColor = parseColor("#ffff66");
                break;
            case 11:
                currentColor = parseColor("#66ffff");
                break;
            case 12:
                currentColor = parseColor("#ff66ff");
                break;
            case 13:
                currentColor = parseColor("#dbbdbd");
                break;
            case 14:
                currentColor = parseColor("#bddbbd");
                break;
            case 15:
                currentColor = parseColor("#bdbddb");
                break;
            case 16:
                currentColor = parseColor("#dbdbbd");
                break;
            case 17:
                currentColor = parseColor("#bddbdb");
                break;
            case 18:
                currentColor = parseColor("#dbbddb");
                break;
            default:
                currentColor = parseColor("#c9cdcf");
                break;
        }
        return currentColor;
    }

    /**
     * Copies the red, green and blue of the tile background color for the given value into a new
     * three-element array, dropping alpha.
     */
    public static float[] getParticleColor(int oldValue) {

        Color color;

        color = getStaticColor(oldValue);

        float[] colors = new float[3];

        colors[0] = color.r;
        colors[1] = color.g;
        colors[2] = color.b;

        return colors;
    }

    /**
     * Chooses the layout by length. At 7 or 9 characters the first character is skipped; at 6 or 8
     * parsing starts at index 0; lengths 9 and 8 add an alpha pair. Each pair is read as hex and
     * divided by 255, so "ff" gives 1.0 and "80" gives 128/255 ≈ 0.502. Other lengths return null,
     * and a pair that is not valid hex makes Integer.parseInt throw NumberFormatException.
     */
    public static Color parseColor(String hex) {
        if (hex.length() == 7) {
            float red = Integer.parseInt(hex.substring(1, 3), 16) / 255f;
            float green = Integer.parseInt(hex.substring(3, 5), 16) / 255f;
            float blue = Integer.parseInt(hex.substring(5, 7), 16) / 255f;
            return new Color(red, green, blue, 1);
        }

        if (hex.length() == 9) {
            float red = Integer.parseInt(hex.substring(1, 3), 16) / 255f;
            float green = Integer.parseInt(hex.substring(3, 5), 16) / 255f;
            float blue = Integer.parseInt(hex.substring(5, 7), 16) / 255f;
            float alpha = Integer.parseInt(hex.substring(7, 9), 16) / 255f;
            return new Color(red, green, blue, alpha);
        }
        if (hex.length() == 6) {
            float red = Integer.parseInt(hex.substring(0, 2), 16) / 255f;
            float green = Integer.parseInt(hex.substring(2, 4), 16) / 255f;
            float blue = Integer.parseInt(hex.substring(4, 6), 16) / 255f;
            return new Color(red, green, blue, 1);
        }

        if (hex.length() == 8) {
            float red = Integer.parseInt(hex.substring(0, 2), 16) / 255f;
            float green = Integer.parseInt(hex.substring(2, 4), 16) / 255f;
            float blue = Integer.parseInt(hex.substring(4, 6), 16) / 255f;
            float alpha = Integer.parseInt(hex.substring(6, 8), 16) / 255f;
            return new Color(red, green, blue, alpha);
        }

        return null;
    }
    
    public static Color getBackgroundColor() {
    	return parseColor("#98DDDE");
    }

    public static Color getGreyShadow() {
    	return parseColor("#8c8c8c");
	}
    
    /**
     * Values below 10 come back unchanged, negatives included. Larger values give the remainder by
     * 10, so 57 gives 7 and 253 gives 3.
     */
    public static int lastDigit(int x) {
    	if (x < 10) return x;
    	if (x < 100) return Math.abs(x % 10);
    	return Math.abs(Math.abs(x % 10) % 10);
    }
}
