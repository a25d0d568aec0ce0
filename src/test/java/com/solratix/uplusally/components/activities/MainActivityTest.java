/*
 * Drives the main screen under Robolectric and checks its bottom bar. Without an auth type being
 * set, it shows four tabs and loads manager pages, while a Customer gets three tabs and customer
 * pages. A tab click moves the selection and loads that tab's page, and two quick back presses
 * close the screen. Every test starts the test server before and stops it after, and open() waits
 * for the bar's items before anything is read.
 */
package com.solratix.uplusally.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solratix.uplusally.AppHost;
import com.solratix.uplusally.R;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.solratix.uplusally.entities.auth.AuthType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private MainActivity_ open() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // setup() can return before bottomBarItems is set, so waiting here keeps the tab,
        // child-count and URL checks from reading an empty bar.
        AppHost.idleUntil(() -> main.bottomBarItems != null);
        return main;
    }

    private static String loaded(MainActivity_ main) {
        return shadowOf(AppHost.webView(main)).getLastLoadedUrl();
    }

    /**
     * Takes the first tabs.size() visible texts as the tab labels in tab order, and on the way
     * checks that only the first tab starts selected.
     */
    private static List<String> tabTexts(MainActivity_ main) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < main.tabs.size(); i++) {
            texts.add(AppHost.visibleTexts(main).get(i));
            assertEquals(i == 0, main.tabs.get(i).isSelected());
        }
        return texts;
    }

    @Test
    public void aManagerHasFourTabsWithTheRolesPagesAndAClickLoadsItsPage() throws Exception {
        MainActivity_ main = open();
        assertEquals(List.of("首页", "服务", "客户", "我的"), tabTexts(main));
        // The bar holds 2n − 1 children for n tabs (four tabs give 7, three give 5), so counting
        // children is not the same as counting tabs.
        assertEquals(7, main.navigationBar.getChildCount());
        assertEquals("https://store.example/#/manager/home", loaded(main));

        main.tabs.get(1).performClick();
        assertTrue(main.tabs.get(1).isSelected());
        assertFalse(main.tabs.get(0).isSelected());
        assertEquals("https://store.example/#/manager/server", loaded(main));
    }

    @Test
    public void otherTypesHaveNoServerTab() throws Exception {
        // Set before open(), because the checks below expect the screen to start with the Customer
        // type already in place.
        AuthRepositoryFactory.create(RuntimeEnvironment.getApplication()).setAuthType(AuthType.Customer);
        MainActivity_ main = open();
        assertEquals(List.of("首页", "客户", "我的"), tabTexts(main));
        assertEquals(5, main.navigationBar.getChildCount());
        assertEquals("https://store.example/#/customer/home", loaded(main));
    }

    @Test
    public void theFirstBackWarnsAndASecondWithinTwoSecondsCloses() throws Exception {
        MainActivity_ main = open();
        main.onBackPressed();
        assertEquals(main.getString(R.string.system_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // No clock moves between the two presses, so this one falls within the two-second window.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
