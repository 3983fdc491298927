// 桩：代替 app 的 HTTP 库（无仓库提供）：后台线程发 GET，主线程回调。
package android.jiang.com.library;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OkHttpRequest {

    public interface Callback {
        void onResponse(int type, String body);

        void onFail(ws_ret failed);
    }

    private final Builder builder;

    private OkHttpRequest(Builder builder) {
        this.builder = builder;
    }

    public void execute(Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(builder.url.toString()).openConnection();
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("HTTP " + status);
                }
                try (InputStream in = connection.getInputStream()) {
                    String body = new String(in.readAllBytes(), "UTF-8");
                    main.post(() -> callback.onResponse(builder.type, body));
                }
            } catch (IOException e) {
                main.post(() -> callback.onFail(new ws_ret(-1, e.getMessage())));
            }
        }).start();
    }

    public static class Builder {
        private int type;
        private final StringBuilder url = new StringBuilder();

        public void setType(int type) {
            this.type = type;
        }

        public Builder url(String url) {
            this.url.append(url);
            return this;
        }

        public Builder addParams(String key, String value) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        public OkHttpRequest build() {
            return new OkHttpRequest(this);
        }
    }
}
