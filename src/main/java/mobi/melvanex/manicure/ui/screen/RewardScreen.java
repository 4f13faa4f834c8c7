/*
 * Shows the reward for a finished hand task over a running particle effect: a message, the
 * experience earned with a level or double-experience icon, and an OK button. Tapping OK queues
 * one timed action chain on the footer table. Stars burst from the footer icon and fly to the
 * header's level icon, a sound plays, the header progress bar takes the experience while its icon
 * pulses, and then the completion is reported to the server. The result of that call picks the
 * next screen (new level or main menu) or shows an error dialog. Ten hidden star images are made
 * once in the constructor and reused by every burst.
 */
package mobi.melvanex.manicure.ui.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.HandTask;

public class RewardScreen extends BaseTaskScreen {

    /**
     * Ten star images, hidden until doStarsAction shows and moves them.
     */
    private List<ColoredImage> stars = new ArrayList<ColoredImage>();
    /**
     * Holds the footer's icon and experience number; the stars start from this icon's position.
     */
    private Table expTable = new Table();
    /**
     * The particle effect object from the shared resources, not a copy, so the emitter position
     * set here stays on it.
     */
    private ParticleEffect pe;
    private ColoredImage levelIcon;
    /**
     * Experience shown in the footer and later added to the header progress bar.
     */
    private long exp;

    public RewardScreen(final IContext context, final HandTask handTask, final int campaignTaskId) {
        super(context);
        pe = context.getResources().rewardParticle;
        // The first emitter sits at the horizontal centre with y at 0, so the particles rise from
        // the bottom edge.
        pe.getEmitters().first().setPosition(Gdx.graphics.getWidth() / 2, 0);
        pe.start();

        final Label label = new Label(getLocalizedString(TranslateWord.GET_REWARD), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
        label.setWrap(true);
        label.setHeight(label.getPrefHeight());
        label.setAlignment(Align.center);

        int width = Gdx.graphics.getWidth();
        footerTable.add(label).colspan(2).width(width - FOOTER_PAD * 2).padBottom(FOOTER_PAD / 3f);
        footerTable.row();

        levelIcon = (model.isDoubleExp() ? new ColoredImage(context.getResources().iconDoubleExpTexture) : new ColoredImage(context.getResources().iconLevelTexture));
        levelIcon.setColor(Colors.LEVEL_ICON);
        // The hand's experience is doubled while double experience is on, so 40 becomes 80.
        exp = handTask.getHand().calculateExperience();
        if( GameConfig.model.isDoubleExp() ){
            exp *= 2;
        }
        Label expLabel = new Label(String.valueOf(exp), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
        expLabel.setWrap(true);
        expLabel.setHeight(expLabel.getPrefHeight());
        expLabel.setAlignment(Align.center);

        // The icon cell is square at half HEADER_HEIGHT, or 1.5 times as wide for the double icon.
        // With HEADER_HEIGHT 100 that is 50 by 50 or 75 by 50, with a 12.5 px gap before the
        // number.
        float expWidth = HEADER_HEIGHT / 2f;
        if( model.isDoubleExp() )
            expWidth *= 1.5f;
        expTable.add(levelIcon).size(expWidth, HEADER_HEIGHT / 2f).padRight((HEADER_HEIGHT / 2f) / 4f).align(Align.right);
        expTable.add(expLabel).width(expLabel.getWidth()).align(Align.left);

        footerTable.add(expTable).expandX().align(Align.center);
        footerTable.row();

        // The button is made without a listener; its tap handler is added right after.
        final Group smallButton = createStartButton(getLocalizedString(TranslateWord.OK), Gdx.graphics.getWidth() / 5.f, FOOTER_PAD * 2 + SMALL_BTN_SIZE, Gdx.graphics.getWidth() * 3 / 5.f, SMALL_BTN_SIZE, null);
        smallButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // Each step is wrapped in a RunnableAction so it runs at its place in the sequence
                // below rather than at once.
                RunnableAction starsAction = run(new Runnable() {
                    @Override
                    public void run() {
                        doStarsAction();
                    }
                });
                RunnableAction expAction = run(new Runnable() {
                    @Override
                    public void run() {
                        // At max level the bar is left as it is; otherwise it is set to the
                        // model's experience and then grows by exp.
                        if( !model.isMaxLevel() ) {
                            getHeader().getProgressBar().setCurValue(model.getExperience());
                            getHeader().getProgressBar().addValue(exp);
                        }
                    }
                });
                RunnableAction scaleAction = run(new Runnable() {
                    @Override
                    public void run() {
                        // A 0.5 s pulse: the icon grows to 1.5 times its size in 0.25 s and
                        // shrinks back in 0.25 s.
                        SequenceAction pulseAction = sequence(scaleTo(1.5f, 1.5f, 0.25f), scaleTo(1f, 1f, 0.25f));

                        Image levelIcon = getHeader().getLevelIcon();
                        // The origin is moved to the centre so the scale grows around the middle
                        // instead of the bottom-left corner.
                        levelIcon.setOrigin(levelIcon.getWidth() / 2f, levelIcon.getHeight() / 2f);

                        levelIcon.addAction(pulseAction);
                    }
                });

                RunnableAction completeHandTaskAction = run(new Runnable() {
                    @Override
                    public void run() {
                        // A positive campaignTaskId completes the campaign task; zero or less
                        // completes the hand task by its own id. Either way, success clears a
                        // pending level-up flag before opening NewLevelScreen, or else goes to the
                        // main menu. A failure shows an error dialog and stays here.
                        if (campaignTaskId > 0) {
                            if (RemoteCallUtil.completeCampaignTask(campaignTaskId)) {
                                if (model.isLevelUp()) {
                                    model.setLevelUp(false);
                                    setCurrentScreen(new NewLevelScreen(context), false);
                                } else {
                                    setMainMenuScreen();
                                }
                            } else {
                                createErrorDialog().show(RewardScreen.this);
                            }

                        } else {
                            if (RemoteCallUtil.completeHandTask(handTask.getId())) {
                                if (model.isLevelUp()) {
                                    model.setLevelUp(false);
                                    setCurrentScreen(new NewLevelScreen(context), false);
                                } else {
                                    setMainMenuScreen();
                                }
                            } else {
                                createErrorDialog().show(RewardScreen.this);
                            }
                        }
                    }
                });

                // Timeline from the tap: stars start at 0 s, the progress sound plays at 1.5 s,
                // the pulse and bar update run together at 1.6 s, and the server call runs at 2.1
                // s.
                footerTable.addAction(sequence(starsAction, delay(1.5f), run(new Runnable() {
                    @Override
                    public void run() {
                        if( model.isSoundOn() ) {
                            context.getResources().progressBarSound.play();
                        }
                    }
                }), delay(0.1f), parallel(scaleAction, expAction), delay(0.5f), completeHandTaskAction));
            }
        });
        footerTable.add(smallButton).colspan(2).padTop(FOOTER_PAD / 3f);

        // Stars are added straight to the screen, outside the footer tables, so they can be placed
        // anywhere.
        for(int i=0 ; i<10 ; i++) {
            ColoredImage coloredImage = new ColoredImage(context.getResources().iconStarTexture);
            coloredImage.setVisible(false);
            stars.add(coloredImage);
            addActor(coloredImage);
        }
    }

    @Override
    public void draw() {
        // The effect is advanced by the frame time and drawn in its own batch pass before
        // super.draw, so all stage actors render over it.
        pe.update(Gdx.graphics.getDeltaTime());
        getBatch().begin();
        pe.draw(getBatch());
        getBatch().end();
        super.draw();
    }

    private void doStarsAction(){
        if( model.isSoundOn() ) {
            context.getResources().expSound.play(0.3f);
        }
        int index = 0;
        for(final ColoredImage star : stars){
            // The footer icon's position is converted from expTable's local coordinates to stage
            // coordinates, the space the stars move in; it is the same for every star.
            Vector2 position = expTable.localToStageCoordinates(new Vector2(levelIcon.getX(), levelIcon.getY()));
            star.setBounds(position.x, position.y, HEADER_HEIGHT / 2f, HEADER_HEIGHT / 2f);
            star.setVisible(true);

            // Random burst offset: the radius runs from a twelfth of the screen width up to that
            // plus an eighth, and the angle runs from 45 to 135 degrees, so with y pointing up the
            // stars fan upwards. On a 1200 px screen the radius falls between 100 and 250.
            float r = Gdx.graphics.getWidth() / 12f + (float) (Math.random() * (Gdx.graphics.getWidth() / 8d));
            float a = (float) (Math.PI / 4) + (float) (Math.random() * (Math.PI / 2));
            float dx = (float) (r * Math.cos(a));
            float dy = (float) (r * Math.sin(a));
            // This local levelIcon is the header's icon, the flight target, and it hides the
            // footer icon field.
            ColoredImage levelIcon = getHeader().getLevelIcon();
            Vector2 target = getHeader().localToStageCoordinates(new Vector2(levelIcon.getX(), levelIcon.getY()));
            // Each star spreads out in 0.8 s, then waits its index times 0.05 s (0 for the first,
            // 0.45 for the tenth). It then flies to the header icon in 0.8 s and is hidden, so the
            // last star lands 2.05 s after the burst starts.
            star.addAction(sequence(moveTo(position.x + dx, position.y + dy, 0.8f, Interpolation.pow2Out), delay(index++ * 0.05f), moveTo(target.x, target.y, 0.8f, Interpolation.pow2In), run(new Runnable() {
                @Override
                public void run() {
                    star.setVisible(false);
                }
            })));
        }
    }
}
