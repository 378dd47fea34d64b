/*
 * Builds power and logarithm tables for a binary field from a primitive polynomial, then inverts
 * and multiplies by table lookup instead of polynomial arithmetic. The constructor fills expTable
 * with successive powers of 2 reduced by the polynomial and fills logTable as its inverse. It also
 * creates the constant zero and one polynomials over this field. Shared constants cover each field
 * size in use, two of them aliases.
 */
package app.reedsolomon;

import androidx.activity.result.d_2;

/**
 * Arithmetic over a binary Galois field GF(size) built from a given
 * primitive polynomial.
 */
public final class GaloisField
{

	/**
	 * GF(4096) with primitive polynomial 0x1069.
	 */
	public static final GaloisField FIELD_4096 = new GaloisField(4201, 4096, 1);
	/**
	 * GF(1024) with primitive polynomial 0x409.
	 */
	public static final GaloisField FIELD_1024 = new GaloisField(1033, 1024, 1);
	/**
	 * GF(64) with primitive polynomial 0x43.
	 */
	public static final GaloisField FIELD_64 = new GaloisField(67, 64, 1);
	/**
	 * GF(16) with primitive polynomial 0x13.
	 */
	public static final GaloisField FIELD_16 = new GaloisField(19, 16, 1);
	/**
	 * GF(256) with primitive polynomial 0x11D and generator base 0.
	 */
	public static final GaloisField FIELD_256 = new GaloisField(285, 256, 0);
	/**
	 * GF(256) with primitive polynomial 0x12D and generator base 1.
	 */
	public static final GaloisField FIELD_256_ALT = new GaloisField(301, 256, 1);

	/**
	 * Same field as {@link #FIELD_256_ALT}.
	 */
	public static final GaloisField FIELD_256_DEFAULT = FIELD_256_ALT;

	/**
	 * Same field as {@link #FIELD_64}.
	 */
	public static final GaloisField FIELD_64_DEFAULT = FIELD_64;
	public final int[] expTable;
	public final int[] logTable;
	public final d_2 zeroPoly;
	public final d_2 onePoly;

	public final int primitive;
	public final int size;
	public final int generatorBase;


	/**
	 * Create a representation of GF(size) using the given primitive polynomial.
	 *
	 * @param primitive irreducible polynomial whose coefficients are
	 *                  represented by the bits of an int, where the least-significant
	 *                  bit represents the constant coefficient
	 * @param size      the size of the field
	 * @param generatorBase the generator base of the field
	 */
	public GaloisField(final int primitive, final int size, final int generatorBase)
	{
		this.primitive = primitive;
		this.size = size;
		this.generatorBase = generatorBase;

		expTable = new int[size];
		logTable = new int[size];
		int x = 1;
		for (int i = 0; i < size; i++)
		{
			expTable[i] = x;
			x *= 2; // we're assuming the generator alpha is 2
			if (x >= size)
			{
				// Once doubling reaches the top bit, XOR with the primitive polynomial reduces the
				// value and the mask keeps it below size; for example, in GF(16) with 19, 8
				// doubled is 16, and (16 ^ 19) & 15 gives 3.
				x = (x ^ primitive) & (size - 1);
			}
		}
		// Only size-1 entries are mapped because the nonzero elements repeat with period size-1;
		// expTable[size-1] wraps back to 1 and would overwrite logTable[1] with size-1.
		for (int i = 0; i < size - 1; i++)
		{
			logTable[expTable[i]] = i;
		}
		// logTable[0] == 0 but this should never be used
		zeroPoly = new d_2(this, new int[]{0});
		onePoly = new d_2(this, new int[]{1});
	}


	/**
	 * @return multiplicative inverse of a
	 */
	public final int inverse(int a)
	{
		if (a == 0)
		{
			throw new ArithmeticException();
		}
		// Uses a^-1 = alpha^(size-1-log a); in GF(16), log 2 is 1, so the inverse of 2 is
		// expTable[14].
		return expTable[size - logTable[a] - 1];
	}

	/**
	 * @return product of a and b in GF(size)
	 */
	public final int multiply(int a, int b)
	{
		if (a == 0 || b == 0)
		{
			return 0;
		}
		// Logarithms are added modulo size-1, the order of the multiplicative group, so the index
		// always lands in 0..size-2; zero is handled above because it has no logarithm.
		return expTable[(logTable[a] + logTable[b]) % (size - 1)];
	}

	@Override
	public final String toString()
	{
		return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
	}
}
