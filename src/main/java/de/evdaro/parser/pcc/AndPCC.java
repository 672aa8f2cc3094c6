/*
 * Holds a conjunction of parametric clock constraints as an ordered list. Visitors receive the
 * whole node through accept and read its children via getElements, while toString renders it by
 * running a new PCCtoStringVisitor.
 */
package de.evdaro.parser.pcc;

import de.evdaro.parser.pcc.visitor.PCCVisitor;
import de.evdaro.parser.pcc.visitor.PCCtoStringVisitor;

import java.util.ArrayList;
import java.util.List;

public class AndPCC implements ParametricClockConstraint {

	private final List<ParametricClockConstraint> elements;
	
	public AndPCC() {
		this.elements = new ArrayList<ParametricClockConstraint>();
	}
	
	public AndPCC(List<ParametricClockConstraint> elements) {
		// The given list is stored as is, so later changes to it by the caller also change this
		// conjunction.
		this.elements = elements;
	}

    @Override
    public <T> T accept(PCCVisitor<T> visitor) {
        return visitor.visit(this);
    }
	
	@Override
	public String toString() {
	    return accept(new PCCtoStringVisitor());
	}
	
	public boolean add(ParametricClockConstraint pcc) {
		return this.elements.add(pcc);
	}
	
	public List<ParametricClockConstraint> getElements() {
		return this.elements;
	}
}
