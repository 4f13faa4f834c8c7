/*
 * Lays out a two-column shop table: a bonus banner across both columns, a free chest cell, one
 * cell for each paid chest id from silver to gold, and one cell for each entry of
 * GameConfig.skuList. A free chest tap calls RemoteCallUtil.openFreeChest and moves to
 * OpenChestScreen on success. A paid chest opens either a confirm dialog or a not-enough-rubies
 * dialog, chosen by the model's ruby balance. A ruby pack passes its sku to LauncherCallback.
 * While the free chest is cooling down, the model's redirect flag is set, and render rebuilds the
 * screen once the cooldown has ended.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Chest;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.LauncherCallback;
import mobi.melvanex.manicure.ui.component.ClockLabel;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.MyDialog;

public class ShopScreen extends BaseScreen {
	/**
	 * Sizes are computed once in the constructor and shared by every cell, so chest images and
	 * buttons line up across columns.
	 */
	private float chestWidth;
	private float chestHeight;
	private float buttonWidth;
	private float buttonHeight;
	private float width;
	
	public ShopScreen(IContext context) {
		super(context);
		
		Animation freeChestAnimation = context.getResources().getChestAnimation(Chest.FREE_CHEST);
		Image chestImage = new Image(((TextureRegion[]) freeChestAnimation.getKeyFrames())[0]);		
		
		chestWidth = BTN_SIZE * 1.5f;
		// Keep the chest texture's aspect ratio
		chestHeight = chestWidth * chestImage.getHeight() / chestImage.getWidth();
		// Buttons are 1.7 times the chest width and half the chest height; with BTN_SIZE 100 the
		// chest is 150 wide and a button is 255 wide.
		buttonWidth = chestWidth * 1.7f;
		buttonHeight = chestHeight / 2;
		// Each column cell gets this width; on a 720-pixel screen with BTN_PAD 10 that is 360 - 30
		// = 330.
		width = Gdx.graphics.getWidth() / 2 - BTN_PAD * 3;
				
		// Bonus table
		Table bonusListTable = new Table();
		bonusListTable.setBackground(new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.SHOP_COLOR));				
		Label lbBonus = new Label(getLocalizedString(TranslateWord.SHOP_BONUS_LABEL), new LabelStyle(context.getResources().defaultBitmapFont11, Colors.SHOP_TEXT_COLOR));
		lbBonus.setWidth(Gdx.graphics.getWidth() - BTN_PAD * 4);
		lbBonus.setAlignment(Align.center);
		lbBonus.setWrap(true);
		bonusListTable.add(lbBonus).width(lbBonus.getWidth()).align(Align.center);									
		// colspan(2) lets the banner cover both columns, and the table.row() after it puts the
		// chests on the next row.
		table.add(bonusListTable).width(Gdx.graphics.getWidth() - BTN_PAD * 2).colspan(2).padTop(BTN_PAD).padLeft(BTN_PAD).padRight(BTN_PAD);
		table.row();
		
		// Free chest cell
		Table freeTable = new Table();
		freeTable.setBackground(new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.SHOP_COLOR));				
		Label lb = new Label(getLocalizedString(TranslateWord.FREE), new LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
		freeTable.add(lb).padTop(BTN_PAD).align(Align.center);		
		freeTable.row();
		
		// Setting the redirect flag arms the rebuild in render. This branch adds no listener or
		// button, so the disabled chest cannot be tapped, and the ClockLabel is built from the
		// remaining cooldown.
		if (model.isFreeChestCooldown()) {
			model.setCanRedirect(true);
			Image chestImageDisabled = new Image(context.getResources().getChestDisabled(Chest.FREE_CHEST));
			freeTable.add(chestImageDisabled).size(chestWidth, chestHeight).align(Align.center).padTop(BTN_PAD);
			freeTable.row();
			ClockLabel lbTimer = new ClockLabel(context, model.getFreeChestCooldown(), new LabelStyle(context.getResources().defaultBitmapFont, Color.WHITE));
			freeTable.add(lbTimer).size(lbTimer.getWidth(), BTN_SIZE / 2.0f).padTop(BTN_PAD).padBottom(BTN_PAD);
		} else {
			freeTable.add(chestImage).size(chestWidth, chestHeight).align(Align.center).padTop(BTN_PAD);
			freeTable.row();
					
			ActorGestureListener openFree = new ActorGestureListener() {
				@Override
				public void tap(InputEvent event, float x, float y, int count, int button) {
					// Cooldown is checked again at tap time, because the state can change while
					// this screen stays shown. The boolean from the remote call picks the path:
					// true opens the chest screen, false shows an error dialog over this screen.
					if (!model.isFreeChestCooldown()) {
						if (RemoteCallUtil.openFreeChest()) {
							setCurrentScreen(new OpenChestScreen(context, Chest.FREE_CHEST), false);
						} else createErrorDialog().show(ShopScreen.this);
					}
				}
			};
			// The same listener is attached to both the image and the OPEN button, so both act
			// alike.
			chestImage.addListener(openFree);					
			freeTable.add(createStartButton(getLocalizedString(TranslateWord.OPEN), 0, 0, buttonWidth, buttonHeight, openFree)).padTop(BTN_PAD);
		}				
		// The free chest takes the first column of its row.
		table.add(freeTable).width(width).padTop(BTN_PAD).align(Align.center);
		
		// Paid chests cells
		for (int i = Chest.SILVER_CHEST.id; i <= Chest.GOLD_CHEST.id; i++) {
			drawChest(Chest.getById(i));
			if (i % 2 != 0) {
				table.row();
			}
		}		
				
		// Positions count from 1 and are passed to drawRuby to pick the bonus texts. A row ends
		// after each odd position, so position 1 closes a row and positions 2 and 3 share the next
		// one.
		int i = 1;
		for (final String sku : GameConfig.skuList) {
			drawRuby(sku, i);
			if (i % 2 != 0) {
				table.row();
			}
			i++;
		}
		initComponents();
	}
	/**
	 * The dialog is two thirds of the screen width with a pad of one twentieth; on a 720-pixel
	 * screen that gives 480 and 36. NO rebuilds the shop. YES checks the ruby balance again and
	 * does nothing if it is now short; otherwise it calls openPayChest with the chest id and opens
	 * the chest screen or an error dialog.
	 */
	private MyDialog createConfirmDialog(final Chest chest) {
		final float dialogSize = Gdx.graphics.getWidth();
		final float dialogPad = dialogSize / 20;
		
		return new MyDialog(context, getLocalizedString(TranslateWord.CONFIRM), getLocalizedString(TranslateWord.BUY_CHEST_MESSAGE, String.valueOf(chest.getCost())),
				getLocalizedString(TranslateWord.YES), getLocalizedString(TranslateWord.NO), 
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), dialogSize * 2 / 3, dialogPad, 0, dialogPad, dialogPad) {
			@Override
			protected void onCancel() {
				setCurrentScreen(new ShopScreen(context), false);
			}
			@Override
			protected void onApplied() {
				if (model.getRubies() >= chest.getCost()) {
					if (RemoteCallUtil.openPayChest(chest.id)) {
						setCurrentScreen(new OpenChestScreen(context, chest), false);
					} else createErrorDialog().show(ShopScreen.this);
				}
			}
		};
	}
	/**
	 * The cancel text is null, so only the OK button is offered. OK rebuilds the shop, and
	 * onCancel does nothing.
	 */
	private MyDialog createNotEnoghRubiesDialog() {
		final float dialogSize = Gdx.graphics.getWidth();
		final float dialogPad = dialogSize / 20;
		
		return new MyDialog(context, null, getLocalizedString(TranslateWord.HAVE_NOT_RUBIES), getLocalizedString(TranslateWord.OK), null,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), dialogSize * 2 / 3, dialogPad, 0, dialogPad, dialogPad) {
			@Override
			protected void onCancel() {
			}
			@Override
			protected void onApplied() {
				setCurrentScreen(new ShopScreen(context), false);
			}
		};
	}
	
	
	@Override
	public void render() {
		// The flag is cleared before switching, so one armed cooldown causes exactly one rebuild.
		// The new screen sees no cooldown and builds a tappable free chest.
		if (!model.isFreeChestCooldown() && model.canRedirect()) {
			model.setCanRedirect(false);
			setCurrentScreen(new ShopScreen(context), false);
		}
		super.render();
	}
	
	
	/**
	 * The sku's position in skuList picks one of three icons; a sku that matches none of the first
	 * three entries gets null.
	 */
	private TextureRegion getRubyIcon(String sku) {
		if (sku.equals(GameConfig.skuList.get(0))) {
			return context.getResources().iconRuby2;
		} else if (sku.equals(GameConfig.skuList.get(1))) {
			return context.getResources().iconRuby3;
		} else if (sku.equals(GameConfig.skuList.get(2))) {
			return context.getResources().iconRuby4;
		}
		return null;
	}

	/**
	 * The tap listener picks the dialog from the ruby balance at tap time and is shared by the
	 * chest image and the BUY button. The cell's first row holds the ruby icon and the cost; the
	 * chest and the button each span both columns below.
	 */
	private void drawChest(final Chest chest) {
		ActorGestureListener tap = new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				if (model.getRubies() >= chest.getCost()) {
					createConfirmDialog(chest).show(ShopScreen.this);
				} else createNotEnoghRubiesDialog().show(ShopScreen.this);
			}
		};
		
		Animation chestAnimation = context.getResources().getChestAnimation(chest);
		final Image chestImage = new Image(((TextureRegion[]) chestAnimation.getKeyFrames())[0]);
		chestImage.addListener(tap);				

		Table cell = new Table();		
		cell.setBackground(new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.SHOP_COLOR));
						
		// Draw ruby price		
		final ColoredImage ruby = new ColoredImage(context.getResources().iconRubyTexture);
		ruby.setColor(Colors.RUBY_ICON);
		cell.add(ruby).size(HEADER_HEIGHT / 2.0f).padRight(BTN_PAD / 2.0f).padTop(BTN_PAD).align(Align.right);
		Label lbCost = new Label(String.valueOf(chest.getCost()), new LabelStyle(context.getResources().defaultBitmapFont, Colors.RUBY_ICON));
		cell.add(lbCost).padTop(BTN_PAD).align(Align.left);
				
		cell.row();
		cell.add(chestImage).size(chestWidth, chestHeight).align(Align.center).padTop(BTN_PAD).colspan(2);		
		cell.row();		
		cell.add(createStartButton(getLocalizedString(TranslateWord.BUY), 0, 0, buttonWidth, buttonHeight, tap)).padTop(BTN_PAD).colspan(2);
		// fillY stretches the cells in a row to the same height even when their contents differ.
		table.add(cell).width(width).padTop(BTN_PAD).align(Align.center).fillY();						
	}
	/**
	 * Title and price come from LauncherCallback for this sku, so they are whatever that callback
	 * returns. Order selects the bonus lines, and any order other than 1 or 2 falls through to the
	 * third option.
	 */
	private void drawRuby(final String skuId, int order) {
		ActorGestureListener tap = new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				LauncherCallback.instance.billingButtonPressed(skuId);
			}
		};
		
		
		Table bonusTable = new Table();
		bonusTable.setBackground(new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.SHOP_COLOR));		
			
		
		// Icon
		Image iconImage = new Image(getRubyIcon(skuId));		
		iconImage.setSize(chestWidth, chestWidth);
		iconImage.addListener(tap);
		
		final String title = LauncherCallback.instance.getSkuDescription(skuId);
		final String price = LauncherCallback.instance.getSkuPrice(skuId);
		
		// Ruby count
		final Image ruby = new ColoredImage(context.getResources().iconRubyTexture);
		ruby.setColor(Colors.RUBY_ICON);		
		bonusTable.add(ruby).size(HEADER_HEIGHT / 2, HEADER_HEIGHT / 2).padRight(BTN_PAD / 2).align(Align.right);
		
		Label lbRuby = new Label(title, new LabelStyle(context.getResources().defaultBitmapFont, Colors.RUBY_ICON));		
		bonusTable.add(lbRuby).align(Align.left);
		bonusTable.row();
		
		// Additional bonuses				
		String time = getLocalizedString(order == 1 ? TranslateWord.DOUBLE_EXP_TIME_1 : (order == 2 ? TranslateWord.DOUBLE_EXP_TIME_2 : TranslateWord.DOUBLE_EXP_TIME_3));
		Label lbBonusDoubleTime = new Label(getLocalizedString(TranslateWord.DOUBLE_EXP_SHOP_LABEL, time), new LabelStyle(context.getResources().defaultBitmapFont11, Colors.RUBY_ICON));		
		bonusTable.add(lbBonusDoubleTime).align(Align.center).colspan(2);
		bonusTable.row();
		
		// For example, order 2 gives "4" materials, and order 3 or higher gives "16".
		String matQnt = order == 1 ? "1" : (order == 2 ? "4" : "16");
		Label lbBonusMaterials = new Label(getLocalizedString(TranslateWord.MATERIALS_SHOP_LABEL, matQnt), new LabelStyle(context.getResources().defaultBitmapFont11, Colors.RUBY_ICON));		
		bonusTable.add(lbBonusMaterials).align(Align.center).colspan(2);
		bonusTable.row();
		
		bonusTable.add(iconImage).size(chestWidth, chestWidth).padTop(BTN_PAD).colspan(2);
		bonusTable.row();				
		bonusTable.add(createStartButton(price, 0, 0, buttonWidth, buttonHeight, tap)).padTop(BTN_PAD).colspan(2);		
		
		table.add(bonusTable).width(width).padTop(BTN_PAD);
	}
}
