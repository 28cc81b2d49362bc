/*
 * Checks the widget's behaviour end to end through WidgetHost. Each test starts from a freshly
 * placed widget and may set the provider's static fields directly to pin a random choice or a
 * counter. It then steps battery changes, button taps, unlocks or removal, and reads the shown
 * text, the picture, the colours and the stored preferences. Button sequences are spelled with l
 * and r: r opens the menu, enters an item or confirms, and l moves to the next item.
 */
package nuko.battery.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the widget does, each step run through the host as the launcher and the system drive it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.LauncherShadow.class)
public class WidgetTest {
    final WidgetHost host = new WidgetHost();

    @Before
    public void place() throws Exception {
        host.start();
    }

    String[] array(int id) {
        return host.app.getResources().getStringArray(id);
    }

    String shown() {
        return host.text(R.id.textView);
    }

    /** Taps the buttons: 'l' is the left one, 'r' the right one. */
    void taps(String buttons) throws Exception {
        for (char c : buttons.toCharArray()) {
            host.step(c == 'l' ? "left" : "right");
        }
    }

    int textColor() {
        return ((TextView) host.view(R.id.textView)).getCurrentTextColor();
    }

    @Test
    public void placingStartsTheServiceAndFillsInTheBatteryState() {
        // Placing the widget alone started the service, which registered for battery changes and
        // shows the host's 80%.
        assertNotNull(host.service);
        assertTrue(shadowOf(host.app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertEquals("80%", host.text(R.id.dentiView));
        // The list the line comes from depends on static r: below 7 it is line n of text;
        // otherwise the test only checks that it is in one of the four other lists.
        if (BatteryNukoWidgetEnglish.r < 7) {
            assertEquals(array(R.array.text)[BatteryNukoWidgetEnglish.n], shown());
        } else {
            String all = Arrays.toString(array(R.array.asa_text)) + Arrays.toString(array(R.array.hiru_text))
                    + Arrays.toString(array(R.array.yoru_text)) + Arrays.toString(array(R.array.sinya_text));
            assertTrue(shown(), all.contains(shown()));
        }
    }

    @Test
    public void aLineShowsItsOwnPictureOrTheRandomOne() throws Exception {
        BatteryNukoWidgetEnglish.r = 0;
        BatteryNukoWidgetEnglish.n = 12;
        host.step("unlock");
        assertEquals(array(R.array.text)[12], shown());
        assertEquals("bokoboko", host.picture());
        BatteryNukoWidgetEnglish.n = 100;
        BatteryNukoWidgetEnglish.normal_nuko = 0;
        host.step("unlock");
        assertEquals(array(R.array.text)[100], shown());
        assertEquals("henya", host.picture());
    }

    @Test
    public void everyThirdChangeOfThePercentageRollsANewLine() throws Exception {
        BatteryNukoWidgetEnglish.n_tugi = 7; // serihu() clears it when it rolls
        host.step("battery:79");
        assertEquals("79%", host.text(R.id.dentiView));
        // Sending the same 79 again is no change, so no line is rolled and the marker stays at 7.
        host.step("battery:79");
        assertEquals(7, BatteryNukoWidgetEnglish.n_tugi);
        host.step("battery:78");
        assertEquals("78%", host.text(R.id.dentiView));
        // The marker is cleared at 78, so the roll happened on that change and not at 79.
        assertEquals(0, BatteryNukoWidgetEnglish.n_tugi);
    }

    @Test
    public void lowBatteryShowsTheNarrowestThresholdThatMatches() throws Exception {
        String[] low = array(R.array.denti_text);
        // Each level meets a threshold exactly. The narrowest matching threshold picks the caption
        // and the picture, so 12 already shows the third caption; 12 and 5 share a picture.
        String[][] cases = {{"25", "buwa", low[0]}, {"20", "sinisou", low[1]}, {"12", "sinpaiteisi", low[2]},
                {"10", "gaba", low[3]}, {"5", "sinpaiteisi", low[4]}};
        for (String[] c : cases) {
            host.step("battery:" + c[0]);
            assertEquals(c[0] + "%", host.text(R.id.dentiView));
            assertEquals(c[2], shown());
            assertEquals(c[1], host.picture());
        }
        // 26 is above every threshold, so the normal line returns.
        host.step("battery:26");
        assertEquals(array(R.array.text)[BatteryNukoWidgetEnglish.n], shown());
    }

    @Test
    public void chargingShowsACaptionAndPictureUntilUnplugged() throws Exception {
        BatteryNukoWidgetEnglish.zyuden = 7;
        host.step("charging:on");
        // While charging, the fixed caption and picture replace the line; unplugging brings back
        // line n.
        assertEquals("Brave-Devil\nCharging...", shown());
        assertEquals("maoucharge", host.picture());
        host.step("charging:off");
        assertEquals(array(R.array.text)[BatteryNukoWidgetEnglish.n], shown());
    }

    @Test
    public void theMenuOpensStepsWrapsAndConfirms() throws Exception {
        // r from the normal view opens the menu on <Back>.
        taps("r");
        assertTrue(shown(), shown().endsWith("<Back>"));
        String[] items = {"<Store>", "<Color>", "<Birthday>", "<Settings>", "<Back>"};
        // Each l moves one item on, and the fifth wraps back to <Back>.
        for (String item : items) {
            taps("l");
            assertTrue(shown(), shown().endsWith(item));
        }
        // Confirming <Back> closes the menu: states returns to 0 and the percentage shows again.
        taps("r");
        assertEquals(0, BatteryNukoWidgetEnglish.states);
        assertEquals("80%", host.text(R.id.dentiView));

        // r opens on <Back> and one l reaches <Store>; confirming it opens the store page.
        taps("rl");
        assertTrue(host.step("right").startsWith("started android.intent.action.VIEW market://details?id=nuko.battery.english | "));
        // Four lefts reach <Settings>; confirming it starts Settei and also closes the menu.
        taps("rllll");
        assertTrue(host.step("right").startsWith("started .Settei | "));
        assertEquals(0, BatteryNukoWidgetEnglish.states);
    }

    @Test
    public void colourSettingsPreviewThenStoreTheTextColour() throws Exception {
        // Opens the menu, moves two lefts to <Color> and enters it; the first colour item is <Text
        // Color>.
        taps("rllr");
        assertTrue(shown(), shown().endsWith("<Text Color>"));
        // Enters the item and steps three colours on: the line previews red between its
        // neighbours, and the text is already red.
        taps("rlll");
        assertEquals("Gr\u3000<Re>\u3000Bl", shown());
        assertEquals(0xFFFF0000, textColor());
        assertEquals(-1, host.sp().getInt("SERIHU_IRO", -1)); // a preview stores nothing
        // Confirming stores index 3, and a later battery update keeps red on both text views.
        taps("r");
        assertEquals(3, host.sp().getInt("SERIHU_IRO", -1));
        host.step("battery:70");
        assertEquals(0xFFFF0000, textColor());
        assertEquals(0xFFFF0000, ((TextView) host.view(R.id.dentiView)).getCurrentTextColor());
    }

    @Test
    public void colourSettingsStoreTheTextAndWidgetBackgrounds() throws Exception {
        // From <Color>, one l reaches the text background item; entering it and moving three lefts
        // previews sView_d.
        taps("rllrlrlll");
        assertEquals("sView_d", host.textBackground());
        // This r stores the text background. The next run reaches the widget background item with
        // two lefts, and five lefts, one full turn of the five, land on hView_a.
        taps("r");
        taps("rllrllrlllll");
        assertEquals("hView_a", host.widgetBackground());
        // One more left and a confirm store index 1, while the text background stored earlier
        // stays at index 3.
        taps("lr");
        assertEquals(3, host.sp().getInt("SERIHUH_IRO", -1));
        assertEquals(1, host.sp().getInt("HAIKEI_IRO", -1));
        assertEquals(0, BatteryNukoWidgetEnglish.states);
        assertEquals("sView_d", host.textBackground());
        assertEquals("hView_b", host.widgetBackground());
    }

    @Test
    public void birthdayStoresTheMonthThenTheDay() throws Exception {
        // Opens the menu, moves three lefts to <Birthday> and enters it: the month list shows five
        // values from birth, with the middle one in angle brackets.
        taps("rlllr");
        assertEquals("MONTH\n11\u300012\u3000<1>\u30002\u30003", shown());
        // l shifts the list one on, so 2 is now in the middle.
        taps("l");
        assertEquals("MONTH\n12\u30001\u3000<2>\u30003\u30004", shown());
        // r stores MONTH as 2 and moves on to the day list, taken from birth2.
        taps("r");
        assertEquals(2, host.sp().getInt("MONTH", 0));
        assertEquals("DAY\n30\u300031\u3000<1>\u30002\u30003", shown());
        // Two lefts and r store DAY as 3 and close the menu.
        taps("llr");
        assertEquals(2, host.sp().getInt("MONTH", 0));
        assertEquals(3, host.sp().getInt("DAY", 0));
        assertEquals(0, BatteryNukoWidgetEnglish.states);
        assertEquals("80%", host.text(R.id.dentiView));
    }

    @Test
    public void unlockStartsTheServiceAgainAndRereadsTheColours() throws Exception {
        int starts = host.startId;
        // Writes the styles directly, as if stored in an earlier session, to check that the
        // restart reads them.
        host.sp().edit().putInt("HAIKEI_IRO", 4).putInt("SERIHU_IRO", 1).commit();
        // The unlock broadcast gives the service exactly one more start.
        host.step("unlock");
        assertEquals(starts + 1, host.startId);
        assertEquals(4, BatteryNukoWidgetEnglish.haikei_iro);
        assertEquals("hView_e", host.widgetBackground());
        // Text colour 1 shows as opaque black.
        assertEquals(0xFF000000, textColor());
    }

    @Test
    public void removingTheLastWidgetResetsTheStateAndStopsTheService() throws Exception {
        // The menu is left open on a chosen item, so removal has state to reset.
        taps("rl");
        host.step("remove");
        // Removal made the code stop the service, and settle destroyed it.
        assertNull(host.service);
        assertEquals(0, BatteryNukoWidgetEnglish.states);
        assertEquals(0, BatteryNukoWidgetEnglish.menu_states);
        assertEquals(0, BatteryNukoWidgetEnglish.denti);
    }
}
