/*
 * Shows one spare tap as an image, with a flag recording whether it is available. Losing it
 * animates the width to zero over 0.12 seconds, and earning it animates back to the stored size.
 * setOriginalSize must be called first, because both animations and the reset use the stored size.
 */
package link.foggy.game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ExtraTapView extends Image {

    private boolean hasExtraTap = true;
    private float width;
    private float height;

    public boolean hasExtraTap() {
        return hasExtraTap;
    }

    public void loseTap() {
        hasExtraTap = false;
        addAction(Actions.sizeTo(0,height,0.12f));
    }

    public void earnTap() {
        hasExtraTap = true;
        addAction(Actions.sizeTo(width,height,0.12f));
    }
    
    public void setOriginalSize(float width, float height) {
    	this.width = width;
    	this.height = height;
    }
    
    /**
     * Clearing actions first keeps a running shrink or grow from overriding the restored size.
     */
    public void restoreTapforNewGame() {
    	this.getActions().clear();
    	setSize(width, height);
    	hasExtraTap = true;
    }

}
