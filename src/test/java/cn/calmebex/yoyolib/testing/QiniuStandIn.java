package cn.calmebex.yoyolib.testing;

import static cn.calmebex.yoyolib.testing.TestSupport.await;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * The Qiniu stand-in (stubs/qiniu/QiniuStub.java) as a process of its own on 127.0.0.1:443, with
 * the certificate the build made; the tests' JVM trusts it and finds the SDK's Qiniu hosts on this
 * machine (library/pom.xml). It keeps the uploads under folder/<bucket>/<key>.
 */
public final class QiniuStandIn implements AutoCloseable {
    public final File folder;
    private final Process process;

    public QiniuStandIn(File folder) throws Exception {
        this.folder = folder;
        // The parent of java.library.path is taken as the build's target directory; the stub
        // source and the keystore are then found by paths relative to it.
        File target = new File(System.getProperty("java.library.path")).getParentFile();
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                new File(target, "../../stubs/qiniu/QiniuStub.java").getPath(), folder.getPath(),
                new File(target, "qiniu/server.p12").getPath(), "changeit")
                .redirectErrorStream(true).redirectOutput(new File(folder.getParentFile(), "qiniu.log")).start();
        // Readiness is a plain TCP connect, and any accepted socket counts. The 30 s limit leaves
        // time for the java launcher to compile and start the source file.
        await("the Qiniu stand-in listening", 30000, () -> {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /**
     * Gives the stand-in cloud an upload token for bucket, in its file name (qiniu/image_token,
     * qiniu/icon_token), made as Qiniu makes them: ak:sign:urlsafeBase64(policy), valid an hour.
     */
    public static void putToken(File cloudFolder, String name, String bucket) throws IOException {
        // deadline is in Unix seconds, now plus 3600: at 1,000,000 s it is 1,003,600.
        String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        File token = new File(cloudFolder, name);
        token.getParentFile().mkdirs();
        Files.write(token.toPath(), ("test-ak:test-sign:" + Base64.getUrlEncoder().encodeToString(
                policy.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() throws InterruptedException {
        // waitFor after destroy means the process has ended before close returns.
        process.destroy();
        process.waitFor();
    }
}
