/*
 * Pages forward through open channels for a UI list and publishes the gathered results through
 * LiveData. refresh replaces the PageLoader with a new one built from the pager's params, then
 * runs one load as a compute task. Each loadItems call fetches the next page and afterwards posts
 * every item the current loader has gathered so far. PageLoader turns the asynchronous
 * channel-list request into a blocking call, using a latch and two references. Its
 * ChannelListQueryState holds the next token, whether more pages exist and whether a request is in
 * flight.
 */
package app.collections

import task.BackgroundTask
import task.TaskRunner
import androidx.lifecycle.MutableLiveData
import app.callbacks.ApiResponseHandler
import chat.sync2.ChannelManager
import app.cache.CallbackDispatcher
import app.connect.ChatCore
import app.chat.ChatManager
import app.params.ChannelPagerParams
import oe.QueryResult.ResultListener
import app.ui.callback.PagedSource
import app.channel.OpenChannel2
import channel.query.ChannelListQueryState
import channel.query.NoMorePagesResult
import channel.query.QueryInProgressResult
import app.request3.ChannelListRequest
import exception.ApiError
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class CollectionPager(params: ChannelPagerParams?) :
    BaseViewModel(), PagedSource<List<OpenChannel2?>?> {
    /**
     * Stays null until the first refresh; while it is null, loadItems returns an empty list and
     * hasNext is false.
     */
    var loader: PageLoader? = null
    val params: ChannelPagerParams
    val items: MutableLiveData<List<OpenChannel2?>?> = MutableLiveData<List<OpenChannel2?>?>()
    val loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    init {
        // A null argument falls back to a default ChannelPagerParams.
        this.params = params ?: ChannelPagerParams()
    }

    override fun subscribe(listener: ResultListener?) {
        fetchWith(ChannelQueryResultAdapter(listener))
    }

    @Synchronized
    fun refresh() {
        // A new loader starts with empty results and fresh query state, so paging restarts from
        // the first page. The lock covers only this method: loadItems and hasNext read loader
        // without it.
        loader = PageLoader(params)
        TaskRunner.submitCompute(object : BackgroundTask {
            override fun compute(): List<OpenChannel2?>? {
                try {
                    return loadItems()
                } finally {
                    // Runs in finally, so loading becomes false whether the load returned or
                    // threw.
                    loading.postValue(false)
                }
            }
        })
    }

    @Throws(Exception::class)
    override fun loadItems(): List<OpenChannel2?>? {
        val liveItems: MutableLiveData<List<OpenChannel2?>?> = items
        if (loader == null) {
            return Collections.emptyList()
        }
        try {
            return loader!!.fetchItems()
        } finally {
            // This posts in finally, so even after a failed fetch the LiveData shows the pages
            // gathered before it. loader is re-read here because refresh may have replaced it
            // meanwhile.
            if (loader != null) {
                liveItems.postValue(loader!!.results)
            }
        }
    }

    override fun hasNext(): Boolean {
        return loader != null && loader!!.repository.hasMore
    }

    /**
     * Paging only moves forward, so there is never an earlier page.
     */
    override fun hasPrevious(): Boolean {
        return false
    }

    class PageLoader(params: ChannelPagerParams) :
        PagedSource<List<OpenChannel2?>?> {
        val results: MutableList<OpenChannel2?> = ArrayList<OpenChannel2?>()
        val repository: ChannelListQueryState

        init {
            val cache: ConcurrentHashMap<*, *> = OpenChannel2.openChannelCache
            val core: ChatCore = ChatManager.getMainInstance(true).core
            val channelManager: ChannelManager = ChatManager.getMainInstance(true).getChannelManager()
            val token: String = params.token
            val customType: String? = params.customType
            val nameContains: String? = params.nameContains
            val showFrozen: Boolean = params.showFrozen
            val showMetadata: Boolean = params.showMetadata
            val limit: Int = params.limit
            // The six values are copied into a new ChannelPagerParams, so the query state does not
            // share the pager's params object.
            val paramsCopy = ChannelPagerParams(token, customType, nameContains, showFrozen, showMetadata, limit)
            repository = ChannelListQueryState(core, channelManager, paramsCopy)
        }

        @Throws(Exception::class)
        override fun loadItems(): List<OpenChannel2?>? {
            return fetchItems()
        }

        override fun hasNext(): Boolean {
            return repository.hasMore
        }

        override fun hasPrevious(): Boolean {
            return false
        }

        @Throws(Exception::class)
        fun fetchItems(): List<OpenChannel2?>? {
            // An exhausted query returns an empty list at once, without sending a request or
            // touching the latch.
            if (!repository.hasMore) {
                return Collections.emptyList()
            }
            val latch = CountDownLatch(1)
            val errorRef = AtomicReference<ApiError?>()
            val rtnRef = AtomicReference<List<OpenChannel2?>?>()
            val callback = LatchedCallback(rtnRef, errorRef, latch)
            // Only one page request may be in flight; otherwise the callback is answered directly.
            synchronized(repository) {
                if (repository.isLoading) {
                    CallbackDispatcher.dispatch(callback, QueryInProgressResult)
                } else if (!repository.hasMore) {
                    CallbackDispatcher.dispatch(callback, NoMorePagesResult)
                } else {
                    // The flag is set inside the lock before the request is sent, so a second
                    // caller entering the block takes the in-progress branch.
                    repository.isLoading = true
                    val request = ChannelListRequest(
                        repository.nextToken,
                        repository.customType,
                        repository.nameContains,
                        repository.urlContains,
                        repository.showFrozen,
                        repository.showMetadata,
                        repository.limit
                    )
                    repository.core.apiClient.requestQueue().send(request, ApiResponseHandler(5, repository, callback))
                }
            }
            // The wait happens outside the synchronized block, so other threads can read the query
            // state while this request is pending.
            latch.await()
            if (errorRef.get() != null) {
                throw errorRef.get()!!
            }
            // If the callback stores neither an error nor a list, the !! throws
            // NullPointerException here.
            val rtn: List<OpenChannel2?> = rtnRef.get()!!
            // results collects every page this loader has fetched, while the return value is only
            // the newest page.
            results.addAll(rtn)
            return rtn
        }

        @Throws(Exception::class)
        override fun call(): List<OpenChannel2?>? {
            return Collections.emptyList()
        }
    }

    @Throws(Exception::class)
    override fun call(): List<OpenChannel2?>? {
        return Collections.emptyList()
    }
}
