/*
 * Implication node whose left part is printed before "->" and whose right part is printed after
 * it. FCtoStringVisitor wraps any composite side in parentheses, and accept dispatches to the
 * ImplyFC overload.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;
import de.evdaro.parser.fc.visitor.FCtoStringVisitor;

/**
 * An implication between two feature constraints.
 */
public class ImplyFC implements FeatureConstraint {

	private final FeatureConstraint left;
	private final FeatureConstraint right;

	public ImplyFC(FeatureConstraint left, FeatureConstraint right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public <T> T accept(FCVisitor<T> visitor) {
		return visitor.visit(this);
	}

	@Override
	public String toString() {
		return accept(new FCtoStringVisitor());
	}

	public FeatureConstraint getLeft() {
		return left;
	}

	public FeatureConstraint getRight() {
		return right;
	}
}
