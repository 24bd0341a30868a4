/*
 * Req.java: one request to the store backend replacement (stubs/backend), parsed: the query, the
 * form-urlencoded body and the multipart parts (text parts as fields, file parts stored in Db and
 * named by URL), the path ids, and the store and user the request acts for.
 */
package storebackend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final Map<String, String> p = new HashMap<>();
    /** File parts: part name -> URL of the stored file. */
    final Map<String, String> files = new LinkedHashMap<>();
    final List<String> ids = new ArrayList<>();
    final String path;
    final String base;
    final Db db;
    Db.Store store;
    JsonObject user;
    String token = "";

    Req(HttpExchange ex, Db db) throws IOException {
        this.db = db;
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        String raw = ex.getRequestURI().getRawPath();
        path = raw.replaceAll("^/+|/+$", "");
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) parseMultipart(body, type.substring(b + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, "" when it was not sent. */
    String s(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    boolean has(String k) {
        return p.containsKey(k);
    }

    String id(int i) {
        return i < ids.size() ? ids.get(i) : "";
    }

    String id() {
        return id(0);
    }

    int page() {
        int n = (int) Db.d(s("page"));
        return n < 1 ? 1 : n;
    }

    /** Lists come paged unless is_pagination is "0". */
    boolean paged() {
        return !"0".equals(s("is_pagination"));
    }

    String userId() {
        return user == null ? "" : Db.s(user, "id");
    }

    /** The first uploaded file's URL, "" when none. */
    String file() {
        return files.isEmpty() ? "" : files.values().iterator().next();
    }

    private void parseForm(String q) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                if (content.length > 0) files.put(name, storeFile(filename, contentType(head), content));
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** Keeps the bytes and gives the URL the server serves them under. */
    private String storeFile(String filename, String type, byte[] content) {
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = "f" + (db.files.size() + 1) + ext;
        db.files.put(name, content);
        db.fileTypes.put(name, type != null ? type : guessType(ext));
        return base + "/files/" + name;
    }

    static String guessType(String ext) {
        String e = ext.toLowerCase();
        if (e.endsWith("png")) return "image/png";
        if (e.endsWith("jpg") || e.endsWith("jpeg")) return "image/jpeg";
        if (e.endsWith("gif")) return "image/gif";
        if (e.endsWith("webp")) return "image/webp";
        if (e.endsWith("pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static String contentType(String head) {
        for (String line : head.split("\r\n"))
            if (line.toLowerCase().startsWith("content-type:")) {
                String t = line.substring(13).trim();
                return t.startsWith("multipart/") ? null : t; // the app labels every image multipart/form-data
            }
        return null;
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String part : line.split(";")) {
                String t = part.trim();
                if (t.startsWith(key + "=")) return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
