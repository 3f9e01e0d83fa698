/*
 * Robolectric tests that drive the library's base activity, MVP fragment and lazy fragment through
 * real lifecycles. Each hook appends a tag to the shared calls list, and the tests compare that
 * list with the expected order. The page-state checks read the visibility of a container's
 * children after its first one, expecting loading, empty and error views in that order, with
 * showContent hiding all three. PlainActivity also serves as the host for the fragment tests, so
 * those tests clear the list again after building it.
 */
package com.mitevan.yg_basic_lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.mitevan.yg_basic_lib.mvp.BaseModel;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.mvp.IBaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /**
     * Static because the nested activity and fragment classes are created through their
     * no-argument constructors with no link to the test instance. Entries survive between tests,
     * so each test clears the list before the step it checks.
     */
    static final List<String> calls = new ArrayList<>();

    public static class PlainActivity extends BaseActivity {
        public void initialize(Bundle savedInstanceState) {
            calls.add("initialize");
        }

        public void onClicks(View view) {
            calls.add("click");
        }

        public void initViews() {
            // Logs true only if the layout from getLayoutResId, whose single TextView has id
            // text1, was already set when initViews ran.
            calls.add("initViews " + (findViewById(android.R.id.text1) != null));
        }

        public void initListeners() {
            calls.add("initListeners");
        }

        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class ImmersiveActivity extends PlainActivity {
        @Override
        public boolean isImmersive() {
            return true;
        }
    }

    static class Presenter extends BasePresenter {
        Presenter(IBaseView view) {
            super(view);
        }

        public BaseModel getModel() {
            return new BaseModel();
        }

        /**
         * Exposes mView so the removal check can see whether the fragment let go of its view.
         */
        IBaseView view() {
            return mView;
        }
    }

    public static class PlanFragment extends BaseMvpFragment<Presenter> {
        protected Presenter createPresenter() {
            calls.add("createPresenter");
            return new Presenter(this);
        }

        public void initData() {
            calls.add("initData");
        }

        public void onViewClick(View view) {
        }

        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        protected void initViews(View rootView) {
            // Logs true only if the base class created the presenter before this hook ran.
            calls.add("initViews " + (rootView != null && presenter != null));
        }

        protected void setListeners() {
            calls.add("setListeners");
        }
    }

    public static class LazyPage extends LazyFragment {
        public void initData() {
        }

        public void onViewClick(View view) {
        }

        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        protected void initViews(View rootView) {
        }

        protected void lazyLoad() {
            calls.add("lazyLoad");
        }

        protected void onFragmentVisible() {
            calls.add("visible");
        }

        protected void onFragmentInvisible() {
            calls.add("invisible");
        }
    }

    /**
     * Collects the children's visibilities from index from up to the last child; on four children
     * with from = 1 it returns three values and skips the first child.
     */
    private static List<Integer> visibilities(ViewGroup group, int from) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i < group.getChildCount(); i++) list.add(group.getChildAt(i).getVisibility());
        return list;
    }

    @Test
    public void activityOrderAndPageStates() {
        calls.clear();
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        assertEquals(Arrays.asList("initialize", "initViews true", "initListeners"), calls);
        // Three entries come before it, so the click lands at index 3; the base onClick is
        // expected to forward to onClicks.
        activity.onClick(null);
        assertEquals("click", calls.get(3));

        ViewGroup content = activity.findViewById(android.R.id.content);
        activity.showLoading();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibilities(content, 1));
        activity.showEmpty();
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), visibilities(content, 1));
        activity.showError();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), visibilities(content, 1));
        activity.showContent();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), visibilities(content, 1));

        ImmersiveActivity immersive = Robolectric.buildActivity(ImmersiveActivity.class).setup().get();
        // Returning true from isImmersive is expected to make the base activity hide the support
        // action bar.
        assertFalse(immersive.getSupportActionBar().isShowing());
    }

    @Test
    public void mvpFragmentOrderAndPageStates() {
        calls.clear();
        AppCompatActivity host = Robolectric.buildActivity(PlainActivity.class).setup().get();
        // Building the host logged its own three activity hooks, and this clear drops them.
        calls.clear();
        PlanFragment fragment = new PlanFragment();
        // commitNow moves the fragment to the host's state synchronously, so every hook has logged
        // before the assertion.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(Arrays.asList("createPresenter", "initViews true", "initData", "setListeners"), calls);

        fragment.showError();
        // The state views are expected among the siblings of the fragment's view, after the first
        // child of its parent.
        ViewGroup wrapper = (ViewGroup) fragment.getView().getParent();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), visibilities(wrapper, 1));
        fragment.showContent();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), visibilities(wrapper, 1));

        // Kept before removal so the presenter can still be inspected after the fragment is gone;
        // null afterwards means its view reference was cleared.
        Presenter presenter = fragment.presenter;
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(presenter.view());
    }

    @Test
    public void lazyFragmentLoadsOnceWhenVisibleAndCreated() {
        AppCompatActivity host = Robolectric.buildActivity(PlainActivity.class).setup().get();
        calls.clear();
        LazyPage page = new LazyPage();
        // Hidden before it is added, so creating the view must not trigger lazyLoad, and nothing
        // is logged.
        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(0, calls.size());
        // Only the first visible hint, with the view already made, loads; the later hints only
        // toggle visible and invisible.
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow(); // view made again while hidden
        // Recreating the view while hidden adds neither a second lazyLoad nor a visible entry.
        assertEquals(Arrays.asList("lazyLoad", "visible", "invisible", "visible", "invisible"), calls);
    }
}
