/*
 * Constants for OSS uploads: endpoint, bucket, dev and production folder prefixes for recordings
 * and dubbing videos, and the CDN base put before uploaded keys.
 */
package com.evleto.component.core.alioss

class OssConfig {
    companion object {
        const val OSS_ENDPOINT = "https://oss-accelerate.aliyuncs.com"
        const val BUCKET_NAME = "your-bucket-name"


        /**
         * Each prefix ends in "/" because OSSUtil appends the user id directly.
         */
        const val PATH_XS_DEV = "dev/audio/xs/"  //录音上传路径
        const val PATH_DUBBING_DEV = "dev/video/dubbing/"  //AI配音上传路径

        const val PATH_XS_PRODUCTION = "production/audio/xs/"  //上传路径
        const val PATH_DUBBING_PRODUCTION = "production/video/dubbing/"  //AI配音上传路径

        const val CDN = "https://upload.service.example/"
    }
}
