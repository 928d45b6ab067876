/*
 * Holds layout sizes as public static fields that are not final, so any code can change them at
 * runtime. Code reads each value at the moment it is used. MenuScreen reads MButtonSize,
 * MButtonPadding, MButTitlePadding and BannerHeigth when it is constructed, so later changes do
 * not move an already built menu.
 */
package link.foggy.game;

public class Sizes {
	/**
	 * MenuScreen uses this as the initial Y offset of its main button table.
	 */
	public static float BannerHeigth = 30;
	public static float BACKGROUD_SCALE = 2.0f;

	public static float GScaleFactor = 1f;
	public static float GLabelButtonPadding = 10;
	public static float GBuLabLRPadding = 5;
	public static float GButtonsTopPadding = 10;
	public static float GDialogWidth = 200;
	public static float GGameBoardEdgePadding = 10;
	public static float CELL_MARGINS = 5;

	public static float ButtonSize = 80;
	public static float ButtonTextSize = 20;
	public static float LabelStateTextSize = 20;
	public static float GDialogLabelTextSize = 30;
	public static float GDialogButtonSize = 40;
	public static float GDialogButtomTextSize = 20;
	public static float GDialogButtonPad = 20;
	public static float GLevelNameTextSize = 30;

	// menu

	public static float MButtonSize = 60;
	/**
	 * Vertical gap MenuScreen puts above Play and above and below MoreGames.
	 */
	public static float MButtonPadding = 10;

	public static float MHelpBodyTextSize = 20;

	public static float MButtomFontSize = 30;
	public static float MButtonFontShadowOffset = 3;
	/**
	 * Space MenuScreen leaves between the title and the Resume button.
	 */
	public static float MButTitlePadding = 40;

	public static float EXTRATAP_BORDER_WIDTH = 0;

	public static float MCaptionBorderWidth = 20;

	public static float MHelpBevelHiegth = 10;
	public static float MTitleTextSize = 150;
	public static float GREY_SHADOW_SIZE = 4;

	public static float NUMBER_FONT_SHADOW_OFSSET = 1;

}
