/*
 * Provides a shared base for the game's screens: each one is a scene2d Stage covering the full
 * display, with a vertically scrolling table between a top header band and a bottom four-entry
 * menu. Subclasses call initComponents or the individual init methods to add the header, menu,
 * navigation buttons and titles. render then clears to the global background, highlights the menu
 * entry matching the concrete screen class, draws the title texture and finally the actors. Menu
 * taps fetch data through RemoteCallUtil and switch screens through the IContext without
 * back-stack entries, showing an error dialog built from the model's error state when a fetch
 * fails.
 */
package mobi.melvanex.manicure.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.Header;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.component.MyImageButton;
import mobi.melvanex.manicure.ui.screen.MainMenuScreen;
import mobi.melvanex.manicure.ui.screen.RatingsScreen;
import mobi.melvanex.manicure.ui.screen.ShopScreen;
import mobi.melvanex.manicure.ui.screen.guild.CreateGuildScreen;
import mobi.melvanex.manicure.ui.screen.guild.GuildScreen;

public abstract class BaseScreen extends Stage implements IScreen {

	public static final float LIGHT_DURATION = 2.5f;

	/**
	 * Layout sizes are whole pixels computed once from the display width (LAMP_Y from height) when
	 * the class loads, so Gdx.graphics must exist by then and later resizes are not reflected.
	 * Integer division truncates: on a 720-pixel-wide display BTN_PAD is 22 and BTN_SIZE is 102.
	 */
	public static final int BTN_PAD = Gdx.graphics.getWidth() / 32;
	public static final int BTN_SIZE = Gdx.graphics.getWidth() / 7;
	public static final int FORUM_BTN_SIZE = Gdx.graphics.getWidth() / 14;
	public static final int FORUM_BTN_PAD = Gdx.graphics.getWidth() / 64;
	public static final int MENU_BTN_PAD = Gdx.graphics.getWidth() / 10;
	public static final int MENU_BTN_VERTICAL_PAD = BaseScreen.MENU_BTN_PAD / 2;
	/**
	 * Four menu buttons share the width with five gaps of MENU_BTN_PAD: at 720 wide the pad is 72,
	 * so (720 - 360) / 4 gives 90-pixel buttons, and MENU_FOOTER_HEIGHT becomes 90 + 36 * 2 = 162.
	 */
	public static final int MENU_BTN_SIZE = (Gdx.graphics.getWidth() - (MENU_BTN_PAD * 5)) / 4;
	public static final int MENU_FOOTER_HEIGHT = MENU_BTN_SIZE + (MENU_BTN_VERTICAL_PAD * 2);
	public static final int SMALL_BTN_SIZE = Gdx.graphics.getWidth() / 8;
	public static final int HEADER_HEIGHT = Gdx.graphics.getWidth() / 12;
	public static final int FOOTER_PAD = Gdx.graphics.getWidth() / 10;
	public static final int VERTICAL_PAD = Gdx.graphics.getWidth() / 20;
	/**
	 * Spreads six BTN_SIZE columns across the width with seven equal gaps; at 720 wide, (720 -
	 * 612) / 7 rounds to 15.
	 */
	public static final int HORIZONTAL_PAD = Math.round((Gdx.graphics.getWidth() - BTN_SIZE * 6) / 7f);
	public static final int LAMP_X = Gdx.graphics.getWidth() * 4 / 5;
	public static final int LAMP_Y = Gdx.graphics.getHeight() * 4 / 5;
	public static final int LAMP_WIDTH = Gdx.graphics.getWidth() * 5 / 4;
	/**
	 * CIRCLE_POSITION works out to a quarter of BTN_SIZE, which centres the half-size circle
	 * inside a button: 25.5 for a 102-pixel button.
	 */
	public static final float CIRCLE_SIZE = BTN_SIZE / 2f;
	public static final float CIRCLE_POSITION = (BTN_SIZE / 2f) - CIRCLE_SIZE / 2f;

	protected IContext context;
	protected GameModel model;

	protected Header header;
	protected Table table;
	protected ScrollPane scrollPane;

	protected MyImageButton backButton;
	protected MyImageButton closeButton;

	/**
	 * Set only at the end of initBottomMenu; render touches the menu images and labels only when
	 * it is true, so screens that never build the menu skip the highlighting.
	 */
	private boolean bottomMenuInitialized;
	private Label mainLabel;
	private Label ratingsLabel;
	private Label clubLabel;
	private Label shopLabel;
	private Image mainImage;
	private Image ratingsImage;
	private Image clubImage;
	private Image shopImage;


	protected BaseScreen(IContext context) {
		// The stretch viewport uses the real display size as its world size, so stage coordinates
		// equal screen pixels and the pixel constants above apply directly.
		super(new ScalingViewport(Scaling.stretch, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), new OrthographicCamera()), context.getSpriteBatch());
		this.context = context;
		model = GameConfig.model;

		table = new Table();
		// The table is narrower than the display by BTN_PAD on each side, and top alignment keeps
		// short content at the top of the scroll area.
		table.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 2);
		table.align(Align.top);
		scrollPane = new ScrollPane(table);
		// The scroll area runs from the top of the bottom menu footer up to the bottom of the
		// header; initTitle later shrinks it to make room for a title row.
		scrollPane.setBounds(0, MENU_FOOTER_HEIGHT,
				Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - HEADER_HEIGHT - MENU_FOOTER_HEIGHT);
		// Only vertical scrolling is enabled, and the scroll bars stay visible instead of fading.
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFadeScrollBars(false);
		addActor(scrollPane);
	}

	/**
	 * Loads main-screen data first; on success the main menu replaces this screen without being
	 * recorded on the back stack, otherwise the error dialog is shown on this stage. Either way
	 * the web view is hidden and the back stack cleared.
	 */
	protected void setMainMenuScreen() {
		if (RemoteCallUtil.getMainScreenData()) {
			setCurrentScreen(new MainMenuScreen(context), false);
		} else {
			createErrorDialog().show(this);
		}
		LauncherCallback.instance.hideWebView();
		context.clearBackStack();
	}

	protected void setCurrentScreen(IScreen currentScreen) {
		context.setCurrentScreen(currentScreen);
	}

	protected void setCurrentScreen(IScreen currentScreen, boolean addToBackStack) {
		context.setCurrentScreen(currentScreen, addToBackStack);
	}

	/**
	 * Screens that need only the header or only the menu can call the individual init methods
	 * instead.
	 */
	protected void initComponents() {
		initHeader();
		initBottomMenu();
	}

	protected void initHeader() {
		header = new Header(context);
		// Pinned to the top edge at full width and HEADER_HEIGHT tall, matching the upper limit
		// given to the scroll pane.
		header.setBounds(0, Gdx.graphics.getHeight() - HEADER_HEIGHT, Gdx.graphics.getWidth(), HEADER_HEIGHT);
		addActor(header);
	}

	/**
	 * Puts the forum close icon in the top-right corner, inset by FORUM_BTN_PAD; it is not stored
	 * in closeButton, and a touch-down returns to the previous screen through the context.
	 */
	protected void initCloseButton() {
		Image image = new ColoredImage(context.getResources().iconForumCloseTexture);
		image.setBounds(Gdx.graphics.getWidth() - FORUM_BTN_SIZE - FORUM_BTN_PAD,
				Gdx.graphics.getHeight() - FORUM_BTN_SIZE - FORUM_BTN_PAD, FORUM_BTN_SIZE, FORUM_BTN_SIZE);
		image.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				context.goToBackScreen();
			}
		});
		addActor(image);
	}

	/**
	 * Top-left counterpart of the close icon; the press goes to the launcher callback's forum back
	 * navigation rather than the screen back stack.
	 */
	protected void initForumBackButton() {
		Image image = new ColoredImage(context.getResources().iconForumBackTexture);
		image.setBounds(FORUM_BTN_PAD,
				Gdx.graphics.getHeight() - FORUM_BTN_PAD - FORUM_BTN_SIZE, FORUM_BTN_SIZE, FORUM_BTN_SIZE);
		image.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				LauncherCallback.instance.forumGoBack();
			}
		});
		addActor(image);
	}

	/**
	 * Same icon and position as the forum back button, but the press goes to the launcher
	 * callback's mail back navigation.
	 */
	protected void initMailBackButton() {
		Image image = new ColoredImage(context.getResources().iconForumBackTexture);
		image.setBounds(FORUM_BTN_PAD,
				Gdx.graphics.getHeight() - FORUM_BTN_PAD - FORUM_BTN_SIZE, FORUM_BTN_SIZE, FORUM_BTN_SIZE);
		image.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				LauncherCallback.instance.mailGoBack();
			}
		});
		addActor(image);
	}

	/**
	 * Sits just below the header at the left, one BTN_PAD from both the header and the left edge,
	 * and pops the context back stack on touch-down.
	 */
	protected void initHistoryBackButton() {
		backButton = new MyImageButton(context, new SpriteDrawable(new Sprite(context.getResources().iconBackTexture)));
		backButton.setBounds(BTN_PAD, Gdx.graphics.getHeight() - (HEADER_HEIGHT + BTN_PAD + BTN_SIZE), BTN_SIZE, BTN_SIZE);
		backButton.addListener(new ActorGestureListener() {
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				context.goToBackScreen();
			}
		});
		addActor(backButton);
	}

	protected void initTitle(String title) {
		// Reduces the pane height by one button row plus padding above and below it; since its
		// bottom edge stays fixed, this lowers the top edge. Each call shrinks the pane again.
		scrollPane.setHeight(scrollPane.getHeight() - BTN_SIZE - BTN_PAD * 2);

		Label label = new Label(title, new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
		label.pack();
		// Centres the packed label horizontally and on the history back button's row, whose centre
		// lies HEADER_HEIGHT + BTN_PAD + BTN_SIZE / 2 below the top.
		label.setPosition((Gdx.graphics.getWidth() - label.getWidth()) / 2.0f,
				Gdx.graphics.getHeight() - HEADER_HEIGHT - BTN_SIZE / 2.0f - BTN_PAD - label.getHeight() / 2.0f);
		addActor(label);
	}

	/**
	 * Like initTitle, but centred on the forum button row at the very top and leaving the scroll
	 * pane size unchanged.
	 */
	protected void initForumTitle(String title) {
		Label label = new Label(title, new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.ALBUM_LABEL));
		label.pack();
		label.setPosition((Gdx.graphics.getWidth() - label.getWidth()) / 2.0f,
				Gdx.graphics.getHeight() - FORUM_BTN_SIZE / 2.0f - FORUM_BTN_PAD - label.getHeight() / 2.0f);
		addActor(label);
	}

	protected void initBottomMenu() {
		NinePatch ninePatch = new NinePatch(context.getResources().white16NinePatch);
		// Lowers the dark footer colour's alpha by 0.3; cpy keeps the shared colour constant
		// unchanged.
		ninePatch.setColor(Colors.DARK_ORCHARD.cpy().add(0, 0, 0, -0.3f));
		Image footerBg = new Image(ninePatch);
		footerBg.setBounds(0, 0, Gdx.graphics.getWidth(), MENU_BTN_SIZE + MENU_BTN_VERTICAL_PAD * 2);
		// Added before the button containers so they draw on top of it.
		super.addActor(footerBg);

		/// Main
		{
			Table container = new Table();
			mainLabel = new Label(getLocalizedString(TranslateWord.MENU_MAIN),
					new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE));
			// Extra height for the label row: label height plus its top padding. Lowering the
			// container by half of it centres icon and label together on the footer band.
			float pad = mainLabel.getHeight() + BTN_PAD / 2f;
			container.setBounds(MENU_BTN_PAD, MENU_BTN_VERTICAL_PAD - pad / 2f, MENU_BTN_SIZE, MENU_BTN_SIZE + pad);
			mainImage = new ColoredImage(context.getResources().iconBotMenuHome);
			container.add(mainImage).size(MENU_BTN_SIZE);
			container.row();
			mainLabel.setAlignment(Align.bottom);
			container.add(mainLabel).width(MENU_BTN_SIZE).padTop(BTN_PAD / 2f).align(Align.bottom);
			// The whole container, icon and label, reacts on touch-down.
			container.addListener(new ActorGestureListener() {
				@Override
				public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
					setMainMenuScreen();
				}
			});
			addActor(container);
		}

		///  Rating
		{
			Table container = new Table();
			ratingsLabel = new Label(getLocalizedString(TranslateWord.MENU_RATINGS),
					new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE));
			float pad = mainLabel.getHeight() + BTN_PAD / 2f;
			// Column n sits at n * MENU_BTN_PAD + (n - 1) * MENU_BTN_SIZE; at 720 wide this second
			// column starts at 144 + 90 = 234.
			container.setBounds(MENU_BTN_PAD * 2 + MENU_BTN_SIZE, MENU_BTN_VERTICAL_PAD - pad / 2f, MENU_BTN_SIZE, MENU_BTN_SIZE + pad);
			ratingsImage = new ColoredImage(context.getResources().iconMenuRatings);
			container.add(ratingsImage).size(MENU_BTN_SIZE);
			container.row();
			ratingsLabel.setAlignment(Align.center);
			container.add(ratingsLabel).width(MENU_BTN_SIZE).padTop(BTN_PAD / 2f).align(Align.center);
			container.addListener(new ActorGestureListener() {
				@Override
				public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Fetches the level rating before opening the ratings screen at the player's
					// own page; the rest follows the same pattern as setMainMenuScreen.
					if (RemoteCallUtil.getLevelRating()) {
						setCurrentScreen(new RatingsScreen(context, RatingsScreen.RATING_USERS_BY_LEVEL, model.getMyPageInRating()), false);
					} else {
						createErrorDialog().show(BaseScreen.this);
					}
					LauncherCallback.instance.hideWebView();
					context.clearBackStack();
				}
			});
			addActor(container);
		}

		///  Club
		{
			Table container = new Table();
			clubLabel = new Label(getLocalizedString(TranslateWord.MENU_CLUB),
					new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE));
			float pad = mainLabel.getHeight() + BTN_PAD / 2f;
			container.setBounds(MENU_BTN_PAD * 3 + MENU_BTN_SIZE * 2, MENU_BTN_VERTICAL_PAD - pad / 2f, MENU_BTN_SIZE, MENU_BTN_SIZE + pad);
			clubImage = new ColoredImage(context.getResources().iconBotMenuClub);
			container.add(clubImage).size(MENU_BTN_SIZE);
			container.row();
			clubLabel.setAlignment(Align.center);
			container.add(clubLabel).width(MENU_BTN_SIZE).padTop(BTN_PAD / 2f).align(Align.center);
			container.addListener(new ActorGestureListener() {
				@Override
				public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Players in a guild get that guild's screen after it is fetched by id; others
					// get the guild creation screen once their profile loads.
					if (model.isInGuild()) {
						if (RemoteCallUtil.getGuild(model.getGuildId())) {
							setCurrentScreen(new GuildScreen(context, model.getGuild()), false);
						} else {
							createErrorDialog().show(BaseScreen.this);
						}
					} else {
						if (RemoteCallUtil.getMyProfile()) {
							setCurrentScreen(new CreateGuildScreen(context), false);
						} else {
							createErrorDialog().show(BaseScreen.this);
						}
					}
					LauncherCallback.instance.hideWebView();
					context.clearBackStack();
				}
			});
			addActor(container);

			// The badge appears when the player has invites while outside a guild, or can open the
			// guild chest, or has guild news.
			if (!model.isInGuild() && model.hasGuildInvites() || model.isCanOpenGuildChest() || model.hasGuildNews()) {
				Image badge = new Image(context.getResources().iconPlus);
				badge.setSize(BTN_PAD * 2, BTN_PAD * 2);
				// Placed in the container's top-right corner over the icon; added as a plain
				// child, so the table layout does not position it.
				badge.setPosition(container.getWidth() - badge.getWidth(), container.getHeight() - badge.getHeight());
				container.addActor(badge);
			}
		}


		///  Shop
		{
			Table container = new Table();
			shopLabel = new Label(getLocalizedString(TranslateWord.MENU_SHOP),
					new Label.LabelStyle(context.getResources().defaultBitmapFont11, Color.WHITE));
			float pad = mainLabel.getHeight() + BTN_PAD / 2f;
			container.setBounds(MENU_BTN_PAD * 4 + MENU_BTN_SIZE * 3, MENU_BTN_VERTICAL_PAD - pad / 2f, MENU_BTN_SIZE, MENU_BTN_SIZE + pad);
			shopImage = new ColoredImage(context.getResources().iconBotMenuShop);
			container.add(shopImage).size(MENU_BTN_SIZE);
			container.row();
			shopLabel.setAlignment(Align.center);
			container.add(shopLabel).width(MENU_BTN_SIZE).padTop(BTN_PAD / 2f).align(Align.center);
			container.addListener(new ActorGestureListener() {
				@Override
				public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (RemoteCallUtil.getShopData()) {
						setCurrentScreen(new ShopScreen(context), false);
					} else {
						createErrorDialog().show(BaseScreen.this);
					}
					LauncherCallback.instance.hideWebView();
					context.clearBackStack();
				}
			});
			addActor(container);

			// The shop badge appears when the free chest is off cooldown and the player is above
			// level 1.
			if (!model.isFreeChestCooldown() && model.getLevel() > 1) {
				Image badge = new Image(context.getResources().iconPlus);
				badge.setSize(BTN_PAD * 2, BTN_PAD * 2);
				badge.setPosition(container.getWidth() - badge.getWidth(), container.getHeight() - badge.getHeight());
				container.addActor(badge);
			}
		}
		bottomMenuInitialized = true;
	}

	protected void clearScreen() {
		Gdx.gl.glClearColor(Colors.GLOBAL_BACKGROUND.r, Colors.GLOBAL_BACKGROUND.g, Colors.GLOBAL_BACKGROUND.b, Colors.GLOBAL_BACKGROUND.a);
		// Only the colour buffer is cleared.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Scales the title texture to the full display width keeping its aspect ratio and centres it
	 * vertically: a 1000 x 1500 region on a 720 x 1280 display gives h = 1080 and y = 100. The
	 * caller must have begun the batch.
	 */
	protected void drawBackgroundImage() {
		float ratio = (float) context.getResources().bgTitleTexture.getRegionHeight()
				/ (float) context.getResources().bgTitleTexture.getRegionWidth();
		float h = Gdx.graphics.getWidth() * ratio;
		float y = (Gdx.graphics.getHeight() - h) / 2f;
		getBatch().draw(context.getResources().bgTitleTexture, 0f, y, Gdx.graphics.getWidth(), h);
	}

	@Override
	public void render() {
		// Actions advance before this frame is drawn.
		act();
		clearScreen();

		// All entries are reset to the inactive tint every frame, then the one matching the
		// concrete screen class turns white; both guild screens light the club entry, and other
		// screens leave all four inactive.
		if (bottomMenuInitialized) {
			mainImage.setColor(Colors.BLUSH);
			ratingsImage.setColor(Colors.BLUSH);
			clubImage.setColor(Colors.BLUSH);
			shopImage.setColor(Colors.BLUSH);
			mainLabel.setColor(Colors.BLUSH);
			ratingsLabel.setColor(Colors.BLUSH);
			clubLabel.setColor(Colors.BLUSH);
			shopLabel.setColor(Colors.BLUSH);

			if (this instanceof MainMenuScreen) {
				mainImage.setColor(Color.WHITE);
				mainLabel.setColor(Color.WHITE);
			} else if (this instanceof RatingsScreen) {
				ratingsImage.setColor(Color.WHITE);
				ratingsLabel.setColor(Color.WHITE);
			} else if (this instanceof GuildScreen || this instanceof CreateGuildScreen) {
				clubImage.setColor(Color.WHITE);
				clubLabel.setColor(Color.WHITE);
			} else if (this instanceof ShopScreen) {
				shopImage.setColor(Color.WHITE);
				shopLabel.setColor(Color.WHITE);
			}
		}

		// The background gets its own batch pass before draw, which begins and ends the batch
		// itself, so it lies behind all actors.
		getBatch().begin();
		drawBackgroundImage();
		getBatch().end();
		draw();
	}

	/**
	 * Uses the default font; both fill-button variants use the rounded fill patch tinted with the
	 * menu button colour, and color applies only to the text.
	 */
	protected Group createFillButton(final String name, final float x, final float y,
									 final float width, final float height,
									 final Color color, final EventListener listener) {
		return createFillButton(name, x, y, width, height, context.getResources().defaultBitmapFont, color, listener);
	}

	protected Group createFillButton(final String name, final float x, final float y,
									 final float width, final float height,
									 final BitmapFont font, final Color color, final EventListener listener) {
		return createStartButton(name, font,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.MENU_BUTTON), color, x, y, width, height, listener);
	}

	/**
	 * Bordered patch tinted with the header experience colour, with white text.
	 */
	protected Group createStartButton(final String name, final float x, final float y,
									  final float width, final float height,
									  final EventListener listener) {
		return createStartButton(name, context.getResources().defaultBitmapFont,
				new NinePatchDrawable(context.getResources().whiteRoundBorder40NinePatch).tint(Colors.HEADER_EXP), Color.WHITE,
				x, y, width, height, listener);
	}

	/**
	 * Here one colour tints both the border patch and the text.
	 */
	protected Group createStartButton(final String name, final float x, final float y,
									  final float width, final float height, final Color color,
									  final EventListener listener) {
		return createStartButton(name, context.getResources().defaultBitmapFont,
				new NinePatchDrawable(context.getResources().whiteRoundBorder40NinePatch).tint(color), color,
				x, y, width, height, listener);
	}

	/**
	 * The background image fills the group; the label takes the middle 64% of the width and 38% of
	 * the height, so a 300 x 100 button gets a 192 x 38 label at (54, 31). A null listener leaves
	 * the button without input handling.
	 */
	protected Group createStartButton(final String name, final BitmapFont font, final Drawable drawable,
									  final Color color, final float x, final float y,
									  final float width, final float height, final EventListener listener) {
		Group button = new Group();
		button.setBounds(x, y, width, height);
		Image buttonImage = new Image(drawable);
		buttonImage.setFillParent(true);
		button.addActor(buttonImage);

		Label buttonTitle = new Label(name, new Label.LabelStyle(font, color));
		buttonTitle.setSize(button.getWidth() * 0.64f, button.getHeight() * 0.38f);
		buttonTitle.setPosition(button.getWidth() / 2f - buttonTitle.getWidth() / 2f, button.getHeight() / 2f - buttonTitle.getHeight() / 2f);
		buttonTitle.setAlignment(Align.center);
		button.addActor(buttonTitle);
		if (listener != null) {
			button.addListener(listener);
		}
		return button;
	}

	public Header getHeader() {
		return header;
	}

	/**
	 * Refreshes only the header, so initHeader must have run first.
	 */
	public void update() {
		header.update();
	}

	/**
	 * For ordinary errors the confirm button triggers nothing extra.
	 */
	public MyDialog createErrorDialog() {
		return createErrorDialog(null);
	}

	/**
	 * Title, text and button wording come from the model's current error; an error code of -1
	 * turns the button into a download-update prompt. Size and padding arguments are fractions of
	 * the display width.
	 */
	public MyDialog createErrorDialog(final Runnable callback) {
		float screenWidth = Gdx.graphics.getWidth();
		MyDialog dialog = new MyDialog(context, getLocalizedString(TranslateWord.ERROR), model.getErrorText(),
				getLocalizedString(model.getErrorCode() == -1 ? TranslateWord.DOWNLOAD_UPDATE : TranslateWord.OK), null,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
				2f * screenWidth / 3f, screenWidth / 20f, 0,
				screenWidth / 20f, screenWidth / 20f) {

			@Override
			protected void onApplied() {
				// The error code is read again when the button is pressed, not when the dialog was
				// built: -1 opens the app's store page, and any other code runs the callback if
				// one was given.
				if (BaseScreen.this.model.getErrorCode() == -1) {
					Gdx.net.openURI("https://play.google.com/store/apps/details?id=mobi.melvanex.manicure");
				} else {
					if (callback != null) {
						callback.run();
					}
				}
			}

			@Override
			protected void onCancel() {
			}
		};
		return dialog;
	}


	/**
	 * Same frame and sizing as the error dialog, but with a caller-supplied message and no action
	 * attached to either button.
	 */
	public MyDialog createInfoDialog(String message) {
		float screenWidth = Gdx.graphics.getWidth();
		MyDialog dialog = new MyDialog(context, getLocalizedString(TranslateWord.MESSAGE), message,
				getLocalizedString(TranslateWord.OK), null,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR),
				2f * screenWidth / 3f, screenWidth / 20f, 0,
				screenWidth / 20f, screenWidth / 20f) {

			@Override
			protected void onApplied() {
			}

			@Override
			protected void onCancel() {
			}
		};
		return dialog;
	}

	/**
	 * Text lookup goes through the launcher callback singleton, which must be set before any
	 * screen builds labels.
	 */
	public String getLocalizedString(TranslateWord word) {
		return LauncherCallback.instance.getLocalizedString(word);
	}

	public String getLocalizedString(TranslateWord word, String... parameters) {
		return LauncherCallback.instance.getLocalizedString(word, parameters);
	}

	/**
	 * The stage itself handles input, so events reach its actors directly.
	 */
	@Override
	public InputProcessor getInputProcessor() {
		return this;
	}
}
