package de.evdaro.parser.pcc;

public enum ClockOperator {

	LESS("<"),
    LESS_EQUAL("<="),
    GREATER(">"),
    GREATER_EQUAL(">="),
    /**
     * EQUAL prints as "="; fromString also accepts "==".
     */
    EQUAL("=");
    
    private final String op;
    
    ClockOperator(String op) {
    	this.op = op;
    }
    
    /**
     * Returns a {@code ClockOperator} from a given string.
     * 
     * @param op String representation of an operator.
     * @return ClockOperator object of a valid string.
     * @throws IllegalArgumentException if no valid operator string is given.
     */
    public static ClockOperator fromString(String op) {
    	// Symbols must match exactly, with no trimming or extra whitespace allowed.
    	for (ClockOperator v : values()) {
        	 if(v.op.equals(op)) {
        		 return v;
        	 }
         }
    	
    	// A null op passes the loop and throws NullPointerException here, not
    	// IllegalArgumentException.
    	if(op.equals("==")) {
    	    return ClockOperator.EQUAL;
    	}
    	
    	throw new IllegalArgumentException(op + " is not a valid ClockOperator.");
    }
    
    @Override
    public String toString() {
    	return op;
    }
    
}
