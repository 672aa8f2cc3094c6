/*
 * Replaces every reconfiguration constraint that has a progress requirement with two constraints
 * that have none, and leaves the other constraints as they are. apply copies the non-progress
 * constraints in their input order and then appends one substitution pair per progress constraint,
 * so the result is one element longer per progress constraint.
 */
package de.tudarmstadt.dspl.rrcl;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.NegatedFC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Helper class to substitute a reconfiguration constraints with progress boundary
 */
public class ProgressSubstitution {
	/**
	 * Applies a substitution for reconfiguration constraints with progress requirement
	 * 
	 * @param rcList
	 * @return
	 */
	public static LinkedList<ReconfigurationConstraint> apply(Collection<ReconfigurationConstraint> rcList) {
		// The first pass keeps only non-progress constraints, so the expanded pairs always come
		// after all of them.
		LinkedList<ReconfigurationConstraint> result = rcList.stream()
				.filter(rc -> rc.getRequirement().type != Requirement.Type.PROGRESS)
				.collect(Collectors.toCollection(LinkedList::new));
		rcList.stream().filter(rc -> rc.getRequirement().type == Requirement.Type.PROGRESS)
				.map(ProgressSubstitution::getSubstitution)
				.forEach(result::addAll);
		return result;
	}

	private static List<ReconfigurationConstraint> getSubstitution(ReconfigurationConstraint progress) {
		Requirement req = progress.getRequirement();
		FeatureConstraint lambda = progress.getSrc();
		// getSubstitution is only reached through the PROGRESS filter in apply, so this guard only
		// fires on a direct call.
		if (req.type != Requirement.Type.PROGRESS) {
			throw new IllegalArgumentException("RA::substituteProgress cannot substitute a reconfiguration constraint of type " + req.type);
		}
		NegatedFC negLambda = new NegatedFC(lambda);
		AndFC and = new AndFC();
		and.add(negLambda);
		and.add(new NegatedFC(progress.getTarget()));
		List<ReconfigurationConstraint> substitution = new ArrayList<>(2);
		// For [L >> T] progress <= n, this constraint leads from L to configurations satisfying
		// neither L nor T and carries requirement FALSE.
		substitution.add(new ReconfigurationConstraint(lambda, and, Requirement.FALSE));
		// This second constraint covers entering L from !L, with a reside requirement that reuses
		// the original bound n and strictness.
		substitution.add(new ReconfigurationConstraint(negLambda, lambda, new Requirement(Requirement.Type.RESIDE, req.n, req.strict)));
		return substitution;
	}
}
