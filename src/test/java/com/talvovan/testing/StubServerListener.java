package com.talvovan.testing;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Properties;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import stubserver.PaidOrders;
import stubserver.StubServer;

/**
 * Runs the backend stand-in (stubs/server) for the whole test run, outside Robolectric's sandbox,
 * on the port that src/main/assets/config.properties names. Its log (with the SMS codes) goes to
 * target/stub-server.log.
 */
public class StubServerListener extends RunListener {

    public static final File LOG = new File("target/stub-server.log");

    @Override
    public void testRunStarted(Description description) throws Exception {
        Properties config = new Properties();
        try (InputStream in = new java.io.FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        int port = URI.create(config.getProperty("api.base.url")).getPort();
        LOG.delete();
        PaidOrders.hold(StubServer.start(port, "stubs/server/data.json", LOG.getPath()));
    }
}
