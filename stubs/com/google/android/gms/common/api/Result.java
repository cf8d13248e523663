// Stand-in for Play services base (Result).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
