package com.lanretro.esm.jcif;

/**
 * CifException used all over jCif
 * 
 * 
 */
public class CifException extends Exception {

    /**
     * Constructs a new CifException with 
     * no detail message. 
     */
    public CifException() {
        super();
    }

    
    /**
     * Constructs a new CifException with 
     * the specified detail message. 
     */
    public CifException(String message) {
        super(message);
    }


    /**
     * Constructs a new CifException with 
     * the specified detail message and cause. 
     */
    public CifException(String message, Throwable cause) {
        // Keeps the underlying exception as the cause, so getCause and stack traces still show the
        // original failure.
        super(message, cause);
    }


    /**
     * Constructs a new CifException with 
     * the specified cause. 
     */
    public CifException(Throwable cause) {
        super(cause);
    }

}
