// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache.HttpProxyCacheServer). Working
// replacement, small: no local proxy server and no downloading; getProxyUrl gives the file:// url of the url's
// cache file (the cache directory + the generator's name) when that file exists, else the url itself.
// The default cache directory is <cache dir>/video-cache.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {

    private final File mCacheRoot;
    private final FileNameGenerator mFileNameGenerator;

    private HttpProxyCacheServer(Builder builder) {
        mCacheRoot = builder.mCacheRoot;
        mFileNameGenerator = builder.mFileNameGenerator;
    }

    public String getProxyUrl(String url) {
        if (url != null && mFileNameGenerator != null) {
            File cached = new File(mCacheRoot, mFileNameGenerator.generate(url));
            if (cached.isFile()) {
                return Uri.fromFile(cached).toString();
            }
        }
        return url;
    }

    public static final class Builder {

        private File mCacheRoot;
        private FileNameGenerator mFileNameGenerator;

        public Builder(Context context) {
            mCacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            mCacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            mFileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
