package auxiliary;

/**
 * Three values held together: left, centre and right.
 */
public class Triplet<L, C, R> {

    private final L left;
    private final C centre;
    private final R right;

    public Triplet(L left, C centre, R right) {
        this.left = left;
        this.centre = centre;
        this.right = right;
    }

    public C getC() {
        return centre;
    }

    public R getR() {
        return right;
    }
}
