// Stand-in for support-v4's android.support.v4.app.FragmentTabHost (newer than the served r7): a TabHost whose tabs show fragments in a container.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<String> tags = new ArrayList<String>();
    private final List<Class<?>> classes = new ArrayList<Class<?>>();
    private final List<Bundle> args = new ArrayList<Bundle>();
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private Fragment current;
    private OnTabChangeListener changeListener;

    public FragmentTabHost(Context context) {
        this(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabChangedListener(this);
    }

    /**
     * Unlike the library, which puts the tab bar above the content, this builds the content
     * container first and the tab bar at the bottom.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            FrameLayout content = new FrameLayout(context);
            content.setId(containerId);
            ll.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            FrameLayout dummy = new FrameLayout(context);
            dummy.setId(android.R.id.tabcontent);
            ll.addView(dummy, new LinearLayout.LayoutParams(0, 0));
            TabWidget tabs = new TabWidget(context);
            tabs.setId(android.R.id.tabs);
            ll.addView(tabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        super.setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
    }

    public void addTab(TabSpec spec, Class<?> clss, Bundle bundle) {
        spec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        });
        tags.add(spec.getTag());
        classes.add(clss);
        args.add(bundle);
        fragments.add(null);
        addTab(spec);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        changeListener = l;
    }

    @Override
    public void onTabChanged(String tabId) {
        show(tabId);
        if (changeListener != null) changeListener.onTabChanged(tabId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String tag = getCurrentTabTag();
        show(tag == null && !tags.isEmpty() ? tags.get(0) : tag);
    }

    /**
     * Reuses the cached or tagged fragment, detaches the previous one, and adds a new instance
     * under the tab's tag on first use. Nothing saves or restores the current tab across state
     * saves, which the library does.
     */
    private void show(String tabId) {
        int i = tags.indexOf(tabId);
        if (manager == null || i < 0) return;
        Fragment f = fragments.get(i) != null ? fragments.get(i) : manager.findFragmentByTag(tabId);
        if (f == current && f != null) return;
        FragmentTransaction ft = manager.beginTransaction();
        if (current != null) ft.detach(current);
        if (f == null) {
            f = Fragment.instantiate(context, classes.get(i).getName(), args.get(i));
            ft.add(containerId, f, tabId);
        } else {
            ft.attach(f);
        }
        fragments.set(i, f);
        current = f;
        // commitAllowingStateLoss never throws after state is saved. The library's tab switch uses
        // commit, which does.
        ft.commitAllowingStateLoss();
    }
}
