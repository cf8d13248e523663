/*
 * Serves two roles: inflate builds the emoji reaction user list layout inside a parent and
 * collects its tab layout, tab panel and view pager, while get lets an instance act as a provider.
 * The three fields are typed Object, so the same slots hold views after inflate and hold factories
 * when the instance is used as a provider. get casts them to factory types, so it needs an
 * instance built with factories.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cyvavik.gorgulho.R;

import app.util.ValueSource;
import ef.e_2;

public final class EmojiReactionUserListBinding implements t3.a_2, r5.b_2 {
    public final Object tabLayout;

    public final Object tabLayoutPanel;

    public final Object vpEmojiReactionUserList;

    public EmojiReactionUserListBinding(
            Object tabLayout,
            Object tabLayoutPanel,
            Object vpEmojiReactionUserList) {
        this.tabLayout = tabLayout;
        this.tabLayoutPanel = tabLayoutPanel;
        this.vpEmojiReactionUserList = vpEmojiReactionUserList;
    }

    public static EmojiReactionUserListBinding inflate(LayoutInflater inflater, e_2 parent) {
        View rootView = inflater.inflate(R.layout.sb_view_emoji_reaction_user_list, parent, false);
        parent.addView(rootView);
        int id;
        // id is set before each lookup, so a break leaves it naming the first view that was not
        // found, and that name becomes the exception message.
        missingId:
        {
            id = R.ViewIds.tabLayout;
            TabLayout tabLayout = (TabLayout) ValueSource.findViewRecursive(id, rootView);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.ViewIds.tabLayoutPanel;
            FrameLayout tabLayoutPanel = (FrameLayout) ValueSource.findViewRecursive(id, rootView);
            if (tabLayoutPanel == null) {
                break missingId;
            }
            id = R.ViewIds.vpEmojiReactionUserList;
            ViewPager2 vpEmojiReactionUserList = (ViewPager2) ValueSource.findViewRecursive(id, rootView);
            if (vpEmojiReactionUserList == null) {
                break missingId;
            }
            // This cast requires the layout's root to be a LinearLayout; otherwise inflate fails
            // with a ClassCastException rather than the missing-view exception.
            LinearLayout root = (LinearLayout) rootView;
            return new EmojiReactionUserListBinding(tabLayout, tabLayoutPanel, vpEmojiReactionUserList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // When used as a provider, the three fields hold the factories of the created object's dependencies.
    @Override
    public Object get() {
        // Each call constructs a new result from two objects made here and the values returned by
        // the three fields' get methods, which are called in field order.
        a5.l updateChannelState = new a5.l(9);
        rh.b_2 appSettingsState = new rh.b_2(9);
        u5.d_2 dependencies = (u5.d_2) ((u5.c_2) this.tabLayout).get();
        v5.j_2 mutateProperties = (v5.j_2) ((v5.k_2) this.tabLayoutPanel).get();
        v5.l providers = (v5.l) ((nc.z_2) this.vpEmojiReactionUserList).get();
        return new p5.o_2(updateChannelState, appSettingsState, dependencies, mutateProperties, providers);
    }
}
