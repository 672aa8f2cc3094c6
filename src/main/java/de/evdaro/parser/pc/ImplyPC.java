/*
 * Immutable pair of a feature name and the parameter constraint it implies, as built by
 * PCtoPC.visitImply. Rendering goes through PCtoStringVisitor.
 */
package de.evdaro.parser.pc;

import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pc.visitor.PCtoStringVisitor;

public class ImplyPC implements ParameterConstraint {
	private final String feature;
	private final ParameterConstraint right;

	public ImplyPC(String feature, ParameterConstraint right) {
		this.feature = feature;
		this.right = right;
	}

	@Override
	public <T> T accept(PCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return this.accept(new PCtoStringVisitor());
	}

	public String getFeature() {
		return feature;
	}

	public ParameterConstraint getRight() {
		return right;
	}
}
