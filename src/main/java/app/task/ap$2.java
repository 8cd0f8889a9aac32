package app.task;

/** Task that calls {@code ap.a(owner).a()}. */
class ap$2 extends bw {

    private final ap owner;

    ap$2(ap ap) {
        owner = ap;
    }

    /**
     * Each run looks up ap.a(owner) again rather than caching it.
     */
    @Override
    public void a() {
        ap.a(owner).a();
    }
}
