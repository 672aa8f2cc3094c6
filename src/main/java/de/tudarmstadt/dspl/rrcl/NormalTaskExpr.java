package de.tudarmstadt.dspl.rrcl;

/**
 * A reconfiguration constraint made from a task with a normally distributed duration.
 */
public class NormalTaskExpr extends ReconfigurationConstraint {

	private final Task task;

	public NormalTaskExpr(Task task) {
		super(task.getSrc(), task.getTarget(), Requirement.NORMAL_TASK);
		this.task = task;
	}

	public Task getTask() {
		return task;
	}
}
