/*
 * Plays one full session of ExampleHostActivity under Robolectric and blocks at each step until
 * the host's printed lines or JniUtil show that the step finished. SdkHarness keeps its cloud data
 * in a TemporaryFolder, which JUnit deletes after the test. The session ends with unInit and then
 * stops the harness.
 */
package cn.calmebex.yoyolib.example;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.SdkHarness;
import cn.calmebex.yoyolib.testing.TestSupport;

/**
 * Runs the example host on Robolectric with the stand-in cloud, camera and native libraries
 * (README: mvn -B test -Pexample). The licence server refuses the device; the run then stores its
 * own activation, as runs behind the licence do. Red apples (PLU 1001) are weighed twice: the
 * clerk takes them each time, so the second time the SDK offers them first.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void run() throws Exception {
        // The harness is built before the activity, so it is in place when startSdk runs.
        SdkHarness device = new SdkHarness(folder.newFolder("cloud"));
        ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class).setup().get();
        host.startSdk();
        // activate runs only after the activation answer has been printed, and loading is awaited
        // only after activate.
        await("activation answer", () -> host.printedLine("onEventActive"));
        device.activate();
        System.out.println("[run] the licence server refused: the run stores its activation again");
        // This prefix matches Reply.toString, so only a reply with a Success code passes.
        await("libraries loaded", () -> host.printedLine("onEventInit Reply{code=Success"));
        host.sendGoods();
        // Waits until JniUtil.handle is no longer 0 before any weighing starts.
        await("goods in the recommender", () -> JniUtil.handle != 0);
        showCamera(Color.RED);
        for (int round = 1; round <= 2; round++) {
            // Marks where this round's lines begin, so that round 2's wait ignores the matching
            // result from round 1.
            int before = host.printed.size();
            // Each round first reports 0 g unstable and then 360 g stable, which leaves the host's
            // weight at 360 for the mark.
            host.weigh(0, false);
            host.weigh(360, true);
            await("a result", () -> host.printed.subList(before, host.printed.size()).stream()
                    .anyMatch(line -> line.startsWith("onEventAIMatching")));
            TestSupport.runFor(1000);
            // This marks the goods only if 1001 was among the PLUs offered in this round;
            // otherwise the round ends without a mark.
            host.clerkTakes("1001");
        }
        System.out.println("[run] unInit -> " + YoYoUtils.unInit());
        device.stop();
    }
}
