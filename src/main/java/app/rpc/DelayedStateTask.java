/*
 * Runnable that defers a state change: when run, it passes the stored code to the client's
 * handleStateChange.
 */
package app.rpc;

public final class DelayedStateTask implements Runnable {
   public final ClientConnection client;
   public final int code;

   public DelayedStateTask(ClientConnection client, int code) {
      super();
      this.client = client;
      this.code = code;
   }

   @Override
   public final void run() {
      this.client.handleStateChange(this.code);
   }
}
