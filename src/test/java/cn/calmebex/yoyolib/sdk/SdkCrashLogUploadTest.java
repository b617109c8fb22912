/*
 * Puts a crash file in FileUtil.PATH_CRASH before start, then checks three things about the
 * started SDK. It must upload the file to the bucket named by the token that QiniuStandIn.putToken
 * writes, report its name and key in the cloud's device_logs.jsonl, and delete the local copy. The
 * reported qiniuKey locates the stored copy, whose text must match the crash text.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.testing.QiniuStandIn;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkCrashLogUploadTest extends SdkTestBase {

    @Test
    public void aCrashLogIsUploadedToQiniuReportedAndDeleted() throws Exception {
        try (QiniuStandIn qiniu = new QiniuStandIn(folder.newFolder("qiniu"))) {
            // The icon_token route serves a token for the device-logs bucket, the folder where the
            // uploaded copy is looked for below.
            QiniuStandIn.putToken(harness.cloudFolder, "qiniu/icon_token", "device-logs");
            File crash = new File(FileUtil.PATH_CRASH, "tombstone_00001.java.xcrash");
            crash.getParentFile().mkdirs();
            Files.write(crash.toPath(), "java.lang.IllegalStateException: crashed".getBytes(StandardCharsets.UTF_8));

            startBehindLicence();
            // The report and the upload are read right after the file disappears, so deletion is
            // expected to be the last step.
            await("the crash log uploaded, reported and deleted", () -> !crash.exists());
            File reports = new File(harness.cloudFolder, "uploads/device_logs.jsonl");
            JsonObject report = JsonParser.parseString(read(reports.getPath()))
                    .getAsJsonObject().getAsJsonArray("logs").get(0).getAsJsonObject();
            assertEquals(crash.getName(), report.get("name").getAsString());
            File kept = new File(qiniu.folder, "device-logs/" + report.get("qiniuKey").getAsString());
            assertEquals("java.lang.IllegalStateException: crashed", read(kept.getPath()));
        }
    }
}
