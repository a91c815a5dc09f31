package ralvavex.util;

import java.util.function.DoubleUnaryOperator;

/**
 * A 2D noise function with chainable helpers for octaves, input spread, warping and output remaps.
 */
@FunctionalInterface
public interface Noise2D {
    double noise(double x, double z);

    // Fractal sum: each octave doubles the frequency and halves the amplitude, divided by the
    // total amplitude so the result stays within [-1, 1]. Fewer than one octave counts as one.
    default Noise2D octaves(int octaves) {
        int count = Math.max(1, octaves);
        return (x, z) -> {
            double sum = 0, total = 0, amp = 1, freq = 1;
            for (int i = 0; i < count; i++) {
                sum += amp * noise(x * freq, z * freq);
                total += amp;
                amp *= 0.5;
                freq *= 2;
            }
            return sum / total;
        };
    }

    // Multiplies the input coordinates by factor, so small factors give broad features
    default Noise2D spread(float factor) {
        return (x, z) -> noise(x * factor, z * factor);
    }

    // Maps [-1, 1] onto [min, max]
    default Noise2D scaled(double min, double max) {
        return scaled(-1, 1, min, max);
    }

    // Linear remap of [oldMin, oldMax] onto [newMin, newMax]; values outside are not clamped
    default Noise2D scaled(double oldMin, double oldMax, double newMin, double newMax) {
        double k = (newMax - newMin) / (oldMax - oldMin);
        return (x, z) -> newMin + (noise(x, z) - oldMin) * k;
    }

    // Offsets both input coordinates by the warp noise's value at that point
    default Noise2D warped(Noise2D warp) {
        return (x, z) -> {
            double d = warp.noise(x, z);
            return noise(x + d, z + d);
        };
    }

    default Noise2D map(DoubleUnaryOperator f) {
        return (x, z) -> f.applyAsDouble(noise(x, z));
    }
}
