/*
 * Holds a search key as LiveData for observers of this ViewModel.
 */
package cn.calmebex.yoyolib.learn

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class MainLearnViewModel : ViewModel() {


    val searchKey = MutableLiveData<String>()


}
