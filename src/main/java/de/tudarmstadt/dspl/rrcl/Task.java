package de.tudarmstadt.dspl.rrcl;

import de.evdaro.parser.fc.FeatureConstraint;

/**
 * A task moving the system from src to target, taking a normally distributed time.
 */
public class Task {

	private final FeatureConstraint src;
	private final FeatureConstraint target;
	private final double mean;
	private final double deviation;

	public Task(FeatureConstraint src, FeatureConstraint target, double mean, double deviation) {
		this.src = src;
		this.target = target;
		this.mean = mean;
		this.deviation = deviation;
	}

	public FeatureConstraint getSrc() {
		return src;
	}

	public FeatureConstraint getTarget() {
		return target;
	}

	public double getMean() {
		return mean;
	}

	public double getDeviation() {
		return deviation;
	}
}
