/*
 * Pairs a kind code with a payload object, both set once in final fields.
 */
package app.core;

public final class ContentCommitRequest {
	public final int kind;
	public final Object payload;


	public ContentCommitRequest(int kind, Object payload) {
		this.kind = kind;
		this.payload = payload;
	}
}
