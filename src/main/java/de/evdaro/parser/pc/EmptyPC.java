/*
 * Parameter constraint with no content, which AndPC.from returns for an empty list. It only
 * supports visitor dispatch and string rendering.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pc.visitor.PCtoStringVisitor;

public class EmptyPC implements ParameterConstraint {
	@Override
	public <T> T accept(PCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return this.accept(new PCtoStringVisitor());
	}
}
