/*
 * Runs the home screen: a bottom bar of equally wide tabs above a single WebviewFragment that
 * shows the page of the selected tab. initialize builds the tabs and selects the first one, then
 * loads the bottom bar list from authRepository for the stored auth type. A tab's position indexes
 * into that list, and each selection loads the matching item's Url into the shared fragment. A
 * manager or an unset auth type gets a server tab, giving four tabs instead of three. Closing the
 * screen with Back takes two presses within two seconds.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solratix.uplusally.R;
import com.solratix.uplusally.components.MyBaseActivity;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.AuthType;
import com.solratix.uplusally.entities.auth.BottomBarEntity;
import com.solratix.uplusally.helpers.LocationFragmentFactory;

import java.util.ArrayList;
import java.util.List;

import jeremy.tools.components.fragments.WebviewFragment;
import jeremy.tools.components.fragments.WebviewFragment_;
import jeremy.tools.components.icontext.IconTextVerticalView;

@SuppressLint("Registered")
public class MainActivity extends MyBaseActivity {
    LinearLayout navigationBar;

    AuthRepository authRepository;

    LocationFragmentFactory fragmentFactory;

    /**
     * The click listener finds its position by looking the view up in tabs, so a tab's index is
     * its order in that list. Zero width with weight 1 shares the bar equally among the tabs,
     * while the dividers keep their fixed width.
     */
    private IconTextVerticalView createTab(String text, ColorStateList textState, int drawable, String url) {
        IconTextVerticalView result = new IconTextVerticalView(this);
        result.setText(text);
        result.setTextColorState(textState);
        result.setImage(drawable);
        result.setTag(url);
        result.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(tabs != null) {
                    selectTab(tabs.indexOf(view));
                }
            }
        });

        LinearLayout.LayoutParams tabLayout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayout.weight = 1;
        result.setLayoutParams(tabLayout);
        return result;
    }

    private WebviewFragment createWebFragment(Object javascriptObject) {
        WebviewFragment fragment = WebviewFragment_.builder().build();
        fragment.createUrlListener();
        fragment.addJavascriptObject(javascriptObject);
        return fragment;
    }

    /* Start: Tabs */
    List<IconTextVerticalView> tabs;
    /**
     * Stays null until the bottom bar answer arrives; until then, tab taps only change the
     * selection. Positions in tabs select entries of this list.
     */
    List<BottomBarEntity> bottomBarItems;
    WebviewFragment webFragment;

    /**
     * Adds the shared fragment to the container on first use. It then loads an item's Url only
     * when the list is loaded and has an entry at index. Every tab's selected state is updated, so
     * only the chosen tab shows as selected.
     */
    private void selectTab(int index) {
        if (webFragment != null) {
            if (!webFragment.isAdded()) {
                addFragment(R.id.layout_container, webFragment, null);
            }

            if (bottomBarItems != null && index < bottomBarItems.size()) {
                webFragment.loadUrl(bottomBarItems.get(index).Url);
            }
        }
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).setSelected(i == index);
            }
        }
    }

    private void layoutTabs() {
        if (tabs != null) {
            // Puts one divider between each pair of tabs, so four tabs give seven children in the
            // bar. All dividers share these 1 dp wide params with 5 dp top and bottom margins.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams((int)appUtils.dpToPx(1.0F), ViewGroup.LayoutParams.MATCH_PARENT);
            int dividerVerticalMargin = (int)appUtils.dpToPx(5.0F);
            dividerParams.setMargins(0, dividerVerticalMargin, 0, dividerVerticalMargin);

            for (int i = 0; i < tabs.size(); i++) {
                navigationBar.addView(tabs.get(i));

                if (i + 1 < tabs.size()) {
                    navigationBar.addView(createDivider(), dividerParams);
                }
            }
        }
    }

    /**
     * Starting at 0 means the first back press always shows the exit hint.
     */
    private long lastBackPressTime = 0;

    private View createDivider() {
        View result = new View(this);
        result.setBackgroundResource(R.color.gray_FF8E8E8F);
        return result;
    }

    /* End: Tabs */

    /* Start: Bottom bar and Tab */
    void onBottomBarLoaded(BaseEntity<List<BottomBarEntity>> result) {
        // The answer can arrive after the screen is destroyed, and it is then dropped. Otherwise
        // the first item's Url is loaded, which matches the tab buildTabs selected. A failed
        // answer or an answer without a result leaves the list unchanged.
        if (isDestroyed()) {
            return;
        }

        if (result != null) {
            if (result.Success && result.Result != null) {
                bottomBarItems = result.Result;
                if (webFragment != null && bottomBarItems.size() > 0) {
                    BottomBarEntity bottomBarItem = bottomBarItems.get(0);
                    if (bottomBarItem != null) {
                        webFragment.loadUrl(bottomBarItem.Url);
                    }
                }
            }
        }
    }

    void requestBottomBar() {
        AuthType type = authRepository.getAuthType();
        // No stored auth type is handled like a manager, as in buildTabs()
        if (type == null) {
            type = AuthType.Manager;
        }
        BaseEntity<List<BottomBarEntity>> result = authRepository.getBottomBar(type.getValue());
        onBottomBarLoaded(result);
    }

    void loadBottomBar() {
        requestBottomBar();
    }

    /**
     * Runs from initialize. The fragment is created before selectTab(0) adds it, and at that point
     * no Url is loaded because bottomBarItems is still null.
     */
    void buildTabs() {
        setLocationContainerId(R.id.layout_hidden);

        tabs = new ArrayList<>();
        ColorStateList stateList = viewHelper.createColorStateList(viewHelper.getColorValue(R.color.gray_FF8E8E8F), viewHelper.getColorValue(R.color.orange_FFF0861B));
        webFragment = createWebFragment(getJavascriptObject());
        AuthType authType = authRepository.getAuthType();

        tabs.add(createTab(getString(R.string.main_home), stateList, R.drawable.selector_main_home, ""));
        if(authType == null || authType.equals(AuthType.Manager)){
            tabs.add(createTab(getString(R.string.main_server), stateList, R.drawable.selector_main_server, ""));
        }

        tabs.add(createTab(getString(R.string.main_customer), stateList, R.drawable.selector_main_customer, ""));
        tabs.add(createTab(getString(R.string.main_mime), stateList, R.drawable.selector_main_mine, ""));

        layoutTabs();

        selectTab(0);
    }

    void initialize() {
        // buildTabs runs first so that webFragment exists when onBottomBarLoaded loads the first
        // Url.
        buildTabs();
        loadBottomBar();
    }

    @Override
    public void onBackPressed() {
        // For example, a press at time t shows the hint and stores t. A second press before t +
        // 2000 ms closes the screen; a later press shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showShortToast(R.string.system_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}
