/*
 * Each visit renders its node bottom-up and sends every child through operand, which alone decides
 * on parentheses. A one-element And or Or prints as just that member, and an empty one prints as
 * an empty string, because joining nothing yields "".
 */
package de.evdaro.parser.fc.visitor;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Renders a feature constraint in the syntax the ConstraintParser reads. Composite operands are
 * wrapped in parentheses, e.g. "(A || !B) -> (C && true)", a negation binds tighter than any
 * other operator.
 */
public class FCtoStringVisitor implements FCVisitor<String> {

	@Override
	public String visit(OrFC orFC) {
		return join(orFC.getElements(), " || ");
	}

	@Override
	public String visit(AndFC andFC) {
		return join(andFC.getElements(), " && ");
	}

	@Override
	public String visit(AtomarFC atomarFC) {
		return atomarFC.getFeature();
	}

	@Override
	public String visit(EmptyFC emptyFC) {
		return "true";
	}

	@Override
	public String visit(NegatedFC negatedFC) {
		FeatureConstraint fc = negatedFC.getFC();
		// Left to operand, a negated negation would stay bare and print as "!!A"; the explicit
		// parentheses give "!(!A)" instead.
		return "!" + (fc instanceof NegatedFC ? "(" + fc.accept(this) + ")" : operand(fc));
	}

	@Override
	public String visit(ImplyFC implyFC) {
		return operand(implyFC.getLeft()) + " -> " + operand(implyFC.getRight());
	}

	private String join(List<FeatureConstraint> elements, String op) {
		return elements.stream().map(this::operand).collect(Collectors.joining(op));
	}

	private String operand(FeatureConstraint fc) {
		if (fc instanceof AtomarFC || fc instanceof EmptyFC || fc instanceof NegatedFC) {
			return fc.accept(this);
		}
		return "(" + fc.accept(this) + ")";
	}
}
