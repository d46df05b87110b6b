/*
 * Mutable holder for one course's detail, with nested holders for its class, study records,
 * content items, word sentences, teachers, other babies' records and slide resources. Every
 * property starts at a default, so an untouched instance has empty text, zero, false or null, and
 * its lists stay null rather than empty.
 */
package com.evleto.business.classes.data.bean

/** The course detail (`GET v2/course/{courseId}`, `v1/course/{courseId}/childrenSong`, `v1/course/info`). */
class CourseDetailBean {
    var id: Int = 0
    var title: String = ""
    var subTitle: String? = null
    var introduction: String? = null
    var tag: String? = null
    var type: String = ""
    var poster: String = ""
    var target: String? = null
    var studyResourceSlideId: String? = null
    var clazz: ClazzBean? = null
    var record: RecordBean? = null
    var parentRecord: RecordBean? = null
    var recordStar: String? = null
    /**
     * A nullable Boolean that starts at false, so a reader must still handle null if it is set to
     * null.
     */
    var isSigned: Boolean? = false
    var todayGainCoinCount: Int = 0
    var isHasSpeakingStation: Boolean = false
    /**
     * These lists start as null, not empty, so a reader has to check for null before iterating.
     */
    var content: ArrayList<ContentBean>? = null
    var words: ArrayList<WordBean>? = null
    /**
     * Baby and parent sentences share one holder whose image, dynamicImage and audio are plain
     * strings, unlike WordBean, which uses Image and Audio objects.
     */
    var babyWords: ArrayList<BabyOrParentWordBean>? = null
    var parentWords: ArrayList<BabyOrParentWordBean>? = null
    var teachers: ArrayList<TeachersBean>? = null
    var otherBabyRecords: ArrayList<OtherBabyBean>? = null
    var studyResource: StudyResourceBean? = null

    /** set by the page: the title it was opened with, the live state of the class */
    var courseTitle: String? = null
    var liveState: String? = null
    /**
     * Like courseTitle and liveState, these start as null and stay that way until assigned.
     */
    var channelId: String? = null
    var vid: String? = null

    class ClazzBean {
        var id: Int? = null
        var type: String? = null
    }

    class RecordBean {
        var id: Int? = null
        var commentStatus: String? = null
    }

    class ContentBean {
        var type: String? = null
        var finished: Boolean = false
    }

    class WordBean {
        var sentence: String? = null
        var image: Image? = null
        var dynamicImage: Image? = null
        var audio: Audio? = null
    }

    class BabyOrParentWordBean {
        var sentence: String? = null
        var translation: String? = null
        var image: String? = null
        var dynamicImage: String? = null
        var audio: String? = null
    }

    class TeachersBean {
        var nickname: String? = null
        var avatar: String? = null
        var introduction: String? = null
    }

    class OtherBabyBean {
        var id: Int? = null
        var baby: BabyBean? = null

        class BabyBean {
            var nickname: String? = null
            var avatar: String? = null
        }
    }

    class StudyResourceBean {
        var id: Int? = null
        var type: String? = null
        var slidesInfo: SlidesInfoBean? = null

        class SlidesInfoBean {
            var rows: ArrayList<RowsBean>? = null

            class RowsBean {
                var id: Int? = null
                var name: String? = null
                var duration: String? = null
                /**
                 * The view count is held as ready-made text, not as a number.
                 */
                var viewCountFormatByWan: String? = null
                var data: DataBean? = null

                class DataBean {
                    var image: Image? = null
                }
            }
        }
    }
}
