/*
 * Lays out the campaign's tasks as a grid of tiles, three per row, each built from a Hand decoded
 * from the task's JSON. A tile's tint is set once, at construction. Completed tasks are tinted
 * ONLINE_LABEL and carry an experience button, tasks whose materials or background the player
 * lacks are gray, and the rest are white. A tap first closes any open enlarged preview held in
 * selectedHandTask. Otherwise a completed task opens that preview, a playable task fades in an
 * overlay and opens WorkshopScreen, and a blocked task shows a message dialog.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.CampaignTask;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.ColoredImage;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.ui.screen.manicure.WorkshopScreen;

public class CampaignTasksScreen extends BaseScreen {

	/**
	 * Enlarged preview, or null when none is open; every tile's tap checks it first.
	 */
	private HandTask selectedHandTask;
	private Image blurBgImage;

	public CampaignTasksScreen(IContext context, int campaignLevel) {
		super(context);
		// With a width of 720 and BTN_PAD of 30 this is (720 - 120) / 3 = 200, leaving room for
		// three cells padded BTN_PAD / 2 on each side.
		float size = (Gdx.graphics.getWidth() - BTN_PAD * 4) / 3;
		int count = 1;
		for (final CampaignTask campaignTask : model.getCampaignTasks()) {
			Hand hand = GameConfig.gson.fromJson(campaignTask.getJsonHand(), Hand.class);
			final HandTask handTask = new HandTask(context, hand);
			handTask.setColor(Color.WHITE);
			float buttonWidth = size - BTN_PAD;
			float buttonHeight = BTN_SIZE / 2;
			if (model.getCompletedCampaignTasks().contains(campaignTask.getId())) {
				handTask.setColor(Colors.ONLINE_LABEL);
				// As buttonWidth is size - BTN_PAD, the x offset works out to BTN_PAD / 2, which
				// centres the button near the tile's bottom.
				handTask.addActor(createFillButton(getLocalizedString(TranslateWord.EXP) + ": " + hand.calculateExperience(), size / 2 - buttonWidth / 2, BTN_PAD / 2, buttonWidth, buttonHeight, context.getResources().defaultBitmapFont11,
						Colors.tintColor, null));
			} else if (!model.hasMaterialsForHand(hand) || !model.isBackgroundUnlocked(hand.getBackground())) {
				handTask.setColor(Color.GRAY);
			} else {
				handTask.setColor(Color.WHITE);
			}
			handTask.addListener(new ActorGestureListener() {
				@Override
				public void tap(InputEvent event, float x, float y, int count, int button) {
					if (selectedHandTask != null) {
						doSmall();
					} else if (model.getCompletedCampaignTasks().contains(campaignTask.getId())) {
						doAction(handTask);
					} else if (model.hasMaterialsForHand(handTask.getHand()) && model.isBackgroundUnlocked(handTask.getHand().getBackground())) {
						doCallOnTaskSelected(handTask, campaignTask.getId());
					} else {
						createDialog().show(CampaignTasksScreen.this);
					}
				};
			});
			table.add(handTask).size(size, size).pad(BTN_PAD / 2);
			// three tasks per row
			if (count++ % 3 == 0) {
				table.row();
			}
		}
		// Full-screen black overlay at zero alpha, hidden until a playable task is chosen.
		blurBgImage = new ColoredImage(new NinePatch(context.getResources().white16NinePatch));
		blurBgImage.setColor(0, 0, 0, 0);
		blurBgImage.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		blurBgImage.setVisible(false);
		addActor(blurBgImage);
		initTitle(campaignLevel + " " + getLocalizedString(TranslateWord.LEVEL));
		initHistoryBackButton();
		initComponents();
	}

	private void doCallOnTaskSelected(final HandTask handTask, final int id) {
		final HandTask taskCopy = new HandTask(context, handTask);
		// The tile's position is relative to the table holding it, so it is converted to stage
		// coordinates to place the copy exactly over it.
		Vector2 stageCoordinates = table.localToStageCoordinates(new Vector2(handTask.getX(), handTask.getY()));
		taskCopy.setBounds(stageCoordinates.x, stageCoordinates.y, handTask.getWidth(), handTask.getHeight());
		addActor(taskCopy);
		blurBgImage.setVisible(true);
		blurBgImage.addAction(Actions.alpha(1f, .3f));
		// The 0.3 s delay matches the overlay fade, so the screen switches once the overlay is
		// opaque; the copy, not the grid tile, goes to WorkshopScreen.
		addAction(Actions.sequence(Actions.delay(.3f), Actions.run(new Runnable() {
			@Override
			public void run() {
				setCurrentScreen(new WorkshopScreen(context, taskCopy, id), false);
			}
		})));
	}

	private MyDialog createDialog() {
		float w = Gdx.graphics.getWidth();
		float pad = w / 20;
		return new MyDialog(context, getLocalizedString(TranslateWord.MESSAGE), getLocalizedString(TranslateWord.HAVE_NOT_MATERIALS_FOR_TASK), getLocalizedString(TranslateWord.OK), null,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * w / 3, pad, 0, pad, pad) {
			@Override
			protected void onCancel() {
			}

			@Override
			protected void onApplied() {
			}
		};
	}

	private void doAction(final HandTask ht) {
		if (selectedHandTask == null) {
			doBig(ht);
		} else {
			doSmall();
		}
	}

	/**
	 * Clears the preview's listeners, fades it out over 0.25 s, then hides it and nulls the field;
	 * the field stays set during the fade.
	 */
	private void doSmall() {
		selectedHandTask.clearListeners();
		if (selectedHandTask != null) {
			selectedHandTask.addAction(Actions.sequence(Actions.alpha(0, .25f), Actions.run(new Runnable() {
				@Override
				public void run() {
					if (selectedHandTask != null) {
						selectedHandTask.setVisible(false);
						selectedHandTask = null;
					}
				}
			})));
		}
	}

	private void doBig(HandTask ht) {
		// The preview side is two thirds of the width and the preview is centred: a width of 720
		// gives gap 120, side 480 and y = (height - 480) / 2. It fades in from alpha 0 over 0.25
		// s.
		float gap = Gdx.graphics.getWidth() / 6f;
		float w = Gdx.graphics.getWidth() - 2 * gap;
		selectedHandTask = new HandTask(context, ht.getHand());
		selectedHandTask.setBounds(gap, (Gdx.graphics.getHeight() - w) / 2, w, w);
		selectedHandTask.addListener(new ActorGestureListener() {
			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				doSmall();
			};
		});
		Color c = selectedHandTask.getColor();
		selectedHandTask.setColor(c.r, c.g, c.b, 0);
		selectedHandTask.addAction(Actions.sequence(Actions.alpha(1, .25f)));
		addActor(selectedHandTask);
	}

}
