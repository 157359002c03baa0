/*
 * Checks, against the app's real resources under Robolectric, the lookups the game does by name.
 * The checks cover each country id through ResByName, the [img] tags for trade goods and fixed
 * icons rendered by NewsTextView, and an OutlineOpenSansTextView built from an attribute set,
 * whose stroke width and cached typeface are checked.
 */
package com.garvavo.modernagepremium.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.garvavo.modernagepremium.CountryConstants;
import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.DomesticBuildingType;
import com.garvavo.modernagepremium.enums.FossilBuildingType;
import com.garvavo.modernagepremium.enums.MilitaryBuildingType;
import com.garvavo.modernagepremium.factories.IconFactory;
import com.garvavo.modernagepremium.support.GameTestSupport;
import com.garvavo.modernagepremium.utils.FontCache;
import com.garvavo.modernagepremium.utils.ResByName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the code looks up by name while the game runs: country names and emblems, the drawables of
 * [img src=name/] tags, and the attributes and fonts the widgets read from XML.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesByNameTest {

    @Test
    public void everyCountryNameAndEmblemResolves() {
        Context context = RuntimeEnvironment.getApplication();
        // The context is bound to GameEngineController before the lookups, since stringById is
        // given only an id.
        GameEngineController.bindContext(context);
        // The country id is the index into names, so each id from 0 to the array's end is checked.
        for (int id = 0; id < CountryConstants.names.length; id++) {
            String name = CountryConstants.names[id];
            String shown = ResByName.stringByName(name, context.getPackageName(), context);
            // a failed lookup gives back the resource name itself
            assertNotEquals(name, shown);
            // The lookup by id must give the same text as the lookup by name.
            assertEquals(name, ResByName.stringById(id), shown);
            // An id with no drawable would throw here instead of returning null.
            assertNotNull(name, ContextCompat.getDrawable(context, ResByName.mipmapIdByCountryId(id)));
        }
    }

    @Test
    public void newsTextShowsTheImageOfEveryTagTheGameWrites() {
        // The whole game is started through the splash screen, and the view is built on the
        // resulting main activity.
        Activity main = GameTestSupport.startGame().get();
        // The font is given as a string resource reference, and every image is to be drawn 30 px
        // high.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "@string/font_name_source_open_sans")
                .addAttribute(R.attr.imageHeight, "30px")
                .build();
        NewsTextView news = new NewsTextView(main, attrs);

        // the icons of goods, as caravan news and messages tag them, and fixed tags of the screens
        List<String> names = new ArrayList<>();
        // Each constant of the three building enums maps through IconFactory to a drawable id, and
        // getResourceEntryName turns that id back into the bare name a tag carries.
        for (Enum<?>[] goods : new Enum<?>[][]{DomesticBuildingType.values(), FossilBuildingType.values(),
                MilitaryBuildingType.values()}) {
            for (Enum<?> good : goods) {
                names.add(main.getResources().getResourceEntryName(IconFactory.getResourceTrade(good.name())));
            }
        }
        // Fixed icon names that screens write into tags directly.
        names.add("ic_resources_gems");
        names.add("ic_toolbar_money");
        names.add("ic_timer");
        names.add("graph");
        names.add("icOrderAttack");
        for (String name : names) {
            // Plain text surrounds the tag, so the span must replace the tag alone.
            news.setText("5 [img src=" + name + "/] left");
            ImageSpan[] spans = ((Spanned) news.getText()).getSpans(0, news.length(), ImageSpan.class);
            // Exactly one ImageSpan must be made per tag; a name the view cannot resolve would
            // leave zero.
            assertEquals(name, 1, spans.length);
            // The height comes from the imageHeight attribute, not from the drawable's own size.
            assertEquals(name, 30, spans[0].getDrawable().getIntrinsicHeight());
        }
    }

    @Test
    public void outlinedTextReadsItsOutlineAndFontFromXml() {
        Context context = RuntimeEnvironment.getApplication();
        // The outline colour and width are set alongside a font other than Open Sans.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "@string/font_name_source_yanonekaffeesatz")
                .addAttribute(R.attr.outlineColor, "#ff000000")
                .addAttribute(R.attr.outlineStrokeWidth, "2px")
                .build();
        OutlineOpenSansTextView view = new OutlineOpenSansTextView(context, attrs);

        // a width of 2 strokes 2.5 px on each side of the glyph edge
        assertEquals(5f, view.getPaint().getStrokeWidth(), 0f);
        // The typeface must be the exact instance FontCache holds for that path, which shows the
        // view takes it from the cache.
        assertNotNull(view.getTypeface());
        assertSame(FontCache.getTypeface(context, "fonts/yanone_kaffeesatz_bold.ttf"), view.getTypeface());
        // It must also differ from the Open Sans typeface, so the fontName attribute, and not a
        // default font, chose it.
        assertTrue(view.getTypeface() != FontCache.getTypeface(context, "fonts/open_sans_regular.ttf"));
    }
}
