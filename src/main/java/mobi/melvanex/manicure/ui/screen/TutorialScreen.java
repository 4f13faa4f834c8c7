/*
 * Plays an animated title scene under a dimmed footer. Each frame, render draws a background
 * scaled to the screen width and centred vertically, then a hand frame and an optional eye frame
 * picked from HANDS and EYES by elapsed time, then the stage on top. The footer's start button
 * calls RemoteCallUtil.getMyProfile and moves to MyManicureScreen on success, or shows an error
 * dialog otherwise. Continuous rendering is switched on so the animation advances without input.
 * The constructor gives the footer no bounds; showFooter places it below the screen and slides it
 * up after a delay.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.screen.manicure.MyManicureScreen;

public class TutorialScreen extends BaseScreen {
	/**
	 * This is computed when the class loads, so Gdx.graphics must already be set by then.
	 */
	private static final int FOOTER_PAD = Gdx.graphics.getWidth() / 10;

	/**
	 * Each entry is one frame at 6 frames per second: 1 selects mainHand1 and 2 selects mainHand2.
	 * The 38 entries loop about every 6.3 s. In EYES, 0 means no eye overlay and 1 or 2 select an
	 * eye frame; its 25 entries loop about every 4.2 s, independently of the hand.
	 */
	private static int[] HANDS = new int[] {1,1,1,1,1,1,1,1,1,1,1,1,1,2,1,2,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,2,1,2,1,2,1,1};
	private static int[] EYES = new int[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,2,1,0};
	/**
	 * Seconds elapsed, added after each frame is drawn; it drives both frame lookups.
	 */
	private float totalTime = 0;
	
	protected Table footerTable;
		
	
	public TutorialScreen(IContext context) {
		super(context);
		
		// A white nine-patch tinted to 50% black gives a translucent footer.
		NinePatch ninePatch = new NinePatch(context.getResources().white16NinePatch);
		ninePatch.setColor(new Color(0, 0, 0, 0.5f));
		footerTable = new Table();
		footerTable.setBackground(new NinePatchDrawable(ninePatch));	
		addActor(footerTable);
		
		Label lb = new Label(getLocalizedString(TranslateWord.TUTORIAL_LABEL), new LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
		lb.setWrap(true);
		lb.setWidth(Gdx.graphics.getWidth());
		lb.setAlignment(Align.top);
		footerTable.add(lb).width(Gdx.graphics.getWidth() - FOOTER_PAD * 2).padBottom(FOOTER_PAD * 2);
		footerTable.row();						
		// The button is placed at absolute coordinates: x at one fifth of the width and width at
		// three fifths, which centres it; on 720 pixels that is x 144 and width 432. It reacts on
		// touchDown, so it fires on press.
		footerTable.addActor(createStartButton(getLocalizedString(TranslateWord.START_GAME), Gdx.graphics.getWidth() / 5.0f, FOOTER_PAD, Gdx.graphics.getWidth() * 3 / 5.0f, SMALL_BTN_SIZE, new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int count, int button) {
				if (RemoteCallUtil.getMyProfile()) {
					setCurrentScreen(new MyManicureScreen(context, true), false);
				} else createErrorDialog().show(TutorialScreen.this);
			}
		}));
		
		

		
		Gdx.graphics.setContinuousRendering(true);
		
		initHeader();
		
	}
		
	
	@Override
	public void render() {
		act();
		Gdx.gl.glClearColor(Colors.GLOBAL_BACKGROUND.r, Colors.GLOBAL_BACKGROUND.g, Colors.GLOBAL_BACKGROUND.b, Colors.GLOBAL_BACKGROUND.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		getBatch().begin();
			

        // Background and hand
        float textureHeight = (float) context.getResources().mainBackground.getRegionHeight() / context.getResources().mainBackground.getRegionWidth() * Gdx.graphics.getWidth();
        float paddingY = (Gdx.graphics.getHeight() - textureHeight) / 2;
        getBatch().draw(context.getResources().mainBackground, 0, paddingY, Gdx.graphics.getWidth(), textureHeight);                    
        // The hand and eye layers use the background's rectangle so all layers line up.
        getBatch().draw(getHandTexture(), 0, paddingY, Gdx.graphics.getWidth(), textureHeight);
        
        // EYE
        TextureRegion region = getEyeTexture();
        if (region != null) {
	        getBatch().draw(region, 0, paddingY, Gdx.graphics.getWidth(), textureHeight);
        }
        
        getBatch().end();
        // The stage is drawn after the batch, so the footer sits above the picture.
        draw();	
			        
        totalTime +=  Gdx.graphics.getDeltaTime();
	}
	
	
	
	private TextureRegion getHandTexture() {
		// For example, at 2.5 s the index is 15, and HANDS[15] is 2, which selects mainHand2.
		int ind = (int)(totalTime * 6);
		ind = ind % HANDS.length;
		switch (HANDS[ind]) {
		case 1: return context.getResources().mainHand1;
		case 2: return context.getResources().mainHand2;
		}
		return null;
	}
	private TextureRegion getEyeTexture() {
		// At 2.5 s the index is 15, and EYES[15] is 0, so no eye is drawn. At 3.6 s the index is
		// 21, which selects mainEye1.
		int ind = (int)(totalTime * 6);
		ind = ind % EYES.length;
		switch (EYES[ind]) {
		case 0: return null;
		case 1: return context.getResources().mainEye1;
		case 2: return context.getResources().mainEye2;
		}
		return null;
	}
	
	
	public void showFooter() {
		// With BTN_SIZE 100 and FOOTER_PAD 72, the footer is 344 high. It starts just below the
		// screen and moves to y 0 over 0.3 s after 0.5 s. clearActions makes a repeated call
		// restart the slide instead of stacking actions.
		int footerHeight = BTN_SIZE * 2 + FOOTER_PAD * 2;
		footerTable.setBounds(0, -footerHeight, Gdx.graphics.getWidth(), footerHeight);
		
		MoveToAction action = Actions.moveTo(0, 0);
		action.setDuration(0.3f);
		footerTable.clearActions();
		footerTable.addAction(Actions.sequence(Actions.delay(0.5f), action));
	}
}
