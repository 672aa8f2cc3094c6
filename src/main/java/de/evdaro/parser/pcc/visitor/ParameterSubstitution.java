/*
 * Produces a copy of a constraint tree in which each parametric bound is replaced by its integer
 * value from a name-to-value map. And, Or and Negated nodes are rebuilt around the substituted
 * children. Empty, and atoms with constant bounds, are returned as the same instances.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParameterSubstitution implements PCCVisitor<ParametricClockConstraint>{

	private static final Logger logger = LoggerFactory.getLogger(ParameterSubstitution.class);
	
	/**
	 * Stored by reference, so changes the caller makes to this map after construction affect later
	 * visits.
	 */
	private Map<String, Integer> parameterValuation;  
	
	public ParameterSubstitution(Map<String, Integer> parameterValuation) {
		this.parameterValuation = parameterValuation;
	}
	
	@Override
	public ParametricClockConstraint visit(OrPCC or) {
		List<ParametricClockConstraint> list = or.getElements().stream()
														.map(e -> e.accept(this))
														.collect(Collectors.toList());
		return new OrPCC(list);
	}
	
	@Override
	public ParametricClockConstraint visit(AndPCC and) {
		List<ParametricClockConstraint> list = and.getElements().stream()
														.map(e -> e.accept(this))
														.collect(Collectors.toList());
		return new AndPCC(list);
	}
	
	@Override
	public ParametricClockConstraint visit(AtomarPCC atom) {
		if(atom.hasParametricBound()) {
			
			Integer value = parameterValuation.get(atom.getBound());
		
			if(value == null) {
				// A missing parameter does not fail. With {k=7}, an atom bounded by k gets bound
				// 7, while one bounded by an unmapped m logs a warning and gets bound 0.
				logger.warn("No value for parameter " + atom.getBound() + " found. Using default value zero.");
				value = 0;
			}
			
			return new AtomarPCC(atom.getClock(), atom.getOperator(), String.valueOf(value));
		}
		
		return atom;
	}
	
	@Override
	public ParametricClockConstraint visit(EmptyPCC emptyPCC) {
		return emptyPCC;
	}
	
	@Override
	public ParametricClockConstraint visit(NegatedPCC negated) {
		return new NegatedPCC(negated.getPCC().accept(this));
	}

}
