package com.cyvavik.umovandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Essa view altera uma {@link AppCompatTextView} implementando métodos para escutar os eventos de ativação da view.
 */
public class TextViewWithActivationCallback extends AppCompatTextView {
   /**
    * Null until setActivationListener is called; events before that, or after it is set to null,
    * are dropped.
    */
   private TextViewActivationListener activationListener;

   public TextViewWithActivationCallback(Context context) {
      super(context);
   }

   public TextViewWithActivationCallback(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public TextViewWithActivationCallback(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Several hooks below can report the same state in a row, so listeners must tolerate repeated
    * true or false calls.
    */
   private void callActivationChangedCallback(boolean active) {
      if (activationListener != null) {
         activationListener.textViewActivationChanged(this, active);
      }
   }

   /**
    * Retorna a instância que está escutando as trocas de ativação da {@link AppCompatTextView}.
    * @return {@link TextViewActivationListener}
    */
   public TextViewActivationListener getActivationListener() {
      return activationListener;
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Detaching always reports inactive, whatever visibility or focus was last reported.
      callActivationChangedCallback(false);
   }

   @Override
   public void onVisibilityChanged(View changedView, int visibility) {
      // changedView may be this view or an ancestor; visibility is that view's, and INVISIBLE and
      // GONE both count as inactive.
      super.onVisibilityChanged(changedView, visibility);
      callActivationChangedCallback(visibility == VISIBLE);
   }

   @Override
   public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
      // Losing window focus, e.g. to a dialog, reports inactive even while the view is still
      // visible.
      callActivationChangedCallback(hasWindowFocus);
   }

   @Override
   public void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      callActivationChangedCallback(visibility == VISIBLE);
   }

   /**
    * Altera a instância que está escutando as trocas de ativação da {@link AppCompatTextView}.
    * @param newActivationListener {@link TextViewActivationListener}
    */
   public void setActivationListener(TextViewActivationListener newActivationListener) {
      activationListener = newActivationListener;
   }

   /**
    * Essa interface verifica se a view está ativa ou não.
    */
   public interface TextViewActivationListener {
      /**
       * Método chamado quando a view é ativada ou desativada.
       * @param view {@link AppCompatTextView}
       * @param active {@code true} quando é ativada, {@code false} quando é desativada
       */
      void textViewActivationChanged(AppCompatTextView view, boolean active);
   }
}
