/*
 * Serves as the base for task screens that paint an animated girl picture behind the stage's
 * actors and offer a footer panel that slides up from the bottom. Each render re-fetches the
 * textures for the model's current girl number. It draws the background, hand and head, adds eyes
 * only on the first head frame, and then draws the stage on top. Animation frames advance six per
 * second from totalTime and are looked up in the HANDS, EYES and HEADS tables with wrap-around.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;

public abstract class BaseTaskScreen extends BaseScreen {
    /**
     * Frame tables are read at index (int)(totalTime * 6) modulo their length. A hand value of 1
     * selects the first hand and a head value of 2 selects the second head. Eye values 1 and 2
     * pick an eye overlay, while 0 draws none.
     */
    private static int[] HANDS = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    private static int[] EYES = {0, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static int[] HEADS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0};
    private float totalTime = 0;
    private TextureRegion girlBackground;
    private TextureRegion girlEye1;
    private TextureRegion girlEye2;
    private TextureRegion girlHand1;
    private TextureRegion girlHand2;
    private TextureRegion girlHead1;
    private TextureRegion girlHead2;
    protected Table footerTable;

    public BaseTaskScreen(IContext context) {
        super(context);

        NinePatch footerBg = new NinePatch(context.getResources().white16NinePatch);
        footerBg.setColor(new Color(0, 0, 0, 0.5f));
        footerTable = new Table();
        footerTable.setBackground(new NinePatchDrawable(footerBg));
        addActor(footerTable);

        initHeader();
    }

    @Override
    public void render() {
        // Actors are updated before painting so the stage draw reflects this frame's actions.
        act();
        Gdx.gl.glClearColor(Colors.GLOBAL_BACKGROUND.r, Colors.GLOBAL_BACKGROUND.g, Colors.GLOBAL_BACKGROUND.b, Colors.GLOBAL_BACKGROUND.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        getBatch().begin();
        // Textures are looked up every frame, so a change of girl number in the model shows
        // immediately.
        renewTextures();
        float w = Gdx.graphics.getWidth();
        // The picture is scaled to the screen width, keeping its aspect ratio, and centred
        // vertically. A 1000×2000 region on a 720×1280 screen gives h 1440 and y -80, cropping 80
        // pixels at top and bottom.
        float h = (float) girlBackground.getRegionHeight() / girlBackground.getRegionWidth() * w;
        float y = (Gdx.graphics.getHeight() - h) / 2;
        getBatch().draw(girlBackground, 0, y, w, h);

        TextureRegion hand = getHandTexture();
        if (hand != null) {
            getBatch().draw(hand, 0, y, w, h);
        }

        TextureRegion head = getHeadTexture();
        if (head != null) {
            getBatch().draw(head, 0, y, w, h);
        }

        // Eyes are drawn only with the first head frame, so they are skipped while the second head
        // is shown.
        if (head == girlHead1) {
            TextureRegion eye = getEyeTexture();
            if (eye != null) {
                getBatch().draw(eye, 0, y, w, h);
            }
        }

        // The backdrop batch is closed before draw() paints the actors on top.
        getBatch().end();
        draw();
        // Time advances after drawing, so the first frame uses index 0. At totalTime 1.0 the index
        // is 6, where EYES gives 2 and HEADS gives 0, so the second eye overlay is drawn over the
        // first head.
        totalTime += Gdx.graphics.getDeltaTime();
    }

    private void renewTextures() {
        int girlNum = GameConfig.model.getGirlNum();
        girlBackground = context.getResources().getGirlBackground(girlNum);
        girlEye1 = context.getResources().getGirlEyes1(girlNum);
        girlEye2 = context.getResources().getGirlEyes2(girlNum);
        girlHand1 = context.getResources().getGirlHand1(girlNum);
        girlHand2 = context.getResources().getGirlHand2(girlNum);
        girlHead1 = context.getResources().getGirlHead1(girlNum);
        girlHead2 = context.getResources().getGirlHead2(girlNum);
    }

    private TextureRegion getHandTexture() {
        int num = (int) (totalTime * 6);
        return HANDS[num % HANDS.length] == 1 ? girlHand1 : girlHand2;
    }

    private TextureRegion getEyeTexture() {
        int num = (int) (totalTime * 6);
        switch (EYES[num % EYES.length]) {
            case 1: return girlEye1;
            case 2: return girlEye2;
        }
        return null;
    }

    private TextureRegion getHeadTexture() {
        int num = (int) (totalTime * 6);
        return HEADS[num % HEADS.length] == 2 ? girlHead2 : girlHead1;
    }

    public void showFooter() {
        // The footer height fits three button rows with their padding.
        int h = BTN_SIZE * 3 + FOOTER_PAD * 3;
        // The footer starts just below the screen bottom and, after a 0.3 s delay, slides to y 0
        // over 0.2 s. Clearing earlier actions makes repeated calls restart the slide instead of
        // stacking it.
        footerTable.setBounds(0, -h, Gdx.graphics.getWidth(), h);
        MoveToAction moveToAction = Actions.moveTo(0, 0);
        moveToAction.setDuration(0.2f);
        footerTable.clearActions();
        footerTable.addAction(Actions.sequence(Actions.delay(0.3f), moveToAction));
    }

    @Override
    public InputProcessor getInputProcessor() {
        // The screen itself is returned as the input processor.
        return this;
    }
}
