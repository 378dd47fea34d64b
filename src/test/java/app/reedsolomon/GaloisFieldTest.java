/*
 * Checks every GaloisField constant: each nonzero element times its inverse is 1, one and zero
 * behave as identity and absorber, and one product reduces differently in the two 256-element
 * fields. The tests also check that inverting zero throws, and they check the name, generator
 * base, aliases and the one and zero polynomials.
 */
package app.reedsolomon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class GaloisFieldTest
{
	@Test
	public void productsAndInversesAgree()
	{
		for (GaloisField field : new GaloisField[]{GaloisField.FIELD_4096, GaloisField.FIELD_1024, GaloisField.FIELD_64,
				GaloisField.FIELD_16, GaloisField.FIELD_256, GaloisField.FIELD_256_ALT})
		{
			for (int a = 1; a < field.size; a++)
			{
				assertEquals(field + " " + a, 1, field.multiply(a, field.inverse(a)));
				assertEquals(a, field.multiply(a, 1));
				assertEquals(0, field.multiply(a, 0));
			}
		}
		// x^8 = x^4 + x^3 + x^2 + 1 under 0x11D
		assertEquals(0x1D, GaloisField.FIELD_256.multiply(2, 0x80));
		// 2·0x80 is x^8, so this result is the reduction polynomial minus x^8: FIELD_256_ALT
		// reduces by 0x12D (x^8+x^5+x^3+x^2+1), not by 0x11D.
		assertEquals(0x2D, GaloisField.FIELD_256_ALT.multiply(2, 0x80));
	}

	@Test
	public void inverseOfZeroIsRefused()
	{
		assertThrows(ArithmeticException.class, () -> GaloisField.FIELD_16.inverse(0));
	}

	@Test
	public void namesFieldAndKeepsItsParts()
	{
		assertEquals("GF(0x11d,256)", GaloisField.FIELD_256.toString());
		assertEquals(0, GaloisField.FIELD_256.generatorBase);
		assertEquals(1, GaloisField.FIELD_256_DEFAULT.generatorBase);
		// FIELD_64_DEFAULT equals FIELD_64, while FIELD_256_DEFAULT differs from FIELD_256 at
		// least in generatorBase (1 against 0).
		assertEquals(GaloisField.FIELD_64, GaloisField.FIELD_64_DEFAULT);
		assertEquals(1, GaloisField.FIELD_16.onePoly.coefficients[0]);
		assertEquals(0, GaloisField.FIELD_16.zeroPoly.coefficients[0]);
	}
}
