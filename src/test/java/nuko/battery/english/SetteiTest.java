/*
 * Drives the settings screen by touch through WidgetHost. Before each test the widget's menu is
 * stepped to its settings entry and confirmed, which starts Settei and lets the host send touches
 * to the setteiview inside it. Taps and drags are screen coordinates. The tests read back the "sp"
 * preferences, the screen's public fields and the widget's visible backgrounds, so each check
 * covers both Settei and the widget redraw that the host settles afterwards. acview is checked on
 * its own, drawn onto a recording canvas.
 */
package nuko.battery.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings screen as the widget's menu opens it in the host (320x470 screen: setteiview is
 * 320x414, bh is 120), and acview.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.LauncherShadow.class)
public class SetteiTest {
    final WidgetHost host = new WidgetHost();

    @Before
    public void openFromTheWidgetMenu() throws Exception {
        host.start();
        // Right opens the menu on <Back> and four lefts reach <Settings>, the same walk that
        // WidgetTest checks; the final right confirms it.
        for (String step : "right,left,left,left,left".split(",")) {
            host.step(step);
        }
        assertTrue(host.step("right").startsWith("started .Settei | "));
    }

    /**
     * A key never written gives -1, so an expected 0 means the screen really stored a zero.
     */
    int stored(String key) {
        return host.sp().getInt(key, -1);
    }

    /**
     * Joins the names of the visible text and widget background views, so "sView_ahView_a" means
     * index 0 for both.
     */
    String backgrounds() {
        return host.textBackground() + host.widgetBackground();
    }

    @Test
    public void openingSetteiShowsSetteiviewLaidOutOnTheMaouchargePicture() {
        setteiview screen = host.screen();
        Bitmap maoucharge = BitmapFactory.decodeResource(host.app.getResources(), R.drawable.maoucharge);
        assertEquals(maoucharge.getHeight(), screen.bh);
        assertEquals(maoucharge.getWidth(), screen.bw);
        assertEquals(320, screen.width);
        // 3.2 is one hundredth of the 320-pixel width.
        assertEquals(3.2, screen.unitWidth, 1e-9);
    }

    @Test
    public void tappingTheImageBandResetsTheStylesAndRedrawsTheWidget() throws Exception {
        // The middle and right buttons each step their style from 0 to 1 and the left one opens
        // the colour panel, so both backgrounds show their b view before the reset.
        host.step("touch:160:150");
        host.step("touch:260:150");
        host.step("touch:50:150");
        assertEquals("sView_bhView_b", backgrounds());
        // A tap at y 50 falls in the image band above the buttons and puts all three styles back
        // to 0.
        host.step("touch:100:50");
        assertEquals(0, stored("SERIHU_IRO"));
        assertEquals(0, stored("SERIHUH_IRO"));
        assertEquals(0, stored("HAIKEI_IRO"));
        assertEquals("sView_ahView_a", backgrounds());
    }

    @Test
    public void theThreeButtonsStoreTheirStylesAndTheWidgetFollows() throws Exception {
        host.step("touch:50:150");
        // The first tap on the left button opens the panel with 3 and stores 9 as the text colour;
        // a second tap closes it again.
        assertEquals(3, host.screen().colorPanelOpen);
        assertEquals(9, stored("SERIHU_IRO"));
        host.step("touch:50:150");
        assertEquals(0, host.screen().colorPanelOpen);
        for (int i = 1; i <= 5; i++) {
            host.step("touch:160:150");
            // The middle style counts 1 to 4 and wraps to 0 on the fifth tap.
            assertEquals(i % 5, stored("SERIHUH_IRO"));
        }
        for (int i = 1; i <= 4; i++) {
            host.step("touch:260:150");
            assertEquals(i, stored("HAIKEI_IRO"));
        }
        // The text background is back at index 0 after the wrap, and the widget background is at
        // index 4 after four taps.
        assertEquals("sView_ahView_e", backgrounds());
    }

    @Test
    public void draggingTheSlidersStoresTheCustomColourOnLift() throws Exception {
        host.step("touch:50:150");
        // Each drag is down, move, up. The expected values move by the same 100 that x moves
        // between 100 and 200, and x 10 and 319 give the ends 0 and 255.
        host.step("drag:100:280:200:280");
        assertEquals(167, stored("RR"));
        host.step("drag:100:340:10:340");
        assertEquals(0, stored("GG"));
        host.step("drag:100:400:100:400");
        assertEquals(67, stored("BB"));
        host.step("drag:100:400:319:400");
        assertEquals(255, stored("BB"));
        // The drags keep the panel's 9, and the widget shows the stored red, green and blue on
        // both of its text views.
        assertEquals(9, stored("SERIHU_IRO"));
        int colour = Color.argb(255, 167, 0, 255);
        assertEquals(colour, ((TextView) host.view(R.id.textView)).getCurrentTextColor());
        assertEquals(colour, ((TextView) host.view(R.id.dentiView)).getCurrentTextColor());
    }

    @Test
    public void thePromoIconsOpenTheirDescriptionAndStoreLink() throws Exception {
        // The icon tapped at y 300 chooses which description shows; the link button at y 405 then
        // opens the store page for that choice.
        host.step("touch:60:300");
        assertEquals(0, host.screen().senden_f);
        assertTrue(host.step("touch:60:405").startsWith(
                "started android.intent.action.VIEW market://details?id=nuko.battery.english.pro | "));
        host.step("touch:250:405");
        assertEquals(100, host.screen().senden_f);
        host.step("touch:150:300");
        assertEquals(1, host.screen().senden_f);
        assertTrue(host.step("touch:60:405").startsWith(
                "started android.intent.action.VIEW market://details?id=sute.gano | "));
    }

    @Test
    public void acviewStretchesTheNukoactivityPictureToItsSize() {
        acview view = new acview(host.app);
        view.layout(0, 0, 123, 77);
        float[] at = new float[2];
        Bitmap[] drawn = new Bitmap[1];
        // This canvas records the bitmap and position it is given and draws nothing, so the test
        // sees the scaled picture that acview hands over.
        view.draw(new Canvas(Bitmap.createBitmap(123, 77, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn[0] = bitmap;
                at[0] = left;
                at[1] = top;
            }
        });
        assertEquals(R.drawable.nukoactivity, view.handle);
        assertEquals(123, drawn[0].getWidth());
        assertEquals(77, drawn[0].getHeight());
        assertEquals(0f, at[0], 0f);
        assertEquals(0f, at[1], 0f);
    }
}
