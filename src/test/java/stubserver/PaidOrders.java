package stubserver;

import java.util.function.BiConsumer;

/**
 * Test-only: the backend stand-in never pays an order, so a test that needs a bought product sets
 * the state of one of the stand-in's orders in its in-memory store, and sets it back after. The
 * stand-in runs outside Robolectric's sandbox, which has its own copy of these classes: the setter
 * is handed over as a JDK type in the system properties.
 */
public final class PaidOrders {

    private static final String KEY = "stub.server.orderState";

    /** For StubServerListener, outside the sandbox, with the server it started. */
    public static void hold(StubServer server) {
        System.getProperties().put(KEY, (BiConsumer<String, String>) (orderNo, state) -> {
            synchronized (server.store) {
                for (Store.User u : server.store.users.values()) {
                    for (Store.Order o : u.orders) if (o.orderNo.equals(orderNo)) o.state = state;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static void setState(String orderNo, String state) {
        ((BiConsumer<String, String>) System.getProperties().get(KEY)).accept(orderNo, state);
    }
}
