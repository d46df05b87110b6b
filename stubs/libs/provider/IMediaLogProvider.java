// Stands in for provider.IMediaLogProvider (an in-house media SDK's logging hook; the SDK is not available).
// Plain stand-in: the interface the app implements (GeneralLogProvider) to receive the SDK's video logs. It is an
// ARouter provider (route type PROVIDER), hence IProvider, which brings init(Context).
package provider;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMediaLogProvider extends IProvider {
    void recordVideoLog(String tag, String message);

    void recordVideoLog(String tag, Exception e);
}
