/*
 * Walks a parametric clock constraint tree and records every clock name from the left of an atom
 * and every parametric bound name from its right, each in its own sorted, duplicate-free set.
 * Names accumulate across accept calls until clear() runs, so one instance can gather the names of
 * several constraints.
 */
package de.evdaro.parser.pcc.visitor;

import de.evdaro.parser.pcc.AndPCC;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.NegatedPCC;
import de.evdaro.parser.pcc.OrPCC;

import java.util.Set;
import java.util.TreeSet;

public class PCCNameUsageVisitor implements PCCVisitor<Void>{

	private Set<String> identifiersLHS;
	private Set<String> identifiersRHS;

	public PCCNameUsageVisitor() {
		this.identifiersLHS = new TreeSet<>();
		this.identifiersRHS = new TreeSet<>();
	}

	/**
	 * The sets are emptied in place, and the getters hand out these same objects, so a set a
	 * caller obtained earlier is emptied too.
	 */
	public void clear() {
		identifiersLHS.clear();
		identifiersRHS.clear();
	}
	
	@Override
	public Void visit(OrPCC orPCC) {
		orPCC.getElements().forEach(e -> e.accept(this));
		return null;
	}

	@Override
	public Void visit(AndPCC andPCC) {
		andPCC.getElements().forEach(e -> e.accept(this));
		return null;
	}

	@Override
	public Void visit(AtomarPCC atomarPCC) {
		identifiersLHS.add(atomarPCC.getClock());
		if(atomarPCC.hasParametricBound()) {
			identifiersRHS.add(atomarPCC.getBound());
		}
		return null;
	}

	@Override
	public Void visit(EmptyPCC emptyPCC) {
		return null;
	}

	@Override
	public Void visit(NegatedPCC negatedPCC) {
		negatedPCC.getPCC().accept(this);
		return null;
	}

	public Set<String> getIdentifiersLHS() {
		return identifiersLHS;
	}

	public Set<String> getIdentifiersRHS() {
		return identifiersRHS;
	}

}
