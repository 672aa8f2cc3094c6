package de.evdaro.parser.pc.visitor;

import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ParameterConstraint Visitor for finding parameter constraints in the 
 * context of a specific software product (based on an input feature mapping).
 */
public class ConstraintFinder implements PCVisitor<ParameterConstraint> {

    private Map<String,Boolean> featureMapping;
    private Map<String, AndPC> parameterConstraints;

    /**
     * Creates a ConstraintFinder object using the given feature mapping.
     * 
     * @param featureMapping The Map with features (key) and whether they are selected (value)
     */
    public ConstraintFinder(Map<String,Boolean> featureMapping) {
        this.featureMapping = featureMapping;
        this.parameterConstraints = new HashMap<>();
    }

    @Override
    public ParameterConstraint visit(ImplyListPC implyList) {
        for (ImplyPC imply : implyList) {
            // Features absent from the mapping count as unselected, so only features mapped to
            // true contribute constraints.
            boolean selected = featureMapping.getOrDefault(imply.getFeature(),false);
            if (selected) {
                // Going through accept lands in visit(ImplyPC), which yields the processed
                // right-hand side only.
                ParameterConstraint rhs = imply.accept(this);
                // A feature that appears in several implications collects all its right-hand sides
                // in one AndPC rather than overwriting earlier ones.
                parameterConstraints.computeIfAbsent(imply.getFeature(), s -> new AndPC(new ArrayList<>()))
                                    .add(rhs);
            }
        }

        // The result lives in getConstraintMap(); the return value is always null.
        return null;
    }

    @Override
    public ParameterConstraint visit(ImplyPC imply) {
        return imply.getRight().accept(this);
    }

    @Override
    public ParameterConstraint visit(OrPC or) {
        // Any OrPC under a selected feature aborts the whole visit, leaving the map partly filled.
        throw new UnsupportedOperationException("Cannot process a parameter constraint which contains an OR");
    }

    @Override
    public ParameterConstraint visit(AndPC and) {
        List<ParameterConstraint> elems = new ArrayList<>();
        for (ParameterConstraint expr : and.getElements()) {
            elems.add(expr.accept(this));
        }
        // Nested AndPCs are rebuilt as nested, not flattened.
        return new AndPC(elems);
    }

    @Override
    public ParameterConstraint visit(AtomarPC atom) {
        return atom;
    }

    @Override
    public ParameterConstraint visit(EmptyPC emptyPC) {
        return emptyPC;
    }

    /**
     * Returns a Map with parameter constraints per feature.
     * 
     * @return A Map, where features (key) have parameter constraints (value)
     */
    public Map<String,AndPC> getConstraintMap() {
        return parameterConstraints;
    }
    
}
