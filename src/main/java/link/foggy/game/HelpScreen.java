/*
 * Builds and runs the scrolling help page: a title, localized explanation lines and three fitted
 * pictures stacked in a table inside a scroll pane, with a full-width back button beneath it. The
 * constructor lays everything out, records each actor's resting height and parks both actors one
 * screen height below it. The slide methods animate to or from those heights. show routes Escape
 * and Back keys, and the back button, to the game's CloseHelp. render keeps the caption cycling
 * through colors. dispose frees the stage and the textures the constructor created.
 */
package link.foggy.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import java.util.Random;

public class HelpScreen implements Screen
{
    private Stage stage;
    private TextButton dButton;
    private Label dCaption;
    private ScrollPane scrollPane;
    /**
     * Resting y positions recorded at the end of the constructor; every slide method moves the
     * pane and the button exactly one screen height away from, or back to, these values.
     */
    private float dButtonYDestination;
    private float scrollPaneYDestination;
    private ColorAction TitleColorChange;
    /**
     * Starting both at 0 puts them outside the picked range of 1 to COLOR_COUNT, so the first
     * color pick in render always runs the loop at least once.
     */
    int PreviusColor=0;
    int CurrentColor=0;

    public HelpScreen()
    {
        TitleColorChange =Actions.action(ColorAction.class);
        TitleColorChange.setDuration(Time.TITLE_CHANGE);
        Table scrollTable = new Table();
        scrollTable.align(Align.top);

        dCaption = new Label(GdxGame.getInstance().getLocalizedString("Help"),GdxGame.getInstance().dialogCaptionStyle);
        dCaption.setWrap(true);
        dCaption.setAlignment(Align.center);

        Image Help1= new Image(new Texture("htp1.png"));
        Help1.setScaling(Scaling.fit);

        Image Help2= new Image(new Texture("htp2.png"));
        Help2.setScaling(Scaling.fit);

        Image Help3= new Image(new Texture("htp3.png"));
        Help3.setScaling(Scaling.fit);

        Label explainLine1 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine1"), GdxGame.getInstance().timemovesLabelStyle);
        explainLine1.setWrap(true);
        explainLine1.setAlignment(Align.center);
        Label explainLine2 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine2"), GdxGame.getInstance().timemovesLabelStyle);
        explainLine2.setWrap(true);
        explainLine2.setAlignment(Align.center);
        Label explainLine3 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine3"), GdxGame.getInstance().timemovesLabelStyle);
        explainLine3.setWrap(true);
        explainLine3.setAlignment(Align.center);
        Label explainLine4 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine4"), GdxGame.getInstance().timemovesLabelStyle);
        explainLine4.setWrap(true);
        explainLine4.setAlignment(Align.center);
        Label explainLine5 = new Label(GdxGame.getInstance().getLocalizedString("HelpLine5"), GdxGame.getInstance().timemovesLabelStyle);
        explainLine5.setWrap(true);
        explainLine5.setAlignment(Align.center);

        float ScrollerPanWidth = Gdx.graphics.getWidth();

        // Captions and images span the full screen width, while the explanation labels below are
        // held to 90 percent of it; row() starts a new row so the items stack vertically in this
        // order.
        scrollTable.add(dCaption).width(ScrollerPanWidth).padBottom(Sizes.GDialogButtonPad).padTop(Sizes.GDialogButtonPad).row();
        scrollTable.add(explainLine1).padBottom(Sizes.GDialogButtonPad).width(ScrollerPanWidth).row();
        scrollTable.add(Help1).width(ScrollerPanWidth).padBottom(Sizes.GDialogButtonPad).padLeft(Sizes.GGameBoardEdgePadding).padRight(Sizes.GGameBoardEdgePadding).row();
        scrollTable.add(explainLine2).padBottom(Sizes.GDialogButtonPad).width(ScrollerPanWidth*0.9f).row();
        scrollTable.add(Help2).width(ScrollerPanWidth).padBottom(Sizes.GDialogButtonPad).padLeft(Sizes.GGameBoardEdgePadding).padRight(Sizes.GGameBoardEdgePadding).row();
        scrollTable.add(explainLine3).padBottom(Sizes.GDialogButtonPad).width(ScrollerPanWidth*0.9f).row();
        scrollTable.add(Help3).width(ScrollerPanWidth).padBottom(Sizes.GDialogButtonPad).padLeft(Sizes.GGameBoardEdgePadding).padRight(Sizes.GGameBoardEdgePadding).row();
        scrollTable.add(explainLine4).padBottom(Sizes.GDialogButtonPad).width(ScrollerPanWidth*0.9f).row();
        scrollTable.add(explainLine5).padBottom(Sizes.GDialogButtonPad).width(ScrollerPanWidth*0.9f).row();

        dButton = new TextButton(GdxGame.getInstance().getLocalizedString("Back"), GdxGame.getInstance().smallButtonStyle);
        dButton.setSize(Gdx.graphics.getWidth(), Sizes.GDialogButtonSize);
        dButton.setPosition(0, Sizes.BannerHeigth + Sizes.GDialogButtonPad);
        dButton.setColor(Color.DARK_GRAY);
        // Pressing the back button plays the menu click and then asks the game to close the help
        // page.
        dButton.addListener(new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor)
            {
                AudioEffects.menuClick();
                GdxGame.getInstance().CloseHelp();
            }
        });

        scrollPane = new ScrollPane(scrollTable);
        // A 5 by 1 opaque white pixmap becomes the only drawable in the scroll pane style, the
        // vertical knob; the other style slots stay null.
        Pixmap pixmap = new Pixmap(5, 1, Pixmap.Format.RGBA4444);
        pixmap.setColor(Color.WHITE);
        pixmap.setColor(1f, 1f, 1f, 1f);
        pixmap.fill();
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(null, null, null, null, new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
        scrollPane.setStyle(scrollPaneStyle);
        // The pane sits directly above the button and fills the rest of the screen. With a screen
        // height of 1920, a banner of 100, a button of 150 and a pad of 20, it starts at y 270 and
        // is 1650 tall, so its top reaches exactly 1920.
        scrollPane.setPosition(0, Sizes.BannerHeigth + Sizes.GDialogButtonSize + Sizes.GDialogButtonPad);
        scrollPane.setWidth(Gdx.graphics.getWidth());
        scrollPane.setHeight(Gdx.graphics.getHeight() - Sizes.BannerHeigth - Sizes.GDialogButtonSize - Sizes.GDialogButtonPad); //Screen Height - banner & button height
        scrollPane.setFadeScrollBars(false);

        stage = new Stage();
        stage.addActor(scrollPane);
        stage.addActor(dButton);

        // Forces a layout pass now. The resting positions are then recorded, and both actors are
        // shifted one screen height down, so nothing shows until slideUpIn runs.
        scrollPane.invalidate();
        scrollPane.validate();
        scrollPaneYDestination=scrollPane.getY();
        dButtonYDestination=dButton.getY();
        scrollPane.setY(scrollPaneYDestination-Gdx.graphics.getHeight());
        dButton.setY(dButtonYDestination-Gdx.graphics.getHeight());
        // The pixmap's pixels have already been uploaded into the texture for the knob, so the
        // pixmap itself can be freed; the texture is released in dispose.
        pixmap.dispose();

    }

    @Override
    public void show()
    {
        InputAdapter inputAdapter = new InputAdapter()
        {
            @Override
            public boolean keyDown(int keycode)
            {
                // The key adapter is added before the stage. It returns false even after closing
                // help, so the stage still receives the key.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
                {
                    GdxGame.getInstance().CloseHelp();
                }
                return false;
            }
        };
        InputMultiplexer inputPlexer = new InputMultiplexer();
        inputPlexer.addProcessor(inputAdapter);
        inputPlexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputPlexer);
    }

    @Override
    public void render(float delta) {

        stage.act();
        stage.draw();
        // A new color fade starts only when the previous one has finished and the caption has no
        // actions left, giving one continuous chain of fades.
        if(dCaption.getActions().size==0)
        {
            TitleColorChange = Actions.action(ColorAction.class);
            TitleColorChange.setDuration(Time.TITLE_CHANGE);
            Random rand = new Random();
            // Redraws until the color differs from the last one used, so the title never fades to
            // the same color twice in a row.
            while(PreviusColor==CurrentColor)
            {
                CurrentColor =rand.nextInt(Colors.COLOR_COUNT)+1;
            }
            PreviusColor =CurrentColor;
            TitleColorChange.setEndColor(Colors.getStaticColor(CurrentColor));
            dCaption.addAction(TitleColorChange);
        }

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose()
    {
        stage.dispose();
        // The help pictures and the scroll knob each hold their own texture.
        for (Actor actor : ((Table) scrollPane.getActor()).getChildren()) {
            // Each image's drawable is the TextureRegionDrawable that the Image constructor
            // wrapped around its texture.
            if (actor instanceof Image) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture().dispose();
        }
        ((TextureRegionDrawable) scrollPane.getStyle().vScrollKnob).getRegion().getTexture().dispose();
    }

    /**
     * Jumps both actors one screen height below their resting positions and then animates them up.
     * With a screen height of 1920 and a resting pane y of 270, the pane starts at -1650.
     */
    public void slideUpIn() {
        scrollPane.setY(scrollPaneYDestination -Gdx.graphics.getHeight());
        dButton.setY(dButtonYDestination-Gdx.graphics.getHeight());
        scrollPane.addAction(Actions.moveTo(scrollPane.getX(),scrollPaneYDestination, Time.SLIDE, Const.SCREEN_SLIDE_INTERPOLATION));
        dButton.addAction(Actions.moveTo(dButton.getX(),dButtonYDestination,Time.SLIDE,Const.SCREEN_SLIDE_INTERPOLATION));
    }

    /**
     * Starts from the resting positions so the exit slide is correct even if an earlier slide was
     * still running.
     */
    public void slideDownOut()
    {
        scrollPane.setY(scrollPaneYDestination);
        dButton.setY(dButtonYDestination);
        scrollPane.addAction(Actions.moveTo(scrollPane.getX(),scrollPaneYDestination-Gdx.graphics.getHeight(),Time.SLIDE,Const.SCREEN_SLIDE_INTERPOLATION));
        dButton.addAction(Actions.moveTo(dButton.getX(),dButtonYDestination-Gdx.graphics.getHeight(),Time.SLIDE,Const.SCREEN_SLIDE_INTERPOLATION));
    }
    /**
     * Same as slideDownOut, but both actors leave upward and end one screen height above their
     * resting positions.
     */
    public void slideUpOut()
    {
        scrollPane.setY(scrollPaneYDestination);
        dButton.setY(dButtonYDestination);
        scrollPane.addAction(Actions.moveTo(scrollPane.getX(),scrollPaneYDestination+Gdx.graphics.getHeight(),Time.SLIDE,Const.SCREEN_SLIDE_INTERPOLATION));
        dButton.addAction(Actions.moveTo(dButton.getX(),dButtonYDestination+Gdx.graphics.getHeight(),Time.SLIDE,Const.SCREEN_SLIDE_INTERPOLATION));
    }
}
