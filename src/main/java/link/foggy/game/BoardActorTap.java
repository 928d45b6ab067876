/*
 * Draws a numbered board tile as a label over a tinted background sprite, and keeps the sprite
 * lined up with the label while move actions run. setStyles and createSprite must come before
 * setNumber, which recolors the sprite and picks a shared style by value. When a queued merge move
 * ends, act hides the tile and marks it empty; a queued drop move makes it visible again. getSave
 * and setNumberAsString turn the value into a three-digit string and back.
 */
package link.foggy.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class BoardActorTap extends Label {
	/**
	 * Shared by all tiles; updateStyle picks among them by value, so setStyles must set them
	 * before any tile gets a number.
	 */
	public static Label.LabelStyle style1, style20, style100, style200;
    private int number;
    private Sprite backSprite;
    public int arrayX, arrayY;
    private float originX, originY;
    public boolean ingroup = false;
    public boolean empty = false;
    public int pathalgoritm_length = 0;
    public boolean hadDropAction = false;
    public boolean hadMergeAction = false;

    public BoardActorTap(CharSequence text, Label.LabelStyle style ) {
        super(text, style);
    }

    public static void setStyles(Label.LabelStyle style1, Label.LabelStyle style20, Label.LabelStyle style100, Label.LabelStyle style200) {
    	BoardActorTap.style1 = style1;
    	BoardActorTap.style20 = style20;
    	BoardActorTap.style100 = style100;
    	BoardActorTap.style200 = style200;
    }

    public void createSprite(Texture back) {
        backSprite = new Sprite(back);
    }

    public void setArrayXY(int x, int y) {
        this.arrayX = x;
        this.arrayY = y;
    }

    /**
     * Resyncs the sprite to the label's current bounds first, then sets text, background tint and
     * font color from the value.
     */
    public void setNumber(int number)  {
        this.number = number;
        updateSprite();
        this.setText(String.valueOf(this.number));
        backSprite.setColor(Colors.getStaticColor(this.number));
        this.setColor(Colors.getFontColor(this.number));
        updateStyle();
    }

    private void updateSprite() {
        backSprite.setPosition(this.getX(), this.getY());
        backSprite.setSize(this.getWidth(), this.getHeight());
    }

    public void toOriginPosition() {
        this.setPosition(originX, originY);
        updateSprite();
    }

    public void setOriginPostion(float x, float y) {
        this.originX = x;
        this.originY = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        backSprite.draw(batch);
        super.draw(batch, parentAlpha);
    }

    public void plusOne() {
        if (number < 999) {
            number = number + 1;
            setNumber(number);
        }
    }

    public int getNumber() {
        return this.number;
    }

    /**
     * Runs before super.act, so a finished move is seen on the frame after its last step. While
     * actions remain, the sprite follows the label; after that, a drop flag only triggers one last
     * sync, and a merge flag hides the tile, marks it empty and resets pathalgoritm_length. The
     * drop flag is checked first, so a merge flag set alongside it is handled a frame later.
     */
    @Override
    public void act(float delta) {
        if (this.getActions().size > 0) {
            backSprite.setPosition(this.getX(), this.getY());
        } else if (hadDropAction) {
            hadDropAction = false;
            backSprite.setPosition(this.getX(), this.getY());
        } else if (hadMergeAction) {
            hadMergeAction = false;
            this.pathalgoritm_length = 0;
            this.setVisible(false);
            this.empty = true;
            backSprite.setPosition(this.getX(), this.getY());
        }
        super.act(delta);
    }

    @Override
    public void addAction(Action action) {
        super.addAction(action);
    }

    public void addMergeAction(MoveToAction moveToAction) {
        hadMergeAction = true;
        this.addAction(moveToAction);
    }

    public void addDropAction(MoveToAction moveToAction) {
        this.setVisible(true);
        hadDropAction = true;
        this.addAction(moveToAction);
    }

    /**
     * Gives style1 up to 19, style20 for 20 to 99, style100 for 100 to 199 and style200 above
     * that; for example 150 picks style100.
     */
    public void updateStyle() {
    	if (number > 199) {
    		this.setStyle(BoardActorTap.style200);
    	} else if (number > 99) {
			this.setStyle(BoardActorTap.style100);
		} else if (number > 19) {
			this.setStyle(BoardActorTap.style20);
		} else {
			this.setStyle(BoardActorTap.style1);
		}
    }
    
    /**
     * Pads to three digits, so 7 gives "007" and 42 gives "042"; plusOne stops at 999, so three
     * digits are enough for its values.
     */
    public String getSave() {
    	if (number < 10) return "00" + String.valueOf(number);
    	if (number < 100) return "0" + String.valueOf(number);
		return String.valueOf(number);
    }
    
    /**
     * Clearing actions and both flags first keeps an in-flight merge from hiding the restored tile
     * on the next act; "007" parses to 7.
     */
    public void setNumberAsString(String nextAstring) {
		this.setPosition(originX, originY);
    	this.hadMergeAction = false;
		this.hadDropAction = false;
		this.setVisible(true);
    	this.clearActions();
    	setNumber(Integer.parseInt(nextAstring));
	}
    
}
