/*
 * Each call posts null, so observers receive a value-less event from any thread.
 */
package data

import androidx.lifecycle.MutableLiveData

/** LiveData for events; [call] emits one with no value. */
class StateLiveData<T> : MutableLiveData<T>() {
    fun call() {
        postValue(null)
    }
}
