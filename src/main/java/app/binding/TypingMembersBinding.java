/*
 * Groups a ConstraintLayout root with four TypingMemberView slots, first through fourth, as final
 * fields set once in the constructor. The constructor stores each argument exactly as given,
 * including null.
 */
package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sendbird.uikit.internal.ui.messages.TypingMemberView;

public final class TypingMembersBinding implements t3.a_2 {
    public final ConstraintLayout rootView;
    public final TypingMemberView firstMember;
    public final TypingMemberView secondMember;
    public final TypingMemberView thirdMember;
    public final TypingMemberView fourthMember;

    public TypingMembersBinding(ConstraintLayout rootView, TypingMemberView firstMember, TypingMemberView secondMember, TypingMemberView thirdMember, TypingMemberView fourthMember) {
        this.rootView = rootView;
        this.firstMember = firstMember;
        this.secondMember = secondMember;
        this.thirdMember = thirdMember;
        this.fourthMember = fourthMember;
    }
}
