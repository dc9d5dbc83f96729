/*
 * Splits the constructor's string into tokens at each '@'. The inherited tokenizer returns '@' and
 * '^' as one-character tokens, and the overriding nextToken joins the pieces between stops,
 * turning "^@" into a literal '@'.
 */
package de.zalbevel.cegojdbc;

import java.util.StringTokenizer;

/**
 * Splits a string into tokens separated by '@', where '^' escapes a
 * following '@' so that it becomes part of the token
 */

public class CegoEscapeTokenizer extends StringTokenizer {
    public CegoEscapeTokenizer(String SQL) {
        // The delimiters are returned as tokens so that nextToken can tell escapes from
        // separators.
        super(SQL.replace("!^&", "^"), "@^", true);
    }



    public String nextToken() {
        boolean run = true;
        String token = "";

        while ((run == true) && (super.hasMoreTokens() == true)) {
            String t = super.nextToken();

            // Leading '@'s are skipped while the token is still empty; the '@' that ends a token
            // is consumed here and never appended.
            while ((t.equals("@") == true) && (run == true)) {
                if (token.equals("") == false) {
                    // intermediate stop
                    run = false;
                } else {
                    if (super.hasMoreTokens() == true) {
                        // next token
                        t = super.nextToken();
                    } else {
                        // discard the stray @..
                        run = false;
                    }
                }
            }

            // Only '@' is unescaped. For example, "a^@b@c" gives "a@b" and then "c", while "a^x"
            // stays "a^x".
            if (t.equals("^") == true) {
                if (super.hasMoreTokens() == true) {
                    t = super.nextToken();

                    if (t.equals("@") == true) {
                        // ^@ -> @
                        token = token + "@";
                    } else {
                        // unchanged
                        token = token + "^" + t;
                    }
                } else {
                    // stray
                    token += t;
                }
            } else {
                if (t.equals("@") == false) {
                    // unchanged
                    token += t;
                }
            }
        }

        // Returns an empty string when only '@' tokens remained.
        return token;
    }
}
