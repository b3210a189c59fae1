/*
 * Shared setup for screens that subclasses fill in through abstract hooks. onCreate applies the
 * optional style overrides to the theme, calls super, then asks the subclass for its content view
 * before looking up the support action bar. Up is shown only when a bar exists and both
 * isToolbarEnabled and isParentReachable return true; pressing it restarts the first parent class
 * with CLEAR_TOP and finishes this screen.
 */
package com.mivorio.dev678369.app715652;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the gallery screens: applies the detail style, sets the content view and shows Up,
 * which returns to the first class named by getParentClassNamesArray().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The parent is reachable only when the activity's theme name holds the given style, such as
     * "material", in any case.
     */
    public static class ParentChecker {
        public boolean isReachable(Activity activity, String style) {
            int themeId = ThemeHelper.getThemeId(activity);
            // 0 means the activity's declared theme could not be found, so there is no name to
            // match.
            if (themeId == 0) {
                return false;
            }
            String themeName = activity.getResources().getResourceEntryName(themeId);
            // Both sides are lower-cased with the root locale, so the match ignores case the same
            // way whatever the device locale; for example, style "MATERIAL" matches an entry name
            // containing "material".
            return themeName.toLowerCase(Locale.ROOT).contains(style.toLowerCase(Locale.ROOT));
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected int getDetailOverridesResId() {
        // Non-detail screens return 0, which onCreate takes to mean no overrides.
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : 0;
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int overridesResId = getDetailOverridesResId();
        if (overridesResId != 0) {
            // Applied before super.onCreate and setContentView, so the window and the views
            // inflated afterwards are built with the overrides; force true lets the style replace
            // values the theme already sets.
            getTheme().applyStyle(overridesResId, true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Because && stops at the first false, isParentReachable is asked only when a bar exists
        // and the toolbar is enabled.
        if (actionBar != null && isToolbarEnabled() && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the first parent name is used, and an empty array throws here. CLEAR_TOP
            // returns to an existing instance of that parent by closing the screens above it, and
            // finish removes this screen as well.
            Intent parentIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(parentIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
