package goal.automata.fsa;

import goal.gui.action.SavePromelaAction;
import goal.logic.ltl.LTL;

import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * 对omega自动机转换成Promela语言的转换
 * the transform from Buchi automaton to Promela code
 */
public class PromelaUtil {
	/**
	 * 初始自动机
	 * initial omega automaton
	 */
	private FiniteAutomaton omega;

	/**
	 * omega自动机的一些转换
	 * the transitions of omega automaton
	 */
	private Transition[] transitions;
	/**
	 * the environment of WelvoMex
	 */
	private EnvironmentFrame frame;
	/**
	 * 显示结果的一个面板
	 * the JDIalog to show out the result
	 */
	private JDialog pDialog;
	/**
	 * 标示第一次提示Promela结果，其他时候都关闭之前的窗口
	 * the flag to check out it's the first time to show or not, if not, close
	 * the window first
	 */
	private static boolean firstTime = true;
	/**
	 * the result window shown last, by whichever instance showed it
	 */
	private static JDialog lastDialog;
	/*
	 * JFlap的环境变量
	 * the environment
	 */
	private Environment environment;
	
	/**
	 * 缩进使用
	 * indent the Promela program
	 */
	private static final String INDENT = "    ";
	
	public PromelaUtil(FiniteAutomaton omega, EnvironmentFrame frame){
		this.omega = omega;
		this.frame = frame;

		if (frame != null){
			this.environment = frame.getEnvironment();
		}
	}

	/**
	 * 自动机的转换的主入口
	 * the transform from Buchi automaton to Promela code
	 * @return Promela code, but all the arrangement can not guaranteed
	 */
	public String B2PTransform(){
		// The order matters. The head opens "never {" and the initial state's "if", the initial
		// string adds its options and the closing "fi;", the body adds every other state, and the
		// tail closes the brace.
		String ret = "";
		ret += makeHeadString();
		ret += makeInitialString();
		ret += makeBodyString();
		ret += makeTailString();

		return ret;
	}
	
	/**
	 * 生成Promela语言尾部字符串
	 * make the tail string of Promela
	 * @return Promela语言尾部字符串
	 */
	private String makeTailString(){
		return "}";
	}

	/**
	 * 生成Promela语言的初始字符串
	 * make the initial state string of Promela
	 * @return 初始状态字符串
	 */
	private String makeInitialString(){
		String initialString = "";

		if(omega.getInitialState() !=null){
			this.transitions = omega.getTransitionsFromState(omega.getInitialState());

			if(transitions.length != 0){
				for(int i=0; i<transitions.length; i++){
					initialString += INDENT + ":: ";
					initialString += this.convTransitionLabel((FSATransition)transitions[i]);
					initialString += " -> goto ";

					// The goto target must match the label written for that state: the initial
					// state takes the "_init" suffix, accepting states take the "accept_" prefix,
					// and all others use the bare name.
					if(isInitialState(transitions[i].getToState())){
						initialString += transitions[i].getToState().getName()+"_init";
					}else if(isFinalState(transitions[i].getToState())){
						initialString += "accept_" + transitions[i].getToState().getName();
					}else{
						initialString += transitions[i].getToState().getName();
					}
					initialString += "\n";
				}
			}else{
				// A state without outgoing transitions gets a single option guarded by (0), which
				// never executes, so the claim blocks there instead of emitting an empty if.
				initialString += INDENT + ":: (0) -> skip\n";
			}
			initialString += INDENT + "fi;\n";
		}

		return initialString;
	}

	/**
	 * 生成Promela语言的主体部分
	 * make the body string of Promela
	 * @return 主体部分字符串
	 */
	private String makeBodyString(){		
		String bodyString = new String();
		State[] states = omega.getStates();
		// The first pass covers states that are neither initial nor accepting. The initial state
		// is skipped because the head and the initial string already emit it.
		for(int i=0; i<states.length; i++){
			State state = states[i];
			if(!isInitialState(state) && !isFinalState(state)){
				bodyString += state.getName() + ":\n";

				// This overwrites the shared transitions field, so its value only reflects the
				// last state processed.
				transitions = omega.getTransitionsFromState(state);

				bodyString += INDENT + "if\n";
				if(transitions.length != 0){
					for(int j=0; j<transitions.length; j++){
						bodyString += INDENT + ":: ";
						bodyString += this.convTransitionLabel((FSATransition)transitions[j]);
						bodyString += " -> goto ";

						if(isInitialState(transitions[j].getToState())){
							bodyString += transitions[j].getToState().getName()+"_init";
						}else if(isFinalState(transitions[j].getToState())){
							bodyString += "accept_" + transitions[j].getToState().getName();
						}else{
							bodyString += transitions[j].getToState().getName();
						}
						bodyString += "\n";
					}
				}else{
					bodyString += INDENT + ":: (0) -> skip\n";
				}
				bodyString += INDENT + "fi;\n";
			}
		}
		// The second pass emits accepting non-initial states under the "accept_" prefix. An
		// accepting initial state was already labelled "accept_init" in the head.
		for(int i=0; i<states.length; i++){
			State state = states[i];
			if(isFinalState(state) && !isInitialState(state)){
				bodyString += "accept_" + state.getName() + ":\n";

				transitions = omega.getTransitionsFromState(state);

				bodyString += INDENT + "if\n";
				if(transitions.length != 0){
					for(int j=0; j<transitions.length; j++){
						bodyString += INDENT + ":: ";
						bodyString += this.convTransitionLabel((FSATransition)transitions[j]);
						bodyString += " -> goto ";

						if(isInitialState(transitions[j].getToState())){
							bodyString += transitions[j].getToState().getName()+"_init";
						}else if(isFinalState(transitions[j].getToState())){
							bodyString += "accept_" + transitions[j].getToState().getName();
						}else{
							bodyString += transitions[j].getToState().getName();
						}
						bodyString += "\n";
					}
				}else{
					bodyString += INDENT + ":: (0) -> skip\n";
				}
				bodyString += INDENT + "fi;\n";
			}
		}

		return bodyString;
	}
	
	/**
	 * 转换符号表达式
	 * transform the label of this transition
	 * @param t 需要转换的转移
	 * @return 转换完的符号表达式
	 */
	private String convTransitionLabel(FSATransition t){
		// The label is split on spaces and each token becomes one conjunct. For example, "p ~q"
		// gives "(p) && !(q)", "~true" gives "(0)", and an empty label gives "".
		String label = "";
		boolean first = true;
		StringTokenizer st = new StringTokenizer(t.getLabel(), " ");
		while(st.hasMoreTokens()){
			String symbol = st.nextToken();
			if(!first){
				label += " && ";
			}
			if(symbol.equalsIgnoreCase(LTL.TRUE.toString())){
				label += "(1)";
			}else if(symbol.equalsIgnoreCase(LTL.FALSE.toString())){
				label += "(0)";
			}else if(symbol.startsWith("~")){
				// Every '~' in the token is removed, not just the leading one, so "~~p" also
				// becomes "!(p)".
				symbol = symbol.replace('~', ' ');
				symbol = symbol.trim();
				if(symbol.equalsIgnoreCase(LTL.TRUE.toString())){
					label += "(0)";
				}else if(symbol.equalsIgnoreCase(LTL.FALSE.toString())){
					label += "(1)";
				}else{
					label += "!(" + symbol + ")";
				}
			}else{
				label += "(" + symbol +")";
			}
			first = false;
		}

		return label;
	}

	/**
	 * 生成Promela语言的头部字符串
	 * make the head string of Promela
	 * @return 头部字符串
	 */
	private String makeHeadString(){
		String head = new String();

		head += "never {\n";

		// With no initial state, no label or "if" is written here, and makeInitialString writes
		// nothing either, so the output holds no unbalanced if/fi.
		if(omega.getInitialState() != null){
			if(!isFinalState(omega.getInitialState())){
				head += omega.getInitialState().getName()+"_init"+":\n";
			}else{
				// An accepting initial state gets two labels on the same location. "accept_init"
				// marks it as accepting for Spin, and the "_init" label is the one that
				// transitions jump to.
				head += "accept_init:\n";
				head += omega.getInitialState().getName()+"_init"+":\n";
			}
			head += INDENT;
			head += "if\n";
		}

		return head;
	}

	/**
	 * 检测是否为初始状态
	 * check whether the state is initial
	 * @param state 目标状态
	 * @return 真假
	 */
	private boolean isInitialState(State state){
		if(state == null){
			return false;
		}
		if(state.equals(omega.getInitialState())){
			return true;
		}

		return false;
	}

	/**
	 * 检测是否为接受状态
	 * check whether the state is final state
	 * @param state 目标状态
	 * @return 布尔型真假
	 */
	private boolean isFinalState(State state){
		// A state counts as final when it is in the acceptance set's state collection.
		return omega.getACC().getACC().contains(state);
	}
	
	/**
	 * 展示Promela的结果
	 * @param promelaResult the String shows the result of Promela translation
	 */
	public void showPromela(String promelaResult){
		try{
			// firstTime and lastDialog are static and shared by all instances, so the window
			// shown last is closed even when another instance showed it.
			if(!firstTime && lastDialog != null){
				lastDialog.dispose();
			}
		}catch(NullPointerException e){

		}

		this.pDialog = new JDialog(frame,"the promela code:");
		lastDialog = this.pDialog;
		JTextArea pArea = new JTextArea(10,30);
		JScrollPane pScrollPane = new JScrollPane(pArea);
		this.pDialog.getContentPane().setLayout(new FlowLayout());
		JPanel panel = new JPanel();

		JButton button = new JButton("save");
		double x;
		double y = 0;
		// Save uses the automaton currently held by the environment, not omega. It needs a
		// non-null frame, because environment is set only in that case.
		button.addActionListener(new SavePromelaAction((FiniteAutomaton)environment.getObject(),frame));
		pArea.setText(promelaResult);

		panel.add(button);

		pDialog.getContentPane().add(pScrollPane);
		pDialog.getContentPane().add(panel);
		pDialog.pack();

		// This places the dialog at the bottom-right corner of the environment frame.
		x = Universe.frameForEnvironment(environment).getBounds().getMaxX();
		y = Universe.frameForEnvironment(environment).getBounds().getMaxY();

		x = x - pDialog.getBounds().width;
		y = y - pDialog.getBounds().height;

		pDialog.setLocation((int)x, (int)y);
		pDialog.setVisible(true);
		pDialog.setResizable(false);

		firstTime = false;
	}

	/**
	 * 方便存储使用
	 * save the String of Promela to the file (user specified)
	 * @param promelaResult 转换的Promela结果
	 * @throws IOException IO错误
	 */
	public void savePromela(String promelaResult) throws IOException{
		BufferedWriter out;
		File file;
		int returnVal = Universe.CHOOSER.showSaveDialog(frame);

		// The file is written only when the user approves the chooser. Cancelling leaves no file
		// behind.
		if(returnVal == JFileChooser.APPROVE_OPTION){
			file = Universe.CHOOSER.getSelectedFile();
			out = new BufferedWriter(new FileWriter(file));
			out.write(promelaResult);
			out.close();								
			BufferedReader in = new BufferedReader(new FileReader(file));
			String contents = new String();
			String line;									
	
			while((line = in.readLine()) != null){
				contents = contents + line + "\n";
			}
			in.close();		
		}
	}
}
