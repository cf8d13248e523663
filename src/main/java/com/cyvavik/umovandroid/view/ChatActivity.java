/*
 * Opens a chat channel whose URL arrives as an intent extra, by placing a configured
 * ChannelFragment in the layout's chat container. The back key disconnects the chat service before
 * closing. Each resume registers this activity with ViewController as the current one.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.ChatService;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.Objects;

import fragments.ChannelFragment;

public class ChatActivity extends AppCompatActivity {
    public static final String CHANNEL_URL = "CHANNEL_URL";

    /**
     * Builds the fragment's arguments: the channel URL under KEY_CHANNEL_URL, KEY_USE_HEADER set
     * to false and KEY_USE_INPUT_LEFT_BUTTON set to true.
     */
    public ChannelFragment createChannelFragment(final String channelUrl) {
        final Bundle chatBundle = new Bundle();

        chatBundle.putString("KEY_CHANNEL_URL", channelUrl);
        chatBundle.putBoolean("KEY_USE_HEADER", false);
        chatBundle.putBoolean("KEY_USE_INPUT_LEFT_BUTTON", true);

        final ChannelFragment instance = new ChannelFragment();
        instance.setArguments(chatBundle);
        if (chatBundle.containsKey("KEY_MESSAGE_INITIAL_ANIMATE")) {
            instance.initialAnimate.set(true);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_channel_activity);
        final String channelUrl = getIntent().getStringExtra(CHANNEL_URL);
        // Without the extra, the activity fails here with a NullPointerException instead of
        // opening a channel with no URL.
        Objects.requireNonNull(channelUrl);

        final ChannelFragment chatFragment = createChannelFragment(channelUrl);
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(R.id.chatContainer, chatFragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. The SendBird connection is closed and the activity finished, so
        // the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new ChatService(this).disconnectFromSendBird();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewController.setCurrentActivity(this);
    }
}
