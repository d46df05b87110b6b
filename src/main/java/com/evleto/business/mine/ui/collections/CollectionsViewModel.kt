/*
 * Loads collection counts from the repository and turns each one into a display string with a unit
 * suffix, kept in one LiveData per resource type. fetchData fills the counts from the response and
 * then sets isFinish to true, which the fragment uses as its signal to read all counts at once.
 */
package com.evleto.business.mine.ui.collections

import androidx.lifecycle.MutableLiveData
import com.evleto.business.mine.data.MineRepository
import com.evleto.business.mine.data.bean.CollectionCountBean
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

/**
 * Uses the shared MineRepository instance.
 */
class CollectionsViewModel : BaseViewModel<MineRepository>(MineRepository.getInstance()) {

    /**
     * A count shows zero with its unit until a response brings that type.
     */
    var songCount = MutableLiveData<String>("0首")
    var courseCount = MutableLiveData<String>("0节")
    var courseAudioCount = MutableLiveData<String>("0节")
    var animationCount = MutableLiveData<String>("0集")
    var wordCount = MutableLiveData<String>("0个")
    var cartoonCount = MutableLiveData<String>("0本")
    var stationCount = MutableLiveData<String>("0首")

    /**
     * Has no initial value and is only ever set to true, after a successful response.
     */
    var isFinish = MutableLiveData<Boolean>()

    fun fetchData() {
        repository
            .fetchCollectionCount()
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<List<CollectionCountBean>>() {
                override fun onSuccess(data: List<CollectionCountBean>) {
                    showContent()
                    data.forEach {
                        // Unknown types are ignored, and a type that is missing from the response
                        // keeps its previous value. If a type appears twice, the last entry wins.
                        when (it.type) {
                            "RADIO_SET" -> {
                                stationCount.value = "${it.count}首"
                            }
                            "RADIO_STATION" -> {
                                songCount.value = "${it.count}首"
                            }
                            "CARTOON" -> {
                                cartoonCount.value = "${it.count}本"
                            }
                            "WORD_COLLECTION" -> {
                                wordCount.value = "${it.count}个"
                            }
                            "COURSE" -> {
                                courseCount.value = "${it.count}节"
                            }
                            "COURSE_AUDIO" -> {
                                courseAudioCount.value = "${it.count}节"
                            }
                            "ANIMATION" -> {
                                animationCount.value = "${it.count}集"
                            }
                        }
                    }
                    // Set after the loop so that observers of isFinish see every count already
                    // updated.
                    isFinish.value = true
                }

                // On failure isFinish is not touched, so the labels keep their last values.
                override fun onError(errorMsg: String) {
                    showError()
                }
            })
    }
}
