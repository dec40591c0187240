/*
 * Stand-in for the HTTP proxy that the Splunk calls go through: answers CONNECT host:port by
 * tunnelling to that port, for hosts on this machine only (127.0.0.1, localhost).
 */
package stubs.loganalysis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ConnectProxy {

    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "connect-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static void serve(Socket client) {
        try (client) {
            String[] request = readHead(client.getInputStream()).split("\r\n")[0].split(" ");
            OutputStream toClient = client.getOutputStream();
            String host = request.length == 3 && request[0].equals("CONNECT") ? request[1].substring(0, request[1].lastIndexOf(':')) : null;
            if (host == null || !(host.equals("127.0.0.1") || host.equals("localhost"))) {
                toClient.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket target = new Socket("127.0.0.1", Integer.parseInt(request[1].substring(request[1].lastIndexOf(':') + 1)))) {
                toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                toClient.flush();
                Thread up = new Thread(() -> pipe(client, target));
                up.start();
                pipe(target, client);
                up.join();
            }
        } catch (Exception e) {
            // a side closed the tunnel
        }
    }

    /** Copies until from ends, then ends the other direction's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // a side closed the tunnel
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString(StandardCharsets.US_ASCII);
            if (text.endsWith("\r\n\r\n"))
                return text;
        }
        return head.toString(StandardCharsets.US_ASCII);
    }
}
