/*
 * Open base ViewModel that adds nothing beyond the architecture-component ViewModel class.
 */
package base.viewmodel

import android.arch.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
