/*
 * Holds four views of a card item that the caller has already found: the root layout, a card, an
 * image and a text. It exposes the root through the ViewBinding contract and does no inflation or
 * lookup of its own.
 */
package app.binding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {

    // #region Fields
    public final ConstraintLayout root;

    public final CardView card;

    public final AppCompatImageView image;

    public final AppCompatTextView text;
    // #endregion
    // #region Constructors
    public CardItemBinding(ConstraintLayout root, CardView card, AppCompatImageView image, AppCompatTextView text) {
        // Arguments are stored exactly as given, and none is checked for null.
        this.root = root;
        this.card = card;
        this.image = image;
        this.text = text;
    }
    // #endregion

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
