// Stand-in for Play services' Status of a sign-in result: no message of its own, so the app shows
// its own text.
package com.google.android.gms.common.api;

public final class Status {
    public String getStatusMessage() {
        return null;
    }
}
