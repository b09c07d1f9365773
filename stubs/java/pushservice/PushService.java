package pushservice;

import java.util.UUID;

/**
 * Stand-in for the push service, which is not part of this build: registering a device hands it
 * a token of its own. No message is ever pushed.
 */
public class PushService {

    public static String register() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
