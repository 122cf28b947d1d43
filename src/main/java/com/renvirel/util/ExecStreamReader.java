package com.renvirel.util;

import com.renvirel.paconsole.utilities.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads a process's output or error stream line by line on its own thread,
 * so that the process never blocks on a full pipe.
 */
public class ExecStreamReader extends Thread {
	private static final Logger log = Debug.getLog(ExecStreamReader.class);

	private final InputStream stream;
	private final List<String> output = new ArrayList<String>();

	public ExecStreamReader(InputStream stream) {
		this.stream = stream;
	}

	@Override
	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				output.add(line);
			}
		} catch (IOException e) {
			log.error("Failed to read process stream", e);
		}
	}

	/**
	 * @return every line of the stream, once the stream has ended
	 * @throws InterruptedException if interrupted while the stream is still read
	 */
	public List<String> getOutput() throws InterruptedException {
		join();
		return output;
	}
}
