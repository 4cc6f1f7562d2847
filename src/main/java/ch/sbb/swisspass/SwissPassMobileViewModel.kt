/*
 * Exposes customer data as LiveData by collecting the source's flow for the ViewModel's lifetime,
 * and queues delayed one-time updates.
 */
package ch.sbb.swisspass

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SwissPassMobileViewModel(
        val customerData: androidx.lifecycle.MutableLiveData<CustomerData> = androidx.lifecycle.MutableLiveData(),
        private val customerDataSource: CustomerDataSource = CustomerDataSource()
) : ViewModel() {
    init {
        viewModelScope.launch {
            customerDataSource.currentCustomerData.collect {
                customerData.postValue(it)
            }
        }
    }

    /**
     * Waits 3 s first; clearing the ViewModel cancels the wait, and settings throws if the
     * controller was never initialized.
     */
    fun scheduleImmediateUpdate(force: Boolean) {
        viewModelScope.launch {
            delay(3000)
            UpdateNowJobScheduler.enqueueNow(SwissPassMobileController.settings, force)
        }
    }
}
