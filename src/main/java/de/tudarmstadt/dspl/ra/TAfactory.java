package de.tudarmstadt.dspl.ra;

import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;
import de.evdaro.parser.pcc.ParametricClockConstraint;
import de.tudarmstadt.dspl.rrcl.ReconfigurationConstraint;
import de.tudarmstadt.dspl.rrcl.Requirement;
import de.tudarmstadt.ta.Action;
import de.tudarmstadt.ta.ActionType;
import de.tudarmstadt.ta.TA;
import de.tudarmstadt.ta.TALocation;
import de.tudarmstadt.ta.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the timed automaton of reconfiguration constraint number k. It observes the RA through
 * the actions annotateRA put on it: lambda<k> when the RA enters a source configuration,
 * lambdaPrime<k> a target one and not<k> one that is neither. From each location, lambda! leads to
 * src, lambdaPrime! to target and not! to none, unless the constraint's timing changes that.
 */
public class TAfactory {

	private final RA ra;
	private final ReconfigurationConstraint rc;
	private final int k;
	private final boolean smc;
	private final String clock;
	private final Action lambda;
	private final Action lambdaPrime;
	private final Action not;

	public TAfactory(RA ra, ReconfigurationConstraint rc, int k, boolean smc) {
		this.ra = ra;
		this.rc = rc;
		this.k = k;
		this.smc = smc;
		clock = "x_" + k;
		lambda = new Action("lambda" + k, ActionType.OUT);
		lambdaPrime = new Action("lambdaPrime" + k, ActionType.OUT);
		not = new Action("not" + k, ActionType.OUT);
	}

	/**
	 * [S>>T] setup >= n: after a move from S to T, the next move waits until n time units passed.
	 */
	public TA setup() {
		Requirement req = rc.getRequirement();
		return waiting(new TALocation("setup", new EmptyPCC(), null),
				new AtomarPCC(clock, req.strict ? ClockOperator.GREATER : ClockOperator.GREATER_EQUAL, req.n));
	}

	/**
	 * [S>>T] reside <= n: after a move from S to T, the next move comes within n time units.
	 */
	public TA reside() {
		Requirement req = rc.getRequirement();
		return waiting(new TALocation("reside",
				new AtomarPCC(clock, req.strict ? ClockOperator.LESS : ClockOperator.LESS_EQUAL, req.n), null),
				new EmptyPCC());
	}

	/**
	 * The context moves from S to T after a delay drawn from a normal distribution.
	 */
	public TA normal() {
		double[] p = rc.getRequirement().parameters;
		return normal(String.valueOf(p[0]), String.valueOf(p[1]));
	}

	/**
	 * Normal delay with the given mean and deviation; without smc the delay has no bound.
	 */
	TA normal(String mean, String deviation) {
		if (smc) {
			return randomDelay("random_normal(" + mean + ", " + deviation + ")");
		}
		return delayed(new TALocation("src", new EmptyPCC(), null), new EmptyPCC(), "clock " + clock + ";",
				clock + " = 0");
	}

	/**
	 * The context moves from S to T after a delay drawn from a triangular distribution (a, b, c);
	 * without smc the delay lies in [a, c].
	 */
	public TA triangular() {
		double[] p = rc.getRequirement().parameters;
		if (smc) {
			return randomDelay("random_tri(" + p[0] + ", " + p[1] + ", " + p[2] + ")");
		}
		return interval(p[0], p[2]);
	}

	/**
	 * The context moves from S to T after a delay in [a, b].
	 */
	public TA uniform() {
		double[] p = rc.getRequirement().parameters;
		return interval(p[0], p[1]);
	}

	/**
	 * The context moves from S to T after an exponentially distributed delay of rate lambda.
	 */
	public TA poisson() {
		double[] p = rc.getRequirement().parameters;
		return delayed(new TALocation("src", new EmptyPCC(), p[0]), new EmptyPCC(), "clock " + clock + ";",
				clock + " = 0");
	}

	private TA interval(double lower, double upper) {
		return delayed(new TALocation("src", new AtomarPCC(clock, ClockOperator.LESS_EQUAL, String.valueOf(upper)), null),
				new AtomarPCC(clock, ClockOperator.GREATER_EQUAL, String.valueOf(lower)), "clock " + clock + ";",
				clock + " = 0");
	}

	/**
	 * Each edge into src draws the delay d_k from the distribution.
	 */
	private TA randomDelay(String distribution) {
		String delay = "d_" + k;
		return delayed(new TALocation("src", new AtomarPCC(clock, ClockOperator.LESS_EQUAL, delay), null),
				new AtomarPCC(clock, ClockOperator.GREATER_EQUAL, delay), "clock " + clock + ";\ndouble " + delay + ";",
				clock + " = 0, " + delay + " = " + distribution);
	}

	/**
	 * src --lambdaPrime!, x_k = 0--> waiting, whose edges are target's, each under the guard.
	 */
	private TA waiting(TALocation waiting, ParametricClockConstraint guard) {
		TA ta = automaton(new TALocation("src", new EmptyPCC(), null), waiting, "clock " + clock + ";");
		List<TALocation> locations = ta.getLocations();
		TALocation src = locations.get(0);
		for (TALocation from : locations) {
			ParametricClockConstraint g = from == waiting ? guard : new EmptyPCC();
			ta.getTransitions().add(new Transition(from, src, g, lambda, ""));
			ta.getTransitions().add(from == src
					? new Transition(from, waiting, g, lambdaPrime, clock + " = 0")
					: new Transition(from, locations.get(1), g, lambdaPrime, ""));
			ta.getTransitions().add(new Transition(from, locations.get(2), g, not, ""));
		}
		return ta;
	}

	/**
	 * Every edge into src does the reset; src --lambdaPrime!--> target only under the guard.
	 */
	private TA delayed(TALocation src, ParametricClockConstraint guard, String declaration, String reset) {
		TA ta = automaton(src, null, declaration);
		List<TALocation> locations = ta.getLocations();
		for (TALocation from : locations) {
			ta.getTransitions().add(new Transition(from, src, new EmptyPCC(), lambda, reset));
			ta.getTransitions().add(new Transition(from, locations.get(1), from == src ? guard : new EmptyPCC(), lambdaPrime, ""));
			ta.getTransitions().add(new Transition(from, locations.get(2), new EmptyPCC(), not, ""));
		}
		return ta;
	}

	/**
	 * Locations src, target, none and the extra one, if any; the initial location is where the RA's
	 * initial configuration lies, source before target.
	 */
	private TA automaton(TALocation src, TALocation extra, String declaration) {
		List<TALocation> locations = new ArrayList<>(List.of(src, new TALocation("target", new EmptyPCC(), null),
				new TALocation("none", new EmptyPCC(), null)));
		if (extra != null) {
			locations.add(extra);
		}
		int init = ra.getInitialConfiguration();
		TALocation initial = ra.getLambda(rc).contains(init) ? src
				: ra.getLambdaPrime(rc).contains(init) ? locations.get(1) : locations.get(2);
		return new TA(RA.genSystemName(k), locations, initial, new ArrayList<>(), declaration);
	}
}
