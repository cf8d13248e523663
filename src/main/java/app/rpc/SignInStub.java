/*
 * Sign-in callback binder that forwards connection events to a ClientConnection found through its
 * ResultSink. e starts sign-in on signInClient. g looks up the connection by the sink's apiKey and
 * then either fails it with e6.b_2(17), when sign-in is pending, or passes the cause on. h reports
 * a failed result to the sink. The constructor sets neither resultSink nor signInClient, so both
 * must be assigned before these callbacks arrive.
 */
package app.rpc;

import android.content.Context;
import android.os.Handler;

import java.util.Set;

public final class SignInStub extends g7.d_2 implements f6.e_2.a_2, f6.e_2.b_2 {

    public static final f7.b_2 DEFAULT_BUILDER = f7.e_2.a;
    public f7.f_2 signInClient;
    public final Context context;
    public final Handler handler;
    public final h6.d_2 clientSettings;
    public final f7.b_2 clientBuilder;
    public final Set scopes;
    public ResultSink resultSink;

    public SignInStub(Context context, r6.h_2 handler, h6.d_2 clientSettings) {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
        this.context = context;
        this.handler = handler;
        this.clientSettings = clientSettings;
        this.scopes = clientSettings.b;
        this.clientBuilder = DEFAULT_BUILDER;
    }

    @Override
    public final void e() {
        this.signInClient.d(this);
    }

    @Override
    public final void g(int cause) {
        ResultSink sink = this.resultSink;
        ClientConnection connection = (ClientConnection) sink.manager.clients.get(sink.apiKey);
        // If no connection is registered for the key, nothing is notified.
        if (connection != null) {
            if (connection.signInPending) {
                connection.failConnection(new e6.b_2(17));
                return;
            }
            connection.g(cause);
        }
    }

    @Override
    public final void h(e6.b_2 result) {
        this.resultSink.onFailure(result);
    }
}
