package backend;

/**
 * The backend's shop and special goods.
 */
final class GoodsApi {

    static void register(Backend backend) {
    }
}
