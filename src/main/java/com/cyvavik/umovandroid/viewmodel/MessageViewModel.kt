package com.cyvavik.umovandroid.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvavik.umovandroid.model.Message
import com.cyvavik.umovandroid.service.MessageService

/**
 * Holds the messages shown by ActivityListMessages. initializer reads them from the database and
 * publishes them; a failed read publishes an empty list.
 */
class MessageViewModel : ViewModel() {

    private val messageLiveData = MutableLiveData<List<Message>>()

    fun initializer(context: Context) {
        val result = MessageService(context).retrieveAllMessages()
        messageLiveData.value = result.queryResult ?: emptyList()
    }

    fun getMessageLiveData(): LiveData<List<Message>> = messageLiveData
}
