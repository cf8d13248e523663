/*
 * Carries three untyped references for two callbacks. submit reads them as a buffer holder, an
 * AtomicBoolean and a loader and passes them with the job to CrashlyticsTasks.a. onError reads the
 * same references as a channel panel, its binding and a query view model, so only the callback
 * that matches the constructor arguments runs without a ClassCastException.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import androidx.appcompat.widget.t1_2;

import buffer.BufferCallback;
import app.buffer.BufferHolder;
import buffer.BufferJob;
import buffer.BufferLoader;
import callback.ErrorCallback;
import com.cyvavik.gorgulho.R;
import errors.ApiError;
import fragments.ChannelMessagePanel;
import modules.ChannelFragmentBinding;
import app.collections.QueryViewModel;
import widget.AnchorView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2
    implements BufferCallback, ErrorCallback {
  public final Object a;
  public final Object i;
  public final Object p;

  public a_2(Object owner, Object flag, Object target) {
    this.a = owner;
    this.i = flag;
    this.p = target;
  }

  @Override
  public Object submit(BufferJob job) {
    Object result =
      CrashlyticsTasks.a(
          (BufferHolder) a,
          (AtomicBoolean) i,
          (BufferLoader) p,
          job);
    return result;
  }

  @Override
  public void onError(ApiError ex) {
    final ChannelMessagePanel fragment = (ChannelMessagePanel) a;
    final ChannelFragmentBinding mBinding = (ChannelFragmentBinding) i;
    final QueryViewModel mViewModel = (QueryViewModel) p;
    if (!fragment.isSafe()) {
      return;
    }

    // The status is reset to AnchorMode.NONE before branching. A non-null error shows the
    // channel-load error text and refreshes the panel, while a null one queues a t1_2 built with 5
    // on the view model's executor.
    mBinding.statusComponent.notifyStatusChanged(AnchorView.AnchorMode.NONE);
    if (ex != null) {
      final boolean enabled = ((ChannelFragmentBinding) fragment.module).params.enabled;
      fragment.showError(R.string.sb_text_error_get_channel);
      fragment.refresh();
    } else {
      mViewModel.executor.execute(new t1_2(5, mViewModel));
    }
  }
}
