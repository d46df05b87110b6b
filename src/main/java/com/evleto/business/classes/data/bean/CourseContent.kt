package com.evleto.business.classes.data.bean

// 默认数据类(课程规则,封面,目录,课文)
data class CourseContent(
    val id:String,//文章ID
    val title:String,//标题
    val type:String,//类型
    val content: List<ContentInfo>,
    val slideInfo:SlideInfo?,
    val speakingStation:Map<String,Any>
)
