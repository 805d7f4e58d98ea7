package goal.logic.qptl.parser;

/**
 * QPTL:= TT | FF | PROP | - QPTL | QPTL & QPTL | QPTL | QPTL | 
 *        X QPTL | F QPTL | G QPTL | QPTL U QPTL | QPTL W QPTL | (|) QPTL | 
 *        Y QPTL | Z QPTL | O QPTL | H QPTL | QPTL S QPTL | QPTL B QPTL   
 *        QPTL <-> QPTL | QPTL <--> QPTL | [-] | <-> | <--> | [] 
 */
public interface QPTLParserConstants {

  /**
   * Each token kind is also its index into tokenImage, so these values and the array order must
   * stay aligned. Kinds 1 to 4 are the whitespace images.
   */
  int EOF 	 = 0;
  
  int TT 	 = 5; // true
  int FF 	 = 6; // false 
  
  // unary operators
  int NEG    =  7; // negation (LTL)
  /**
   * The symbol forms (10 to 16) are token kinds separate from the letter forms (19 to 28) of the
   * same operators.
   */
  int X_OP   = 10; // () next (LTL)
  int F_OP   = 11; // <> finally, sometimes, eventually (LTL)	
  int G_OP   = 12; // [] globally, always, henceforth (LTL)
  int Y_OP   = 13; // (-) previous (PLTL)
  int Z_OP   = 14; // (~) previous (PLTL)
  int O_OP   = 15; // <-> once, sometimes in the past (PTL)
  int H_OP   = 16; // [-] has always been, always in the past (PTL)
  
	// binary operators
  int AND    =  8;
  int OR     =  9;
  int IFF    = 17; // <--> biconditional
  int IMP    = 18; 
  
  // future fragment (LTL)
  int X      = 19; 
  int F      = 20; 
  int G      = 21; 
  int U	   	 = 22; // U until
  int W 	   = 23; // W unless 
  int R		   = 24; // R release
  
  // past fragment (PTL)
  int Y      = 25; 
  int Z      = 26; 
  int O      = 27; 
  int H      = 28; 
  int S		   = 29; // since
  int B		   = 30;
  
  // quantifiers
  int A      = 31; // A for all
  int E  	   = 32; // E there exists
  
  // parentheses
  int LPAR   = 33;
  int RPAR   = 34;
  
  
  int COLON  = 35; // :
  int COMMA  = 36; // ,
  
  int PROP   = 37; // id
  
  /**
   * Lexer state, not a token kind; it shares the value 0 with EOF.
   */
  int DEFAULT = 0;

  /**
   * Indexed by token kind. Entry 5 is TT, entry 37 is PROP.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<TT>", //5
    "<FF>",
    "<NEG>",
    "<AND>",
    "<OR>",
    "\"()\"", // 10
    "\"<>\"",
    "\"[]\"",
    "\"(-)\"",
    "\"(~)\"",
    "\"<->\"", // 15
    "\"[-]\"",
    "\"<-->\"",
    "<IMP>",
    "\"X\"",
    "\"F\"", // 20
    "\"G\"",
    "\"U\"",
    "\"W\"",
    "\"R\"",
    "\"Y\"", // 25
    "\"Z\"",
    "\"O\"",
    "\"H\"",
    "\"S\"",
    "\"B\"", // 30
    "\"A\"",
    "\"E\"",
    "\"(\"",
    "\")\"",
    "\":\"", // 35
    "\",\"",
    "<PROP>"
  };
}
