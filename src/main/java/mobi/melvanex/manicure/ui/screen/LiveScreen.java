/*
 * Lays out the model's live tasks as a grid, three cells per row. Each cell is a table stacking
 * the task's tile with its experience button, its author's nick, its creation time and its owner's
 * nick. Every tile gets MENU_BUTTON with alpha cleared. A tap toggles an enlarged preview held in
 * selectedHandTask, which doBig builds and doSmall fades away.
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
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;
import mobi.melvanex.manicure.ui.component.HandTask;
import mobi.melvanex.manicure.utils.Time;

public class LiveScreen extends BaseScreen {

	/**
	 * Current enlarged preview, or null; while it is set, any tile tap closes it instead of
	 * opening another.
	 */
	private HandTask selectedHandTask;

	public LiveScreen(IContext context) {
		super(context);
		// With width 720 and BTN_PAD 30 this gives (720 - 120) / 3 = 200 per cell.
		float size = (Gdx.graphics.getWidth() - BTN_PAD * 4) / 3;
		int count = 1;
		for (final HistoryTask historyTask : model.getLiveTasks()) {
			Hand hand = GameConfig.gson.fromJson(historyTask.getJsonHand(), Hand.class);
			final HandTask handTask = new HandTask(context, hand);
			// The copy protects the shared constant; alpha plus -1 is clamped to 0.
			handTask.setColor(Colors.MENU_BUTTON.cpy().add(0, 0, 0, -1));
			float buttonWidth = size - BTN_PAD;
			float buttonHeight = BTN_SIZE / 2;
			handTask.addActor(createFillButton(getLocalizedString(TranslateWord.EXP) + ": " + hand.calculateExperience(), size / 2 - buttonWidth / 2, BTN_PAD / 2, buttonWidth, buttonHeight, context.getResources().defaultBitmapFont11,
					Colors.tintColor, null));
			handTask.addListener(new ActorGestureListener() {
				@Override
				public void tap(InputEvent event, float x, float y, int count, int button) {
					doAction(handTask);
				};
			});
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

			// The owner nick comes from each task, so cells may show different owners.
			Label ownerNick = new Label(historyTask.getOwnerNick(), new Label.LabelStyle(context.getResources().defaultBitmapFont11, Colors.tintColor));
			cellTable.add(ownerNick).align(Align.center).padBottom(BTN_PAD / 2);
			cellTable.row();

			// Height is the tile plus three label heights plus BTN_PAD, which covers the BTN_PAD /
			// 2 bottom paddings under the tile and under the owner label.
			table.add(cellTable).size(size, size + labelTime.getHeight() + ownerNick.getHeight() + authorNick.getHeight() + BTN_PAD).pad(BTN_PAD / 2);
			// three tasks per row
			if (count++ % 3 == 0) {
				table.row();
			}
		}
		initTitle(getLocalizedString(TranslateWord.LIVE));
		initHistoryBackButton();
		initComponents();
	}

	private void doAction(final HandTask ht) {
		if (selectedHandTask == null) {
			doBig(ht);
		} else {
			doSmall();
		}
	}

	/**
	 * Clears the preview's listeners, fades it out over 0.25 s, then hides it and nulls the field,
	 * which stays set during the fade.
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
		// The gap is a sixth of the width, so the preview is two thirds wide and vertically
		// centred: width 720 gives side 480 at x 120. It fades in from alpha 0 over 0.25 s.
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
