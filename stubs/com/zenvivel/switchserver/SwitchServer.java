/*
 * Stand-in for the maker's switch-model server, which can't be had: a small HTTP server on this
 * machine's loopback. It takes the signed form POST that SMHolder.init sends, checks the app id and
 * the sign the way SMSignUtil makes them (app id and key from SwitchModelConfig, as they were when
 * the server was made), and answers the settings JSON of its data file (settings.json beside this
 * class); a wrong app id or sign gets statusCode 403. Where the data file or the form needs one of
 * the code's hidden strings, it names it as {class:start:end:key}, which is resolved at run time
 * by that class's own decode method, so no hidden text is written here.
 *
 * Start: new SwitchServer(file).start(0) returns the address to put in SwitchModelConfig.SERVER;
 * from the command line: java -cp <classes> com.zenvivel.switchserver.SwitchServer [port] [file].
 */
package com.zenvivel.switchserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvivel.switchmodel.util.SMSignUtil;
import com.zenvivel.switchmodel.util.SwitchModelConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwitchServer {
    public static final String DEFAULT_SETTINGS = "stubs/com/zenvivel/switchserver/settings.json";
    private static final Pattern HIDDEN = Pattern.compile("\\{([\\w.$]+):(-?\\d+):(-?\\d+):(-?\\d+)}");
    // The form's field names, as SMHolder.init names them.
    private static final String APP_ID_FIELD = "{com.zenvivel.switchmodel.SMHolder$Companion:188:193:25722}";
    private static final String SIGN_FIELD = "{com.zenvivel.switchmodel.SMHolder$Companion:193:200:24650}";
    private static final String TIMESTAMP_FIELD = "{com.zenvivel.switchmodel.SMHolder$Companion:200:207:17354}";

    private final File settings;
    private final String appId = SwitchModelConfig.INSTANCE.getAppid();
    private final String appKey = SwitchModelConfig.INSTANCE.getAppKey();
    private HttpServer server;

    public SwitchServer(File settings) {
        this.settings = settings;
    }

    /**
     * Listens on 127.0.0.1 (port 0: any free one) and returns the base address for
     * SwitchModelConfig.SERVER, to which SMHolder appends the time.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/switch?t=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"statusCode\":405,\"data\":[]}");
                return;
            }
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String id = form.get(resolve(APP_ID_FIELD));
            String sign = form.get(resolve(SIGN_FIELD));
            String timestamp = form.get(resolve(TIMESTAMP_FIELD));
            boolean signed = appId.equals(id) && sign != null && timestamp != null && timestamp.matches("\\d+")
                    && sign.equals(SMSignUtil.makeSign(id, appKey, Long.parseLong(timestamp)));
            answer(exchange, 200, signed ? resolve(Files.readString(settings.toPath())) : "{\"statusCode\":403,\"data\":[]}");
        } catch (Exception e) {
            answer(exchange, 500, "{\"statusCode\":500,\"data\":[]}");
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Replaces each {class:start:end:key} in text by what that class's own decode method returns
     * for (start, end, key), escaped for a JSON string.
     */
    static String resolve(String text) throws ReflectiveOperationException {
        Matcher matcher = HIDDEN.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            Class<?> owner = Class.forName(matcher.group(1), true, SwitchServer.class.getClassLoader());
            String value = (String) decodeMethod(owner).invoke(instanceOf(owner), Integer.parseInt(matcher.group(2)),
                    Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)));
            String json = new Gson().toJson(value);
            matcher.appendReplacement(out, Matcher.quoteReplacement(json.substring(1, json.length() - 1)));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static Method decodeMethod(Class<?> owner) throws NoSuchMethodException {
        for (Method method : owner.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getReturnType() == String.class && types.length == 3
                    && types[0] == int.class && types[1] == int.class && types[2] == int.class) {
                method.setAccessible(true);
                return method;
            }
        }
        throw new NoSuchMethodException(owner.getName());
    }

    // Static decoders need none; a Kotlin object holds itself, a companion is held by its outer class.
    private static Object instanceOf(Class<?> owner) throws IllegalAccessException {
        for (Class<?> holder : new Class<?>[]{owner, owner.getEnclosingClass()}) {
            if (holder == null) {
                continue;
            }
            for (Field field : holder.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == owner) {
                    field.setAccessible(true);
                    return field.get(null);
                }
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File file = new File(args.length > 1 ? args[1] : DEFAULT_SETTINGS);
        System.out.println(new SwitchServer(file).start(port));
    }
}
