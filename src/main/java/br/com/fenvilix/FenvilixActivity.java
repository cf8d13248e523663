/*
 * Hosts one fragment that shows pushed content: a video player when the intent carries the video
 * extra, otherwise a web view. onCreate and onNewIntent both set orientation from the intent, give
 * the intent extras to the new fragment as arguments and may report a redirect hit. The field
 * current remembers the shown fragment so onBackPressed can report a cancel when leaving the
 * player.
 */
package br.com.fenvilix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

public final class FenvilixActivity extends AppCompatActivity {

    /**
     * Set only when a fragment is created here; it stays null after the activity is recreated from
     * saved state.
     */
    Fragment current;

    @Override
    public void onBackPressed() {

        // Only the video player reports a cancel; leaving the web view sends no hit. The extras
        // come from the current intent, which onNewIntent keeps up to date.
        if (current instanceof FenvilixFragmentVideoPlayer) {

            String pushId = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.PUSH_ID, getIntent().getExtras());
            String alias = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.ALIAS, getIntent().getExtras());

            // A hit is sent only for a push id other than the empty string.
            if (!"".equals(pushId)) {
                Fenvilix.hit(this, alias, pushId, "PLAYER", null, FenvilixHitUtils.Action.CANCEL, null);
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so the activity's views are built with it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);

        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("br.com.getmo.orientation.policy.PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }


        setContentView(R.layout.container);

        if (findViewById(R.id.fragment_container) != null) {

            // On recreation the fragment manager restores the fragment already added, so adding
            // another here would stack a second copy.
            if (savedInstanceState != null) {
                return;
            }

            if (getIntent().hasExtra(FenvilixHitUtils.Fields.VIDEO)) {
                current = new FenvilixFragmentVideoPlayer();
            } else {
                current = new FenvilixFragmentWebView();
            }

            current.setArguments(getIntent().getExtras());

            Bundle bundle = getIntent().getExtras();
            String pushId = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.PUSH_ID, bundle);
            String alias = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.ALIAS, bundle);

            // A redirect hit needs a push id and the redirect key; only the key's presence is
            // checked, not its value.
            if (bundle != null && !"".equals(pushId)) {
                if (bundle.containsKey("br.com.getmo.orientation.policy.REDIRECTED")) {
                    Fenvilix.hit(this, alias, pushId, null, null, FenvilixHitUtils.Action.REDIRECTED, null);
                }
            }

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, current);
            transaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Storing the new intent lets later getIntent calls, including the one in onBackPressed,
        // read its extras.
        setIntent(intent);

        if (getIntent().hasExtra("br.com.getmo.orientation.policy.PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        if (intent.hasExtra(FenvilixHitUtils.Fields.VIDEO)) {
            current = new FenvilixFragmentVideoPlayer();
        } else {
            current = new FenvilixFragmentWebView();
        }

        current.setArguments(intent.getExtras());

        Bundle bundle = getIntent().getExtras();
        String pushId = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.PUSH_ID, bundle);
        String alias = FenvilixHitUtils.getValueFromPayload(FenvilixHitUtils.Fields.ALIAS, bundle);

        if (bundle != null && !"".equals(pushId)) {
            if (bundle.containsKey("br.com.getmo.orientation.policy.REDIRECTED")) {
                Fenvilix.hit(this, alias, pushId, null, null, FenvilixHitUtils.Action.REDIRECTED, null);
            }
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Unlike the add in onCreate, replace removes the fragment shown before.
        transaction.replace(R.id.fragment_container, current);
        transaction.commit();
    }
}
