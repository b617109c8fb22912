/*
 * Holds the shared state of the settings screens as observable LiveData: activation and
 * local-recognition modes, store-info flags, tip text, and reload or completion signals. Nothing
 * is set here, so observers react only to values that other code posts.
 */
package cn.calmebex.yoyolib.ui.setting

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class SettingViewModel : ViewModel() {
    var isActivateMode: MutableLiveData<Boolean> = MutableLiveData()//是否是激活模式显示
    val showTips: MutableLiveData<String> = MutableLiveData()//显示提示
    var isNeedAddStoreInfo: MutableLiveData<Boolean> = MutableLiveData()//是否需要添加门店信息
    val updateStoreInfo: MutableLiveData<Boolean> = MutableLiveData()//更新门店信息
    val reloadActivateStatus: MutableLiveData<Boolean> = MutableLiveData()//重新获取商户激活状态
    val reloadStoreInfo: MutableLiveData<Boolean> = MutableLiveData()//重新加载门店信息
    val isLocalMatch: MutableLiveData<Boolean> = MutableLiveData()//是否是本地识别模式
    val finishDeviceActivate: MutableLiveData<Boolean> = MutableLiveData()//服务器激活完成
}
