/*
 * Lets the player pick the next hand task, or claim a small chest when none are left. With tasks,
 * the footer shows one or two task tiles; touching one lays a copy of the tile over a fading dark
 * layer, refreshes the profile and then opens WorkshopScreen. With no tasks, the footer offers the
 * chest with a GET button when it is off cooldown, or a countdown and the disabled chest image
 * while it is on. Every render checks whether the chest is off cooldown while the redirect flag is
 * set. If so, it replaces this screen with a fresh one, only once.
 */
package mobi.melvanex.manicure.ui.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Chest;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.screen.manicure.WorkshopScreen;

public class SelectTaskScreen extends BaseTaskScreen {

    /**
     * The first frame of the small chest animation, which is the touchable chest when it is off
     * cooldown.
     */
    private Image chestClosedImage;
    private Image chestDisabledImage;
    private ClockLabel clockLabel;
    /**
     * A full-screen black layer, fully transparent and hidden until a task is chosen.
     */
    private Image blurBgImage;

    public SelectTaskScreen(final IContext context) {
        super(context);

        if (!model.getHandTasks().isEmpty()) {
            showTasks();
        } else {
            showChest();
        }
        blurBgImage = new ColoredImage(new NinePatch(context.getResources().white16NinePatch));
        blurBgImage.setColor(0, 0, 0, 0);
        blurBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        blurBgImage.setVisible(false);
        // It is added here, before any task copy, so a copy added later by doCallOnTaskSelected
        // draws above this layer.
        this.addActor(blurBgImage);
        initHistoryBackButton();
    }

    private void doCallOnTaskSelected(final HandTask handTask) {
        // The copy gets the tile's bounds so it appears in the tile's place over the layer.
        final HandTask task = new HandTask(context, handTask);
        task.setBounds(handTask.getX(), handTask.getY(), handTask.getWidth(), handTask.getHeight());
        this.addActor(task);
        blurBgImage.setVisible(true);
        // The layer must be visible to be drawn; its alpha then goes from 0 to 1 in 0.3 s.
        blurBgImage.addAction(alpha(1f, 0.3f));
        // The caller clears the tile's listeners after this; they come back if the refresh fails.
        final Array<EventListener> listeners = new Array<>(handTask.getListeners());

        // The 0.3 s delay matches the overlay fade. The profile is refreshed before the workshop
        // opens, and a failure puts this screen back as it was, with an error dialog.
        addAction(sequence(delay(0.3f), run(new Runnable() {
            @Override
            public void run() {
                if (RemoteCallUtil.getMyProfile()) {
                    setCurrentScreen(new WorkshopScreen(context, handTask), false);
                } else {
                    task.remove();
                    blurBgImage.setVisible(false);
                    // Alpha is put back to 0 so the next choice fades in from clear again.
                    blurBgImage.setColor(0, 0, 0, 0);
                    for (EventListener listener : listeners) {
                        handTask.addListener(listener);
                    }
                    createErrorDialog().show(SelectTaskScreen.this);
                }
            }
        })));
    }

    private void showTasks() {
        final int width = Gdx.graphics.getWidth();
        // Tiles are square at 35% of the screen width, which is 378 px on a 1080 px screen.
        final float size = Gdx.graphics.getWidth() * 0.35f;

        final Label label = new Label(GameConfig.getRandomTaskText(), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
        label.setWrap(true);
        label.setWidth(width - FOOTER_PAD * 2);
        label.setHeight(label.getPrefHeight());
        label.setAlignment(Align.center);

        footerTable.add(label).colspan(2).width(width - FOOTER_PAD * 2).padBottom(FOOTER_PAD / 3f);
        footerTable.row();

        // The constructor only calls this with a non-empty task list, so index 0 exists.
        final HandTask leftTask = new HandTask(context, model.getHandTasks().get(0));
        Cell leftCell = footerTable.add(leftTask).size(size).padTop(FOOTER_PAD / 3f);
        leftTask.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int count, int button) {
                doCallOnTaskSelected(leftTask);
                // Listeners are cleared after the first touch, so repeated touches cannot start
                // the selection again while it runs (a failed one gives them back).
                leftTask.clearListeners();
            }
        });
        // A second tile appears only when there are exactly two tasks. With any other count only
        // the first tile is shown, and its cell spans both columns so it sits alone in the row.
        if (model.getHandTasks().size() == 2) {
            final HandTask rightTask = new HandTask(context, model.getHandTasks().get(1));
            footerTable.add(rightTask).size(size).padTop(FOOTER_PAD / 3f);

            rightTask.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int count, int button) {
                    doCallOnTaskSelected(rightTask);
                    rightTask.clearListeners();
                }
            });
        } else {
            leftCell.colspan(2);
        }
    }

    private void showChest() {
        // The first key frame of the small chest animation serves as the still, closed chest.
        Animation bronzeChestAnimation = context.getResources().getChestAnimation(Chest.SMALL_CHEST);
        chestClosedImage = new Image(((TextureRegion[]) bronzeChestAnimation.getKeyFrames())[0]);
        chestDisabledImage = new Image(context.getResources().getChestDisabled(Chest.SMALL_CHEST));


        // Chest images are 1.5 BTN_SIZE wide, with the height kept to the image's proportions: a
        // 200 by 150 image with BTN_SIZE 100 gets 150 by 112.5.
        final float chestSize = BTN_SIZE * 1.5f;

        if( ! model.isSmallChestCooldown() ){
            footerTable.add(new Label(getLocalizedString(TranslateWord.MATERIALS_ARE_OVER), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE)));
            footerTable.row();

            Table innerTable = new Table();
            innerTable.add(chestClosedImage).size(chestSize, chestClosedImage.getHeight() * chestSize / chestClosedImage.getWidth());
            innerTable.align(Align.bottom);
            footerTable.add(innerTable).size(chestSize, chestClosedImage.getHeight() * chestSize / chestClosedImage.getWidth()).padTop(FOOTER_PAD / 3f).colspan(2);
            footerTable.row();

            // One listener instance goes on both the chest image and the GET button, so touching
            // either opens the chest. On success canRedirect is set before OpenChestScreen opens;
            // on failure the error dialog shows and the screen stays.
            final ActorGestureListener chestListener = new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int count, int button) {
                    if (RemoteCallUtil.openSmallChest()) {
                        model.setCanRedirect(true);
                        setCurrentScreen(new OpenChestScreen(context, Chest.SMALL_CHEST), false);
                    } else {
                        createErrorDialog().show(SelectTaskScreen.this);
                    }
                }
            };
            chestClosedImage.addListener(chestListener);
            footerTable.add(new Label(getLocalizedString(TranslateWord.SMALL_CHEST_NAME), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE)));
            footerTable.row();
            Group button = createStartButton(getLocalizedString(TranslateWord.GET), Gdx.graphics.getWidth() / 5.f, MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 3, Gdx.graphics.getWidth() * 3 / 5.f, SMALL_BTN_SIZE, chestListener);
            footerTable.add(button).padTop(BTN_PAD);
        } else {
            footerTable.add(new Label(getLocalizedString(TranslateWord.NEXT_SMALL_CHEST), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE))).padBottom(BTN_PAD);
            footerTable.row();
            // Counts down from model.getSmallChestCooldown(); the cell uses the label's current
            // width and half BTN_SIZE for its height.
            clockLabel = new ClockLabel(context, model.getSmallChestCooldown(), new Label.LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
            footerTable.add(clockLabel).size(clockLabel.getWidth(), BTN_SIZE / 2f);
            footerTable.row();
            footerTable.add(chestDisabledImage).size(chestSize, chestDisabledImage.getHeight() * chestSize / chestDisabledImage.getWidth()).padTop(FOOTER_PAD / 3f);
        }
    }

    @Override
    public void render() {
        // Runs every frame. When no tasks remain, the chest is off cooldown and the redirect flag
        // is set, the flag is cleared first so this happens once. A fresh screen with its footer
        // shown then takes over, and with that model state it builds the claimable chest.
        if( model.getHandTasks().isEmpty() && ! model.isSmallChestCooldown() && model.canRedirect() ){
            model.setCanRedirect(false);
            final SelectTaskScreen screen = new SelectTaskScreen(context);
            screen.showFooter();
            setCurrentScreen(screen, false);
        }
        // This screen still renders for the current frame after the switch.
        super.render();
    }
}
