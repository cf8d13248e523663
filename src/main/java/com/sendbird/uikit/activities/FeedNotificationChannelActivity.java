/*
 * Hosts a feed notification channel screen for the channel named in the launching intent, with the
 * same set-up as the chat channel activity. It applies the theme from KEY_THEME_RES_ID, defaulting
 * to AppTheme_Sendbird, before inflating sb_activity, and applies insets to its containers. A
 * failed channel URL check only shows the channel error toast. Otherwise the URL, all intent
 * extras and a header-button flag go into the arguments of a FeedNotificationChannelFragment,
 * which is passed with the sb_fragment_container id to a fragment transaction.
 */
package com.sendbird.uikit.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.runtime.AppUtils;
import dialog.ToastUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.ChatService;

import codec.buffers.ByteBufferCodec;

import support.SqlScriptExecutor;

import setup.ChatConstants;

import fragments.FeedNotificationChannelFragment;

public class FeedNotificationChannelActivity extends k.d_2 {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatService.SandBirdInitHandler adapter = ChatConstants.initHandler;
        int themeResId = getIntent().getIntExtra("KEY_THEME_RES_ID", R.style.AppTheme_Sendbird);
        // The theme must be set before setContentView so that the layout inflates with it.
        setTheme(themeResId);
        setContentView(R.layout.sb_activity);

        AppUtils.applyInsetsListener(findViewById(R.id.sb_activity_container),findViewById(R.id.sb_fragment_container), getWindow());

        String channelUrl = getIntent().getStringExtra("KEY_CHANNEL_URL");

        // With no usable channel URL, the activity stays open showing only the error toast and an
        // empty container.
        if (ByteBufferCodec.isNullOrEmpty(channelUrl)) {
            ToastUtils.showError(this, R.string.sb_text_error_get_channel);
        } else {
            // Falls back to an empty Bundle when the intent has no extras, so putAll below never
            // gets null.
            final Bundle bundle = (getIntent() != null && getIntent().getExtras() != null) ?
                    getIntent().getExtras() : new Bundle();

            channelUrl = SqlScriptExecutor.getString(
                    bundle,
                    "KEY_CHANNEL_URL",
                    "",
                    ChatConstants.channelUrl,
                    "channelUrl");


            final Bundle extraParams = new Bundle();
            // Because putAll follows putString, a KEY_CHANNEL_URL in the extras overwrites the
            // value put here; KEY_USE_HEADER_LEFT_BUTTON is put last and so is always true.
            extraParams.putString("KEY_CHANNEL_URL", channelUrl);
            extraParams.putAll(bundle);
            extraParams.putBoolean("KEY_USE_HEADER_LEFT_BUTTON", true);

            Fragment fragment = new FeedNotificationChannelFragment();
            fragment.setArguments(extraParams);

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.S();
            androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
            fragmentTransaction.d(fragment, R.id.sb_fragment_container);
            fragmentTransaction.g();
        }
    }
}
