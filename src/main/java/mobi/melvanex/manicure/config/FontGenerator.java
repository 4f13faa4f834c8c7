/*
 * Wraps a FreeType generator for one font file and produces BitmapFonts at a requested size and
 * color, in plain or bold form. Both generating methods write to one shared parameter object, so
 * each call must set every field the other one changes. After dispose releases the generator, no
 * more fonts can be made.
 */
package mobi.melvanex.manicure.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontGenerator {

    private FreeTypeFontGenerator generator;
    private FreeTypeFontGenerator.FreeTypeFontParameter parameter;

    //--------------------------------------------------------------------------------
    // Конструктор
    //--------------------------------------------------------------------------------
    public FontGenerator(String fontTypeFilePath) {
        generator = new FreeTypeFontGenerator(Gdx.files.internal(fontTypeFilePath));
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        // Only these glyphs are rasterized; any other character in rendered text has no glyph in
        // the resulting font.
        parameter.characters = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя" +
                "abcdefghijklmnopqrstuvwxyz" + "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ" +
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789" + "][_!$%#@|\\/?-+=()*&.;:,{}\"´`'<>";
        parameter.mono = false;
        parameter.genMipMaps = true;
        parameter.hinting = FreeTypeFontGenerator.Hinting.AutoMedium;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
    }

    //--------------------------------------------------------------------------------
    // Управление генератором шрифтов
    //--------------------------------------------------------------------------------
    public BitmapFont getBitmapFont(int size, Color color) {
        parameter.size = size;
        parameter.color = color;
        // the parameter object is shared, so clear a border left by getBitmapFontBold
        parameter.borderWidth = 0f;
        // Each call builds a new BitmapFont, which the caller owns and must dispose.
        return generator.generateFont(parameter);
    }

    public BitmapFont getBitmapFontBold(int size, Color color) {
        parameter.size = size;
        parameter.color = color;
        parameter.borderWidth = 1f;
        // Outlining each glyph by one pixel in its own color thickens the strokes, giving the bold
        // look.
        parameter.borderColor = color;
        return generator.generateFont(parameter);
    }

    public void dispose() {
        generator.dispose();
    }
}
