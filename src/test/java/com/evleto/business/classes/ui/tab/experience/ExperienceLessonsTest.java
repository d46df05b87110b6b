package com.evleto.business.classes.ui.tab.experience;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evleto.bobbyen.AppStart;
import com.evleto.component.core.router.NavigationsKt;
import com.evleto.general.core.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.AppHost;
import server.BackendServer;

/**
 * The experience lessons: the warm-up before class and the parent class with its introduction popup. No screen of
 * the present app opens them (the task list that would, TaskAdapter's PREPARATION_BEFORE_CLASS / PARENT_CLASS items,
 * has no fragment using it), so they are opened from the Learn tab's fragment as the app's callers open pages
 * (navigateFragment with the class type in "course_type").
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceLessonsTest {
    private final AppHost host = new AppHost();
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        server.reset();
        AppStart.startLoggedIn(host, server);
    }

    /**
     * The class type travels in "course_type". The lessons listed depend on it: TRAINING has
     * lessons, PHONICS shows none.
     */
    private void open(BaseFragment page, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("course_type", type);
        NavigationsKt.navigateFragment(learnTab(), page, true, bundle, 0);
        host.run(2000);
    }

    private BaseFragment learnTab() {
        // Returns the first visible BaseFragment child of the first top-level BaseFragment that
        // has one. Hidden tabs are skipped, so the shown tab is the caller.
        List<Fragment> fragments = ((FragmentActivity) host.foreground()).getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof BaseFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof BaseFragment && !child.isHidden()) {
                        return (BaseFragment) child;
                    }
                }
            }
        }
        // Fails with the screen's description instead of returning null.
        throw new AssertionError(host.describe());
    }

    @Test
    public void theWarmUpListsItsLessonsAndAnArticleOpensInTheWebPage() {
        open(new PreparationBeforeClassFragment(), "TRAINING");
        String screen = host.screen();
        assertTrue(screen, screen.contains("课前准备"));
        assertTrue(screen, screen.contains("How Bobby lessons work 上课指南"));
        assertTrue(screen, screen.contains("Getting ready 家长须知"));
        host.click("Getting ready 家长须知");
        host.run(1500);
        assertTrue(host.describe(), host.describe().contains("NativeWebViewActivity"));
        // the page of the article's address
        String extras = host.foreground().getIntent().getExtras().toString();
        assertTrue(extras, extras.contains("https://m.brightkid.example/article/ready"));
    }

    @Test
    public void theParentClassListsItsLessonsAndItsIntroductionShowsTheTeacher() {
        open(new ParentClassFragment(), "TRAINING");
        String screen = host.screen();
        assertTrue(screen, screen.contains("Five short lessons on helping your child learn English at home."));
        assertTrue(screen, screen.contains("Listening at home 在家磨耳朵"));
        host.find("rel_course_desp").performClick();
        host.run(1000);
        screen = host.screen();
        assertTrue(screen, screen.contains("Miss Lily"));
        assertTrue(screen, screen.contains("Ten years of teaching young learners."));
    }

    @Test
    public void aClassTypeWithoutLessonsShowsNone() {
        open(new ParentClassFragment(), "PHONICS");
        // The page itself still opens; only its list is empty.
        assertTrue(host.screen(), !host.screen().contains("Listening at home 在家磨耳朵"));
        assertTrue(host.describe(), host.describe().contains("ParentClassFragment"));
    }
}
