/*
 * Holds the list of mine config entries for observers and fills it from the repository on request.
 * Callers get the instance tied to the current activity through getViewModel, observe mineConfig
 * and then call loadConfigList. Each successful result from the repository flow replaces the list,
 * while any other result leaves the last list in place.
 */
package cn.brivovia.gamemanager.modules.main.home.minenew.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import framework.FrameworkFacade
import cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config.MineConfig
import cn.brivovia.gamemanager.modules.main.home.model.MineRepository
import com.r2.diablo.framework.base.result.RemoteDataResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MineConfigViewModel : ViewModel() {
    private val mMineRepository: MineRepository by lazy { MineRepository() }
    private val mMineConfig = MutableLiveData<List<MineConfig>>()
    val mineConfig: LiveData<List<MineConfig>> = mMineConfig

    companion object {
        fun getViewModel(): MineConfigViewModel {
            // The cast throws if the current activity is not a ViewModelStoreOwner; within one
            // activity the store caches by class, so every caller shares one instance.
            val currentActivity = FrameworkFacade.getInstance().environment.currentActivity
            return ViewModelProvider(
                (currentActivity as ViewModelStoreOwner).viewModelStore,
                ViewModelProvider.NewInstanceFactory()
            ).get(MineConfigViewModel::class.java)
        }
    }

    fun loadConfigList() {
        viewModelScope.launch {
            mMineRepository.getMineConfigs().collect { result ->
                when (result) {
                    is RemoteDataResult.Success -> {
                        // postValue can be called from any thread; if several values are posted
                        // before the main thread runs, observers receive only the last one.
                        mMineConfig.postValue(result.value.list)
                    }
                    else -> {}
                }
            }
        }
    }
}
