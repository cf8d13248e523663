/*
 * Builds view models from positional constructor arguments that are fixed when the factory is
 * made. create takes the first branch whose class matches the request, casts each argument by
 * position to the type that view model needs, and casts the result to T. Optional trailing
 * arguments are read only when args is long enough; otherwise null or a default is passed. An
 * argument of the wrong type fails with ClassCastException. A request that matches no branch
 * throws IllegalArgumentException.
 */
package app.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.message2.BaseMessage
import lf.ChannelOptions
import lf.DefaultChannelOptions
import md.FilterConfig
import app.params.ChannelPagerParams
import app.params.ChannelParams
import app.params.MessageListParams
import app.ui.callback.ChannelCallback
import app.channel.ChannelType
import channel.query.GroupChannelListQuery

class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * This is null after the no-argument constructor and an array, possibly empty, after the
     * vararg one. Branches that use args!! throw NullPointerException for the no-argument factory.
     */
    val args: Array<out Any?>?

    constructor() {
        args = null
    }

    constructor(vararg args: Any?) {
        this.args = args
    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // isAssignableFrom is true when modelClass is the listed class or one of its supertypes.
        // Requesting a shared supertype therefore builds whichever matching subclass is listed
        // first, so branch order matters.
        return when {
            // For example, args ("id") gives ChannelViewModel("id", null, DefaultChannelOptions);
            // a third argument replaces the default options.
            modelClass.isAssignableFrom(ChannelViewModel::class.java) ->
                ChannelViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as MessageListParams else null,
                    if (args.size > 2) args[2] as ChannelOptions else DefaultChannelOptions
                ) as T
            // isNullOrEmpty accepts both constructors: with no arguments the query is null,
            // otherwise the first argument must be a GroupChannelListQuery.
            modelClass.isAssignableFrom(ClientViewModel::class.java) ->
                ClientViewModel(
                    if (!args.isNullOrEmpty()) args[0] as GroupChannelListQuery else null
                ) as T
            modelClass.isAssignableFrom(QueryViewModel::class.java) ->
                QueryViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as MessageListParams else null
                ) as T
            modelClass.isAssignableFrom(UserViewModel::class.java) ->
                UserViewModel(args!![0] as String) as T
            modelClass.isAssignableFrom(FilterViewModel::class.java) ->
                FilterViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as FilterConfig else null
                ) as T
            modelClass.isAssignableFrom(SearchViewModel::class.java) ->
                SearchViewModel(args!![0] as String) as T
            modelClass.isAssignableFrom(MessageViewModel2::class.java) ->
                MessageViewModel2(args!![0] as String) as T
            modelClass.isAssignableFrom(ReactionViewModel::class.java) ->
                ReactionViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            modelClass.isAssignableFrom(AttachmentViewModel::class.java) ->
                AttachmentViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelType else null
                ) as T
            modelClass.isAssignableFrom(ThreadListViewModel::class.java) ->
                ThreadListViewModel(
                    if (!args.isNullOrEmpty()) args[0] as ChannelCallback else null
                ) as T
            modelClass.isAssignableFrom(MemberViewModel::class.java) ->
                MemberViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            // The second constructor argument is always null; extra factory arguments are ignored.
            modelClass.isAssignableFrom(ChannelListViewModel::class.java) ->
                ChannelListViewModel(args!![0] as String, null) as T
            modelClass.isAssignableFrom(ReadStateViewModel::class.java) ->
                ReadStateViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            modelClass.isAssignableFrom(ReactionsViewModel::class.java) ->
                // The argument count decides which optional values are passed on.
                when (args!!.size) {
                    // For example, ("id", type) passes a null callback, and ("id", type, cb)
                    // passes all three. One argument, or four or more, keeps only the id. An empty
                    // array fails at args[0] with ArrayIndexOutOfBoundsException.
                    2 -> ReactionsViewModel(args[0] as String, args[1] as ChannelType, null) as T
                    3 -> ReactionsViewModel(args[0] as String, args[1] as ChannelType, args[2] as ChannelCallback) as T
                    else -> ReactionsViewModel(args[0] as String, null, null) as T
                }
            modelClass.isAssignableFrom(TypingViewModel::class.java) ->
                TypingViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            modelClass.isAssignableFrom(BannedViewModel::class.java) ->
                BannedViewModel(args!![0] as String) as T
            modelClass.isAssignableFrom(PinnedViewModel::class.java) ->
                PinnedViewModel(args!![0] as String) as T
            modelClass.isAssignableFrom(WatcherViewModel::class.java) ->
                WatcherViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            modelClass.isAssignableFrom(LoadingViewModel::class.java) ->
                LoadingViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            modelClass.isAssignableFrom(DraftViewModel::class.java) ->
                DraftViewModel(
                    args!![0] as String,
                    if (args.size > 1) args[1] as ChannelCallback else null
                ) as T
            // As with ChannelListViewModel, the second value is always null.
            modelClass.isAssignableFrom(EventViewModel::class.java) ->
                EventViewModel(args!![0] as String, null) as T
            // No arguments are read, so either constructor works.
            modelClass.isAssignableFrom(SimpleViewModel::class.java) ->
                SimpleViewModel() as T
            // With null or empty args the pager gets null params and falls back to its defaults.
            modelClass.isAssignableFrom(CollectionPager::class.java) ->
                CollectionPager(if (args.isNullOrEmpty())
                    null
                else
                    args[0] as ChannelPagerParams
                ) as T
            // At least two arguments are required, an id and the anchor BaseMessage; ChannelParams
            // is read only when a third is present.
            modelClass.isAssignableFrom(ChannelCollectionViewModel::class.java) ->
                ChannelCollectionViewModel(
                    args!![0] as String,
                    args[1] as BaseMessage,
                    if (args.size > 2) args[2] as ChannelParams else null
                ) as T

            else -> throw IllegalArgumentException("Unknown ViewModel class")

        }
    }
}
