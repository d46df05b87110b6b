/*
 * Uploads a local file to an Alibaba Cloud OSS bucket and reports the outcome through a status and
 * message callback. One shared OSSUtil, created when the companion's Holder is first touched, owns
 * a single OSSClient that is itself built on the first upload. The client's credential provider
 * fetches temporary STS credentials from the app server through the token getter whenever the SDK
 * asks for them. uploadFile picks the dev or production folder from the debug flag and adds the
 * user id and object name to build the key. It then starts an asynchronous put whose callbacks
 * hand back either the CDN URL or the exception messages.
 */
package com.evleto.component.core.alioss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.IOUtils
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.evleto.component.core.BobbyApplication
import com.evleto.component.core.utils.AccountManager
import com.evleto.component.core.utils.AppDebugManager
import com.evleto.component.core.widget.toast.showToast
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class OSSUtil {
    companion object {

        /**
         * Status codes passed as the first argument of the uploadFile listener.
         */
        const val SUCCESS = 1
        const val ERROR = 2

        @get:JvmName("instance")
        val instance: OSSUtil
            get() = Holder.instance

        @JvmStatic
        fun getInstance() = instance

        /**
         * The nested object is initialised on first access, so the single OSSUtil is created when
         * instance is first read.
         */
        object Holder {
            val instance = OSSUtil()
        }
    }

    /**
     * Built lazily, so the first uploadFile call creates the client and later calls reuse it.
     */
    private val ossClient: OSSClient by lazy {
        val credentialProvide = object : OSSFederationCredentialProvider() {
            // Any exception while fetching is printed and becomes null instead of propagating into
            // the SDK.
            override fun getFederationToken(): OSSFederationToken? {
                return try {
                    token
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

        }
        val conf = ClientConfiguration()
        // 120 * 1000 = 120000 ms, a two-minute limit for both connecting and socket reads.
        conf.connectionTimeout = 120 * 1000
        conf.socketTimeout = 120 * 1000
        OSSClient(BobbyApplication.getInstance(), OssConfig.OSS_ENDPOINT, credentialProvide, conf)
    }

    fun uploadFile(
        objectName: String,
        filePath: String,
        devOssPath: String,
        ossPath: String,
        listener: ((status: Int, msg: String?) -> Unit)
    ) {

        // Debug builds upload under devOssPath so test files stay apart from production ones.
        val ossFilePath = if (AppDebugManager.instance.debugMode) {
            devOssPath
        } else {
            ossPath
        }

        val userId: String? = AccountManager.getInstance().user?.id
        // A null or empty id aborts before any network call: a toast is shown and the listener
        // gets ERROR synchronously on the calling thread.
        if (userId.isNullOrEmpty()) {
            "userId 为空，请重新登录".showToast()
            listener.invoke(ERROR, "上传失败: userId 为空")
            return
        }
        // No separator is added before the user id, so the folder must end with "/":
        // "production/audio/xs/" + "42" + "/a.mp3" gives "production/audio/xs/42/a.mp3".
        val finalOssFilePath = "$ossFilePath$userId/$objectName"

        val put = PutObjectRequest(OssConfig.BUCKET_NAME, finalOssFilePath, filePath)
        ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // The returned URL is the CDN base plus the same key, for example CDN +
                // "production/audio/xs/42/a.mp3".
                listener.invoke(
                    SUCCESS,
                    "${OssConfig.CDN}$finalOssFilePath"
                )
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // Either exception may be null, in which case its message is rendered as "null" in
                // the text.
                listener.invoke(
                    ERROR,
                    "上传失败: clientException:${clientException?.message},serviceException:${serviceException?.message}"
                )
            }
        })
    }


    // Fetches temporary STS credentials for OSS from the app server
    private val token: OSSFederationToken?
        get() {
            // The credential server follows the same debug switch as the upload folder.
            val serverHost = if (AppDebugManager.instance.debugMode) {
                "https://api.service.example/dev/"
            } else {
                "https://api.service.example/"
            }
            return try {
                val url =
                    URL("${serverHost}v1/utility/aliSTSToken?userToken=${AccountManager.getInstance().token}")
                val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
                // Reads the whole response body as UTF-8 text, which must parse as a JSON object.
                val content = IOUtils.readStreamAsString(connection.inputStream, "utf-8")
                val jsonObject = JSONObject(content)
                val data = jsonObject.optJSONObject("data")
                // Without a "data" object all four values are null and a token with null fields is
                // returned; a missing field inside "data" makes getString throw, which yields null
                // instead.
                val ak = data?.getString("accessKeyId")
                val sk = data?.getString("accessKeySecret")
                val securityToken = data?.getString("token")
                val expiration = data?.getString("expiration")

                OSSFederationToken(ak, sk, securityToken, expiration)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
}
