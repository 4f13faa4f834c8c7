/*
 * Shows a top bar with the player's level, an experience progress bar and the ruby count, all read
 * from GameConfig.model. The constructor builds one row of cells and keeps them, so sizeChanged
 * can scale icons and padding to the bar's height. At the maximum level an empty cell takes the
 * progress bar's place and progressBar stays null. update refreshes the level and ruby texts but
 * not the progress bar.
 */
package mobi.melvanex.manicure.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import mobi.melvanex.manicure.config.Colors;
import mobi.melvanex.manicure.config.GameConfig;
import mobi.melvanex.manicure.model.GameModel;
import mobi.melvanex.manicure.ui.BaseScreen;
import mobi.melvanex.manicure.ui.IContext;

public class Header extends Table {
	/**
	 * Read once at construction; update reads GameConfig.model directly.
	 */
	private GameModel model = GameConfig.model;
	
	private Label levelLabel;
	private ActiveLabel rubyLabel;
	private ColoredImage levelIcon;
	private ColoredImage rubiesIcon;
	
	private Cell levelIconCell;
	private Cell levelLabelCell;
	private Cell progressBarCell;
	private ProgressBar progressBar;
	private Cell rubiesIconCell;
	private Cell rubiesLabelCell;

	public Header(IContext context) {
		NinePatch backgroundPatch = new NinePatch(context.getResources().white16NinePatch);
		// A black background at 0.9 alpha.
		backgroundPatch.setColor(new Color(0, 0, 0, 0.9f));
		setBackground(new NinePatchDrawable(backgroundPatch));
		levelLabel = new Label(String.valueOf(model.getLevel()), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.LEVEL_ICON));
		rubyLabel = new ActiveLabel(model.getRubies(), new Label.LabelStyle(context.getResources().defaultBitmapFont, Colors.RUBY_ICON));
		levelIcon = new ColoredImage(context.getResources().iconLevelTexture);
		levelIcon.setColor(Colors.LEVEL_ICON);
		rubiesIcon = new ColoredImage(context.getResources().iconRubyTexture);
		rubiesIcon.setColor(Colors.RUBY_ICON);
		levelIconCell = add(levelIcon);
		levelLabelCell = add(levelLabel).align(Align.left);

		if (model.isMaxLevel()) {
			progressBarCell = add();
		} else {
			progressBar = new ProgressBar(context, model.getExperience(), model.getExperienceToNextLevel());
			progressBarCell = add(progressBar); 
		}
		// This cell takes all spare width, which pushes the ruby icon and label to the right edge.
		progressBarCell.align(Align.left).expandX().fillX();
		rubiesIconCell = add(rubiesIcon);
		rubiesLabelCell = add(rubyLabel).align(Align.right);
		row();
	}

	public ColoredImage getLevelIcon() {
		return levelIcon;
	}
	
	public ColoredImage getRubiesIcon() {
		return rubiesIcon;
	}

	public ActiveLabel getRubyLabel() {
		return rubyLabel;
	}
	
	/**
	 * Null when the header was built at the maximum level.
	 */
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	
	public void update() {
		levelLabel.setText(String.valueOf(GameConfig.model.getLevel()));
		rubyLabel.setText(String.valueOf(GameConfig.model.getRubies()));
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Icons are half the bar's height and the padding is an eighth of it. For example, a
		// height of 80 gives 40-pixel icons and a padding of 10.
		float padding = getHeight() * 0.5f / 4f;
		levelIconCell.size(getHeight() * 0.5f).padRight(padding).padLeft(padding * 2);
		rubiesIconCell.size(getHeight() * 0.5f).padRight(padding).padLeft(padding * 2);
		levelLabelCell.padRight(padding).padRight(padding * 2);
		rubiesLabelCell.padRight(padding * 2);
		// The progress bar's height comes from BaseScreen.HEADER_HEIGHT, not from the actual
		// height, minus the top and bottom padding.
		progressBarCell.height(BaseScreen.HEADER_HEIGHT - padding * 2).padTop(padding).padBottom(padding);
	}
}
