/*
 * Tests the JNI helper against a local HttpServer that answers every path with 200 and the
 * five-byte body hello. Results are read from getResponseText and from the lines the native
 * library prints for the helper's id. The last test registers the helper on a plain XMLHttpRequest
 * to see how a failed request reaches native code.
 */
package com.aldelia.services.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldelia.NativeHost;
import com.aldelia.services.XMLHttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

// Robolectric's class loader, as the plug-in's tests: the host's native stand-in binds once.
@RunWith(RobolectricTestRunner.class)
public class XMLHttpRequestJniHelperTest extends NativeHost
{
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException
    {
        // Port 0 lets the system pick a free port, and url() reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.stop(0);
    }

    private static String url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void synchronousGetGivesTheBody()
    {
        XMLHttpRequestJniHelper helper = new XMLHttpRequestJniHelper(0);
        assertEquals("Response not valid.", helper.getResponseText());
        helper.send("GET", url(), false);
        assertEquals("hello", helper.getResponseText());
        // With id 0 the native library is expected to print nothing, unlike id 7 below.
        assertEquals("", hostOutput.toString());
    }

    @Test
    public void asynchronousSendCompletes() throws InterruptedException
    {
        XMLHttpRequestJniHelper helper = new XMLHttpRequestJniHelper(0);
        helper.send("GET", url(), true);
        // Waits while the text is null, for at most 100 rounds of 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && helper.getResponseText() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("hello", helper.getResponseText());
    }

    @Test
    public void nativePeerGetsEveryCallback()
    {
        new XMLHttpRequestJniHelper(7).send("GET", url(), false);
        // No OPENED line is expected; the 5-byte body against a Content-Length of 5 gives progress
        // 5/5 = 1.
        assertEquals("host: onReadyStateChange(7, 2)\nhost: onReadyStateChange(7, 3)\nhost: onProgress(7, 1)\n"
                + "host: onReadyStateChange(7, 4)\nhost: onLoad(7)\n", hostOutput.toString());
    }

    @Test
    public void refusedConnectionEndsInErrorAndDetachesTheHelper() throws IOException
    {
        int port;
        // Binds a free port and closes it, so nothing listens there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        XMLHttpRequest request = new XMLHttpRequest();
        request.open("GET", "http://127.0.0.1:" + port + "/");
        request.addEventListener(new XMLHttpRequestJniHelper(7));
        request.send(false);
        request.send(false);
        // Only one line after two sends: the helper is expected to remove itself on the first
        // error.
        assertTrue(hostOutput.toString().matches("host: onError\\(7, .+\\)\n"));
        // The exception comes before any body is read, so responseText is never set.
        assertNull(request.getResponseText());
    }
}
