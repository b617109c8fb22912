/*
 * Records 1.0.0 as the device's maprule version and puts a 1.0.1 copy on the cloud with a later
 * modified time. It then checks that start records and loads 1.0.1 and reports maprule_version
 * 1.0.1 in device_versions.jsonl.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkLibraryUpdateTest extends SdkTestBase {

    @Test
    public void aNewerLibraryOnTheCloudIsDownloadedLoadedAndReported() throws Exception {
        SharedRecordUtil.getInstance().setMapruleSoVersion("1.0.0");
        File newer = new File(harness.cloudFolder, "versions/2/1.0.1");
        Files.copy(new File(harness.cloudFolder, "versions/2/1.0.0").toPath(), newer.toPath());
        // The result is asserted because the file system may refuse to change the time, and the
        // test would then prove nothing.
        assertTrue(newer.setLastModified(System.currentTimeMillis() + 60000));

        startBehindLicence();
        assertEquals("1.0.1", SharedRecordUtil.getInstance().getMapruleSoVersion());
        assertTrue("loaded", ScBaseConfig.INSTANCE.getMapruleSoStatus());
        File reports = new File(harness.cloudFolder, "uploads/device_versions.jsonl");
        // The report may be written after start returns, so it is polled for.
        await("the device reports its versions", reports::isFile);
        String report = read(reports.getPath());
        assertTrue(report, report.contains("\"maprule_version\":\"1.0.1\""));
    }
}
