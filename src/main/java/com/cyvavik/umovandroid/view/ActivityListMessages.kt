/*
 * Lists messages from a MessageViewModel, or shows a localized notice when there are none.
 * onCreateBusiness inflates the layout and finds the views, then every onResume (unless the app is
 * about to restart) fetches the view model and re-attaches one observer. Each emission replaces
 * messageList, builds a new MessageListAdapter over it and passes that to setAdapterOnView, which
 * toggles between the list and the notice.
 */
package com.cyvavik.umovandroid.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.cyvavik.gorgulho.R
import com.cyvavik.umovandroid.action.ActionShowTasks
import com.cyvavik.umovandroid.adapter.MessageListAdapter
import com.cyvavik.umovandroid.model.Message
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import com.cyvavik.umovandroid.viewmodel.MessageViewModel

class ActivityListMessages : TTActionBarActivity() {

    private lateinit var messageList: List<Message>
    private lateinit var messageListAdapter: MessageListAdapter
    private lateinit var messageListView: ListView
    private lateinit var noMessages: TextView

    /**
     * Each change swaps in the new list and a fresh adapter, so nothing from an earlier emission
     * is kept.
     */
    private fun getObserver(messageActivity: Activity): Observer<List<Message>> {
        return object : Observer<List<Message>> {
            override fun onChanged(t: List<Message>) {
                this@ActivityListMessages.messageList = t
                this@ActivityListMessages.messageListAdapter = MessageListAdapter(messageActivity, this@ActivityListMessages.messageList)
                this@ActivityListMessages.setAdapterOnView(this@ActivityListMessages.messageListAdapter)
            }
        }

    }

    /**
     * The key is built from the class's qualified name, so every resume gets the same view model
     * instance from this activity's store. Observers are removed before observing because onResume
     * calls this repeatedly; without that, each resume would add another observer.
     */
    private fun initViewModel() {
        val store: ViewModelStore = viewModelStore
        val factory: ViewModelProvider.Factory = defaultViewModelProviderFactory
        val provider = ViewModelProvider(store, factory)
        val modelClass = MessageViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val mvm = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", MessageViewModel::class.java)
        mvm.initializer(this)
        mvm.getMessageLiveData().removeObservers(this)
        mvm.getMessageLiveData().observe(this, this.getObserver(this))
    }

    /**
     * Relies on messageList already holding the list this adapter was built from. An empty list
     * hides the ListView and fills the notice from LanguageService.
     */
    private fun setAdapterOnView(mla: MessageListAdapter) {
        mla.notifyDataSetChanged()
        if (messageList.size > 0) {
            noMessages.setVisibility(View.GONE)
            messageListView.setVisibility(View.VISIBLE)
            messageListView.setAdapter(mla)
        } else {
            messageListView.setVisibility(View.GONE)
            noMessages.setVisibility(View.VISIBLE)
            noMessages.setText(LanguageService.getValue(this, "general.noMessages"))
        }
    }

    /**
     * The views are looked up here, before onResume attaches the observer that uses them.
     */
    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_list_messages)
        setBackAction(LanguageService.getValue(this, "general.messages"), ActionShowTasks(this))
        this.messageListView = findViewById(R.id.activity_messages_list)
        this.noMessages =
            findViewById(R.id.activity_list_messages_no_message_notification) as TextView
    }

    override fun onResume() {
        super.onResume()
        // When the app is flagged for restart the view model is not set up, so the screen stays
        // empty.
        if (!super.isAppWillBeRestarted()) {
            this.initViewModel()
        }
    }

}
