/*
 * Loads a course's word list, turns it into pageable SongInfo items and tracks which page a pager
 * should show. getWordList fetches the words. dealWithWordInfo builds mWordList, appends one blank
 * SongInfo and posts the list to playList; getPlayProgress then posts the starting page.
 * onPageSelect posts the current word with a position label, and delete posts a corrected page
 * after a removal, both counting the trailing blank item in mWordList's size.
 */
package com.evleto.business_expand.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.evleto.business_expand.data.ExpandRepository
import com.evleto.business_expand.data.bean.CurrentWordInfo
import com.evleto.component.core.base.bean.SongInfo
import com.evleto.component.core.base.bean.WordInfo
import com.evleto.component.core.base.bean.WordText
import com.evleto.component.core.widget.toast.showToast
import com.evleto.general.core.base.mvvm.viewmodel.BaseViewModel
import com.evleto.general.network.http.Transformer
import com.evleto.general.network.observers.DataObserver

class GifWordViewModel : BaseViewModel<ExpandRepository>(ExpandRepository.instance) {

    //--------------------------------------live data----------------------------------------------
    val playList = MutableLiveData<List<SongInfo>>()

    val curPlayInfo = MutableLiveData<CurrentWordInfo>()

    val pagerPosition = MutableLiveData<Int>()

    /**
     * Holds the words plus the trailing blank item; replaced on each successful fetch.
     */
    var mWordList = listOf<SongInfo>()

    fun onPageSelect(position: Int, isCallback: Boolean = false) {
        val count = mWordList.size
        // The last index is the trailing blank item, so selecting it posts nothing; with three
        // words plus the blank item, count is 4 and position 0 gives the label "1/3".
        if (count == 0 || position == count - 1) return

        val posDesc = "${position + 1}/${count - 1}"
        val value = CurrentWordInfo(position, mWordList[position], posDesc, isCallback)
        curPlayInfo.value = value
    }

    /**
     * Only computes the page to show after a removal and leaves mWordList unchanged. With size 5:
     * deleting 1 while on 3 gives 2, deleting 4 while on 4 gives 3, deleting 3 while on 2 keeps 2.
     */
    fun delete(deletePosition: Int, curPosition: Int) {
        val lastPageIndex = mWordList.size - 1
        val newPosition = if (deletePosition == 0 && curPosition == 0) {
            0
        } else if (deletePosition < curPosition) {
            curPosition - 1
        } else if (deletePosition == curPosition && curPosition == lastPageIndex) {
            lastPageIndex - 1
        } else {
            curPosition
        }
        pagerPosition.value = newPosition
    }

    //----------------------------------获取资源课程单词---------------------------------------------
    fun getWordList(
        classId: String,
        selectSentence: String,
        isByWeek: Boolean = false
    ) {
        (repository as ExpandRepository).getCourseWordList(classId, isByWeek)
            .compose(Transformer.autoCancelSchedulers(this))
            .subscribe(object : DataObserver<WordInfo>() {
                override fun onSuccess(data: WordInfo) {
                    mWordList = dealWithWordInfo(data)
                    getPlayProgress(selectSentence)
                }

                // Errors only show a toast; mWordList, playList and pagerPosition keep their
                // previous values.
                override fun onError(errorMsg: String?) {
                    if (errorMsg != null) {
                        showToast(errorMsg)
                    }
                }
            })
    }

    //定位到选择的句子
    private fun getPlayProgress(sentence: String) {
        if (mWordList.isEmpty()) return
        var position = 0
        // Stopping before the last index keeps the trailing blank item from matching; with no
        // match the pager goes to 0.
        for (i in 0 until mWordList.size - 1) {
            if (mWordList[i].wordText?.sentence == sentence) {
                position = i
                break
            }
        }
        pagerPosition.value = position
    }

    private fun dealWithWordInfo(data: WordInfo): List<SongInfo> {
        val rows = data.rows
        val list = ArrayList<SongInfo>()
        rows?.apply {
            for (i in indices) {
                val word = rows[i]

                val info = SongInfo()

                // Split the sentence into text and translation when either part is missing
                val noText = word.text.isNullOrEmpty() || word.textCN.isNullOrEmpty()
                var text = ""
                var textCN = ""
                if (noText) {
                    val sentence = word.sentence
                    if (sentence != null) {
                        try {
                            // Splits at the last space, so "good morning 早上好" gives "good morning"
                            // and "早上好"; without a space lastIndexOf is -1, substring throws, and
                            // both parts stay empty.
                            val langIndex = sentence.lastIndexOf(" ")
                            text = sentence.substring(0, langIndex)
                            textCN = sentence.substring(langIndex + 1)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }

                // A non-empty server field wins over the split part, so a word with text but no
                // textCN keeps its text and takes textCN from the sentence.
                val wordText = WordText(
                    word.text.takeUnless { it.isNullOrEmpty() } ?: text,
                    word.textCN.takeUnless { it.isNullOrEmpty() } ?: textCN,
                    word.sentence ?: ""
                )

                info.positionInList = i
                info.wordText = wordText
                info.musicName = word.text
                info.uri = word.audio?.url ?: ""
                // The dynamic image is preferred; the static image url, or an empty string, is
                // used when it is missing or empty.
                info.coverUri = if (word.dynamicImage?.url.isNullOrEmpty()) {
                    word.image?.url ?: ""
                } else {
                    word.dynamicImage?.url
                }

                list.add(info)
            }
        }
        // The blank item is appended even when rows is null, so the list always has at least one
        // entry; onPageSelect and getPlayProgress skip its index.
        val lastSongInfo = SongInfo()
        list.add(lastSongInfo)
        playList.value = list
        return list
    }
}
