/*
 * Shows a pooled score label that floats up by half its height while fading out, then returns
 * itself to the game's pool and leaves the stage. The static style and size must be set before the
 * first instance is built, because the constructor reads them. init must run before the label
 * acts, or the label frees itself right away because it has no actions.
 */
package link.foggy.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public class CellScoreLabel extends Label implements Pool.Poolable {

	private static LabelStyle cellScoreLabelStyle;
	private static float width;
	private static float height;

	public CellScoreLabel() {
		super("", cellScoreLabelStyle);
		this.setTouchable(Touchable.disabled);
		this.setAlignment(1);
		this.setSize(width, height);
	}

	public static void setLabelStyle(LabelStyle cellScoreLabelStyle) {
		CellScoreLabel.cellScoreLabelStyle = cellScoreLabelStyle;
	}
	
	public static void setStaticSize(float width, float height) {
		CellScoreLabel.width = width;
		CellScoreLabel.height = height;
	}

	/**
	 * Because reset clears nothing, this call is what restores the color and alpha left by the
	 * previous fade.
	 */
	public void init(Color color) {
		this.setColor(color);
		this.addAction(Actions.parallel(Actions.moveBy(0, height/2, Time.CELL_SCRORE_UP_MOVE), Actions.fadeOut(Time.CELL_SCRORE_UP_MOVE)));
	}

	@Override
	public void act(float delta) {
		// once the float-and-fade animation is done, return to the pool
		if (this.getActions().size == 0) {
			GdxGame.getInstance().cellScoreLabelPool.free(this);
			this.remove();
		}
		super.act(delta);
	}

	@Override
	public void reset() {

	}
}
