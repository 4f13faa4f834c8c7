/*
 * Runs the manicure workshop, where the player paints and decorates a hand so it matches a target
 * task, then cures it under a lamp and moves on to the reward screen. A footer of type icons picks
 * a decoration type, a middle row lists that type's elements, and a top row lists colors for the
 * chosen element. Taps on these rows set selectedType, selectedDecoration and selectedColor.
 * Touches on a finger then apply that choice to the model's hand and re-check completion. A
 * thumbnail of the task slides under the header and can be tapped to enlarge it over a dark
 * overlay. Once the task is complete, the check button starts the lamp sequence, which ends by
 * switching to RewardScreen.
 */
package mobi.melvanex.manicure.ui.screen.manicure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.DecorationElement;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.HandWidget;
import mobi.melvanex.manicure.ui.component.InfoPanel;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.component.MyImageButton;
import mobi.melvanex.manicure.ui.screen.RewardScreen;

/**
 * selectedDecoration and selectedColor are not declared here, so they come from
 * BaseManicureScreen. The footer menu, the element row and the finger listener all read and
 * overwrite them.
 */
public class WorkshopScreen extends BaseManicureScreen {

    /**
     * Dark overlay shown behind the enlarged task thumbnail. It starts fully transparent and
     * hidden, and the thumbnail's tap listener fades it in and out.
     */
    private Image enlargeTaskBlurBgImage;
    /**
     * Screen-owned copy of the target task. Its isBig and isMoving flags drive the enlarge toggle,
     * and its isComplete result gates the check button and the pulse in checkComplete.
     */
    private HandTask handTask;
    private HandWidget handWidget;
    private Image footerBgImage;
    private Table footer;
    /**
     * Holds the element buttons of the selected type. updateFooterBgBounds reads whether it has
     * children.
     */
    private Table subMenu;
    /**
     * Holds the color buttons of the selected element. It is empty for backgrounds and for
     * elements without colors.
     */
    private Table colorsMenu;
    /**
     * Type whose footer icon is drawn untinted white instead of in tintColor.
     */
    private String selectedType;
    private MyImageButton photoButton;
    private ScrollPane decorationsScrollPane;
    private ScrollPane colorsScrollPane;
    private Lamp lamp;
    /**
     * Full-screen black cover that fades out when the screen opens and is then hidden.
     */
    private Image screenChangeBlurBgImage;
    /**
     * Shown at the touch point when the player has none of the selected material.
     */
    private InfoPanel infoPanel;
    /**
     * Stays 0 when the two-argument constructor is used. It is only read when building the
     * RewardScreen.
     */
    private int campaignTaskId;

    /**
     * Delegates first, so the whole screen is built before the id is stored. Nothing reads the id
     * until doLamp runs.
     */
    public WorkshopScreen(final IContext context, final HandTask task, int campaignTaskId) {
        this(context, task);
        this.campaignTaskId = campaignTaskId;
    }

    public WorkshopScreen(final IContext context, final HandTask task) {
        super(context);

        // The model's hand is reset and takes its color from the task's hand, so painting starts
        // from a bare hand of the right tint.
        model.getHand().clean();
        model.getHand().setBackground(502);
        model.getHand().setColor(task.getHand().getColor());

        handWidget = new HandWidget(context, model.getHand());
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        // The widget spans the full width, with height ratio times width, and is centred
        // vertically. With a 1080x1920 screen and a ratio of 1.5, the height is 1620 and y = (1920
        // - 1620) / 2 = 150.
        handWidget.setBounds(0, (screenHeight - handWidget.getRatio() * screenWidth) / 2, screenWidth, handWidget.getRatio() * screenWidth);
        handWidget.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The widget is disabled during the lamp sequence, so no painting happens then.
                if (!handWidget.isDisabled()) {
                    int pixelColor = handWidget.getMaskPixelColor(x, y);
                    // Only touches that land on a finger mask color count. Background elements are
                    // applied from the element row instead, never by touching a finger.
                    if (HandWidget.fingerColors.contains(pixelColor) && selectedDecoration != null && !selectedDecoration.getType().equals("background")) {
                        // A count of zero or less skips painting and shows the info panel instead.
                        int count = model.getMaterialCount(selectedDecoration, selectedColor);
                        if (count > 0) {
                            if (model.isSoundOn()) {
                                context.getResources().paintDrop.play();
                            }
                            // the mask color tells which finger was touched
                            switch (pixelColor) {
                                case HandWidget.FINGER_1:
                                    // Fingers map to hand element indexes 0 through 3 in mask
                                    // order.
                                    model.getHand().updateElement(0, selectedDecoration, selectedColor);
                                    break;
                                case HandWidget.FINGER_2:
                                    model.getHand().updateElement(1, selectedDecoration, selectedColor);
                                    break;
                                case HandWidget.FINGER_3:
                                    model.getHand().updateElement(2, selectedDecoration, selectedColor);
                                    break;
                                case HandWidget.FINGER_4:
                                    model.getHand().updateElement(3, selectedDecoration, selectedColor);
                                    break;
                            }
                            // The widget is redrawn from the updated hand, then completion is
                            // re-checked so the check button reacts at once.
                            handWidget.update(model.getHand());
                            checkComplete();
                        } else {
                            // Touch coordinates are local to the widget, so they are converted to
                            // stage space. The panel is then centred horizontally on the touch,
                            // with its bottom at the touch height.
                            Vector2 pos = handWidget.localToStageCoordinates(new Vector2(x, y));
                            infoPanel.setPosition(pos.x - infoPanel.getWidth() / 2, pos.y);
                            infoPanel.setVisible(true);
                        }
                    }
                }
            }
        });
        addActor(handWidget);

        enlargeTaskBlurBgImage = new Image(new NinePatch(context.getResources().white16NinePatch));
        enlargeTaskBlurBgImage.setColor(0, 0, 0, 0);
        enlargeTaskBlurBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        enlargeTaskBlurBgImage.setVisible(false);
        addActor(enlargeTaskBlurBgImage);

        final float iconSize = BTN_SIZE;

        NinePatch inverseBackground = new NinePatch(context.getResources().white16NinePatch);
        inverseBackground.setColor(new Color(0.15294118f, 0.09803922f, 0.09803922f, 0.5f));
        footerBgImage = new Image(inverseBackground);
        // The footer background starts one row tall. updateFooterBgBounds later grows it when the
        // upper rows fill.
        footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), VERTICAL_PAD * 2 + iconSize);
        addActor(footerBgImage);

        colorsMenu = new Table();
        colorsMenu.padRight(HORIZONTAL_PAD);
        colorsScrollPane = new ScrollPane(colorsMenu);
        // Only horizontal scrolling is allowed. The rows stack bottom-up: footer at y 0, elements
        // at 2*VERTICAL_PAD + iconSize, colors at 3*VERTICAL_PAD + 2*iconSize.
        colorsScrollPane.setScrollingDisabled(false, true);
        colorsScrollPane.setFadeScrollBars(false);
        colorsScrollPane.setBounds(0, VERTICAL_PAD * 3 + iconSize * 2, Gdx.graphics.getWidth(), iconSize);
        addActor(colorsScrollPane);

        subMenu = new Table();
        subMenu.padRight(HORIZONTAL_PAD);
        decorationsScrollPane = new ScrollPane(subMenu);
        decorationsScrollPane.setScrollingDisabled(false, true);
        decorationsScrollPane.setFadeScrollBars(false);
        decorationsScrollPane.setBounds(0, VERTICAL_PAD * 2 + iconSize, Gdx.graphics.getWidth(), iconSize);
        addActor(decorationsScrollPane);

        // Added after the background image and the scroll panes, so the type icons draw above the
        // translucent background.
        footer = createFooterMenu();
        footer.setBounds(0, 0, Gdx.graphics.getWidth(), VERTICAL_PAD * 2 + iconSize);
        addActor(footer);

        lamp = new Lamp(context);
        lamp.setPosition(LAMP_X, LAMP_Y);
        lamp.setWidth(LAMP_WIDTH);
        addActor(lamp);

        photoButton = new MyImageButton(context, new SpriteDrawable(new Sprite(context.getResources().iconCheckTexture)));
        // Places the button in the top-right corner, one BTN_PAD in from the edge and below the
        // header.
        photoButton.setBounds(Gdx.graphics.getWidth() - BTN_PAD - BTN_SIZE, Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_PAD - BTN_SIZE, BTN_SIZE, BTN_SIZE);
        photoButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A complete, un-enlarged task starts the lamp. A complete but enlarged task
                // ignores the tap. An incomplete task asks whether to leave.
                if (handTask.isComplete()) {
                    if (!handTask.isBig()) {
                        doLamp();
                    }
                } else {
                    createCancelDialog().show(WorkshopScreen.this);
                }
            }
        });
        photoButton.setColor(Colors.tintColor);
        addActor(photoButton);

        screenChangeBlurBgImage = new Image(new NinePatch(context.getResources().white16NinePatch));
        screenChangeBlurBgImage.setColor(0, 0, 0, 1);
        screenChangeBlurBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Fades the cover from opaque to clear over 0.65 s, then hides it so it no longer draws.
        screenChangeBlurBgImage.addAction(Actions.sequence(
                Actions.alpha(0, 0.65f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        screenChangeBlurBgImage.setVisible(false);
                    }
                })
        ));
        addActor(screenChangeBlurBgImage);

        // The thumbnail is a quarter of the screen width, for example 270 on a 1080-wide screen.
        // It sits at the left edge, directly under the header.
        final int handSize = Gdx.graphics.getWidth() / 4;
        final int handY = Gdx.graphics.getHeight() - handSize - HEADER_HEIGHT;

        this.handTask = new HandTask(context, task);
        // The thumbnail starts at the original task's bounds and shrinks into place over 0.4 s.
        // The tap listener is attached only when that move ends, so taps during the intro do
        // nothing.
        this.handTask.setBounds(task.getX(), task.getY(), task.getWidth(), task.getHeight());
        MoveToAction handAction = Actions.moveTo(0, handY, 0.4f);
        this.handTask.addAction(Actions.sequence(
                Actions.parallel(
                        handAction,
                        Actions.sizeTo(handSize, handSize, 0.4f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        ActorGestureListener listener = new ActorGestureListener() {
                            @Override
                            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                // isMoving blocks a second toggle while a 0.25 s animation runs.
                                // clearActions drops anything still queued on the thumbnail.
                                if (!handTask.isMoving()) {
                                    handTask.setMoving(true);
                                    handTask.clearActions();
                                    // Enlarging is done with scale rather than size, so shrinking
                                    // back only needs scale 1 and the original position.
                                    if (handTask.isBig()) {
                                        handTask.addAction(Actions.parallel(
                                                Actions.moveTo(0, handY, 0.25f),
                                                Actions.scaleTo(1, 1, 0.25f)
                                        ));
                                        // The overlay fades out before it is hidden. isMoving is
                                        // released only then, so the next tap waits for the fade.
                                        enlargeTaskBlurBgImage.addAction(Actions.sequence(
                                                Actions.alpha(0, 0.25f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        enlargeTaskBlurBgImage.setVisible(false);
                                                        handTask.setMoving(false);
                                                    }
                                                })
                                        ));
                                    } else {
                                        // Enlarging targets an enlargedWidth of two thirds of the
                                        // screen, with size as a sixth of it. On a 1080x1920
                                        // screen, size is 180 and enlargedWidth is 720. A 270-wide
                                        // task scales by about 2.67 and moves to (180, 1020).
                                        float size = Gdx.graphics.getWidth() / 6f;
                                        // enlargedWidth is four sixths of the screen, placed one
                                        // size in from the left and one size below the top edge.
                                        float enlargedWidth = 4 * size;
                                        handTask.addAction(Actions.sequence(
                                                Actions.parallel(
                                                        Actions.moveTo(size, Gdx.graphics.getHeight() - size - enlargedWidth, 0.25f),
                                                        Actions.scaleTo(enlargedWidth / handTask.getWidth(), enlargedWidth / handTask.getWidth(), 0.25f)
                                                ),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        handTask.setMoving(false);
                                                    }
                                                })
                                        ));
                                        // The overlay is made visible before fading to 0.85 alpha,
                                        // because it stays hidden after shrinking.
                                        enlargeTaskBlurBgImage.setVisible(true);
                                        enlargeTaskBlurBgImage.addAction(Actions.alpha(0.85f, 0.25f));
                                    }
                                    // The flag flips as soon as the animation starts, not when it
                                    // ends. isMoving is what guards the unfinished state.
                                    handTask.setBig(!handTask.isBig());
                                }
                            }
                        };
                        handTask.addListener(listener);
                    }
                })
        ));
        addActor(this.handTask);

        infoPanel = new InfoPanel(context, 0, 0, getLocalizedString(TranslateWord.HAVE_NOT_MATERIALS));
        infoPanel.setVisible(false);
        addActor(infoPanel);

        initHeader();
        footerMenuClick("color");
    }

    /**
     * Builds one button per element, with a lock icon for locked ones and a count badge for some
     * unlocked types. The first color of an element, or null if it has none, is used for both the
     * unlock check and the count.
     */
    private List<Actor> createDecorationsList(List<DecorationElement> decorationElements) {
        List<Actor> result = new ArrayList<Actor>();
        for (final DecorationElement decorationElement : decorationElements) {
            String color = null;
            if (decorationElement.getColors() != null && !decorationElement.getColors().isEmpty()) {
                color = decorationElement.getColors().get(0);
            }
            final boolean unlocked = model.isDecorationUnlocked(decorationElement, color);

            Image whiteCircle = new ColoredImage(new Sprite(context.getResources().iconCircleTexture));
            whiteCircle.setColor(Colors.DARK.r, Colors.DARK.g, Colors.DARK.b, 0.5f);

            // The selected element is drawn 2 px larger and in white, then its size and tint are
            // restored right after. The layout never keeps the enlarged size.
            Button itemBtn = new Button(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch)) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    float r = getColor().r;
                    float g = getColor().g;
                    float b = getColor().b;
                    float a = getColor().a;
                    if (selectedDecoration == decorationElement) {
                        float size = 2;
                        setSize(getWidth() + size, getHeight() + size);
                        setColor(1, 1, 1, 1);
                        super.draw(batch, parentAlpha);
                        setColor(r, g, b, a);
                        setSize(getWidth() - size, getHeight() - size);
                    } else {
                        super.draw(batch, parentAlpha);
                    }
                }
            };
            itemBtn.setColor(Colors.tintColor2);
            Image image = new Image(context.getResources().getTextureRegionByName(decorationElement.getIcon()));
            // The icon fills the button inside its padding, plus 2 px, so it sits slightly over
            // the border.
            itemBtn.add(image).size(BTN_SIZE - itemBtn.getPadX() + 2, BTN_SIZE - itemBtn.getPadY() + 2);
            itemBtn.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    // Taps on locked elements are ignored. A background is applied to the hand at
                    // once. Other types only become the selection, and the color row is rebuilt
                    // for them.
                    if (unlocked) {
                        if (decorationElement.getType().equals("background")) {
                            selectedDecoration = decorationElement;
                            model.getHand().setBackground(decorationElement.getId());
                            handWidget.update(model.getHand());
                            checkComplete();
                        } else {
                            selectedDecoration = decorationElement;
                            // Picks a default color for the new element, then replaces the color
                            // row and scrolls it back to the start.
                            selectedColor = selectDefaultColor(selectedDecoration);
                            List<Actor> actors = createColorsList();
                            colorsMenu.clearChildren();
                            colorsScrollPane.scrollTo(0, 0, 0, 0);
                            for (Actor actor : actors) {
                                colorsMenu.add(actor).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
                            }
                        }
                        // The color row may have gained or lost buttons, so the footer background
                        // height is recomputed.
                        updateFooterBgBounds();
                    }
                }
            });
            if (unlocked) {
                // The count badge is shown only for gems, french, and pictures without colors. The
                // picture check calls getColors().isEmpty() without a null test.
                if (decorationElement.getType().equals("gem") || decorationElement.getType().equals("french")
                        || (decorationElement.getType().equals("picture") && decorationElement.getColors().isEmpty())) {
                    whiteCircle.setSize(CIRCLE_SIZE, CIRCLE_SIZE);
                    whiteCircle.setPosition(itemBtn.getX() + CIRCLE_POSITION, itemBtn.getY() + CIRCLE_POSITION);
                    itemBtn.addActor(whiteCircle);

                    String count = model.getVisibleMaterialCount(decorationElement, color);
                    Label label = new Label(count, new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE));
                    Table table = new Table();
                    table.setFillParent(true);
                    table.add(label).expand().align(Align.center);
                    itemBtn.addActor(table);
                }
            } else {
                Image lock = new Image(context.getResources().iconLockTexture);
                lock.setSize(CIRCLE_SIZE, CIRCLE_SIZE);
                // The lock is offset by a quarter of the button size from the button's corner.
                lock.setPosition(itemBtn.getX() + BTN_SIZE / 4f, itemBtn.getY() + BTN_SIZE / 4f);
                itemBtn.addActor(lock);
            }
            result.add(itemBtn);
        }
        return result;
    }

    /**
     * Builds one icon per type in DecorationElement.TYPES_FOR_MENU. Each icon is a seventh of the
     * screen width. The side pad is (width - 5 * size) / 12. On a 1080-wide screen, size is about
     * 154.3 and pad about 25.7.
     */
    private Table createFooterMenu() {
        Table table = new Table();
        for (final String type : DecorationElement.TYPES_FOR_MENU) {
            Button footerIcon = new Button(new TextureRegionDrawable(context.getResources().typesIcons.get(type))) {
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    float r = getColor().r;
                    float g = getColor().g;
                    float b = getColor().b;
                    float a = getColor().a;
                    if (type.equals(selectedType)) {
                        setColor(1, 1, 1, 1);
                        super.draw(batch, parentAlpha);
                        setColor(r, g, b, a);
                    } else {
                        super.draw(batch, parentAlpha);
                    }
                }
            };
            // Icons default to tintColor. Only the selected type's icon is drawn white by the draw
            // override.
            footerIcon.setColor(Colors.tintColor);
            footerIcon.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Reacts on touchDown rather than tap, so the menu switches as soon as an icon
                    // is pressed.
                    footerMenuClick(type);
                }
            });
            float size = Gdx.graphics.getWidth() / 7f;
            float pad = (Gdx.graphics.getWidth() - 5 * size) / 12;
            table.add(footerIcon).size(size, size).pad(VERTICAL_PAD, pad, VERTICAL_PAD, pad);
        }
        return table;
    }

    /**
     * Fills the element row with background elements. footerMenuClick has already emptied the
     * color row, so the footer stays two rows tall.
     */
    private void createBgActors() {
        List<DecorationElement> decorationElementsByType = GameConfig.getDecorationElementsByType("background");
        List<Actor> actors = createDecorationsList(decorationElementsByType);
        subMenu.clearChildren();
        for (Actor actor : actors) {
            subMenu.add(actor).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
        }
    }

    /**
     * Dialog sizes are derived from the screen width, for example 720, 27 and 54 on a 1080-wide
     * screen. Applying goes to the main menu. Cancelling only closes the dialog.
     */
    private MyDialog createCancelDialog() {
        float w = Gdx.graphics.getWidth();
        float p = w / 20;
        return new MyDialog(context, handTask.getIncompleteText(), getLocalizedString(TranslateWord.EXIT_MESSAGE), getLocalizedString(TranslateWord.EXIT), getLocalizedString(TranslateWord.CANCEL),
                new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * w / 3, w / 40, 0, p, p) {
            @Override
            protected void onApplied() {
                setMainMenuScreen();
            }

            @Override
            protected void onCancel() {
            }
        };
    }

    /**
     * The height matches the row stacking. It is one row when the element row is empty, three rows
     * when colors are also listed, and two rows otherwise.
     */
    private void updateFooterBgBounds() {
        if (subMenu == null || !subMenu.hasChildren()) {
            footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE + VERTICAL_PAD * 2);
        } else if (colorsMenu.hasChildren()) {
            footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE * 3 + VERTICAL_PAD * 4);
        } else {
            footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE * 2 + VERTICAL_PAD * 3);
        }
    }

    /**
     * Runs the curing animation. The lamp drops over 1 s, lights after 0.3 s and shines for 2.5 s.
     * It then turns off, waits 1 s and returns over 1 s, before the RewardScreen replaces this
     * screen, about 5.8 s in all.
     */
    private void doLamp() {
        lamp.on = false;
        // Blocks a second tap from starting another sequence while one is running.
        photoButton.setTouchable(Touchable.disabled);

        MoveToAction lampToDown = new MoveToAction();
        // Lowers the lamp to the left edge, a quarter of the hand widget's height above its
        // bottom.
        lampToDown.setPosition(0, handWidget.getY() + handWidget.getHeight() / 4);
        lampToDown.setDuration(1);

        MoveToAction lampToPos = new MoveToAction();
        lampToPos.setPosition(LAMP_X, LAMP_Y);
        lampToPos.setDuration(1);

        SequenceAction startAction = new SequenceAction(
                lampToDown,
                new DelayAction(0.3f),
                new RunnableAction() {
                    @Override
                    public void run() {
                        // lightTime grows on every draw, even while the lamp is off. It is reset
                        // here so the fade-in starts from zero.
                        lamp.lightTime = 0;
                        lamp.on = true;
                    }
                },
                new DelayAction(2.5f)
        );

        SequenceAction endAction = new SequenceAction(
                new RunnableAction() {
                    @Override
                    public void run() {
                        lamp.on = false;
                    }
                },
                new DelayAction(1),
                lampToPos,
                new RunnableAction() {
                    @Override
                    public void run() {
                        photoButton.setTouchable(Touchable.enabled);
                    }
                }
        );

        // Hides the task, header, button and menus so only the hand and the lamp show during
        // curing.
        handTask.setVisible(false);
        header.setVisible(false);
        photoButton.setVisible(false);
        footerBgImage.setVisible(false);
        footer.setVisible(false);
        subMenu.setVisible(false);
        colorsMenu.setVisible(false);

        // Stops finger touches from painting while the lamp runs.
        handWidget.setDisabled(true);

        if (model.isSoundOn()) {
            context.getResources().lampSound.play(1);
        }

        // The screen switch is queued after both sequences on the lamp's action list, so it
        // happens only after the lamp has returned.
        lamp.addAction(new SequenceAction(startAction, endAction, Actions.run(new Runnable() {
            @Override
            public void run() {
                RewardScreen screen = new RewardScreen(context, handTask, campaignTaskId);
                screen.showFooter();
                setCurrentScreen(screen, false);
            }
        })));
    }

    /**
     * Called after every hand change. A complete task tints the check button, pulses it to 1.5
     * times its size and back over 0.4 s, and rings a bell 0.3 s later. Any other state resets the
     * tint to white.
     */
    private void checkComplete() {
        if (handTask.isComplete()) {
            // Transform must be on for the scale action to render. The centred origin makes the
            // pulse grow around the button's middle.
            photoButton.setTransform(true);
            photoButton.setImageColor(Colors.ONLINE_LABEL);
            float w = photoButton.getWidth();
            float h = photoButton.getHeight();
            photoButton.setOrigin(w / 2, h / 2);
            photoButton.addAction(Actions.sequence(
                    Actions.scaleTo(1.5f, 1.5f, 0.2f),
                    Actions.scaleTo(1, 1, 0.2f)
            ));
            // The bell delay runs on the screen's own actions, so it is not cleared with the
            // button's pulse.
            addAction(Actions.sequence(
                    Actions.delay(0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if (model.isSoundOn()) {
                                context.getResources().bellSound.play(1);
                            }
                        }
                    })
            ));
        } else {
            photoButton.setImageColor(Color.WHITE);
        }
    }

    /**
     * Switches the menu to a type. It clears the color selection and color row, chooses a default
     * element and color, and rebuilds the rows for that type. The constructor calls it with
     * "color", so the screen opens on that type.
     */
    private void footerMenuClick(String footerMenuType) {
        List<DecorationElement> decorationElements = GameConfig.getDecorationElementsByType(footerMenuType);
        selectedType = footerMenuType;
        colorsMenu.clearChildren();
        colorsScrollPane.scrollTo(0, 0, 0, 0);
        selectedColor = null;

        // An empty type leaves selectedDecoration untouched and selectedColor null, and only the
        // footer background is updated.
        if (!decorationElements.isEmpty()) {
            selectedDecoration = selectDefaultDecoration(footerMenuType);
            selectedColor = selectDefaultColor(selectedDecoration);

            // For backgrounds, the element matching the hand's current background overrides the
            // default. The button already applied to the hand is then the one drawn highlighted.
            if (selectedDecoration.getType().equals("background")) {
                createBgActors();
                for (DecorationElement decorationElement : decorationElements) {
                    if (model.getHand().getBackground() == decorationElement.getId()) {
                        selectedDecoration = decorationElement;
                    }
                }
            } else {
                // The color row is filled only when the default element has colors. Otherwise it
                // stays empty and the footer shrinks to two rows.
                if (selectedDecoration.getColors() != null && !selectedDecoration.getColors().isEmpty()) {
                    List<Actor> colors = createColorsList();
                    for (Actor actor : colors) {
                        colorsMenu.add(actor).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
                    }
                }

                List<Actor> actors = createDecorationsList(decorationElements);
                subMenu.clearChildren();
                for (Actor actor : actors) {
                    subMenu.add(actor).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
                }
            }
            // New element lists always start scrolled to the first item.
            decorationsScrollPane.scrollTo(0, 0, 0, 0);
        }

        updateFooterBgBounds();
    }

    /**
     * Draws the curing lamp scaled to the actor's width, keeping the texture's aspect ratio. When
     * lit, it layers a fading shadow and two UV glows around the lamp body.
     */
    public static class Lamp extends Actor {
        /**
         * Package-visible so doLamp can switch the light and reset its timer directly.
         */
        boolean on;
        float lightTime;
        IContext context;

        public Lamp(IContext context) {
            this.context = context;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            TextureRegion lamp = context.getResources().lamp;

            // k scales the region to the actor width, so w equals getWidth() and h follows the
            // aspect ratio. A 400x300 region at width 600 gives k 1.5 and h 450.
            float k = getWidth() / lamp.getRegionWidth();
            Color batchColor = batch.getColor();

            float w = k * lamp.getRegionWidth();
            float h = k * lamp.getRegionHeight();

            if (on) {
                // The light fades in over 0.3125 s: after 0.1 s, lightAlpha is 0.32, so the shadow
                // is drawn at 0.68 alpha and the UV layers at 0.32. From 0.3125 s on, the shadow is
                // gone and both UV layers are fully opaque.
                float lightAlpha = lightTime / 0.3125f;
                lightAlpha = Math.min(lightAlpha, 1);

                // The batch color is restored after each tinted draw, so later draws and other
                // actors keep their own alpha.
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, 1 - lightAlpha);
                batch.draw(context.getResources().lampShadow, getX(), getY(), w, h);
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, batchColor.a);

                batch.setColor(batchColor.r, batchColor.g, batchColor.b, lightAlpha);
                // The first glow is drawn beneath the lamp body and the second above it, both at
                // lightAlpha.
                batch.draw(context.getResources().lampUV1, getX(), getY(), w, h);
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, batchColor.a);
                batch.draw(context.getResources().lamp, getX(), getY(), w, h);
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, lightAlpha);
                batch.draw(context.getResources().lampUV2, getX(), getY(), w, h);
                batch.setColor(batchColor.r, batchColor.g, batchColor.b, batchColor.a);
            } else {
                // While off, the shadow and lamp are drawn at the batch's current color with no
                // glow.
                batch.draw(context.getResources().lampShadow, getX(), getY(), w, h);
                batch.draw(context.getResources().lamp, getX(), getY(), w, h);
            }

            // Time advances by the frame delta on every draw, whether the lamp is lit or not. The
            // min clamp above keeps the alpha at 1 once the fade is done.
            lightTime += Gdx.graphics.getDeltaTime();
        }
    }
}
