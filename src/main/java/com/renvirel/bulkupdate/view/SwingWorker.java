package com.renvirel.bulkupdate.view;

import javax.swing.SwingUtilities;

/**
 * Runs {@link #construct()} on a thread of its own, then {@link #finished()}
 * on the event dispatch thread.
 */
public abstract class SwingWorker {
	private final Thread thread;
	private volatile Object value;

	public SwingWorker(String name) {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}, name);
	}

	/** The work to run on the worker thread; its result is {@link #getValue()}. */
	public abstract Object construct();

	/** Called on the event dispatch thread once {@link #construct()} has returned. */
	public void finished() {
	}

	/** @return what {@link #construct()} returned, or null before it has */
	public Object getValue() {
		return value;
	}

	public void start() {
		thread.start();
	}
}
