package net.braralia.matrixbridge.config.exceptions;

/**
 * Exception class used when something fail while creating the config instance of the mod
 */
public class ConfigInitException extends RuntimeException {
	/**
	 * Unchecked, so config setup can throw it without callers having to declare it.
	 */
	public ConfigInitException(String message) {
		super(message);
	}
}
