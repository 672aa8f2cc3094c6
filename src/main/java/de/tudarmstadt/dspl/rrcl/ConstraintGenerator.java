/*
 * Builds random reconfiguration constraints. Each one pairs two random sides, made of literals
 * over the feature model's names, with a requirement drawn from four kinds. All randomness comes
 * from the given Random, so a seeded generator repeats its output.
 */
package de.tudarmstadt.dspl.rrcl;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.NegatedFC;
import de.tudarmstadt.fm.FM;
import de.tudarmstadt.fm.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.random.Random;

/**
 * Generates random reconfiguration constraints over the features of a feature model.
 */
public class ConstraintGenerator {

	private final List<String> features;
	private final Random random;

	public ConstraintGenerator(FM fm, Random random) {
		// Names are taken once, in the model's preorder. literal picks among them by index, so the
		// model needs at least one feature.
		this.features = fm.getFeatures().stream().map(Feature::getName).collect(Collectors.toList());
		this.random = random;
	}

	/**
	 * n constraints of type false, setup, reside or progress with bounds from 1 to 10; each side is
	 * a literal or the conjunction of two.
	 */
	public List<ReconfigurationConstraint> gen(int n) {
		List<ReconfigurationConstraint> result = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			FeatureConstraint src = side();
			FeatureConstraint target = side();
			Requirement requirement;
			// nextInt(4) yields 0 to 3, one per case, so each kind has a one-in-four chance.
			// nextInt(1, 11) excludes 11, giving bounds 1 to 10.
			switch (random.nextInt(4)) {
			case 0:
				requirement = Requirement.FALSE;
				break;
			case 1:
				requirement = new Requirement(Requirement.Type.SETUP, random.nextInt(1, 11), random.nextBoolean());
				break;
			case 2:
				requirement = new Requirement(Requirement.Type.RESIDE, random.nextInt(1, 11), random.nextBoolean());
				break;
			default:
				requirement = new Requirement(Requirement.Type.PROGRESS, random.nextInt(1, 11), random.nextBoolean());
			}
			result.add(new ReconfigurationConstraint(src, target, requirement));
		}
		return result;
	}

	private FeatureConstraint side() {
		if (random.nextBoolean()) {
			return literal();
		}
		AndFC and = new AndFC();
		and.add(literal());
		// The two literals are drawn independently, so they may name the same feature, as in F1 &&
		// !F1.
		and.add(literal());
		return and;
	}

	private FeatureConstraint literal() {
		AtomarFC feature = new AtomarFC(features.get(random.nextInt(features.size())));
		return random.nextBoolean() ? feature : new NegatedFC(feature);
	}
}
