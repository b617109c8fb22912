package cn.calmebex.yoyolib.ui.http.webserver;

import static cn.calmebex.yoyolib.testing.TestSupport.askLocalServer;
import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;

import java.awt.Color;
import java.io.File;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.MarkType;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.TestSupport;
import cn.calmebex.yoyolib.ui.ScreenTestBase;
import cn.calmebex.yoyolib.ui.http.download.Constant;
import cn.calmebex.yoyolib.ui.setting.YoyoSettingActivity;

/**
 * GET /api/shop/asyncMainScaleMap of the SDK's local web server (port 8000), asked over HTTP while
 * the SDK runs, and the settings screen's LAN sync that loads the map it serves.
 */
public class MainScaleMapRouteTest extends ScreenTestBase {

    @Test
    public void theLearntMapIsServedAndTheLanSyncLoadsIt() throws Exception {
        startBehindLicence();
        sendGoods();
        MatchingReply reply = match(Color.RED, 360, MatchingType.Auto);
        // The last of the ranked list is the goods least favoured before learning, so finding it
        // first afterwards shows the mark took effect.
        String chosen = reply.getPluList().get(reply.getPluList().size() - 1);
        YoYoUtils.aiMark(new AiMarkRequest(reply.getMatchingTag(), chosen, MarkType.MatchOut, 360, 0, 1,
                PriceUnitType.WeightType, "scale-1", "", "clerk"));
        assertEquals(chosen, first(Color.RED));
        YoYoUtils.saveStudyData();

        String served = askLocalServer("GET", "/api/shop/asyncMainScaleMap", null);
        assertEquals(read(Constant.PATH_SKU_MAP), served);
        // The commas on both sides match the code as a whole field of a map line, not as part of a
        // longer number; the body is passed as the message so a failure shows it.
        assertTrue(served, served.contains("," + chosen + ","));

        // the learning leaves the recommender, and comes back from the map the LAN sync loads
        YoYoAidlUtil.delLearnDataMaprule(DictionaryUtil.getInstance().findItemInfoByPlu(chosen));
        assertNotEquals(chosen, first(Color.RED));
        YoyoSettingActivity settings = openSettings();
        TestSupport.runFor(200);
        ((EditText) settings.findViewById(R.id.et_devicesIp)).setText("127.0.0.1");
        settings.findViewById(R.id.tv_sync).performClick();
        await("the synced map replaced the old one", () -> {
            // listFiles gives null when the folder is missing, hence the null check before the
            // length.
            File[] kept = new File(Constant.PATH_SKU).listFiles((dir, name) -> name.endsWith(".bak"));
            return kept != null && kept.length == 1 && JniUtil.handle != 0;
        });
        settings.findViewById(R.id.tvMapFile).performClick();
        // After tvMapFile is tapped the temporary map must be gone, whatever it held during the
        // sync.
        assertFalse(new File(Constant.PATH_SKU_MAP_TMP).exists());
        assertEquals(chosen, first(Color.RED));
    }
}
