package de.tudarmstadt.dspl.ra;

import de.tudarmstadt.dspl.rrcl.NormalTaskExpr;
import de.tudarmstadt.dspl.rrcl.Task;
import de.tudarmstadt.ta.TA;

/**
 * Encodes a task with a normally distributed duration as constraint number k of an RA.
 */
public class TaskFactory {

	private final Task task;
	private final RA ra;
	private final int k;
	private final NormalTaskExpr rc;

	public TaskFactory(Task task, RA ra, int k) {
		this.task = task;
		this.ra = ra;
		this.k = k;
		this.rc = new NormalTaskExpr(task);
	}

	/**
	 * Labels the RA's moves for the task, as for any other constraint.
	 */
	public void annotateCoreModel() {
		ra.annotateRA(ra.getLambda(rc), ra.getLambdaPrime(rc), ra.getNot(rc), k);
	}

	/**
	 * Declares the task's mean and deviation as constants of the model.
	 */
	public void addDeclarations() {
		ra.getDeclarations().put(mean(), "const double " + mean() + " = " + task.getMean() + ";");
		ra.getDeclarations().put(deviation(), "const double " + deviation() + " = " + task.getDeviation() + ";");
	}

	/**
	 * The automaton of the task's normally distributed delay, for statistical model checking.
	 */
	public TA normal() {
		return new TAfactory(ra, rc, k, true).normal(mean(), deviation());
	}

	private String mean() {
		return "mean_" + k;
	}

	private String deviation() {
		return "deviation_" + k;
	}
}
