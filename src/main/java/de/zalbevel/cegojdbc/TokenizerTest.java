/*
 * Prints every token CegoEscapeTokenizer splits from one fixed string containing @ and !
 * characters.
 */
package de.zalbevel.cegojdbc;

public class TokenizerTest {
	
	public static void main( String[] args ) throws Exception {
		
		CegoEscapeTokenizer tok = new CegoEscapeTokenizer( "alpha@beta@@@@@ga!@mma!" );
		
		while( tok.hasMoreTokens() ) {
			System.out.println("Token = " + tok.nextToken() );
		}
	}
	
}
