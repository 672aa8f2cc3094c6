package de.evdaro.parser.pc.visitor;

import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;

import java.util.Set;
import java.util.TreeSet;

/**
 * A PCVisitor that finds parameters on the left hand side of a PC.
 */
public class PCNameUsageVisitor implements PCVisitor<Void> {

    /**
     * A TreeSet keeps names sorted and collapses repeated parameters into one entry.
     */
    private Set<String> identifiersLHS;

    /**
     * Creates a PCNameUsageVisitor object.
     */
    public PCNameUsageVisitor() {
        identifiersLHS = new TreeSet<>();
    }

    /**
     * Clears this set of parameters.
     */
    public void clear() {
        this.identifiersLHS.clear();
    }

    /**
     * Returns a set of parameter names used on the left hand side (LHS).
     * 
     * @return The parameter names in a set of strings.
     */
    public Set<String> getIdentifiersLHS() {
        // This is the live set, so a later clear() or visit changes what callers already hold.
        return identifiersLHS;
    }

    @Override
    public Void visit(ImplyListPC list) {
        list.forEach( e -> e.accept(this));
        return null;
    }

    @Override
    public Void visit(ImplyPC imply) {
        // Only the right side is visited, so feature names never enter the set.
        imply.getRight().accept(this);
        return null;
    }

    @Override
    public Void visit(OrPC or) {
        or.getElements().forEach( e -> e.accept(this));
        return null;
    }

    @Override
    public Void visit(AndPC and) {
        and.getElements().forEach( e -> e.accept(this));
        return null;
    }

    @Override
    public Void visit(AtomarPC atom) {
        // Every atom counts, including those inside OrPC branches.
        identifiersLHS.add(atom.getParameter());
        return null;
    }

    @Override
    public Void visit(EmptyPC empty) {
        return null;
    }

    @Override
    public String toString() {
        return identifiersLHS.toString();
    }
}
