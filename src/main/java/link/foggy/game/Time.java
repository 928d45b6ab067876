/*
 * Holds timing constants and duration formatters. TITLE_CHANGE, SLIDE and ScoreToEndValue are used
 * as durations in seconds by the menu animations and the score counter. The formatters split a
 * total into hours, minutes and seconds and join them with " : ", leaving out hours when they are
 * zero.
 */
package link.foggy.game;

public class Time {

	public static final float ScoreToEndValue = 1f;
	public static final float CELL_SCRORE_UP_MOVE = 1f;
	public static final float SLIDE = 1.3f;
	public static final long ENDGAME_ADSCORE_DELAY = 1000;
	public static final float DIALOG_DELAY = 1f;
	public static final float CELL_MARGE = 0.12f;
	public static final float CELL_FALL = 0.2f;
	public static final float SOLVED_FLASH = 0.5f;
	public static final float TITLE_CHANGE = 2f;

	public static String getDurationString(int seconds) {

		// With 125 seconds: hours 0, minutes 2, seconds 5, giving "02 : 05". With 3725 seconds it
		// gives "01 : 02 : 05".
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		

		if (hours == 0)
			return twoDigitString(minutes) + " : " + twoDigitString(seconds);

		return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : "
				+ twoDigitString(seconds);
	}
	
	public static String getDurationMilisString(long milis) {

		int seconds = (int) (milis / 1000);
		// Keeps the leftover milliseconds divided by 10, which gives hundredths. For 3723450 ms
		// this yields seconds 3723 and 45 hundredths, formatted as "01 : 02 : 03 . 45".
		int millis = (int) ((milis-seconds*1000) / 10);
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		

		if (hours == 0)
			return twoDigitString(minutes) + " : " + twoDigitString(seconds)+" . "+twoDigitString(millis);

		return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : "
				+ twoDigitString(seconds)+" . "+twoDigitString(millis);
	}

	/**
	 * Pads single digits with a leading zero (7 becomes "07"). Values of 10 or more are returned
	 * unchanged, so 125 stays "125".
	 */
	private static String twoDigitString(int number) {

		if (number == 0) {
			return "00";
		}
		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}

}
