// Stand-in for androidx.appcompat:appcompat (AppCompatActivity): a FragmentActivity with a support action bar on a Toolbar.
package androidx.appcompat.app;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar supportActionBar;

    public AppCompatActivity() {}

    /**
     * The layout id is ignored, unlike AppCompatActivity, which sets that layout as the content
     * view during onCreate.
     */
    public AppCompatActivity(int contentLayoutId) {}

    public void setSupportActionBar(Toolbar toolbar) {
        supportActionBar = toolbar == null ? null : new ActionBar(this, toolbar);
        if (toolbar != null) {
            CharSequence title = getTitle();
            if (toolbar.getTitle() == null && title != null) supportActionBar.setWindowTitle(title);
            toolbar.setNavigationOnClickListener(v -> onSupportNavigateUpFromToolbar());
            toolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
        }
    }

    private void onSupportNavigateUpFromToolbar() {
        android.view.Menu menu = new android.widget.PopupMenu(this, getWindow().getDecorView()).getMenu();
        MenuItem home = menu.add(android.view.Menu.NONE, android.R.id.home, android.view.Menu.NONE, "");
        if (!onOptionsItemSelected(home)) onSupportNavigateUp();
    }

    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            View tb = findToolbar(getWindow().getDecorView());
            if (tb instanceof Toolbar) supportActionBar = new ActionBar(this, (Toolbar) tb);
        }
        return supportActionBar;
    }

    private static View findToolbar(View v) {
        if (v instanceof Toolbar) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findToolbar(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (supportActionBar != null) supportActionBar.setWindowTitle(title);
    }

    public void supportInvalidateOptionsMenu() { invalidateOptionsMenu(); }

    public boolean supportRequestWindowFeature(int featureId) { return requestWindowFeature(featureId); }

    public AppCompatDelegate getDelegate() { return AppCompatDelegate.of(this); }
}
