package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCVisitor;

/**
 * Each FC type dispatches to its own FCVisitor overload through accept.
 */
public interface FeatureConstraint {

	public <T> T accept(FCVisitor<T> visitor);

}
