/*
 * Checks the committed R class against the resources that Robolectric packages. For each nested
 * type of R and each of its public fields, looking up the field's name under the type's simple
 * name in this package must give back the field's value.
 */
package nuko.battery.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every id in the committed R.java is the one that the packaged resources give its name. */
@RunWith(RobolectricTestRunner.class)
public class RTest {
    @Test
    public void everyFieldMatchesThePackagedResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getFields()) {
                int id = res.getIdentifier(f.getName(), type.getSimpleName(), "nuko.battery.english");
                assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
                checked++;
            }
        }
        // More than 200 checked fields ensures the loops really ran, so an R without nested types
        // cannot pass.
        assertTrue(checked > 200);
    }
}
