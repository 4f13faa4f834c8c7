/*
 * Level-up screen. It mutes the theme music during the level-up sound, shows a scaled title image
 * and a line with the new level, and pops in one hand preview per newly unlocked material inside a
 * group. Once the previews exist, any touch on the screen flies the last-added preview, drawn on
 * top, off the top edge. After the final preview leaves, the screen switches to the main menu.
 * Unless the player is at the maximum level, the header progress bar is reset and refilled with
 * the current experience.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;
import java.util.Map;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.FingerDecoration;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.HandTask;

public class NewLevelScreen extends BaseScreen {

    /**
     * Previews in creation order; the last one is drawn on top, is the next to be dismissed, and
     * is removed from this list when its exit ends, and an empty list triggers the main menu.
     */
    private LinkedList<HandTask> handTasks = new LinkedList<HandTask>();

    public NewLevelScreen(final IContext context) {
        super(context);

        if (model.isSoundOn()) {
            // Theme music is muted while the level-up sound plays and set back to THEME_MUSIC_VOLUME
            // after 6 s.
            context.getResources().themeMusic.setVolume(0f);
            context.getResources().newLevelSound.play();
        }

        // The restore runs even when sound is off, in which case it only sets the volume to
        // THEME_MUSIC_VOLUME after 6 s.
        addAction(Actions.sequence(
                Actions.delay(6),
                Actions.run(new Runnable() {
                    public void run() {
                        context.getResources().themeMusic.setVolume(GameConfig.THEME_MUSIC_VOLUME);
                    }
                })
        ));

        // The scroll pane fills everything below the header.
        scrollPane.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - HEADER_HEIGHT);

        table.padTop(table.getWidth() / 5);
        table.align(Align.top);

        Image title = new Image(context.getResources().newLevelTitle);
        // The title is scaled to the table width, keeping its aspect ratio; a 400×100 image in an
        // 800-wide table gets scale 2 and a height of 200.
        float scale = table.getWidth() / title.getWidth();
        float w = table.getWidth();
        float h = title.getHeight() * scale;
        table.add(title).size(w, h).padTop(BTN_PAD).padBottom(BTN_PAD).align(Align.center);
        table.row();

        Label info = new Label(
                getLocalizedString(TranslateWord.YOU_GOT, String.valueOf(model.getLevel())),
                new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE)
        );

        table.add(info).width(info.getWidth()).expandX().center();
        table.row();

        // The two runs act in order, so showMaterials has filled handTasks before the touch
        // listener is attached.
        addAction(Actions.sequence(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showMaterials();
                    }
                }),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        addListener(new ActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // Only the last preview moves; while it still has actions (its
                                // scale-in or its exit), the touch is ignored.
                                final HandTask handTask = handTasks.getLast();
                                if (!handTask.hasActions()) {
                                    handTask.addAction(Actions.sequence(
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (model.isSoundOn()) {
                                                        context.getResources().gotMaterialSound.play();
                                                    }
                                                }
                                            }),
                                            Actions.moveTo(handTask.getX(), Gdx.graphics.getHeight(), 0.5f, Interpolation.circleIn),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handTasks.remove(handTask);
                                                    if (handTasks.isEmpty()) {
                                                        setMainMenuScreen();
                                                    }
                                                }
                                            })
                                    ));
                                }
                            }
                        });
                    }
                })
        ));

        initHeader();

        doProgressAction();
    }

    private void showMaterials() {
        // The group and each preview are three fifths of the screen width square.
        float size = Gdx.graphics.getWidth() * 3 / 5f;

        Group group = new Group();
        group.setSize(size, size);

        int n = model.getNewMaterials().size();
        // j starts at -n/2 (integer division) and rises by one, so the previews fan diagonally
        // around the centre; with n = 3, j is -1, 0, 1 and delta is -BTN_PAD/2, 0, BTN_PAD/2.
        int j = -n / 2;
        for (Map.Entry<String, Integer> material : model.getNewMaterials().entrySet()) {
            Hand hand = new Hand().getDefault(new FingerDecoration(material.getKey()));
            HandTask handTask = new HandTask(context, hand);
            handTasks.add(handTask);
            handTask.setSize(size, size);
            // Materials whose decoration type is "background" get no badge; the others show their
            // map value prefixed with "+".
            if (!new FingerDecoration(material.getKey()).decorationElement.getType().equals("background")) {
                handTask.addActor(createStartButton(
                        "+" + material.getValue(),
                        context.getResources().defaultBitmapFont,
                        new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON),
                        Colors.HEADER_EXP,
                        size / 2 - BTN_SIZE / 2f,
                        size / 2 - BTN_PAD,
                        BTN_SIZE,
                        BTN_PAD * 2,
                        null
                ));
            }

            float delta = BTN_PAD * j / 2f;
            // The centre origin makes the scale from 0 to 1 grow outward over 1 s with pow5Out,
            // while the alpha fades in over 0.33 s.
            handTask.setOrigin(size / 2, size / 2);
            handTask.setScale(0);
            handTask.setColor(1, 1, 1, 0);

            // The new group's x and y are still zero, so each preview is centred on the group's
            // origin, then moved right and down by delta.
            handTask.setPosition(group.getX() - size / 2 + delta, group.getY() - size / 2 - delta);

            handTask.addAction(
                    Actions.parallel(
                            Actions.scaleTo(1, 1, 1, Interpolation.pow5Out),
                            Actions.alpha(1, 0.33f)));

            group.addActor(handTask);
            ++j;
        }

        table.add(group).size(n).pad(BTN_PAD).expand();
    }

    private void doProgressAction() {
        // At the maximum level the progress bar is left untouched.
        if (!model.isMaxLevel()) {
            addAction(Actions.run(new Runnable() {
                public void run() {
                    // The bar is set to zero first, then addValue is called with the current
                    // experience.
                    getHeader().getProgressBar().setCurValue(0);
                    getHeader().getProgressBar().addValue(model.getExperience());
                }
            }));
        }
    }
}
