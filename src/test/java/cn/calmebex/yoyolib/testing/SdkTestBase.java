/*
 * Gives each test a fresh SdkHarness in a temporary folder and subscribes the test to toast events
 * on the default EventBus. After each test it calls unInit, waits for it to finish, unsubscribes
 * and stops the cloud. Subclasses call the steps in order: startBehindLicence, then sendGoods,
 * then match as often as needed. All results are observed by polling the listener's lists through
 * await, which also runs main-looper tasks.
 */
package cn.calmebex.yoyolib.testing;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.goods;
import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;
import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.events.ToastEvent;
import cn.calmebex.yoyolib.core.bean.request.AIMatchingRequest;
import cn.calmebex.yoyolib.core.bean.request.InitRequest;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.ScaleDataRequest;
import cn.calmebex.yoyolib.core.bean.request.ScaleType;
import cn.calmebex.yoyolib.core.bean.request.WeightStable;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;

/**
 * A run of the SDK through YoYoUtils, behind the licence: the device around it (SdkHarness), a
 * listener that keeps what the SDK reports, and the scale app's steps. The SDK keeps process-wide
 * state, so each test class runs in a JVM of its own (surefire reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected SdkHarness harness;
    protected final SdkHarness.Listener listener = new SdkHarness.Listener();
    /**
     * Sizes from every ToastEvent in arrival order; a concurrent list, since posts may come from
     * other threads.
     */
    protected final List<Integer> toastCounts = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onToast(ToastEvent event) {
        toastCounts.add(event.getSize());
    }

    @Before
    public void setUp() throws Exception {
        harness = new SdkHarness(folder.newFolder("cloud"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The wait follows unInit, so the next test in this JVM does not start while a view is
        // still held.
        YoYoUtils.unInit();
        awaitUnInit();
        EventBus.getDefault().unregister(this);
        harness.stop();
    }

    /**
     * unInit finishes in the background: waits until the SDK has dropped its view.
     */
    protected static void awaitUnInit() throws Exception {
        // mainView is a private static field, hence the reflection and get(null).
        Field view = YoYoUtils.class.getDeclaredField("mainView");
        view.setAccessible(true);
        await("unInit", () -> {
            try {
                return view.get(null) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    protected void startBehindLicence() throws Exception {
        // init itself must return Success; the refusal arrives later as the first onEventActive
        // reply.
        assertEquals(ReplyCode.Success, YoYoUtils.init(harness.app, new InitRequest("vendor", "vendor-key"), listener).getCode());
        await("the cloud's activation answer", () -> !listener.actives.isEmpty());
        assertEquals("the licence server refuses", ReplyCode.ErrNotActivate, listener.actives.get(0).getCode());
        // Activation is stored only after the refusal. The wait then covers init success, which
        // comes once the libraries are loaded from the cloud.
        harness.activate();
        await("libraries from the cloud loaded", listener::initialised);
    }

    protected void sendGoods() throws Exception {
        List<YoYoItemInfo> list = new ArrayList<>();
        // Three goods, plu 1001 to 1003, each priced 500 per weight.
        list.add(goods("1001", "红富士苹果", 500));
        list.add(goods("1002", "香蕉", 500));
        list.add(goods("1003", "葡萄", 500));
        assertEquals(ReplyCode.Success, YoYoUtils.setScaleData(new ScaleDataRequest(list, true, ScaleType.Replace)).getCode());
        // A successful setScaleData call does not mean the goods have arrived, so JniUtil.handle
        // is polled until it leaves 0.
        await("the recommender has the goods", () -> JniUtil.handle != 0);
    }

    /**
     * Puts goods on the camera and on the scale, empty first, and returns the SDK's answer.
     */
    protected MatchingReply match(Color goods, int weight, MatchingType type) throws Exception {
        // The frame changes before weighing, so the stable reading sees these goods.
        showCamera(goods);
        // before is the index of the reply to this call, which is the first matching reply added
        // after this point.
        int before = listener.matchings.size();
        // A zero, unstable weight is sent first so the stable weight that follows starts from an
        // empty scale; this first call's reply code is not checked.
        YoYoUtils.aiMatching(new AIMatchingRequest(0, WeightStable.WeightNotStable, type));
        assertEquals(ReplyCode.Success, YoYoUtils.aiMatching(new AIMatchingRequest(weight, WeightStable.WeightStable, type)).getCode());
        await("a matching result", () -> listener.matchings.size() > before);
        assertEquals(ReplyCode.Success, listener.matchings.get(before).getCode());
        // Returns the first new reply's data, not the latest one's.
        return listener.matchings.get(before).getData();
    }
}
