package app.task;

import android.os.Handler;
import android.os.Looper;

/** Hands a value, a start and an end to its listener on the main thread. */
public class ap {

    /** The listener that ap$1, ap$2 and ap$3 reach through {@code ap.a(owner)}. */
    public interface a {
        void a(Object obj);

        void a();

        void b();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final a listener;

    public ap(a listener) {
        this.listener = listener;
    }

    static a a(ap ap) {
        return ap.listener;
    }

    public void a(Object obj) {
        handler.post(new ap$1(this, obj));
    }

    public void a() {
        handler.post(new ap$2(this));
    }

    public void b() {
        handler.post(new ap$3(this));
    }
}
