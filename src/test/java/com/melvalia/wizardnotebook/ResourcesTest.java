/*
 * Robolectric tests check that the app's generated resource ids resolve to the expected values:
 * strings, colors, drawables, themes, XML files, manifest fields, layouts and animations. Each
 * test uses the application context and its Resources, both read when the test instance is
 * created. The helpers rootOf and translationAt load an XML or animation resource by id and reduce
 * it to one value that can be compared. The last test walks every nested class of R by reflection
 * and checks each id against its field's kind and name.
 */
package com.melvalia.wizardnotebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void stringIdGivesItsText() {
        assertEquals("Wizard Notebook", context.getString(R.string.app_name));
    }

    @Test
    public void colorIdGivesItsValue() {
        assertEquals(0xFF3F51B5, context.getColor(R.color.primary_color));
        // getColor returns a packed ARGB int, so 0 means every channel, alpha included, is zero.
        assertEquals(0, context.getColor(R.color.transparent));
    }

    @Test
    public void drawableAndMipmapIdsLoad() {
        assertNotNull(context.getDrawable(R.drawable.bg_splash));
        assertNotNull(context.getDrawable(R.mipmap.ic_launcher));
    }

    @Test
    public void eachStyleAppliesToATheme() {
        TypedValue value = new TypedValue();
        Resources.Theme app = resources.newTheme();
        app.applyStyle(R.style.Theme_Audio, true);
        // Passing true follows the theme's reference through to the final color int, so value.data
        // can be compared with getColor.
        assertTrue(app.resolveAttribute(android.R.attr.colorPrimary, value, true));
        assertEquals(context.getColor(R.color.primary_color), value.data);
        // Passing false keeps the reference unresolved, so value.data holds a drawable resource id
        // that can be compared with R ids.
        assertTrue(app.resolveAttribute(android.R.attr.windowBackground, value, false));
        assertNotEquals(R.drawable.bg_splash, value.data);

        Resources.Theme launch = resources.newTheme();
        launch.applyStyle(R.style.AppTheme_NoBlackScreen, true);
        assertTrue(launch.resolveAttribute(android.R.attr.windowBackground, value, false));
        assertEquals(R.drawable.bg_splash, value.data);
        assertTrue(launch.resolveAttribute(android.R.attr.colorPrimary, value, true));
        assertEquals(context.getColor(R.color.primary_color), value.data);
    }

    @Test
    public void eachKindOfXmlResourceParses() throws Exception {
        assertEquals("full-backup-content", rootOf(R.xml.backup_rules));
        assertEquals("data-extraction-rules", rootOf(R.xml.data_extraction_rules));
        assertEquals("network-security-config", rootOf(R.xml.network_security_config));
        assertEquals("paths", rootOf(R.xml.provider_paths));
    }

    @Test
    public void manifestNamesTheAppsResourcesByTheirIds() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.mipmap.ic_launcher, info.icon);
        assertEquals(R.style.Theme_Audio, info.theme);
    }

    @Test
    public void layoutIdInflatesIntoAParent() {
        // With attachToRoot false, the parent only supplies layout params built from the root's
        // XML attributes, and the layout's own root view is returned.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_main, new FrameLayout(context), false);
        assertTrue(view instanceof FrameLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
    }

    @Test
    public void animIdsMoveTheTrackPlayerFromAndToTheBottom() {
        // The helper measures a 10 by 10 view in a 10 by 100 parent and returns the vertical
        // offset in pixels. Open runs from 100 at time 0 to 0 at 300 ms, and close runs the other
        // way.
        assertEquals(100f, translationAt(R.anim.track_player_open, 0), 0f);
        assertEquals(0f, translationAt(R.anim.track_player_open, 300), 0f);
        assertEquals(0f, translationAt(R.anim.track_player_close, 0), 0f);
        assertEquals(100f, translationAt(R.anim.track_player_close, 300), 0f);
    }

    @Test
    public void everyIdOfRResolvesToItsOwnKindAndName() throws Exception {
        int count = 0;
        for (Class<?> kind : R.class.getDeclaredClasses()) {
            for (Field field : kind.getFields()) {
                // R fields are static, so no instance is needed to read them.
                int id = field.getInt(null);
                assertEquals(field.getName(), kind.getSimpleName(), resources.getResourceTypeName(id));
                // Resource entry names may contain dots, such as in style names, where the
                // matching R field has underscores.
                assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
                count++;
            }
        }
        // This is the total across all R classes, so adding or removing any resource changes it.
        assertEquals(517, count);
    }

    private String rootOf(int id) throws Exception {
        XmlResourceParser parser = resources.getXml(id);
        // Skips the document start and any other events before the first element.
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return parser.getName();
    }

    private float translationAt(int id, long time) {
        Animation animation = AnimationUtils.loadAnimation(context, id);
        assertTrue(animation instanceof TranslateAnimation);
        // The arguments are the view's width and height, then the parent's width and height.
        animation.initialize(10, 10, 10, 100);
        Transformation transformation = new Transformation();
        // With a start time of 0, the time passed to getTransformation is the elapsed time.
        animation.setStartTime(0);
        animation.getTransformation(time, transformation);
        float[] matrix = new float[9];
        transformation.getMatrix().getValues(matrix);
        // In the 3 by 3 matrix values, this index holds the vertical translation.
        return matrix[Matrix.MTRANS_Y];
    }
}
