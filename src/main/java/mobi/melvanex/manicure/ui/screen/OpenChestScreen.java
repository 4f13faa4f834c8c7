/*
 * Plays a chest-opening sequence, then shows the materials won as stacked hands that the player
 * taps away one by one. The constructor drops a still chest image to the screen centre and swaps
 * it for the animated chest. Once the animation has played, it calls showMaterials and only then
 * attaches the tap listener. Each tap flies off the last entry of handTasks, which is also the
 * last actor added and so drawn on top. When handTasks runs empty, doBack picks the next screen
 * from the chest type.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.LinkedList;
import java.util.Map;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.model.AnimatedActor;
import mobi.melvanex.manicure.model.Chest;
import mobi.melvanex.manicure.model.FingerDecoration;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.screen.guild.GuildScreen;

public class OpenChestScreen extends BaseScreen {
    private Chest           chest;
    private Image           chestClosedImage;
    private AnimatedActor   animatedActor;
    private float           chestWidth = BTN_SIZE * 3;
    /**
     * Hands still on screen, in the order showMaterials created them; the tap listener works on
     * the last one and removes it once it has flown off.
     */
    private LinkedList<HandTask>  handTasks = new LinkedList<>();

    public OpenChestScreen(final IContext context, Chest chest) {
        super(context);
        this.chest  = chest;
        Animation chestAnimation   = context.getResources().getChestAnimation(chest);
        // The first key frame serves as the closed chest, and its height is rescaled by chestWidth
        // / width to keep the aspect ratio: a 100x80 frame at a chestWidth of 300 becomes 300x240.
        chestClosedImage = new Image(((TextureRegion[]) chestAnimation.getKeyFrames())[0]);
        chestClosedImage.setSize(chestWidth, chestClosedImage.getHeight()*chestWidth/ chestClosedImage.getWidth());

        final float targetX = Gdx.graphics.getWidth() / 2f - chestClosedImage.getWidth()/2;
        final float targetY = Gdx.graphics.getHeight() / 2f - chestClosedImage.getHeight()/2;
        // Starting at y = screen height puts the chest just above the top edge, since scene2d's y
        // axis points up, so the move below drops it to the centre.
        chestClosedImage.setPosition(targetX, Gdx.graphics.getHeight());
        addActor(chestClosedImage);

        // This animated chest stays hidden until the drop ends, then takes the still image's exact
        // position so the swap does not jump.
        final AnimatedActor animatedActor = new AnimatedActor(context.getResources().getChestAnimation(chest), chestWidth);
        addActor(animatedActor);
        animatedActor.setVisible(false);

        if (model.isSoundOn()) {
            context.getResources().chestDropSound.play();
        }
        chestClosedImage.addAction(Actions.sequence(Actions.moveTo(targetX, targetY, 0.8f, Interpolation.swingOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        chestClosedImage.setVisible(false);
                        animatedActor.setPosition(chestClosedImage.getX(), chestClosedImage.getY());
                        animatedActor.start();
                        animatedActor.setVisible(true);
                    }
                }),
                Actions.delay(animatedActor.getAnimation().getAnimationDuration()),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (model.isSoundOn()) {
                            context.getResources().chestOpenSound.play();
                        }
                        showMaterials();
                    }
                }),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is attached only in this last step, so taps during the drop
                        // and the animation reach no handler here.
                        addListener(new ActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // With no hand left (none came, or the return failed), a tap
                                // tries the return again.
                                if (handTasks.isEmpty()) {
                                    doBack();
                                    return;
                                }
                                final HandTask handTask = handTasks.getLast();
                                // A hand that still has actions is either scaling in or already
                                // flying off, so the tap is ignored; this keeps repeated taps from
                                // queueing a second exit on the same hand.
                                if (!handTask.hasActions()) {
                                    handTask.addAction(Actions.sequence(Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (model.isSoundOn()) {
                                                        context.getResources().gotMaterialSound.play();
                                                    }
                                                }
                                            }),
                                            Actions.moveTo(handTask.getX(), Gdx.graphics.getHeight(), 0.25f, Interpolation.circleIn),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Removal waits until the hand has left the screen,
                                                    // so the next tap targets the hand beneath it, and
                                                    // the last removal triggers the return.
                                                    handTasks.remove(handTask);
                                                    if (handTasks.isEmpty()) {
                                                        doBack();
                                                    }
                                                }
                                            }))
                                    );
                                }
                            }
                        });
                    }
                })
        ));
        initComponents();
    }



    private void showMaterials() {
        // pos centres the stack on zero using integer division: three materials give -1, 0, 1 and
        // two give -1, 0.
        int pos = -model.getNewMaterials().size() / 2;
        for (Map.Entry<String, Integer> entry : model.getNewMaterials().entrySet()) {
            final Hand hand = new Hand().getDefault(new FingerDecoration(entry.getKey()));
            final HandTask handTask = new HandTask(context, hand);
            handTasks.add(handTask);
            float handFinalWidth  = Gdx.graphics.getWidth() * 3 / 5f;
            float handFinalHeight = handFinalWidth;
            handTask.setSize(handFinalWidth, handFinalHeight);
            final float targetX = Gdx.graphics.getWidth()/2f;
            final float targetY = Gdx.graphics.getHeight()/2f - handFinalHeight/2;

            // The count button sits in the middle of the hand: x is half the hand width minus half
            // BTN_SIZE, and y is half the hand height minus half its BTN_PAD*2 height.
            final Actor startButton = createStartButton("+"+entry.getValue(), context.getResources().defaultBitmapFont,
                    new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON), Colors.HEADER_EXP,
                    handFinalWidth/2 - BTN_SIZE/2, handFinalHeight/2-BTN_PAD, BTN_SIZE, BTN_PAD*2, null);
            handTask.addActor(startButton);

            // Scaling about this centre origin makes each hand grow out of its own middle from
            // zero size while it fades in over the first third of a second.
            handTask.setOrigin(handFinalWidth/2, handFinalHeight/2);
            handTask.setScale(0.0f);
            handTask.setColor(1, 1, 1, 0);
            // Each step of pos shifts a hand right and down by BTN_PAD/2, so later hands sit
            // lower-right and on top; the hand with pos 0 is centred on screen.
            handTask.setPosition(targetX - handFinalWidth/2 + pos * BTN_PAD/2f, targetY - pos * BTN_PAD/2f);

            handTask.addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.pow5Out),
                    Actions.alpha(1.0f, 0.33f)));
            addActor(handTask);

            pos++;
        }
    }

    private void doBack() {
        if (chest == Chest.SMALL_CHEST) {
            // Small chests need fresh hand tasks from the remote call for the next girl before the
            // task screen can open; on failure only an error dialog is shown.
            if (RemoteCallUtil.createHandTasks(model.getNextGirlNum())) {
                SelectTaskScreen selectTaskScreen = new SelectTaskScreen(context);
                selectTaskScreen.showFooter();
                setCurrentScreen(selectTaskScreen, false);
            } else {
                createErrorDialog().show(this);
            }
        } else if (chest == Chest.GUILD_CHEST) {
            // Guild chests return to the guild screen, and any other chest type falls through to
            // the shop.
            setCurrentScreen(new GuildScreen(context, model.getGuild()), false);
        } else {
            setCurrentScreen(new ShopScreen(context), false);
        }
    }
}
