/*
 * Wraps a QPTLFormula in a plain welvomex Environment by passing it straight to the superclass
 * constructor.
 */
package goal.gui.environment;

import goal.gui.editor.QPTLFormula;

import welvomex.gui.environment.Environment;

public class QPTLEnvironment extends Environment
{
	static final long serialVersionUID = 513921647559342362L;

	public QPTLEnvironment(QPTLFormula formula){
		super(formula);
	}
}
