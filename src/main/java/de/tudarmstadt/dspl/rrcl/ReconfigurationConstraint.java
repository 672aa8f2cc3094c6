package de.tudarmstadt.dspl.rrcl;

import de.evdaro.parser.fc.FeatureConstraint;

/**
 * A reconfiguration constraint [src >> target] requirement. Two constraints are equal only if they
 * are the same object.
 */
public class ReconfigurationConstraint {

	private final FeatureConstraint src;
	private final FeatureConstraint target;
	private final Requirement requirement;

	public ReconfigurationConstraint(FeatureConstraint src, FeatureConstraint target, Requirement requirement) {
		this.src = src;
		this.target = target;
		this.requirement = requirement;
	}

	public FeatureConstraint getSrc() {
		return src;
	}

	public FeatureConstraint getTarget() {
		return target;
	}

	public Requirement getRequirement() {
		return requirement;
	}

	/**
	 * The RRCL text of the constraint, which RRCL.parse reads back.
	 */
	@Override
	public String toString() {
		return "[" + src + " >> " + target + "] " + requirement;
	}
}
