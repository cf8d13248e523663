/*
 * Converts a failure Status into the exception that is delivered to a task's completion source.
 */
package app.rpc;

import com.google.android.gms.common.api.Status;

public interface ExceptionMapper {

    Exception getException(Status status);

}
