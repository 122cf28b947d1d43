/*
 * Callback contract for reporting update messages and progress, and for yes/no decisions.
 */
package com.renvirel.bulkupdate;

public interface CardUpdateFeedback {

	public void info(String info);
	public void error(String error);
	public void updateCompletionPercentage(int completed, int total);
	public boolean continueUpdates();
	public boolean askOnce(String message);
	
}
