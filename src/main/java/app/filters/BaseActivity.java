/*
 * Fixes the order of a screen's start-up: the content view first, then the action bar setup, then
 * the set-up hooks, so every hook can look up views.
 */
package app.filters;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import filters.snapchat.leading.provider.AbstractActivity;

/**
 * Sets the content view from the layout hook, applies the toolbar type and then runs the set-up
 * hooks. Subclasses override either getLayoutResId/initialize/initListeners/initData or
 * getLayoutId/setupViews/applyTitle/onPostLoad; both sets run.
 */
public abstract class BaseActivity extends AbstractActivity {

    /**
     * The activity itself, set in onCreate, for code that wants a Context field.
     */
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // A subclass must override getLayoutId or getLayoutResId, because the default resolves to
        // 0, which is not a layout.
        setContentView(getLayoutId());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Any toolbar type other than NONE shows the up arrow, and a tap on it reaches
            // onBackPressed below.
            if (getToolbarType() == ToolbarType.NONE) {
                actionBar.hide();
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        initialize();
        initListeners();
        initData();
        setupViews();
        applyTitle();
        onPostLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    public void initialize() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    /**
     * onCreate never calls this hook; it runs only when a subclass calls it.
     */
    public void onRefresh() {
    }

    public void setupViews() {
    }

    public void applyTitle() {
    }

    public void onPostLoad() {
    }

    public void setToolbarTitle(String title) {
        // Without an action bar the title is dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
