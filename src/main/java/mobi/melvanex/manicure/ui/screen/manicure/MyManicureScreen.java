/*
 * Runs the screen where the player paints their own hand: a centered HandWidget, a footer row of
 * decoration types, a scrolling row of decorations above it, and a scrolling row of colors above
 * that. A footer tap goes through footerMenuClick, which refills both rows. A decoration tap sets
 * the selection shared with the base class (selectedDecoration, selectedColor). A touch on a
 * finger then writes that selection into the Hand and redraws the widget. The check button runs
 * the lamp animation and afterwards saves through RemoteCallUtil and changes screen. In tutorial
 * mode an arrow points at the next unpainted finger and then at the check button.
 */
package mobi.melvanex.manicure.ui.screen.manicure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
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
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.HandWidget;
import mobi.melvanex.manicure.ui.component.InfoPanel;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.component.MyImageButton;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.ProfileScreen;

public class MyManicureScreen extends BaseManicureScreen {

    private Hand hand;
    private HandWidget handWidget;

    /**
     * The three stacked bars share the bottom of the screen: the footer at y 0, subMenu
     * (decorations) one row up, and colorsMenu (colors, or hand elements on the background tab)
     * two rows up.
     */
    private Table subMenu;
    private ScrollPane decorationsScrollPane;
    private Image footerBgImage;
    private Table footer;
    private Table colorsMenu;
    private ScrollPane colorsScrollPane;

    private WorkshopScreen.Lamp lamp;

    private MyImageButton photoButton;

    private InfoPanel infoPanel;

    /**
     * The "hand"-type element currently applied, kept apart from selectedDecoration so that on the
     * background tab a background and a hand element can both show as selected.
     */
    private DecorationElement selectedDecorationHand;
    /**
     * The footer type whose button is drawn without tint; set only by footerMenuClick.
     */
    private String selectedType;

    private boolean tutorial;
    /**
     * Created only when tutorial is true, so arrow code must run only in tutorial mode.
     */
    private Image arrowImage;

    public MyManicureScreen(IContext context) {
        this(context, false);
    }

    public MyManicureScreen(final IContext context, boolean tutorial) {
        super(context);

        this.tutorial = tutorial;

        hand = new Hand().getDefault();
        //set color
        hand.setColor(601 + (int) (Math.random() * 4));
        handWidget = new HandWidget(context, hand);
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        // The widget spans the full width, with height ratio times width, and is centered
        // vertically; e.g. w 1080, h 1920, ratio 1.5 gives height 1620 and y (1920 - 1620) / 2 =
        // 150.
        handWidget.setBounds(0, (h - handWidget.getRatio() * w) / 2, w, handWidget.getRatio() * w);
        handWidget.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (handWidget.isDisabled()) return;
                // The hand's mask image encodes each finger as a distinct color, so the pixel
                // under the touch identifies the finger; touches on any other mask color are
                // ignored.
                int rgba = handWidget.getMaskPixelColor(x, y);
                if (HandWidget.fingerColors.contains(rgba)) {
                    // Backgrounds are applied from the decoration row, not by touching a finger,
                    // and selectedDecoration is null until some tab with elements has been opened.
                    if (selectedDecoration != null && !selectedDecoration.getType().equals("background")) {
                        // Painting only happens while the player owns material for this decoration
                        // and color. Otherwise the info panel opens at the touch point, converted
                        // to stage coordinates because the panel is a screen-level actor.
                        if (model.getMaterialCount(selectedDecoration, selectedColor) > 0) {
                            if(model.isSoundOn()) {
                                context.getResources().paintDrop.play();
                            }

                            // Maps the four finger mask colors to slot indices 0 to 3 of the Hand;
                            // any other finger color leaves the hand unchanged.
                            switch (rgba) {
                                case HandWidget.FINGER_1:
                                    hand.updateElement(0, selectedDecoration, selectedColor);
                                    break;
                                case HandWidget.FINGER_2:
                                    hand.updateElement(1, selectedDecoration, selectedColor);
                                    break;
                                case HandWidget.FINGER_3:
                                    hand.updateElement(2, selectedDecoration, selectedColor);
                                    break;
                                case HandWidget.FINGER_4:
                                    hand.updateElement(3, selectedDecoration, selectedColor);
                                    break;
                            }
                            // The widget renders from the Hand model, so it must be refreshed
                            // after every change to the model.
                            handWidget.update(hand);
                        } else {
                            Vector2 v = handWidget.localToStageCoordinates(new Vector2(x, y));
                            infoPanel.setPosition(v.x - infoPanel.getWidth()/2, v.y);
                            infoPanel.setVisible(true);
                        }
                        // In the tutorial each paint attempt moves the arrow to the next finger
                        // without a "color" decoration and updates the check button highlight.
                        if (tutorial) {
                            setTutorialArrowPosition();
                            checkComplete();
                        }
                    }
                }
            }
        });
        addActor(handWidget);

        if (tutorial) {
            addTutorialArrow();
        }

        NinePatch bgPatch = new NinePatch(context.getResources().white16NinePatch);
        // Dark translucent backing (alpha 0.5); it starts one row high, and updateFooterBgBounds
        // grows it to cover the rows that have content.
        bgPatch.setColor(new Color(39f / 255, 25f / 255, 25f / 255, 0.5f));
        footerBgImage = new Image(bgPatch);
        footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE + VERTICAL_PAD * 2);
        addActor(footerBgImage);

        colorsMenu = new Table();
        colorsMenu.padRight(HORIZONTAL_PAD);
        colorsScrollPane = new ScrollPane(colorsMenu);
        // Horizontal scrolling only; vertical scrolling is disabled because each row is one button
        // high.
        colorsScrollPane.setScrollingDisabled(false, true);
        colorsScrollPane.setFadeScrollBars(false);
        colorsScrollPane.setBounds(0, BTN_SIZE * 2 + VERTICAL_PAD * 3, Gdx.graphics.getWidth(), BTN_SIZE);
        addActor(colorsScrollPane);

        //addSubMenu
        subMenu = new Table();
        subMenu.padRight(HORIZONTAL_PAD);
        decorationsScrollPane = new ScrollPane(subMenu);
        decorationsScrollPane.setScrollingDisabled(false, true);
        decorationsScrollPane.setFadeScrollBars(false);
        decorationsScrollPane.setBounds(0, BTN_SIZE + VERTICAL_PAD * 2, Gdx.graphics.getWidth(), BTN_SIZE);
        addActor(decorationsScrollPane);

        //addFooterMenu
        footer = createFooterMenu();
        footer.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE + VERTICAL_PAD * 2);
        addActor(footer);

        //add lamp
        lamp = new WorkshopScreen.Lamp(context);
        lamp.setPosition(LAMP_X, LAMP_Y);
        lamp.setWidth(LAMP_WIDTH);
        addActor(lamp);

        photoButton = new MyImageButton(context, new SpriteDrawable(new Sprite(context.getResources().iconCheckTexture)));
        // Top-right corner, one button padding below the header.
        photoButton.setBounds(Gdx.graphics.getWidth() - BTN_PAD - BTN_SIZE, Gdx.graphics.getHeight() - (HEADER_HEIGHT + BTN_PAD + BTN_SIZE), BTN_SIZE, BTN_SIZE);
        photoButton.addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Saving requires every finger to be fully painted. Before that, the button only
                // offers to leave without saving.
                if (hand.isFullLak()) {
                    if (tutorial) {
                        arrowImage.setVisible(false);
                    }
                    doLamp();
                    // The 5.5 s delay is measured against the lamp sequence in doLamp, which lasts
                    // 1 + 0.3 + 2.5 + 1 + 1 = 5.8 s. The dialog or save therefore starts while the
                    // lamp is still returning.
                    addAction(Actions.sequence(Actions.delay(5.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Below level 5 the player first sees the OK message dialog, whose OK
                            // button performs the save. From level 5 up the save runs directly.
                            if (model.getLevel() < 5){
                                createOkDialog().show(MyManicureScreen.this);
                            } else {
                                saveMyManicureAndReturnToProfile();
                            }
                        }
                    })));
                }else{
                    // Leaving from here discards the design; the dialog's exit button goes to the
                    // profile without saving.
                    createCancelDialog().show(MyManicureScreen.this);
                }
            }
        });
        photoButton.setColor(Colors.tintColor);
        addActor(photoButton);

        infoPanel = new InfoPanel(context, 0, 0, getLocalizedString(TranslateWord.HAVE_NOT_MATERIALS));
        infoPanel.setVisible(false);
        addActor(infoPanel);

        initHeader();
        // The tutorial gets no back button, so hideAll and showAll must null-check it.
        if (!tutorial) {
            initHistoryBackButton();
        }
        // Opens the screen with the "color" tab, which also fills the decoration and color rows
        // and sizes the footer background.
        footerMenuClick("color");
    }

    /**
     * Builds one button per element. Its first color, or null, decides the lock state and the
     * material count. A button's tap either applies it to the hand directly (background and hand
     * types) or makes it the current paint and rebuilds the color row.
     */
    private List<Actor> createDecorationsList(List<DecorationElement> decorations) {
        List<Actor> actors = new ArrayList<Actor>();

        for (final DecorationElement d : decorations) {
            String color = null;
            if (d.getColors() != null && !d.getColors().isEmpty()) {
                color = d.getColors().get(0); //get first color
            }
            // "hand" elements are always usable; every other type asks the model whether the
            // element is unlocked in its first color.
            boolean unlocked = d.getType().equals("hand") || model.isDecorationUnlocked(d, color);

            ColoredImage circle = new ColoredImage(new Sprite(context.getResources().iconCircleTexture));
            circle.setColor(Colors.DARK.r, Colors.DARK.g, Colors.DARK.b, 0.5f);
            Button itemBtn = new Button(new NinePatchDrawable(context.getResources().buttonBorder40NinePatch)){
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    float r = getColor().r;
                    float g = getColor().g;
                    float b = getColor().b;
                    float a = getColor().a;

                    // Identity comparison against both selection fields. The selected button is
                    // drawn 2 px larger and untinted, then its size and color are restored so that
                    // layout and later frames see the normal values.
                    if(selectedDecoration == d || selectedDecorationHand == d){
                        setSize(getWidth() + 2, getHeight() + 2);
                        setColor(1, 1, 1, 1);
                        super.draw(batch, parentAlpha);
                        setColor(r, g, b, a);
                        setSize(getWidth() - 2, getHeight() - 2);
                    }else{
                        super.draw(batch, parentAlpha);
                    }
                }
            };
            itemBtn.setColor(Colors.tintColor2);
            // The icon fills the button minus its border padding, plus 2 px so it tucks under the
            // border.
            itemBtn.add(new Image(context.getResources().getTextureRegionByName(d.getIcon()))).size(BTN_SIZE - itemBtn.getPadX() + 2, BTN_SIZE - itemBtn.getPadY() + 2);
            itemBtn.addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    if (unlocked) {
                        if (d.getType().equals("background")) {
                            selectedDecoration = d;
                            hand.setBackground(d.getId());
                            handWidget.update(hand);
                        } else if (d.getType().equals("hand")) {
                            hand.setColor(d.getId());
                            selectedDecorationHand = d;
                            handWidget.update(hand);
                        } else {
                            selectedDecoration = d;
                            // Picking a paint resets the color to that decoration's default and
                            // rebuilds the color row scrolled to its start, because each
                            // decoration has its own color list.
                            selectedColor = selectDefaultColor(selectedDecoration);
                            List<Actor> colorsList = createColorsList();
                            colorsMenu.clearChildren();
                            colorsScrollPane.scrollTo(0, 0, 0, 0);
                            for (Actor a : colorsList) {
                                colorsMenu.add(a).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
                            }
                        }
                        // The color row may have become empty or filled, so the backing height is
                        // recomputed.
                        updateFooterBgBounds();
                    }
                }
            });

            if (unlocked) {
                // Only these types get a count badge on the decoration button: a dark
                // half-transparent circle with the visible material count centered over it.
                if (d.getType().equals("gem")
                        || d.getType().equals("french")
                        || (d.getType().equals("picture") && d.getColors().isEmpty())) {
                    circle.setSize(CIRCLE_SIZE, CIRCLE_SIZE);
                    circle.setPosition(itemBtn.getX() + CIRCLE_POSITION, itemBtn.getY() + CIRCLE_POSITION);
                    itemBtn.addActor(circle);

                    //add material count
                    String materialCount = model.getVisibleMaterialCount(d, color);
                    Table textTable = new Table();
                    textTable.setFillParent(true);
                    textTable.add(new Label(materialCount, new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE))).expand().align(Align.center);

                    itemBtn.addActor(textTable);
                }

            } else {
                // Locked elements show a lock icon offset by a quarter of the button size, and
                // taps on them do nothing.
                Image lockImg = new Image(context.getResources().iconLockTexture);
                lockImg.setSize(CIRCLE_SIZE, CIRCLE_SIZE);
                lockImg.setPosition(itemBtn.getX() + (float)BTN_SIZE / 4, itemBtn.getY() + (float)BTN_SIZE / 4);
                itemBtn.addActor(lockImg);
            }

            actors.add(itemBtn);
        }

        return actors;
    }

    /**
     * Builds one footer button per menu type; each calls footerMenuClick on touch-down rather than
     * on tap, so the switch happens as soon as the finger lands.
     */
    private Table createFooterMenu() {
        Table table = new Table();

        for (final String type : DecorationElement.TYPES_FOR_MENU) {

            Button btn = new Button(new TextureRegionDrawable(context.getResources().typesIcons.get(type))){
                @Override
                public void draw(Batch batch, float parentAlpha) {
                    float r = getColor().r;
                    float g = getColor().g;
                    float b = getColor().b;
                    float a = getColor().a;
                    // Only the selected type's button is drawn in plain white; its tint is
                    // restored afterwards for the next frame.
                    if(type.equals(selectedType)){
                        setColor(1, 1, 1, 1);
                        super.draw(batch, parentAlpha);
                        setColor(r, g, b, a);
                    }else{
                        super.draw(batch, parentAlpha);
                    }
                }
            };
            btn.setColor(Colors.tintColor);
            btn.addListener(new ActorGestureListener() {
                @Override
                public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    footerMenuClick(type);
                }
            });

            // Each button is a seventh of the screen wide. The pad formula assumes five buttons:
            // e.g. width 700 gives size 100 and pad (700 - 500) / 12 ≈ 16.7, so the row is about
            // 667 wide.
            float size = Gdx.graphics.getWidth() / 7f;
            float pad = (Gdx.graphics.getWidth() - size * 5) / 12;
            table.add(btn).size(size, size).pad(VERTICAL_PAD, pad, VERTICAL_PAD, pad);
        }
        return table;
    }

    /**
     * The background tab fills the decoration row with backgrounds and reuses the color row for
     * hand elements, so both can be chosen at once.
     */
    private void createBgActors() {
        List<Actor> bgList = createDecorationsList(GameConfig.getDecorationElementsByType("background"));
        subMenu.clearChildren();
        for (Actor a : bgList) {
            subMenu.add(a).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
        }

        List<Actor> handList = createDecorationsList(GameConfig.getDecorationElementsByType("hand"));
        colorsMenu.clearChildren();
        for (Actor a : handList) {
            colorsMenu.add(a).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
        }
    }

    /**
     * Gives the backing one, two or three rows: e.g. BTN_SIZE 100 and VERTICAL_PAD 10 give 120,
     * 230 or 340. An empty decoration row means one row, even if the color row has children.
     */
    private void updateFooterBgBounds() {
        if (subMenu == null || !subMenu.hasChildren()) {
            footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE + VERTICAL_PAD * 2);
        } else {
            if (colorsMenu.hasChildren()) {
                footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE * 3 + VERTICAL_PAD * 4);
            } else {
                footerBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), BTN_SIZE * 2 + VERTICAL_PAD * 3);
            }
        }
    }

    /**
     * Lowers the lamp over the hand, lights it, then raises it back. The check button stays
     * untouchable until the whole sequence ends, so a second press cannot start another run.
     */
    private void doLamp() {
        lamp.on = false;
        photoButton.setTouchable(Touchable.disabled);
        MoveToAction lampToDown = new MoveToAction();
        // Target is x 0 and a quarter of the way up the hand widget.
        lampToDown.setPosition(0, handWidget.getY() + handWidget.getHeight() / 4);
        lampToDown.setDuration(1f);
        MoveToAction lampToPos = new MoveToAction();
        lampToPos.setPosition(LAMP_X, LAMP_Y);
        lampToPos.setDuration(1f);

        SequenceAction firstPart = new SequenceAction(lampToDown, new DelayAction(0.3f), new RunnableAction(){
            @Override
            public void run() {
                // Resetting lightTime before switching on restarts the lamp's light effect for
                // this run.
                lamp.lightTime = 0f;
                lamp.on = true;
            }
        }, new DelayAction(2.5f));

        SequenceAction lastPart = new SequenceAction(new RunnableAction(){
            @Override
            public void run() {
                lamp.on = false;
            }
        }, new DelayAction(1f), lampToPos, new RunnableAction(){
            @Override
            public void run() {
                photoButton.setTouchable(Touchable.enabled);
            }
        });

        // The editing UI is hidden for the animation and is shown again only on a save error; a
        // successful save leaves the screen.
        hideAll();

        if(model.isSoundOn()) {
            context.getResources().lampSound.play(1f);
        }

        lamp.addAction(new SequenceAction(firstPart, lastPart));
    }

    /**
     * Disabling the hand widget stops finger touches from painting while the lamp runs.
     */
    private void hideAll() {
        header.setVisible(false);
        photoButton.setVisible(false);
        footerBgImage.setVisible(false);
        footer.setVisible(false);
        subMenu.setVisible(false);
        colorsMenu.setVisible(false);
        handWidget.setDisabled(true);
        if(backButton != null)
            backButton.setVisible(false);
    }

    /**
     * Exact inverse of hideAll, used by the error dialogs to return control to the player.
     */
    private void showAll() {
        header.setVisible(true);
        photoButton.setVisible(true);
        footerBgImage.setVisible(true);
        footer.setVisible(true);
        subMenu.setVisible(true);
        colorsMenu.setVisible(true);
        handWidget.setDisabled(false);
        if(backButton != null)
            backButton.setVisible(true);
    }

    private MyDialog createCancelDialog() {
        float width = Gdx.graphics.getWidth();
        float pad = (width / 20);
        // Dialog width is two thirds of the screen, with padding of a twentieth of the width.
        return new MyDialog(context, getLocalizedString(TranslateWord.CONFIRM), getLocalizedString(TranslateWord.MANICURE_EXIT_MESSAGE), getLocalizedString(TranslateWord.EXIT), getLocalizedString(TranslateWord.CANCEL), new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * width / 3, pad, 0, pad, pad) {
            @Override
            protected void onApplied() {
                setCurrentScreen(new ProfileScreen(MyManicureScreen.this.context), false);
            }

            @Override
            protected void onCancel() {

            }
        };
    }

    /**
     * Single-button dialog, with no title and no cancel text.
     */
    private MyDialog createOkDialog() {
        float width = Gdx.graphics.getWidth();
        float pad1 = (width / 20);
        float pad2 = (width / 15);
        return new MyDialog(context, null, getLocalizedString(TranslateWord.MY_MANICURE_MESSAGE), getLocalizedString(TranslateWord.OK), null, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * width / 3, pad2, pad1, pad1, pad1) {
            @Override
            protected void onApplied() {
                if (tutorial) {
                    // The && short-circuits: when saving fails the main screen data is not
                    // requested, and either failure shows the error dialog.
                    if (RemoteCallUtil.saveMyManicure(hand)
                            && RemoteCallUtil.getMainScreenData()) {
                        setCurrentScreen(new MainMenuScreen(MyManicureScreen.this.context), false);
                    } else {
                        createErrorDialog(new Runnable() {
                            @Override
                            public void run() {
                                showAll();
                            }
                        }).show(MyManicureScreen.this);
                    }
                } else {
                    saveMyManicureAndReturnToProfile();
                }
            }

            @Override
            protected void onCancel() {

            }
        };
    }

    /**
     * Saves the hand, then reloads the profile so the profile screen shows it. If either call
     * fails, the error dialog's runnable restores the UI hidden by hideAll.
     */
    private void saveMyManicureAndReturnToProfile() {
        if (RemoteCallUtil.saveMyManicure(hand)
                && RemoteCallUtil.getMyProfile()) {
            setCurrentScreen(new ProfileScreen(context), false);
        } else {
            createErrorDialog(new Runnable() {
                @Override
                public void run() {
                    showAll();
                }
            }).show(MyManicureScreen.this);
        }
    }

    /**
     * Switches the footer tab. The color row and selectedColor are always cleared. When the type
     * has no elements, the decoration row and selectedDecoration keep their previous contents.
     */
    private void footerMenuClick(String type) {
        List<DecorationElement> decorationElementsByType = GameConfig.getDecorationElementsByType(type);
        selectedType = type;
        colorsMenu.clearChildren();
        colorsScrollPane.scrollTo(0, 0, 0, 0);
        selectedColor = null;
        if (!decorationElementsByType.isEmpty()) {
            // Default decoration first, then its default color, since selectDefaultColor needs the
            // decoration.
            selectedDecoration = selectDefaultDecoration(type);
            selectedColor = selectDefaultColor(selectedDecoration);
            if (selectedDecoration.getType().equals("background")) {
                createBgActors();
                // Re-selects the elements matching the hand's current background and color ids, so
                // the highlight reflects the hand rather than the default. If no id matches, the
                // default background stays selected.
                for (DecorationElement element : decorationElementsByType) {
                    if (hand.getBackground() == element.getId()) {
                        selectedDecoration = element;
                    }
                }
                for (DecorationElement element : GameConfig.getDecorationElementsByType("hand")) {
                    if (hand.getColor() == element.getId()) {
                        selectedDecorationHand = element;
                    }
                }
            } else {
                // Decorations without colors leave the color row empty, which also shrinks the
                // footer backing.
                if (selectedDecoration.getColors() != null && !selectedDecoration.getColors().isEmpty()) {
                    for(Actor a: createColorsList()) {
                        colorsMenu.add(a).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
                    }
                }
                List<Actor> decorationList = createDecorationsList(decorationElementsByType);
                subMenu.clearChildren();
                for (Actor a : decorationList) {
                    subMenu.add(a).size(BTN_SIZE, BTN_SIZE).padLeft(HORIZONTAL_PAD);
                }
            }
            decorationsScrollPane.scrollTo(0, 0, 0, 0);
        }
        updateFooterBgBounds();
    }

    private void addTutorialArrow() {
        arrowImage = new Image(context.getResources().iconTutorialArrow);
        arrowImage.setSize(BTN_SIZE, BTN_SIZE);
        arrowImage.setTouchable(Touchable.disabled);
        setTutorialArrowPosition();
        addActor(arrowImage);
    }

    /**
     * clearActions drops the previous bobbing loop before a new one is added, otherwise the
     * repeating moves would stack. With a finger free the arrow sits over it and bobs vertically.
     * Once all four are painted it is rotated 90 degrees, placed left of the check button and bobs
     * horizontally.
     */
    private void setTutorialArrowPosition() {
        int finger = getFingerNumWithoutLak();
        arrowImage.clearActions();
        if (finger >= 0) {
            Vector2 position = handWidget.getFingerTutorialPosition(finger);
            arrowImage.setPosition(handWidget.getX() + position.x - arrowImage.getWidth() / 2, handWidget.getY() + position.y);
            setTutorialArrowActions(true);
        } else {
            arrowImage.setOrigin(arrowImage.getWidth()/2, arrowImage.getHeight()/2);
            arrowImage.setRotation(90);
            arrowImage.setPosition(photoButton.getX() - arrowImage.getWidth() * 1.5f, photoButton.getY());
            setTutorialArrowActions(false);
        }
    }

    /**
     * Returns the first of the four fingers, 0 to 3, with no "color" decoration, or -1 when all
     * have one.
     */
    private int getFingerNumWithoutLak() {
        for (int i = 0; i < 4; i++) {
            if (hand.fingerSlots[i].getDecorationByType("color") == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each cycle moves half the arrow's size out and back, 0.5 s each way, forever.
     */
    private void setTutorialArrowActions(boolean vertical) {
        if (vertical) {
            arrowImage.addAction(Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(Actions.moveBy(0, arrowImage.getHeight() / 2, 0.5f),
                                     Actions.moveBy(0, -arrowImage.getHeight() / 2, 0.5f))));
        } else {
            arrowImage.addAction(Actions.repeat(RepeatAction.FOREVER,
                    Actions.sequence(Actions.moveBy(arrowImage.getWidth() / 2, 0, 0.5f),
                                     Actions.moveBy(-arrowImage.getWidth() / 2, 0, 0.5f))));
        }
    }

    /**
     * Runs after every tutorial paint attempt, so once the hand is full each further touch repeats
     * the pulse and the bell.
     */
    private void checkComplete() {
        if (hand.isFullLak()) {
            // Scaling a scene2d group only renders when transform is on. The button grows to 1.5
            // over 0.2 s and back, with the bell delayed 0.3 s to land as it settles.
            photoButton.setTransform(true);
            photoButton.setImageColor(Colors.ONLINE_LABEL);
            float w = photoButton.getWidth();
            float h = photoButton.getHeight();
            photoButton.setOrigin(w/2, h/2);
            photoButton.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, .2f), Actions.scaleTo(1, 1, .2f)));
            addAction(Actions.sequence(Actions.delay(.3f),Actions.run(new Runnable() {
                @Override
                public void run() {
                    if(model.isSoundOn()) {
                        context.getResources().bellSound.play(1f);
                    }
                }
            })));
        } else {
            // A hand that is not fully painted returns the icon to white.
            photoButton.setImageColor(Color.WHITE);
        }
    }
}
