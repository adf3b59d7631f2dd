package build;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void aaptPackageIsLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.lannevel.union.sdk", context.getPackageName());
    }
}
