/*
 * Shows a fixed prefix followed by a number that animates toward a target score. It is a
 * touch-disabled TextButton, so it never reacts to input. newEndNumber sets the target and a rate
 * that makes the climb last Time.ScoreToEndValue seconds, and act() advances the count each frame.
 * setCurrentAndEndNumber jumps straight to a value.
 */
package link.foggy.game;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class ScoreLabel extends TextButton {
	/**
	 * Kept as a float so that small per-frame increments accumulate instead of truncating to zero.
	 */
	private float currentNumber = 0;
	private int endNumber = 0;
	private String prefix;
	private float velocity = 0;

	public ScoreLabel(String text, TextButtonStyle textButtonStyle) {
		super(text, textButtonStyle);
		// The constructor text becomes the permanent prefix, so the label first reads prefix +
		// "0".
		prefix = "" + text;
		updateText((int) currentNumber);
		super.setTouchable(Touchable.disabled);
	}

	@Override
	public void act(float delta) {
		if (currentNumber != endNumber) {

			if (currentNumber < endNumber) {
				currentNumber += velocity * delta;
				updateText((int) currentNumber);
			} else {

				// A lower target is not animated. Once the count reaches or passes the target, it
				// snaps to endNumber.
				currentNumber = endNumber;
				updateText((int) currentNumber);
			}

		}
		super.act(delta);
	}

	private void updateText(int score) {
		setText(prefix + String.valueOf(score));

	}

	public void newEndNumber(int newScore) {
		endNumber = newScore;
		// The rate is set so the count reaches the target in Time.ScoreToEndValue seconds. For
		// example, going from 10 to 50 over 1 s gives 40 per second.
		velocity = (endNumber - currentNumber) / Time.ScoreToEndValue;

	}

	/**
	 * Sets both values so act() sees no difference and nothing animates.
	 */
	public void setCurrentAndEndNumber(int newScore) {
		currentNumber = newScore;
		endNumber = newScore;
		updateText(endNumber);
	}
}
