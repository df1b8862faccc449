// STAND-IN: a small working stand-in for a Redis server with the challenge AUTH extension (see the class comment).
package com.huawei.stubs.redis;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

/**
 * STAND-IN for a Redis server with the platform's challenge AUTH extension (the server side of
 * redis.clients.jedis.JedisAuth); it is not Redis. It speaks RESP on 127.0.0.1 and keeps string
 * keys in memory (PING, SET, GET, DEL, QUIT). AUTH works in two steps, with the tokens encrypted by
 * the platform share key "redis_shared":
 * "AUTH &lt;A" (A = 32 hex chars) is answered "-ERR &gt;" + encrypt(B@A) with a fresh random B;
 * "AUTH &gt;" + encrypt(A@B@password) then gives +OK if A and B are those of this connection's
 * challenge and the password is right. A plain-text AUTH is refused, and every other command
 * needs an authenticated connection.
 * Start (with the bsp key files under $ROOT_KEY_HOME/etc/cipher: root.key, redis_shared.key):
 * java -DROOT_KEY_HOME=&lt;dir&gt; -cp stubs/target/classes:001_com/target/classes:&lt;001_com deps&gt;
 * com.huawei.stubs.redis.ChallengeRedisStandIn [port, default 16379] [password, default redis-pass]
 */
public class ChallengeRedisStandIn implements Closeable {

    private static final int RANDOM_LENGTH = 32;

    private static final char SEPARATOR = '@';

    private final ServerSocket server;

    private final String password;

    private final UnaryOperator<char[]> encrypt;

    private final UnaryOperator<char[]> decrypt;

    private final Map<String, byte[]> data = new ConcurrentHashMap<String, byte[]>();

    private final List<Socket> clients = new ArrayList<Socket>();

    private final SecureRandom random = new SecureRandom();

    /**
     * Binds 127.0.0.1:port (0 = any free port) and starts accepting connections.
     *
     * @param port the port
     * @param password the password a client must prove
     * @param encrypt encryption with the "redis_shared" share key
     * @param decrypt decryption with the same key
     * @throws IOException if the port cannot be bound
     */
    public ChallengeRedisStandIn(int port, String password, UnaryOperator<char[]> encrypt,
            UnaryOperator<char[]> decrypt) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.password = password;
        this.encrypt = encrypt;
        this.decrypt = decrypt;
        Thread acceptor = new Thread(this::acceptLoop, "redis-stand-in-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket client : clients) {
                client.close();
            }
            clients.clear();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread worker = new Thread(() -> serve(client), "redis-stand-in-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: its own challenge (A, B) and authentication state. */
    private void serve(Socket client) {
        String randomA = null;
        String randomB = null;
        boolean authenticated = false;
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            List<byte[]> command;
            while ((command = readCommand(in)) != null) {
                if (command.isEmpty()) {
                    continue;
                }
                String name = text(command.get(0)).toUpperCase(Locale.ROOT);
                String reply;
                if ("AUTH".equals(name) && command.size() == 2) {
                    String arg = text(command.get(1));
                    if (arg.length() == RANDOM_LENGTH + 1 && arg.charAt(0) == '<') {
                        randomA = arg.substring(1);
                        randomB = randomHex();
                        authenticated = false;
                        char[] token = encrypt.apply((randomB + SEPARATOR + randomA).toCharArray());
                        reply = token == null ? "-ERR challenge failed" : "-ERR >" + new String(token);
                    } else if (arg.startsWith(">") && randomA != null) {
                        char[] proof = decrypt.apply(arg.substring(1).toCharArray());
                        String expected = randomA + SEPARATOR + randomB + SEPARATOR + password;
                        authenticated = proof != null && expected.equals(new String(proof));
                        randomA = null;
                        randomB = null;
                        reply = authenticated ? "+OK" : "-ERR invalid password";
                    } else {
                        reply = "-ERR invalid password";
                    }
                } else if ("QUIT".equals(name)) {
                    write(out, "+OK");
                    return;
                } else if (!authenticated) {
                    reply = "-NOAUTH Authentication required.";
                } else {
                    reply = execute(name, command);
                }
                write(out, reply);
            }
        } catch (IOException e) {
            // connection closed by the peer or by close()
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    private String execute(String name, List<byte[]> command) {
        // Unlike Redis, PING with an argument still answers +PONG instead of echoing the argument.
        // SET here takes only the bare key and value, with no options such as EX or NX; a SET with
        // any extra argument falls through to the error at the end.
        if ("PING".equals(name)) {
            return "+PONG";
        } else if ("SET".equals(name) && command.size() == 3) {
            data.put(text(command.get(1)), command.get(2));
            return "+OK";
        } else if ("GET".equals(name) && command.size() == 2) {
            byte[] value = data.get(text(command.get(1)));
            return value == null ? "$-1" : "$" + value.length + "\r\n" + new String(value, StandardCharsets.UTF_8);
        } else if ("DEL".equals(name) && command.size() >= 2) {
            int removed = 0;
            for (byte[] key : command.subList(1, command.size())) {
                removed += data.remove(text(key)) == null ? 0 : 1;
            }
            return ":" + removed;
        }
        return "-ERR unknown command or wrong number of arguments for '" + name.toLowerCase(Locale.ROOT) + "'";
    }

    private String randomHex() {
        byte[] bytes = new byte[RANDOM_LENGTH / 2];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void write(OutputStream out, String reply) throws IOException {
        out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Reads one RESP array of bulk strings, or an inline command line; null at end of stream. */
    private static List<byte[]> readCommand(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) {
            return null;
        }
        List<byte[]> args = new ArrayList<byte[]>();
        if (!line.startsWith("*")) {
            for (String part : line.trim().split("\\s+")) {
                if (!part.isEmpty()) {
                    args.add(part.getBytes(StandardCharsets.UTF_8));
                }
            }
            return args;
        }
        int count = Integer.parseInt(line.substring(1));
        for (int i = 0; i < count; i++) {
            String header = readLine(in);
            if (header == null || !header.startsWith("$")) {
                throw new IOException("bulk string expected");
            }
            byte[] value = new byte[Integer.parseInt(header.substring(1))];
            int read = 0;
            while (read < value.length) {
                int n = in.read(value, read, value.length - read);
                if (n < 0) {
                    throw new EOFException();
                }
                read += n;
            }
            readLine(in);
            args.add(value);
        }
        return args;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8.name());
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Runs the stand-in with the platform CipherManager (from 001_com on the class path) and the
     * share key "redis_shared", until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 16379;
        String password = args.length > 1 ? args[1] : "redis-pass";
        Class<?> managerClass = Class.forName("com.huawei.bsp.encrypt.cbb.CipherManager");
        Class<?> keyType = Class.forName("com.huawei.bsp.encrypt.cbb.KeyType");
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object share = Enum.valueOf((Class) keyType, "SHARE");
        Object manager = managerClass.getMethod("getInstance").invoke(null);
        Method encrypt = managerClass.getMethod("encrypt", char[].class, keyType, String.class);
        Method decrypt = managerClass.getMethod("decrypt", char[].class, keyType, String.class);
        ChallengeRedisStandIn standIn = new ChallengeRedisStandIn(port, password,
            text -> invoke(encrypt, manager, text, share), text -> invoke(decrypt, manager, text, share));
        System.out.println("Redis challenge-AUTH stand-in on 127.0.0.1:" + standIn.getPort());
        Thread.currentThread().join();
    }

    private static char[] invoke(Method method, Object manager, char[] text, Object share) {
        try {
            return (char[]) method.invoke(manager, text, share, "redis_shared");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
