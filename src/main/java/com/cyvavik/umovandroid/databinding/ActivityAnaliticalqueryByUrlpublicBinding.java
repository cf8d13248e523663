/*
 * Wraps the views of the activity_analiticalquery_by_urlpublic layout so callers reach its
 * toolbar, web view, loading views and error views through typed fields instead of repeated id
 * lookups. Callers get an instance from inflate, which inflates the layout and hands the root to
 * bind, or from bind on a root that is already inflated. bind checks every required id in a fixed
 * order and builds the instance only when all of them are found. The constructor is private, so
 * every instance comes from bind.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

import com.cyvavik.gorgulho.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityAnaliticalqueryByUrlpublicBinding implements ViewBinding {
  /**
   * The inflated root view itself, which getRoot returns; bind fills it by casting the root, so
   * the layout's top element must be a LinearLayout.
   */
  public final LinearLayout rootLayout;

  public final TextView tryAgainText;

  public final ProgressBar downloadProgressBar;

  public final LinearLayout errorPageContainer;

  public final RelativeLayout loadingUrlLayout;

  public final TextView loadingUrlText;

  public final Toolbar toolbar;

  public final WebView urlWebView;

  private ActivityAnaliticalqueryByUrlpublicBinding(final LinearLayout rootLayout,
      final TextView tryAgainText, final ProgressBar downloadProgressBar,
      final LinearLayout errorPageContainer, final RelativeLayout loadingUrlLayout,
      final TextView loadingUrlText, final LinearLayout rootView, final Toolbar toolbar,
      final WebView urlWebView, final TextView view1Text) {
    this.rootLayout = rootLayout;
    this.tryAgainText = tryAgainText;
    this.downloadProgressBar = downloadProgressBar;
    this.errorPageContainer = errorPageContainer;
    this.loadingUrlLayout = loadingUrlLayout;
    this.loadingUrlText = loadingUrlText;
    this.toolbar = toolbar;
    this.urlWebView = urlWebView;
  }

  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then adds the
   * root to the parent itself when attachToParent is set, before binding.
   */
  public static ActivityAnaliticalqueryByUrlpublicBinding inflate(
      final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_analiticalquery_by_urlpublic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAnaliticalqueryByUrlpublicBinding inflate(
      final LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  public static ActivityAnaliticalqueryByUrlpublicBinding bind(final View rootView) {
    // When a view is missing, id holds the id that was looked up last.
    int id;
    // Each lookup sets id first and breaks out of this block on a null result, so the code after
    // the block reports the first missing view; for example, if only the web view is absent, id is
    // R.id.urlPublicAnaliticalQueryWebView at the break.
    missingId: {
      id = R.id.analiticalQueryResultTryAgain;
      TextView tryAgainText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tryAgainText == null) {
        break missingId;
      }
      id = R.id.downloadingUrlProgressBar;
      ProgressBar downloadProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }
      id = R.id.errorPageContainer;
      LinearLayout errorPageContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (errorPageContainer == null) {
        break missingId;
      }
      id = R.id.layoutLoadingUrl;
      RelativeLayout loadingUrlLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingUrlLayout == null) {
        break missingId;
      }
      id = R.id.loadingUrlTextView;
      TextView loadingUrlText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingUrlText == null) {
        break missingId;
      }
      // The root cast runs between lookups, so a root that is not a LinearLayout fails with
      // ClassCastException once the first five views are found, before the toolbar is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.urlPublicAnaliticalQueryWebView;
      WebView urlWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (urlWebView == null) {
        break missingId;
      }
      id = R.id.view1;
      TextView view1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view1Text == null) {
        break missingId;
      }
      return new ActivityAnaliticalqueryByUrlpublicBinding((LinearLayout) rootView, tryAgainText,
          downloadProgressBar, errorPageContainer, loadingUrlLayout, loadingUrlText, rootLayout,
          toolbar, urlWebView, view1Text);
    }
    // getResourceName gives the full name in the form package:type/entry, which the message
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
