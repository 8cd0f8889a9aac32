package app.task;

/** Task that calls {@code ap.a(owner).b()}. */
class ap$3 extends bw {

    private final ap owner;

    ap$3(ap ap) {
        owner = ap;
    }

    /**
     * Each run looks up ap.a(owner) again rather than caching it.
     */
    @Override
    public void a() {
        ap.a(owner).b();
    }
}
