package com.renvirel.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

/** This class allows the caller to more concisely create new instances of the Java collections classes.
 */
public class GenericTypeFactory {

	/**
	 * Only static factory methods; no instances.
	 */
	private GenericTypeFactory() {
	}

	
	/**
	 * capacity is only the starting size; the map grows as needed.
	 */
	public static <K, V> HashMap<K, V> newMap(final int capacity) {
		return new HashMap<K, V>(capacity);
	}


	/** Creates and initializes a new LinkedList instance of the specified data type and returns a reference to it.
	 *
	 * @param <T> the data type of the new list
	 * @return new LinkedList instance
	 */
	public static <T> LinkedList<T> newLL() {
		return new LinkedList<T>();
	}


	/**
	 * Copies c in its iteration order. Later changes to c are not reflected.
	 */
	public static <T> LinkedList<T> newLL(final Collection<? extends T> c) {
		return new LinkedList<T>(c);
	}


	/** Creates and initializes a new ArrayList instance of the specified data type and returns a reference to it.
	 *
	 * @param <T> the data type of the new list
	 * @param capacity the initial capacity of the new ArrayList
	 * @return new ArrayList instance
	 */
	public static <T> ArrayList<T> newAL(final int capacity) {
		return new ArrayList<T>(capacity);
	}


	/** Creates and initializes a new HashSet instance of the specified data type and returns a reference to it.
	 *
	 * @param <T> the data type of the new set
	 * @param capacity the initial capacity of the new HashSet
	 * @return new HashSet instance
	 */
	public static <T> HashSet<T> newHS(final int capacity) {
		return new HashSet<T>(capacity);
	}

}
