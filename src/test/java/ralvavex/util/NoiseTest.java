package ralvavex.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class NoiseTest {
    @Test
    public void noiseRulesTheAuroraRestsOn() {
        Noise2D a = new OpenSimplex2D(42), b = new OpenSimplex2D(42), other = new OpenSimplex2D(43);
        Noise2D fractal = new OpenSimplex2D(7).octaves(3);
        boolean differs = false;
        for (int i = -50; i < 50; i++) {
            for (int j = -50; j < 50; j++) {
                double x = i * 0.37, z = j * 0.53;
                assertEquals(a.noise(x, z), b.noise(x, z));
                differs |= a.noise(x, z) != other.noise(x, z);
                assertTrue(Math.abs(a.noise(x, z)) <= 1, "noise out of range at " + x + ", " + z);
                assertTrue(Math.abs(fractal.noise(x, z)) <= 1, "octaves out of range at " + x + ", " + z);
            }
        }
        assertTrue(differs, "another seed gave the same values");

        // The fold gives [-0.4, 1] and the remap sends 0.8 to 5, so noise below -0.8 lands
        // up to 35 / 6 (about 5.83); the floor of 0 is exact.
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int k = 0; k < 2000; k++) {
            double v = AHelpers.sunStormIntensity(k * 0.5, 1234, 2, 0, 5, 1);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertTrue(min >= -0.01 && max <= 35 / 6.0 + 0.01, "intensity out of range: " + min + ".." + max);
        assertTrue(max - min > 1, "intensity barely changes along x");
    }
}
