package ralvavex.util;

/**
 * Seeded 2D OpenSimplex2-style noise: each corner of a skewed triangular lattice adds a radial
 * (0.5 - r^2)^4 kernel times a gradient hashed from the seed and the corner. Only the seed is
 * stored, so new instances are cheap. Output is within [-1, 1].
 */
public class OpenSimplex2D implements Noise2D {
    private static final double SKEW = 0.36602540378443865; // (sqrt(3) - 1) / 2
    private static final double UNSKEW = 0.21132486540518713; // (3 - sqrt(3)) / 6
    // The largest sum is 2 * (1/3)^4 * sqrt(1/6), at an edge midpoint; this is just under 1 over it
    private static final double NORM = 99.2;
    private static final double[] GRAD = new double[64]; // 32 unit vectors as x, z pairs

    static {
        for (int i = 0; i < 32; i++) {
            GRAD[2 * i] = Math.cos(i * Math.PI / 16);
            GRAD[2 * i + 1] = Math.sin(i * Math.PI / 16);
        }
    }

    private final long seed;

    public OpenSimplex2D(long seed) { this.seed = seed; }

    @Override
    public double noise(double x, double z) {
        double s = (x + z) * SKEW;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(z + s);
        double t = (i + j) * UNSKEW;
        double x0 = x - i + t, z0 = z - j + t;
        // The middle corner depends on which half of the skewed cell the point is in
        int i1 = x0 > z0 ? 1 : 0, j1 = 1 - i1;
        return NORM * (corner(i, j, x0, z0)
            + corner(i + i1, j + j1, x0 - i1 + UNSKEW, z0 - j1 + UNSKEW)
            + corner(i + 1, j + 1, x0 - 1 + 2 * UNSKEW, z0 - 1 + 2 * UNSKEW));
    }

    private double corner(int i, int j, double dx, double dz) {
        double a = 0.5 - dx * dx - dz * dz;
        if (a <= 0) {
            return 0;
        }
        // Two mixing rounds so near seeds, such as seed and seed + 1, get unrelated gradients
        long h = (seed ^ i * 0x9E3779B97F4A7C15L ^ j * 0xBF58476D1CE4E5B9L) * 0x94D049BB133111EBL;
        h = (h ^ h >>> 32) * 0x9E3779B97F4A7C15L;
        int g = (int) (h >>> 59) * 2; // top five bits pick one of 32 gradients
        a *= a;
        return a * a * (GRAD[g] * dx + GRAD[g + 1] * dz);
    }
}
