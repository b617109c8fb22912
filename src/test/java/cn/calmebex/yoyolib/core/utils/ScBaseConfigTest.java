package cn.calmebex.yoyolib.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScBaseConfigTest {

    @Test
    public void freshInstallMatchesLocallyAndIsNotActivated() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        assertTrue("the SDK matches locally", ScBaseConfig.INSTANCE.isLocalMatch());
        assertTrue("not activated", ScBaseConfig.INSTANCE.getUnActivateStatusAi());
        assertFalse("not the main scale", ScBaseConfig.INSTANCE.isMainScale());
    }
}
