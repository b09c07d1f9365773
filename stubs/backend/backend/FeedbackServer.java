package backend;

/**
 * The backend's feedback: submissions and each device's list.
 */
final class FeedbackServer {

    static void register(Backend backend) {
    }
}
