// Stand-in for Play Games' EventsClient: the app only creates it.
package com.google.android.gms.games;

public class EventsClient {
    EventsClient() {
    }
}
