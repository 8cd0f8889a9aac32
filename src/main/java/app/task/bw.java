package app.task;

/** Task whose run() calls {@code a()}. */
abstract class bw implements Runnable {

    @Override
    public void run() {
        a();
    }

    public abstract void a();
}
