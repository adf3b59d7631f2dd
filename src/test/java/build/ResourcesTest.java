package build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The resource package that aapt builds is the one Robolectric loads: R resolves, and a layout inflates with the
 *  JiaoZi player, whose own layout comes from the AAR's res/. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void aaptResourcesInflateUnderRobolectric() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.lannevel.union.sdk", context.getPackageName());
        View view = LayoutInflater.from(context).inflate(R.layout.ad_draw_video, null);
        View player = view.findViewById(R.id.player);
        assertTrue(player instanceof DrawVideoPlayer);
        assertTrue(player.findViewById(cn.jzvd.R.id.start) != null);
    }
}
