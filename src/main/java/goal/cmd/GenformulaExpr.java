/*
 * Implements the "genformula" command, which produces a list of random formulas as strings.
 * Optional expressions give the count, length, proposition count and three weights, and three
 * boolean flags are passed to the generator unchanged. eval fills each missing value with a
 * default and configures a single QPTLRandom with the AtLeastOnce policy. It then calls random()
 * once per requested formula.
 */
package goal.cmd;

import goal.logic.ltl.util.LTLRandom;
import goal.logic.qptl.util.QPTLRandom;

import java.util.ArrayList;

public class GenformulaExpr implements CmdExpr {
	private Expression num = null;	
	private Expression len = null;
	private Expression props = null;
	private Expression wb = null;
	private Expression wf = null;
	private Expression wp = null;
	private boolean repeat = false;
	private boolean of = false;
	private boolean mcp = false;
	
	public Expression getNum() {
		return num;
	}

	public void setNum(Expression num) {
		this.num = num;
	}
	
	public Expression getLen() {
		return len;
	}

	public void setLen(Expression len) {
		this.len = len;
	}

	public Expression getProps() {
		return props;
	}

	public void setProps(Expression props) {
		this.props = props;
	}
	
	public Expression getWb() {
		return wb;
	}

	public void setWb(Expression wb) {
		this.wb = wb;
	}

	public Expression getWf() {
		return wf;
	}

	public void setWf(Expression wf) {
		this.wf = wf;
	}
	
	public Expression getWp() {
		return wp;
	}

	public void setWp(Expression wp) {
		this.wp = wp;
	}
	
	public boolean isRepeat() {
		return repeat;
	}
	
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	
	public boolean isOf() {
		return of;
	}

	public void setOf(boolean of) {
		this.of = of;
	}
	
	public boolean isMcp() {
		return mcp;
	}

	public void setMcp(boolean mcp) {
		this.mcp = mcp;
	}
	
	@Override
	public boolean isOutputCaught() {
		return  false;
	}

	@Override
	public String toString() {
		String len = (this.len == null) ? "" : "-l " + this.len.toString() + " ";
		String props = (this.props == null) ? "" : "-n " + this.props.toString() + " ";
		// The weights are printed only when all three are set; eval instead defaults each missing
		// weight to 1 on its own.
		String w = wb != null && wf != null && wp != null ?
					   "-w " + wb.toString() + " " + wf.toString() + " " + wp.toString() + " "
					   : "";
		// The count comes last, with no trailing space, and is omitted when it was not set.
		String num = (this.num == null) ? "" : this.num.toString();
		return "genformula " + len + props + w
					+ (repeat ? "--repeat " : "") 
					+ (of ? "--outmost_future " : "")
					+ (mcp ? "--must_contain_past " : "")
					+ num;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		ArrayList<String> list = new ArrayList<>();
		// Defaults are 1 formula, length 10, 2 propositions and weight 1 for each of wb, wf and
		// wp.
		int num = (this.num == null)? 1 : Integer.parseInt(this.num.eval(ctx).toString());
		int len = (this.len == null)? 10 : Integer.parseInt(this.len.eval(ctx).toString());
		int props = (this.props == null)? 2 : Integer.parseInt(this.props.eval(ctx).toString());
		int wb = (this.wb == null)? 1 : Integer.parseInt(this.wb.eval(ctx).toString());
		int wf = (this.wf == null)? 1 : Integer.parseInt(this.wf.eval(ctx).toString());
		int wp = (this.wp == null)? 1 : Integer.parseInt(this.wp.eval(ctx).toString());
		
		QPTLRandom rand = new QPTLRandom(len, props, LTLRandom.Policy.AtLeastOnce);
		rand.setWeight(wb, wf, wp);
		rand.setRepeat(repeat);
		rand.setOutmostFuture(of);
		rand.setMustContainPast(mcp);
		// One generator is reused for every formula; a count of zero or less returns an empty
		// list.
		for (int i = 0; i < num; i++) {
			list.add(rand.random().toString());
		}
		return list;
	}
}
