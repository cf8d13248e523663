/*
 * Inflates the search bar layout without a parent and binds its input, icons, edit box and label.
 * inflate checks six child IDs in order and throws, naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvavik.gorgulho.R;

import androidx.viewbinding.ViewBinding;
import app.util.ValueSource;

public final class SearchBarBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final EditText inputText;

  public final ImageView clearIcon;

  public final ImageView dividerIcon;

  public final ImageView searchIcon;

  public final ConstraintLayout searchContainer;

  public final LinearLayout searchEditBox;

  public final TextView searchText;

  /**
   * Stores the arguments as given, without null checks.
   */
  public SearchBarBinding(ConstraintLayout rootView,
      EditText inputText,
      ImageView clearIcon,
      ImageView dividerIcon,
      ImageView searchIcon,
      ConstraintLayout searchContainer,
      LinearLayout searchEditBox,
      TextView searchText) {
    this.rootView = rootView;
    this.inputText = inputText;
    this.clearIcon = clearIcon;
    this.dividerIcon = dividerIcon;
    this.searchIcon = searchIcon;
    this.searchContainer = searchContainer;
    this.searchEditBox = searchEditBox;
    this.searchText = searchText;
  }

  public static SearchBarBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root gets no layout params from a container
    // and is attached nowhere in this method.
    View root = inflater.inflate(R.layout.sb_view_search_bar, null, false);
    View target = root;
    // These IDs come from R.id, not R.ViewIds as in the other bindings in this package.
    int id = R.id.etInputText;
    EditText etInputText = (EditText) ValueSource.findViewRecursive(id, target);

    if (etInputText != null) {
      id = R.id.ivClear;
      target = root;
      ImageView ivClear = (ImageView) ValueSource.findViewRecursive(id, target);

      if (ivClear != null) {
        id = R.id.ivDivider;
        target = root;
        ImageView ivDivider = (ImageView) ValueSource.findViewRecursive(id, target);

        if (ivDivider != null) {
          id = R.id.ivSearchIcon;
          target = root;
          ImageView ivSearchIcon = (ImageView) ValueSource.findViewRecursive(id, target);

          if (ivSearchIcon != null) {
            // The root cast happens between lookups, so a root that is not a ConstraintLayout
            // throws ClassCastException before searchEditBox is checked.
            ConstraintLayout constraintLayout = (ConstraintLayout) root;
            id = R.id.searchEditBox;
            target = root;
            LinearLayout searchEditBox = (LinearLayout) ValueSource.findViewRecursive(id, target);

            if (searchEditBox != null) {
              id = R.id.tvSearch;
              target = root;
              TextView tvSearch = (TextView) ValueSource.findViewRecursive(id, target);

              if (tvSearch != null) {
                // The same root object is passed as both rootView and searchContainer, so after
                // inflate the two fields refer to one view.
                return new SearchBarBinding(constraintLayout, etInputText, ivClear, ivDivider, ivSearchIcon, constraintLayout, searchEditBox, tvSearch);
              }
            }
          }
        }
      }
    }

    String id2 = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + id2);
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout stored at construction, which after inflate is the view inflate
    // produced.
    return rootView;
  }
}
