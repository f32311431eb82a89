/*
 * Animates between two packed ARGB colors for property animators, reached through one shared
 * instance. The color channels are blended in approximately linear light, while alpha is blended
 * directly.
 */
package unnamed;

import android.animation.TypeEvaluator;

public final class ColorEvaluator implements TypeEvaluator
{
    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance()
    {
        return ColorEvaluator.INSTANCE;
    }

    @Override
    public final Object evaluate(final float fraction, final Object startValue, final Object endValue)
    {
        final double gamma = 2.2;

        final int startInt = (Integer) startValue;
        // Each color channel is scaled to 0..1 and raised to gamma 2.2; alpha skips this step.
        final float startA = (startInt >> 24 & 0xff) / 255.0f;
        final float startR = (float) Math.pow((startInt >> 16 & 0xff) / 255.0f, gamma);
        final float startG = (float) Math.pow((startInt >> 8 & 0xff) / 255.0f, gamma);
        final float startB = (float) Math.pow((startInt & 0xff) / 255.0f, gamma);

        final int endInt = (Integer) endValue;
        final float endA = (endInt >> 24 & 0xff) / 255.0f;
        final float endR = (float) Math.pow((endInt >> 16 & 0xff) / 255.0f, gamma);
        final float endG = (float) Math.pow((endInt >> 8 & 0xff) / 255.0f, gamma);
        final float endB = (float) Math.pow((endInt & 0xff) / 255.0f, gamma);

        // interpolate
        float a = startA + (endA - startA) * fraction;
        float r = startR + (endR - startR) * fraction;
        float g = startG + (endG - startG) * fraction;
        float b = startB + (endB - startB) * fraction;

        // convert back to the [0..255] range
        a *= 255.0f;
        // Raising to 1/2.2 undoes the earlier step: halfway from a channel of 0 to 255 gives 0.5
        // here, and 0.5^(1/2.2)·255 ≈ 186, not the 128 a plain byte blend would give.
        r = (float) Math.pow(r, 1.0 / gamma) * 255.0f;
        g = (float) Math.pow(g, 1.0 / gamma) * 255.0f;
        b = (float) Math.pow(b, 1.0 / gamma) * 255.0f;

        // With alpha in the top byte, opaque colors pack to negative ints, as ARGB ints usually
        // do.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
