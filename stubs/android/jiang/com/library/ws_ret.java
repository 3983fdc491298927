// 桩：代替 app 的 HTTP 库（无仓库提供）的失败结果。
package android.jiang.com.library;

public class ws_ret {

    public final int code;
    private final String msg;

    public ws_ret(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
