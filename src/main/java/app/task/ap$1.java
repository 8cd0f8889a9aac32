package app.task;

/** Task that passes a captured value to {@code ap.a(owner).a(Object)}. */
class ap$1 extends bw {

    private final ap owner;
    private final Object value;

    /**
     * The value is captured when the task is built, and a() later passes that same reference, not
     * a fresh one.
     */
    ap$1(ap ap, Object obj) {
        owner = ap;
        value = obj;
    }

    @Override
    public void a() {
        ap.a(owner).a(value);
    }
}
