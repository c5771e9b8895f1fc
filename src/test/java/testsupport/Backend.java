package testsupport;

import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

import stubserver.ShopServer;

/**
 * The stand-in shop server (stubs/server) for the tests: started on first use, once per JVM (per
 * Robolectric sandbox, and the tests share one), on 127.0.0.1 ports 80 and 443.
 */
public final class Backend {

    private static ShopServer server;

    private Backend() {
    }

    /**
     * synchronized, so two callers can't both start a server on the same ports. The field is set
     * only after start succeeds, so a failed start is tried again on the next call.
     */
    public static synchronized ShopServer server() {
        if (server == null) {
            ShopServer started = new ShopServer();
            try {
                started.start();
            } catch (Exception e) {
                throw new IllegalStateException("the stand-in shop server can't start (ports 80/443 need root and must be free)", e);
            }
            server = started;
        }
        return server;
    }

    /** Whether this JVM's default TLS client has a session with the given host. */
    public static boolean reachedOverTls(String host) throws Exception {
        // Only the default SSLContext's client sessions are searched; a connection made with
        // another context isn't found.
        SSLSessionContext sessions = SSLContext.getDefault().getClientSessionContext();
        for (Enumeration<byte[]> ids = sessions.getIds(); ids.hasMoreElements(); ) {
            SSLSession session = sessions.getSession(ids.nextElement());
            // getSession gives null for an id whose session has gone since getIds.
            if (session != null && host.equals(session.getPeerHost())) {
                return true;
            }
        }
        return false;
    }
}
