package backend;

/**
 * The backend's accounts: register, logins, password reset, user info.
 */
final class AccountApi {

    static void register(Backend backend) {
    }
}
