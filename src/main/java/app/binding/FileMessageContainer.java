/*
 * Pairs a ViewGroup container with a content object. One constructor takes two
 * OpenChannelFileMessageView values, the other a PhotoEditorView and an xh.n_2, and each sets both
 * final fields once.
 */
package app.binding;

import android.view.ViewGroup;

import com.sendbird.uikit.internal.ui.messages.OpenChannelFileMessageView;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import xh.n_2;

public final class FileMessageContainer implements t3.a_2 {


    public final Object content;

    public final ViewGroup container;


    public FileMessageContainer(OpenChannelFileMessageView content, OpenChannelFileMessageView container) {
        this.content = content;
        this.container = container;
    }
    public FileMessageContainer(PhotoEditorView container, n_2 content) {
        this.container = container;
        this.content = content;
    }
}
