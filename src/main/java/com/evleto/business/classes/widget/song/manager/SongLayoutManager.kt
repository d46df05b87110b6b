/*
 * Builds a lesson page by appending custom song views to a vertical container, one course module
 * at a time and in list order. For each module, the string in keyName picks which layouts are
 * created, how many, and which setter fills each one. Optional fields such as image, titleImage,
 * video, video2, sentences and words decide whether extra views appear. Each view is attached to
 * the container before it receives its data. Recording views are also registered as observers of
 * the fragment's lifecycle.
 */
package com.evleto.business.classes.widget.song.manager

import android.widget.LinearLayout
import com.evleto.business.classes.data.bean.CourseModelInfo
import com.evleto.business.classes.widget.song.SongAudioRecordLayout
import com.evleto.business.classes.widget.song.SongGuideLayout
import com.evleto.business.classes.widget.song.SongImageLayout
import com.evleto.business.classes.widget.song.SongLongImageLayout
import com.evleto.business.classes.widget.song.SongPronunciationItemLayout
import com.evleto.business.classes.widget.song.SongSingLayout
import com.evleto.business.classes.widget.song.SongSpokenDetailLayout
import com.evleto.business.classes.widget.song.SongSpokenLayout
import com.evleto.business.classes.widget.song.SongTitleImageLayout
import com.evleto.business.classes.widget.song.SongVideoLayout
import com.evleto.component.core.base.AppMVVMFragment

/**
 * Holds no state. All work goes through the companion's functions, so no instance is ever needed.
 */
class SongLayoutManager {
    companion object {
        /**
         * Appends views after any children the container already has and never removes any, so
         * calling it twice on the same container duplicates every view and its lifecycle
         * registrations. An empty list adds nothing. The startTime argument is forwarded unchanged
         * as the lessonId parameter of addModelLayouts.
         */
        fun addSongLayout(
            list: List<CourseModelInfo>,
            layout: LinearLayout,
            startTime: Long,
            fragment: AppMVVMFragment
        ) {
            // Modules are handled strictly in list order, so the on-screen order of sections
            // follows the order of the list.
            for (model in list) {
                addModelLayouts(model, layout, fragment, startTime)
            }
        }

        /**
         * Dispatches on the module's keyName and builds zero or more views for it inside
         * containerLayout. The lessonId value is passed only to SongPronunciationItemLayout and
         * SongAudioRecordLayout setters.
         */
        private fun addModelLayouts(
            model: CourseModelInfo,
            containerLayout: LinearLayout,
            mvvmFragment: AppMVVMFragment,
            lessonId: Long
        ) {
            // The when has no else branch, so an unrecognized or null keyName adds no views and
            // fails silently. Several keys share identical branches, for example bodyAction,
            // previewNewWords, completeSinging, pronExample, gameExample, songAnimation and
            // keyAction all produce one SongVideoLayout filled by setData1(model, fragment).
            when (model.keyName) {
                "guide" -> {
                    // Every branch is wrapped in context?.let, so if the fragment has no context
                    // at call time, this module contributes nothing and no error is raised.
                    mvvmFragment.context?.let {
                        // In every branch the same pattern repeats: also adds the new view to the
                        // container first and then calls its setter, so the view already has a
                        // parent while its data is applied. The trailing empty apply has no
                        // effect.
                        SongGuideLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            // The guide view receives the fragment itself along with the model,
                            // unlike some image setters below that receive only the model.
                            layout.setData(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "lyric" -> {
                    mvvmFragment.context?.let {
                        // The lyric module is shown through SongLongImageLayout rather than
                        // SongImageLayout.
                        SongLongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "bodyAction",
                "previewNewWords" -> {
                    // Both keys above reach this same branch and produce exactly one video view.
                    mvvmFragment.context?.let {
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "speakWithChild" -> {
                    // Builds up to four views in a fixed order: guide, image, then a video from
                    // video and a second from video2. The guide and image views are always added,
                    // and each video view only when its field is non-null.
                    mvvmFragment.context?.let {
                        SongGuideLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData(model, mvvmFragment)
                        }.apply { }
                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setImageData(model, false)
                        }.apply { }
                        if (model.video != null) {
                            SongVideoLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                // Uses the four-argument setData1 overload with both flags false,
                                // while the second video below goes through setData2 instead.
                                layout.setData1(model, mvvmFragment, false, false)
                            }.apply { }
                        }
                        if (model.video2 != null) {
                            SongVideoLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData2(model, mvvmFragment, false)
                            }.apply { }
                        }
                    }
                }

                "explainSpeaking" -> {
                    mvvmFragment.context?.let {
                        // The title image view is optional, but the SongImageLayout after it is
                        // always added. One SongSpokenDetailLayout follows for each sentence.
                        if (model.titleImage != null) {
                            SongTitleImageLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData(model)
                            }.apply { }
                        }
                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setImageData(model, false)
                        }.apply { }
                        // Null sentences add no detail rows. Each row receives its zero-based
                        // index, so a list of three sentences yields rows with indexes 0, 1 and 2.
                        model.sentences?.forEachIndexed { index, bean ->
                            SongSpokenDetailLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData(bean, index, mvvmFragment)
                            }.apply { }
                        }
                    }
                }

                "learnSingingOne" -> {
                    mvvmFragment.context?.let {
                        // A single image view is added when either titleImage or image is set. It
                        // is filled with setData(model, fragment), not with setImageData as in
                        // other branches.
                        if (model.titleImage != null || model.image != null) {
                            SongImageLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData(model, mvvmFragment)
                            }.apply { }
                        }
                        // One SongSingLayout is added per sentence, and each receives its
                        // zero-based position as the last argument.
                        model.sentences?.forEachIndexed { index, bean ->
                            SongSingLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData(bean, mvvmFragment, index)
                            }.apply { }
                        }
                    }
                }

                "completeSinging",
                "pronExample" -> {
                    mvvmFragment.context?.let {
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "todaySong" -> {
                    mvvmFragment.context?.let {
                        SongGuideLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData(model, mvvmFragment)
                        }.apply { }
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            // The video here uses the three-argument setData1 with false, unlike
                            // the two-argument calls in the plain video branches.
                            layout.setData1(model, mvvmFragment, false)
                        }.apply { }
                    }
                }

                "singSome" -> {
                    mvvmFragment.context?.let {
                        // The two pageType paths build the same SongAudioRecordLayout rows with
                        // the same dataForV3 call. The GDLX path only adds an image first when
                        // image is non-null.
                        if (model.pageType == "GDLX"){
                            if (model.image != null){
                                SongImageLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    layout.setImage(model, mvvmFragment)
                                }.apply { }
                            }
                            model.sentences?.forEach { bean ->
                                SongAudioRecordLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    // Registering the view as an observer before data is set ties
                                    // it to the fragment's lifecycle from the start. Each call of
                                    // addSongLayout adds another registration for each newly
                                    // created row.
                                    mvvmFragment.lifecycle.addObserver(layout)
                                    // The sentence bean itself is modified here, not a copy, and
                                    // this must happen before dataForV3 so the layout reads
                                    // SONG_SING. The same bean object keeps this value afterwards.
                                    bean.audioRecordType = "SONG_SING"
                                    layout.dataForV3(bean, mvvmFragment, lessonId)
                                }.apply { }
                            }
                        }else{
                            model.sentences?.forEach { bean ->
                                SongAudioRecordLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    mvvmFragment.lifecycle.addObserver(layout)
                                    bean.audioRecordType = "SONG_SING"
                                    layout.dataForV3(bean, mvvmFragment, lessonId)
                                }.apply { }
                            }
                        }

                    }
                }

                "playWithChild" -> {
                    mvvmFragment.context?.let {
                        // With pageType QZYX and a non-null image, an image view comes first. The
                        // video view after it is added whatever the pageType.
                        if (model.pageType == "QZYX"){
                            if (model.image != null){
                                SongImageLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    layout.setImage(model, mvvmFragment)
                                }.apply { }
                            }
                        }
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "gameDesc" -> {
                    mvvmFragment.context?.let {
                        // Uses the one-argument setImageData, the same call the skillSummary
                        // branch makes. Several other branches instead pass false as a second
                        // argument.
                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setImageData(model)
                        }.apply { }
                    }
                }

                "liveOverseas" -> {
                    mvvmFragment.context?.let {
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            // This is the only branch that calls setData1 with the final flag
                            // true.
                            layout.setData1(model, mvvmFragment, false, true)
                        }.apply { }
                    }
                }

                "keyWords" -> {
                    mvvmFragment.context?.let {
                        // The QZKY image and the title image are checked independently, so both
                        // can appear as two separate SongImageLayouts. One SongSpokenLayout per
                        // word follows them, and null words adds none.
                        if (model.pageType == "QZKY"){
                            if (model.image != null){
                                SongImageLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    layout.setImage(model, mvvmFragment)
                                }.apply { }
                            }
                        }

                        if (model.titleImage != null){
                            SongImageLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setTitleImage(model)
                            }.apply { }
                        }

                        model.words?.forEach { bean ->
                            SongSpokenLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData(bean, mvvmFragment)
                            }.apply { }
                        }

                    }
                }

                "skillSummary" -> {
                    mvvmFragment.context?.let {
                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setImageData(model)
                        }.apply { }
                    }
                }

                "gameDesc2" -> {
                    // The guide view is always added here, and the image view only when image is
                    // non-null. The pronKeyPoint branch below builds exactly the same views.
                    mvvmFragment.context?.let {
                        SongGuideLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData(model, mvvmFragment)
                        }.apply { }
                        if (model.image != null) {
                            SongImageLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setImageData(model, false)
                            }.apply { }
                        }
                    }
                }

                "gameExample" -> {
                    mvvmFragment.context?.let {
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "songAnimation" -> {
                    mvvmFragment.context?.let {
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "spokenBreakDown" -> {
                    mvvmFragment.context?.let {
                        model.sentences?.forEachIndexed { index, bean ->
                            SongPronunciationItemLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                // The third argument flags the last sentence. It is true only
                                // where index equals size minus one, so with three sentences only
                                // index 2 gets true, and with one sentence index 0 gets true.
                                layout.setData(
                                    bean,
                                    index,
                                    index == (
                                            model.sentences?.size?.minus(
                                                1
                                            ) ?: 0),
                                    mvvmFragment,
                                    lessonId
                                )
                            }.apply { }
                        }
                    }
                }

                "pronunciationWork" -> {
                    // Always adds four views in this fixed order: the first image with false, the
                    // title image, the video, then the second image with true. None of them is
                    // skipped based on null fields here.
                    mvvmFragment.context?.let {
                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setImage1Data(model, false)
                        }.apply { }

                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setTitleImage1(model)
                        }.apply { }

                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment, false)
                        }.apply { }

                        SongImageLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setImage2Data(model, true)
                        }.apply { }
                    }
                }

                "readPractice" -> {
                    mvvmFragment.context?.let {
                        // Same construction as spokenBreakDown: one pronunciation row per
                        // sentence, with its index, a last-item flag and the lessonId.
                        model.sentences?.forEachIndexed { index, bean ->
                            SongPronunciationItemLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData(
                                    bean,
                                    index,
                                    index == (
                                            model.sentences?.size?.minus(
                                                1
                                            ) ?: 0),
                                    mvvmFragment,
                                    lessonId
                                )
                            }.apply { }
                        }
                    }
                }

                "pronKeyPoint" -> {
                    mvvmFragment.context?.let {
                        SongGuideLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData(model, mvvmFragment)
                        }.apply { }
                        if (model.image != null) {
                            SongImageLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setImageData(model, false)
                            }.apply { }
                        }
                    }
                }

                "keyAction"->{
                    mvvmFragment.context?.let {
                        SongVideoLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                    }
                }

                "readSome"->{
                    mvvmFragment.context?.let {
                        // Unlike singSome, the two pageType paths differ beyond the image. GDLX
                        // rows are filled by dataForV3, while all other pageTypes use
                        // readSingSome. Both paths tag every bean SONG_READ first.
                        if (model.pageType == "GDLX"){
                            if (model.image != null){
                                SongImageLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    layout.setImage(model, mvvmFragment)
                                }.apply { }
                            }
                            model.sentences?.forEach { bean ->
                                SongAudioRecordLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    mvvmFragment.lifecycle.addObserver(layout)
                                    // As in singSome, the bean is tagged before the setter runs so
                                    // the recording layout sees SONG_READ.
                                    bean.audioRecordType = "SONG_READ"
                                    layout.dataForV3(bean, mvvmFragment, lessonId)
                                }.apply { }
                            }
                        }else{
                            model.sentences?.forEach { bean ->
                                SongAudioRecordLayout(it).also { layout ->
                                    containerLayout.addView(layout)
                                    mvvmFragment.lifecycle.addObserver(layout)
                                    bean.audioRecordType = "SONG_READ"
                                    layout.readSingSome(bean, mvvmFragment, lessonId)
                                }.apply { }
                            }
                        }
                    }
                }

                "parentChildTheatre" -> {
                    mvvmFragment.context?.let {
                        SongGuideLayout(it).also { layout ->
                            containerLayout.addView(layout)
                            // This branch uses the guide's setData1 rather than setData, and the
                            // video view is added only when video is non-null.
                            layout.setData1(model, mvvmFragment)
                        }.apply { }
                        if (model.video != null) {
                            SongVideoLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setData1(model, mvvmFragment)
                            }.apply { }
                        }
                    }
                }

                "lyricPractice" -> {
                    mvvmFragment.context?.let {
                        // The title image is optional. Each sentence then gets a
                        // SongAudioRecordLayout that observes the fragment lifecycle and is filled
                        // by setLyricPracticeData.
                        if (model.titleImage != null) {
                            SongImageLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                layout.setTitleImage(model)
                            }.apply { }
                        }
                        model.sentences?.forEach { bean ->
                            SongAudioRecordLayout(it).also { layout ->
                                containerLayout.addView(layout)
                                mvvmFragment.lifecycle.addObserver(layout)
                                // No audioRecordType is assigned to the bean in this branch, so
                                // the bean keeps whatever value it already had.
                                layout.setLyricPracticeData(bean, mvvmFragment, lessonId)
                            }.apply { }
                        }
                    }
                }
            }
        }
    }

}
