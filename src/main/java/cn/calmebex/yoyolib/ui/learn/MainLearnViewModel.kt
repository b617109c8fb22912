/*
 * Exposes a search key as LiveData, with no value until one is set.
 */
package cn.calmebex.yoyolib.ui.learn

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class MainLearnViewModel :ViewModel(){
    val searchKey = MutableLiveData<String>()
}
