/*
 * Lays out the model's history tasks as a grid, three cells per row. Each cell is a table stacking
 * the task's tile, its author's nick, its creation time and the profile's visual nick. Published
 * tasks are tinted ONLINE_LABEL and others take MENU_BUTTON with alpha cleared, and every tile
 * shows its experience. When the profile is the player's own, a tap runs the publish flow through
 * level and ruby checks to a confirmation dialog that calls RemoteCallUtil. For any other profile,
 * a tap toggles an enlarged preview held in selectedHandTask.
 */
package mobi.melvanex.manicure.ui.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.config.TranslateWord;
import mobi.melvanex.manicure.model.Hand;
import mobi.melvanex.manicure.model.HistoryTask;
import mobi.melvanex.manicure.model.Profile;
import mobi.melvanex.manicure.model.RemoteCallUtil;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.ui.component.MyDialog;
import mobi.melvanex.manicure.utils.Time;

public class HistoryScreen extends BaseScreen {

	/**
	 * Enlarged preview of a tile, or null when none is open; doBig sets it and the end of
	 * doSmall's fade clears it.
	 */
	private HandTask selectedHandTask;

	public HistoryScreen(IContext context, Profile profile) {
		super(context);
		// This only chooses the tap handler; the tasks shown come from the model either way.
		boolean yours = model.getId() == profile.getId();
		float size = (Gdx.graphics.getWidth() - BTN_PAD * 4) / 3;
		int count = 1;
		for (final HistoryTask historyTask : model.getHistoryTasks()) {
			Hand hand = GameConfig.gson.fromJson(historyTask.getJsonHand(), Hand.class);
			final HandTask handTask = new HandTask(context, hand);
			// cpy keeps the shared MENU_BUTTON constant untouched; adding -1 to alpha clamps it to
			// 0, so unpublished tiles keep only the RGB.
			handTask.setColor(historyTask.isPublished() ? Colors.ONLINE_LABEL : Colors.MENU_BUTTON.cpy().add(0, 0, 0, -1));
			float buttonWidth = size - BTN_PAD;
			float buttonHeight = BTN_SIZE / 2;
			// buttonWidth is size - BTN_PAD, so the x offset is BTN_PAD / 2 and the experience
			// button is centred along the tile's bottom.
			handTask.addActor(createFillButton(getLocalizedString(TranslateWord.EXP) + ": " + hand.calculateExperience(), size / 2 - buttonWidth / 2, BTN_PAD / 2, buttonWidth, buttonHeight, context.getResources().defaultBitmapFont11,
					Colors.tintColor, null));
			Table cellTable = new Table();
			cellTable.setBackground(new NinePatchDrawable(context.getResources().white16NinePatch).tint(Colors.MENU_BUTTON));
			cellTable.add(handTask).size(size, size).padBottom(BTN_PAD / 2);
			cellTable.row();

			Label authorNick = new Label(historyTask.getAuthorNick(), new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.tintColor));
			cellTable.add(authorNick).align(Align.center);
			cellTable.row();

			Label labelTime = new Label(Time.DATE_FORMAT.format(historyTask.getCreationTime()), new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.tintColor));
			cellTable.add(labelTime).align(Align.center);
			cellTable.row();

			// Every cell shows the same owner, the nick of the profile passed in.
			Label ownerNick = new Label(profile.getVisualNick(), new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.tintColor));
			cellTable.add(ownerNick).align(Align.center).padBottom(BTN_PAD / 2);
			cellTable.row();

			if (yours) {
				handTask.addListener(new ActorGestureListener() {
					@Override
					public void tap(InputEvent event, float x, float y, int count, int button) {
						// Order of checks: open preview closes first, then already published, then
						// the publish level, then the publish cost in rubies. The publish and level
						// dialogs show the same constants.
						if (selectedHandTask != null) {
							doSmall();
						} else {
							if (historyTask.isPublished()) {
								createAlreadyPublishedDialog().show(HistoryScreen.this);
							} else {
								// Both thresholds are inclusive: a level equal to
								// PUBLISH_HISTORY_TASK_LEVEL passes, and so do rubies equal to the
								// cost.
								if (model.getLevel() >= GameConfig.PUBLISH_HISTORY_TASK_LEVEL) {
									if (model.getRubies() >= GameConfig.PUBLISH_HISTORY_TASK_COST) {
										createDialog(handTask, historyTask).show(HistoryScreen.this);
									} else {
										createNotEnoughRubyDialog().show(HistoryScreen.this);
									}
								} else {
									createNotEnoughLevelDialog().show(HistoryScreen.this);
								}
							}
						}
					};
				});
			} else {
				handTask.addListener(new ActorGestureListener() {
					@Override
					public void tap(InputEvent event, float x, float y, int count, int button) {
						doAction(handTask);
					};
				});
			}
			// Cell height adds the three label heights and BTN_PAD, which covers the two BTN_PAD /
			// 2 bottom paddings under the tile and under the owner label.
			table.add(cellTable).size(size, size + labelTime.getHeight() + ownerNick.getHeight() + authorNick.getHeight() + BTN_PAD).pad(BTN_PAD / 2);
			// three tasks per row
			if (count++ % 3 == 0) {
				table.row();
			}
		}
		initTitle(getLocalizedString(TranslateWord.HISTORY));
		initHistoryBackButton();
		initComponents();
	}

	/**
	 * Confirmation showing the publish cost; only Yes publishes, and Cancel does nothing.
	 */
	private MyDialog createDialog(final HandTask handTask, final HistoryTask historyTask) {
		float w = Gdx.graphics.getWidth();
		float pad = w / 20;
		return new MyDialog(context, getLocalizedString(TranslateWord.CONFIRM), getLocalizedString(TranslateWord.PUBLISH_HISTORY_TASK, String.valueOf(GameConfig.PUBLISH_HISTORY_TASK_COST)), getLocalizedString(TranslateWord.YES),
				getLocalizedString(TranslateWord.CANCEL), new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * w / 3, pad, 0, pad, pad) {
			@Override
			protected void onCancel() {
			}

			@Override
			protected void onApplied() {
				// Local state changes only when the remote call returns true. The tile then turns
				// ONLINE_LABEL and the task is marked published, so a later tap shows the
				// already-published dialog. On false, an error dialog is shown instead.
				if (RemoteCallUtil.publishHistoryTask(historyTask.getId())) {
					handTask.setColor(Colors.ONLINE_LABEL);
					historyTask.setPublished(true);
					HistoryScreen.this.update();
				} else {
					createErrorDialog().show(HistoryScreen.this);
				}
			}
		};
	}

	/**
	 * Buy opens ShopScreen through the context; Cancel does nothing.
	 */
	private MyDialog createNotEnoughRubyDialog() {
		float w = Gdx.graphics.getWidth();
		float pad = w / 20;
		return new MyDialog(context, getLocalizedString(TranslateWord.MESSAGE), getLocalizedString(TranslateWord.HAVE_NOT_RUBIES), getLocalizedString(TranslateWord.BUY),
				getLocalizedString(TranslateWord.CANCEL), new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * w / 3, pad, 0, pad, pad) {
			@Override
			protected void onCancel() {
			}

			@Override
			protected void onApplied() {
				context.setCurrentScreen(new ShopScreen(context), false);
			}
		};
	}

	/**
	 * Message with the required level filled in and a single OK button; both callbacks are empty.
	 */
	private MyDialog createNotEnoughLevelDialog() {
		float w = Gdx.graphics.getWidth();
		float pad = w / 20;
		return new MyDialog(context, getLocalizedString(TranslateWord.MESSAGE), getLocalizedString(TranslateWord.PUBLISH_HISTORY_TASK_LEVEL_MESSAGE, String.valueOf(GameConfig.PUBLISH_HISTORY_TASK_LEVEL)), getLocalizedString(TranslateWord.OK),
				null, new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * w / 3, pad, 0, pad, pad) {
			@Override
			protected void onCancel() {
			}

			@Override
			protected void onApplied() {
			}
		};
	}

	/**
	 * Shown when an own task is tapped after it is published; it has OK only and takes no action.
	 */
	private MyDialog createAlreadyPublishedDialog() {
		float w = Gdx.graphics.getWidth();
		float pad = w / 20;
		return new MyDialog(context, getLocalizedString(TranslateWord.MESSAGE), getLocalizedString(TranslateWord.ALREADY_PUBLISHED), getLocalizedString(TranslateWord.OK), null,
				new NinePatchDrawable(context.getResources().whiteRound40NinePatch).tint(Colors.DIALOG_COLOR), 2 * w / 3, pad, 0, pad, pad) {
			@Override
			protected void onCancel() {
			}

			@Override
			protected void onApplied() {
			}
		};
	}

	/**
	 * Toggles the preview; it is reached only from tiles of another player's history.
	 */
	private void doAction(final HandTask ht) {
		if (selectedHandTask == null) {
			doBig(ht);
		} else {
			doSmall();
		}
	}

	/**
	 * Clears the preview's listeners so taps on it during the fade do nothing, fades it out over
	 * 0.25 s, then hides it and sets the field to null.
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
		// The preview is two thirds of the width and centred: with width 720 the gap is 120, the
		// side 480 and y is (height - 480) / 2. It fades in from alpha 0 over 0.25 s.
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
