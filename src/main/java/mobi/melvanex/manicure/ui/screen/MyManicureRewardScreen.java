/*
 * Builds the reward screen. Each pending hand-photo reward becomes a tappable card showing the
 * decorated hand, its creation date and its ruby amount; with no rewards, a centred message is
 * shown instead. Tapping a card sends ten pooled ruby images flying from the card's icon to the
 * header icon, adds the amount to the header count and pulses the header icon. It then asks the
 * server to complete that reward and replaces the screen with a freshly built one. With two or
 * more rewards, a footer shows the summed rubies and a button that completes all of them in one
 * call.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.HandPhotoReward;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.utils.Time;

public class MyManicureRewardScreen extends BaseScreen {

    /**
     * Pool of ruby images added straight to the screen with addActor rather than to the table, so
     * they can fly in stage coordinates; it is filled only when rewards exist and reused by
     * doRubiesAction on every tap.
     */
    private List<ColoredImage> rubies = new ArrayList<ColoredImage>();

    public MyManicureRewardScreen(final IContext context) {
        super(context);

        // The layout table spans the screen width minus BTN_PAD on each side, with matching inner
        // padding.
        table.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 2);
        table.padLeft(BTN_PAD);
        table.padRight(BTN_PAD);

        initTitle(getLocalizedString(TranslateWord.REWARD));
        initHistoryBackButton();
        initComponents();

        if (!model.hasPhotoReward()) {
            Label description = new Label(
                    getLocalizedString(TranslateWord.MY_MANICURE_REWARD_MESSAGE),
                    new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL)
            );
            description.setWrap(true);
            description.setAlignment(Align.center);
            table.add(description).size(Gdx.graphics.getWidth() - BTN_PAD * 2, description.getPrefHeight())
                    .align(Align.center).fill().expand();
        } else {
            // One-based card counter; it is tested before incrementing (1 no break, 2 break, 3 no
            // break), so cards fill rows of two.
            int i = 1;
            for (final HandPhotoReward reward : model.getHandPhotoRewards()) {

                // Each card is half the screen width less three BTN_PAD, and BTN_SIZE taller than
                // wide to leave room for the date and ruby line; for a 720-pixel screen and a
                // BTN_PAD of 20, cellWidth is 360 - 60 = 300.
                float cellWidth = Gdx.graphics.getWidth() / 2f - BTN_PAD * 3;
                float cellHeight = cellWidth + BTN_SIZE;
                final Table rewardTable = new Table();
                rewardTable.setSize(cellWidth, cellHeight);

                // The reward keeps its hand as JSON, which is parsed with the shared Gson instance
                // to draw the decorated hand.
                Hand hand = GameConfig.gson.fromJson(reward.getJsonHand(), Hand.class);
                HandTask handTask = new HandTask(context, hand);
                handTask.setSize(cellWidth, cellHeight);
                float buttonWidth = cellWidth - BTN_SIZE;
                float buttonHeight = BTN_SIZE / 2;
                // The GET button is BTN_SIZE narrower than the card and centred horizontally, with
                // its bottom edge one and a half button heights below the card's vertical middle;
                // it is given a null listener.
                handTask.addActor(createFillButton(
                        getLocalizedString(TranslateWord.GET),
                        cellWidth / 2 - buttonWidth / 2,
                        cellHeight / 2 - buttonHeight * 3 / 2,
                        buttonWidth, buttonHeight,
                        Colors.tintColor, null
                ));
                // The hand spans all three columns of the row below (date, ruby icon, ruby count),
                // and size(cellWidth) makes its cell square.
                rewardTable.add(handTask).size(cellWidth).colspan(3);

                rewardTable.row();

                Label date = new Label(
                        Time.DATE_FORMAT.format(reward.getCreationTime()),
                        new Label.LabelStyle(
                                context.getResources().defaultBitmapFont,
                                Colors.tintColor)
                );
                rewardTable.add(date).align(Align.left).padLeft(BTN_PAD / 2).padTop(BTN_PAD / 2).expandX();

                final ColoredImage rubyIcon = new ColoredImage(context.getResources().iconRubyTexture);
                // Captured as a final local so the delayed header update adds exactly this card's
                // amount.
                final int rewardRubies = reward.getRubies();

                rubyIcon.setColor(Colors.RUBY_ICON);
                Label rubiesLabel = new Label(
                        String.valueOf(rewardRubies),
                        new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE)
                );
                rubiesLabel.setColor(Colors.RUBY_ICON);
                rubiesLabel.setWrap(true);
                rubiesLabel.setHeight(rubiesLabel.getPrefHeight());
                rubiesLabel.setAlignment(Align.center);
                float headHalf = HEADER_HEIGHT / 2f;
                rewardTable.add(rubyIcon).size(headHalf).padRight(BTN_PAD / 2).padTop(BTN_PAD / 2).align(Align.right);
                rewardTable.add(rubiesLabel).width(rubiesLabel.getWidth()).padTop(BTN_PAD / 2).padRight(BTN_PAD / 2).align(Align.right).fillX();

                // The whole claim runs as one timed action sequence on the card, so the visual
                // feedback comes before the remote call.
                rewardTable.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {

                        RunnableAction runRubies = Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // The icon's position is local to the card; it is converted to
                                // stage coordinates because the flying rubies are children of the
                                // screen, not of the card.
                                Vector2 vector = rewardTable.localToStageCoordinates(new Vector2(rubyIcon.getX(), rubyIcon.getY()));
                                doRubiesAction(vector);
                            }
                        });

                        RunnableAction runRubiesEnds = Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                getHeader().getRubyLabel().addValue(rewardRubies);
                            }
                        });

                        RunnableAction runRubyIcon = Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                SequenceAction sequenceAction = Actions.sequence(
                                        Actions.scaleTo(1.5f, 1.5f, 0.25f),
                                        Actions.scaleTo(1f, 1f, 0.25f)
                                );
                                Image rubiesIcon = getHeader().getRubiesIcon();
                                // The origin is set to the icon's centre so the 1.5x pulse grows
                                // around its middle rather than from the bottom-left corner.
                                rubiesIcon.setOrigin(rubiesIcon.getWidth() / 2, rubiesIcon.getHeight() / 2);
                                rubiesIcon.addAction(sequenceAction);
                            }
                        });


                        RunnableAction runClaim = Actions.run(new Runnable() {
                            public void run() {
                                // On success the screen is rebuilt from the model, so the claimed
                                // card no longer appears.
                                if (RemoteCallUtil.completeHandPhotoReward(reward.getId())) {
                                    setCurrentScreen(new MyManicureRewardScreen(context), false);
                                } else {
                                    // Nothing was granted: the screen is rebuilt from the model
                                    // too, so the header count and the card are as before.
                                    MyManicureRewardScreen screen = new MyManicureRewardScreen(context);
                                    setCurrentScreen(screen, false);
                                    createErrorDialog().show(screen);
                                }
                            }
                        });


                        // The first ruby reaches the header at 1.1 s (0.3 s out, no wait, 0.8 s
                        // in), so the header count and pulse start as it lands. The remote claim
                        // runs 0.5 s later. Either way the screen is rebuilt from the model;
                        // failure adds the error dialog.
                        rewardTable.addAction(Actions.sequence(
                                runRubies,
                                Actions.delay(1.1f),
                                Actions.parallel(runRubiesEnds, runRubyIcon),
                                Actions.delay(0.5f),
                                runClaim
                        ));
                        // Removing the card's listeners after the first tap stops later taps from
                        // queuing another animation and a second claim.
                        rewardTable.clearListeners();
                    }
                });

                // Each card cell gets BTN_PAD of padding on every side.
                table.add(rewardTable).pad(BTN_PAD);
                if (i++ % 2 == 0) {
                    table.row();
                }
            }

            int totalRubies = 0;

            // Ten ruby images are created hidden, once per screen build; doRubiesAction
            // repositions and animates them on each tap.
            for (int j = 0; j < 10; j++) {
                ColoredImage ruby = new ColoredImage(context.getResources().iconRubyFill);
                ruby.setColor(Colors.RUBY_ICON);
                ruby.setVisible(false);
                rubies.add(ruby);
                addActor(ruby);
            }

            // The footer appears only with two or more rewards; a single reward is claimed from
            // its own card.
            if (model.getHandPhotoRewards().size() > 1) {
                for (final HandPhotoReward reward : model.getHandPhotoRewards()) {
                    // Sums the amounts of all listed rewards for the footer label.
                    totalRubies += reward.getRubies();
                }

                final ColoredImage rubyIcon = new ColoredImage(context.getResources().iconRubyTexture);
                rubyIcon.setColor(Colors.RUBY_ICON);
                Label rubiesLabel = new Label(
                        String.valueOf(totalRubies),
                        new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE)
                );
                rubiesLabel.setColor(Colors.RUBY_ICON);

                // The button starts a fifth of the screen in from the left and is three fifths
                // wide, which centres it horizontally.
                Group getAll = createStartButton(
                        getLocalizedString(TranslateWord.GET_ALL),
                        Gdx.graphics.getWidth() / 5f,
                        FOOTER_PAD * 2 + SMALL_BTN_SIZE,
                        Gdx.graphics.getWidth() * 3 / 5f,
                        SMALL_BTN_SIZE,
                        null
                );
                getAll.addListener(new ActorGestureListener() {
                    @Override
                    public void tap(InputEvent event, float x, float y, int count, int button) {
                        // On failure the error dialog is shown over this same screen, which is
                        // left as it is; the single-card path instead rebuilds the screen first.
                        if (RemoteCallUtil.completeAllReward()) {
                            setCurrentScreen(new MyManicureRewardScreen(context), false);
                        } else {
                            createErrorDialog().show(MyManicureRewardScreen.this);
                        }
                    }
                });

                float headHalf = HEADER_HEIGHT / 2f;
                Table totalTable = new Table();
                totalTable.add(rubyIcon).size(headHalf).right().padRight(BTN_PAD / 2);
                totalTable.add(rubiesLabel).left().padLeft(BTN_PAD / 2);
                totalTable.row();
                // The button spans both columns under the icon and total.
                totalTable.add(getAll).padTop(BTN_PAD).align(Align.center).colspan(2);
                totalTable.setBackground(new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.SHOP_COLOR));
                table.row();
                // The footer takes a full row of its own across all three card columns, with rows
                // closed before and after it.
                table.add(totalTable).expandX().center().colspan(3);
                table.row();

            }
        }
    }

    /**
     * Plays the rubies sound when sound is on, then sends each pooled ruby from the given stage
     * point on a short random hop outward, then on to the header ruby icon, and hides it on
     * arrival.
     */
    private void doRubiesAction(Vector2 vector) {
        if (model.isSoundOn()) {
            context.getResources().rubiesSound.play();
        }
        float delay = 0f;
        for (ColoredImage ruby : rubies) {
            // Every burst moves all ten images back to the source point, ending an earlier burst.
            ruby.clearActions();
            // Each ruby takes the same size as the card's ruby icon, HEADER_HEIGHT / 2.
            ruby.setBounds(vector.x, vector.y, HEADER_HEIGHT / 2f, HEADER_HEIGHT / 2f);
            ruby.setVisible(true);

            // Hop distance lies between a twelfth of the screen width and that plus an eighth; on
            // a 720-pixel screen that is 60 to 150 pixels.
            float delta = Gdx.graphics.getWidth() / 12f + (float) (Math.random() * Gdx.graphics.getWidth() / 8);
            // The angle falls between π/4 and 3π/4, so the hop always goes upward, between 45°
            // left and 45° right of vertical.
            float angle = (float) (Math.PI / 4 + Math.random() * Math.PI / 2);
            float dx = (float) (delta * Math.cos(angle));
            float dy = (float) (delta * Math.sin(angle));

            // The target is the header icon's bottom-left corner in stage coordinates, recomputed
            // for each ruby.
            ColoredImage rubiesIcon = getHeader().getRubiesIcon();
            Vector2 stageCoordinates = getHeader().localToStageCoordinates(new Vector2(rubiesIcon.getX(), rubiesIcon.getY()));

            // The pause grows by 0.05 s per ruby; the tenth waits 0.45 s and lands at 1.55 s, just
            // before the claim runs at 1.6 s.
            ruby.addAction(Actions.sequence(
                    Actions.moveTo(vector.x + dx, vector.y + dy, 0.3f, Interpolation.pow2Out),
                    Actions.delay(delay * 0.05f),
                    Actions.moveTo(stageCoordinates.x, stageCoordinates.y, 0.8f, Interpolation.pow2In),
                    Actions.visible(false)
            ));
            ++delay;
        }
    }
}
