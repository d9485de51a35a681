/*
 * Converts between ints and Q12 fixed point and does fixed-point multiply, divide, sine, cosine,
 * parsing and arctangent, with the angles themselves given in Q12 degrees.
 */
package unnamed;

// Q12 fixed point: 4096 stands for 1.0; angles in degrees
public final class FixedMath
{
    public static int toFixed(int value)
    {
        return value << 12;
    }

    public static int toInt(int fixed)
    {
        return fixed >> 12;
    }

    public static int mul(int a, int b)
    {
        // Widens to long so the product cannot overflow before the shift: 2.0 times 3.0 is 8192 ×
        // 12288 = 100663296, shifted down to 24576, which is 6.0.
        return (int) (((long) a * b) >> 12);
    }

    public static int div(int a, int b)
    {
        return (int) (((long) a << 12) / b);
    }

    public static int sin(int degrees)
    {
        return (int) (Math.sin(Math.toRadians(degrees / 4096.0)) * 4096);
    }

    public static int cos(int degrees)
    {
        return (int) (Math.cos(Math.toRadians(degrees / 4096.0)) * 4096);
    }

    public static int parseFixed(String value)
    {
        return (int) (Double.parseDouble(value) * 4096);
    }

    // the angle whose tangent is the given slope, by bisection
    public static int atanDegrees(long slope)
    {
        double tangent = slope / 4096.0;
        double low = -90;
        double high = 90;
        // Forty halvings shrink the 180-degree bracket far below one Q12 step; the lower bound is
        // returned, truncated.
        for (int i = 0; i < 40; i++)
        {
            double middle = (low + high) / 2;
            if (Math.tan(Math.toRadians(middle)) < tangent)
            {
                low = middle;
            }
            else
            {
                high = middle;
            }
        }
        return (int) (low * 4096);
    }

    public static int longToInt(long value)
    {
        return (int) value;
    }
}
