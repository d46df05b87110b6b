// The start of the app (README: mvn -q test -Dtest=Launch): the backend stand-in is started, Robolectric creates
// the Application from the manifest, and the launcher activity is started; each activity the app starts is handed
// on (AppHost). It prints what each screen shows. What a user does on the way is done here through the views:
// agree to the privacy policy on the first start, swipe through the guide and tap its button.
package host;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        BackendServer.start().reset();
        AppHost host = new AppHost();
        host.launch();
        String last = "";
        for (int step = 0; step < 40 && host.foreground() != null; step++) {
            host.run(500);
            String screen = host.describe();
            if (!screen.equals(last)) {
                System.out.println("\n== " + screen);
                last = screen;
            }
            if (host.foreground().getClass().getName().endsWith(".MainActivity") && step > 6) {
                break;
            }
            View agree = host.find("app_privacy_tv_agree");
            if (agree != null) {
                System.out.println("-> tap: " + ((android.widget.TextView) agree).getText());
                agree.performClick();
                continue;
            }
            View pager = host.find("viewpager_guide");
            if (pager instanceof ViewPager2) {
                ViewPager2 guide = (ViewPager2) pager;
                if (guide.getCurrentItem() < guide.getAdapter().getItemCount() - 1) {
                    System.out.println("-> swipe the guide to page " + (guide.getCurrentItem() + 2));
                    guide.setCurrentItem(guide.getCurrentItem() + 1, false);
                    continue;
                }
                View enter = host.find("btn_enter_guide");
                if (enter != null) {
                    System.out.println("-> tap: " + ((android.widget.TextView) enter).getText());
                    enter.performClick();
                }
            }
        }
        System.out.println("\n== reached: " + host.describe());
    }
}
