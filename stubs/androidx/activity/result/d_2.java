// Stand-in for an obfuscated library class: the polynomial over a Galois field that
// app.reedsolomon.GaloisField makes from its coefficients; no served package has it under this name.
package androidx.activity.result;

import app.reedsolomon.GaloisField;

public final class d_2
{
	public final GaloisField field;
	public final int[] coefficients;

	public d_2(GaloisField field, int[] coefficients)
	{
		this.field = field;
		this.coefficients = coefficients;
	}
}
