/*
 * StubServer's live-class chat socket (a stand-in for the live-class chat service): a minimal
 * RFC 6455 WebSocket server over a ServerSocket on loopback, text frames only. A client opens it
 * with the chat token the chat/token route gave (in Sec-WebSocket-Protocol); each chat message it
 * sends is stamped with the token's user as sender, kept in the class's list and sent to every
 * socket of that class, the sender's own included (that echo marks it delivered).
 */
package com.cynerix.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

final class ChatSocketServer implements Closeable {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    /** Who a chat token stands for, in which class. */
    record Session(String channelId, String userId, String userName, String avatar) {
    }

    private final ServerSocket serverSocket;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Set<Peer>> peers = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();

    ChatSocketServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "chat-socket-accept");
        accept.setDaemon(true);
        accept.start();
    }

    String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/chat/socket";
    }

    /** A new token for this user in this class. */
    String issue(Session session) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, session);
        return token;
    }

    /** Sends an event to every socket of a class. */
    void broadcast(String channelId, String text) {
        for (Peer p : peers.getOrDefault(channelId, Set.of())) {
            try {
                p.sendText(text);
            } catch (IOException e) {
                p.close();
            }
        }
    }

    /** A moderator removes a user from a class's chat: each of their sockets gets the error (the app then closes it). */
    void disconnectUser(String channelId, String userId, int code, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("Type", "ERROR");
        error.addProperty("ErrorCode", code);
        error.addProperty("ErrorMessage", reason);
        for (Peer p : peers.getOrDefault(channelId, Set.of())) {
            if (p.session.userId().equals(userId)) {
                try {
                    p.sendText(error.toString());
                } catch (IOException e) {
                    p.close();
                }
            }
        }
    }

    /** Takes a message out of the class's kept list; false when there is none by that id. */
    boolean delete(String channelId, String messageId) {
        return messages.getOrDefault(channelId, List.of()).removeIf(m -> m.get("Id").getAsString().equals(messageId));
    }

    /** A message of the class's teacher: kept in the class's list and sent to every socket of it. */
    JsonObject teacherSays(String channelId, String teacherName, String content, JsonObject attributes) {
        JsonObject senderAttributes = new JsonObject();
        senderAttributes.addProperty("username", teacherName);
        senderAttributes.addProperty("avatar", "");
        senderAttributes.addProperty("role", "teacher");
        JsonObject sender = new JsonObject();
        sender.addProperty("UserId", "teacher-" + channelId);
        sender.add("Attributes", senderAttributes);
        JsonObject message = new JsonObject();
        message.addProperty("Type", "MESSAGE");
        message.addProperty("Id", UUID.randomUUID().toString());
        message.addProperty("RequestId", "");
        message.addProperty("Content", content);
        message.add("Attributes", attributes);
        message.add("Sender", sender);
        messages.computeIfAbsent(channelId, k -> new CopyOnWriteArrayList<>()).add(message);
        broadcast(channelId, message.toString());
        return message;
    }

    /** The messages kept for a class, oldest first. */
    List<JsonObject> messages(String channelId) {
        return new ArrayList<>(messages.getOrDefault(channelId, List.of()));
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        for (Set<Peer> set : peers.values()) {
            for (Peer p : set) {
                p.close();
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "chat-socket");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            Map<String, String> headers = readHeaders(in);
            String key = headers.get("sec-websocket-key");
            String token = headers.get("sec-websocket-protocol");
            Session session = token == null ? null : sessions.get(token.trim());
            if (key == null || session == null) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF_8));
                return;
            }
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept(key) + "\r\n"
                    + "Sec-WebSocket-Protocol: " + token.trim() + "\r\n\r\n").getBytes(UTF_8));
            out.flush();
            Peer peer = new Peer(session, out);
            peers.computeIfAbsent(session.channelId(), k -> ConcurrentHashMap.newKeySet()).add(peer);
            try {
                readFrames(new DataInputStream(in), peer);
            } finally {
                peers.get(session.channelId()).remove(peer);
            }
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    private void readFrames(DataInputStream in, Peer peer) throws IOException {
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0F;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = in.readUnsignedShort();
            } else if (length == 127) {
                length = in.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            switch (opcode) {
                case 0x1 -> onText(peer, new String(payload, UTF_8));
                case 0x8 -> {
                    peer.send(0x8, payload);
                    return;
                }
                case 0x9 -> peer.send(0xA, payload);
                default -> {
                    // Pongs and binary frames are not used by the chat.
                }
            }
        }
    }

    /** A chat request ({content, role, Attributes}) becomes a message from the token's user. */
    private void onText(Peer from, String text) throws IOException {
        JsonObject request;
        try {
            request = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            from.sendText(error(400, "Not a chat message"));
            return;
        }
        Session s = from.session;
        JsonObject senderAttributes = new JsonObject();
        senderAttributes.addProperty("username", s.userName());
        senderAttributes.addProperty("avatar", s.avatar() == null ? "" : s.avatar());
        senderAttributes.addProperty("role", "student");
        JsonObject sender = new JsonObject();
        sender.addProperty("UserId", s.userId());
        sender.add("Attributes", senderAttributes);
        JsonObject message = new JsonObject();
        message.addProperty("Type", "MESSAGE");
        message.addProperty("Id", UUID.randomUUID().toString());
        message.addProperty("RequestId", request.has("id") ? request.get("id").getAsString() : "");
        message.addProperty("Content", request.has("content") ? request.get("content").getAsString() : "");
        message.add("Attributes", request.has("Attributes") ? request.get("Attributes") : new JsonObject());
        message.add("Sender", sender);
        messages.computeIfAbsent(s.channelId(), k -> new CopyOnWriteArrayList<>()).add(message);
        String out = message.toString();
        for (Peer p : peers.getOrDefault(s.channelId(), Set.of())) {
            p.sendText(out);
        }
    }

    private static String error(int code, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("Type", "ERROR");
        e.addProperty("ErrorCode", code);
        e.addProperty("ErrorMessage", text);
        return e.toString();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("Closed during handshake");
            }
            head.write(c);
            matched = (c == '\r' && (matched == 0 || matched == 2)) || (c == '\n' && (matched == 1 || matched == 3))
                    ? matched + 1 : 0;
        }
        Map<String, String> headers = new HashMap<>();
        String[] lines = head.toString(UTF_8).split("\r\n");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key.trim() + GUID).getBytes(UTF_8));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One open socket; writes are serialised. */
    private static final class Peer {
        final Session session;
        private final OutputStream out;

        Peer(Session session, OutputStream out) {
            this.session = session;
            this.out = out;
        }

        void sendText(String text) throws IOException {
            send(0x1, text.getBytes(UTF_8));
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >>> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write((int) ((long) payload.length >>> (8 * i)) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }

        void close() {
            try {
                out.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
    }
}
