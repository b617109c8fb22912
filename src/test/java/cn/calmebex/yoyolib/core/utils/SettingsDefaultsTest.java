package cn.calmebex.yoyolib.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDefaultsTest {

    @Test
    public void freshInstallMatchesLocallyAndIsNotActivated() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        SharedRecordUtil settings = SharedRecordUtil.getInstance();
        assertTrue("the SDK matches locally", settings.getLocalMatchAi());
        assertFalse("not activated", settings.getIsActivateStatus());
        assertFalse("not the main scale", settings.getIsMainScale());
    }
}
