/*
 * Saves the chosen spinner position as the "matchMode" record. It then sets the fast-mode capture
 * delay from the delay_time array entry for that mode.
 */
package cn.calmebex.yoyolib.ui.setting

import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.SCommon
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.getDelayTime
import cn.calmebex.yoyolib.core.utils.spinner.YoyoSpinner

object MatchModeListener : YoyoSpinner.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        //保存匹配模式
        SharedRecordUtil.getInstance().saveDbInfo("matchMode",position)
        // The mode is read back from storage rather than taken from position; if no value is
        // stored, it defaults to 0.
        SCommon.CAPTURE_DELAY_FAST_MODE = App.INSTANCE.getDelayTime(R.array.delay_time,SharedRecordUtil.getInstance().getDbInt("matchMode",0))
    }
}
