// Stand-in for Play Games' EventsClient: the app only creates it.
package playgames;

public class EventsClient {
    EventsClient() {
    }
}
