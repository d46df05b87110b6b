package com.evleto.business.classes.ui.recommendforgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evleto.component.core.base.bean.UserBean;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.core.webview.function.NavToPage;
import com.evleto.component.core.webview.web.CompletionHandler;
import com.evleto.general.core.base.BaseFragmentActivity;
import com.evleto.general.core.utils.KeyValueUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.BackendServer;

/** Recommend for a gift (/class/RfgFragment), opened by an H5 page's NavToPage RECOMMEND_FOR_GIFT. */
@RunWith(RobolectricTestRunner.class)
public class RfgTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
    }

    @Test
    public void anH5PageOpensTheRecommendPostersWithTheTemplateFirst() throws Exception {
        KeyValueUtil.putBoolean("is_agree_policy_cyvonex", true);
        KeyValueUtil.putBoolean("is_show_guide", true);
        UserBean user = new UserBean();
        user.id = "1001";
        AccountManager.getInstance().setUser(user);
        AccountManager.getInstance().setToken(server.store().login(1001));
        host.launch();
        host.run(3000);

        JSONObject data = new JSONObject().put("page", "RECOMMEND_FOR_GIFT")
                .put("params", new JSONObject().put("type", "RECOMMEND"));
        new NavToPage((BaseFragmentActivity) host.foreground()).navigateToNative(data, new CompletionHandler<String>() {
            @Override
            public void complete(String value) {
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        });
        host.run(3000);
        String described = host.describe();
        assertTrue(described, described.contains("RfgFragment"));
        androidx.viewpager2.widget.ViewPager2 pager = (androidx.viewpager2.widget.ViewPager2) host.find("viewpager");
        assertTrue(described, pager != null);
        // the template, then the two posters of the long image type
        assertEquals(3, pager.getAdapter().getItemCount());
        assertTrue(described, host.find("tv_last") != null);
    }
}
