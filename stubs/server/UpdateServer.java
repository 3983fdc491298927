// 桩：代替 app 的更新服务器。用法：java stubs/server/UpdateServer.java 端口
// /v1/public/getLast 回 releases.tsv 中三个 id 都相符、number 最大的版本；其他路径回本目录的文件。
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class UpdateServer {

    private static final Path DIR = Path.of("stubs/server");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v1/public/getLast", exchange -> reply(exchange, latest(exchange).getBytes("UTF-8")));
        server.createContext("/", exchange -> {
            Path file = DIR.resolve(exchange.getRequestURI().getPath().substring(1));
            reply(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String latest(HttpExchange exchange) throws IOException {
        String query = "&" + exchange.getRequestURI().getRawQuery() + "&";
        String[] best = null;
        List<String> lines = Files.readAllLines(DIR.resolve("releases.tsv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t");
            if (query.contains("&region_id=" + f[0] + "&") && query.contains("&app_id=" + f[1] + "&")
                    && query.contains("&platform_id=" + f[2] + "&")
                    && (best == null || Integer.parseInt(f[3]) > Integer.parseInt(best[3]))) {
                best = f;
            }
        }
        return best == null ? "{\"data\":null}" : String.format("{\"data\":{\"number\":%s,\"version\":\"%s\",\"mandatory\":%s,"
                + "\"url\":\"%s\",\"description\":\"%s\"}}", best[3], best[4], best[5], best[6], best[7]);
    }
}
