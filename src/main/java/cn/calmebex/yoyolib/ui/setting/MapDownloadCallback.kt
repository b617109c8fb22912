/*
 * Handles the reply to the map-file request started by MapDownloadClickListener. A non-empty
 * map_file_url is passed to the owning fragment's downloadMap; an empty one shows a toast.
 */
package cn.calmebex.yoyolib.ui.setting

import android.widget.Toast
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.ui.http.bean.MapFileBean
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack

class MapDownloadCallback(val clickListener: MapDownloadClickListener):HttpServiceCallBack<MapFileBean>{
    override fun onHttpServiceFinished(result: MapFileBean?) {
        // A null result is ignored, with no toast and no log.
        result?.run {
            if (this.map_file_url.isNullOrEmpty()) {
                Toast.makeText(App.INSTANCE, "云端没有上传学习数据", Toast.LENGTH_LONG).show()
                return
            }
            // The "" fallback is never reached, because the empty check above has already
            // returned.
            clickListener.fragment.downloadMap(this.map_file_url?:"")
        }
    }

    /**
     * Failures are logged with their code, and the server message is shown as a toast.
     */
    override fun onHttpServiceError(code: Int, msg: String?) {
        SLogUtils.e("downloadMapFile code:${code}  msg:${msg}")
        Toast.makeText(App.INSTANCE, msg, Toast.LENGTH_LONG).show()
    }

}
