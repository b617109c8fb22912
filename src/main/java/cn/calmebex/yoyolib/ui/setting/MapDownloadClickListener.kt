/*
 * On click, asks the cloud service for the map file using the device key. The reply goes to a
 * MapDownloadCallback that holds this listener, so the callback can reach the fragment.
 */
package cn.calmebex.yoyolib.ui.setting

import android.view.View
import android.widget.Toast
import cn.calmebex.yoyolib.core.utils.ScBaseConfig
import cn.calmebex.yoyolib.core.utils.ScaleDataManager
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService

class MapDownloadClickListener(val fragment: SystemSettingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        //未激活状态无法操作
        if (ScBaseConfig.unActivateStatusAi) {
            Toast.makeText(fragment.activity, "设备未激活，无法操作！", Toast.LENGTH_LONG).show()
            return
        }
        //下载map文件
        CloudHttpService.getInstance().downloadMapFile(ScaleDataManager.getInstance().key,MapDownloadCallback(this))
    }
}
