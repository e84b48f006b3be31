package com.bravavex.timesheet;

public class TimesheetException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
     * Creates a new TimesheetException with null as its detail message.
     */
    public TimesheetException() {
    }

    /**
     * Constructs a TimesheetException with the specified detail message and
     * root cause.
     *
     * @param message  the detail message
     * @param cause the root cause
     */
    public TimesheetException(String message, Throwable cause) {
        // A null message becomes "???", so getMessage() is never null from this constructor or the
        // next one.
        super(message == null ? "???" : message, cause);
    }

    /**
     * Creates a new TimesheetException with the given detail message.
     *
     * @param message the detail message
     */
    public TimesheetException(String message) {
        super(message == null ? "???" : message);
    }

    /**
     * Creates a new TimesheetException with the given root cause.
     *
     * @param cause the root cause
     */
    public TimesheetException(Throwable cause) {
    	// Throwable derives the message from the cause, so it is null when the cause is null.
    	super(cause);
    }
}
