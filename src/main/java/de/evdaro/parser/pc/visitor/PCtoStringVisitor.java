package de.evdaro.parser.pc.visitor;

import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ClockOperator;

import java.util.Iterator;

/**
 * A ParameterConstraint Visitor for mapping a PC into a specific formatted String.
 */
public class PCtoStringVisitor implements PCVisitor<String> {

    private final String andOp;
    private final String orOp;
    private final String eqOp;

    /**
     * Creates a PCtoStringVisitor object (using "&&" for conjunctions,
     * "||" for disjunction and "==" for equalities).
     */
    public PCtoStringVisitor() {
        andOp   = " && ";
        orOp    =  " || ";
        eqOp    = " == ";
    }

    /**
     * Creates a PCtoStringVisitor object with custom operators
     * for pretty printing the PC.
     * 
     * @param andOp Operator for a conjunction
     * @param orOp Operator for a disjunction
     * @param eqOp Operator for an equality
     */
    public PCtoStringVisitor(String andOp, String orOp, String eqOp) {
        this.andOp = andOp;
        this.orOp = orOp;
        this.eqOp = eqOp;
    }

    @Override
    public String visit(ImplyListPC implyList) {
        StringBuilder str = new StringBuilder();
        Iterator<ImplyPC> iter = implyList.iterator();

        // Separators go only between elements; an empty list yields "", three implications give "A
        // && B && C".
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));

            while (iter.hasNext()) {
                // Implications in a list are joined with the conjunction operator.
                str.append(andOp);
                str.append(iter.next().accept(this));
            }
        }

        return str.toString();
    }

    @Override
    public String visit(ImplyPC implyPC) {
        // For example "F -> ( x == 3 )"; besides these, only an Or inside an And gets parentheses.
        return implyPC.getFeature() + " -> ( " + implyPC.getRight().accept(this) + " )";
    }

    @Override
    public String visit(OrPC orPC) {
        StringBuilder str = new StringBuilder();
        Iterator<ParameterConstraint> iter = orPC.getElements().iterator();
        
        if (iter.hasNext()) {
            str.append(iter.next().accept(this));

            while (iter.hasNext()) {
                str.append(orOp);
                str.append(iter.next().accept(this));
            }
        }

        return str.toString();
    }

    @Override
    public String visit(AndPC andPC) {
        StringBuilder str = new StringBuilder();
        Iterator<ParameterConstraint> iter = andPC.getElements().iterator();
        
        if (iter.hasNext()) {
            str.append(conjunct(iter.next()));

            while (iter.hasNext()) {
                str.append(andOp);
                str.append(conjunct(iter.next()));
            }
        }
        
        return str.toString();
    }

    /**
     * An Or inside an And is wrapped in parentheses, since the conjunction binds tighter.
     */
    private String conjunct(ParameterConstraint pc) {
        return pc instanceof OrPC ? "(" + pc.accept(this) + ")" : pc.accept(this);
    }

    @Override
    public String visit(AtomarPC atomarPC) {
        final ClockOperator op = atomarPC.getOperator();
        final String opStr;
        // EQUAL is swapped for eqOp because ClockOperator prints it as "="; other operators print
        // bare, giving "x<5" but "x == 5" with the default operators.
        if(op == ClockOperator.EQUAL) {
            opStr = eqOp;
        }
        else {
            opStr = op.toString();
        }

        return atomarPC.getParameter() + opStr + atomarPC.getBound();
    }

    @Override
    public String visit(EmptyPC emptyPC) {
        // An empty element adds no text, though separators around it in a list are still written.
        return "";
    }
}
