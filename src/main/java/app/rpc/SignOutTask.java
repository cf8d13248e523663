/*
 * Runnable that disconnects the ClientConnection held in an AnimationValues' values. The message
 * it passes names the client's class and says it was signed out.
 */
package app.rpc;

public final class SignOutTask implements Runnable {
   public final AnimationValues client;

   public SignOutTask(final AnimationValues client) {
      super();
      this.client = client;
   }

   @Override
   public final void run() {
      // values must hold a ClientConnection here, or the cast throws.
      ClientConnection connection;
      (connection = (ClientConnection)this.client.values).client.c(connection.client.getClass().getName()
              .concat(" disconnecting because it was signed out."));
   }
}
